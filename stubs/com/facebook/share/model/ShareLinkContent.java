// Stand-in for the Facebook SDK's com.facebook.share.model.ShareLinkContent (sign-in and app events are outside services: not rebuilt).
package com.facebook.share.model;

import android.net.Uri;

/**
 * The SDK class exposes getters; here title and URL are kept but can't be read.
 */
public final class ShareLinkContent {
    private final String contentTitle;
    private final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        this.contentTitle = builder.contentTitle;
        this.contentUrl = builder.contentUrl;
    }

    public static final class Builder {
        private String contentTitle;
        private Uri contentUrl;

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
