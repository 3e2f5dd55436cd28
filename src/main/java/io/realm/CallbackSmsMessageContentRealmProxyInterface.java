/*
 * Persisted shape of one callback text: a title, a body with its contents type, and its
 * attachments.
 */
package io.realm;

import io.android.textory.model.story.StoryAttachment;

/**
 * Field accessors of CallbackSmsMessageContent, one getter and setter per persisted field.
 */
public interface CallbackSmsMessageContentRealmProxyInterface {
    public String realmGet$mTitle();
    public void realmSet$mTitle(String value);
    public String realmGet$mContents();
    public void realmSet$mContents(String value);
    public String realmGet$mContentsType();
    public void realmSet$mContentsType(String value);
    /**
     * Attachments are a to-many link, held as a RealmList of StoryAttachment.
     */
    public RealmList<StoryAttachment> realmGet$mAttachments();
    public void realmSet$mAttachments(RealmList<StoryAttachment> value);
}
