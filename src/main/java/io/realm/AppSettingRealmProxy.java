/*
 * Backs the AppSetting model with a database row: its accessors read and write that row through a
 * ProxyState, and its static helpers describe the schema, copy objects into a Realm, make detached
 * copies, read JSON and bulk-insert rows. Column positions are resolved once per schema into
 * AppSettingColumnInfo and shared by the accessors and the insert helpers. Three fields link to
 * ContactSync, CallPopup and CallRecord rows, and those are handled by calling the matching
 * helpers of their own proxy classes with one shared identity cache, so an object reached twice
 * maps to one row. The accessors need realm$injectObjectContext to have run first, since it fills
 * proxyState and columnInfo.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import io.android.textory.model.setting.AppSetting;
import io.android.textory.model.setting.CallPopup;
import io.android.textory.model.setting.CallRecord;
import io.android.textory.model.setting.ContactSync;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A managed AppSetting: every realmGet$/realmSet$ override below goes to the bound row instead of
 * the superclass fields, so the same calls work on managed proxies and on plain unmanaged
 * AppSetting objects.
 */
public class AppSettingRealmProxy extends AppSetting
    implements RealmObjectProxy, AppSettingRealmProxyInterface {

    /**
     * Holds the column index of each of the seven persisted fields for one schema; accessors and
     * insert helpers read indexes from here rather than looking columns up by name on every
     * access.
     */
    static final class AppSettingColumnInfo extends ColumnInfo {
        /**
         * Each index below is filled by addColumnDetails from the schema, so it is only meaningful
         * for the table that schema describes.
         */
        long mContactSyncIndex;
        long mCallPopupIndex;
        long mCallRecordIndex;
        long mUpdatedAtIndex;
        long mSyncedAtIndex;
        long mEventVersionIndex;
        /**
         * Index of the mStorySaveTermIndex column; the doubled suffix comes from appending "Index"
         * to that field name.
         */
        long mStorySaveTermIndexIndex;

        /**
         * Resolves all seven columns by name in the AppSetting object schema; super(7) sizes the
         * base for exactly these seven, so adding a persisted field means adding both a field here
         * and a line below.
         */
        AppSettingColumnInfo(OsSchemaInfo schemaInfo) {
            super(7);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("AppSetting");
            this.mContactSyncIndex = addColumnDetails("mContactSync", objectSchemaInfo);
            this.mCallPopupIndex = addColumnDetails("mCallPopup", objectSchemaInfo);
            this.mCallRecordIndex = addColumnDetails("mCallRecord", objectSchemaInfo);
            this.mUpdatedAtIndex = addColumnDetails("mUpdatedAt", objectSchemaInfo);
            this.mSyncedAtIndex = addColumnDetails("mSyncedAt", objectSchemaInfo);
            this.mEventVersionIndex = addColumnDetails("mEventVersion", objectSchemaInfo);
            this.mStorySaveTermIndexIndex = addColumnDetails("mStorySaveTermIndex", objectSchemaInfo);
        }

        /**
         * Copy constructor: the base copies its shared details and the local copy step then
         * transfers the seven indexes, giving an independent instance that may be marked
         * immutable.
         */
        AppSettingColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Lets the base class clone this info without knowing the concrete type.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new AppSettingColumnInfo(this, mutable);
        }

        /**
         * Both arguments are cast to AppSettingColumnInfo, so passing info for another model type
         * fails with ClassCastException.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final AppSettingColumnInfo src = (AppSettingColumnInfo) rawSrc;
            final AppSettingColumnInfo dst = (AppSettingColumnInfo) rawDst;
            dst.mContactSyncIndex = src.mContactSyncIndex;
            dst.mCallPopupIndex = src.mCallPopupIndex;
            dst.mCallRecordIndex = src.mCallRecordIndex;
            dst.mUpdatedAtIndex = src.mUpdatedAtIndex;
            dst.mSyncedAtIndex = src.mSyncedAtIndex;
            dst.mEventVersionIndex = src.mEventVersionIndex;
            dst.mStorySaveTermIndexIndex = src.mStorySaveTermIndexIndex;
        }
    }

    /**
     * Built once at class load and returned by getExpectedObjectSchemaInfo; it describes the table
     * layout the code expects to find.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The builder is told to expect 7 persisted properties and 0 computed ones, matching the
        // seven add calls that follow.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("AppSetting", 7, 0);
        // Link columns store a reference to a row in the named table, so the three linked types
        // must also be in the schema.
        builder.addPersistedLinkProperty("mContactSync", RealmFieldType.OBJECT, "ContactSync");
        builder.addPersistedLinkProperty("mCallPopup", RealmFieldType.OBJECT, "CallPopup");
        builder.addPersistedLinkProperty("mCallRecord", RealmFieldType.OBJECT, "CallRecord");
        // The last flag is the required flag: false here keeps both date columns nullable, which
        // is why their setters accept null.
        builder.addPersistedProperty("mUpdatedAt", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("mSyncedAt", RealmFieldType.DATE, false, false, false);
        // The integer columns are marked required, so null is rejected for them; the JSON readers
        // below throw rather than store a null.
        builder.addPersistedProperty("mEventVersion", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("mStorySaveTermIndex", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    /**
     * Field names in declaration order, exposed through getFieldNames; wrapped as unmodifiable so
     * callers cannot change the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> field_names = new ArrayList<String>(7);
        field_names.add("mContactSync");
        field_names.add("mCallPopup");
        field_names.add("mCallRecord");
        field_names.add("mUpdatedAt");
        field_names.add("mSyncedAt");
        field_names.add("mEventVersion");
        field_names.add("mStorySaveTermIndex");
        FIELD_NAMES = Collections.unmodifiableList(field_names);
    }

    /**
     * Set only in realm$injectObjectContext; the accessors dereference it without a null check.
     */
    private AppSettingColumnInfo columnInfo;
    /**
     * Holds the Realm, row, default-value flag and excluded fields for this proxy; null until
     * realm$injectObjectContext runs.
     */
    private ProxyState<AppSetting> proxyState;

    /**
     * The body dereferences proxyState, which no field initializer sets, so
     * realm$injectObjectContext (the only shown method assigning it) must already have run;
     * marking construction finished switches the setters from default-value mode to normal writes.
     */
    AppSettingRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to the row described by the thread's current object context, reading that
     * context just once.
     */
    @Override
    public void realm$injectObjectContext() {
        // Returns early on repeat calls so a second injection cannot replace the row or column
        // info already bound.
        if (this.proxyState != null) {
            return;
        }
        // The context is a per-thread slot filled by whoever creates the proxy; its column info
        // must be AppSettingColumnInfo or the cast fails.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (AppSettingColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<AppSetting>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Returns the linked ContactSync as a managed object, or null when the link column is empty.
     */
    @SuppressWarnings("cast")
    public ContactSync realmGet$mContactSync() {
        // Fails if the Realm has been closed or is used from another thread, before any row is
        // touched.
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.mContactSyncIndex)) {
            return null;
        }
        // Materialises the target row as a proxy; false and the empty list mean no default values
        // and no excluded fields for that lookup.
        return proxyState.getRealm$realm().get(ContactSync.class, proxyState.getRow$realm().getLink(columnInfo.mContactSyncIndex), false, Collections.<String>emptyList());
    }

    /**
     * Two modes: during construction it stores a default value, afterwards a normal link write
     * inside a transaction.
     */
    public void realmSet$mContactSync(ContactSync value) {
        // While the object is still being built, a field write only counts as a default value and
        // is applied or dropped by the rules below.
        if (proxyState.isUnderConstruction()) {
            // When the creator refused default values, whatever the model's own initialisation
            // assigns is discarded.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Fields the caller will set explicitly (see createOrUpdateUsingJsonObject) are listed
            // here, so their defaults are skipped instead of being written and then overwritten.
            if (proxyState.getExcludeFields$realm().contains("mContactSync")) {
                return;
            }
            // A link can only point to a row in the same Realm, so an unmanaged default value is
            // first copied in to get a row.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.mContactSyncIndex);
            } else {
                proxyState.checkValidObject(value);
                // The trailing true flags the write as a default value; the target's row index is
                // taken from its proxy state.
                row.getTable().setLink(columnInfo.mContactSyncIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        // After construction, writes check the Realm is open and on this thread before changing
        // the row.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.mContactSyncIndex);
        } else {
            // Rejects objects that are unmanaged or belong to a different Realm, since their row
            // index would mean nothing here.
            proxyState.checkValidObject(value);
            proxyState.getRow$realm().setLink(columnInfo.mContactSyncIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Same null-link handling and lookup as the ContactSync getter, against the mCallPopup column.
     */
    @SuppressWarnings("cast")
    public CallPopup realmGet$mCallPopup() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.mCallPopupIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(CallPopup.class, proxyState.getRow$realm().getLink(columnInfo.mCallPopupIndex), false, Collections.<String>emptyList());
    }

    /**
     * Follows the same construction-time and normal-write rules as realmSet$mContactSync, for the
     * mCallPopup column.
     */
    public void realmSet$mCallPopup(CallPopup value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("mCallPopup")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.mCallPopupIndex);
            } else {
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.mCallPopupIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.mCallPopupIndex);
        } else {
            proxyState.checkValidObject(value);
            proxyState.getRow$realm().setLink(columnInfo.mCallPopupIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Same null-link handling and lookup as the ContactSync getter, against the mCallRecord
     * column.
     */
    @SuppressWarnings("cast")
    public CallRecord realmGet$mCallRecord() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.mCallRecordIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(CallRecord.class, proxyState.getRow$realm().getLink(columnInfo.mCallRecordIndex), false, Collections.<String>emptyList());
    }

    /**
     * Follows the same construction-time and normal-write rules as realmSet$mContactSync, for the
     * mCallRecord column.
     */
    public void realmSet$mCallRecord(CallRecord value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("mCallRecord")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.mCallRecordIndex);
            } else {
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.mCallRecordIndex, row.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.mCallRecordIndex);
        } else {
            proxyState.checkValidObject(value);
            proxyState.getRow$realm().setLink(columnInfo.mCallRecordIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * The null check comes first because the column is nullable; getDate is only called when a
     * value is stored.
     */
    public Date realmGet$mUpdatedAt() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.mUpdatedAtIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.mUpdatedAtIndex);
    }

    /**
     * Date columns take default values without an excluded-field check, unlike the link setters
     * above.
     */
    public void realmSet$mUpdatedAt(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                // The true flag marks this null as a default value written during construction.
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

    /**
     * Same nullable read as realmGet$mUpdatedAt, against the mSyncedAt column.
     */
    public Date realmGet$mSyncedAt() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.mSyncedAtIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.mSyncedAtIndex);
    }

    /**
     * Same default-value and normal-write handling as realmSet$mUpdatedAt, for the mSyncedAt
     * column.
     */
    public void realmSet$mSyncedAt(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mSyncedAtIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.mSyncedAtIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mSyncedAtIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.mSyncedAtIndex, value);
        }
    }

    /**
     * The column holds a 64-bit integer, and the cast keeps its low 32 bits; values written
     * through the int setter always fit.
     */
    public int realmGet$mEventVersion() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.mEventVersionIndex);
    }

    /**
     * The int is widened to long for storage; there is no null case because the column is
     * required.
     */
    public void realmSet$mEventVersion(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.mEventVersionIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.mEventVersionIndex, value);
    }

    /**
     * Same 64-to-32-bit read as realmGet$mEventVersion, against the mStorySaveTermIndex column.
     */
    public int realmGet$mStorySaveTermIndex() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.mStorySaveTermIndexIndex);
    }

    /**
     * Same default-value and normal-write handling as realmSet$mEventVersion, for the
     * mStorySaveTermIndex column.
     */
    public void realmSet$mStorySaveTermIndex(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.mStorySaveTermIndexIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.mStorySaveTermIndexIndex, value);
    }

    /**
     * Returns the schema built once at class load, so every call gets the same instance.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Creates a fresh column mapping for the given schema; called per schema, not per object.
     */
    public static AppSettingColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new AppSettingColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "AppSetting";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Exposes the proxy state so other helpers can reach this object's Realm and row.
     */
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Two proxies are equal when they point at the same row: same Realm file path, same table name
     * and same row index, whatever the field values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;

        Class otherClass = o.getClass();
        // Requires the exact proxy class, so a plain AppSetting with identical values is never
        // equal to a proxy.
        if (AppSettingRealmProxy.class != otherClass) return false;

        AppSettingRealmProxy objA = this;
        AppSettingRealmProxy objB = (AppSettingRealmProxy)o;

        String path1 = objA.proxyState.getRealm$realm().getPath();
        String path2 = objB.proxyState.getRealm$realm().getPath();
        // Null-safe comparison: two null paths count as equal, and null against non-null does not.
        if (path1 != null ? !path1.equals(path2) : path2 != null) return false;

        String tableName1 = objA.proxyState.getRow$realm().getTable().getName();
        String tableName2 = objB.proxyState.getRow$realm().getTable().getName();
        if (tableName1 != null ? !tableName1.equals(tableName2) : tableName2 != null) return false;

        // With path and table matching, the row index alone decides identity.
        if (objA.proxyState.getRow$realm().getIndex() != objB.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * Combines path, table name and row index in the usual 17/31 scheme so equal proxies hash
     * alike; with index 5 the last term adds (int)(5 ^ (5 >>> 32)) = 5.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long index = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XOR-ing its high and low halves.
        result = 31 * result + (int) (index ^ (index >>> 32));
        return result;
    }

    /**
     * Prints the stored values; for a detached or deleted row it returns a fixed marker instead of
     * reading the row.
     */
    @Override
    public String toString() {
        // Checked first because every getter below would fail on an invalid object.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("AppSetting = proxy[");
        {
            stringBuilder.append("{mContactSync:");
            // Links are shown by type name only, so a ContactSync that links back cannot cause
            // endless recursion; an empty link prints null.
            stringBuilder.append(realmGet$mContactSync() != null ? "ContactSync" : "null");
            stringBuilder.append("}");
        }
        stringBuilder.append(",");
        {
            stringBuilder.append("{mCallPopup:");
            stringBuilder.append(realmGet$mCallPopup() != null ? "CallPopup" : "null");
            stringBuilder.append("}");
        }
        stringBuilder.append(",");
        {
            stringBuilder.append("{mCallRecord:");
            stringBuilder.append(realmGet$mCallRecord() != null ? "CallRecord" : "null");
            stringBuilder.append("}");
        }
        stringBuilder.append(",");
        {
            stringBuilder.append("{mUpdatedAt:");
            // The getter is called twice, once for the null test and once for the value; a
            // non-null Date is appended through its own toString.
            stringBuilder.append(realmGet$mUpdatedAt() != null ? realmGet$mUpdatedAt() : "null");
            stringBuilder.append("}");
        }
        stringBuilder.append(",");
        {
            stringBuilder.append("{mSyncedAt:");
            stringBuilder.append(realmGet$mSyncedAt() != null ? realmGet$mSyncedAt() : "null");
            stringBuilder.append("}");
        }
        stringBuilder.append(",");
        {
            stringBuilder.append("{mEventVersion:");
            // Int fields are always present, so no null branch is needed.
            stringBuilder.append(realmGet$mEventVersion());
            stringBuilder.append("}");
        }
        stringBuilder.append(",");
        {
            stringBuilder.append("{mStorySaveTermIndex:");
            stringBuilder.append(realmGet$mStorySaveTermIndex());
            stringBuilder.append("}");
        }
        // Example result with nothing set: AppSetting =
        // proxy[{mContactSync:null},{mCallPopup:null},...,{mEventVersion:0},{mStorySaveTermIndex:0}].
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Creates a new managed row and copies every field from newObject into it; linked objects are
     * copied through their own proxies sharing the same cache.
     */
    public static AppSetting copy(Realm realm, AppSetting newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // If this source object was already copied during this call tree, the existing copy is
        // returned and no second row is made.
        RealmObjectProxy realmObjectProxy = cache.get(newObject);
        if (realmObjectProxy != null) {
            return (AppSetting) realmObjectProxy;
        }

        // false means no default values are applied, so the fields set below are the only values
        // written.
        AppSetting realmObject = realm.createObjectInternal(AppSetting.class, false, Collections.<String>emptyList());
        // Registered before the links are followed, so a cycle that leads back to newObject finds
        // this copy in the cache rather than recursing forever.
        cache.put(newObject, (RealmObjectProxy) realmObject);

        // mContactSync : remote link
        ContactSync contactSyncObj = newObject.realmGet$mContactSync();
        if (contactSyncObj == null) {
            realmObject.realmSet$mContactSync(null);
        } else {
            // A linked object already copied in this pass is reused so shared references stay
            // shared in the Realm.
            ContactSync cacheContactSync = (ContactSync) cache.get(contactSyncObj);
            if (cacheContactSync != null) {
                realmObject.realmSet$mContactSync(cacheContactSync);
            } else {
                // Otherwise the linked object is copied or reused by its own proxy class, which
                // adds it to the same cache.
                realmObject.realmSet$mContactSync(ContactSyncRealmProxy.copyOrUpdate(realm, contactSyncObj, update, cache));
            }
        }

        // mCallPopup : remote link
        CallPopup callPopupObj = newObject.realmGet$mCallPopup();
        if (callPopupObj == null) {
            realmObject.realmSet$mCallPopup(null);
        } else {
            CallPopup cacheCallPopup = (CallPopup) cache.get(callPopupObj);
            if (cacheCallPopup != null) {
                realmObject.realmSet$mCallPopup(cacheCallPopup);
            } else {
                realmObject.realmSet$mCallPopup(CallPopupRealmProxy.copyOrUpdate(realm, callPopupObj, update, cache));
            }
        }

        // mCallRecord : remote link
        CallRecord callRecordObj = newObject.realmGet$mCallRecord();
        if (callRecordObj == null) {
            realmObject.realmSet$mCallRecord(null);
        } else {
            CallRecord cacheCallRecord = (CallRecord) cache.get(callRecordObj);
            if (cacheCallRecord != null) {
                realmObject.realmSet$mCallRecord(cacheCallRecord);
            } else {
                realmObject.realmSet$mCallRecord(CallRecordRealmProxy.copyOrUpdate(realm, callRecordObj, update, cache));
            }
        }
        // Plain fields are copied as values; a null date stays null and ints keep their value.
        realmObject.realmSet$mUpdatedAt(newObject.realmGet$mUpdatedAt());
        realmObject.realmSet$mSyncedAt(newObject.realmGet$mSyncedAt());
        realmObject.realmSet$mEventVersion(newObject.realmGet$mEventVersion());
        realmObject.realmSet$mStorySaveTermIndex(newObject.realmGet$mStorySaveTermIndex());
        return realmObject;
    }

    /**
     * Returns the object unchanged if it is already managed by this same Realm file; otherwise
     * copies it in through copy.
     */
    public static AppSetting copyOrUpdate(Realm realm, AppSetting object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = realmObjectProxy.realmGet$proxyState().getRealm$realm();
                // A managed object from a Realm on another thread cannot be read here, so it is
                // rejected before any access.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm instance.");
                }
                // Same file and same thread means the object is already stored here, so nothing is
                // copied.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext realmObjectContext = BaseRealm.objectContext.get();
        // A source already copied earlier in this pass returns that copy.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (AppSetting) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Builds an unmanaged copy that holds values instead of reading a row, following links only
     * down to maxDepth; the cache maps each source to its copy and the depth it was made at.
     */
    public static AppSetting createDetachedCopy(AppSetting realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Beyond maxDepth a link becomes null; with maxDepth 0 the top object keeps its dates and
        // ints but all three links are null, since they are built at depth 1.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        AppSetting unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new AppSetting();
            // Records the depth so a later visit can tell whether this copy was cut off earlier
            // than it needs to be.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Met again at the same or greater depth, the existing copy already reaches at
                // least as deep.
                return (AppSetting)cachedObject.object;
            }
            unmanagedObject = (AppSetting)cachedObject.object;
            // Met at a shallower depth: the existing copy is refilled below with one more level of
            // links available, keeping object identity.
            cachedObject.minDepth = currentDepth;
        }
        // mContactSync
        unmanagedObject.realmSet$mContactSync(ContactSyncRealmProxy.createDetachedCopy(realmObject.realmGet$mContactSync(), currentDepth + 1, maxDepth, cache));

        // mCallPopup
        unmanagedObject.realmSet$mCallPopup(CallPopupRealmProxy.createDetachedCopy(realmObject.realmGet$mCallPopup(), currentDepth + 1, maxDepth, cache));

        // mCallRecord
        unmanagedObject.realmSet$mCallRecord(CallRecordRealmProxy.createDetachedCopy(realmObject.realmGet$mCallRecord(), currentDepth + 1, maxDepth, cache));

        // mUpdatedAt
        unmanagedObject.realmSet$mUpdatedAt(realmObject.realmGet$mUpdatedAt());

        // mSyncedAt
        unmanagedObject.realmSet$mSyncedAt(realmObject.realmGet$mSyncedAt());

        // mEventVersion
        unmanagedObject.realmSet$mEventVersion(realmObject.realmGet$mEventVersion());

        // mStorySaveTermIndex
        unmanagedObject.realmSet$mStorySaveTermIndex(realmObject.realmGet$mStorySaveTermIndex());

        // Links are copied recursively with depth + 1 and plain fields by value, so the result no
        // longer depends on the Realm.
        return unmanagedObject;
    }

    /**
     * Streams one JSON object into an unmanaged AppSetting and then stores it with copyToRealm;
     * keys may come in any order and unknown keys are skipped.
     */
    @TargetApi(11)
    public static AppSetting createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Built unmanaged first so the setters just set fields, and the object is stored in one
        // step at the end.
        final AppSetting obj = new AppSetting();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("mContactSync")) {
                // An explicit JSON null clears the link; the null token must still be consumed so
                // the reader advances.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$mContactSync(null);
                } else {
                    // A nested object is read by the linked class's own stream reader and attached
                    // unmanaged; copyToRealm later stores it too.
                    ContactSync mContactSyncObj = ContactSyncRealmProxy.createUsingJsonStream(realm, reader);
                    obj.realmSet$mContactSync(mContactSyncObj);
                }
            } else if (name.equals("mCallPopup")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$mCallPopup(null);
                } else {
                    CallPopup mCallPopupObj = CallPopupRealmProxy.createUsingJsonStream(realm, reader);
                    obj.realmSet$mCallPopup(mCallPopupObj);
                }
            } else if (name.equals("mCallRecord")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$mCallRecord(null);
                } else {
                    CallRecord mCallRecordObj = CallRecordRealmProxy.createUsingJsonStream(realm, reader);
                    obj.realmSet$mCallRecord(mCallRecordObj);
                }
            } else if (name.equals("mUpdatedAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$mUpdatedAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    // Negative numbers leave the field unset: -5 stores nothing and the date keeps
                    // its previous value, while 0 is stored as the epoch.
                    if (timestamp > -1) {
                        obj.realmSet$mUpdatedAt(new Date(timestamp));
                    }
                } else {
                    // Any other token is read as a string and parsed by JsonUtils.stringToDate.
                    obj.realmSet$mUpdatedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("mSyncedAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$mSyncedAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        obj.realmSet$mSyncedAt(new Date(timestamp));
                    }
                } else {
                    obj.realmSet$mSyncedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("mEventVersion")) {
                // The null token is consumed first, then the field is rejected because required
                // int columns cannot hold null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mEventVersion' to null.");
                } else {
                    // nextInt fails on a number that is not an int value, such as 1.5 or one above
                    // 2147483647.
                    obj.realmSet$mEventVersion((int) reader.nextInt());
                }
            } else if (name.equals("mStorySaveTermIndex")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mStorySaveTermIndex' to null.");
                } else {
                    obj.realmSet$mStorySaveTermIndex((int) reader.nextInt());
                }
            } else {
                // Unknown keys have their whole value skipped, including nested objects and
                // arrays.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Returns the stored copy, not obj; the unmanaged object used for parsing is left behind.
        return realm.copyToRealm(obj);
    }

    /**
     * Creates a new managed row with default values and then overwrites it with every key present
     * in json; absent keys keep defaults, and update is only passed on to the linked objects.
     */
    public static AppSetting createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Link fields present in the JSON are excluded from default values, so the link setters
        // skip them during construction and the JSON values are the only ones written.
        final List<String> excludeFields = new ArrayList<String>(3);
        if (json.has("mContactSync")) {
            excludeFields.add("mContactSync");
        }
        if (json.has("mCallPopup")) {
            excludeFields.add("mCallPopup");
        }
        if (json.has("mCallRecord")) {
            excludeFields.add("mCallRecord");
        }
        // true allows default values, except for the excluded link fields listed above.
        AppSetting obj = realm.createObjectInternal(AppSetting.class, true, excludeFields);

        // Each branch runs only when the key exists; a present key holding JSON null clears the
        // field.
        if (json.has("mContactSync")) {
            if (json.isNull("mContactSync")) {
                obj.realmSet$mContactSync(null);
            } else {
                // The nested JSON object is turned into a managed linked object by its own proxy
                // class before linking it.
                ContactSync mContactSyncObj = ContactSyncRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("mContactSync"), update);
                obj.realmSet$mContactSync(mContactSyncObj);
            }
        }
        if (json.has("mCallPopup")) {
            if (json.isNull("mCallPopup")) {
                obj.realmSet$mCallPopup(null);
            } else {
                CallPopup mCallPopupObj = CallPopupRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("mCallPopup"), update);
                obj.realmSet$mCallPopup(mCallPopupObj);
            }
        }
        if (json.has("mCallRecord")) {
            if (json.isNull("mCallRecord")) {
                obj.realmSet$mCallRecord(null);
            } else {
                CallRecord mCallRecordObj = CallRecordRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("mCallRecord"), update);
                obj.realmSet$mCallRecord(mCallRecordObj);
            }
        }
        if (json.has("mUpdatedAt")) {
            if (json.isNull("mUpdatedAt")) {
                obj.realmSet$mUpdatedAt(null);
            } else {
                // A string is parsed as a date text; any other value is read with getLong as epoch
                // milliseconds, with no check for negative values unlike the stream reader.
                Object timestamp = json.get("mUpdatedAt");
                if (timestamp instanceof String) {
                    obj.realmSet$mUpdatedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    obj.realmSet$mUpdatedAt(new Date(json.getLong("mUpdatedAt")));
                }
            }
        }
        if (json.has("mSyncedAt")) {
            if (json.isNull("mSyncedAt")) {
                obj.realmSet$mSyncedAt(null);
            } else {
                Object timestamp = json.get("mSyncedAt");
                if (timestamp instanceof String) {
                    obj.realmSet$mSyncedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    obj.realmSet$mSyncedAt(new Date(json.getLong("mSyncedAt")));
                }
            }
        }
        // A JSON null for a required int field throws after the row has been created, so the
        // caller's transaction decides whether that row stays.
        if (json.has("mEventVersion")) {
            if (json.isNull("mEventVersion")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mEventVersion' to null.");
            } else {
                // getInt also accepts numeric strings and throws JSONException for values it
                // cannot convert.
                obj.realmSet$mEventVersion((int) json.getInt("mEventVersion"));
            }
        }
        if (json.has("mStorySaveTermIndex")) {
            if (json.isNull("mStorySaveTermIndex")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mStorySaveTermIndex' to null.");
            } else {
                obj.realmSet$mStorySaveTermIndex((int) json.getInt("mStorySaveTermIndex"));
            }
        }
        // Returns the managed object with defaults in place for every key that was absent.
        return obj;
    }

    /**
     * Writes one object's fields straight to the table without building a managed proxy, returns
     * its row index, and records every inserted object in cache.
     */
    public static long insert(Realm realm, AppSetting object, Map<RealmModel, Long> cache) {
        // An object already managed by this Realm file is not inserted again; its existing row
        // index is returned.
        if (object instanceof RealmObjectProxy
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {

            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(AppSetting.class);
        long tableNativePtr = table.getNativePtr();
        AppSettingColumnInfo columnInfo = (AppSettingColumnInfo) realm.getSchema().getColumnInfo(AppSetting.class);
        // A new empty row is created first so its index can go into cache before any link is
        // followed.
        long rowIndex = OsObject.createRow(table);
        // Putting the index in cache before the links lets a linked object that points back here
        // reuse this row instead of inserting it again.
        cache.put(object, rowIndex);

        // mContactSync
        ContactSync mContactSyncObj = object.realmGet$mContactSync();
        // An empty link is skipped, so the new row keeps its default empty link.
        if (mContactSyncObj != null) {
            Long cacheMContactSync = cache.get(mContactSyncObj);
            if (cacheMContactSync == null) {
                // An uncached linked object is inserted recursively and returns its row index; a
                // cached one reuses the row made earlier in this pass.
                cacheMContactSync = ContactSyncRealmProxy.insert(realm, mContactSyncObj, cache);
            }
            // The last argument false means the write is not a default value.
            Table.nativeSetLink(tableNativePtr, columnInfo.mContactSyncIndex, rowIndex, cacheMContactSync, false);
        }

        // mCallPopup
        CallPopup mCallPopupObj = object.realmGet$mCallPopup();
        if (mCallPopupObj != null) {
            Long cacheMCallPopup = cache.get(mCallPopupObj);
            if (cacheMCallPopup == null) {
                cacheMCallPopup = CallPopupRealmProxy.insert(realm, mCallPopupObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.mCallPopupIndex, rowIndex, cacheMCallPopup, false);
        }

        // mCallRecord
        CallRecord mCallRecordObj = object.realmGet$mCallRecord();
        if (mCallRecordObj != null) {
            Long cacheMCallRecord = cache.get(mCallRecordObj);
            if (cacheMCallRecord == null) {
                cacheMCallRecord = CallRecordRealmProxy.insert(realm, mCallRecordObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.mCallRecordIndex, rowIndex, cacheMCallRecord, false);
        }
        // Dates are stored as epoch milliseconds from getTime; a null date is skipped and the
        // column keeps its default.
        Date realmGet$mUpdatedAt = object.realmGet$mUpdatedAt();
        if (realmGet$mUpdatedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, realmGet$mUpdatedAt.getTime(), false);
        }
        Date realmGet$mSyncedAt = object.realmGet$mSyncedAt();
        if (realmGet$mSyncedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mSyncedAtIndex, rowIndex, realmGet$mSyncedAt.getTime(), false);
        }
        // Int fields are always written, since they have no null value to skip.
        Table.nativeSetLong(tableNativePtr, columnInfo.mEventVersionIndex, rowIndex, object.realmGet$mEventVersion(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.mStorySaveTermIndexIndex, rowIndex, object.realmGet$mStorySaveTermIndex(), false);
        return rowIndex;
    }

    /**
     * Inserts many objects with one table lookup and one column mapping for the whole batch;
     * objects already in cache are skipped, so duplicates in the iterator become one row.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(AppSetting.class);
        long tableNativePtr = table.getNativePtr();
        AppSettingColumnInfo columnInfo = (AppSettingColumnInfo) realm.getSchema().getColumnInfo(AppSetting.class);
        AppSetting object = null;
        while (objects.hasNext()) {
            object = (AppSetting) objects.next();
            // Already inserted or recorded in this pass, possibly as another object's link.
            if(!cache.containsKey(object)) {
                // A managed object from this Realm file is recorded with its current row index and
                // not copied.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);

                // mContactSync
                ContactSync mContactSyncObj = ((AppSettingRealmProxyInterface) object).realmGet$mContactSync();
                if (mContactSyncObj != null) {
                    Long cacheMContactSync = cache.get(mContactSyncObj);
                    if (cacheMContactSync == null) {
                        cacheMContactSync = ContactSyncRealmProxy.insert(realm, mContactSyncObj, cache);
                    }
                    // Links go through Table.setLink here, while the scalar fields use the native
                    // static setters with the pointer read once above.
                    table.setLink(columnInfo.mContactSyncIndex, rowIndex, cacheMContactSync, false);
                }

                // mCallPopup
                CallPopup mCallPopupObj = ((AppSettingRealmProxyInterface) object).realmGet$mCallPopup();
                if (mCallPopupObj != null) {
                    Long cacheMCallPopup = cache.get(mCallPopupObj);
                    if (cacheMCallPopup == null) {
                        cacheMCallPopup = CallPopupRealmProxy.insert(realm, mCallPopupObj, cache);
                    }
                    table.setLink(columnInfo.mCallPopupIndex, rowIndex, cacheMCallPopup, false);
                }

                // mCallRecord
                CallRecord mCallRecordObj = ((AppSettingRealmProxyInterface) object).realmGet$mCallRecord();
                if (mCallRecordObj != null) {
                    Long cacheMCallRecord = cache.get(mCallRecordObj);
                    if (cacheMCallRecord == null) {
                        cacheMCallRecord = CallRecordRealmProxy.insert(realm, mCallRecordObj, cache);
                    }
                    table.setLink(columnInfo.mCallRecordIndex, rowIndex, cacheMCallRecord, false);
                }
                Date realmGet$mUpdatedAt = ((AppSettingRealmProxyInterface) object).realmGet$mUpdatedAt();
                if (realmGet$mUpdatedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, realmGet$mUpdatedAt.getTime(), false);
                }
                Date realmGet$mSyncedAt = ((AppSettingRealmProxyInterface) object).realmGet$mSyncedAt();
                if (realmGet$mSyncedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mSyncedAtIndex, rowIndex, realmGet$mSyncedAt.getTime(), false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.mEventVersionIndex, rowIndex, ((AppSettingRealmProxyInterface) object).realmGet$mEventVersion(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.mStorySaveTermIndexIndex, rowIndex, ((AppSettingRealmProxyInterface) object).realmGet$mStorySaveTermIndex(), false);
            }
        }
    }

    /**
     * Like insert for a single object, but nested links use insertOrUpdate and every empty link or
     * null date is written explicitly, so no default survives in the new row.
     */
    public static long insertOrUpdate(Realm realm, AppSetting object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {

            // An object already managed by this Realm file returns its row index without writing
            // anything.
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(AppSetting.class);
        long tableNativePtr = table.getNativePtr();
        AppSettingColumnInfo columnInfo = (AppSettingColumnInfo) realm.getSchema().getColumnInfo(AppSetting.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);

        // mContactSync
        ContactSync mContactSyncObj = object.realmGet$mContactSync();
        if (mContactSyncObj != null) {
            Long cacheMContactSync = cache.get(mContactSyncObj);
            if (cacheMContactSync == null) {
                cacheMContactSync = ContactSyncRealmProxy.insertOrUpdate(realm, mContactSyncObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.mContactSyncIndex, rowIndex, cacheMContactSync, false);
        } else {
            // A null link is cleared explicitly rather than left at the row's default.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.mContactSyncIndex, rowIndex);
        }

        // mCallPopup
        CallPopup mCallPopupObj = object.realmGet$mCallPopup();
        if (mCallPopupObj != null) {
            Long cacheMCallPopup = cache.get(mCallPopupObj);
            if (cacheMCallPopup == null) {
                cacheMCallPopup = CallPopupRealmProxy.insertOrUpdate(realm, mCallPopupObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.mCallPopupIndex, rowIndex, cacheMCallPopup, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.mCallPopupIndex, rowIndex);
        }

        // mCallRecord
        CallRecord mCallRecordObj = object.realmGet$mCallRecord();
        if (mCallRecordObj != null) {
            Long cacheMCallRecord = cache.get(mCallRecordObj);
            if (cacheMCallRecord == null) {
                cacheMCallRecord = CallRecordRealmProxy.insertOrUpdate(realm, mCallRecordObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.mCallRecordIndex, rowIndex, cacheMCallRecord, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.mCallRecordIndex, rowIndex);
        }
        Date realmGet$mUpdatedAt = object.realmGet$mUpdatedAt();
        if (realmGet$mUpdatedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, realmGet$mUpdatedAt.getTime(), false);
        } else {
            // A null date is written as an explicit null instead of being skipped as insert does.
            Table.nativeSetNull(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, false);
        }
        Date realmGet$mSyncedAt = object.realmGet$mSyncedAt();
        if (realmGet$mSyncedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mSyncedAtIndex, rowIndex, realmGet$mSyncedAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mSyncedAtIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.mEventVersionIndex, rowIndex, object.realmGet$mEventVersion(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.mStorySaveTermIndexIndex, rowIndex, object.realmGet$mStorySaveTermIndex(), false);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate: same skip rules as the batch insert, but links recurse through
     * insertOrUpdate and null links and dates are written explicitly.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(AppSetting.class);
        long tableNativePtr = table.getNativePtr();
        AppSettingColumnInfo columnInfo = (AppSettingColumnInfo) realm.getSchema().getColumnInfo(AppSetting.class);
        AppSetting object = null;
        while (objects.hasNext()) {
            object = (AppSetting) objects.next();
            // Objects already in cache, from earlier in this batch or reached as a link, are
            // skipped.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // The row index goes into cache right after the row is created, so links that
                // point back to this object reuse it.
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);

                // mContactSync
                ContactSync mContactSyncObj = ((AppSettingRealmProxyInterface) object).realmGet$mContactSync();
                if (mContactSyncObj != null) {
                    Long cacheMContactSync = cache.get(mContactSyncObj);
                    if (cacheMContactSync == null) {
                        cacheMContactSync = ContactSyncRealmProxy.insertOrUpdate(realm, mContactSyncObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.mContactSyncIndex, rowIndex, cacheMContactSync, false);
                } else {
                    // Clears the link explicitly when the object has none.
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.mContactSyncIndex, rowIndex);
                }

                // mCallPopup
                CallPopup mCallPopupObj = ((AppSettingRealmProxyInterface) object).realmGet$mCallPopup();
                if (mCallPopupObj != null) {
                    Long cacheMCallPopup = cache.get(mCallPopupObj);
                    if (cacheMCallPopup == null) {
                        cacheMCallPopup = CallPopupRealmProxy.insertOrUpdate(realm, mCallPopupObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.mCallPopupIndex, rowIndex, cacheMCallPopup, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.mCallPopupIndex, rowIndex);
                }

                // mCallRecord
                CallRecord mCallRecordObj = ((AppSettingRealmProxyInterface) object).realmGet$mCallRecord();
                if (mCallRecordObj != null) {
                    Long cacheMCallRecord = cache.get(mCallRecordObj);
                    if (cacheMCallRecord == null) {
                        cacheMCallRecord = CallRecordRealmProxy.insertOrUpdate(realm, mCallRecordObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.mCallRecordIndex, rowIndex, cacheMCallRecord, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.mCallRecordIndex, rowIndex);
                }
                Date realmGet$mUpdatedAt = ((AppSettingRealmProxyInterface) object).realmGet$mUpdatedAt();
                if (realmGet$mUpdatedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, realmGet$mUpdatedAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, false);
                }
                Date realmGet$mSyncedAt = ((AppSettingRealmProxyInterface) object).realmGet$mSyncedAt();
                if (realmGet$mSyncedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mSyncedAtIndex, rowIndex, realmGet$mSyncedAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mSyncedAtIndex, rowIndex, false);
                }
                // Ints are written unconditionally, as in the single-object version.
                Table.nativeSetLong(tableNativePtr, columnInfo.mEventVersionIndex, rowIndex, ((AppSettingRealmProxyInterface) object).realmGet$mEventVersion(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.mStorySaveTermIndexIndex, rowIndex, ((AppSettingRealmProxyInterface) object).realmGet$mStorySaveTermIndex(), false);
            }
        }
    }
}
