/*
 * Backs StoryAttachFullText with a row of a two-column table of nullable strings, so a managed
 * instance reads and writes mTs and mText in the database rather than in Java fields.
 * realm$injectObjectContext takes the Realm, row and column indexes from a thread-local context
 * and must run before any accessor. The indexes come from the nested ColumnInfo, which looks up
 * each column by name in the open Realm's schema. Static helpers move data across: copyOrUpdate
 * and copy return managed copies of plain objects, insert and insertOrUpdate write rows without
 * building objects, createDetachedCopy builds unmanaged copies, and two readers build objects from
 * JSON.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import io.android.textory.model.story.StoryAttachFullText;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the model so a managed instance can stand wherever a StoryAttachFullText is expected.
 * The static helpers reach plain, unmanaged instances through the same accessor interface by
 * casting them.
 */
public class StoryAttachFullTextRealmProxy extends StoryAttachFullText
    implements RealmObjectProxy, StoryAttachFullTextRealmProxyInterface {

    /**
     * Holds the column index of each persisted field for one opened schema; super(2) matches the
     * two columns registered below.
     */
    static final class StoryAttachFullTextColumnInfo extends ColumnInfo {
        long mTsIndex;
        long mTextIndex;

        StoryAttachFullTextColumnInfo(OsSchemaInfo schemaInfo) {
            super(2);
            // Each index is looked up by column name, so it follows the actual table layout rather
            // than declaration order.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("StoryAttachFullText");
            this.mTsIndex = addColumnDetails("mTs", objectSchemaInfo);
            this.mTextIndex = addColumnDetails("mText", objectSchemaInfo);
        }

        StoryAttachFullTextColumnInfo(ColumnInfo src, boolean mutable) {
            // The base takes the mutability flag, then copy transfers both indexes from src.
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new StoryAttachFullTextColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final StoryAttachFullTextColumnInfo src = (StoryAttachFullTextColumnInfo) rawSrc;
            final StoryAttachFullTextColumnInfo dst = (StoryAttachFullTextColumnInfo) rawDst;
            dst.mTsIndex = src.mTsIndex;
            dst.mTextIndex = src.mTextIndex;
        }
    }

    /**
     * Built once when the class loads; its names and types must match what ColumnInfo looks up and
     * what the accessors read and write.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Same two names in schema order, made unmodifiable because getFieldNames hands this one
     * shared list to every caller.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("mTs");
        fieldNames.add("mText");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Both stay null until realm$injectObjectContext runs; the accessors dereference them without
     * checking.
     */
    private StoryAttachFullTextColumnInfo columnInfo;
    private ProxyState<StoryAttachFullText> proxyState;

    /**
     * proxyState has no initializer, so realm$injectObjectContext must already have set it when
     * this body runs. Marking construction finished moves the setters off their default-value
     * branch onto the checked write path.
     */
    StoryAttachFullTextRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        // The caller must fill this thread-local context for this very object before construction.
        // Its values are copied into proxyState, so later accessors don't depend on the context
        // staying set.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (StoryAttachFullTextColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<StoryAttachFullText>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public String realmGet$mTs() {
        proxyState.getRealm$realm().checkIfValid();
        // Reads the row on every call, so the result reflects the current database state; a null
        // column comes back as null.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mTsIndex);
    }

    public void realmSet$mTs(String value) {
        // During construction, writes are dropped unless the context accepted default values.
        // Accepted writes go through the Table with the row index instead of through the Row.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mTsIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mTsIndex, row.getIndex(), value, true);
            }
            return;
        }

        // After construction the Realm is checked first. Null takes its own call because the
        // column is not required and can hold null.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mTsIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mTsIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$mText() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mTextIndex);
    }

    public void realmSet$mText(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mTextIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mTextIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mTextIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mTextIndex, value);
        }
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Two persisted properties and zero computed ones. Each passes false for primary key,
        // indexed and required, so both columns accept null and there is no key for the update
        // paths to match on.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("StoryAttachFullText", 2, 0);
        builder.addPersistedProperty("mTs", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("mText", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    @SuppressWarnings("cast")
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static StoryAttachFullTextColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new StoryAttachFullTextColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "StoryAttachFullText";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns object itself when it is already managed by a Realm at the same path on this thread,
     * and throws when its Realm is on another thread. Otherwise it returns a cached or new managed
     * copy. update is only passed on; with no primary key, copy always creates a row.
     */
    @SuppressWarnings("cast")
    public static StoryAttachFullText copyOrUpdate(Realm realm, StoryAttachFullText object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // The thread check runs before the path check, so an object from another thread is
                // rejected even when both Realms share a path.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // cache maps source objects to managed copies made earlier in the same operation, so an
        // object reached twice yields one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (StoryAttachFullText) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    public static StoryAttachFullText copy(Realm realm, StoryAttachFullText newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (StoryAttachFullText) cachedRealmObject;
        } else {
            // Passes false as the second argument, where createOrUpdateUsingJsonObject passes
            // true. The two setter calls below then fill the row from newObject, nulls included.
            StoryAttachFullText realmObject = realm.createObjectInternal(StoryAttachFullText.class, false, Collections.<String>emptyList());
            // Registered before its fields are copied, so any later lookup of newObject in this
            // operation finds this object.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((StoryAttachFullTextRealmProxyInterface) realmObject).realmSet$mTs(((StoryAttachFullTextRealmProxyInterface) newObject).realmGet$mTs());
            ((StoryAttachFullTextRealmProxyInterface) realmObject).realmSet$mText(((StoryAttachFullTextRealmProxyInterface) newObject).realmGet$mText());
            return realmObject;
        }
    }

    /**
     * Writes one object as a new row and returns the row index, not a managed object. An object
     * already managed by a Realm at this path is not rewritten; its existing index is returned.
     * Unlike copyOrUpdate, there is no thread check.
     */
    public static long insert(Realm realm, StoryAttachFullText object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(StoryAttachFullText.class);
        long tableNativePtr = table.getNativePtr();
        StoryAttachFullTextColumnInfo columnInfo = (StoryAttachFullTextColumnInfo) realm.getSchema().getColumnInfo(StoryAttachFullText.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$mTs = ((StoryAttachFullTextRealmProxyInterface)object).realmGet$mTs();
        // Nulls are skipped, which leaves the new row's column untouched; insertOrUpdate writes an
        // explicit null instead.
        if (realmGet$mTs != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mTsIndex, rowIndex, realmGet$mTs, false);
        }
        String realmGet$mText = ((StoryAttachFullTextRealmProxyInterface)object).realmGet$mText();
        if (realmGet$mText != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mTextIndex, rowIndex, realmGet$mText, false);
        }
        return rowIndex;
    }

    /**
     * Resolves the table and column info once, then inserts each object as the single form does,
     * with two skips. Objects already in cache are ignored, and objects managed at this path only
     * have their existing index recorded. For example, a, a, m with m managed here creates one row
     * for a, skips the second a and caches m's own index.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(StoryAttachFullText.class);
        long tableNativePtr = table.getNativePtr();
        StoryAttachFullTextColumnInfo columnInfo = (StoryAttachFullTextColumnInfo) realm.getSchema().getColumnInfo(StoryAttachFullText.class);
        StoryAttachFullText object = null;
        while (objects.hasNext()) {
            RealmModel next = objects.next();
            if(cache.containsKey(next)) {
                continue;
            }
            if (next instanceof RealmObjectProxy
                    && ((RealmObjectProxy) next).realmGet$proxyState().getRealm$realm() != null
                    && ((RealmObjectProxy) next).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(next, ((RealmObjectProxy) next).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = OsObject.createRow(table);
            cache.put(next, rowIndex);
            object = (StoryAttachFullText) next;
            String realmGet$mTs = ((StoryAttachFullTextRealmProxyInterface)object).realmGet$mTs();
            if (realmGet$mTs != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.mTsIndex, rowIndex, realmGet$mTs, false);
            }
            String realmGet$mText = ((StoryAttachFullTextRealmProxyInterface)object).realmGet$mText();
            if (realmGet$mText != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.mTextIndex, rowIndex, realmGet$mText, false);
            }
        }
    }

    /**
     * Same flow as insert, and it likewise creates a new row for every unmanaged object, since the
     * table has no key that could find an existing one. The difference is that null fields are
     * written as explicit nulls.
     */
    public static long insertOrUpdate(Realm realm, StoryAttachFullText object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(StoryAttachFullText.class);
        long tableNativePtr = table.getNativePtr();
        StoryAttachFullTextColumnInfo columnInfo = (StoryAttachFullTextColumnInfo) realm.getSchema().getColumnInfo(StoryAttachFullText.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$mTs = ((StoryAttachFullTextRealmProxyInterface)object).realmGet$mTs();
        if (realmGet$mTs != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mTsIndex, rowIndex, realmGet$mTs, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mTsIndex, rowIndex, false);
        }
        String realmGet$mText = ((StoryAttachFullTextRealmProxyInterface)object).realmGet$mText();
        if (realmGet$mText != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mTextIndex, rowIndex, realmGet$mText, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mTextIndex, rowIndex, false);
        }
        return rowIndex;

    }

    /**
     * Bulk form of insertOrUpdate, with the same cache and same-Realm skips as the bulk insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(StoryAttachFullText.class);
        long tableNativePtr = table.getNativePtr();
        StoryAttachFullTextColumnInfo columnInfo = (StoryAttachFullTextColumnInfo) realm.getSchema().getColumnInfo(StoryAttachFullText.class);
        StoryAttachFullText object = null;
        while (objects.hasNext()) {
            RealmModel next = objects.next();
            if(cache.containsKey(next)) {
                continue;
            }
            if (next instanceof RealmObjectProxy
                    && ((RealmObjectProxy) next).realmGet$proxyState().getRealm$realm() != null
                    && ((RealmObjectProxy) next).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(next, ((RealmObjectProxy) next).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = OsObject.createRow(table);
            cache.put(next, rowIndex);
            object = (StoryAttachFullText) next;
            String realmGet$mTs = ((StoryAttachFullTextRealmProxyInterface)object).realmGet$mTs();
            if (realmGet$mTs != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.mTsIndex, rowIndex, realmGet$mTs, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.mTsIndex, rowIndex, false);
            }
            String realmGet$mText = ((StoryAttachFullTextRealmProxyInterface)object).realmGet$mText();
            if (realmGet$mText != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.mTextIndex, rowIndex, realmGet$mText, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.mTextIndex, rowIndex, false);
            }
        }
    }

    /**
     * Builds an unmanaged copy holding the same field values. It returns null for a null object or
     * when currentDepth exceeds maxDepth, e.g. depth 2 with maxDepth 1. cache records each copy
     * with the shallowest depth at which it was filled.
     */
    public static StoryAttachFullText createDetachedCopy(StoryAttachFullText realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        StoryAttachFullText unmanagedObject;
        // On the first visit, the new copy is cached with the current depth before its fields are
        // set.
        if (cachedObject == null) {
            unmanagedObject = new StoryAttachFullText();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse the cached copy unless this one is requested at a shallower depth
            if (currentDepth >= cachedObject.minDepth) {
                return (StoryAttachFullText) cachedObject.object;
            }
            // Example: a copy cached at depth 2 and now requested at depth 1 gets minDepth 1 and
            // is filled again below, while a request at depth 2 or deeper returned it above.
            unmanagedObject = (StoryAttachFullText) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ((StoryAttachFullTextRealmProxyInterface) unmanagedObject).realmSet$mTs(((StoryAttachFullTextRealmProxyInterface) realmObject).realmGet$mTs());
        ((StoryAttachFullTextRealmProxyInterface) unmanagedObject).realmSet$mText(((StoryAttachFullTextRealmProxyInterface) realmObject).realmGet$mText());
        return unmanagedObject;
    }

    /**
     * Creates a new managed object and sets only the keys present in json. An explicit JSON null
     * stores null, and a missing key leaves the new object's value alone. update is not read, so
     * every call adds a row. getString turns a number into its text, e.g. 5 becomes "5".
     */
    @SuppressWarnings("cast")
    public static StoryAttachFullText createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        StoryAttachFullText obj = realm.createObjectInternal(StoryAttachFullText.class, true, excludeFields);
        if (json.has("mTs")) {
            if (json.isNull("mTs")) {
                ((StoryAttachFullTextRealmProxyInterface) obj).realmSet$mTs(null);
            } else {
                ((StoryAttachFullTextRealmProxyInterface) obj).realmSet$mTs((String) json.getString("mTs"));
            }
        }
        if (json.has("mText")) {
            if (json.isNull("mText")) {
                ((StoryAttachFullTextRealmProxyInterface) obj).realmSet$mText(null);
            } else {
                ((StoryAttachFullTextRealmProxyInterface) obj).realmSet$mText((String) json.getString("mText"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object into a plain instance and writes nothing until copyToRealm runs at the
     * end. Unknown keys are skipped, and a repeated key overwrites the earlier value.
     */
    @TargetApi(11)
    @SuppressWarnings("cast")
    public static StoryAttachFullText createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        StoryAttachFullText obj = new StoryAttachFullText();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("mTs")) {
                // peek doesn't advance the reader, so the null token is consumed with skipValue;
                // nextString would throw on it, but returns a number token as text.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((StoryAttachFullTextRealmProxyInterface) obj).realmSet$mTs(null);
                } else {
                    ((StoryAttachFullTextRealmProxyInterface) obj).realmSet$mTs((String) reader.nextString());
                }
            } else if (name.equals("mText")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((StoryAttachFullTextRealmProxyInterface) obj).realmSet$mText(null);
                } else {
                    ((StoryAttachFullTextRealmProxyInterface) obj).realmSet$mText((String) reader.nextString());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return realm.copyToRealm(obj);
    }

    @Override
    @SuppressWarnings("cast")
    public String toString() {
        // An invalid object prints as "Invalid object" instead of having its fields read.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Builds e.g. StoryAttachFullText = proxy[{mTs:abc},{mText:null}], with a null field
        // printed as the word null.
        StringBuilder stringBuilder = new StringBuilder("StoryAttachFullText = proxy[");
        stringBuilder.append("{mTs:");
        stringBuilder.append(realmGet$mTs() != null ? realmGet$mTs() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mText:");
        stringBuilder.append(realmGet$mText() != null ? realmGet$mText() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the row's identity, not its field values, so two proxies on the same row hash equally
     * even after a field changes.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XORing its high and low halves; an index below
        // 2^32, e.g. 5, contributes itself.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || StoryAttachFullTextRealmProxy.class != o.getClass()) return false;

        StoryAttachFullTextRealmProxy aStoryAttachFullText = (StoryAttachFullTextRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aStoryAttachFullText.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aStoryAttachFullText.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aStoryAttachFullText.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
