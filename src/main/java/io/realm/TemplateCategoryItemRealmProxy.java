/*
 * Maps the TemplateCategoryItem model onto a Realm table. A subclass reads and writes one table
 * row through a ProxyState and a table of cached column indexes, where a plain object would use
 * Java fields. The static methods turn outside data into rows: JSON objects and streams, object
 * graphs via copyOrUpdate, copy and update, and raw insert and insertOrUpdate calls that write
 * through native Table methods and return row indexes. Each path finds rows by the mId primary
 * key, recurses into StoryAttachmentRealmProxy for the mAttachments link list, and threads an
 * identity cache through so an object reached twice maps to one row or copy. createDetachedCopy
 * goes the other way, copying a managed row into a plain object up to a depth limit.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import io.android.textory.model.story.StoryAttachment;
import io.android.textory.model.template.TemplateCategoryItem;
import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Property;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed form of TemplateCategoryItem: every overridden accessor goes to the row held in
 * proxyState, so an instance is only usable once realm$injectObjectContext has filled proxyState
 * and columnInfo from the thread-local object context.
 */
public class TemplateCategoryItemRealmProxy extends TemplateCategoryItem
    implements RealmObjectProxy, TemplateCategoryItemRealmProxyInterface {

    /**
     * Holds the column index of each of the fourteen persisted properties, found by name in the
     * schema once. The accessors can then address a row cell by number without a name lookup on
     * every read or write.
     */
    static final class TemplateCategoryItemColumnInfo extends ColumnInfo {
        long mIdIndex;
        long mTypeIndex;
        long mCategoryIndex;
        long mTitleIndex;
        long mContentsIndex;
        long mIsDeletedIndex;
        long mTemplateIdIndex;
        long mCreatedAtIndex;
        long mUpdatedAtIndex;
        long mDeletedAtIndex;
        long mCloudSyncAtIndex;
        long mUploadedIndex;
        long mContentsTypeIndex;
        long mAttachmentsIndex;

        TemplateCategoryItemColumnInfo(OsSchemaInfo schemaInfo) {
            // The 14 passed here equals the number of addColumnDetails calls below. Adding a
            // property means raising this count, declaring an index field, looking it up here and
            // copying it in copy(ColumnInfo, ColumnInfo).
            super(14);
            // The lookup name must match the class name given to the schema builder in
            // createExpectedObjectSchemaInfo and returned by getSimpleClassName, or the column
            // lookups run against a different object schema.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("TemplateCategoryItem");
            this.mIdIndex = this.addColumnDetails("mId", objectSchemaInfo);
            this.mTypeIndex = this.addColumnDetails("mType", objectSchemaInfo);
            this.mCategoryIndex = this.addColumnDetails("mCategory", objectSchemaInfo);
            this.mTitleIndex = this.addColumnDetails("mTitle", objectSchemaInfo);
            this.mContentsIndex = this.addColumnDetails("mContents", objectSchemaInfo);
            this.mIsDeletedIndex = this.addColumnDetails("mIsDeleted", objectSchemaInfo);
            this.mTemplateIdIndex = this.addColumnDetails("mTemplateId", objectSchemaInfo);
            this.mCreatedAtIndex = this.addColumnDetails("mCreatedAt", objectSchemaInfo);
            this.mUpdatedAtIndex = this.addColumnDetails("mUpdatedAt", objectSchemaInfo);
            this.mDeletedAtIndex = this.addColumnDetails("mDeletedAt", objectSchemaInfo);
            this.mCloudSyncAtIndex = this.addColumnDetails("mCloudSyncAt", objectSchemaInfo);
            this.mUploadedIndex = this.addColumnDetails("mUploaded", objectSchemaInfo);
            this.mContentsTypeIndex = this.addColumnDetails("mContentsType", objectSchemaInfo);
            this.mAttachmentsIndex = this.addColumnDetails("mAttachments", objectSchemaInfo);
        }

        /**
         * Clone constructor: super handles the base state with the requested mutability, then copy
         * fills in the per-property index fields from src so the clone addresses the same columns.
         */
        TemplateCategoryItemColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            this.copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            // Lets the library take a mutable or immutable clone without knowing the concrete
            // subclass; the work is done by the clone constructor above.
            return new TemplateCategoryItemColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final TemplateCategoryItemColumnInfo src = (TemplateCategoryItemColumnInfo) rawSrc;
            final TemplateCategoryItemColumnInfo dst = (TemplateCategoryItemColumnInfo) rawDst;
            dst.mIdIndex = src.mIdIndex;
            dst.mTypeIndex = src.mTypeIndex;
            dst.mCategoryIndex = src.mCategoryIndex;
            dst.mTitleIndex = src.mTitleIndex;
            dst.mContentsIndex = src.mContentsIndex;
            dst.mIsDeletedIndex = src.mIsDeletedIndex;
            dst.mTemplateIdIndex = src.mTemplateIdIndex;
            dst.mCreatedAtIndex = src.mCreatedAtIndex;
            dst.mUpdatedAtIndex = src.mUpdatedAtIndex;
            dst.mDeletedAtIndex = src.mDeletedAtIndex;
            dst.mCloudSyncAtIndex = src.mCloudSyncAtIndex;
            dst.mUploadedIndex = src.mUploadedIndex;
            dst.mContentsTypeIndex = src.mContentsTypeIndex;
            dst.mAttachmentsIndex = src.mAttachmentsIndex;
        }
    }

    /**
     * Column indexes for the realm this proxy belongs to; assigned only in
     * realm$injectObjectContext and read by every accessor.
     */
    private TemplateCategoryItemColumnInfo columnInfo;
    /**
     * Null until realm$injectObjectContext runs. It then carries the realm, the row, whether
     * construction-time defaults are accepted and which fields are excluded from those defaults.
     */
    private ProxyState<TemplateCategoryItem> proxyState;
    /**
     * Lazily created wrapper over the row's link list, kept so that repeated realmGet$mAttachments
     * calls return the same RealmList instance.
     */
    private RealmList<StoryAttachment> mAttachmentsRealmList;

    /**
     * Built once when the class loads; getExpectedObjectSchemaInfo hands out this single instance.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    private static final List<String> FIELD_NAMES;

    static {
        // Same order as the schema builder and the column info. The list is wrapped unmodifiable,
        // so callers of getFieldNames cannot add or remove names.
        FIELD_NAMES = Collections.unmodifiableList(new ArrayList<String>() {
            {
                add("mId");
                add("mType");
                add("mCategory");
                add("mTitle");
                add("mContents");
                add("mIsDeleted");
                add("mTemplateId");
                add("mCreatedAt");
                add("mUpdatedAt");
                add("mDeletedAt");
                add("mCloudSyncAt");
                add("mUploaded");
                add("mContentsType");
                add("mAttachments");
            }
        });
    }

    /**
     * By the time this body runs, proxyState must already be set up from the thread-local context,
     * which is why every caller in this class sets that context before calling new. Marking
     * construction finished moves the setters from their default-value branch to their normal
     * write branch.
     */
    TemplateCategoryItemRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // A proxy that already has state keeps it: a second call returns early instead of
        // rebinding the object to whatever row the context holds now.
        if (this.proxyState != null) {
            return;
        }
        // The context is per thread, so its values are only meaningful between the caller's set
        // and clear on the same thread.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (TemplateCategoryItemColumnInfo) context.getColumnInfo();
        proxyState = new ProxyState<TemplateCategoryItem>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Like every getter here, it first makes the realm check it can still be used from this
     * thread, then reads the cell straight from the row. mId is nullable in the schema, so null
     * can come back.
     */
    @SuppressWarnings("cast")
    public String realmGet$mId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mIdIndex);
    }

    @SuppressWarnings("cast")
    public int realmGet$mType() {
        // The INTEGER column is read as a long and narrowed to int. Values written through
        // realmSet$mType come from an int, so the narrowing returns them unchanged, for example 42
        // stays 42.
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.mTypeIndex);
    }

    @SuppressWarnings("cast")
    public String realmGet$mCategory() {
        proxyState.getRealm$realm().checkIfValid();
        // Nullable STRING column: a null cell comes back as null, not as an empty string.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mCategoryIndex);
    }

    @SuppressWarnings("cast")
    public String realmGet$mTitle() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mTitleIndex);
    }

    @SuppressWarnings("cast")
    public String realmGet$mContents() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mContentsIndex);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$mIsDeleted() {
        proxyState.getRealm$realm().checkIfValid();
        // mIsDeleted is declared required in the schema, so the cell always holds true or false
        // and no null check is needed.
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mIsDeletedIndex);
    }

    @SuppressWarnings("cast")
    public String realmGet$mTemplateId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mTemplateIdIndex);
    }

    @SuppressWarnings("cast")
    public Date realmGet$mCreatedAt() {
        proxyState.getRealm$realm().checkIfValid();
        // Nullable DATE column: the null test comes first so an empty cell maps to a null Date
        // rather than reading it as a date.
        if (proxyState.getRow$realm().isNull(columnInfo.mCreatedAtIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.mCreatedAtIndex);
    }

    @SuppressWarnings("cast")
    public Date realmGet$mUpdatedAt() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.mUpdatedAtIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.mUpdatedAtIndex);
    }

    @SuppressWarnings("cast")
    public Date realmGet$mDeletedAt() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.mDeletedAtIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.mDeletedAtIndex);
    }

    @SuppressWarnings("cast")
    public Date realmGet$mCloudSyncAt() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.mCloudSyncAtIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.mCloudSyncAtIndex);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$mUploaded() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mUploadedIndex);
    }

    @SuppressWarnings("cast")
    public String realmGet$mContentsType() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mContentsTypeIndex);
    }

    @SuppressWarnings("cast")
    public RealmList<StoryAttachment> realmGet$mAttachments() {
        proxyState.getRealm$realm().checkIfValid();
        // After the first call the cached wrapper is returned; the realm validity check above
        // still runs on every call.
        if (mAttachmentsRealmList != null) {
            return mAttachmentsRealmList;
        } else {
            // Fetches the native link list for this row's mAttachments column; the RealmList built
            // from it resolves elements as StoryAttachment objects in the same realm.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.mAttachmentsIndex);
            mAttachmentsRealmList = new RealmList<StoryAttachment>(StoryAttachment.class, osList, proxyState.getRealm$realm());
            return mAttachmentsRealmList;
        }
    }

    /**
     * The primary key is fixed when the row is created: createObjectInternal receives it as an
     * argument, so this setter never writes it.
     */
    public void realmSet$mId(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }
        // After construction, every call fails: first the realm check, then the RealmException,
        // whatever value is passed, including the current one.
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'mId' cannot be changed after object was created.");
    }

    /**
     * Two phases, as in every setter below. While under construction, a value is written only if
     * the context accepted defaults, and it goes through the Table as a default write. Afterwards,
     * the realm is checked and the row written directly.
     */
    public void realmSet$mType(int value) {
        if (proxyState.isUnderConstruction()) {
            // With defaults not accepted, values assigned by the model's own initializers are
            // dropped. copy, copyOrUpdate and the update path pass false, so their rows get values
            // only from explicit setter calls after construction.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // The trailing true marks this as a default-value write. The int is widened to long
            // for the 64-bit INTEGER column.
            row.getTable().setLong(columnInfo.mTypeIndex, row.getIndex(), (long) value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // Normal write after construction; the preceding check stops writes through a closed realm
        // or from another thread.
        proxyState.getRow$realm().setLong(columnInfo.mTypeIndex, (long) value);
    }

    public void realmSet$mCategory(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // The column is nullable, so null is stored as an explicit null cell rather than
            // rejected; other values are stored as given.
            if (value == null) {
                row.getTable().setNull(columnInfo.mCategoryIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mCategoryIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // Same null rule outside construction: setNull for null, setString otherwise.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mCategoryIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mCategoryIndex, value);
        }
    }

    public void realmSet$mTitle(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mTitleIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mTitleIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mTitleIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mTitleIndex, value);
        }
    }

    public void realmSet$mContents(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mContentsIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mContentsIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mContentsIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mContentsIndex, value);
        }
    }

    public void realmSet$mIsDeleted(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // Required BOOLEAN column; a primitive boolean cannot be null, so there is no null
            // branch.
            row.getTable().setBoolean(columnInfo.mIsDeletedIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mIsDeletedIndex, value);
    }

    public void realmSet$mTemplateId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mTemplateIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mTemplateIdIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mTemplateIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mTemplateIdIndex, value);
        }
    }

    public void realmSet$mCreatedAt(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // Dates follow the string pattern: null gives a null cell, anything else is stored
            // through setDate.
            if (value == null) {
                row.getTable().setNull(columnInfo.mCreatedAtIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.mCreatedAtIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mCreatedAtIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.mCreatedAtIndex, value);
        }
    }

    public void realmSet$mUpdatedAt(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mUpdatedAtIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.mUpdatedAtIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mUpdatedAtIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.mUpdatedAtIndex, value);
        }
    }

    public void realmSet$mDeletedAt(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mDeletedAtIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.mDeletedAtIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mDeletedAtIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.mDeletedAtIndex, value);
        }
    }

    public void realmSet$mCloudSyncAt(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mCloudSyncAtIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.mCloudSyncAtIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mCloudSyncAtIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.mCloudSyncAtIndex, value);
        }
    }

    public void realmSet$mUploaded(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // Same default-write pattern as mIsDeleted, for the second required boolean.
            row.getTable().setBoolean(columnInfo.mUploadedIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mUploadedIndex, value);
    }

    public void realmSet$mContentsType(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mContentsTypeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mContentsTypeIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mContentsTypeIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mContentsTypeIndex, value);
        }
    }

    /**
     * Replaces the whole attachment list with the elements of value. Passing null empties the
     * list. Passing the same number of elements overwrites positions in place instead of
     * rebuilding.
     */
    public void realmSet$mAttachments(RealmList<StoryAttachment> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // createOrUpdateUsingJsonObject puts mAttachments in the excluded set when its JSON
            // carries that key, so the model's default list is not written here and the JSON list
            // fills the column afterwards.
            if (proxyState.getExcludeFields$realm().contains("mAttachments")) {
                return;
            }
            // An unmanaged list is rebuilt before writing. Null and already managed items are kept
            // as they are, unmanaged items are copied into the realm with copyToRealm so each
            // element has a row to link to. There is no return here, so construction-time writes
            // then go through the same code as normal ones.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                RealmList<StoryAttachment> original = value;
                value = new RealmList<StoryAttachment>();
                for (StoryAttachment item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // From here on the construction and normal phases share one path that writes links by row
        // index.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.mAttachmentsIndex);
        // Example: with three links stored and a three-element value, each position is overwritten
        // through setRow. With three stored and two given, the else branch clears all three and
        // appends two.
        if (value != null && value.size() == osList.size()) {
            // Same length: replace the rows in place.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                StoryAttachment linkedObject = value.get(i);
                // Each element is checked by proxyState before the cast to RealmObjectProxy reads
                // its row index; elements that are not managed objects usable here cannot be
                // linked.
                proxyState.checkValidObject(linkedObject);
                osList.setRow((int) i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // The list is emptied before the null check, so a null value leaves an empty link list
            // rather than the old links.
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                StoryAttachment linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Declares the table layout this proxy expects: 14 is the number of property declarations
     * below, the final 0 reserves no other properties. The order matches FIELD_NAMES and the
     * column info.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("TemplateCategoryItem", 14, 0);
        // mId is a nullable, indexed string primary key, so one row may have a null key; every
        // lookup in this class handles that with findFirstNull.
        builder.addPersistedProperty("mId", RealmFieldType.STRING, Property.PRIMARY_KEY, Property.INDEXED, !Property.REQUIRED);
        // The REQUIRED columns are mType, mIsDeleted and mUploaded, which are exactly the fields
        // whose JSON readers throw when given null.
        builder.addPersistedProperty("mType", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED);
        builder.addPersistedProperty("mCategory", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("mTitle", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("mContents", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("mIsDeleted", RealmFieldType.BOOLEAN, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED);
        builder.addPersistedProperty("mTemplateId", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        // Of the four dates, mCreatedAt, mUpdatedAt and mDeletedAt are indexed; mCloudSyncAt is
        // not. All four are nullable.
        builder.addPersistedProperty("mCreatedAt", RealmFieldType.DATE, !Property.PRIMARY_KEY, Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("mUpdatedAt", RealmFieldType.DATE, !Property.PRIMARY_KEY, Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("mDeletedAt", RealmFieldType.DATE, !Property.PRIMARY_KEY, Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("mCloudSyncAt", RealmFieldType.DATE, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        builder.addPersistedProperty("mUploaded", RealmFieldType.BOOLEAN, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED);
        builder.addPersistedProperty("mContentsType", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED);
        // A list of links to rows of the StoryAttachment table, not a column of stored values.
        builder.addPersistedLinkProperty("mAttachments", RealmFieldType.LIST, "StoryAttachment");
        return builder.build();
    }

    /**
     * Returns the instance built once at class load, so every caller shares the same schema
     * object.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds fresh column indexes by looking up each property name in the given schema.
     */
    public static TemplateCategoryItemColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new TemplateCategoryItemColumnInfo(schemaInfo);
    }

    /**
     * Same string as the schema builder and the ColumnInfo lookup.
     */
    public static String getSimpleClassName() {
        return "TemplateCategoryItem";
    }

    /**
     * Returns the shared unmodifiable list of the 14 persisted names in schema order.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates or updates a managed object from a JSONObject. Keys that are absent leave a field as
     * it was, or at its default on a new row. Explicit nulls clear nullable fields and throw for
     * required ones. With update true, an existing row with the same mId is reused; otherwise a
     * new row is created and a duplicate key fails inside createObjectInternal.
     */
    public static TemplateCategoryItem createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Only mAttachments can be excluded, so a capacity of one suffices; excluding it keeps the
        // model's default list from being written before the JSON list.
        final List<String> excludeFields = new ArrayList<String>(1);
        if (json.has("mAttachments")) {
            excludeFields.add("mAttachments");
        }
        TemplateCategoryItem obj = null;
        if (update) {
            Table table = realm.getTable(TemplateCategoryItem.class);
            TemplateCategoryItemColumnInfo columnInfo = (TemplateCategoryItemColumnInfo) realm.getSchema().getColumnInfo(TemplateCategoryItem.class);
            long pkColumnIndex = columnInfo.mIdIndex;
            long rowIndex = Table.NO_MATCH;
            // org.json's isNull is also true when the key is absent, so an update with no mId key
            // looks for the row whose key is null.
            if (json.isNull("mId")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("mId"));
            }
            // When a row matches, the proxy is built inside a set/clear window of the thread-local
            // context, with defaults not accepted and nothing excluded. The finally clear keeps
            // this row from leaking into the next construction on the thread.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(TemplateCategoryItem.class), false, Collections.<String> emptyList());
                    obj = new io.realm.TemplateCategoryItemRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // No row was reused: update was false or no key matched. A new row needs the mId key to be
        // present; a null mId creates the row with a null primary key.
        if (obj == null) {
            if (json.has("mId")) {
                if (json.isNull("mId")) {
                    obj = (io.realm.TemplateCategoryItemRealmProxy) realm.createObjectInternal(TemplateCategoryItem.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.TemplateCategoryItemRealmProxy) realm.createObjectInternal(TemplateCategoryItem.class, json.getString("mId"), true, excludeFields);
                }
            } else {
                // Reached only when a new row is needed. An update that found an existing null-key
                // row never gets here even without the mId key.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'mId'.");
            }
        }
        // Required field: an explicit null throws. The key being absent leaves the current or
        // default value.
        if (json.has("mType")) {
            if (json.isNull("mType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mType' to null.");
            } else {
                ((TemplateCategoryItemRealmProxyInterface) obj).realmSet$mType((int) json.getInt("mType"));
            }
        }
        // Nullable string fields: explicit null clears the column, otherwise the string form of
        // the value is stored.
        if (json.has("mCategory")) {
            if (json.isNull("mCategory")) {
                ((TemplateCategoryItemRealmProxyInterface) obj).realmSet$mCategory(null);
            } else {
                ((TemplateCategoryItemRealmProxyInterface) obj).realmSet$mCategory((String) json.getString("mCategory"));
            }
        }
        if (json.has("mTitle")) {
            if (json.isNull("mTitle")) {
                ((TemplateCategoryItemRealmProxyInterface) obj).realmSet$mTitle(null);
            } else {
                ((TemplateCategoryItemRealmProxyInterface) obj).realmSet$mTitle((String) json.getString("mTitle"));
            }
        }
        if (json.has("mContents")) {
            if (json.isNull("mContents")) {
                ((TemplateCategoryItemRealmProxyInterface) obj).realmSet$mContents(null);
            } else {
                ((TemplateCategoryItemRealmProxyInterface) obj).realmSet$mContents((String) json.getString("mContents"));
            }
        }
        if (json.has("mIsDeleted")) {
            if (json.isNull("mIsDeleted")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mIsDeleted' to null.");
            } else {
                ((TemplateCategoryItemRealmProxyInterface) obj).realmSet$mIsDeleted((boolean) json.getBoolean("mIsDeleted"));
            }
        }
        if (json.has("mTemplateId")) {
            if (json.isNull("mTemplateId")) {
                ((TemplateCategoryItemRealmProxyInterface) obj).realmSet$mTemplateId(null);
            } else {
                ((TemplateCategoryItemRealmProxyInterface) obj).realmSet$mTemplateId((String) json.getString("mTemplateId"));
            }
        }
        // A string value is parsed by JsonUtils.stringToDate; any other value goes through getLong
        // as milliseconds, so 1000 becomes a Date 1000 ms after the epoch.
        if (json.has("mCreatedAt")) {
            if (json.isNull("mCreatedAt")) {
                ((TemplateCategoryItemRealmProxyInterface) obj).realmSet$mCreatedAt(null);
            } else {
                Object timestamp = json.get("mCreatedAt");
                if (timestamp instanceof String) {
                    ((TemplateCategoryItemRealmProxyInterface) obj).realmSet$mCreatedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((TemplateCategoryItemRealmProxyInterface) obj).realmSet$mCreatedAt(new Date(json.getLong("mCreatedAt")));
                }
            }
        }
        if (json.has("mUpdatedAt")) {
            if (json.isNull("mUpdatedAt")) {
                ((TemplateCategoryItemRealmProxyInterface) obj).realmSet$mUpdatedAt(null);
            } else {
                Object timestamp = json.get("mUpdatedAt");
                if (timestamp instanceof String) {
                    ((TemplateCategoryItemRealmProxyInterface) obj).realmSet$mUpdatedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((TemplateCategoryItemRealmProxyInterface) obj).realmSet$mUpdatedAt(new Date(json.getLong("mUpdatedAt")));
                }
            }
        }
        if (json.has("mDeletedAt")) {
            if (json.isNull("mDeletedAt")) {
                ((TemplateCategoryItemRealmProxyInterface) obj).realmSet$mDeletedAt(null);
            } else {
                Object timestamp = json.get("mDeletedAt");
                if (timestamp instanceof String) {
                    ((TemplateCategoryItemRealmProxyInterface) obj).realmSet$mDeletedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((TemplateCategoryItemRealmProxyInterface) obj).realmSet$mDeletedAt(new Date(json.getLong("mDeletedAt")));
                }
            }
        }
        if (json.has("mCloudSyncAt")) {
            if (json.isNull("mCloudSyncAt")) {
                ((TemplateCategoryItemRealmProxyInterface) obj).realmSet$mCloudSyncAt(null);
            } else {
                Object timestamp = json.get("mCloudSyncAt");
                if (timestamp instanceof String) {
                    ((TemplateCategoryItemRealmProxyInterface) obj).realmSet$mCloudSyncAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((TemplateCategoryItemRealmProxyInterface) obj).realmSet$mCloudSyncAt(new Date(json.getLong("mCloudSyncAt")));
                }
            }
        }
        if (json.has("mUploaded")) {
            if (json.isNull("mUploaded")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mUploaded' to null.");
            } else {
                ((TemplateCategoryItemRealmProxyInterface) obj).realmSet$mUploaded((boolean) json.getBoolean("mUploaded"));
            }
        }
        if (json.has("mContentsType")) {
            if (json.isNull("mContentsType")) {
                ((TemplateCategoryItemRealmProxyInterface) obj).realmSet$mContentsType(null);
            } else {
                ((TemplateCategoryItemRealmProxyInterface) obj).realmSet$mContentsType((String) json.getString("mContentsType"));
            }
        }
        // Null clears the list through the setter. An array first clears the existing links, then
        // appends one StoryAttachment per element, so an empty array leaves the list empty.
        if (json.has("mAttachments")) {
            if (json.isNull("mAttachments")) {
                ((TemplateCategoryItemRealmProxyInterface) obj).realmSet$mAttachments(null);
            } else {
                ((TemplateCategoryItemRealmProxyInterface) obj).realmGet$mAttachments().clear();
                JSONArray array = json.getJSONArray("mAttachments");
                for (int i = 0; i < array.length(); i++) {
                    // Each element is created or updated through the attachment proxy with the
                    // same update flag, so attachments follow the same reuse-or-create rule as
                    // this object.
                    StoryAttachment item = StoryAttachmentRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((TemplateCategoryItemRealmProxyInterface) obj).realmGet$mAttachments().add(item);
                }
            }
        }
        // When update found an existing row, this is that row's proxy; otherwise it is the newly
        // created object.
        return obj;
    }

    /**
     * Reads one JSON object from a stream into a new unmanaged TemplateCategoryItem, then copies
     * it into the realm. Unlike the JSONObject path this never updates an existing row, so the
     * final copy fails if the mId is already taken.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static TemplateCategoryItem createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Fields never mentioned in the stream keep the values the model's own constructor gives
        // them.
        TemplateCategoryItem obj = new TemplateCategoryItem();
        final TemplateCategoryItemRealmProxyInterface objProxy = (TemplateCategoryItemRealmProxyInterface) obj;
        reader.beginObject();
        // Set for any mId key, even a null one, so a null primary key counts as present.
        boolean foundPrimaryKey = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("mId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$mId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$mId(null);
                }
                foundPrimaryKey = true;
            } else if (name.equals("mType")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$mType((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    // The null token is consumed before the exception so the reader is not left on
                    // a half-read value.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mType' to null.");
                }
            } else if (name.equals("mCategory")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$mCategory((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$mCategory(null);
                }
            } else if (name.equals("mTitle")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$mTitle((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$mTitle(null);
                }
            } else if (name.equals("mContents")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$mContents((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$mContents(null);
                }
            } else if (name.equals("mIsDeleted")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$mIsDeleted((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mIsDeleted' to null.");
                }
            } else if (name.equals("mTemplateId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$mTemplateId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$mTemplateId(null);
                }
            } else if (name.equals("mCreatedAt")) {
                // Date tokens: NULL clears the field, NUMBER is read as milliseconds, anything
                // else as a string for stringToDate.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$mCreatedAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    // Numbers of 0 and above are stored; -1 and below make no setter call, so the
                    // field keeps its prior value. For example, 0 gives the epoch and -5 leaves
                    // the field unchanged.
                    if (timestamp > -1) {
                        objProxy.realmSet$mCreatedAt(new Date(timestamp));
                    }
                } else {
                    objProxy.realmSet$mCreatedAt(JsonUtils.stringToDate((String) reader.nextString()));
                }
            } else if (name.equals("mUpdatedAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$mUpdatedAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        objProxy.realmSet$mUpdatedAt(new Date(timestamp));
                    }
                } else {
                    objProxy.realmSet$mUpdatedAt(JsonUtils.stringToDate((String) reader.nextString()));
                }
            } else if (name.equals("mDeletedAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$mDeletedAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        objProxy.realmSet$mDeletedAt(new Date(timestamp));
                    }
                } else {
                    objProxy.realmSet$mDeletedAt(JsonUtils.stringToDate((String) reader.nextString()));
                }
            } else if (name.equals("mCloudSyncAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$mCloudSyncAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        objProxy.realmSet$mCloudSyncAt(new Date(timestamp));
                    }
                } else {
                    objProxy.realmSet$mCloudSyncAt(JsonUtils.stringToDate((String) reader.nextString()));
                }
            } else if (name.equals("mUploaded")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$mUploaded((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mUploaded' to null.");
                }
            } else if (name.equals("mContentsType")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$mContentsType((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$mContentsType(null);
                }
            } else if (name.equals("mAttachments")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$mAttachments(null);
                } else {
                    // A fresh unmanaged list is installed first so the realmGet$mAttachments calls
                    // in the loop return it to append to.
                    objProxy.realmSet$mAttachments(new RealmList<StoryAttachment>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each array element is read as a complete nested object by the attachment
                        // proxy, which leaves the reader at the next element or the array end.
                        StoryAttachment item = StoryAttachmentRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$mAttachments().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Unknown keys are skipped with their whole value, so extra JSON members do not
                // stop the parse.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after the whole object is consumed, so a missing key is reported after
        // reading to the closing brace.
        if (!foundPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'mId'.");
        }
        // The returned object is the managed copy; the unmanaged obj built above is not itself
        // attached to the realm.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed object for the given one. Objects already managed by a realm at the same
     * path are returned untouched. Objects seen earlier in this operation come from the cache.
     * Otherwise the row is either found by mId and updated, or newly created by copy.
     */
    public static TemplateCategoryItem copyOrUpdate(Realm realm, TemplateCategoryItem object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // A managed object from a realm on another thread is rejected before its path is
                // compared.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same path means the object already lives in this realm, so it is returned as is,
                // with no copy and no cache entry.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to the managed objects made for them, so shared or cyclic
        // references resolve to one managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (TemplateCategoryItem) cachedRealmObject;
        }
        TemplateCategoryItem realmObject = null;
        boolean canUpdate = update;
        // With update requested, the primary key read from the source decides between updating an
        // existing row and creating a new one.
        if (canUpdate) {
            Table table = realm.getTable(TemplateCategoryItem.class);
            long pkColumnIndex = ((TemplateCategoryItemColumnInfo) realm.getSchema().getColumnInfo(TemplateCategoryItem.class)).mIdIndex;
            String value = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mId();
            long rowIndex = Table.NO_MATCH;
            if (value == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, value);
            }
            if (rowIndex == Table.NO_MATCH) {
                // No row has this key, so the branch below falls back to copy, which creates a
                // row.
                canUpdate = false;
            } else {
                try {
                    // Defaults are not accepted, so the proxy's construction does not write the
                    // model's initial values over the stored row.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(TemplateCategoryItem.class), false, Collections.<String> emptyList());
                    realmObject = new io.realm.TemplateCategoryItemRealmProxy();
                    // Registered before update runs, so a reference back to this object within its
                    // attachments resolves to this proxy instead of recursing again.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }
        // canUpdate is true only if update was requested and a row was found; copy still receives
        // the original update flag to pass on to the attachments.
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a new row keyed by the source's mId and copies every field into it. The attachment
     * list is copied element by element, through the cache or copyOrUpdate.
     */
    public static TemplateCategoryItem copy(Realm realm, TemplateCategoryItem newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (TemplateCategoryItem) cachedRealmObject;
        }
        // The primary key goes in at creation because realmSet$mId cannot change it later.
        // Defaults are off, so only the setter calls below fill the row.
        TemplateCategoryItem realmObject = realm.createObjectInternal(TemplateCategoryItem.class, ((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mId(), false, Collections.<String> emptyList());
        // Cached before the fields and links are copied, so a cycle that leads back to newObject
        // reuses this object rather than creating a second row with the same key.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((TemplateCategoryItemRealmProxyInterface) realmObject).realmSet$mType(((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mType());
        ((TemplateCategoryItemRealmProxyInterface) realmObject).realmSet$mCategory(((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mCategory());
        ((TemplateCategoryItemRealmProxyInterface) realmObject).realmSet$mTitle(((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mTitle());
        ((TemplateCategoryItemRealmProxyInterface) realmObject).realmSet$mContents(((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mContents());
        ((TemplateCategoryItemRealmProxyInterface) realmObject).realmSet$mIsDeleted(((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mIsDeleted());
        ((TemplateCategoryItemRealmProxyInterface) realmObject).realmSet$mTemplateId(((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mTemplateId());
        ((TemplateCategoryItemRealmProxyInterface) realmObject).realmSet$mCreatedAt(((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mCreatedAt());
        ((TemplateCategoryItemRealmProxyInterface) realmObject).realmSet$mUpdatedAt(((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mUpdatedAt());
        ((TemplateCategoryItemRealmProxyInterface) realmObject).realmSet$mDeletedAt(((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mDeletedAt());
        ((TemplateCategoryItemRealmProxyInterface) realmObject).realmSet$mCloudSyncAt(((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mCloudSyncAt());
        ((TemplateCategoryItemRealmProxyInterface) realmObject).realmSet$mUploaded(((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mUploaded());
        ((TemplateCategoryItemRealmProxyInterface) realmObject).realmSet$mContentsType(((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mContentsType());
        // A null source list leaves the new row's link list empty; otherwise its managed list is
        // cleared and filled in source order.
        RealmList<StoryAttachment> listmAttachments = ((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mAttachments();
        if (listmAttachments != null) {
            RealmList<StoryAttachment> listmAttachmentsRealmList = ((TemplateCategoryItemRealmProxyInterface) realmObject).realmGet$mAttachments();
            listmAttachmentsRealmList.clear();
            for (int i = 0; i < listmAttachments.size(); i++) {
                StoryAttachment listmAttachmentsItem = listmAttachments.get(i);
                // Attachments already copied in this operation are linked to their existing
                // managed object instead of copied again.
                StoryAttachment cacheStoryAttachment = (StoryAttachment) cache.get(listmAttachmentsItem);
                if (cacheStoryAttachment != null) {
                    listmAttachmentsRealmList.add(cacheStoryAttachment);
                } else {
                    // Uncached attachments go through the attachment proxy's copyOrUpdate with the
                    // caller's update flag.
                    listmAttachmentsRealmList.add(StoryAttachmentRealmProxy.copyOrUpdate(realm, listmAttachmentsItem, update, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Writes the object straight into the table with native calls and returns its row index.
     * Managed proxies are not built for this object. A key that is already present throws.
     */
    public static long insert(Realm realm, TemplateCategoryItem object, Map<RealmModel, Long> cache) {
        // An object already managed by a realm at this path is not written; its current row index
        // is returned. Unlike the bulk variant, it is not added to the cache here.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(TemplateCategoryItem.class);
        // The native table pointer is fetched once and reused for every column write below.
        long tableNativePtr = table.getNativePtr();
        TemplateCategoryItemColumnInfo columnInfo = (TemplateCategoryItemColumnInfo) realm.getSchema().getColumnInfo(TemplateCategoryItem.class);
        long pkColumnIndex = columnInfo.mIdIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mId();
        // A null key searches for the null-key row, a string key for an exact match.
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
        }
        // Insert never overwrites: a missing key creates a row carrying that key, and a key that
        // is already present raises the duplicate-key exception.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Cached before the links are written, so an attachment graph that refers back to this
        // object finds its row index.
        cache.put(object, Long.valueOf(rowIndex));
        Table.nativeSetLong(tableNativePtr, columnInfo.mTypeIndex, rowIndex, ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mType(), false);
        // Nulls are skipped rather than written because the row was just created, so nullable
        // cells have had no value set yet.
        String realmGet$mCategory = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mCategory();
        if (realmGet$mCategory != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mCategoryIndex, rowIndex, realmGet$mCategory, false);
        }
        String realmGet$mTitle = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mTitle();
        if (realmGet$mTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mTitleIndex, rowIndex, realmGet$mTitle, false);
        }
        String realmGet$mContents = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mContents();
        if (realmGet$mContents != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mContentsIndex, rowIndex, realmGet$mContents, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mIsDeletedIndex, rowIndex, ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mIsDeleted(), false);
        String realmGet$mTemplateId = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mTemplateId();
        if (realmGet$mTemplateId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mTemplateIdIndex, rowIndex, realmGet$mTemplateId, false);
        }
        Date realmGet$mCreatedAt = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mCreatedAt();
        if (realmGet$mCreatedAt != null) {
            // Dates are stored as native timestamps from getTime, in milliseconds.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, realmGet$mCreatedAt.getTime(), false);
        }
        Date realmGet$mUpdatedAt = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mUpdatedAt();
        if (realmGet$mUpdatedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, realmGet$mUpdatedAt.getTime(), false);
        }
        Date realmGet$mDeletedAt = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mDeletedAt();
        if (realmGet$mDeletedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mDeletedAtIndex, rowIndex, realmGet$mDeletedAt.getTime(), false);
        }
        Date realmGet$mCloudSyncAt = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mCloudSyncAt();
        if (realmGet$mCloudSyncAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCloudSyncAtIndex, rowIndex, realmGet$mCloudSyncAt.getTime(), false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mUploadedIndex, rowIndex, ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mUploaded(), false);
        String realmGet$mContentsType = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mContentsType();
        if (realmGet$mContentsType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mContentsTypeIndex, rowIndex, realmGet$mContentsType, false);
        }
        // A null list leaves the new row's link list empty. Each element is linked by row index,
        // inserting it through the attachment proxy unless the cache already knows its row.
        RealmList<StoryAttachment> mAttachmentsList = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mAttachments();
        if (mAttachmentsList != null) {
            OsList osList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.mAttachmentsIndex);
            for (StoryAttachment mAttachmentsItem : mAttachmentsList) {
                // The cache holds Long row indexes here, not managed objects as in copy.
                Long cacheItemIndexmAttachments = (Long) cache.get(mAttachmentsItem);
                if (cacheItemIndexmAttachments == null) {
                    cacheItemIndexmAttachments = StoryAttachmentRealmProxy.insert(realm, mAttachmentsItem, cache);
                }
                // Attachments shared by several items resolve to one row index, so they are linked
                // to the same row rather than inserted twice.
                osList.addRow(cacheItemIndexmAttachments.longValue());
            }
        }
        return rowIndex;
    }

    /**
     * Bulk form of insert: the table, pointer and column info are looked up once for all objects.
     * The per-object steps are the same, and a duplicate key still throws.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(TemplateCategoryItem.class);
        long tableNativePtr = table.getNativePtr();
        TemplateCategoryItemColumnInfo columnInfo = (TemplateCategoryItemColumnInfo) realm.getSchema().getColumnInfo(TemplateCategoryItem.class);
        long pkColumnIndex = columnInfo.mIdIndex;
        TemplateCategoryItem object = null;
        while (objects.hasNext()) {
            object = (TemplateCategoryItem) objects.next();
            // Objects already in the cache, for example repeated in the iterator or inserted as
            // links earlier, are skipped entirely.
            if (!cache.containsKey(object)) {
                // A managed object from a realm at this path is recorded with its existing row
                // index and not rewritten.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, Long.valueOf(((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex()));
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mId();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, Long.valueOf(rowIndex));
                Table.nativeSetLong(tableNativePtr, columnInfo.mTypeIndex, rowIndex, ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mType(), false);
                String realmGet$mCategory = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mCategory();
                if (realmGet$mCategory != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mCategoryIndex, rowIndex, realmGet$mCategory, false);
                }
                String realmGet$mTitle = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mTitle();
                if (realmGet$mTitle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mTitleIndex, rowIndex, realmGet$mTitle, false);
                }
                String realmGet$mContents = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mContents();
                if (realmGet$mContents != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mContentsIndex, rowIndex, realmGet$mContents, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mIsDeletedIndex, rowIndex, ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mIsDeleted(), false);
                String realmGet$mTemplateId = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mTemplateId();
                if (realmGet$mTemplateId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mTemplateIdIndex, rowIndex, realmGet$mTemplateId, false);
                }
                Date realmGet$mCreatedAt = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mCreatedAt();
                if (realmGet$mCreatedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, realmGet$mCreatedAt.getTime(), false);
                }
                Date realmGet$mUpdatedAt = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mUpdatedAt();
                if (realmGet$mUpdatedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, realmGet$mUpdatedAt.getTime(), false);
                }
                Date realmGet$mDeletedAt = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mDeletedAt();
                if (realmGet$mDeletedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mDeletedAtIndex, rowIndex, realmGet$mDeletedAt.getTime(), false);
                }
                Date realmGet$mCloudSyncAt = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mCloudSyncAt();
                if (realmGet$mCloudSyncAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCloudSyncAtIndex, rowIndex, realmGet$mCloudSyncAt.getTime(), false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mUploadedIndex, rowIndex, ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mUploaded(), false);
                String realmGet$mContentsType = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mContentsType();
                if (realmGet$mContentsType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mContentsTypeIndex, rowIndex, realmGet$mContentsType, false);
                }
                RealmList<StoryAttachment> mAttachmentsList = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mAttachments();
                if (mAttachmentsList != null) {
                    OsList osList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.mAttachmentsIndex);
                    for (StoryAttachment mAttachmentsItem : mAttachmentsList) {
                        Long cacheItemIndexmAttachments = (Long) cache.get(mAttachmentsItem);
                        if (cacheItemIndexmAttachments == null) {
                            cacheItemIndexmAttachments = StoryAttachmentRealmProxy.insert(realm, mAttachmentsItem, cache);
                        }
                        osList.addRow(cacheItemIndexmAttachments.longValue());
                    }
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same key is overwritten instead of raising an
     * exception, and every column is written, nulls included.
     */
    public static long insertOrUpdate(Realm realm, TemplateCategoryItem object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(TemplateCategoryItem.class);
        long tableNativePtr = table.getNativePtr();
        TemplateCategoryItemColumnInfo columnInfo = (TemplateCategoryItemColumnInfo) realm.getSchema().getColumnInfo(TemplateCategoryItem.class);
        long pkColumnIndex = columnInfo.mIdIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mId();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
        }
        // Only a missing key creates a row; a match reuses the found row index.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, Long.valueOf(rowIndex));
        Table.nativeSetLong(tableNativePtr, columnInfo.mTypeIndex, rowIndex, ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mType(), false);
        String realmGet$mCategory = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mCategory();
        if (realmGet$mCategory != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mCategoryIndex, rowIndex, realmGet$mCategory, false);
        } else {
            // Nulls are written explicitly because a reused row may still hold an older value that
            // must be cleared.
            Table.nativeSetNull(tableNativePtr, columnInfo.mCategoryIndex, rowIndex, false);
        }
        String realmGet$mTitle = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mTitle();
        if (realmGet$mTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mTitleIndex, rowIndex, realmGet$mTitle, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mTitleIndex, rowIndex, false);
        }
        String realmGet$mContents = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mContents();
        if (realmGet$mContents != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mContentsIndex, rowIndex, realmGet$mContents, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mContentsIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mIsDeletedIndex, rowIndex, ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mIsDeleted(), false);
        String realmGet$mTemplateId = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mTemplateId();
        if (realmGet$mTemplateId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mTemplateIdIndex, rowIndex, realmGet$mTemplateId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mTemplateIdIndex, rowIndex, false);
        }
        Date realmGet$mCreatedAt = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mCreatedAt();
        if (realmGet$mCreatedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, realmGet$mCreatedAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, false);
        }
        Date realmGet$mUpdatedAt = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mUpdatedAt();
        if (realmGet$mUpdatedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, realmGet$mUpdatedAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, false);
        }
        Date realmGet$mDeletedAt = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mDeletedAt();
        if (realmGet$mDeletedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mDeletedAtIndex, rowIndex, realmGet$mDeletedAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mDeletedAtIndex, rowIndex, false);
        }
        Date realmGet$mCloudSyncAt = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mCloudSyncAt();
        if (realmGet$mCloudSyncAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCloudSyncAtIndex, rowIndex, realmGet$mCloudSyncAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mCloudSyncAtIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mUploadedIndex, rowIndex, ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mUploaded(), false);
        String realmGet$mContentsType = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mContentsType();
        if (realmGet$mContentsType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mContentsTypeIndex, rowIndex, realmGet$mContentsType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mContentsTypeIndex, rowIndex, false);
        }
        // The link list is replaced by the source list: the same length overwrites positions
        // through setRow; any other length, or a null list, clears the links first.
        OsList osList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.mAttachmentsIndex);
        RealmList<StoryAttachment> realmList = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mAttachments();
        if (realmList != null && realmList.size() == osList.size()) {
            int objects = realmList.size();
            for (int i = 0; i < objects; i++) {
                StoryAttachment linkedRealmModel = realmList.get(i);
                Long cacheIndex = (Long) cache.get(linkedRealmModel);
                if (cacheIndex == null) {
                    // Uncached attachments are inserted or updated through their own proxy, so a
                    // linked row with an existing key is overwritten rather than duplicated.
                    cacheIndex = StoryAttachmentRealmProxy.insertOrUpdate(realm, linkedRealmModel, cache);
                }
                osList.setRow((int) i, cacheIndex);
            }
        } else {
            osList.removeAll();
            // With a null source list the links stay cleared.
            if (realmList != null) {
                for (StoryAttachment linkedRealmModel : realmList) {
                    Long cacheIndex = (Long) cache.get(linkedRealmModel);
                    if (cacheIndex == null) {
                        cacheIndex = StoryAttachmentRealmProxy.insertOrUpdate(realm, linkedRealmModel, cache);
                    }
                    osList.addRow(cacheIndex);
                }
            }
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate, sharing the table lookups across all objects and skipping any
     * object already in the cache.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(TemplateCategoryItem.class);
        long tableNativePtr = table.getNativePtr();
        TemplateCategoryItemColumnInfo columnInfo = (TemplateCategoryItemColumnInfo) realm.getSchema().getColumnInfo(TemplateCategoryItem.class);
        long pkColumnIndex = columnInfo.mIdIndex;
        TemplateCategoryItem object = null;
        while (objects.hasNext()) {
            object = (TemplateCategoryItem) objects.next();
            if (!cache.containsKey(object)) {
                // Objects already managed by this realm are only recorded in the cache with their
                // row index.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, Long.valueOf(((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex()));
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mId();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
                }
                // A matching row is reused and overwritten, as in the single-object version.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, Long.valueOf(rowIndex));
                Table.nativeSetLong(tableNativePtr, columnInfo.mTypeIndex, rowIndex, ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mType(), false);
                String realmGet$mCategory = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mCategory();
                if (realmGet$mCategory != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mCategoryIndex, rowIndex, realmGet$mCategory, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mCategoryIndex, rowIndex, false);
                }
                String realmGet$mTitle = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mTitle();
                if (realmGet$mTitle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mTitleIndex, rowIndex, realmGet$mTitle, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mTitleIndex, rowIndex, false);
                }
                String realmGet$mContents = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mContents();
                if (realmGet$mContents != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mContentsIndex, rowIndex, realmGet$mContents, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mContentsIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mIsDeletedIndex, rowIndex, ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mIsDeleted(), false);
                String realmGet$mTemplateId = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mTemplateId();
                if (realmGet$mTemplateId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mTemplateIdIndex, rowIndex, realmGet$mTemplateId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mTemplateIdIndex, rowIndex, false);
                }
                Date realmGet$mCreatedAt = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mCreatedAt();
                if (realmGet$mCreatedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, realmGet$mCreatedAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, false);
                }
                Date realmGet$mUpdatedAt = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mUpdatedAt();
                if (realmGet$mUpdatedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, realmGet$mUpdatedAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, false);
                }
                Date realmGet$mDeletedAt = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mDeletedAt();
                if (realmGet$mDeletedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mDeletedAtIndex, rowIndex, realmGet$mDeletedAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mDeletedAtIndex, rowIndex, false);
                }
                Date realmGet$mCloudSyncAt = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mCloudSyncAt();
                if (realmGet$mCloudSyncAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCloudSyncAtIndex, rowIndex, realmGet$mCloudSyncAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mCloudSyncAtIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mUploadedIndex, rowIndex, ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mUploaded(), false);
                String realmGet$mContentsType = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mContentsType();
                if (realmGet$mContentsType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mContentsTypeIndex, rowIndex, realmGet$mContentsType, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mContentsTypeIndex, rowIndex, false);
                }
                OsList osList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.mAttachmentsIndex);
                RealmList<StoryAttachment> realmList = ((TemplateCategoryItemRealmProxyInterface) object).realmGet$mAttachments();
                // Same list rule as the single-object version: equal length overwrites in place,
                // otherwise clear and append.
                if (realmList != null && realmList.size() == osList.size()) {
                    int objectsCount = realmList.size();
                    for (int i = 0; i < objectsCount; i++) {
                        StoryAttachment linkedRealmModel = realmList.get(i);
                        Long cacheIndex = (Long) cache.get(linkedRealmModel);
                        if (cacheIndex == null) {
                            cacheIndex = StoryAttachmentRealmProxy.insertOrUpdate(realm, linkedRealmModel, cache);
                        }
                        osList.setRow((int) i, cacheIndex);
                    }
                } else {
                    osList.removeAll();
                    if (realmList != null) {
                        for (StoryAttachment linkedRealmModel : realmList) {
                            Long cacheIndex = (Long) cache.get(linkedRealmModel);
                            if (cacheIndex == null) {
                                cacheIndex = StoryAttachmentRealmProxy.insertOrUpdate(realm, linkedRealmModel, cache);
                            }
                            osList.addRow(cacheIndex);
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies a managed object into a plain unmanaged TemplateCategoryItem, following attachment
     * links at most maxDepth levels deep. The cache maps each source to its copy and the
     * shallowest depth at which it was filled.
     */
    public static TemplateCategoryItem createDetachedCopy(TemplateCategoryItem realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Past the depth limit, or for a null source, there is nothing to copy and null is
        // returned.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        TemplateCategoryItem unmanagedObject;
        if (cachedObject != null) {
            // A copy filled at this depth or shallower is reused. Example: a copy filled at depth
            // 2 and reached again at depth 1 is refilled in place, so links one level deeper get
            // copied, and minDepth becomes 1.
            if (currentDepth >= cachedObject.minDepth) {
                return (TemplateCategoryItem) cachedObject.object;
            }
            unmanagedObject = (TemplateCategoryItem) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            // New copies are cached before any field is read, so a link that leads back to this
            // object returns the cached copy instead of looping.
            unmanagedObject = new TemplateCategoryItem();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        TemplateCategoryItemRealmProxyInterface unmanagedCopy = (TemplateCategoryItemRealmProxyInterface) unmanagedObject;
        TemplateCategoryItemRealmProxyInterface realmSource = (TemplateCategoryItemRealmProxyInterface) realmObject;
        // Every scalar field is copied, including mId, since the unmanaged object carries no row
        // to keep the key.
        unmanagedCopy.realmSet$mId(realmSource.realmGet$mId());
        unmanagedCopy.realmSet$mType(realmSource.realmGet$mType());
        unmanagedCopy.realmSet$mCategory(realmSource.realmGet$mCategory());
        unmanagedCopy.realmSet$mTitle(realmSource.realmGet$mTitle());
        unmanagedCopy.realmSet$mContents(realmSource.realmGet$mContents());
        unmanagedCopy.realmSet$mIsDeleted(realmSource.realmGet$mIsDeleted());
        unmanagedCopy.realmSet$mTemplateId(realmSource.realmGet$mTemplateId());
        unmanagedCopy.realmSet$mCreatedAt(realmSource.realmGet$mCreatedAt());
        unmanagedCopy.realmSet$mUpdatedAt(realmSource.realmGet$mUpdatedAt());
        unmanagedCopy.realmSet$mDeletedAt(realmSource.realmGet$mDeletedAt());
        unmanagedCopy.realmSet$mCloudSyncAt(realmSource.realmGet$mCloudSyncAt());
        unmanagedCopy.realmSet$mUploaded(realmSource.realmGet$mUploaded());
        unmanagedCopy.realmSet$mContentsType(realmSource.realmGet$mContentsType());
        // Deep copy of mAttachments
        if (currentDepth == maxDepth) {
            // At the depth limit the list is set to null rather than an empty list. For example,
            // maxDepth 0 gives a copy of the top object with mAttachments null.
            unmanagedCopy.realmSet$mAttachments(null);
        } else {
            RealmList<StoryAttachment> managedmAttachmentsList = realmSource.realmGet$mAttachments();
            RealmList<StoryAttachment> unmanagedmAttachmentsList = new RealmList<StoryAttachment>();
            // The empty list is installed before it is filled, so the copy is already complete as
            // seen by any cycle reached during the loop.
            unmanagedCopy.realmSet$mAttachments(unmanagedmAttachmentsList);
            int nextDepth = currentDepth + 1;
            int size = managedmAttachmentsList.size();
            for (int i = 0; i < size; i++) {
                // Each attachment is copied one level deeper with the same cache and limit; the
                // attachment proxy decides what it returns for its own depth.
                StoryAttachment item = StoryAttachmentRealmProxy.createDetachedCopy(managedmAttachmentsList.get(i), nextDepth, maxDepth, cache);
                unmanagedmAttachmentsList.add(item);
            }
        }
        return unmanagedObject;
    }

    /**
     * Overwrites every field of a managed realmObject with the values from newObject, leaving the
     * primary key alone, and rewrites the attachment list. Nested attachments go through
     * copyOrUpdate with update always true.
     */
    static TemplateCategoryItem update(Realm realm, TemplateCategoryItem realmObject, TemplateCategoryItem newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((TemplateCategoryItemRealmProxyInterface) realmObject).realmSet$mType(((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mType());
        ((TemplateCategoryItemRealmProxyInterface) realmObject).realmSet$mCategory(((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mCategory());
        ((TemplateCategoryItemRealmProxyInterface) realmObject).realmSet$mTitle(((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mTitle());
        ((TemplateCategoryItemRealmProxyInterface) realmObject).realmSet$mContents(((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mContents());
        ((TemplateCategoryItemRealmProxyInterface) realmObject).realmSet$mIsDeleted(((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mIsDeleted());
        ((TemplateCategoryItemRealmProxyInterface) realmObject).realmSet$mTemplateId(((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mTemplateId());
        ((TemplateCategoryItemRealmProxyInterface) realmObject).realmSet$mCreatedAt(((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mCreatedAt());
        ((TemplateCategoryItemRealmProxyInterface) realmObject).realmSet$mUpdatedAt(((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mUpdatedAt());
        ((TemplateCategoryItemRealmProxyInterface) realmObject).realmSet$mDeletedAt(((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mDeletedAt());
        ((TemplateCategoryItemRealmProxyInterface) realmObject).realmSet$mCloudSyncAt(((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mCloudSyncAt());
        ((TemplateCategoryItemRealmProxyInterface) realmObject).realmSet$mUploaded(((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mUploaded());
        ((TemplateCategoryItemRealmProxyInterface) realmObject).realmSet$mContentsType(((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mContentsType());
        // The managed list is non-null, but the source list may be null.
        RealmList<StoryAttachment> mAttachmentsList = ((TemplateCategoryItemRealmProxyInterface) newObject).realmGet$mAttachments();
        RealmList<StoryAttachment> mAttachmentsRealmList = ((TemplateCategoryItemRealmProxyInterface) realmObject).realmGet$mAttachments();
        // Example: two stored attachments and a two-element source set positions 0 and 1; with
        // three elements in the source, the list is cleared and all three are appended.
        if (mAttachmentsList != null && mAttachmentsList.size() == mAttachmentsRealmList.size()) {
            // Same length: replace the elements in place.
            int objects = mAttachmentsList.size();
            for (int i = 0; i < objects; i++) {
                StoryAttachment linkedRealmModel = mAttachmentsList.get(i);
                StoryAttachment cachemAttachments = (StoryAttachment) cache.get(linkedRealmModel);
                if (cachemAttachments != null) {
                    // A cached attachment is reused so the same source object never yields two
                    // managed rows in one operation.
                    mAttachmentsRealmList.set(i, cachemAttachments);
                } else {
                    // Uncached attachments are updated in place when their key exists and created
                    // otherwise.
                    mAttachmentsRealmList.set(i, StoryAttachmentRealmProxy.copyOrUpdate(realm, linkedRealmModel, true, cache));
                }
            }
        } else {
            // Cleared before the null check, so a null source list leaves the managed object with
            // no attachments.
            mAttachmentsRealmList.clear();
            if (mAttachmentsList == null) {
                return realmObject;
            }
            for (int i = 0; i < mAttachmentsList.size(); i++) {
                StoryAttachment linkedRealmModel = mAttachmentsList.get(i);
                StoryAttachment cachemAttachments = (StoryAttachment) cache.get(linkedRealmModel);
                if (cachemAttachments != null) {
                    mAttachmentsRealmList.add(cachemAttachments);
                } else {
                    mAttachmentsRealmList.add(StoryAttachmentRealmProxy.copyOrUpdate(realm, linkedRealmModel, true, cache));
                }
            }
        }
        return realmObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Two proxies are equal when they have the same class, realm path, table name and row index.
     * Equality follows the stored row, not the field values, so two separate proxies over one row
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TemplateCategoryItemRealmProxy aTemplateCategoryItem = (TemplateCategoryItemRealmProxy)o;

        final String path = proxyState.getRealm$realm().getPath();
        final String otherPath = aTemplateCategoryItem.proxyState.getRealm$realm().getPath();

        // Null-tolerant comparison: two null paths count as equal, and only one null means
        // unequal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) {
            return false;
        }

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aTemplateCategoryItem.proxyState.getRow$realm().getTable().getName();

        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) {
            return false;
        }

        // Compared last, once realm and table match, because a row index means something only
        // within one table.
        if (proxyState.getRow$realm().getIndex() != aTemplateCategoryItem.proxyState.getRow$realm().getIndex()) {
            return false;
        }

        return true;
    }

    /**
     * Combines the same three values that equals compares, so equal proxies hash alike. Example:
     * null path and table name with row index 5 gives 17, then 527, then 16337, then 506447 + 5 =
     * 506452.
     */
    @Override
    public int hashCode() {
        final String realmName = proxyState.getRealm$realm().getPath();
        final String tableName = proxyState.getRow$realm().getTable().getName();
        final long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the upper 32 bits of the row index into the lower ones before the int cast, so
        // large indexes do not drop their high bits; for 5 the fold leaves 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }
}
