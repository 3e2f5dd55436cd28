// Stand-in for the Facebook SDK's com.facebook.share.widget.MessageDialog (sign-in and app events are outside services: not rebuilt): the Messenger app's share screen is not here, so it can't show and a show is cancelled.
package com.facebook.share.widget;

import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public final class MessageDialog {
    private FacebookCallback<Sharer.Result> callback;

    public MessageDialog(Fragment fragment) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public boolean canShow(ShareLinkContent content) {
        return false;
    }

    public void show(ShareLinkContent content) {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
