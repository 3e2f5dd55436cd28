/*
 * Keeps objects with eight nullable string properties in a Realm table, one row per object, and
 * turns them back into plain objects. The static methods build the expected schema, copy plain
 * objects into a Realm, make detached plain copies, read objects from a JSONObject or a streaming
 * JsonReader, and insert objects as rows through native setters. Each proxy instance is a live
 * managed object whose getters and setters read and write its row. They find the columns through
 * the indices in SessionPeerAgentColumnInfo. proxyState and columnInfo come from the thread-local
 * object context in realm$injectObjectContext, and setters act differently while that state is
 * still under construction. The schema, FIELD_NAMES, the column lookups and the JSON keys all name
 * the same eight properties with the same strings, so a rename must touch all of them.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import io.android.textory.model.account.SessionPeerAgent;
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

public class SessionPeerAgentRealmProxy extends SessionPeerAgent implements RealmObjectProxy, SessionPeerAgentRealmProxyInterface {
    /**
     * Built once when the class loads and returned unchanged by getExpectedObjectSchemaInfo, so
     * every caller shares one schema description.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Kept in the same order as the properties in createExpectedObjectSchemaInfo and wrapped as
     * unmodifiable, so callers of getFieldNames cannot change the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("browser");
        fieldNames.add("device_model");
        fieldNames.add("os");
        fieldNames.add("os_version");
        fieldNames.add("device");
        fieldNames.add("browser_version");
        fieldNames.add("application");
        fieldNames.add("device_number");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Holds the column indices for this object's table; the getters and setters use it on every
     * call, so it must be set before any property access.
     */
    private SessionPeerAgentColumnInfo columnInfo;
    /**
     * Carries the Realm and row of this managed object plus the construction flags; it stays null
     * until realm$injectObjectContext fills it.
     */
    private ProxyState<SessionPeerAgent> proxyState;

    SessionPeerAgentRealmProxy() {
        // proxyState must already be non-null when this body runs, so the object context has to be
        // injected first; marking construction finished switches the setters from the
        // default-value path to normal row writes.
        proxyState.setConstructionFinished();
    }

    /**
     * Creates a new managed object and copies all eight strings from the source into it, returning
     * an earlier copy instead if the cache already maps the source object; the update flag is not
     * read here.
     */
    public static SessionPeerAgent copy(Realm realm, SessionPeerAgent newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (SessionPeerAgent) cachedRealmObject;
        } else {
            // A fresh object is created with no primary key value, and the empty list means no
            // field is excluded from defaults.
            SessionPeerAgent realmObject = realm.createObjectInternal(SessionPeerAgent.class, false, Collections.emptyList());
            // Registering the new object before copying means any later lookup of the same source
            // in this cache returns this copy and no second row is made.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            SessionPeerAgentRealmProxyInterface realmObjectSource = newObject;
            SessionPeerAgentRealmProxyInterface realmObjectCopy = realmObject;
            realmObjectCopy.realmSet$browser(realmObjectSource.realmGet$browser());
            realmObjectCopy.realmSet$device_model(realmObjectSource.realmGet$device_model());
            realmObjectCopy.realmSet$os(realmObjectSource.realmGet$os());
            realmObjectCopy.realmSet$os_version(realmObjectSource.realmGet$os_version());
            realmObjectCopy.realmSet$device(realmObjectSource.realmGet$device());
            realmObjectCopy.realmSet$browser_version(realmObjectSource.realmGet$browser_version());
            realmObjectCopy.realmSet$application(realmObjectSource.realmGet$application());
            realmObjectCopy.realmSet$device_number(realmObjectSource.realmGet$device_number());
            return realmObject;
        }
    }

    /**
     * Returns the object itself when it is already managed by a Realm with the same path, throws
     * when its Realm is on another thread, and otherwise reuses a cached copy or calls copy.
     */
    public static SessionPeerAgent copyOrUpdate(Realm realm, SessionPeerAgent object, boolean update,
                                                Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
            if (otherRealm != null) {
                // Thread ids are compared before paths, so an object from another thread fails
                // even if its Realm file is the same one.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same path means the object already lives in this Realm, so no copy is needed; a
                // managed object from a different path falls through and is copied like a plain
                // one.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache lets one call tree copy each source object at most once, keyed by the source
        // instance.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (SessionPeerAgent) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Resolves the column indices for this class from the given schema, delegating to the
     * SessionPeerAgentColumnInfo constructor.
     */
    public static SessionPeerAgentColumnInfo createColumnInfo(OsSchemaInfo osSchemaInfo){
        return new SessionPeerAgentColumnInfo(osSchemaInfo);
    }

    /**
     * Builds a plain object that holds the values of realmObject, which can be used after the
     * Realm is closed; the cache keeps one copy per source and records the smallest depth at which
     * each was filled.
     */
    public static SessionPeerAgent createDetachedCopy(SessionPeerAgent realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Returns null for a null source or when the depth limit is passed, for example
        // currentDepth 3 with maxDepth 2.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        SessionPeerAgent unmanagedCopy;
        if (cachedObject == null) {
            unmanagedCopy = new SessionPeerAgent();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedCopy));
        } else {
            // A cached copy filled at the same or a shallower depth is already complete enough and
            // is returned as is. For example, filled at depth 1 and met again at depth 2, 2 >= 1
            // returns the cached copy.
            if (currentDepth >= cachedObject.minDepth) {
                return (SessionPeerAgent) cachedObject.object;
            }
            unmanagedCopy = (SessionPeerAgent) cachedObject.object;
            // Reached when the object is met again at a shallower depth, for example cached at 2
            // and now at 1; the stored minDepth drops to 1 and the fields are copied again into
            // the same instance.
            cachedObject.minDepth = currentDepth;
        }
        // Both sides are viewed through the accessor interface, so a managed source is read from
        // its row while the plain target takes the values as ordinary field writes.
        SessionPeerAgentRealmProxyInterface unmanagedCopyInterface = unmanagedCopy;
        SessionPeerAgentRealmProxyInterface realmObjectInterface = realmObject;
        unmanagedCopyInterface.realmSet$browser(realmObjectInterface.realmGet$browser());
        unmanagedCopyInterface.realmSet$device_model(realmObjectInterface.realmGet$device_model());
        unmanagedCopyInterface.realmSet$os(realmObjectInterface.realmGet$os());
        unmanagedCopyInterface.realmSet$os_version(realmObjectInterface.realmGet$os_version());
        unmanagedCopyInterface.realmSet$device(realmObjectInterface.realmGet$device());
        unmanagedCopyInterface.realmSet$browser_version(realmObjectInterface.realmGet$browser_version());
        unmanagedCopyInterface.realmSet$application(realmObjectInterface.realmGet$application());
        unmanagedCopyInterface.realmSet$device_number(realmObjectInterface.realmGet$device_number());
        return unmanagedCopy;
    }

    /**
     * Describes the table this proxy expects: one class named SessionPeerAgent with eight
     * persisted string properties.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The 8 is the number of persisted properties added below and 0 is the number of computed
        // properties; both must change if a property is added or removed.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("SessionPeerAgent", 8, 0);
        // The three false flags make the property not a primary key, not indexed and not required,
        // so null is a legal value, which matches the null writes elsewhere in this class.
        builder.addPersistedProperty("browser", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("device_model", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("os", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("os_version", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("device", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("browser_version", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("application", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("device_number", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Creates a managed object and sets only the keys present in the JSON; absent keys keep the
     * new row's defaults, and an explicit JSON null stores null. The update flag is not read here.
     */
    public static SessionPeerAgent createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        // Passing true lets the setters write while the object is still under construction,
        // through their default-value branch.
        SessionPeerAgent obj = realm.createObjectInternal(SessionPeerAgent.class, true, Collections.<String>emptyList());
        SessionPeerAgentRealmProxyInterface objProxy = obj;
        // has is checked before isNull so that a missing key leaves the column alone, while a key
        // mapped to null clears it.
        if (json.has("browser")) {
            if (json.isNull("browser")) {
                objProxy.realmSet$browser(null);
            } else {
                objProxy.realmSet$browser((String) json.getString("browser"));
            }
        }
        if (json.has("device_model")) {
            if (json.isNull("device_model")) {
                objProxy.realmSet$device_model(null);
            } else {
                objProxy.realmSet$device_model((String) json.getString("device_model"));
            }
        }
        if (json.has("os")) {
            if (json.isNull("os")) {
                objProxy.realmSet$os(null);
            } else {
                objProxy.realmSet$os((String) json.getString("os"));
            }
        }
        if (json.has("os_version")) {
            if (json.isNull("os_version")) {
                objProxy.realmSet$os_version(null);
            } else {
                objProxy.realmSet$os_version((String) json.getString("os_version"));
            }
        }
        if (json.has("device")) {
            if (json.isNull("device")) {
                objProxy.realmSet$device(null);
            } else {
                objProxy.realmSet$device((String) json.getString("device"));
            }
        }
        if (json.has("browser_version")) {
            if (json.isNull("browser_version")) {
                objProxy.realmSet$browser_version(null);
            } else {
                objProxy.realmSet$browser_version((String) json.getString("browser_version"));
            }
        }
        if (json.has("application")) {
            if (json.isNull("application")) {
                objProxy.realmSet$application(null);
            } else {
                objProxy.realmSet$application((String) json.getString("application"));
            }
        }
        if (json.has("device_number")) {
            if (json.isNull("device_number")) {
                objProxy.realmSet$device_number(null);
            } else {
                objProxy.realmSet$device_number((String) json.getString("device_number"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a plain SessionPeerAgent, then copies that object
     * into the Realm and returns the managed copy.
     */
    @TargetApi(11)
    public static SessionPeerAgent createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {

        // The object starts unmanaged, so the setters below just store fields and nothing reaches
        // the Realm until copyToRealm at the end.
        SessionPeerAgent obj = new SessionPeerAgent();
        SessionPeerAgentRealmProxyInterface objProxy = obj;
        // The reader must be positioned at the start of an object; the matching endObject must
        // come after all its names have been consumed.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("browser")) {
                // A JSON null is consumed with skipValue before storing null, because reading it
                // as a string would fail and leave the reader stuck on that token.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$browser(null);
                } else {
                    objProxy.realmSet$browser((String) reader.nextString());
                }
            } else if (name.equals("device_model")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$device_model(null);
                } else {
                    objProxy.realmSet$device_model((String) reader.nextString());
                }
            } else if (name.equals("os")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$os(null);
                } else {
                    objProxy.realmSet$os((String) reader.nextString());
                }
            } else if (name.equals("os_version")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$os_version(null);
                } else {
                    objProxy.realmSet$os_version((String) reader.nextString());
                }
            } else if (name.equals("device")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$device(null);
                } else {
                    objProxy.realmSet$device((String) reader.nextString());
                }
            } else if (name.equals("browser_version")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$browser_version(null);
                } else {
                    objProxy.realmSet$browser_version((String) reader.nextString());
                }
            } else if (name.equals("application")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$application(null);
                } else {
                    objProxy.realmSet$application((String) reader.nextString());
                }
            } else if (name.equals("device_number")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$device_number(null);
                } else {
                    objProxy.realmSet$device_number((String) reader.nextString());
                }
            } else {
                // Unknown names have their values skipped, nested ones included, so extra keys in
                // the input are ignored instead of breaking the parse.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The copy goes through the public copyToRealm path, so the thread and cache rules of
        // copyOrUpdate apply to this object too.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns the single instance built when the class loaded, not a new one per call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static String getSimpleClassName() {
        return "SessionPeerAgent";
    }

    /**
     * Writes one object into a new row and returns its row index. If the object is already managed
     * by a Realm at this path, its existing row index is returned and nothing is written.
     */
    public static long insert(Realm realm, SessionPeerAgent object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        // The table pointer and column info are fetched once, so each property write below is a
        // direct native call with the cached indices.
        Table table = realm.getTable(SessionPeerAgent.class);
        long tableNativePtr = table.getNativePtr();
        SessionPeerAgentColumnInfo columnInfo = (SessionPeerAgentColumnInfo) realm.getSchema().getColumnInfo(SessionPeerAgent.class);
        // The row is created before any value is set, and the cache records source to row index so
        // callers can find the row made for this object.
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        SessionPeerAgentRealmProxyInterface objectProxy = object;
        String realmGet$browser = objectProxy.realmGet$browser();
        // Null values are skipped rather than written, so such a column keeps whatever a freshly
        // created row holds.
        if (realmGet$browser != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.browserIndex, rowIndex, realmGet$browser, false);
        }
        String realmGet$device_model = objectProxy.realmGet$device_model();
        if (realmGet$device_model != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.device_modelIndex, rowIndex, realmGet$device_model, false);
        }
        String realmGet$os = objectProxy.realmGet$os();
        if (realmGet$os != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.osIndex, rowIndex, realmGet$os, false);
        }
        String realmGet$os_version = objectProxy.realmGet$os_version();
        if (realmGet$os_version != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.os_versionIndex, rowIndex, realmGet$os_version, false);
        }
        String realmGet$device = objectProxy.realmGet$device();
        if (realmGet$device != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deviceIndex, rowIndex, realmGet$device, false);
        }
        String realmGet$browser_version = objectProxy.realmGet$browser_version();
        if (realmGet$browser_version != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.browser_versionIndex, rowIndex, realmGet$browser_version, false);
        }
        String realmGet$application = objectProxy.realmGet$application();
        if (realmGet$application != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.applicationIndex, rowIndex, realmGet$application, false);
        }
        String realmGet$device_number = objectProxy.realmGet$device_number();
        if (realmGet$device_number != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.device_numberIndex, rowIndex, realmGet$device_number, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insert: the table and column info are looked up once for the whole iterator,
     * and every element must be a SessionPeerAgent or the cast throws.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(SessionPeerAgent.class);
        long tableNativePtr = table.getNativePtr();
        SessionPeerAgentColumnInfo columnInfo = (SessionPeerAgentColumnInfo) realm.getSchema().getColumnInfo(SessionPeerAgent.class);
        SessionPeerAgent object = null;
        while (objects.hasNext()) {
            object = (SessionPeerAgent) objects.next();
            // An object already in the cache is skipped, so an iterator yielding the same instance
            // twice, such as [a, a], makes only one row.
            if (cache.containsKey(object)) {
                continue;
            }
            // Objects already managed in this Realm get their existing row index recorded in the
            // cache and are not copied.
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            // Each remaining object gets its own new row; like the single-object insert, null
            // properties are left unwritten.
            long rowIndex = OsObject.createRow(table);
            cache.put(object, rowIndex);
            SessionPeerAgentRealmProxyInterface objectProxy = object;
            String realmGet$browser = objectProxy.realmGet$browser();
            if (realmGet$browser != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.browserIndex, rowIndex, realmGet$browser, false);
            }
            String realmGet$device_model = objectProxy.realmGet$device_model();
            if (realmGet$device_model != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.device_modelIndex, rowIndex, realmGet$device_model, false);
            }
            String realmGet$os = objectProxy.realmGet$os();
            if (realmGet$os != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.osIndex, rowIndex, realmGet$os, false);
            }
            String realmGet$os_version = objectProxy.realmGet$os_version();
            if (realmGet$os_version != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.os_versionIndex, rowIndex, realmGet$os_version, false);
            }
            String realmGet$device = objectProxy.realmGet$device();
            if (realmGet$device != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.deviceIndex, rowIndex, realmGet$device, false);
            }
            String realmGet$browser_version = objectProxy.realmGet$browser_version();
            if (realmGet$browser_version != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.browser_versionIndex, rowIndex, realmGet$browser_version, false);
            }
            String realmGet$application = objectProxy.realmGet$application();
            if (realmGet$application != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.applicationIndex, rowIndex, realmGet$application, false);
            }
            String realmGet$device_number = objectProxy.realmGet$device_number();
            if (realmGet$device_number != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.device_numberIndex, rowIndex, realmGet$device_number, false);
            }
        }
    }

    /**
     * Same flow as insert, except that every property is written: non-null values as strings and
     * nulls as explicit null cells, so the row never keeps a default for any of the eight columns.
     */
    public static long insertOrUpdate(Realm realm, SessionPeerAgent object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(SessionPeerAgent.class);
        long tableNativePtr = table.getNativePtr();
        SessionPeerAgentColumnInfo columnInfo = (SessionPeerAgentColumnInfo) realm.getSchema().getColumnInfo(SessionPeerAgent.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        SessionPeerAgentRealmProxyInterface objectProxy = object;
        String realmGet$browser = objectProxy.realmGet$browser();
        if (realmGet$browser != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.browserIndex, rowIndex, realmGet$browser, false);
        } else {
            // Writing null explicitly is the one difference from insert; a null property ends as a
            // null cell whatever the new row held before.
            Table.nativeSetNull(tableNativePtr, columnInfo.browserIndex, rowIndex, false);
        }
        String realmGet$device_model = objectProxy.realmGet$device_model();
        if (realmGet$device_model != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.device_modelIndex, rowIndex, realmGet$device_model, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.device_modelIndex, rowIndex, false);
        }
        String realmGet$os = objectProxy.realmGet$os();
        if (realmGet$os != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.osIndex, rowIndex, realmGet$os, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.osIndex, rowIndex, false);
        }
        String realmGet$os_version = objectProxy.realmGet$os_version();
        if (realmGet$os_version != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.os_versionIndex, rowIndex, realmGet$os_version, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.os_versionIndex, rowIndex, false);
        }
        String realmGet$device = objectProxy.realmGet$device();
        if (realmGet$device != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deviceIndex, rowIndex, realmGet$device, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.deviceIndex, rowIndex, false);
        }
        String realmGet$browser_version = objectProxy.realmGet$browser_version();
        if (realmGet$browser_version != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.browser_versionIndex, rowIndex, realmGet$browser_version, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.browser_versionIndex, rowIndex, false);
        }
        String realmGet$application = objectProxy.realmGet$application();
        if (realmGet$application != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.applicationIndex, rowIndex, realmGet$application, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.applicationIndex, rowIndex, false);
        }
        String realmGet$device_number = objectProxy.realmGet$device_number();
        if (realmGet$device_number != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.device_numberIndex, rowIndex, realmGet$device_number, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.device_numberIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate, with the same cache skip and same-Realm shortcut as the bulk
     * insert, and explicit nulls for missing values.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(SessionPeerAgent.class);
        long tableNativePtr = table.getNativePtr();
        SessionPeerAgentColumnInfo columnInfo = (SessionPeerAgentColumnInfo) realm.getSchema().getColumnInfo(SessionPeerAgent.class);
        SessionPeerAgent object = null;
        while (objects.hasNext()) {
            object = (SessionPeerAgent) objects.next();
            // A duplicate instance in the iterator is skipped, so it is written only once.
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = OsObject.createRow(table);
            cache.put(object, rowIndex);
            SessionPeerAgentRealmProxyInterface objectProxy = object;
            String realmGet$browser = objectProxy.realmGet$browser();
            if (realmGet$browser != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.browserIndex, rowIndex, realmGet$browser, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.browserIndex, rowIndex, false);
            }
            String realmGet$device_model = objectProxy.realmGet$device_model();
            if (realmGet$device_model != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.device_modelIndex, rowIndex, realmGet$device_model, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.device_modelIndex, rowIndex, false);
            }
            String realmGet$os = objectProxy.realmGet$os();
            if (realmGet$os != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.osIndex, rowIndex, realmGet$os, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.osIndex, rowIndex, false);
            }
            String realmGet$os_version = objectProxy.realmGet$os_version();
            if (realmGet$os_version != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.os_versionIndex, rowIndex, realmGet$os_version, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.os_versionIndex, rowIndex, false);
            }
            String realmGet$device = objectProxy.realmGet$device();
            if (realmGet$device != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.deviceIndex, rowIndex, realmGet$device, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.deviceIndex, rowIndex, false);
            }
            String realmGet$browser_version = objectProxy.realmGet$browser_version();
            if (realmGet$browser_version != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.browser_versionIndex, rowIndex, realmGet$browser_version, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.browser_versionIndex, rowIndex, false);
            }
            String realmGet$application = objectProxy.realmGet$application();
            if (realmGet$application != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.applicationIndex, rowIndex, realmGet$application, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.applicationIndex, rowIndex, false);
            }
            String realmGet$device_number = objectProxy.realmGet$device_number();
            if (realmGet$device_number != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.device_numberIndex, rowIndex, realmGet$device_number, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.device_numberIndex, rowIndex, false);
            }
        }
    }

    /**
     * Two proxies are equal when they point at the same row: same Realm path, same table name and
     * same row index. Field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // The exact runtime class must match, so a plain SessionPeerAgent never equals a proxy
        // even with the same values.
        if (SessionPeerAgentRealmProxy.class != o.getClass()) {
            return false;
        }

        SessionPeerAgentRealmProxy otherObj = (SessionPeerAgentRealmProxy) o;

        // Both objects must have an injected proxyState with a Realm and row, since the path and
        // table are read from them without null checks.
        String realmName = proxyState.getRealm$realm().getPath();
        String otherRealmName = otherObj.proxyState.getRealm$realm().getPath();
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) {
            return false;
        }

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = otherObj.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) {
            return false;
        }

        // Row index is compared last, after path and table, because one index can appear in
        // different tables or files.
        return proxyState.getRow$realm().getIndex() == otherObj.proxyState.getRow$realm().getIndex();
    }

    /**
     * Mixes the same three parts that equals compares, so equal proxies give equal hashes. For
     * example, with rowIndex 5, the last step adds (int)(5 ^ 0) = 5 to 31 times the running
     * result.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR-ing its high 32 bits into its low 32 bits
        // before truncating.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Takes the Realm, row, column info and construction options from the thread-local object
     * context, which must have been set up for this object before it is built.
     */
    @Override
    public void realm$injectObjectContext() {
        // The early return keeps a proxyState that is already set, so a second call cannot rebind
        // the object to another row.
        if (this.proxyState != null) {
            return;
        }
        // The context is thread-local, so this must run on the same thread that prepared it.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (SessionPeerAgentColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<SessionPeerAgent>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public String realmGet$application() {
        // Each getter first checks that the Realm is still usable, so reading after the Realm is
        // closed or from another thread throws instead of reading a stale row.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.applicationIndex);
    }

    @Override
    public String realmGet$browser() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.browserIndex);
    }

    @Override
    public String realmGet$browser_version() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.browser_versionIndex);
    }

    @Override
    public String realmGet$device() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.deviceIndex);
    }

    @Override
    public String realmGet$device_model() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.device_modelIndex);
    }

    @Override
    public String realmGet$device_number() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.device_numberIndex);
    }

    @Override
    public String realmGet$os() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.osIndex);
    }

    @Override
    public String realmGet$os_version() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.os_versionIndex);
    }

    /**
     * Exposes the proxy state so the static methods can read this object's Realm and row, for the
     * same-path and thread checks.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Every setter follows one pattern: while under construction the write goes to the table as a
     * default value or is dropped; afterwards it checks the Realm and writes the row, storing null
     * as a null cell.
     */
    @Override
    public void realmSet$application(String value) {
        // During construction the object may be set up through field initializers or the JSON
        // object path, before normal row writes are allowed.
        if (proxyState.isUnderConstruction()) {
            // When defaults are not accepted, writes made during construction are dropped, so the
            // values already in the row stay.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The construction path writes through the row's table by column and row index,
            // passing true as the final flag, instead of through Row as the normal path does.
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.applicationIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.applicationIndex, row.getIndex(), value, true);
            }
            return;
        }
        // After construction, every write checks the Realm first, so setting a value on a closed
        // or wrong-thread Realm throws before touching the row.
        proxyState.getRealm$realm().checkIfValid();
        // A null value becomes a null cell; this works because every column is declared not
        // required in the schema.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.applicationIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.applicationIndex, value);
    }

    @Override
    public void realmSet$browser(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.browserIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.browserIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.browserIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.browserIndex, value);
    }

    @Override
    public void realmSet$browser_version(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.browser_versionIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.browser_versionIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.browser_versionIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.browser_versionIndex, value);
    }

    @Override
    public void realmSet$device(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.deviceIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.deviceIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.deviceIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.deviceIndex, value);
    }

    @Override
    public void realmSet$device_model(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.device_modelIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.device_modelIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.device_modelIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.device_modelIndex, value);
    }

    @Override
    public void realmSet$device_number(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.device_numberIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.device_numberIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.device_numberIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.device_numberIndex, value);
    }

    @Override
    public void realmSet$os(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.osIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.osIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.osIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.osIndex, value);
    }

    @Override
    public void realmSet$os_version(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.os_versionIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.os_versionIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.os_versionIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.os_versionIndex, value);
    }

    /**
     * Shows each property in schema order, with null as the text null, for example
     * SessionPeerAgent = proxy[{browser:x},{device_model:null},...]; each getter is called twice,
     * once for the test and once for the value.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An object that is no longer valid returns a fixed text instead of calling getters that
        // would throw.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("SessionPeerAgent = proxy[");
        stringBuilder.append("{");
        stringBuilder.append("browser:");
        stringBuilder.append(realmGet$browser() != null ? realmGet$browser() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("device_model:");
        stringBuilder.append(realmGet$device_model() != null ? realmGet$device_model() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("os:");
        stringBuilder.append(realmGet$os() != null ? realmGet$os() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("os_version:");
        stringBuilder.append(realmGet$os_version() != null ? realmGet$os_version() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("device:");
        stringBuilder.append(realmGet$device() != null ? realmGet$device() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("browser_version:");
        stringBuilder.append(realmGet$browser_version() != null ? realmGet$browser_version() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("application:");
        stringBuilder.append(realmGet$application() != null ? realmGet$application() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("device_number:");
        stringBuilder.append(realmGet$device_number() != null ? realmGet$device_number() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Holds the column index of each of the eight properties in the SessionPeerAgent table,
     * resolved by name from the schema so the accessors can work by index.
     */
    static final class SessionPeerAgentColumnInfo extends ColumnInfo {
        /**
         * Each index field is set once from the schema by name and then copied unchanged by copy;
         * a new property needs a field here, a lookup in the constructor and a line in copy.
         */
        long browserIndex;
        long device_modelIndex;
        long osIndex;
        long os_versionIndex;
        long deviceIndex;
        long browser_versionIndex;
        long applicationIndex;
        long device_numberIndex;

        SessionPeerAgentColumnInfo(OsSchemaInfo schemaInfo) {
            // The capacity of 8 matches the number of columns registered below.
            super(8);
            // The class name must match the one in createExpectedObjectSchemaInfo, or no object
            // schema is found.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("SessionPeerAgent");
            // addColumnDetails resolves the name to its column index in the given schema, so the
            // stored indices follow the real table layout and not the order of these lines.
            this.browserIndex = addColumnDetails("browser", objectSchemaInfo);
            this.device_modelIndex = addColumnDetails("device_model", objectSchemaInfo);
            this.osIndex = addColumnDetails("os", objectSchemaInfo);
            this.os_versionIndex = addColumnDetails("os_version", objectSchemaInfo);
            this.deviceIndex = addColumnDetails("device", objectSchemaInfo);
            this.browser_versionIndex = addColumnDetails("browser_version", objectSchemaInfo);
            this.applicationIndex = addColumnDetails("application", objectSchemaInfo);
            this.device_numberIndex = addColumnDetails("device_number", objectSchemaInfo);
        }

        /**
         * Used to copy an existing column info; the base constructor copies the shared part and
         * copy below fills in the eight index fields.
         */
        SessionPeerAgentColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Creates a copy of this info, mutable or not as asked, through the copy constructor.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new SessionPeerAgentColumnInfo(this, mutable);
        }

        /**
         * Both arguments must be SessionPeerAgentColumnInfo or the casts throw; only the eight
         * index fields are copied, the base part being left to the base class.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final SessionPeerAgentColumnInfo src = (SessionPeerAgentColumnInfo) rawSrc;
            final SessionPeerAgentColumnInfo dst = (SessionPeerAgentColumnInfo) rawDst;
            dst.browserIndex = src.browserIndex;
            dst.device_modelIndex = src.device_modelIndex;
            dst.osIndex = src.osIndex;
            dst.os_versionIndex = src.os_versionIndex;
            dst.deviceIndex = src.deviceIndex;
            dst.browser_versionIndex = src.browser_versionIndex;
            dst.applicationIndex = src.applicationIndex;
            dst.device_numberIndex = src.device_numberIndex;
        }
    }
}
