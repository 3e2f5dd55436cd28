/*
 * Backs OrderCategoryItem with a Realm table row: each accessor reads or writes one column of the
 * row held in proxyState, at a column index that OrderCategoryItemColumnInfo looks up by field
 * name in the schema. The static helpers move data into that table from a JSONObject, a streamed
 * JsonReader or another instance (copyOrUpdate, copy, update, insert, insertOrUpdate), and
 * createDetachedCopy moves data back out to plain objects. Where this file wraps an existing row,
 * it fills the shared BaseRealm object context, calls the constructor, and clears the context in a
 * finally block, and realm$injectObjectContext takes proxyState and columnInfo from that context.
 * The primary key mId is fixed once a row exists, so update paths find rows by it and never
 * rewrite it.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import io.android.textory.model.order.OrderCategoryItem;
import io.realm.exceptions.RealmException;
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
 * Instances are managed objects: every getter and setter goes to the table row, not to the fields
 * inherited from OrderCategoryItem. Static methods take the Realm and a cache as arguments and
 * share no mutable state.
 */
public class OrderCategoryItemRealmProxy extends OrderCategoryItem
        implements RealmObjectProxy, OrderCategoryItemRealmProxyInterface {

    /**
     * Maps each of the nine persisted fields to its column index in the current schema. Accessors
     * read columns only through these indexes, so a field added to the schema needs a new index
     * field here, a lookup in the first constructor and a line in copy(src, dst).
     */
    static final class OrderCategoryItemColumnInfo extends ColumnInfo {
        /**
         * Set once by addColumnDetails in the schema constructor, or copied from another instance.
         * Read by every mId accessor and by each primary key lookup.
         */
        long mIdIndex;
        long mCategoryIdIndex;
        long mCategoryNameIndex;
        long mIsDeletedIndex;
        long mCreatedAtIndex;
        long mUpdatedAtIndex;
        long mDeletedAtIndex;
        long mCloudSyncAtIndex;
        long mUploadedIndex;

        OrderCategoryItemColumnInfo(OsSchemaInfo schemaInfo) {
            // The 9 passed to the superclass matches the nine addColumnDetails calls below.
            super(9);
            // Column indexes are looked up by persisted field name, so each name must match the
            // names used in createExpectedObjectSchemaInfo and FIELD_NAMES.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("OrderCategoryItem");
            this.mIdIndex = addColumnDetails("mId", objectSchemaInfo);
            this.mCategoryIdIndex = addColumnDetails("mCategoryId", objectSchemaInfo);
            this.mCategoryNameIndex = addColumnDetails("mCategoryName", objectSchemaInfo);
            this.mIsDeletedIndex = addColumnDetails("mIsDeleted", objectSchemaInfo);
            this.mCreatedAtIndex = addColumnDetails("mCreatedAt", objectSchemaInfo);
            this.mUpdatedAtIndex = addColumnDetails("mUpdatedAt", objectSchemaInfo);
            this.mDeletedAtIndex = addColumnDetails("mDeletedAt", objectSchemaInfo);
            this.mCloudSyncAtIndex = addColumnDetails("mCloudSyncAt", objectSchemaInfo);
            this.mUploadedIndex = addColumnDetails("mUploaded", objectSchemaInfo);
        }

        /**
         * Copy constructor used by copy(boolean). The superclass copies its own state with the
         * mutable flag, and copy(src, this) then fills the nine index fields.
         */
        OrderCategoryItemColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Returns a separate holder, so a mutable copy can have its indexes changed without
         * affecting this instance.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new OrderCategoryItemColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final OrderCategoryItemColumnInfo src = (OrderCategoryItemColumnInfo) rawSrc;
            final OrderCategoryItemColumnInfo dst = (OrderCategoryItemColumnInfo) rawDst;
            dst.mIdIndex = src.mIdIndex;
            dst.mCategoryIdIndex = src.mCategoryIdIndex;
            dst.mCategoryNameIndex = src.mCategoryNameIndex;
            dst.mIsDeletedIndex = src.mIsDeletedIndex;
            dst.mCreatedAtIndex = src.mCreatedAtIndex;
            dst.mUpdatedAtIndex = src.mUpdatedAtIndex;
            dst.mDeletedAtIndex = src.mDeletedAtIndex;
            dst.mCloudSyncAtIndex = src.mCloudSyncAtIndex;
            dst.mUploadedIndex = src.mUploadedIndex;
        }
    }

    /**
     * Built once when the class loads. It does not read FIELD_NAMES, so it can be declared before
     * the static block that fills that list.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    private static final List<String> FIELD_NAMES;
    static {
        // Names are added in the same order as the properties in createExpectedObjectSchemaInfo.
        // The list is wrapped as unmodifiable because getFieldNames returns this same instance to
        // every caller.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("mId");
        fieldNames.add("mCategoryId");
        fieldNames.add("mCategoryName");
        fieldNames.add("mIsDeleted");
        fieldNames.add("mCreatedAt");
        fieldNames.add("mUpdatedAt");
        fieldNames.add("mDeletedAt");
        fieldNames.add("mCloudSyncAt");
        fieldNames.add("mUploaded");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Assigned only in realm$injectObjectContext and never replaced, so every accessor uses the
     * indexes that were in the context when this proxy was built.
     */
    private OrderCategoryItemColumnInfo columnInfo;
    /**
     * Holds the Realm and Row for this proxy. It stays null until realm$injectObjectContext runs,
     * and every accessor, hashCode and equals dereference it.
     */
    private ProxyState<OrderCategoryItem> proxyState;

    /**
     * The body dereferences proxyState, so realm$injectObjectContext must already have run while
     * the superclass was being built. The field has no initializer, so a value set at that point
     * is kept. After this call isUnderConstruction is false and setters write through the normal
     * Row path.
     */
    OrderCategoryItemRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Makes injection idempotent: a second call keeps the first Realm, row and column indexes
        // and does not reread a context that may have changed.
        if (this.proxyState != null) {
            return;
        }

        // Reads the context that the caller filled with objectContext.set(...) just before
        // constructing, as in copyOrUpdate and createOrUpdateUsingJsonObject. Calling this without
        // that set gives a proxy bound to whatever the context then holds.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (OrderCategoryItemColumnInfo) context.getColumnInfo();

        // All four values are copied out of the shared context here. Callers clear the context
        // right after construction, so the proxy must not keep a reference to it.
        this.proxyState = new ProxyState<OrderCategoryItem>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public String realmGet$mId() {
        // Each getter checks the Realm first and then reads the column at the index resolved for
        // the current schema.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.mIdIndex);
    }

    @Override
    public void realmSet$mId(String value) {
        // Construction-time writes to the key are dropped, because the row already carries its key
        // from whoever created it.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Outside construction the validity check runs first, so a Realm that fails that check
        // raises its own error before the primary key exception. Any other call always ends in the
        // RealmException below, whatever the value, even one equal to the current key.
        proxyState.getRealm$realm().checkIfValid();
        // Primary key fields are not allowed to be changed once set.
        throw new RealmException("Primary key field 'mId' cannot be changed after object was created.");
    }

    @Override
    public String realmGet$mCategoryId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.mCategoryIdIndex);
    }

    @Override
    public void realmSet$mCategoryId(String value) {
        // Setter pattern shared by every non-key field. During construction a write happens only
        // if the context allowed default values, and it goes through the Table with the row index
        // and a trailing true flag. After construction the Realm is checked and the write goes
        // through the Row.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Null is sent to a separate setNull call, because setString takes a non-null value.
            // The column accepts null because the schema marks mCategoryId as not required.
            if (value == null) {
                row.getTable().setNull(columnInfo.mCategoryIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mCategoryIdIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mCategoryIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mCategoryIdIndex, value);
        }
    }

    @Override
    public String realmGet$mCategoryName() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.mCategoryNameIndex);
    }

    @Override
    public void realmSet$mCategoryName(String value) {
        // Same construction rules as realmSet$mCategoryId. mCategoryName is indexed in the schema,
        // but writes look the same here.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mCategoryNameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mCategoryNameIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mCategoryNameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mCategoryNameIndex, value);
        }
    }

    @Override
    public boolean realmGet$mIsDeleted() {
        // mIsDeleted is a required column, so no null check is needed. The primitive return type
        // could not carry null anyway.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.mIsDeletedIndex);
    }

    @Override
    public void realmSet$mIsDeleted(boolean value) {
        // Boolean setters have no null branch: the value is primitive and the column is required,
        // so construction-time and normal writes each need one call.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mIsDeletedIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mIsDeletedIndex, value);
    }

    @Override
    public Date realmGet$mCreatedAt() {
        proxyState.getRealm$realm().checkIfValid();
        // Date columns are nullable, so the getter checks for null before calling getDate and
        // returns null for an empty cell.
        if (proxyState.getRow$realm().isNull(columnInfo.mCreatedAtIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.mCreatedAtIndex);
    }

    @Override
    public void realmSet$mCreatedAt(Date value) {
        // Date setter with the same construction rule. A null Date becomes setNull, and any other
        // Date is written with setDate on the same column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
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

    @Override
    public Date realmGet$mUpdatedAt() {
        proxyState.getRealm$realm().checkIfValid();
        // Same null-aware read as mCreatedAt, on the mUpdatedAt column.
        if (proxyState.getRow$realm().isNull(columnInfo.mUpdatedAtIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.mUpdatedAtIndex);
    }

    @Override
    public void realmSet$mUpdatedAt(Date value) {
        // Same construction and null handling as realmSet$mCreatedAt, on the mUpdatedAt column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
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

    @Override
    public Date realmGet$mDeletedAt() {
        proxyState.getRealm$realm().checkIfValid();
        // Same null-aware read, on the mDeletedAt column.
        if (proxyState.getRow$realm().isNull(columnInfo.mDeletedAtIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.mDeletedAtIndex);
    }

    @Override
    public void realmSet$mDeletedAt(Date value) {
        // Same pattern as the other Date setters, on the mDeletedAt column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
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

    @Override
    public Date realmGet$mCloudSyncAt() {
        proxyState.getRealm$realm().checkIfValid();
        // Same null-aware read, on the mCloudSyncAt column. Unlike the other three Date columns,
        // this one is not indexed in the schema.
        if (proxyState.getRow$realm().isNull(columnInfo.mCloudSyncAtIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.mCloudSyncAtIndex);
    }

    @Override
    public void realmSet$mCloudSyncAt(Date value) {
        // Same pattern as the other Date setters, on the mCloudSyncAt column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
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

    @Override
    public boolean realmGet$mUploaded() {
        // mUploaded is required like mIsDeleted, so the value is read straight from the row.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.mUploadedIndex);
    }

    @Override
    public void realmSet$mUploaded(boolean value) {
        // Same construction rule as realmSet$mIsDeleted, on the mUploaded column.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mUploadedIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mUploadedIndex, value);
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The 9 matches the nine addPersistedProperty calls, in the same order as FIELD_NAMES.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("OrderCategoryItem", 9, 0);
        // Arguments: primary key, indexed, required.
        builder.addPersistedProperty("mId", RealmFieldType.STRING, true, true, false);
        // mCategoryId is neither key nor indexed and may be null. Only mIsDeleted and mUploaded
        // are required, which is why the JSON readers reject null for just those two fields.
        builder.addPersistedProperty("mCategoryId", RealmFieldType.STRING, false, false, false);
        // mCategoryName and three of the four Date columns are indexed but not required.
        builder.addPersistedProperty("mCategoryName", RealmFieldType.STRING, false, true, false);
        builder.addPersistedProperty("mIsDeleted", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("mCreatedAt", RealmFieldType.DATE, false, true, false);
        builder.addPersistedProperty("mUpdatedAt", RealmFieldType.DATE, false, true, false);
        builder.addPersistedProperty("mDeletedAt", RealmFieldType.DATE, false, true, false);
        builder.addPersistedProperty("mCloudSyncAt", RealmFieldType.DATE, false, false, false);
        // The second required column. Its primitive getter never returns null.
        builder.addPersistedProperty("mUploaded", RealmFieldType.BOOLEAN, false, false, true);
        return builder.build();
    }

    /**
     * Without update, it always creates a new row keyed by the JSON mId. With update, it first
     * looks for a row whose key equals mId (or a null key when mId is JSON null) and wraps that
     * row instead. Fields not present in the JSON keep their current values, so a partial object
     * changes only the keys it contains.
     */
    @SuppressWarnings("cast")
    public static OrderCategoryItem createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Passed to createObjectInternal below. An empty list means no field is excluded when a
        // new object is created.
        final List<String> excludeFields = Collections.<String> emptyList();
        OrderCategoryItem obj = null;
        if (update) {
            Table table = realm.getTable(OrderCategoryItem.class);
            OrderCategoryItemColumnInfo columnInfo = (OrderCategoryItemColumnInfo) realm.getSchema().getColumnInfo(OrderCategoryItem.class);
            long pkColumnIndex = columnInfo.mIdIndex;
            long rowIndex = Table.NO_MATCH;
            // A JSON null key looks for the row with a null key. Otherwise getString reads the
            // key; per org.json it throws JSONException if the key is missing.
            if (json.isNull("mId")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("mId"));
            }
            // On a match, the object context is filled so the new proxy binds to that row. With
            // false passed as the flag that realmSet$ methods read through getAcceptDefaultValue,
            // construction-time setter calls write nothing.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(OrderCategoryItem.class), false, Collections.<String> emptyList());
                    obj = new io.realm.OrderCategoryItemRealmProxy();
                } finally {
                    // Clearing in finally stops the row and column info from leaking into the next
                    // proxy built on this thread, even if construction throws.
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched. A new object needs the key up front, so
        // a missing mId is an error, while an explicit null creates a row with a null key.
        if (obj == null) {
            if (json.has("mId")) {
                if (json.isNull("mId")) {
                    obj = (io.realm.OrderCategoryItemRealmProxy) realm.createObjectInternal(OrderCategoryItem.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.OrderCategoryItemRealmProxy) realm.createObjectInternal(OrderCategoryItem.class, json.getString("mId"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'mId'.");
            }
        }

        // Three cases for each optional key: absent leaves the field untouched, JSON null writes
        // null, and a value is read with getString and written through the proxy setter.
        if (json.has("mCategoryId")) {
            if (json.isNull("mCategoryId")) {
                ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mCategoryId(null);
            } else {
                ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mCategoryId((String) json.getString("mCategoryId"));
            }
        }

        if (json.has("mCategoryName")) {
            if (json.isNull("mCategoryName")) {
                ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mCategoryName(null);
            } else {
                ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mCategoryName((String) json.getString("mCategoryName"));
            }
        }

        // Required boolean: JSON null throws, but an absent key keeps the current or default
        // value.
        if (json.has("mIsDeleted")) {
            if (json.isNull("mIsDeleted")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mIsDeleted' to null.");
            } else {
                ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mIsDeleted((boolean) json.getBoolean("mIsDeleted"));
            }
        }

        // A Date may arrive as a string, which is parsed by JsonUtils.stringToDate, or as a number
        // of milliseconds since the epoch. For example, 86400000 becomes new Date(86400000), one
        // day after the epoch.
        if (json.has("mCreatedAt")) {
            if (json.isNull("mCreatedAt")) {
                ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mCreatedAt(null);
            } else {
                Object timestamp = json.get("mCreatedAt");
                if (timestamp instanceof String) {
                    ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mCreatedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mCreatedAt(new Date(json.getLong("mCreatedAt")));
                }
            }
        }

        // Same string-or-number rule as mCreatedAt.
        if (json.has("mUpdatedAt")) {
            if (json.isNull("mUpdatedAt")) {
                ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mUpdatedAt(null);
            } else {
                Object timestamp = json.get("mUpdatedAt");
                if (timestamp instanceof String) {
                    ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mUpdatedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mUpdatedAt(new Date(json.getLong("mUpdatedAt")));
                }
            }
        }

        // Same string-or-number rule as mCreatedAt.
        if (json.has("mDeletedAt")) {
            if (json.isNull("mDeletedAt")) {
                ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mDeletedAt(null);
            } else {
                Object timestamp = json.get("mDeletedAt");
                if (timestamp instanceof String) {
                    ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mDeletedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mDeletedAt(new Date(json.getLong("mDeletedAt")));
                }
            }
        }

        // Same string-or-number rule as mCreatedAt.
        if (json.has("mCloudSyncAt")) {
            if (json.isNull("mCloudSyncAt")) {
                ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mCloudSyncAt(null);
            } else {
                Object timestamp = json.get("mCloudSyncAt");
                if (timestamp instanceof String) {
                    ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mCloudSyncAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mCloudSyncAt(new Date(json.getLong("mCloudSyncAt")));
                }
            }
        }

        // Same null rule as mIsDeleted.
        if (json.has("mUploaded")) {
            if (json.isNull("mUploaded")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mUploaded' to null.");
            } else {
                ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mUploaded((boolean) json.getBoolean("mUploaded"));
            }
        }
        // The result is always managed, either an existing row or a newly created one, with every
        // field present in the JSON written.
        return obj;
    }

    /**
     * Reads one JSON object into a plain OrderCategoryItem and copies it into the Realm only at
     * the end. If the stream fails partway, nothing has been written. Unlike the JSONObject path,
     * there is no update mode: copyToRealm is always used.
     */
    @TargetApi(11)
    public static OrderCategoryItem createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // obj is an unmanaged instance, so the realmSet$ calls below run the model class's own
        // accessors, not this proxy's row writes. That is why mId can be set here.
        OrderCategoryItem obj = new OrderCategoryItem();
        reader.beginObject();
        // Set as soon as the mId name is read, so an explicit JSON null key also counts as
        // present.
        boolean hasPrimaryKey = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("mId")) {
                // On a null token, skipValue consumes it so the reader moves past the value before
                // the next nextName call.
                if (reader.peek() != JsonToken.NULL) {
                    ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mId(null);
                }
                hasPrimaryKey = true;
            } else if (name.equals("mCategoryId")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mCategoryId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mCategoryId(null);
                }
            } else if (name.equals("mCategoryName")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mCategoryName((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mCategoryName(null);
                }
            } else if (name.equals("mIsDeleted")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mIsDeleted((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    // The null token is consumed first, then the exception is thrown. A required
                    // boolean never accepts null.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mIsDeleted' to null.");
                }
            } else if (name.equals("mCreatedAt")) {
                if (reader.peek() != JsonToken.NULL) {
                    // A number token is read as milliseconds, and any other non-null token is
                    // parsed as a date string.
                    if (reader.peek() == JsonToken.NUMBER) {
                        long timestamp = reader.nextLong();
                        // Only timestamps of 0 or more are applied. For example, -1 or -5000 is
                        // read and dropped, leaving the field as it was, while 0 sets the epoch.
                        if (timestamp > -1) {
                            ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mCreatedAt(new Date(timestamp));
                        }
                    } else {
                        ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mCreatedAt(JsonUtils.stringToDate(reader.nextString()));
                    }
                } else {
                    reader.skipValue();
                    ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mCreatedAt(null);
                }
            } else if (name.equals("mUpdatedAt")) {
                if (reader.peek() != JsonToken.NULL) {
                    // Same number-or-string rule and negative-value skip as mCreatedAt.
                    if (reader.peek() == JsonToken.NUMBER) {
                        long timestamp = reader.nextLong();
                        if (timestamp > -1) {
                            ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mUpdatedAt(new Date(timestamp));
                        }
                    } else {
                        ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mUpdatedAt(JsonUtils.stringToDate(reader.nextString()));
                    }
                } else {
                    reader.skipValue();
                    ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mUpdatedAt(null);
                }
            } else if (name.equals("mDeletedAt")) {
                if (reader.peek() != JsonToken.NULL) {
                    // Same number-or-string rule and negative-value skip as mCreatedAt.
                    if (reader.peek() == JsonToken.NUMBER) {
                        long timestamp = reader.nextLong();
                        if (timestamp > -1) {
                            ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mDeletedAt(new Date(timestamp));
                        }
                    } else {
                        ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mDeletedAt(JsonUtils.stringToDate(reader.nextString()));
                    }
                } else {
                    reader.skipValue();
                    ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mDeletedAt(null);
                }
            } else if (name.equals("mCloudSyncAt")) {
                if (reader.peek() != JsonToken.NULL) {
                    // Same number-or-string rule and negative-value skip as mCreatedAt.
                    if (reader.peek() == JsonToken.NUMBER) {
                        long timestamp = reader.nextLong();
                        if (timestamp > -1) {
                            ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mCloudSyncAt(new Date(timestamp));
                        }
                    } else {
                        ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mCloudSyncAt(JsonUtils.stringToDate(reader.nextString()));
                    }
                } else {
                    reader.skipValue();
                    ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mCloudSyncAt(null);
                }
            } else if (name.equals("mUploaded")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((OrderCategoryItemRealmProxyInterface) obj).realmSet$mUploaded((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    // Same null rule as mIsDeleted.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mUploaded' to null.");
                }
            } else {
                // Unknown names have their value skipped, so extra JSON fields do not break
                // parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The key check comes after endObject, so the whole object is consumed before the error is
        // raised.
        if (!hasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'mId'.");
        }
        // Returns the managed copy made by copyToRealm, not the unmanaged obj built above.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed OrderCategoryItem for object. A proxy already in this Realm is returned as
     * is, a cached result is reused, and with update an existing row with the same key is
     * overwritten. In every other case a new row is created through copy.
     */
    public static OrderCategoryItem copyOrUpdate(Realm realm, OrderCategoryItem object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            ProxyState<?> realmObjectProxyState = proxy.realmGet$proxyState();
            if (realmObjectProxyState.getRealm$realm() != null) {
                BaseRealm baseRealm = realmObjectProxyState.getRealm$realm();
                // Objects from another thread are rejected before the path comparison, so a
                // same-file object from another thread still throws.
                if (baseRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same file and thread: the object is already managed here, so no copy is made.
                if (baseRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed results, so an object reached twice in
        // one operation maps to one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (OrderCategoryItem) cachedRealmObject;
        }

        OrderCategoryItem realmObject = null;
        // Starts as update and is set to false when no row has the key, which sends the object
        // down the insert path.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(OrderCategoryItem.class);
            OrderCategoryItemColumnInfo columnInfo = (OrderCategoryItemColumnInfo) realm.getSchema().getColumnInfo(OrderCategoryItem.class);
            long pkColumnIndex = columnInfo.mIdIndex;
            String value = ((OrderCategoryItemRealmProxyInterface) object).realmGet$mId();
            long rowIndex = Table.NO_MATCH;
            // A null key is looked up with findFirstNull, a non-null one with findFirstString.
            if (value == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, value);
            }
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(OrderCategoryItem.class), false, Collections.<String> emptyList());
                    realmObject = new io.realm.OrderCategoryItemRealmProxy();
                    // The source is cached before update runs, so any later lookup of this source
                    // in the same operation gets this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // update copies the non-key fields onto the found row, while copy creates a new row for
        // the key.
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a new managed row keyed by newObject's mId and copies all eight non-key fields into
     * it. A cached result is returned instead if present.
     */
    public static OrderCategoryItem copy(Realm realm, OrderCategoryItem newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (OrderCategoryItem) cachedRealmObject;
        }

        OrderCategoryItem realmObject = realm.createObjectInternal(OrderCategoryItem.class, ((OrderCategoryItemRealmProxyInterface) newObject).realmGet$mId(), false, Collections.<String>emptyList());
        // Cached before the fields are copied, so any lookup of newObject while copying gets this
        // object.
        cache.put(newObject, (RealmObjectProxy) realmObject);

        ((OrderCategoryItemRealmProxyInterface) realmObject).realmSet$mCategoryId(((OrderCategoryItemRealmProxyInterface) newObject).realmGet$mCategoryId());

        ((OrderCategoryItemRealmProxyInterface) realmObject).realmSet$mCategoryName(((OrderCategoryItemRealmProxyInterface) newObject).realmGet$mCategoryName());

        ((OrderCategoryItemRealmProxyInterface) realmObject).realmSet$mIsDeleted(((OrderCategoryItemRealmProxyInterface) newObject).realmGet$mIsDeleted());

        ((OrderCategoryItemRealmProxyInterface) realmObject).realmSet$mCreatedAt(((OrderCategoryItemRealmProxyInterface) newObject).realmGet$mCreatedAt());

        ((OrderCategoryItemRealmProxyInterface) realmObject).realmSet$mUpdatedAt(((OrderCategoryItemRealmProxyInterface) newObject).realmGet$mUpdatedAt());

        ((OrderCategoryItemRealmProxyInterface) realmObject).realmSet$mDeletedAt(((OrderCategoryItemRealmProxyInterface) newObject).realmGet$mDeletedAt());

        ((OrderCategoryItemRealmProxyInterface) realmObject).realmSet$mCloudSyncAt(((OrderCategoryItemRealmProxyInterface) newObject).realmGet$mCloudSyncAt());

        ((OrderCategoryItemRealmProxyInterface) realmObject).realmSet$mUploaded(((OrderCategoryItemRealmProxyInterface) newObject).realmGet$mUploaded());

        // The key is set only by createObjectInternal and not copied again, since realmSet$mId
        // would throw on a managed proxy.
        return realmObject;
    }

    /**
     * Writes one object straight to the native table and returns its row index. An object already
     * managed by this Realm file returns its own row index without writing. A key that already
     * exists throws through throwDuplicatePrimaryKeyException, so plain insert never overwrites a
     * row.
     */
    public static long insert(Realm realm, OrderCategoryItem object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            ProxyState<?> realmObjectProxyState = proxy.realmGet$proxyState();
            // Unlike copyOrUpdate, there is no thread check here, only the path comparison.
            if (realmObjectProxyState.getRealm$realm() != null && realmObjectProxyState.getRealm$realm().getPath().equals(realm.getPath())) {
                return realmObjectProxyState.getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(OrderCategoryItem.class);
        long tableNativePtr = table.getNativePtr();
        OrderCategoryItemColumnInfo columnInfo = (OrderCategoryItemColumnInfo) realm.getSchema().getColumnInfo(OrderCategoryItem.class);
        long primaryKeyColumnIndex = columnInfo.mIdIndex;
        String primaryKeyValue = ((OrderCategoryItemRealmProxyInterface) object).realmGet$mId();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, primaryKeyColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, primaryKeyColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            // A new row is created with its key already set, so the key is never written as a
            // separate step.
            rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyColumnIndex, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Records the row for this source object. The bulk insert reads this map to skip objects
        // it has already written.
        cache.put(object, rowIndex);

        String realmGet$mCategoryId = ((OrderCategoryItemRealmProxyInterface)object).realmGet$mCategoryId();
        // Null strings and Dates are skipped, leaving the new row's cell as it was created.
        // Booleans are always written.
        if (realmGet$mCategoryId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mCategoryIdIndex, rowIndex, realmGet$mCategoryId, false);
        }

        String realmGet$mCategoryName = ((OrderCategoryItemRealmProxyInterface)object).realmGet$mCategoryName();
        if (realmGet$mCategoryName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mCategoryNameIndex, rowIndex, realmGet$mCategoryName, false);
        }

        // Primitive fields have no null case, so they are written every time.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mIsDeletedIndex, rowIndex, ((OrderCategoryItemRealmProxyInterface)object).realmGet$mIsDeleted(), false);

        Date realmGet$mCreatedAt = ((OrderCategoryItemRealmProxyInterface)object).realmGet$mCreatedAt();
        if (realmGet$mCreatedAt != null) {
            // Dates are stored as getTime() milliseconds. For example, new Date(1000) is written
            // as 1000.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, realmGet$mCreatedAt.getTime(), false);
        }

        Date realmGet$mUpdatedAt = ((OrderCategoryItemRealmProxyInterface)object).realmGet$mUpdatedAt();
        if (realmGet$mUpdatedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, realmGet$mUpdatedAt.getTime(), false);
        }

        Date realmGet$mDeletedAt = ((OrderCategoryItemRealmProxyInterface)object).realmGet$mDeletedAt();
        if (realmGet$mDeletedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mDeletedAtIndex, rowIndex, realmGet$mDeletedAt.getTime(), false);
        }

        Date realmGet$mCloudSyncAt = ((OrderCategoryItemRealmProxyInterface)object).realmGet$mCloudSyncAt();
        if (realmGet$mCloudSyncAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCloudSyncAtIndex, rowIndex, realmGet$mCloudSyncAt.getTime(), false);
        }

        Table.nativeSetBoolean(tableNativePtr, columnInfo.mUploadedIndex, rowIndex, ((OrderCategoryItemRealmProxyInterface)object).realmGet$mUploaded(), false);
        return rowIndex;
    }

    /**
     * Bulk form of insert: the table, native pointer and column info are resolved once for all
     * objects. Objects already in cache, or already managed by this Realm, are recorded or skipped
     * without writing. A duplicate key throws and stops the loop, leaving earlier rows in place.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(OrderCategoryItem.class);
        long tableNativePtr = table.getNativePtr();
        OrderCategoryItemColumnInfo columnInfo = (OrderCategoryItemColumnInfo) realm.getSchema().getColumnInfo(OrderCategoryItem.class);
        long primaryKeyColumnIndex = columnInfo.mIdIndex;
        OrderCategoryItem object = null;
        while (objects.hasNext()) {
            object = (OrderCategoryItem) objects.next();
            // Skips objects written earlier in this operation, including duplicates in the same
            // iterator.
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy) {
                RealmObjectProxy proxy = (RealmObjectProxy) object;
                ProxyState<?> realmObjectProxyState = proxy.realmGet$proxyState();
                if (realmObjectProxyState.getRealm$realm() != null && realmObjectProxyState.getRealm$realm().getPath().equals(realm.getPath())) {
                    // A managed object from this file is recorded by its existing row index and
                    // not rewritten.
                    cache.put(object, realmObjectProxyState.getRow$realm().getIndex());
                    continue;
                }
            }
            String primaryKeyValue = ((OrderCategoryItemRealmProxyInterface) object).realmGet$mId();
            long rowIndex = Table.NO_MATCH;
            if (primaryKeyValue == null) {
                rowIndex = Table.nativeFindFirstNull(tableNativePtr, primaryKeyColumnIndex);
            } else {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, primaryKeyColumnIndex, primaryKeyValue);
            }
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyColumnIndex, primaryKeyValue);
            } else {
                // Same duplicate-key rule as the single insert.
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            cache.put(object, rowIndex);

            String realmGet$mCategoryId = ((OrderCategoryItemRealmProxyInterface)object).realmGet$mCategoryId();
            // Same null-skipping rule as the single insert.
            if (realmGet$mCategoryId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.mCategoryIdIndex, rowIndex, realmGet$mCategoryId, false);
            }

            String realmGet$mCategoryName = ((OrderCategoryItemRealmProxyInterface)object).realmGet$mCategoryName();
            if (realmGet$mCategoryName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.mCategoryNameIndex, rowIndex, realmGet$mCategoryName, false);
            }

            Table.nativeSetBoolean(tableNativePtr, columnInfo.mIsDeletedIndex, rowIndex, ((OrderCategoryItemRealmProxyInterface)object).realmGet$mIsDeleted(), false);

            Date realmGet$mCreatedAt = ((OrderCategoryItemRealmProxyInterface)object).realmGet$mCreatedAt();
            if (realmGet$mCreatedAt != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, realmGet$mCreatedAt.getTime(), false);
            }

            Date realmGet$mUpdatedAt = ((OrderCategoryItemRealmProxyInterface)object).realmGet$mUpdatedAt();
            if (realmGet$mUpdatedAt != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, realmGet$mUpdatedAt.getTime(), false);
            }

            Date realmGet$mDeletedAt = ((OrderCategoryItemRealmProxyInterface)object).realmGet$mDeletedAt();
            if (realmGet$mDeletedAt != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.mDeletedAtIndex, rowIndex, realmGet$mDeletedAt.getTime(), false);
            }

            Date realmGet$mCloudSyncAt = ((OrderCategoryItemRealmProxyInterface)object).realmGet$mCloudSyncAt();
            if (realmGet$mCloudSyncAt != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCloudSyncAtIndex, rowIndex, realmGet$mCloudSyncAt.getTime(), false);
            }

            Table.nativeSetBoolean(tableNativePtr, columnInfo.mUploadedIndex, rowIndex, ((OrderCategoryItemRealmProxyInterface)object).realmGet$mUploaded(), false);
        }
    }

    /**
     * Like insert, but a row with the same key is reused instead of raising an error. Every field
     * is written, and null values are written explicitly with nativeSetNull, so a stored value is
     * cleared when the object holds null. Returns the row index that was written.
     */
    public static long insertOrUpdate(Realm realm, OrderCategoryItem object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            ProxyState<?> realmObjectProxyState = proxy.realmGet$proxyState();
            if (realmObjectProxyState.getRealm$realm() != null && realmObjectProxyState.getRealm$realm().getPath().equals(realm.getPath())) {
                return realmObjectProxyState.getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(OrderCategoryItem.class);
        long tableNativePtr = table.getNativePtr();
        OrderCategoryItemColumnInfo columnInfo = (OrderCategoryItemColumnInfo) realm.getSchema().getColumnInfo(OrderCategoryItem.class);
        long primaryKeyColumnIndex = columnInfo.mIdIndex;
        String primaryKeyValue = ((OrderCategoryItemRealmProxyInterface) object).realmGet$mId();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, primaryKeyColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, primaryKeyColumnIndex, primaryKeyValue);
        }
        // No duplicate check: an existing row keeps its key, and only the other columns are
        // overwritten below.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);

        String realmGet$mCategoryId = ((OrderCategoryItemRealmProxyInterface)object).realmGet$mCategoryId();
        if (realmGet$mCategoryId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mCategoryIdIndex, rowIndex, realmGet$mCategoryId, false);
        } else {
            // Clearing with nativeSetNull matters here, because the row may be an existing one
            // that still holds an old value.
            Table.nativeSetNull(tableNativePtr, columnInfo.mCategoryIdIndex, rowIndex, false);
        }

        String realmGet$mCategoryName = ((OrderCategoryItemRealmProxyInterface)object).realmGet$mCategoryName();
        if (realmGet$mCategoryName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mCategoryNameIndex, rowIndex, realmGet$mCategoryName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mCategoryNameIndex, rowIndex, false);
        }

        // Booleans are written unconditionally, as in insert.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mIsDeletedIndex, rowIndex, ((OrderCategoryItemRealmProxyInterface)object).realmGet$mIsDeleted(), false);

        Date realmGet$mCreatedAt = ((OrderCategoryItemRealmProxyInterface)object).realmGet$mCreatedAt();
        if (realmGet$mCreatedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, realmGet$mCreatedAt.getTime(), false);
        } else {
            // Same explicit clearing for Dates, so a null in the source removes an existing
            // timestamp.
            Table.nativeSetNull(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, false);
        }

        Date realmGet$mUpdatedAt = ((OrderCategoryItemRealmProxyInterface)object).realmGet$mUpdatedAt();
        if (realmGet$mUpdatedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, realmGet$mUpdatedAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, false);
        }

        Date realmGet$mDeletedAt = ((OrderCategoryItemRealmProxyInterface)object).realmGet$mDeletedAt();
        if (realmGet$mDeletedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mDeletedAtIndex, rowIndex, realmGet$mDeletedAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mDeletedAtIndex, rowIndex, false);
        }

        Date realmGet$mCloudSyncAt = ((OrderCategoryItemRealmProxyInterface)object).realmGet$mCloudSyncAt();
        if (realmGet$mCloudSyncAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCloudSyncAtIndex, rowIndex, realmGet$mCloudSyncAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mCloudSyncAtIndex, rowIndex, false);
        }

        Table.nativeSetBoolean(tableNativePtr, columnInfo.mUploadedIndex, rowIndex, ((OrderCategoryItemRealmProxyInterface)object).realmGet$mUploaded(), false);
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate with the same cache and same-file skips as the bulk insert. An
     * existing key updates that row instead of throwing, so the loop finishes every object. If the
     * same key appears twice, the later object's values win.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(OrderCategoryItem.class);
        long tableNativePtr = table.getNativePtr();
        OrderCategoryItemColumnInfo columnInfo = (OrderCategoryItemColumnInfo) realm.getSchema().getColumnInfo(OrderCategoryItem.class);
        long primaryKeyColumnIndex = columnInfo.mIdIndex;
        OrderCategoryItem object = null;
        while (objects.hasNext()) {
            object = (OrderCategoryItem) objects.next();
            // An object in cache is skipped, so a repeated reference is written only once.
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy) {
                RealmObjectProxy proxy = (RealmObjectProxy) object;
                ProxyState<?> realmObjectProxyState = proxy.realmGet$proxyState();
                if (realmObjectProxyState.getRealm$realm() != null && realmObjectProxyState.getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, realmObjectProxyState.getRow$realm().getIndex());
                    continue;
                }
            }
            String primaryKeyValue = ((OrderCategoryItemRealmProxyInterface) object).realmGet$mId();
            long rowIndex = Table.NO_MATCH;
            if (primaryKeyValue == null) {
                rowIndex = Table.nativeFindFirstNull(tableNativePtr, primaryKeyColumnIndex);
            } else {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, primaryKeyColumnIndex, primaryKeyValue);
            }
            if (rowIndex == Table.NO_MATCH) {
                // Only a missing key creates a row. A found key reuses its row.
                rowIndex = OsObject.createRowWithPrimaryKey(table, primaryKeyColumnIndex, primaryKeyValue);
            }
            cache.put(object, rowIndex);

            String realmGet$mCategoryId = ((OrderCategoryItemRealmProxyInterface)object).realmGet$mCategoryId();
            if (realmGet$mCategoryId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.mCategoryIdIndex, rowIndex, realmGet$mCategoryId, false);
            } else {
                // Nulls are written as nulls, exactly as in the single insertOrUpdate.
                Table.nativeSetNull(tableNativePtr, columnInfo.mCategoryIdIndex, rowIndex, false);
            }

            String realmGet$mCategoryName = ((OrderCategoryItemRealmProxyInterface)object).realmGet$mCategoryName();
            if (realmGet$mCategoryName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.mCategoryNameIndex, rowIndex, realmGet$mCategoryName, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.mCategoryNameIndex, rowIndex, false);
            }

            Table.nativeSetBoolean(tableNativePtr, columnInfo.mIsDeletedIndex, rowIndex, ((OrderCategoryItemRealmProxyInterface)object).realmGet$mIsDeleted(), false);

            Date realmGet$mCreatedAt = ((OrderCategoryItemRealmProxyInterface)object).realmGet$mCreatedAt();
            if (realmGet$mCreatedAt != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, realmGet$mCreatedAt.getTime(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, false);
            }

            Date realmGet$mUpdatedAt = ((OrderCategoryItemRealmProxyInterface)object).realmGet$mUpdatedAt();
            if (realmGet$mUpdatedAt != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, realmGet$mUpdatedAt.getTime(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, false);
            }

            Date realmGet$mDeletedAt = ((OrderCategoryItemRealmProxyInterface)object).realmGet$mDeletedAt();
            if (realmGet$mDeletedAt != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.mDeletedAtIndex, rowIndex, realmGet$mDeletedAt.getTime(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.mDeletedAtIndex, rowIndex, false);
            }

            Date realmGet$mCloudSyncAt = ((OrderCategoryItemRealmProxyInterface)object).realmGet$mCloudSyncAt();
            if (realmGet$mCloudSyncAt != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCloudSyncAtIndex, rowIndex, realmGet$mCloudSyncAt.getTime(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.mCloudSyncAtIndex, rowIndex, false);
            }

            Table.nativeSetBoolean(tableNativePtr, columnInfo.mUploadedIndex, rowIndex, ((OrderCategoryItemRealmProxyInterface)object).realmGet$mUploaded(), false);
        }
    }

    /**
     * Makes an unmanaged OrderCategoryItem holding realmObject's values. It returns null when
     * currentDepth is past maxDepth: with maxDepth 0, depth 0 copies and depth 1 returns null. The
     * cache records the lowest depth at which each source was copied, so it is filled again only
     * when reached at a shallower depth.
     */
    public static OrderCategoryItem createDetachedCopy(OrderCategoryItem realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // A null source also gives null, before the cache is touched.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        OrderCategoryItem unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new OrderCategoryItem();
            // Cached before the fields are filled, so a repeated reference to this object during
            // the copy gets this same instance.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Seen before at this depth or a shallower one: the earlier copy already holds
                // everything this depth would add.
                return (OrderCategoryItem)cachedObject.object;
            }
            unmanagedObject = (OrderCategoryItem)cachedObject.object;
            // Reached at a shallower depth than before, for example first at 3 and now at 1. The
            // same instance is reused, the new minimum is recorded and the fields are copied again
            // below.
            cachedObject.minDepth = currentDepth;
        }
        ((OrderCategoryItemRealmProxyInterface) unmanagedObject).realmSet$mId(((OrderCategoryItemRealmProxyInterface) realmObject).realmGet$mId());
        ((OrderCategoryItemRealmProxyInterface) unmanagedObject).realmSet$mCategoryId(((OrderCategoryItemRealmProxyInterface) realmObject).realmGet$mCategoryId());
        ((OrderCategoryItemRealmProxyInterface) unmanagedObject).realmSet$mCategoryName(((OrderCategoryItemRealmProxyInterface) realmObject).realmGet$mCategoryName());
        ((OrderCategoryItemRealmProxyInterface) unmanagedObject).realmSet$mIsDeleted(((OrderCategoryItemRealmProxyInterface) realmObject).realmGet$mIsDeleted());
        ((OrderCategoryItemRealmProxyInterface) unmanagedObject).realmSet$mCreatedAt(((OrderCategoryItemRealmProxyInterface) realmObject).realmGet$mCreatedAt());
        ((OrderCategoryItemRealmProxyInterface) unmanagedObject).realmSet$mUpdatedAt(((OrderCategoryItemRealmProxyInterface) realmObject).realmGet$mUpdatedAt());
        ((OrderCategoryItemRealmProxyInterface) unmanagedObject).realmSet$mDeletedAt(((OrderCategoryItemRealmProxyInterface) realmObject).realmGet$mDeletedAt());
        ((OrderCategoryItemRealmProxyInterface) unmanagedObject).realmSet$mCloudSyncAt(((OrderCategoryItemRealmProxyInterface) realmObject).realmGet$mCloudSyncAt());
        ((OrderCategoryItemRealmProxyInterface) unmanagedObject).realmSet$mUploaded(((OrderCategoryItemRealmProxyInterface) realmObject).realmGet$mUploaded());
        // mId is copied here too, because the target is a plain object and not a managed proxy
        // whose key setter throws.
        return unmanagedObject;
    }

    /**
     * Copies every non-key field from newObject onto the managed realmObject and returns it. mId
     * is left out because realmSet$mId throws on a managed proxy, and the row was found by that
     * key anyway. The cache parameter is not used here.
     */
    static OrderCategoryItem update(Realm realm, OrderCategoryItem realmObject, OrderCategoryItem newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((OrderCategoryItemRealmProxyInterface) realmObject).realmSet$mCategoryId(((OrderCategoryItemRealmProxyInterface) newObject).realmGet$mCategoryId());
        ((OrderCategoryItemRealmProxyInterface) realmObject).realmSet$mCategoryName(((OrderCategoryItemRealmProxyInterface) newObject).realmGet$mCategoryName());
        ((OrderCategoryItemRealmProxyInterface) realmObject).realmSet$mIsDeleted(((OrderCategoryItemRealmProxyInterface) newObject).realmGet$mIsDeleted());
        ((OrderCategoryItemRealmProxyInterface) realmObject).realmSet$mCreatedAt(((OrderCategoryItemRealmProxyInterface) newObject).realmGet$mCreatedAt());
        ((OrderCategoryItemRealmProxyInterface) realmObject).realmSet$mUpdatedAt(((OrderCategoryItemRealmProxyInterface) newObject).realmGet$mUpdatedAt());
        ((OrderCategoryItemRealmProxyInterface) realmObject).realmSet$mDeletedAt(((OrderCategoryItemRealmProxyInterface) newObject).realmGet$mDeletedAt());
        ((OrderCategoryItemRealmProxyInterface) realmObject).realmSet$mCloudSyncAt(((OrderCategoryItemRealmProxyInterface) newObject).realmGet$mCloudSyncAt());
        ((OrderCategoryItemRealmProxyInterface) realmObject).realmSet$mUploaded(((OrderCategoryItemRealmProxyInterface) newObject).realmGet$mUploaded());
        return realmObject;
    }

    /**
     * Returns the one schema description built when the class loaded.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Each call builds a new column-index holder from the given schema.
     */
    public static OrderCategoryItemColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new OrderCategoryItemColumnInfo(schemaInfo);
    }

    /**
     * Matches the class name used in the schema builder and in the column info lookup.
     */
    public static String getSimpleClassName() {
        return "OrderCategoryItem";
    }

    /**
     * Returns the shared unmodifiable list, in schema order.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Hashes the row's identity, not its field values: the Realm file path, the table name and the
     * row index. Two proxies over the same row hash alike even when obtained separately, which
     * matches equals.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Standard 17/31 combination. A null path or table name adds 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XORing its high half into its low half. For
        // example, index 5 gives 5, and index 2^32 gives 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Two proxies are equal when they share the class, the Realm file path, the table name and the
     * row index. Field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means a plain unmanaged OrderCategoryItem never equals a proxy,
        // even with the same values.
        if (o == null || OrderCategoryItemRealmProxy.class != o.getClass()) return false;

        OrderCategoryItemRealmProxy aOrderCategoryItem = (OrderCategoryItemRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aOrderCategoryItem.proxyState.getRealm$realm().getPath();
        // Null-aware path comparison: two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aOrderCategoryItem.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Compared last, after the path and table checks have passed.
        if (proxyState.getRow$realm().getIndex() != aOrderCategoryItem.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
