/*
 * Declares the get and set accessors for a story. It holds content and title, the people it links
 * (sender, recipients, person ids), an optional order and attachments, status and error text, and
 * a set of timestamps tracking creation, reservation, cloud sync and transmission to a target.
 */
package io.realm;

import io.android.textory.model.order.StoryOrder;
import io.android.textory.model.story.StoryAttachment;
import io.android.textory.model.story.StoryContact;
import java.util.Date;

/**
 * Field accessors for Story, one realmGet$/realmSet$ pair for each persisted field.
 */
public interface StoryRealmProxyInterface {
    /**
     * error and sender are named without the m prefix the other fields carry.
     */
    public String realmGet$error();
    public void realmSet$error(String value);
    /**
     * Attachments are a list of linked StoryAttachment objects, while mOrder below is a single
     * linked StoryOrder.
     */
    public RealmList<StoryAttachment> realmGet$mAttachments();
    public void realmSet$mAttachments(RealmList<StoryAttachment> value);
    public String realmGet$mClientId();
    public void realmSet$mClientId(String value);
    /**
     * mCloudSyncAt and mCloudSyncTriedAt are separate, so an attempt time can be stored without a
     * success time.
     */
    public Date realmGet$mCloudSyncAt();
    public void realmSet$mCloudSyncAt(Date value);
    public Date realmGet$mCloudSyncTriedAt();
    public void realmSet$mCloudSyncTriedAt(Date value);
    public String realmGet$mContent();
    public void realmSet$mContent(String value);
    public Date realmGet$mCreateAt();
    public void realmSet$mCreateAt(Date value);
    public Date realmGet$mDeletedAt();
    public void realmSet$mDeletedAt(Date value);
    public boolean realmGet$mFavorite();
    public void realmSet$mFavorite(boolean value);
    public String realmGet$mGroupId();
    public void realmSet$mGroupId(String value);
    public boolean realmGet$mHidden();
    public void realmSet$mHidden(boolean value);
    public boolean realmGet$mMyStory();
    public void realmSet$mMyStory(boolean value);
    public String realmGet$mNote();
    public void realmSet$mNote(String value);
    public StoryOrder realmGet$mOrder();
    public void realmSet$mOrder(StoryOrder value);
    public String realmGet$mPersonId();
    public void realmSet$mPersonId(String value);
    public String realmGet$mPersonKey();
    public void realmSet$mPersonKey(String value);
    /**
     * mRecipients holds one StoryContact link, not a list.
     */
    public StoryContact realmGet$mRecipients();
    public void realmSet$mRecipients(StoryContact value);
    public String realmGet$mReferenceId();
    public void realmSet$mReferenceId(String value);
    public Date realmGet$mReservedAt();
    public void realmSet$mReservedAt(Date value);
    public String realmGet$mStatus();
    public void realmSet$mStatus(String value);
    public String realmGet$mStoryId();
    public void realmSet$mStoryId(String value);
    /**
     * The target-transmit fields keep a tried, a failed and a succeeded Date plus a fail-reason
     * string. The accessors apply no rule between them.
     */
    public String realmGet$mTargetTransmitFailReason();
    public void realmSet$mTargetTransmitFailReason(String value);
    public Date realmGet$mTargetTransmitFailedAt();
    public void realmSet$mTargetTransmitFailedAt(Date value);
    public Date realmGet$mTargetTransmitTriedAt();
    public void realmSet$mTargetTransmitTriedAt(Date value);
    public Date realmGet$mTargetTransmittedAt();
    public void realmSet$mTargetTransmittedAt(Date value);
    public String realmGet$mTitle();
    public void realmSet$mTitle(String value);
    /**
     * mType is a plain int code, so it reads as 0 when never set.
     */
    public int realmGet$mType();
    public void realmSet$mType(int value);
    public Date realmGet$mUpdatedAt();
    public void realmSet$mUpdatedAt(Date value);
    public boolean realmGet$mUploaded();
    public void realmSet$mUploaded(boolean value);
    public StoryContact realmGet$sender();
    public void realmSet$sender(StoryContact value);
}
