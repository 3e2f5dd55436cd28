/*
 * Stores a callback message's title, body text, a content-type string and a list of story
 * attachments as a Realm object. Each realmGet$/realmSet$ pair reads or writes its field directly,
 * so setting a field through either path has the same effect.
 */
package io.android.textory.model.callbacksms;

import io.android.textory.model.story.StoryAttachment;
import io.realm.CallbackSmsMessageContentRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * The text and attachments of one callback message.
 */
public class CallbackSmsMessageContent extends RealmObject implements CallbackSmsMessageContentRealmProxyInterface {
    public String mTitle;

    public String mContents;

    public String mContentsType;

    /**
     * Not created by the constructor, so it is null until a list is set; toString then prints
     * "null" for it.
     */
    public RealmList<StoryAttachment> mAttachments;

    public CallbackSmsMessageContent() {
    }

    @Override
    public String toString() {
        // Joins all four fields with "/" separators; any field that is null prints as "null".
        return "mTitle:" + mTitle + "/mContents:" + mContents + "/mContentsType:" + mContentsType
                + "/mAttachments:" + mAttachments;
    }

    @Override
    public String realmGet$mTitle() {
        return mTitle;
    }

    @Override
    public void realmSet$mTitle(String value) {
        this.mTitle = value;
    }

    @Override
    public String realmGet$mContents() {
        return mContents;
    }

    @Override
    public void realmSet$mContents(String value) {
        this.mContents = value;
    }

    @Override
    public String realmGet$mContentsType() {
        return mContentsType;
    }

    @Override
    public void realmSet$mContentsType(String value) {
        this.mContentsType = value;
    }

    @Override
    public RealmList<StoryAttachment> realmGet$mAttachments() {
        return mAttachments;
    }

    @Override
    public void realmSet$mAttachments(RealmList<StoryAttachment> value) {
        this.mAttachments = value;
    }
}
