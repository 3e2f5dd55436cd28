/*
 * Stores per-field settings for contact profile fields in the settings Realm, one row per field
 * name, with an enable flag, a sort priority, a type (fixed, optional, customized or a
 * customized_* kind) and sync timestamps. Static helpers open the Realm and query rows whose
 * deletion time is null, sorted by priority. They either return live results with the Realm left
 * open, or detached copies in an ArrayList after closing it. The created and deleted flags are
 * derived inside the date setters by comparing against the sync time, and the need-create and
 * need-delete queries select customized rows by those flags. Equality and hashing use only the
 * field name, and ordering uses only the priority.
 */
package io.android.textory.model.setting;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.data.RealmUtils;
import io.android.textory.util2.PreferenceHelper;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;

public class FieldConfig extends RealmObject implements Comparable<FieldConfig> {
    /**
     * Values stored in mFieldType. setDefaultFieldConfigList replaces fixed and optional rows
     * together, setCustomFieldConfigList replaces customized rows, and
     * getPersonListFieldConfigList shows optional and customized rows but not fixed ones.
     */
    public static final String TYPE_FIXED = "fixed";
    public static final String TYPE_OPTIONAL = "optional";
    public static final String TYPE_CUSTOMIZED = "customized";

    /**
     * Message alarm, opt-in and call record kinds are appended as unsaved rows by
     * fetchFieldConfigList(true); getDisplayFieldName maps every customized_* kind to a string
     * resource instead of showing the stored name.
     */
    public static final String TYPE_CUSTOMIZED_MESSAGE_ALARM = "customized_message_alarm";
    public static final String TYPE_CUSTOMIZED_OPTIN = "customized_optin";
    public static final String TYPE_CUSTOMIZED_MESSAGE_SPAM = "customized_message_spam";
    public static final String TYPE_CUSTOMIZED_CALL_RECORD = "customized_call_record";

    /**
     * Order-related kinds; in this class they only select a label in getDisplayFieldName.
     */
    public static final String TYPE_CUSTOMIZED_ORDER_TOTAL_AMOUNT = "customized_order_total_amount";
    public static final String TYPE_CUSTOMIZED_ORDER_ITEM = "customized_order_item";
    public static final String TYPE_CUSTOMIZED_ORDER_SHIP_DATE = "customized_order_ship_date";
    public static final String TYPE_CUSTOMIZED_ORDER_MEMO = "customized_order_memo";
    public static final String TYPE_CUSTOMIZED_ORDER_SENDER_NAME = "customized_order_sender_name";
    public static final String TYPE_CUSTOMIZED_ORDER_SENDER_PHONENUMBER = "customized_order_sender_phonenumber";
    public static final String TYPE_CUSTOMIZED_ORDER_SENDER_ADDRESS = "customized_order_sender_address";
    public static final String TYPE_CUSTOMIZED_ORDER_COMMENT = "customized_order_comment";
    public static final String TYPE_CUSTOMIZED_ORDER_DUMMY = "customized_order_dummy";

    /**
     * Built-in field names. The switch in getDisplayFieldName repeats these as literals, so
     * renaming a constant does not change its label lookup; notifyMessage, optInfo and recordCall
     * have no case there and show the raw name.
     */
    public static final String FIELD_FULL_NAME = "fullName";
    public static final String FIELD_PHONETIC_NAME = "phoneticName";
    public static final String FIELD_NICK_NAME = "nickName";
    public static final String FIELD_PROFILE_IMAGE = "profileImg";
    public static final String FIELD_PHONE_NUMBERS = "phoneNumbers";
    public static final String FIELD_ABOUT = "about";
    public static final String FIELD_ADDRESSES = "addresses";
    public static final String FIELD_ANNIVERSARY = "anniversaries";
    public static final String FIELD_BIRTHDAY = "birthday";
    public static final String FIELD_BUSINESS_CARD = "businessCard";
    public static final String FIELD_EMAILS = "emails";
    public static final String FIELD_GENDER = "gender";
    public static final String FIELD_HOMEPAGES = "homePages";
    public static final String FIELD_NOTIFY_MESSAGE = "notifyMessage";
    public static final String FIELD_OCCUPATION = "occupation";
    public static final String FIELD_OPT_INFO = "optInfo";
    public static final String FIELD_ORGANIZATIONS = "organizations";
    public static final String FIELD_RECORD_CALL = "recordCall";
    public static final String FIELD_TAGS = "tags";

    /**
     * Primary key, so copyToRealmOrUpdate overwrites any row with the same name, and
     * equals/hashCode compare only this value. For TYPE_CUSTOMIZED rows it is also the label shown
     * to the user.
     */
    @PrimaryKey
    @SerializedName("fieldName")
    private String mField;

    @SerializedName("enable")
    private boolean mEnable;

    /**
     * Sort key for every query here and for compareTo; findAllSorted orders ascending, so lower
     * values come first.
     */
    @SerializedName("priority")
    @Index
    private int mPriority;

    @SerializedName("fieldType")
    @Index
    private String mFieldType;

    @SerializedName("editable")
    private boolean mEditable;

    @SerializedName("searchable")
    private boolean mSearchable;

    @SerializedName("component")
    private String mComponent;

    @SerializedName("fieldId")
    private String mFieldId;

    @SerializedName("createdAt")
    @Index
    private Date mCreatedAt;

    /**
     * A non-null value hides the row from all list queries except the need-delete ones, which
     * select on mDeleted alone.
     */
    @SerializedName("deletedAt")
    @Index
    private Date mDeletedAt;

    @SerializedName("syncedAt")
    @Index
    private Date mSyncedAt;

    /**
     * Derived, not set directly: true when the row was created after the last sync, or was never
     * synced. Only the date setters keep it current.
     */
    @Index
    private boolean mCreated;

    /**
     * Derived like mCreated, from the deletion time against the sync time.
     */
    @Index
    private boolean mDeleted;

    public FieldConfig() {

    }

    /**
     * Because syncedAt is still null when setCreatedAt runs, the new object always starts with
     * mCreated true.
     */
    public static FieldConfig create() {
        FieldConfig fieldConfig = new FieldConfig();
        fieldConfig.setCreatedAt(new Date());
        return fieldConfig;
    }

    /**
     * The Realm is not closed, so the returned live results stay usable and reflect later writes;
     * they are tied to the calling thread.
     */
    public static RealmResults<FieldConfig> getFieldConfigList() {
        Realm realm = Realm.getInstance(RealmUtils.settingConfig);
        RealmResults<FieldConfig> results = realm.where(FieldConfig.class)
                .isNull("mDeletedAt")
                .findAllSorted("mPriority");
        return results;
    }

    /**
     * Rows for the person list: enabled, not soft-deleted, and optional or customized; fixed rows
     * are excluded.
     */
    public static RealmResults<FieldConfig> getPersonListFieldConfigList() {
        Realm realm = Realm.getInstance(RealmUtils.settingConfig);
        RealmResults<FieldConfig> results = realm.where(FieldConfig.class)
                .isNull("mDeletedAt")
                .equalTo("mEnable", true)
                .beginGroup()
                    .equalTo("mFieldType", TYPE_OPTIONAL)
                    .or()
                    .equalTo("mFieldType", TYPE_CUSTOMIZED)
                .endGroup()
                .findAllSorted("mPriority");
        return results;
    }

    /**
     * Counts customized rows created locally since the last sync and not soft-deleted. It matches
     * the list from fetchNeedCreateCustomFieldConfigList.
     */
    public static int getNeedCreateCustomCount() {
        Realm realm = Realm.getInstance(RealmUtils.settingConfig);
        int count = (int) realm.where(FieldConfig.class)
                .equalTo("mFieldType", TYPE_CUSTOMIZED)
                .isNull("mDeletedAt")
                .equalTo("mCreated", true)
                .count();
        realm.close();
        return count;
    }
    /**
     * Unlike the create count, this does not filter on mDeletedAt; it relies on the mDeleted flag
     * alone.
     */
    public static int getNeedDeleteCustomCount() {
        Realm realm = Realm.getInstance(RealmUtils.settingConfig);
        int count = (int) realm.where(FieldConfig.class)
                .equalTo("mFieldType", TYPE_CUSTOMIZED)
                .equalTo("mDeleted", true)
                .count();
        realm.close();
        return count;
    }

    /**
     * copyFromRealm detaches the rows before the Realm closes, so the list remains usable. Edits
     * to the copies are not stored until written back, for example with setCustomFieldConfig.
     */
    public static ArrayList<FieldConfig> fetchFieldConfigList() {
        Realm realm = Realm.getInstance(RealmUtils.settingConfig);
        ArrayList<FieldConfig> fieldConfigs = new ArrayList<>(realm.copyFromRealm(realm.where(FieldConfig.class)
                .isNull("mDeletedAt")
                .findAllSorted("mPriority")));
        realm.close();
        return fieldConfigs;
    }

    /**
     * Exact match on the type, so passing TYPE_CUSTOMIZED does not return any customized_* kinds.
     */
    public static ArrayList<FieldConfig> fetchFieldConfigList(String type) {
        Realm realm = Realm.getInstance(RealmUtils.settingConfig);
        ArrayList<FieldConfig> fieldConfigs = new ArrayList<>(realm.copyFromRealm(realm.where(FieldConfig.class)
                .isNull("mDeletedAt")
                .equalTo("mFieldType", type)
                .findAllSorted("mPriority")));
        realm.close();
        return fieldConfigs;
    }

    /**
     * Also drops rows with a null field name. With true, three unsaved entries can follow the
     * sorted rows; they keep the default priority 0 but sit at the end, so the list is no longer
     * strictly in priority order.
     */
    public static ArrayList<FieldConfig> fetchFieldConfigList(boolean enableType) {
        Realm realm = Realm.getInstance(RealmUtils.settingConfig);
        ArrayList<FieldConfig> fieldConfigs = new ArrayList<>(realm.copyFromRealm(realm.where(FieldConfig.class)
                .isNull("mDeletedAt")
                .isNotNull("mField")
                .equalTo("mEnable", enableType)
                .findAllSorted("mPriority")));
        realm.close();

        // The appended entries exist only in this list; each gets createdAt set to now, and
        // because it has no sync time, mCreated is true.
        if(enableType) {
            FieldConfig fieldConfig = FieldConfig.create();
            fieldConfig.setField(TYPE_CUSTOMIZED_MESSAGE_ALARM);
            fieldConfig.setEnable(true);
            fieldConfig.setEditable(true);
            fieldConfig.setFieldType(TYPE_CUSTOMIZED_MESSAGE_ALARM);
            fieldConfigs.add(fieldConfig);

            fieldConfig = FieldConfig.create();
            fieldConfig.setField(TYPE_CUSTOMIZED_OPTIN);
            fieldConfig.setEnable(true);
            fieldConfig.setEditable(true);
            fieldConfig.setFieldType(TYPE_CUSTOMIZED_OPTIN);
            fieldConfigs.add(fieldConfig);

            // The call record entry appears only when the device supports call recording and the
            // user has enabled it.
            if (PreferenceHelper.isCallRecordSupported() && PreferenceHelper.isCallRecordEnabled()) {
                fieldConfig = FieldConfig.create();
                fieldConfig.setField(TYPE_CUSTOMIZED_CALL_RECORD);
                fieldConfig.setEnable(true);
                fieldConfig.setEditable(true);
                fieldConfig.setFieldType(TYPE_CUSTOMIZED_CALL_RECORD);
                fieldConfigs.add(fieldConfig);
            }
        }

        return fieldConfigs;
    }

    public static ArrayList<FieldConfig> fetchNeedCreateCustomFieldConfigList() {
        Realm realm = Realm.getInstance(RealmUtils.settingConfig);
        ArrayList<FieldConfig> fieldConfigs = new ArrayList<>(realm.copyFromRealm(realm.where(FieldConfig.class)
                .equalTo("mFieldType", TYPE_CUSTOMIZED)
                .isNull("mDeletedAt")
                .equalTo("mCreated", true)
                .findAllSorted("mPriority")));
        realm.close();
        return fieldConfigs;
    }

    public static ArrayList<FieldConfig> fetchNeedDeleteCustomFieldConfigList() {
        Realm realm = Realm.getInstance(RealmUtils.settingConfig);
        ArrayList<FieldConfig> fieldConfigs = new ArrayList<>(realm.copyFromRealm(realm.where(FieldConfig.class)
                .equalTo("mFieldType", TYPE_CUSTOMIZED)
                .equalTo("mDeleted", true)
                .findAllSorted("mPriority")));
        realm.close();
        return fieldConfigs;
    }

    /**
     * Deletes every fixed and optional row and inserts the given list, leaving customized rows in
     * place. copyToRealm rejects a primary key that already exists, so no name in the list may
     * match a remaining customized row. The write runs later on the Realm passed to execute, so it
     * may finish after this method returns, and the outer instance is closed right away.
     */
    public static void setDefaultFieldConfigList(final ArrayList<FieldConfig> fieldConfigList) {
        final Realm realm = Realm.getInstance(RealmUtils.settingConfig);
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(FieldConfig.class)
                        .equalTo("mFieldType", TYPE_FIXED)
                        .or()
                        .equalTo("mFieldType", TYPE_OPTIONAL)
                        .findAll()
                        .deleteAllFromRealm();
                realm.copyToRealm(fieldConfigList);
            }
        });
        realm.close();
    }

    /**
     * customized 설정만 교체.. FIXED, OPTIONAL 제외
     * @param fieldConfigList [list]
     */
    public static void setCustomFieldConfigList(final ArrayList<FieldConfig> fieldConfigList) {
        // Same asynchronous pattern as setDefaultFieldConfigList. Because copyToRealmOrUpdate is
        // used, an entry whose name matches a fixed or optional row overwrites that row and takes
        // on the new type.
        final Realm realm = Realm.getInstance(RealmUtils.settingConfig);
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(FieldConfig.class)
                        .equalTo("mFieldType", TYPE_CUSTOMIZED)
                        .findAll()
                        .deleteAllFromRealm();
                realm.copyToRealmOrUpdate(fieldConfigList);
            }
        });
        realm.close();
    }

    /**
     * 동기 트랜잭션으로 저장..
     * @param fieldConfig [customFieldConfig]
     */
    public static void setCustomFieldConfig(final FieldConfig fieldConfig) {
        // Inserts or updates in the calling thread before returning. The row is keyed by field
        // name, so saving under a new name adds a second row instead of renaming the old one.
        Realm realm = Realm.getInstance(RealmUtils.settingConfig);
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(fieldConfig);

        realm.commitTransaction();
        realm.close();
    }

    @Override
    public String toString() {
        return "FieldConfig{" +
                "mField='" + mField + '\'' +
                ", mEnable=" + mEnable +
                ", mPriority=" + mPriority +
                ", mFieldType='" + mFieldType + '\'' +
                ", mEditable=" + mEditable +
                ", mSearchable=" + mSearchable +
                ", mComponent='" + mComponent + '\'' +
                ", mFieldId='" + mFieldId + '\'' +
                ", mCreatedAt=" + mCreatedAt +
                ", mDeletedAt=" + mDeletedAt +
                ", mSyncedAt=" + mSyncedAt +
                ", mCreated=" + mCreated +
                ", mDeleted=" + mDeleted +
                '}';
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public String getFieldType() {
        return mFieldType;
    }

    public void setFieldType(String fieldType) {
        mFieldType = fieldType;
    }

    public boolean isEditable() {
        return mEditable;
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
    }

    public boolean isSearchable() {
        return mSearchable;
    }

    public void setSearchable(boolean searchable) {
        mSearchable = searchable;
    }

    public String getField() {
        return mField;
    }

    public void setField(String field) {
        mField = field;
    }

    public String getFieldId() {
        return mFieldId;
    }

    public void setFieldId(String fieldId) {
        mFieldId = fieldId;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    /**
     * Example: synced at 10:00 and created at 10:05 gives true, while created at 09:55 gives
     * false. Once syncedAt is set, createdAt must not be null, because Date.compareTo(null)
     * throws.
     */
    public void setCreatedAt(Date createdAt) {
        mCreatedAt = createdAt;
        mCreated = getSyncedAt() == null || getSyncedAt().compareTo(createdAt) < 0;
    }

    public boolean isCreated() {
        return mCreated;
    }

    public Date getDeletedAt() {
        return mDeletedAt;
    }

    /**
     * Same rule as setCreatedAt, applied to the deletion time; deletedAt must not be null once
     * syncedAt is set.
     */
    public void setDeletedAt(Date deletedAt) {
        mDeletedAt = deletedAt;
        mDeleted = getSyncedAt() == null || getSyncedAt().compareTo(deletedAt) < 0;
    }

    public boolean isDeleted() {
        return mDeleted;
    }

    public Date getSyncedAt() {
        return mSyncedAt;
    }

    /**
     * Recomputes both flags, and a strict comparison means a time equal to the sync time counts as
     * synced. syncedAt must not be null while either other date is set. The flags reflect
     * whichever setter ran last; for example, setCreatedAt(10:05) followed by setSyncedAt(10:05)
     * leaves mCreated false.
     */
    public void setSyncedAt(Date syncedAt) {
        mSyncedAt = syncedAt;
        mCreated = getCreatedAt() != null && getCreatedAt().compareTo(syncedAt) > 0;
        mDeleted = getDeletedAt() != null && getDeletedAt().compareTo(syncedAt) > 0;
    }

    @Override
    public int compareTo(FieldConfig o) {
        // Ascending by priority through subtraction, which assumes the difference of two
        // priorities fits in an int.
        return this.getPriority() - o.getPriority();
    }

    @Override
    public int hashCode() {
        // Uses the field name, consistent with equals; a null name throws here.
        return this.getField().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if(obj == this) {
            return true;
        }
        if (obj instanceof FieldConfig) {
            FieldConfig rhs = (FieldConfig) obj;
            // Compares names only, ignoring type, enable state and priority. List lookups
            // therefore treat two rows with the same name as equal even when their settings
            // differ.
            return rhs.getField().equals(this.getField());
        }
        return false;
    }

    /**
     * Checks the type first. Customized rows return their stored name, each customized_* kind
     * returns its resource string, and other types look up the field name. A null type throws, and
     * the application context must already be available. Example: type optional with field emails
     * gives R.string.email, while field optInfo returns "optInfo".
     */
    public String getDisplayFieldName() {
        Context context = Application.getAppContext();
        if (getFieldType().equals(TYPE_CUSTOMIZED)) {
            return getField();
        }
        else if(getFieldType().equals(TYPE_CUSTOMIZED_MESSAGE_ALARM)) {
            return context.getString(R.string.message_alarm_setting);
        }
        else if(getFieldType().equals(TYPE_CUSTOMIZED_OPTIN)) {
            return context.getString(R.string.optin_setting);
        }
        else if(getFieldType().equals(TYPE_CUSTOMIZED_MESSAGE_SPAM)) {
            return context.getString(R.string.message_spam_setting);
        }
        else if(getFieldType().equals(TYPE_CUSTOMIZED_CALL_RECORD)) {
            return context.getString(R.string.call_record_setting);
        }
        else if(getFieldType().equals(TYPE_CUSTOMIZED_ORDER_TOTAL_AMOUNT)) {
            return context.getString(R.string.order_total_amount);
        }
        else if(getFieldType().equals(TYPE_CUSTOMIZED_ORDER_ITEM)) {
            return context.getString(R.string.order_item);
        }
        else if(getFieldType().equals(TYPE_CUSTOMIZED_ORDER_SHIP_DATE)) {
            return context.getString(R.string.order_ship_date);
        }
        else if(getFieldType().equals(TYPE_CUSTOMIZED_ORDER_MEMO)) {
            return context.getString(R.string.order_memo);
        }
        else if(getFieldType().equals(TYPE_CUSTOMIZED_ORDER_SENDER_NAME)) {
            return context.getString(R.string.order_sender_name);
        }
        else if(getFieldType().equals(TYPE_CUSTOMIZED_ORDER_SENDER_PHONENUMBER)) {
            return context.getString(R.string.order_sender_phone);
        }
        else if(getFieldType().equals(TYPE_CUSTOMIZED_ORDER_SENDER_ADDRESS)) {
            return context.getString(R.string.order_sender_address);
        }
        else if(getFieldType().equals(TYPE_CUSTOMIZED_ORDER_COMMENT)) {
            return context.getString(R.string.order_comment);
        }
        else if(getFieldType().equals(TYPE_CUSTOMIZED_ORDER_DUMMY)) {
            return context.getString(R.string.order_dummy);
        }
        else {
            // Any name without a case, including user-defined names stored under fixed or optional
            // types, is returned unchanged.
            switch (getField()) {
                case "fullName":
                    return context.getString(R.string.name);
                case "phoneticName":
                    return context.getString(R.string.phonetic_name);
                case "nickName":
                    return context.getString(R.string.nick_name);
                case "profileImg":
                    return context.getString(R.string.profile_image);
                case "phoneNumbers":
                    return context.getString(R.string.phone_number);
                case "addresses":
                    return context.getString(R.string.address);
                case "birthday":
                    return context.getString(R.string.birthday);
                case "emails":
                    return context.getString(R.string.email);
                case "homePages":
                    return context.getString(R.string.website);
                case "occupation":
                    return context.getString(R.string.occupation);
                case "organizations":
                    return context.getString(R.string.organization);
                case "gender":
                    return context.getString(R.string.gender);
                case "anniversaries":
                    return context.getString(R.string.anniversary);
                case "businessCard":
                    return context.getString(R.string.business_card);
                case "about":
                    return context.getString(R.string.summary);
                case "tags":
                    return context.getString(R.string.tag);
                default:
                    return getField();
            }
        }
    }

    /**
     * Plain holder pairing a custom field name with its creation time. It is not a Realm object,
     * so the methods above do not store it.
     */
    public static class CustomFieldConfig {
        public String fieldName;
        public Date createdAt;
    }


}
