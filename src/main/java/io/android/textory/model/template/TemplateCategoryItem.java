/*
 * Stores message templates, each tagged with a category, in the Realm database opened from
 * RealmUtils.storyConfig, and turns server JSON into unsaved instances. Every static database
 * helper opens its own Realm, works in it and closes it before returning, so read helpers return
 * copies made with copyFromRealm that stay usable after the close. Most helpers first need a
 * signed-in account from TextoryAccountManager and return null, false or -1 without one. The read
 * queries skip rows whose mIsDeleted flag is set, and most of them order rows by mCreatedAt
 * ascending. A flagged row is kept in the database, with mDeletedAt recording when it was flagged.
 */
package io.android.textory.model.template;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.TimeUtil;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.story.StoryAttachment;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.TemplateCategoryItemRealmProxyInterface;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateCategoryItem extends RealmObject implements TemplateCategoryItemRealmProxyInterface {
    static final String TAG = "TemplateCategoryItem";
    /**
     * Primary key. The create methods build it as a random UUID string, a hyphen and the device
     * build serial, so two devices never produce the same key from the same UUID.
     */
    @PrimaryKey
    public String mId;

    @SerializedName("type")
    public int mType;

    @SerializedName("category")
    public String mCategory;

    @SerializedName("title")
    public String mTitle;

    @SerializedName("contents")
    public String mContents;

    /**
     * Flag checked by every read query here: rows with true are hidden from fetch results but stay
     * stored until deleteAllTemplateCategoryItem removes them.
     */
    @SerializedName("isDeleted")
    public boolean mIsDeleted;

    @SerializedName("templateId")
    public String mTemplateId;

    @Index
    public Date mCreatedAt;

    @Index
    private Date mUpdatedAt;

    @Index
    public Date mDeletedAt;

    /**
     * Private field whose JSON key is "cloudSyncedAt". The create methods reset it to null on each
     * new row.
     */
    @SerializedName("cloudSyncedAt")
    private Date mCloudSyncAt;

    @SerializedName("attachments")
    public RealmList<StoryAttachment> mAttachments;

    /**
     * Has no JSON key. The constructor and both create methods set it to false.
     */
    public boolean mUploaded;

    @SerializedName("contentsType")
    public String mContentsType;

    /**
     * The injectObjectContext call runs only when this instance is a Realm proxy subclass. Plain
     * instances, such as those built by parseTemplateItemResponse, skip it and just start with
     * mUploaded false.
     */
    public TemplateCategoryItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$mUploaded(false);
    }

    public static boolean createTemplateItem(int type, String category, String title, String contents) {
        return createTemplateItem(type, category, title, contents, false);
    }

    /**
     * Adds one new row and returns true, or false when no account is signed in or the body throws.
     * Both timestamps get the same Date, and mDeletedAt is set to the current time only when
     * isDeleted is true. The finally block commits the transaction on every path, including after
     * an exception.
     */
    public static boolean createTemplateItem(int type, String category, String title, String contents, boolean isDeleted) {
        log(Log.DEBUG, "createTemplateItem:");
        if (TextoryAccountManager.getInstance().fetchAccount() == null) {
            return false;
        }
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        realm.beginTransaction();

        try {
            UUID uuid = UUID.randomUUID();
            String str = uuid.toString();

            String serial = CommonUtils.getBuildSerial();

            // createObject takes the primary key at creation time, so mId is never set through a
            // setter here.
            TemplateCategoryItem item = realm.createObject(TemplateCategoryItem.class, str + "-" + serial);
            item.realmSet$mType(type);
            item.realmSet$mCategory(category);
            item.realmSet$mTitle(title);
            item.realmSet$mContents(contents);

            Date now = new Date();
            item.realmSet$mCreatedAt(now);
            // Reads the value back from the object rather than reusing now, so mUpdatedAt equals
            // whatever mCreatedAt stored.
            item.realmSet$mUpdatedAt(item.realmGet$mCreatedAt());
            item.realmSet$mIsDeleted(isDeleted);
            if (false == isDeleted) {
                item.realmSet$mDeletedAt(null);
            } else {
                item.realmSet$mDeletedAt(new Date());
            }
            item.realmSet$mCloudSyncAt(null);
            item.realmSet$mUploaded(false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            realm.commitTransaction();
            realm.close();
        }

        return true;
    }

    /**
     * Copies category, title, contents, the deleted flag, contents type and attachments from the
     * given item into a new row with a fresh key. The source's id, templateId and dates are not
     * copied. The type comes from the parameter, and mDeletedAt becomes the current time when the
     * source is flagged, not the source's own mDeletedAt.
     */
    public static boolean createTemplateItem(int type, TemplateCategoryItem templateCategoryItem) {
        log(Log.DEBUG, "createTemplateItem:");
        if (TextoryAccountManager.getInstance().fetchAccount() == null) {
            return false;
        }

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        realm.beginTransaction();

        try {
            UUID uuid = UUID.randomUUID();
            String str = uuid.toString();

            String serial = CommonUtils.getBuildSerial();

            TemplateCategoryItem item = realm.createObject(TemplateCategoryItem.class, str + "-" + serial);
            log(Log.DEBUG, "item:id:" + item.realmGet$mId());

            item.realmSet$mType(type);
            item.realmSet$mCategory(templateCategoryItem.realmGet$mCategory());
            item.realmSet$mTitle(templateCategoryItem.realmGet$mTitle());
            item.realmSet$mContents(templateCategoryItem.realmGet$mContents());

            Date now = new Date();
            item.realmSet$mCreatedAt(now);
            item.realmSet$mUpdatedAt(item.realmGet$mCreatedAt());
            item.realmSet$mIsDeleted(templateCategoryItem.realmGet$mIsDeleted());
            if (false == templateCategoryItem.realmGet$mIsDeleted()) {
                item.realmSet$mDeletedAt(null);
            } else {
                item.realmSet$mDeletedAt(new Date());
            }
            item.realmSet$mCloudSyncAt(null);
            item.realmSet$mUploaded(false);

            item.realmSet$mContentsType(templateCategoryItem.realmGet$mContentsType());
            // Attachments are added only when the source list is non-null and non-empty. Otherwise
            // the new row keeps the empty list it was created with.
            if (templateCategoryItem.realmGet$mAttachments() != null && templateCategoryItem.realmGet$mAttachments().size() > 0) {
                item.realmGet$mAttachments().addAll(templateCategoryItem.realmGet$mAttachments());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Cancelling here ends the transaction, so the isInTransaction check below sees false
            // and skips the commit.
            realm.cancelTransaction();
            return false;
        } finally {
            // Unlike above, the transaction is cancelled when the body threw and false is
            // returned.
            if (realm.isInTransaction()) {
                realm.commitTransaction();
            }
            realm.close();
        }

        return true;
    }
    /**
     * Hard-deletes every row, including those already flagged as deleted. It does no account check
     * and no error handling, so an exception leaves the transaction open and the Realm unclosed.
     */
    public static void deleteAllTemplateCategoryItem() {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        realm.beginTransaction();
        RealmResults<TemplateCategoryItem> items = realm.where(TemplateCategoryItem.class).findAll();

        if (items != null) {
            log(Log.DEBUG, "deleteAllTemplateCategoryItem:" + items.size());
            items.deleteAllFromRealm();
        }

        realm.commitTransaction();
        realm.close();
    }

    /**
     * Returns up to maxGroup distinct category names taken from non-deleted rows, walked in
     * creation order. For example, with categories A, B, A, C and maxGroup 2, the walk stops after
     * B and returns A and B. The array order follows HashMap iteration, not creation order.
     */
    public static String[] fetchGroups(int maxGroup) {
        log(Log.DEBUG, "fetchGroups CALLED");
        if (TextoryAccountManager.getInstance().fetchAccount() == null) {
            return null;
        }
        HashMap<String, TemplateCategoryItem> items = new HashMap<>();

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            RealmQuery<TemplateCategoryItem> query = realm
                    .where(TemplateCategoryItem.class)
                    .equalTo("mIsDeleted", false);

            RealmResults<TemplateCategoryItem> rows = query.findAllSorted(
                    "mCreatedAt", Sort.ASCENDING);

            log(Log.DEBUG, "rows:" + rows);
            if (rows != null) {
                log(Log.DEBUG, "rows:size:" + rows.size());
            }

            for (TemplateCategoryItem item : rows) {
                log(Log.DEBUG, item.toString());
                TemplateCategoryItem copy = (TemplateCategoryItem)realm.copyFromRealm(item);
                String key = copy.realmGet$mCategory();
                // A later row with the same category replaces the earlier copy under that key, so
                // the map size counts distinct categories only.
                items.put(key, copy);
                // The check runs after the put, so a maxGroup of 0 or less still returns one
                // category when any row exists.
                if (items.size() >= maxGroup) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }

        // Built from whatever was collected, so an exception during the walk still returns the
        // groups gathered before it.
        String[] groups = new String[items.keySet().size()];
        groups = items.keySet().toArray(groups);
        return groups;
    }

    /**
     * Returns the number of non-deleted rows. It returns -1 when no account is signed in, and 0
     * for a null result or an exception. The maxGroup argument does not limit the count.
     */
    public static int countTemplate1(int maxGroup) {
        log(Log.DEBUG, "fetchGroups CALLED");
        if (TextoryAccountManager.getInstance().fetchAccount() == null) {
            return -1;
        }

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            RealmQuery<TemplateCategoryItem> query = realm
                    .where(TemplateCategoryItem.class)
                    .equalTo("mIsDeleted", false);

            RealmResults<TemplateCategoryItem> rows = query.findAllSorted(
                    "mCreatedAt", Sort.ASCENDING);

            log(Log.DEBUG, "rows:" + rows);
            if (rows == null) {
                return 0;
            }

            log(Log.DEBUG, "rows:size:" + rows.size());
            // rows.size() is evaluated before the finally block closes the Realm, so the live
            // result is read while the Realm is still open.
            return rows.size();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }

        return 0;
    }

    /**
     * Returns a detached copy of the first non-deleted row whose category equals name, or null
     * when none matches. It does no account check, and with no catch block any exception reaches
     * the caller after the Realm is closed.
     */
    public static TemplateCategoryItem fetchByName(String name) {

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            RealmQuery<TemplateCategoryItem> query = realm
                    .where(TemplateCategoryItem.class)
                    .equalTo("mIsDeleted", false)
                    .equalTo("mCategory", name);

            TemplateCategoryItem row = query.findFirst();

            if (row != null) {
                return (TemplateCategoryItem)realm.copyFromRealm(row);
            }
            return row;
        } finally {
            realm.close();
        }
    }

    /**
     * Returns up to count detached copies of non-deleted rows, oldest first, or an empty array
     * when none exist or the query throws before any copy is made. The size check runs after the
     * add, so a count of 0 still yields one item when rows exist. The overloads below narrow the
     * same query by category, title and contents type.
     */
    public static TemplateCategoryItem[] fetchItems(int count) {

        // 로그인 되지 않았으면 null 을 리턴한다.
        if (TextoryAccountManager.getInstance().fetchAccount() == null) {
            return null;
        }

        Vector<TemplateCategoryItem> items = new Vector<TemplateCategoryItem>();

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            RealmQuery<TemplateCategoryItem> query = realm
                    .where(TemplateCategoryItem.class)
                    .equalTo("mIsDeleted", false);

            RealmResults<TemplateCategoryItem> rows = query.findAllSorted(
                    "mCreatedAt", Sort.ASCENDING);

            for (TemplateCategoryItem item : rows) {
                log(Log.DEBUG, item.toString());
                items.add((TemplateCategoryItem)realm.copyFromRealm(item));
                if (items.size() >= count) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }

        TemplateCategoryItem[] storiesArray = new TemplateCategoryItem[items.size()];
        storiesArray = items.toArray(storiesArray);
        return storiesArray;
    }

    public static TemplateCategoryItem[] fetchItems(int count, String category) {

        // 로그인 되지 않았으면 null 을 리턴한다.
        if (TextoryAccountManager.getInstance().fetchAccount() == null) {
            return null;
        }

        Vector<TemplateCategoryItem> items = new Vector<TemplateCategoryItem>();

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            RealmQuery<TemplateCategoryItem> query = realm
                    .where(TemplateCategoryItem.class)
                    .equalTo("mCategory", category)
                    .equalTo("mIsDeleted", false);

            RealmResults<TemplateCategoryItem> rows = query.findAllSorted(
                    "mCreatedAt", Sort.ASCENDING);

            for (TemplateCategoryItem item : rows) {
                log(Log.DEBUG, item.toString());
                items.add((TemplateCategoryItem)realm.copyFromRealm(item));
                if (items.size() >= count) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }

        TemplateCategoryItem[] storiesArray = new TemplateCategoryItem[items.size()];
        storiesArray = items.toArray(storiesArray);
        return storiesArray;
    }

    public static TemplateCategoryItem[] fetchItems(int count, String category, String title) {

        // 로그인 되지 않았으면 null 을 리턴한다.
        if (TextoryAccountManager.getInstance().fetchAccount() == null) {
            return null;
        }

        Vector<TemplateCategoryItem> items = new Vector<TemplateCategoryItem>();

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            RealmQuery<TemplateCategoryItem> query = realm
                    .where(TemplateCategoryItem.class)
                    .equalTo("mCategory", category)
                    .equalTo("mTitle", title)
                    .equalTo("mIsDeleted", false);

            RealmResults<TemplateCategoryItem> rows = query.findAllSorted(
                    "mCreatedAt", Sort.ASCENDING);

            for (TemplateCategoryItem item : rows) {
                log(Log.DEBUG, item.toString());
                items.add((TemplateCategoryItem)realm.copyFromRealm(item));
                if (items.size() >= count) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }

        TemplateCategoryItem[] storiesArray = new TemplateCategoryItem[items.size()];
        storiesArray = items.toArray(storiesArray);
        return storiesArray;
    }

    /**
     * Returns a detached copy of the non-deleted row whose mId equals id. Any exception, including
     * one from the copy, is caught and turned into null.
     */
    public static TemplateCategoryItem fetchItem(String id) {
        // 로그인 되지 않았으면 null 을 리턴한다.
        if (TextoryAccountManager.getInstance().fetchAccount() == null) {
            return null;
        }

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);

        try {
            TemplateCategoryItem item = realm.where(TemplateCategoryItem.class).equalTo("mId", id).equalTo("mIsDeleted", false).findFirst();
            return realm.copyFromRealm(item);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            realm.close();
        }
    }

    public static TemplateCategoryItem[] fetchItems(int count, String category, String title, String contentType) {

        // 로그인 되지 않았으면 null 을 리턴한다.
        if (TextoryAccountManager.getInstance().fetchAccount() == null) {
            return null;
        }

        Vector<TemplateCategoryItem> items = new Vector<TemplateCategoryItem>();

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            RealmQuery<TemplateCategoryItem> query = realm
                    .where(TemplateCategoryItem.class)
                    .equalTo("mCategory", category)
                    .equalTo("mTitle", title)
                    .equalTo("mContentsType", contentType)
                    .equalTo("mIsDeleted", false);

            RealmResults<TemplateCategoryItem> rows = query.findAllSorted(
                    "mCreatedAt", Sort.ASCENDING);

            for (TemplateCategoryItem item : rows) {
                log(Log.DEBUG, item.toString());
                items.add((TemplateCategoryItem) realm.copyFromRealm(item));
                if (items.size() >= count) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }

        TemplateCategoryItem[] storiesArray = new TemplateCategoryItem[items.size()];
        storiesArray = items.toArray(storiesArray);
        return storiesArray;
    }

    /**
     * Prints only when the level is at least Log.ERROR, because that bound already implies the
     * VERBOSE bound. With Log.DEBUG at 3 and Log.ERROR at 6, every DEBUG call in this file prints
     * nothing.
     */
    static void log(int logLevel, String message) {
        if (logLevel >= Log.VERBOSE && logLevel >= Log.ERROR) {
            Log.println(logLevel, TAG, message);
        }
    }

    /**
     * Writes the item through copyToRealmOrUpdate, which overwrites the stored row with the same
     * primary key or inserts one if none exists. It has no account check and no catch, so a
     * failure leaves the transaction open.
     */
    public static void updateItem(TemplateCategoryItem item) {

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        realm.beginTransaction();

        realm.copyToRealmOrUpdate(item);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Reads the "data" array of a server response into unsaved TemplateCategoryItem objects that
     * have no mId or creation dates. It returns null for a null object. Any JSONException not
     * caught by a per-field handler ends the loop, and the items parsed so far are returned.
     */
    public static ArrayList<TemplateCategoryItem> parseTemplateItemResponse(JSONObject object) {

        if (object == null) {
            log(Log.DEBUG, "parseCategoryItemResponse:object NULL");
            return null;
        }
        log(Log.DEBUG, "parsing....parseTemplateItemResponse:");

        JSONArray array;
        ArrayList<TemplateCategoryItem> items = new ArrayList<>();
        try {
            array = object.getJSONArray("data");

            for (int i = 0; i < array.length(); i++) {
                log(Log.DEBUG, "array[" + i + "]" + array.get(i).toString());
                JSONObject categoryItem = array.getJSONObject(i);

                // type and isDeleted are read without a local try, so an entry missing either one
                // stops parsing of that entry and of all later ones.
                int type = categoryItem.getInt("type");

                TemplateCategoryItem item = new TemplateCategoryItem();
                String category = "";
                Date deletedAt = null;

                try {
                    // A missing category leaves the empty string set above. Missing title and
                    // contents fall back to "" and a single space respectively.
                    category = categoryItem.getString("category");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    item.realmSet$mTitle(categoryItem.getString("title"));
                } catch (Exception e) {
                    item.realmSet$mTitle("");
                }
                try {
                    item.realmSet$mContents(categoryItem.getString("contents"));
                } catch (Exception e) {
                    item.realmSet$mContents(" ");
                }
                boolean isDeleted = categoryItem.getBoolean("isDeleted");
                if (isDeleted) {
                    try {
                        // Only flagged entries read deletedAt. If that string is missing or
                        // TimeUtil.parseIsoMillis throws, deletedAt stays null and is replaced by
                        // the current time below.
                        deletedAt = TimeUtil.parseIsoMillis(categoryItem.getString("deletedAt"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                item.realmSet$mType(type);
                item.realmSet$mCategory(category);
                item.realmSet$mIsDeleted(isDeleted);
                if (isDeleted) {
                    if (deletedAt == null)
                        deletedAt = new Date();
                    item.realmSet$mDeletedAt(deletedAt);
                }
                try {
                    String contentType = categoryItem.getString("contentsType");
                    item.realmSet$mContentsType(contentType);
                } catch (Exception e) {
                    log(Log.DEBUG, "서버에서 받은 데이타인데 contentsType 필드가 누락되어 있다.");
                    // Entries without contentsType default to "sms".
                    item.realmSet$mContentsType("sms");
                }
                // 서버에서 받은 attachment 를 처리한다.
                item.realmSet$mAttachments(new RealmList<StoryAttachment>());
                try {
                    JSONArray attachments = categoryItem.getJSONArray("attachments");
                    if (attachments != null && attachments.length() > 0) {
                        // Each attachment needs both type and url. A failure partway through keeps
                        // the attachments already added and drops the rest of this entry's list,
                        // but the item itself is still added.
                        for (int j = 0; j < attachments.length(); j++) {
                            JSONObject jsonAttachment = attachments.getJSONObject(j);
                            StoryAttachment attachment = new StoryAttachment();
                            attachment.realmSet$mType(jsonAttachment.getString("type"));
                            attachment.realmSet$mUrl(jsonAttachment.getString("url"));
                            item.realmGet$mAttachments().add(attachment);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                items.add(item);
                log(Log.DEBUG, "items:add coumt:" + i);
                log(Log.DEBUG, "items:add:" + items.size());
            }

            log(Log.DEBUG, "-----------------------items----------------------------------");
            log(Log.DEBUG, "return items:size:" + items.size());

        } catch (JSONException e) {
            e.printStackTrace();
            log(Log.DEBUG, "-----------------------items: exceptions----------------------------------");
            log(Log.DEBUG, "---items: " + e.toString());
        }
        return items;
    }


    /**
     * These accessors implement the generated proxy interface by reading and writing the fields
     * directly. Every method in this file goes through them instead of touching the fields.
     */
    @Override
    public RealmList<StoryAttachment> realmGet$mAttachments() {
        return mAttachments;
    }

    @Override
    public String realmGet$mCategory() {
        return mCategory;
    }

    @Override
    public Date realmGet$mCloudSyncAt() {
        return mCloudSyncAt;
    }

    @Override
    public String realmGet$mContents() {
        return mContents;
    }

    @Override
    public String realmGet$mContentsType() {
        return mContentsType;
    }

    @Override
    public Date realmGet$mCreatedAt() {
        return mCreatedAt;
    }

    @Override
    public Date realmGet$mDeletedAt() {
        return mDeletedAt;
    }

    @Override
    public String realmGet$mId() {
        return mId;
    }

    @Override
    public boolean realmGet$mIsDeleted() {
        return mIsDeleted;
    }

    @Override
    public String realmGet$mTemplateId() {
        return mTemplateId;
    }

    @Override
    public String realmGet$mTitle() {
        return mTitle;
    }

    @Override
    public int realmGet$mType() {
        return mType;
    }

    @Override
    public Date realmGet$mUpdatedAt() {
        return mUpdatedAt;
    }

    @Override
    public boolean realmGet$mUploaded() {
        return mUploaded;
    }

    @Override
    public void realmSet$mAttachments(RealmList<StoryAttachment> mAttachments) {
        this.mAttachments = mAttachments;
    }

    @Override
    public void realmSet$mCategory(String mCategory) {
        this.mCategory = mCategory;
    }

    @Override
    public void realmSet$mCloudSyncAt(Date mCloudSyncAt) {
        this.mCloudSyncAt = mCloudSyncAt;
    }

    @Override
    public void realmSet$mContents(String mContents) {
        this.mContents = mContents;
    }

    @Override
    public void realmSet$mContentsType(String mContentsType) {
        this.mContentsType = mContentsType;
    }

    @Override
    public void realmSet$mCreatedAt(Date mCreatedAt) {
        this.mCreatedAt = mCreatedAt;
    }

    @Override
    public void realmSet$mDeletedAt(Date mDeletedAt) {
        this.mDeletedAt = mDeletedAt;
    }

    @Override
    public void realmSet$mId(String mId) {
        this.mId = mId;
    }

    @Override
    public void realmSet$mIsDeleted(boolean mIsDeleted) {
        this.mIsDeleted = mIsDeleted;
    }

    @Override
    public void realmSet$mTemplateId(String mTemplateId) {
        this.mTemplateId = mTemplateId;
    }

    @Override
    public void realmSet$mTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    @Override
    public void realmSet$mType(int mType) {
        this.mType = mType;
    }

    @Override
    public void realmSet$mUpdatedAt(Date mUpdatedAt) {
        this.mUpdatedAt = mUpdatedAt;
    }

    @Override
    public void realmSet$mUploaded(boolean mUploaded) {
        this.mUploaded = mUploaded;
    }

    /**
     * Appends attachment details and the contents type after the closing brace. For example, one
     * image attachment and type sms give "...}mType : image", a newline, "mUrl : ..." with another
     * newline, then "mContentsType=sms'". mAttachments and mContentsType are left out when they
     * are null, and mAttachments also when it is empty.
     */
    @Override
    public String toString() {
        String str = "TemplateCategoryItem{" +
                "mId='" + realmGet$mId() + '\'' +
                ", mType=" + realmGet$mType() +
                ", mCategory='" + realmGet$mCategory() + '\'' +
                ", mTitle='" + realmGet$mTitle() + '\'' +
                ", mContents='" + realmGet$mContents() + '\'' +
                ", mIsDeleted=" + realmGet$mIsDeleted() +
                ", mTemplateId='" + realmGet$mTemplateId() + '\'' +
                ", mCreatedAt=" + realmGet$mCreatedAt() +
                ", mUpdatedAt=" + realmGet$mUpdatedAt() +
                ", mDeletedAt=" + realmGet$mDeletedAt() +
                ", mCloudSyncAt=" + realmGet$mCloudSyncAt() +
                ", mUploaded=" + realmGet$mUploaded() +
                "}";

        if (realmGet$mAttachments() != null && realmGet$mAttachments().size() > 0) {
            for (int i = 0; i < realmGet$mAttachments().size(); i ++) {
                str += "mType : " + realmGet$mAttachments().get(i).realmGet$mType() + "\n";
                str += "mUrl : " + realmGet$mAttachments().get(i).realmGet$mUrl() + "\n";
            }
        }

        if (realmGet$mContentsType() != null) {
            str += "mContentsType=" + realmGet$mContentsType() + '\'';
        }
        return str;

    }
}
