package io.android.textory.model.story;

import com.google.gson.annotations.SerializedName;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import io.android.textory.network.PhoneStateMonitor;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.model.order.StoryOrder;
import io.android.textory.model.person.Person;
import io.realm.RealmObject;
import io.realm.StoryRealmProxyInterface;

import java.util.ArrayList;
import java.util.Date;

public class Story extends RealmObject implements StoryRealmProxyInterface {

    @SerializedName("sender")
    public StoryContact sender;

    @Override
    public void realmSet$sender(StoryContact sender) {
        this.sender = sender;
    }

    public void setClientId(String clientId) {
        realmSet$mClientId(clientId);
    }

    public void setCloudSyncAt(Date cloudSyncAt) {
        realmSet$mCloudSyncAt(cloudSyncAt);
    }

    public void setCloudSyncTriedAt(Date cloudSyncTriedAt) {
        realmSet$mCloudSyncTriedAt(cloudSyncTriedAt);
    }

    public void setContent(String content) {
        realmSet$mContent(content);
    }

    public void setFavorite(boolean favorite) {
        realmSet$mFavorite(favorite);
    }

    public void setHidden(boolean hidden) {
        realmSet$mHidden(hidden);
    }

    public void setMyStory(boolean myStory) {
        realmSet$mMyStory(myStory);
    }

    public void setNote(String note) {
        realmSet$mNote(note);
    }

    public void setOrder(StoryOrder order) {
        realmSet$mOrder(order);
    }

    public void setPersonId(String personId) {
        realmSet$mPersonId(personId);
    }

    public void setPersonKey(String personKey) {
        realmSet$mPersonKey(personKey);
    }

    public void setRecipients(StoryContact recipients) {
        realmSet$mRecipients(recipients);
    }

    public void setReferenceId(String referenceId) {
        realmSet$mReferenceId(referenceId);
    }

    public void setReservedAt(Date reservedAt) {
        realmSet$mReservedAt(reservedAt);
    }

    /**
     * The single sender goes through the overridden realmSet$sender, which writes the public field
     * directly.
     */
    public void setSenders(StoryContact sender) {
        realmSet$sender(sender);
    }

    public void setStatus(String status) {
        realmSet$mStatus(status);
    }

    public void setStoryId(String storyId) {
        realmSet$mStoryId(storyId);
    }

    public void setTitle(String title) {
        realmSet$mTitle(title);
    }

    public void setType(int type) {
        realmSet$mType(type);
    }

    public void setUpdatedAt(Date updatedAt) {
        realmSet$mUpdatedAt(updatedAt);
    }

    @Override
    public String toString() {
        return "mType:" + realmGet$mType() + "/mPersonId:" + realmGet$mPersonId() + "/mClientId:" + realmGet$mClientId() +
                "/mStoryId:" + realmGet$mStoryId() + "/mCreateAt:" + realmGet$mCreateAt() + "mUpdatedAt:" + realmGet$mUpdatedAt() + "/mContent:" + realmGet$mContent() +
                "/mNote:" + realmGet$mNote();
    }

    public String toStringDebug() {
        return toStringDebug(false);
    }

    public String toStringDebug(boolean pIsDebug) {
        // Without the flag the result is always empty, so the no-argument overload always returns
        // "".
        if (pIsDebug == false)
            return "";

        String zLog = "";
        zLog += "type : " + getType() + "\n";
        zLog += "clientId : " + getClientId() + "\n";
        zLog += "personKey: " + getPersonKey() + "\n";
        zLog += "personId : " + getPersonId() + "\n";
        zLog += "storyId : " + getStoryId() + "\n";
        zLog += "referenceId : " + getReferenceId() + "\n";
        zLog += "note : " + getNote() + "\n";
        zLog += "status : " + getStatus() + "\n";
        zLog += "createdAt : " + getCreateAt() + "\n";
        zLog += "updatedAt : " + getUpdatedAt() + "\n";
        zLog += "reservedAt : " + getReservedAt() + "\n";
        zLog += "cloudSyncAt : " + getCloudSyncAt() + "\n";
        zLog += "cloudSyncTriedAt : " + getCloudSyncTriedAt() + "\n";
        zLog += "targetTransmittedAt : " + getTargetTransmittedAt() + "\n";
        zLog += "targetTransmitTriedAt : " + getTargetTransmitTriedAt() + "\n";
        zLog += "targetTransmitFailedAt : " + getTargetTransmitFailedAt() + "\n";
        zLog += "mDeletedAt : " + realmGet$mDeletedAt() + "\n";
        zLog += "mUploaded : " + realmGet$mUploaded() + "\n";
        zLog += "error : " + realmGet$error() + "\n";
        zLog += "attachment : " + realmGet$mAttachments() + "\n";
        // A null or empty attachment list adds only the "attachment" line and no per-item paths.
        if (realmGet$mAttachments() != null && realmGet$mAttachments().size() > 0) {
            for (int i = 0; i < realmGet$mAttachments().size(); ++i) {
                zLog += "mLocalPath : " + ((StoryAttachment) realmGet$mAttachments().get(i)).realmGet$mLocalPath() + "\n";
                zLog += "mUrl : " + ((StoryAttachment) realmGet$mAttachments().get(i)).realmGet$mUrl() + "\n";
            }
        }
        zLog += "content : " + getContent() + "\n";
        if (io.android.textory.util2.CommonUtils.getSdkThreshold21() >= 1) {
            zLog += "receiver : " + realmGet$mRecipients() + "\n";
            zLog += "sender : " + realmGet$sender() + "\n";
        }
        zLog += "title : " + getTitle() + "\n";

        return zLog;
    }

    // Rethrows any throwable without declaring it as checked
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged even
        // if it is checked. The return type lets a caller write "throw rethrow$(e)" so the
        // compiler sees the path end.
        throw (T) thrown;
    }

    public static class FetchOrCreateParams {
        String storyid;
        Person person;
        String referenceid;
        int storytype;
        String number;
        java.util.Date created;
        java.util.Date transmitted;
        String contents;
        ArrayList<StoryAttachment> attachments;

        public FetchOrCreateParams(String storyid, Person person, String referenceid, int storytype, String number,
                                   java.util.Date created, java.util.Date transmitted, String contents,
                                   ArrayList<StoryAttachment> mAttachments) {
            // The attachment list is stored by reference, not copied, so later changes to the
            // caller's list show up here.
            this.storyid = storyid;
            this.person = person;
            this.referenceid = referenceid;
            this.storytype = storytype;
            this.number = number;
            this.created = created;
            this.transmitted = transmitted;
            this.contents = contents;
            this.attachments = mAttachments;
        }

        @Override
        public String toString() {
            return "FetchOrCreateParams{" +
                    "storyid='" + storyid + '\'' +
                    ", person=" + person +
                    ", referenceid='" + referenceid + '\'' +
                    ", storytype=" + storytype +
                    ", number='" + number + '\'' +
                    ", created=" + created +
                    ", transmitted=" + transmitted +
                    ", contents='" + contents + '\'' +
                    ", attachments=" + attachments +
                    '}';
        }
    }


    // 받는사람(= 수신인 , Recipient) 번호를 전송 가능한 E164 형식으로 가져오기
    public String validateNumberToTransmit() {
        StoryContact receiver = realmGet$mRecipients();
        // A null result means no number could be matched for this person and recipient. The method
        // then returns null, meaning there is nothing to transmit.
        Phonenumber.PhoneNumber phone = Person.matchNumber(realmGet$mPersonId(), receiver);

        if (phone == null)
            return null;

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        // When no monitor is active, both the roaming and the international checks are skipped and
        // the number is formatted anyway.
        PhoneStateMonitor phoneMonitor = PhoneStateMonitor.getActiveInstance();

        if (phoneMonitor != null) {
            // Both preferences default to false, so sending while roaming or abroad is refused
            // until the user turns them on.
            if (phoneMonitor.roaming == true && PreferenceHelper.getBooleanPref("MESSAGING_ALLOWROAMING", false) == false)
                return null;
            // The number's country calling code is compared with the one for the network's
            // country. For a region libphonenumber does not know, it returns 0, which matches no
            // real number, so the international preference then decides. The ISO code is
            // upper-cased because region codes are looked up in upper case.
            if (phoneUtil.getCountryCodeForRegion(phoneMonitor.countryIso.toUpperCase()) != phone.getCountryCode() &&
                    PreferenceHelper.getBooleanPref("MESSAGING_ALLOWINTERNATIONAL", false) == false)
                return null;
        }
        // E164 gives a plus sign, the country code and the national number with no spaces. For
        // example, country code 82 and national number 1012345678 give "+821012345678".
        return phoneUtil.format(phone, PhoneNumberUtil.PhoneNumberFormat.E164);
    }
}
