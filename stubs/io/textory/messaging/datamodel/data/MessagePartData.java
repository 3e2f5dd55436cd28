// Stand-in for the messaging library's MessagePartData (AOSP Messaging message part: text or media by Uri).
package io.textory.messaging.datamodel.data;

import android.net.Uri;

public class MessagePartData {
    public final String text;
    public final String contentType;
    public final Uri contentUri;
    public final int width;
    public final int height;

    private MessagePartData(String text, String contentType, Uri contentUri, int width, int height) {
        this.text = text;
        this.contentType = contentType;
        this.contentUri = contentUri;
        this.width = width;
        this.height = height;
    }

    public static MessagePartData createText(String text) {
        return new MessagePartData(text == null ? "" : text, "text/plain", null, 0, 0);
    }

    public static MessagePartData createMedia(String contentType, Uri contentUri, int width, int height) {
        return new MessagePartData(null, contentType, contentUri, width, height);
    }

    public boolean isText() {
        return contentUri == null;
    }
}
