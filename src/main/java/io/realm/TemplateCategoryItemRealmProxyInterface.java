/*
 * Declares get and set pairs for fourteen fields: six Strings, four Dates, an int, two booleans
 * and a list of StoryAttachment.
 */
package io.realm;

import io.android.textory.model.story.StoryAttachment;

import java.util.Date;

public interface TemplateCategoryItemRealmProxyInterface {
    public String realmGet$mId();
    public void realmSet$mId(String value);
    public String realmGet$mTemplateId();
    public void realmSet$mTemplateId(String value);
    public String realmGet$mCategory();
    public void realmSet$mCategory(String value);
    public Date realmGet$mCreatedAt();
    public void realmSet$mCreatedAt(Date value);
    public Date realmGet$mUpdatedAt();
    public void realmSet$mUpdatedAt(Date value);
    public Date realmGet$mDeletedAt();
    public void realmSet$mDeletedAt(Date value);
    public int realmGet$mType();
    public void realmSet$mType(int value);
    public String realmGet$mTitle();
    public void realmSet$mTitle(String value);
    public String realmGet$mContentsType();
    public void realmSet$mContentsType(String value);
    public String realmGet$mContents();
    public void realmSet$mContents(String value);
    /**
     * mAttachments holds a RealmList of StoryAttachment, and that type's own interface holds a
     * list of StoryAttachFullText, so an item nests lists two levels deep.
     */
    public RealmList<StoryAttachment> realmGet$mAttachments();
    public void realmSet$mAttachments(RealmList<StoryAttachment> value);
    /**
     * mUploaded and mIsDeleted are primitive booleans and can't be null, unlike Date fields such
     * as mDeletedAt.
     */
    public boolean realmGet$mUploaded();
    public void realmSet$mUploaded(boolean value);
    public boolean realmGet$mIsDeleted();
    public void realmSet$mIsDeleted(boolean value);
    public Date realmGet$mCloudSyncAt();
    public void realmSet$mCloudSyncAt(Date value);
}
