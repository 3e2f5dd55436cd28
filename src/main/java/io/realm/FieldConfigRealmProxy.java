/*
 * Binds the FieldConfig model to a Realm table: each managed instance reads and writes 13 columns
 * through a ProxyState holding its Realm and Row, while static methods build managed objects from
 * JSON, copy unmanaged objects in, bulk-insert them and copy managed ones back out.
 * FieldConfigColumnInfo maps each field name to the column index found in the opened file's
 * schema, and every accessor looks its column up there. A proxy is made by filling the
 * thread-local BaseRealm.objectContext and then constructing the class, so
 * realm$injectObjectContext can pick up realm, row and column info before any accessor runs.
 * mField is the primary key on which copyOrUpdate, insert and insertOrUpdate find or create rows.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import io.android.textory.model.setting.FieldConfig;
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
 * Default RealmProxy implementation
 */
public class FieldConfigRealmProxy extends FieldConfig
    implements RealmObjectProxy, FieldConfigRealmProxyInterface {

    /**
     * Holds the column index of each of the 13 persisted fields for one opened schema. The values
     * come from the file, so they may differ from the declaration order and must not be hard-coded
     * or shared between files.
     */
    static final class FieldConfigColumnInfo extends ColumnInfo {
        /**
         * Column index of the primary key; the find-or-create code reads it as pkColumnKey.
         */
        long mFieldIndex;
        long mEnableIndex;
        long mPriorityIndex;
        long mFieldTypeIndex;
        long mEditableIndex;
        long mSearchableIndex;
        long mComponentIndex;
        long mFieldIdIndex;
        long mCreatedAtIndex;
        long mDeletedAtIndex;
        long mSyncedAtIndex;
        long mCreatedIndex;
        long mDeletedIndex;

        /**
         * Resolves each index by name in the "FieldConfig" object schema. super(13) sizes the
         * details for exactly these columns, so a new persisted field needs both another
         * addColumnDetails call and a larger count.
         */
        FieldConfigColumnInfo(OsSchemaInfo schemaInfo) {
            super(13);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("FieldConfig");
            this.mFieldIndex = addColumnDetails("mField", objectSchemaInfo);
            this.mEnableIndex = addColumnDetails("mEnable", objectSchemaInfo);
            this.mPriorityIndex = addColumnDetails("mPriority", objectSchemaInfo);
            this.mFieldTypeIndex = addColumnDetails("mFieldType", objectSchemaInfo);
            this.mEditableIndex = addColumnDetails("mEditable", objectSchemaInfo);
            this.mSearchableIndex = addColumnDetails("mSearchable", objectSchemaInfo);
            this.mComponentIndex = addColumnDetails("mComponent", objectSchemaInfo);
            this.mFieldIdIndex = addColumnDetails("mFieldId", objectSchemaInfo);
            this.mCreatedAtIndex = addColumnDetails("mCreatedAt", objectSchemaInfo);
            this.mDeletedAtIndex = addColumnDetails("mDeletedAt", objectSchemaInfo);
            this.mSyncedAtIndex = addColumnDetails("mSyncedAt", objectSchemaInfo);
            this.mCreatedIndex = addColumnDetails("mCreated", objectSchemaInfo);
            this.mDeletedIndex = addColumnDetails("mDeleted", objectSchemaInfo);
        }

        /**
         * Copy constructor behind copy(boolean): the base class records whether the copy may
         * change later, then copy(src, this) carries every index over.
         */
        FieldConfigColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new FieldConfigColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final FieldConfigColumnInfo src = (FieldConfigColumnInfo) rawSrc;
            final FieldConfigColumnInfo dst = (FieldConfigColumnInfo) rawDst;
            dst.mFieldIndex = src.mFieldIndex;
            dst.mEnableIndex = src.mEnableIndex;
            dst.mPriorityIndex = src.mPriorityIndex;
            dst.mFieldTypeIndex = src.mFieldTypeIndex;
            dst.mEditableIndex = src.mEditableIndex;
            dst.mSearchableIndex = src.mSearchableIndex;
            dst.mComponentIndex = src.mComponentIndex;
            dst.mFieldIdIndex = src.mFieldIdIndex;
            dst.mCreatedAtIndex = src.mCreatedAtIndex;
            dst.mDeletedAtIndex = src.mDeletedAtIndex;
            dst.mSyncedAtIndex = src.mSyncedAtIndex;
            dst.mCreatedIndex = src.mCreatedIndex;
            dst.mDeletedIndex = src.mDeletedIndex;
        }
    }

    /**
     * Built once when the class loads; it describes the table layout this class expects and is
     * handed out unchanged by getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column indexes of the Realm this proxy belongs to; set together with proxyState in
     * realm$injectObjectContext and read by every accessor.
     */
    private FieldConfigColumnInfo columnInfo;
    /**
     * Null until realm$injectObjectContext runs; every accessor dereferences it, so any use of a
     * proxy before injection throws NullPointerException.
     */
    private ProxyState<FieldConfig> proxyState;

    private static final List<String> FIELD_NAMES;
    static {
        // Persisted field names in the same order as the expected schema; wrapped as unmodifiable
        // so callers of getFieldNames cannot alter the shared list.
        List<String> fieldNames = new ArrayList<>(13);
        fieldNames.add("mField");
        fieldNames.add("mEnable");
        fieldNames.add("mPriority");
        fieldNames.add("mFieldType");
        fieldNames.add("mEditable");
        fieldNames.add("mSearchable");
        fieldNames.add("mComponent");
        fieldNames.add("mFieldId");
        fieldNames.add("mCreatedAt");
        fieldNames.add("mDeletedAt");
        fieldNames.add("mSyncedAt");
        fieldNames.add("mCreated");
        fieldNames.add("mDeleted");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * proxyState is dereferenced here, so it must already be set when this body runs;
     * realm$injectObjectContext is the only method shown that sets it, from the context filled by
     * objectContext.set just before each new FieldConfigRealmProxy(). Marking construction
     * finished moves every setter from its construction branch onto the normal write path.
     */
    FieldConfigRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // The early return makes repeated calls harmless: state from the first call is never
        // replaced, even if the thread's context has changed since.
        if (this.proxyState != null) {
            return;
        }
        // The context is per thread and must be filled by the caller beforehand; the construction
        // sites in this class set it, construct, then clear it in a finally block.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (FieldConfigColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<FieldConfig>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // acceptDefaultValue decides whether setter calls made during construction reach the row;
        // the paths that wrap an already stored row pass false so their values survive.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public String realmGet$mField() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mFieldIndex);
    }

    public void realmSet$mField(String value) {
        // While under construction the call is ignored, because the row was created with its key
        // already in place.
        if (proxyState.isUnderConstruction()) {
            // the primary key is set when the row is created
            return;
        }
        // After construction any call, even with the current value, validates the Realm and then
        // throws; update() therefore never copies mField.
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'mField' cannot be changed after object was created.");
    }

    @SuppressWarnings("cast")
    public boolean realmGet$mEnable() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mEnableIndex);
    }

    public void realmSet$mEnable(boolean value) {
        // During construction the value is written only when defaults are accepted; with
        // acceptDefaultValue false, as when wrapping an existing row, the call is dropped so
        // assignments run during construction cannot overwrite stored data.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mEnableIndex, row.getIndex(), value, true);
            return;
        }

        // Outside construction the Realm is validated first, then the value goes straight to the
        // bound row.
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mEnableIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$mPriority() {
        proxyState.getRealm$realm().checkIfValid();
        // The column stores a long and the cast keeps its low 32 bits, so a stored 2147483648
        // would read back as -2147483648; values written through realmSet$mPriority are ints and
        // round-trip exactly.
        return (int) proxyState.getRow$realm().getLong(columnInfo.mPriorityIndex);
    }

    public void realmSet$mPriority(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // The int widens to long without loss for the integer column.
            row.getTable().setLong(columnInfo.mPriorityIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.mPriorityIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$mFieldType() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mFieldTypeIndex);
    }

    public void realmSet$mFieldType(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // The column is nullable, so null becomes an explicit null cell rather than a string
            // write.
            if (value == null) {
                row.getTable().setNull(columnInfo.mFieldTypeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mFieldTypeIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Same null-or-string choice as the construction branch, but through the Row once
        // construction has finished.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mFieldTypeIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mFieldTypeIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public boolean realmGet$mEditable() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mEditableIndex);
    }

    public void realmSet$mEditable(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mEditableIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mEditableIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$mSearchable() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mSearchableIndex);
    }

    public void realmSet$mSearchable(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mSearchableIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mSearchableIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$mComponent() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mComponentIndex);
    }

    public void realmSet$mComponent(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // A null argument stores a null cell instead of an empty string.
            if (value == null) {
                row.getTable().setNull(columnInfo.mComponentIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mComponentIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mComponentIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mComponentIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$mFieldId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mFieldIdIndex);
    }

    public void realmSet$mFieldId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Null and non-null values take different table calls because a string write cannot
            // carry null.
            if (value == null) {
                row.getTable().setNull(columnInfo.mFieldIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mFieldIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mFieldIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mFieldIdIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public Date realmGet$mCreatedAt() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.mCreatedAtIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.mCreatedAtIndex);
    }

    public void realmSet$mCreatedAt(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Null clears the date column; any other Date is stored through setDate with its full
            // value.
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

    @SuppressWarnings("cast")
    public Date realmGet$mDeletedAt() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.mDeletedAtIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.mDeletedAtIndex);
    }

    public void realmSet$mDeletedAt(Date value) {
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

    @SuppressWarnings("cast")
    public Date realmGet$mSyncedAt() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.mSyncedAtIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.mSyncedAtIndex);
    }

    public void realmSet$mSyncedAt(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Null and non-null dates take separate calls, matching the nullable schema entry.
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

    @SuppressWarnings("cast")
    public boolean realmGet$mCreated() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mCreatedIndex);
    }

    public void realmSet$mCreated(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mCreatedIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mCreatedIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$mDeleted() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mDeletedIndex);
    }

    public void realmSet$mDeleted(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mDeletedIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mDeletedIndex, value);
    }

    /**
     * Describes the 13 persisted columns in the order FIELD_NAMES lists them; the builder's count
     * must match the number of addPersistedProperty calls. mField is the only primary key and is
     * nullable; the five booleans and mPriority are required, while all strings besides the key
     * and all dates may be null.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("FieldConfig", 13, 0);
        // arguments after the type: primary key, indexed, required
        builder.addPersistedProperty("mField", RealmFieldType.STRING, true, true, false);
        builder.addPersistedProperty("mEnable", RealmFieldType.BOOLEAN, false, false, true);
        // Indexed and required, so a JSON null for mPriority is rejected by both JSON readers.
        builder.addPersistedProperty("mPriority", RealmFieldType.INTEGER, false, true, true);
        builder.addPersistedProperty("mFieldType", RealmFieldType.STRING, false, true, false);
        builder.addPersistedProperty("mEditable", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("mSearchable", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("mComponent", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("mFieldId", RealmFieldType.STRING, false, false, false);
        // All three dates are indexed and nullable; insert skips them when null, insertOrUpdate
        // writes the null explicitly.
        builder.addPersistedProperty("mCreatedAt", RealmFieldType.DATE, false, true, false);
        builder.addPersistedProperty("mDeletedAt", RealmFieldType.DATE, false, true, false);
        builder.addPersistedProperty("mSyncedAt", RealmFieldType.DATE, false, true, false);
        builder.addPersistedProperty("mCreated", RealmFieldType.BOOLEAN, false, true, true);
        builder.addPersistedProperty("mDeleted", RealmFieldType.BOOLEAN, false, true, true);
        return builder.build();
    }

    /**
     * Returns the single instance built at class load; every caller shares it.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Each call resolves indexes from the schema it is given, so different files get their own
     * maps.
     */
    public static FieldConfigColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new FieldConfigColumnInfo(schemaInfo);
    }

    /**
     * Matches the name passed to getObjectSchemaInfo and the schema builder above.
     */
    public static String getSimpleClassName() {
        return "FieldConfig";
    }

    /**
     * Returns the shared unmodifiable list; add attempts throw UnsupportedOperationException.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static FieldConfig createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        FieldConfig obj = null;
        if (update) {
            Table table = realm.getTable(FieldConfig.class);
            FieldConfigColumnInfo columnInfo = (FieldConfigColumnInfo) realm.getSchema().getColumnInfo(FieldConfig.class);
            long pkColumnKey = columnInfo.mFieldIndex;
            long rowIndex = Table.NO_MATCH;
            // org.json's isNull is true both for an explicit null and for a missing key, so a JSON
            // without mField searches for the row with a null key and updates it if one exists.
            if (json.isNull("mField")) {
                rowIndex = table.findFirstNull(pkColumnKey);
            } else {
                rowIndex = table.findFirstString(pkColumnKey, json.getString("mField"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // Wrapping the found row uses acceptDefaultValue false so constructing the proxy
                // cannot overwrite its stored fields.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(FieldConfig.class), false, Collections.<String> emptyList());
                    obj = new io.realm.FieldConfigRealmProxy();
                } finally {
                    // Cleared even if construction throws, so a later proxy built on this thread
                    // cannot pick up this row by mistake.
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched; a new row needs an explicit key, null
        // included, so JSON without mField is rejected here.
        if (obj == null) {
            if (json.has("mField")) {
                if (json.isNull("mField")) {
                    // acceptDefaultValue true lets assignments made during construction become the
                    // new row's initial values; the JSON fields below then overwrite them.
                    obj = (io.realm.FieldConfigRealmProxy) realm.createObjectInternal(FieldConfig.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.FieldConfigRealmProxy) realm.createObjectInternal(FieldConfig.class, json.getString("mField"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'mField'.");
            }
        }
        // Required fields reject JSON null; the exception may come after earlier fields were
        // already written to the managed object.
        if (json.has("mEnable")) {
            if (json.isNull("mEnable")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mEnable' to null.");
            } else {
                ((FieldConfigRealmProxyInterface) obj).realmSet$mEnable((boolean) json.getBoolean("mEnable"));
            }
        }
        // getInt truncates a fractional number, so 3.9 is stored as 3.
        if (json.has("mPriority")) {
            if (json.isNull("mPriority")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mPriority' to null.");
            } else {
                ((FieldConfigRealmProxyInterface) obj).realmSet$mPriority((int) json.getInt("mPriority"));
            }
        }
        // Nullable string fields accept a JSON null and clear the column.
        if (json.has("mFieldType")) {
            if (json.isNull("mFieldType")) {
                ((FieldConfigRealmProxyInterface) obj).realmSet$mFieldType(null);
            } else {
                ((FieldConfigRealmProxyInterface) obj).realmSet$mFieldType((String) json.getString("mFieldType"));
            }
        }
        if (json.has("mEditable")) {
            if (json.isNull("mEditable")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mEditable' to null.");
            } else {
                ((FieldConfigRealmProxyInterface) obj).realmSet$mEditable((boolean) json.getBoolean("mEditable"));
            }
        }
        if (json.has("mSearchable")) {
            if (json.isNull("mSearchable")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mSearchable' to null.");
            } else {
                ((FieldConfigRealmProxyInterface) obj).realmSet$mSearchable((boolean) json.getBoolean("mSearchable"));
            }
        }
        if (json.has("mComponent")) {
            if (json.isNull("mComponent")) {
                ((FieldConfigRealmProxyInterface) obj).realmSet$mComponent(null);
            } else {
                ((FieldConfigRealmProxyInterface) obj).realmSet$mComponent((String) json.getString("mComponent"));
            }
        }
        if (json.has("mFieldId")) {
            if (json.isNull("mFieldId")) {
                ((FieldConfigRealmProxyInterface) obj).realmSet$mFieldId(null);
            } else {
                ((FieldConfigRealmProxyInterface) obj).realmSet$mFieldId((String) json.getString("mFieldId"));
            }
        }
        if (json.has("mCreatedAt")) {
            if (json.isNull("mCreatedAt")) {
                ((FieldConfigRealmProxyInterface) obj).realmSet$mCreatedAt(null);
            } else {
                // A string timestamp goes through JsonUtils.stringToDate; any other value is read
                // as epoch milliseconds, so 1000 becomes one second after the epoch. Unlike the
                // stream reader, a negative number is not skipped here.
                Object timestamp = json.get("mCreatedAt");
                if (timestamp instanceof String) {
                    ((FieldConfigRealmProxyInterface) obj).realmSet$mCreatedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((FieldConfigRealmProxyInterface) obj).realmSet$mCreatedAt(new Date(json.getLong("mCreatedAt")));
                }
            }
        }
        if (json.has("mDeletedAt")) {
            if (json.isNull("mDeletedAt")) {
                ((FieldConfigRealmProxyInterface) obj).realmSet$mDeletedAt(null);
            } else {
                // Same string-or-milliseconds rule as mCreatedAt.
                Object timestamp = json.get("mDeletedAt");
                if (timestamp instanceof String) {
                    ((FieldConfigRealmProxyInterface) obj).realmSet$mDeletedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((FieldConfigRealmProxyInterface) obj).realmSet$mDeletedAt(new Date(json.getLong("mDeletedAt")));
                }
            }
        }
        if (json.has("mSyncedAt")) {
            if (json.isNull("mSyncedAt")) {
                ((FieldConfigRealmProxyInterface) obj).realmSet$mSyncedAt(null);
            } else {
                // Same string-or-milliseconds rule; getLong fails with JSONException for a value
                // that is neither a number nor numeric text.
                Object timestamp = json.get("mSyncedAt");
                if (timestamp instanceof String) {
                    ((FieldConfigRealmProxyInterface) obj).realmSet$mSyncedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((FieldConfigRealmProxyInterface) obj).realmSet$mSyncedAt(new Date(json.getLong("mSyncedAt")));
                }
            }
        }
        // Required booleans like mEnable: null throws, any other value must be a boolean for
        // getBoolean to succeed.
        if (json.has("mCreated")) {
            if (json.isNull("mCreated")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mCreated' to null.");
            } else {
                ((FieldConfigRealmProxyInterface) obj).realmSet$mCreated((boolean) json.getBoolean("mCreated"));
            }
        }
        if (json.has("mDeleted")) {
            if (json.isNull("mDeleted")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mDeleted' to null.");
            } else {
                ((FieldConfigRealmProxyInterface) obj).realmSet$mDeleted((boolean) json.getBoolean("mDeleted"));
            }
        }
        // The result is managed by realm, either the wrapped existing row or the newly created
        // one.
        return obj;
    }

    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static FieldConfig createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        FieldConfig obj = new FieldConfig();
        FieldConfigRealmProxyInterface objProxy = (FieldConfigRealmProxyInterface) obj;
        reader.beginObject();
        // Set when mField appears, even as null: a null key is a valid key, but no key at all is
        // rejected once the object is read.
        boolean jsonHasPrimaryKey = false;
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("mField")) {
                // Peeking first lets a null token be consumed with skipValue, since nextString
                // would throw on it.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$mField((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$mField((String) null);
                }
                jsonHasPrimaryKey = true;
            } else if (name.equals("mEnable")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, leaving the reader just past it.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mEnable' to null.");
                } else {
                    objProxy.realmSet$mEnable((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mPriority")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mPriority' to null.");
                } else {
                    // nextInt throws NumberFormatException for a value with a fraction or outside
                    // the int range, such as 3.5.
                    objProxy.realmSet$mPriority((int) reader.nextInt());
                }
            } else if (name.equals("mFieldType")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$mFieldType((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$mFieldType((String) null);
                }
            } else if (name.equals("mEditable")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mEditable' to null.");
                } else {
                    objProxy.realmSet$mEditable((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mSearchable")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mSearchable' to null.");
                } else {
                    objProxy.realmSet$mSearchable((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mComponent")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$mComponent((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$mComponent((String) null);
                }
            } else if (name.equals("mFieldId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$mFieldId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$mFieldId((String) null);
                }
            } else if (name.equals("mCreatedAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$mCreatedAt((Date) null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    // negative timestamps are ignored
                    if (timestamp > -1) {
                        objProxy.realmSet$mCreatedAt(new Date(timestamp));
                    }
                } else {
                    objProxy.realmSet$mCreatedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("mDeletedAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$mDeletedAt((Date) null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    // Same rule as mCreatedAt: -5 leaves mDeletedAt unset, while 0 is accepted and
                    // stored as the epoch itself.
                    if (timestamp > -1) {
                        objProxy.realmSet$mDeletedAt(new Date(timestamp));
                    }
                } else {
                    objProxy.realmSet$mDeletedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("mSyncedAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$mSyncedAt((Date) null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    // Zero and positive values become dates; negative ones leave mSyncedAt at
                    // whatever the unmanaged object already held.
                    if (timestamp > -1) {
                        objProxy.realmSet$mSyncedAt(new Date(timestamp));
                    }
                } else {
                    objProxy.realmSet$mSyncedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("mCreated")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mCreated' to null.");
                } else {
                    objProxy.realmSet$mCreated((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mDeleted")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mDeleted' to null.");
                } else {
                    objProxy.realmSet$mDeleted((boolean) reader.nextBoolean());
                }
            } else {
                // Unknown names are skipped with their whole value, nested objects included, so
                // extra JSON keys are tolerated.
                reader.skipValue();
            }
        }
        // Must follow the loop; it fails unless the reader is at the object's closing brace.
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'mField'.");
        }
        // A single copy of the fully read object, so no partially filled row is ever created.
        return realm.copyToRealm(obj);
    }


    /**
     * Returns a managed FieldConfig for object: the object itself if already managed by this same
     * file, the cached result if this operation already handled it, an updated existing row when
     * update is true and the key matches, or a fresh copy otherwise. The cache maps sources to
     * managed counterparts for one copy operation.
     */
    public static FieldConfig copyOrUpdate(Realm realm, FieldConfig object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
            if (otherRealm != null) {
                // A managed object from a Realm on another thread is rejected before any lookup or
                // copy.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same thread and same file path means the object already lives in this Realm, so
                // it is returned without copying.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // A source already handled in this operation maps to the same managed object rather than a
        // second row.
        RealmModel realmObject = cache.get(object);
        if (realmObject != null) {
            return (FieldConfig) realmObject;
        }
        FieldConfig realmObj = null;
        if (update) {
            Table table = realm.getTable(FieldConfig.class);
            FieldConfigColumnInfo columnInfo = (FieldConfigColumnInfo) realm.getSchema().getColumnInfo(FieldConfig.class);
            long pkColumnKey = columnInfo.mFieldIndex;
            String value = ((FieldConfigRealmProxyInterface) object).realmGet$mField();
            long rowIndex = Table.NO_MATCH;
            // A null key is searched with findFirstNull, since findFirstString takes a non-null
            // string.
            if (value == null) {
                rowIndex = table.findFirstNull(pkColumnKey);
            } else {
                rowIndex = table.findFirstString(pkColumnKey, value);
            }
            if (rowIndex != Table.NO_MATCH) {
                try {
                    // The row is wrapped with acceptDefaultValue false so construction does not
                    // overwrite it, then cached before its fields change so later references to
                    // the same source map here.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(FieldConfig.class), false, Collections.<String>emptyList());
                    realmObj = new io.realm.FieldConfigRealmProxy();
                    cache.put(object, (RealmObjectProxy) realmObj);
                } finally {
                    objectContext.clear();
                }
            } else {
                // No matching row: switching update off routes the object to copy, which creates a
                // row with this key.
                update = false;
            }
        }

        // update stays true only when a row was found and realmObj is its proxy, so update never
        // receives null.
        return (update) ? update(realm, realmObj, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a new row keyed by newObject's mField with acceptDefaultValue false, so assignments
     * during construction are not stored, then sets the other 12 fields from the source. The key
     * is fixed at creation and not copied again, since realmSet$mField would throw.
     */
    public static FieldConfig copy(Realm realm, FieldConfig newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (FieldConfig) cachedRealmObject;
        }

        FieldConfig realmObject = realm.createObjectInternal(FieldConfig.class, ((FieldConfigRealmProxyInterface) newObject).realmGet$mField(), false, Collections.<String>emptyList());
        // Cached before the field copies, matching copyOrUpdate, so the same source seen again
        // maps to this object.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        FieldConfigRealmProxyInterface realmObjectSource = (FieldConfigRealmProxyInterface) newObject;
        FieldConfigRealmProxyInterface realmObjectCopy = (FieldConfigRealmProxyInterface) realmObject;

        realmObjectCopy.realmSet$mEnable(realmObjectSource.realmGet$mEnable());
        realmObjectCopy.realmSet$mPriority(realmObjectSource.realmGet$mPriority());
        realmObjectCopy.realmSet$mFieldType(realmObjectSource.realmGet$mFieldType());
        realmObjectCopy.realmSet$mEditable(realmObjectSource.realmGet$mEditable());
        realmObjectCopy.realmSet$mSearchable(realmObjectSource.realmGet$mSearchable());
        realmObjectCopy.realmSet$mComponent(realmObjectSource.realmGet$mComponent());
        realmObjectCopy.realmSet$mFieldId(realmObjectSource.realmGet$mFieldId());
        realmObjectCopy.realmSet$mCreatedAt(realmObjectSource.realmGet$mCreatedAt());
        realmObjectCopy.realmSet$mDeletedAt(realmObjectSource.realmGet$mDeletedAt());
        realmObjectCopy.realmSet$mSyncedAt(realmObjectSource.realmGet$mSyncedAt());
        realmObjectCopy.realmSet$mCreated(realmObjectSource.realmGet$mCreated());
        realmObjectCopy.realmSet$mDeleted(realmObjectSource.realmGet$mDeleted());
        return realmObject;
    }

    /**
     * Writes object into a new row without building a proxy and returns the row index. A managed
     * object of this same file is not copied; its existing index is returned. An existing key
     * raises the duplicate-key exception, so this never overwrites a row.
     */
    public static long insert(Realm realm, FieldConfig object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        // Table, native pointer and column info are looked up per call; the batch form below
        // fetches them once for all objects.
        Table table = realm.getTable(FieldConfig.class);
        long tableNativePtr = table.getNativePtr();
        FieldConfigColumnInfo columnInfo = (FieldConfigColumnInfo) realm.getSchema().getColumnInfo(FieldConfig.class);
        long pkColumnKey = columnInfo.mFieldIndex;
        long rowIndex = Table.NO_MATCH;
        // Read through the interface so managed and unmanaged sources are handled alike.
        Object primaryKeyValue = ((FieldConfigRealmProxyInterface) object).realmGet$mField();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, (String)primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            // A missing key creates the row with it; a found key throws, so inserting key "a"
            // twice fails on the second call.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Records the row for this object in the caller's cache before its columns are filled.
        cache.put(object, rowIndex);


        // Required fields are always written; nullable ones only when non-null, because the row
        // was just created and holds no earlier value to clear.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mEnableIndex, rowIndex, ((FieldConfigRealmProxyInterface) object).realmGet$mEnable(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.mPriorityIndex, rowIndex, ((FieldConfigRealmProxyInterface) object).realmGet$mPriority(), false);
        String realmGet$mFieldType = ((FieldConfigRealmProxyInterface) object).realmGet$mFieldType();
        if (realmGet$mFieldType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mFieldTypeIndex, rowIndex, realmGet$mFieldType, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mEditableIndex, rowIndex, ((FieldConfigRealmProxyInterface) object).realmGet$mEditable(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mSearchableIndex, rowIndex, ((FieldConfigRealmProxyInterface) object).realmGet$mSearchable(), false);
        String realmGet$mComponent = ((FieldConfigRealmProxyInterface) object).realmGet$mComponent();
        if (realmGet$mComponent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mComponentIndex, rowIndex, realmGet$mComponent, false);
        }
        String realmGet$mFieldId = ((FieldConfigRealmProxyInterface) object).realmGet$mFieldId();
        if (realmGet$mFieldId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mFieldIdIndex, rowIndex, realmGet$mFieldId, false);
        }
        java.util.Date realmGet$mCreatedAt = ((FieldConfigRealmProxyInterface) object).realmGet$mCreatedAt();
        if (realmGet$mCreatedAt != null) {
            // Dates are stored as epoch milliseconds taken from getTime().
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, realmGet$mCreatedAt.getTime(), false);
        }
        java.util.Date realmGet$mDeletedAt = ((FieldConfigRealmProxyInterface) object).realmGet$mDeletedAt();
        if (realmGet$mDeletedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mDeletedAtIndex, rowIndex, realmGet$mDeletedAt.getTime(), false);
        }
        java.util.Date realmGet$mSyncedAt = ((FieldConfigRealmProxyInterface) object).realmGet$mSyncedAt();
        if (realmGet$mSyncedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mSyncedAtIndex, rowIndex, realmGet$mSyncedAt.getTime(), false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mCreatedIndex, rowIndex, ((FieldConfigRealmProxyInterface) object).realmGet$mCreated(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mDeletedIndex, rowIndex, ((FieldConfigRealmProxyInterface) object).realmGet$mDeleted(), false);
        return rowIndex;
    }

    /**
     * Same per-object steps as the single insert, but the table, pointer and column info are
     * resolved once for the batch. Objects already in cache are skipped, and managed objects of
     * this file just record their row index. Two objects with the same key fail on the second,
     * because the first one's row is then found.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(FieldConfig.class);
        long tableNativePtr = table.getNativePtr();
        FieldConfigColumnInfo columnInfo = (FieldConfigColumnInfo) realm.getSchema().getColumnInfo(FieldConfig.class);
        long pkColumnKey = columnInfo.mFieldIndex;
        RealmModel object = null;
        while (objects.hasNext()) {
            // The cast throws ClassCastException if the iterator yields another model type.
            object = (FieldConfig) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((FieldConfigRealmProxyInterface) object).realmGet$mField();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, (String)primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
                } else {
                    // A key already in the table, including one written earlier in this batch,
                    // stops the batch here; rows written before it remain.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Cached before the columns are filled, so the object is mapped to its row even if
                // a later column write throws.
                cache.put(object, rowIndex);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mEnableIndex, rowIndex, ((FieldConfigRealmProxyInterface) object).realmGet$mEnable(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.mPriorityIndex, rowIndex, ((FieldConfigRealmProxyInterface) object).realmGet$mPriority(), false);
                String realmGet$mFieldType = ((FieldConfigRealmProxyInterface) object).realmGet$mFieldType();
                if (realmGet$mFieldType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mFieldTypeIndex, rowIndex, realmGet$mFieldType, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mEditableIndex, rowIndex, ((FieldConfigRealmProxyInterface) object).realmGet$mEditable(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mSearchableIndex, rowIndex, ((FieldConfigRealmProxyInterface) object).realmGet$mSearchable(), false);
                String realmGet$mComponent = ((FieldConfigRealmProxyInterface) object).realmGet$mComponent();
                if (realmGet$mComponent != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mComponentIndex, rowIndex, realmGet$mComponent, false);
                }
                String realmGet$mFieldId = ((FieldConfigRealmProxyInterface) object).realmGet$mFieldId();
                if (realmGet$mFieldId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mFieldIdIndex, rowIndex, realmGet$mFieldId, false);
                }
                java.util.Date realmGet$mCreatedAt = ((FieldConfigRealmProxyInterface) object).realmGet$mCreatedAt();
                if (realmGet$mCreatedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, realmGet$mCreatedAt.getTime(), false);
                }
                java.util.Date realmGet$mDeletedAt = ((FieldConfigRealmProxyInterface) object).realmGet$mDeletedAt();
                if (realmGet$mDeletedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mDeletedAtIndex, rowIndex, realmGet$mDeletedAt.getTime(), false);
                }
                java.util.Date realmGet$mSyncedAt = ((FieldConfigRealmProxyInterface) object).realmGet$mSyncedAt();
                if (realmGet$mSyncedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mSyncedAtIndex, rowIndex, realmGet$mSyncedAt.getTime(), false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mCreatedIndex, rowIndex, ((FieldConfigRealmProxyInterface) object).realmGet$mCreated(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mDeletedIndex, rowIndex, ((FieldConfigRealmProxyInterface) object).realmGet$mDeleted(), false);
            }
        }
    }

    /**
     * Like insert, but a row with the same key is reused and overwritten instead of raising an
     * exception. Every column is written, so fields that are null on object become null in the row
     * instead of keeping old values.
     */
    public static long insertOrUpdate(Realm realm, FieldConfig object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(FieldConfig.class);
        long tableNativePtr = table.getNativePtr();
        FieldConfigColumnInfo columnInfo = (FieldConfigColumnInfo) realm.getSchema().getColumnInfo(FieldConfig.class);
        long pkColumnKey = columnInfo.mFieldIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((FieldConfigRealmProxyInterface) object).realmGet$mField();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, (String)primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            // Only a missing key creates a row; a found one is reused as it is.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mEnableIndex, rowIndex, ((FieldConfigRealmProxyInterface) object).realmGet$mEnable(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.mPriorityIndex, rowIndex, ((FieldConfigRealmProxyInterface) object).realmGet$mPriority(), false);
        String realmGet$mFieldType = ((FieldConfigRealmProxyInterface) object).realmGet$mFieldType();
        if (realmGet$mFieldType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mFieldTypeIndex, rowIndex, realmGet$mFieldType, false);
        } else {
            // The explicit null clears a value the reused row may still hold; insert can skip this
            // because its row is always new.
            Table.nativeSetNull(tableNativePtr, columnInfo.mFieldTypeIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mEditableIndex, rowIndex, ((FieldConfigRealmProxyInterface) object).realmGet$mEditable(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mSearchableIndex, rowIndex, ((FieldConfigRealmProxyInterface) object).realmGet$mSearchable(), false);
        String realmGet$mComponent = ((FieldConfigRealmProxyInterface) object).realmGet$mComponent();
        if (realmGet$mComponent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mComponentIndex, rowIndex, realmGet$mComponent, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mComponentIndex, rowIndex, false);
        }
        String realmGet$mFieldId = ((FieldConfigRealmProxyInterface) object).realmGet$mFieldId();
        if (realmGet$mFieldId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mFieldIdIndex, rowIndex, realmGet$mFieldId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mFieldIdIndex, rowIndex, false);
        }
        java.util.Date realmGet$mCreatedAt = ((FieldConfigRealmProxyInterface) object).realmGet$mCreatedAt();
        if (realmGet$mCreatedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, realmGet$mCreatedAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, false);
        }
        java.util.Date realmGet$mDeletedAt = ((FieldConfigRealmProxyInterface) object).realmGet$mDeletedAt();
        if (realmGet$mDeletedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mDeletedAtIndex, rowIndex, realmGet$mDeletedAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mDeletedAtIndex, rowIndex, false);
        }
        java.util.Date realmGet$mSyncedAt = ((FieldConfigRealmProxyInterface) object).realmGet$mSyncedAt();
        if (realmGet$mSyncedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mSyncedAtIndex, rowIndex, realmGet$mSyncedAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mSyncedAtIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mCreatedIndex, rowIndex, ((FieldConfigRealmProxyInterface) object).realmGet$mCreated(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mDeletedIndex, rowIndex, ((FieldConfigRealmProxyInterface) object).realmGet$mDeleted(), false);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate with shared table, pointer and column info; when two objects
     * share a key the later one's values win, because both write the same row.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(FieldConfig.class);
        long tableNativePtr = table.getNativePtr();
        FieldConfigColumnInfo columnInfo = (FieldConfigColumnInfo) realm.getSchema().getColumnInfo(FieldConfig.class);
        long pkColumnKey = columnInfo.mFieldIndex;
        RealmModel object = null;
        while (objects.hasNext()) {
            object = (FieldConfig) objects.next();
            if(!cache.containsKey(object)) {
                // Managed objects of this file are only recorded with their index, never
                // rewritten.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((FieldConfigRealmProxyInterface) object).realmGet$mField();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, (String)primaryKeyValue);
                }
                // A key written earlier in this batch is found here, so its row is overwritten
                // rather than duplicated.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mEnableIndex, rowIndex, ((FieldConfigRealmProxyInterface) object).realmGet$mEnable(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.mPriorityIndex, rowIndex, ((FieldConfigRealmProxyInterface) object).realmGet$mPriority(), false);
                String realmGet$mFieldType = ((FieldConfigRealmProxyInterface) object).realmGet$mFieldType();
                if (realmGet$mFieldType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mFieldTypeIndex, rowIndex, realmGet$mFieldType, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mFieldTypeIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mEditableIndex, rowIndex, ((FieldConfigRealmProxyInterface) object).realmGet$mEditable(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mSearchableIndex, rowIndex, ((FieldConfigRealmProxyInterface) object).realmGet$mSearchable(), false);
                String realmGet$mComponent = ((FieldConfigRealmProxyInterface) object).realmGet$mComponent();
                if (realmGet$mComponent != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mComponentIndex, rowIndex, realmGet$mComponent, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mComponentIndex, rowIndex, false);
                }
                String realmGet$mFieldId = ((FieldConfigRealmProxyInterface) object).realmGet$mFieldId();
                if (realmGet$mFieldId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mFieldIdIndex, rowIndex, realmGet$mFieldId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mFieldIdIndex, rowIndex, false);
                }
                java.util.Date realmGet$mCreatedAt = ((FieldConfigRealmProxyInterface) object).realmGet$mCreatedAt();
                if (realmGet$mCreatedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, realmGet$mCreatedAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, false);
                }
                java.util.Date realmGet$mDeletedAt = ((FieldConfigRealmProxyInterface) object).realmGet$mDeletedAt();
                if (realmGet$mDeletedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mDeletedAtIndex, rowIndex, realmGet$mDeletedAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mDeletedAtIndex, rowIndex, false);
                }
                java.util.Date realmGet$mSyncedAt = ((FieldConfigRealmProxyInterface) object).realmGet$mSyncedAt();
                if (realmGet$mSyncedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mSyncedAtIndex, rowIndex, realmGet$mSyncedAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mSyncedAtIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mCreatedIndex, rowIndex, ((FieldConfigRealmProxyInterface) object).realmGet$mCreated(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mDeletedIndex, rowIndex, ((FieldConfigRealmProxyInterface) object).realmGet$mDeleted(), false);
            }
        }
    }

    /**
     * Copies a managed FieldConfig into a plain unmanaged one, reading every column including the
     * key. A currentDepth above maxDepth gives null, so maxDepth 0 copies at depth 0 but returns
     * null at depth 1. The cache, keyed by the managed object, makes repeated references share one
     * unmanaged copy.
     */
    public static FieldConfig createDetachedCopy(FieldConfig realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        FieldConfig unmanagedObject;
        if (cachedObject == null) {
            // First visit: a fresh unmanaged FieldConfig, filled below.
            unmanagedObject = new FieldConfig();
            // Reference the Realm object and its cache data here
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // An object cached at the same or a lower depth is returned as it is
            if (currentDepth >= cachedObject.minDepth) {
                return (FieldConfig)cachedObject.object;
            }
            // Visited before at a deeper level: the same unmanaged instance is refilled instead of
            // replaced.
            unmanagedObject = (FieldConfig) cachedObject.object;
            // Reduce the stored minDepth so the cached copy is refreshed at this depth
            cachedObject.minDepth = currentDepth;
        }
        FieldConfigRealmProxyInterface unmanagedCopy = (FieldConfigRealmProxyInterface) unmanagedObject;
        FieldConfigRealmProxyInterface realmSource = (FieldConfigRealmProxyInterface) realmObject;
        // Unlike copy and update, the key is copied too, onto the unmanaged object.
        unmanagedCopy.realmSet$mField(realmSource.realmGet$mField());
        unmanagedCopy.realmSet$mEnable(realmSource.realmGet$mEnable());
        unmanagedCopy.realmSet$mPriority(realmSource.realmGet$mPriority());
        unmanagedCopy.realmSet$mFieldType(realmSource.realmGet$mFieldType());
        unmanagedCopy.realmSet$mEditable(realmSource.realmGet$mEditable());
        unmanagedCopy.realmSet$mSearchable(realmSource.realmGet$mSearchable());
        unmanagedCopy.realmSet$mComponent(realmSource.realmGet$mComponent());
        unmanagedCopy.realmSet$mFieldId(realmSource.realmGet$mFieldId());
        unmanagedCopy.realmSet$mCreatedAt(realmSource.realmGet$mCreatedAt());
        unmanagedCopy.realmSet$mDeletedAt(realmSource.realmGet$mDeletedAt());
        unmanagedCopy.realmSet$mSyncedAt(realmSource.realmGet$mSyncedAt());
        unmanagedCopy.realmSet$mCreated(realmSource.realmGet$mCreated());
        unmanagedCopy.realmSet$mDeleted(realmSource.realmGet$mDeleted());
        return unmanagedObject;
    }

    /**
     * Overwrites every field except mField on the managed realmObject with newObject's values and
     * returns realmObject. The key is left out because copyOrUpdate found this row by that same
     * key and realmSet$mField would throw on a managed proxy.
     */
    static FieldConfig update(Realm realm, FieldConfig realmObject, FieldConfig newObject, Map<RealmModel, RealmObjectProxy> cache) {
        FieldConfigRealmProxyInterface realmObjectTarget = (FieldConfigRealmProxyInterface) realmObject;
        FieldConfigRealmProxyInterface realmObjectSource = (FieldConfigRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$mEnable(realmObjectSource.realmGet$mEnable());
        realmObjectTarget.realmSet$mPriority(realmObjectSource.realmGet$mPriority());
        realmObjectTarget.realmSet$mFieldType(realmObjectSource.realmGet$mFieldType());
        realmObjectTarget.realmSet$mEditable(realmObjectSource.realmGet$mEditable());
        realmObjectTarget.realmSet$mSearchable(realmObjectSource.realmGet$mSearchable());
        realmObjectTarget.realmSet$mComponent(realmObjectSource.realmGet$mComponent());
        realmObjectTarget.realmSet$mFieldId(realmObjectSource.realmGet$mFieldId());
        realmObjectTarget.realmSet$mCreatedAt(realmObjectSource.realmGet$mCreatedAt());
        realmObjectTarget.realmSet$mDeletedAt(realmObjectSource.realmGet$mDeletedAt());
        realmObjectTarget.realmSet$mSyncedAt(realmObjectSource.realmGet$mSyncedAt());
        realmObjectTarget.realmSet$mCreated(realmObjectSource.realmGet$mCreated());
        realmObjectTarget.realmSet$mDeleted(realmObjectSource.realmGet$mDeleted());
        return realmObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

}
