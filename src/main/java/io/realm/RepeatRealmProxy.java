/*
 * Backs the Repeat model with one row of a Realm table, so every getter and setter reads or writes
 * a column of that row instead of a plain field. Column positions are looked up by name once into
 * RepeatColumnInfo, and realm$injectObjectContext binds each instance to its realm, row and column
 * info from a per-thread context. Static helpers move data into a Realm from JSON objects or
 * streams, from an unmanaged Repeat through copyOrUpdate and copy, or straight into native rows
 * through insert and insertOrUpdate; createDetachedCopy moves data back out into plain objects up
 * to a depth limit. Each of these helpers takes a cache map that is shared down the call tree,
 * including the nested RealmStringRealmProxy calls for the mWeek list, so a source object met
 * twice maps to one row or one copy.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import io.android.textory.data.RealmString;
import io.android.textory.model.schedule.Repeat;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides each Repeat accessor to go through proxyState, so reading or writing a field touches
 * the bound row; equals and hashCode compare row identity (realm path, table name, row index), not
 * field values.
 */
public class RepeatRealmProxy extends io.android.textory.model.schedule.Repeat
    implements RealmObjectProxy, RepeatRealmProxyInterface {

    /**
     * Maps each of the six persisted Repeat fields to its column index in the "Repeat" table;
     * accessors read these indexes rather than resolving column names on each access.
     */
    static final class RepeatColumnInfo extends ColumnInfo {
        long mTypeIndex;
        long mDayIndex;
        long mWeekIndex;
        long mBeginIndex;
        long mEndIndex;
        long mXthIndex;

        RepeatColumnInfo(OsSchemaInfo schemaInfo) {
            // The 6 passed to the base must match the six addColumnDetails calls below, so adding
            // a field means changing both.
            super(6);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Repeat");
            this.mTypeIndex = addColumnDetails("mType", objectSchemaInfo);
            this.mDayIndex = addColumnDetails("mDay", objectSchemaInfo);
            this.mWeekIndex = addColumnDetails("mWeek", objectSchemaInfo);
            this.mBeginIndex = addColumnDetails("mBegin", objectSchemaInfo);
            this.mEndIndex = addColumnDetails("mEnd", objectSchemaInfo);
            this.mXthIndex = addColumnDetails("mXth", objectSchemaInfo);
        }

        /**
         * The base constructor copies its own state first, then copy(src, this) copies the six
         * indexes, so the new instance resolves the same columns as src.
         */
        RepeatColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new RepeatColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both casts assume the arguments are RepeatColumnInfo; any other ColumnInfo subclass
            // throws ClassCastException here.
            final RepeatColumnInfo src = (RepeatColumnInfo) rawSrc;
            final RepeatColumnInfo dst = (RepeatColumnInfo) rawDst;
            dst.mTypeIndex = src.mTypeIndex;
            dst.mDayIndex = src.mDayIndex;
            dst.mWeekIndex = src.mWeekIndex;
            dst.mBeginIndex = src.mBeginIndex;
            dst.mEndIndex = src.mEndIndex;
            dst.mXthIndex = src.mXthIndex;
        }
    }

    /**
     * Set only by realm$injectObjectContext; every accessor dereferences it, so it must be set
     * before any get or set call.
     */
    private RepeatColumnInfo columnInfo;
    /**
     * The constructor body calls setConstructionFinished on this, so realm$injectObjectContext
     * must already have run by then, or the constructor throws NullPointerException.
     */
    private ProxyState<Repeat> proxyState;
    /**
     * Wrapper over the native mWeek link list, built on the first realmGet$mWeek call and returned
     * on every later call, so callers share one RealmList instance per proxy.
     */
    private RealmList<RealmString> mWeekRealmList;

    /**
     * Built once when the class loads; this initializer runs before the static block below, which
     * is fine because createExpectedObjectSchemaInfo does not read FIELD_NAMES.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    private static final List<String> FIELD_NAMES;

    static {
        // Names are kept in the same order as the schema properties and column indexes;
        // getFieldNames hands out this list, and it cannot be modified.
        ArrayList<String> fieldNames = new ArrayList<String>(6);
        fieldNames.add("mType");
        fieldNames.add("mDay");
        fieldNames.add("mWeek");
        fieldNames.add("mBegin");
        fieldNames.add("mEnd");
        fieldNames.add("mXth");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    RepeatRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // A second call is a no-op, so the realm, row and flags from the first injection stay in
        // place.
        if (this.proxyState != null) {
            return;
        }

        // The context is read from a per-thread holder, so whoever creates the proxy must have
        // filled it on this same thread just before, with this object's realm, row and column
        // info.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (RepeatColumnInfo) context.getColumnInfo();
        proxyState = new ProxyState<Repeat>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public String realmGet$mType() {
        proxyState.getRealm$realm().checkIfValid();
        // A null cell comes back as null; the cast only fixes the static type.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mTypeIndex);
    }

    public void realmSet$mType(String value) {
        // While the object is still being built, writes go straight to the table with a final true
        // flag; if the context did not accept default values, the write is dropped and the row
        // keeps what it already holds.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mTypeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mTypeIndex, row.getIndex(), value, true);
            }
            return;
        }
        // After construction the realm is validated first, then the write goes through the row; a
        // null value clears the cell rather than writing an empty string.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mTypeIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mTypeIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public int realmGet$mDay() {
        proxyState.getRealm$realm().checkIfValid();
        // The column holds a long and the cast keeps only the low 32 bits, so a stored 4294967297
        // would read back as 1.
        return (int) proxyState.getRow$realm().getLong(columnInfo.mDayIndex);
    }

    public void realmSet$mDay(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // No null branch is needed for an int; the value is widened to long before it is
            // stored.
            row.getTable().setLong(columnInfo.mDayIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.mDayIndex, value);
    }

    public RealmList<RealmString> realmGet$mWeek() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (mWeekRealmList != null) {
            return mWeekRealmList;
        } else {
            // Wraps the row's native link list for mWeek; later edits to the returned RealmList
            // change the stored links directly.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.mWeekIndex);
            mWeekRealmList = new RealmList<RealmString>(RealmString.class, osList, proxyState.getRealm$realm());
            return mWeekRealmList;
        }
    }

    public void realmSet$mWeek(RealmList<RealmString> value) {
        // During construction, an unmanaged list is rebuilt so that each unmanaged item is first
        // copied into this realm with copyToRealm; null items and items that are already managed
        // are kept as they are. Control then falls through to the link-writing code below.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // createOrUpdateUsingJsonObject adds "mWeek" to the excluded fields when its JSON has
            // that key, so a construction-time value is skipped and the JSON fills the list
            // instead.
            if (proxyState.getExcludeFields$realm().contains("mWeek")) {
                return;
            }
            if (value != null && !value.isManaged())  {
                // The cast assumes the proxy lives in a Realm, since copyToRealm is called on that
                // type.
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<RealmString> original = value;
                value = new RealmList<RealmString>();
                for (RealmString item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.mWeekIndex);
        // When the sizes match, links are overwritten slot by slot; otherwise the list is emptied
        // and rebuilt. Example: 3 stored links and 3 new items give three setRow calls; 3 stored
        // and 2 new give removeAll, then two addRow calls.
        if (value != null && value.size() == osList.size()) {
            int objects = value.size();
            // Same size: overwrite the existing links in place
            for (int i = 0; i < objects; i++) {
                RealmString linkedObject = value.get(i);
                // checkValidObject runs before the cast to RealmObjectProxy, so each item is
                // checked against this proxy's realm before its row index is read.
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            osList.removeAll();
            // A null value leaves the stored list empty after removeAll rather than throwing.
            if (value == null) {
                return;
            }
            for (RealmString linkedObject : value) {
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$mBegin() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mBeginIndex);
    }

    public void realmSet$mBegin(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mBeginIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mBeginIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mBeginIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mBeginIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$mEnd() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mEndIndex);
    }

    public void realmSet$mEnd(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mEndIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mEndIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mEndIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mEndIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public int realmGet$mXth() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.mXthIndex);
    }

    public void realmSet$mXth(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.mXthIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.mXthIndex, value);
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The builder is sized for six persisted properties and no computed ones, in the same
        // order as RepeatColumnInfo and FIELD_NAMES.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Repeat", 6, 0);
        builder.addPersistedProperty("mType", RealmFieldType.STRING, false, true, false);
        // The last flag is true only for mDay and mXth, the two int fields whose JSON null is
        // rejected below; the string fields pass false.
        builder.addPersistedProperty("mDay", RealmFieldType.INTEGER, false, true, true);
        // mWeek is stored as a list of links to rows of the "RealmString" table, not as inline
        // values.
        builder.addPersistedLinkProperty("mWeek", RealmFieldType.LIST, "RealmString");
        builder.addPersistedProperty("mBegin", RealmFieldType.STRING, false, true, false);
        builder.addPersistedProperty("mEnd", RealmFieldType.STRING, false, true, false);
        builder.addPersistedProperty("mXth", RealmFieldType.INTEGER, false, true, true);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static RepeatColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        // Resolves the indexes against the given live schema, so they must be recomputed if a
        // different schema is used.
        return new RepeatColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "Repeat";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Always creates a new Repeat and sets only the keys present in the JSON; missing keys keep
     * whatever the new row was given at creation. The update flag is passed only to the nested
     * RealmString calls.
     */
    @SuppressWarnings("cast")
    public static Repeat createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Excluding mWeek when the JSON carries it stops the construction-time setter from writing
        // a list that the loop below would replace anyway.
        final List<String> excludeFields = new ArrayList<String>(1);
        if (json.has("mWeek")) {
            excludeFields.add("mWeek");
        }
        // The true argument lets construction-time writes reach the row, as the setters'
        // acceptDefaultValue check shows.
        Repeat obj = realm.createObjectInternal(Repeat.class, true, excludeFields);

        if (json.has("mType")) {
            if (json.isNull("mType")) {
                ((io.realm.RepeatRealmProxyInterface) obj).realmSet$mType(null);
            } else {
                ((io.realm.RepeatRealmProxyInterface) obj).realmSet$mType((String) json.getString("mType"));
            }
        }
        // For an int key, {"mDay": null} throws, {"mDay": 3} stores 3, and a missing key leaves
        // the value unchanged; getInt throws JSONException if the value is not numeric.
        if (json.has("mDay")) {
            if (json.isNull("mDay")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mDay' to null.");
            } else {
                ((io.realm.RepeatRealmProxyInterface) obj).realmSet$mDay((int) json.getInt("mDay"));
            }
        }
        if (json.has("mWeek")) {
            if (json.isNull("mWeek")) {
                ((io.realm.RepeatRealmProxyInterface) obj).realmSet$mWeek(null);
            } else {
                ((io.realm.RepeatRealmProxyInterface) obj).realmGet$mWeek().clear();
                // The list is cleared first, then each array element becomes a RealmString through
                // the nested helper and is appended in array order; getJSONObject throws
                // JSONException for an element that is not an object.
                JSONArray array = json.getJSONArray("mWeek");
                for (int i = 0; i < array.length(); i++) {
                    RealmString item = RealmStringRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((io.realm.RepeatRealmProxyInterface) obj).realmGet$mWeek().add(item);
                }
            }
        }
        if (json.has("mBegin")) {
            if (json.isNull("mBegin")) {
                ((io.realm.RepeatRealmProxyInterface) obj).realmSet$mBegin(null);
            } else {
                ((io.realm.RepeatRealmProxyInterface) obj).realmSet$mBegin((String) json.getString("mBegin"));
            }
        }
        if (json.has("mEnd")) {
            if (json.isNull("mEnd")) {
                ((io.realm.RepeatRealmProxyInterface) obj).realmSet$mEnd(null);
            } else {
                ((io.realm.RepeatRealmProxyInterface) obj).realmSet$mEnd((String) json.getString("mEnd"));
            }
        }
        if (json.has("mXth")) {
            if (json.isNull("mXth")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mXth' to null.");
            } else {
                ((io.realm.RepeatRealmProxyInterface) obj).realmSet$mXth((int) json.getInt("mXth"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    @TargetApi(11)
    public static Repeat createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Builds a plain unmanaged Repeat while reading, and only the finished object is copied
        // into the realm at the end; if the reader throws, nothing is copied.
        Repeat obj = new Repeat();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("mType")) {
                // skipValue consumes the null token before the setter runs, so the reader stays
                // aligned on the next name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((io.realm.RepeatRealmProxyInterface) obj).realmSet$mType(null);
                } else {
                    ((io.realm.RepeatRealmProxyInterface) obj).realmSet$mType((String) reader.nextString());
                }
            } else if (name.equals("mDay")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null is consumed before the throw, so the reader sits just after it when
                    // the exception leaves this method.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mDay' to null.");
                } else {
                    ((io.realm.RepeatRealmProxyInterface) obj).realmSet$mDay((int) reader.nextInt());
                }
            } else if (name.equals("mWeek")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((io.realm.RepeatRealmProxyInterface) obj).realmSet$mWeek(null);
                } else {
                    ((io.realm.RepeatRealmProxyInterface) obj).realmSet$mWeek(new RealmList<RealmString>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each element is parsed by the RealmString stream reader, which must
                        // consume exactly one array element.
                        RealmString item = RealmStringRealmProxy.createUsingJsonStream(realm, reader);
                        ((io.realm.RepeatRealmProxyInterface) obj).realmGet$mWeek().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("mBegin")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((io.realm.RepeatRealmProxyInterface) obj).realmSet$mBegin(null);
                } else {
                    ((io.realm.RepeatRealmProxyInterface) obj).realmSet$mBegin((String) reader.nextString());
                }
            } else if (name.equals("mEnd")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((io.realm.RepeatRealmProxyInterface) obj).realmSet$mEnd(null);
                } else {
                    ((io.realm.RepeatRealmProxyInterface) obj).realmSet$mEnd((String) reader.nextString());
                }
            } else if (name.equals("mXth")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mXth' to null.");
                } else {
                    ((io.realm.RepeatRealmProxyInterface) obj).realmSet$mXth((int) reader.nextInt());
                }
            } else {
                // Unknown keys are skipped whole, including nested objects or arrays, so extra
                // JSON fields do not fail the parse.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The whole object, with its mWeek items, is copied into the realm in one call; the
        // unmanaged obj stays unmanaged.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns object unchanged when it is already managed by a realm with the same path; throws
     * when it belongs to a realm on another thread; otherwise returns a cached copy or makes a new
     * one. A managed object from a realm with a different path on the same thread is copied.
     */
    public static Repeat copyOrUpdate(Realm realm, Repeat object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache is keyed by the source object, so a Repeat reached twice in one copy gives
        // back the same managed row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Repeat) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new managed row without construction defaults and with no excluded fields, then
     * copies every field across from newObject.
     */
    public static Repeat copy(Realm realm, Repeat newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Repeat) cachedRealmObject;
        } else {
            Repeat realmObject = realm.createObjectInternal(Repeat.class, false, Collections.<String>emptyList());
            // The new row is registered before its fields are copied, so any later lookup of the
            // same source during this copy returns this row instead of creating another.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((io.realm.RepeatRealmProxyInterface) realmObject).realmSet$mType(((io.realm.RepeatRealmProxyInterface) newObject).realmGet$mType());
            ((io.realm.RepeatRealmProxyInterface) realmObject).realmSet$mDay(((io.realm.RepeatRealmProxyInterface) newObject).realmGet$mDay());

            RealmList<RealmString> mWeekList = ((io.realm.RepeatRealmProxyInterface) newObject).realmGet$mWeek();
            if (mWeekList != null) {
                RealmList<RealmString> mWeekRealmList = ((io.realm.RepeatRealmProxyInterface) realmObject).realmGet$mWeek();
                // Clearing makes sure the new row's list holds only the copied items, in source
                // order.
                mWeekRealmList.clear();
                for (int i = 0; i < mWeekList.size(); i++) {
                    RealmString mWeekItem = mWeekList.get(i);
                    // Items already copied in this call tree are linked again instead of being
                    // duplicated; others go through RealmStringRealmProxy.copyOrUpdate with the
                    // same cache.
                    RealmString cachemWeek = (RealmString) cache.get(mWeekItem);
                    if (cachemWeek != null) {
                        mWeekRealmList.add(cachemWeek);
                    } else {
                        mWeekRealmList.add(RealmStringRealmProxy.copyOrUpdate(realm, mWeekItem, update, cache));
                    }
                }
            }

            ((io.realm.RepeatRealmProxyInterface) realmObject).realmSet$mBegin(((io.realm.RepeatRealmProxyInterface) newObject).realmGet$mBegin());
            ((io.realm.RepeatRealmProxyInterface) realmObject).realmSet$mEnd(((io.realm.RepeatRealmProxyInterface) newObject).realmGet$mEnd());
            ((io.realm.RepeatRealmProxyInterface) realmObject).realmSet$mXth(((io.realm.RepeatRealmProxyInterface) newObject).realmGet$mXth());
            return realmObject;
        }
    }

    /**
     * If object is already managed by this realm path, its existing row index is returned and
     * nothing is written. Otherwise a new row is created and filled directly through native table
     * calls, and its index is returned.
     */
    public static long insert(Realm realm, Repeat object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Repeat.class);
        long tableNativePtr = table.getNativePtr();
        RepeatColumnInfo columnInfo = (RepeatColumnInfo) realm.getSchema().getColumnInfo(Repeat.class);
        long rowIndex = OsObject.createRow(table);
        // The row is cached before mWeek is walked, so the nested inserts that share this cache
        // see this object as already inserted.
        cache.put(object, rowIndex);
        String mTypeStr = ((io.realm.RepeatRealmProxyInterface) object).realmGet$mType();
        // A null string is not written at all, so that column keeps whatever value the new row was
        // created with.
        if (mTypeStr != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mTypeIndex, rowIndex, mTypeStr, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.mDayIndex, rowIndex, ((io.realm.RepeatRealmProxyInterface) object).realmGet$mDay(), false);

        RealmList<RealmString> mWeekList = ((io.realm.RepeatRealmProxyInterface) object).realmGet$mWeek();
        if (mWeekList != null) {
            // Links are appended to the new row's mWeek list in source order; a RealmString not
            // yet in the cache is inserted first and its new row index is used.
            OsList mWeekOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.mWeekIndex);
            for (RealmString mWeekItem : mWeekList) {
                Long cacheItemIndexmWeek = cache.get(mWeekItem);
                if (cacheItemIndexmWeek == null) {
                    cacheItemIndexmWeek = RealmStringRealmProxy.insert(realm, mWeekItem, cache);
                }
                mWeekOsList.addRow(cacheItemIndexmWeek);
            }
        }

        String mBeginStr = ((io.realm.RepeatRealmProxyInterface) object).realmGet$mBegin();
        if (mBeginStr != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mBeginIndex, rowIndex, mBeginStr, false);
        }
        String mEndStr = ((io.realm.RepeatRealmProxyInterface) object).realmGet$mEnd();
        if (mEndStr != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mEndIndex, rowIndex, mEndStr, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.mXthIndex, rowIndex, ((io.realm.RepeatRealmProxyInterface) object).realmGet$mXth(), false);
        return rowIndex;
    }

    /**
     * Inserts a batch, resolving the table, native pointer and column info once for all objects.
     * Objects already in the cache are skipped, and objects already managed by this realm are only
     * recorded with their existing index.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Repeat.class);
        long tableNativePtr = table.getNativePtr();
        RepeatColumnInfo columnInfo = (RepeatColumnInfo) realm.getSchema().getColumnInfo(Repeat.class);
        while (objects.hasNext()) {
            Repeat object = (Repeat) objects.next();
            // This check makes a Repeat that appears twice in the iterator, or was inserted by an
            // earlier call sharing the cache, get written only once.
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = OsObject.createRow(table);
            cache.put(object, rowIndex);
            String mTypeStr = ((io.realm.RepeatRealmProxyInterface) object).realmGet$mType();
            if (mTypeStr != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.mTypeIndex, rowIndex, mTypeStr, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.mDayIndex, rowIndex, ((io.realm.RepeatRealmProxyInterface) object).realmGet$mDay(), false);

            RealmList<RealmString> mWeekList = ((io.realm.RepeatRealmProxyInterface) object).realmGet$mWeek();
            if (mWeekList != null) {
                OsList mWeekOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.mWeekIndex);
                for (RealmString mWeekItem : mWeekList) {
                    Long cacheItemIndexmWeek = cache.get(mWeekItem);
                    if (cacheItemIndexmWeek == null) {
                        cacheItemIndexmWeek = RealmStringRealmProxy.insert(realm, mWeekItem, cache);
                    }
                    mWeekOsList.addRow(cacheItemIndexmWeek);
                }
            }

            String mBeginStr = ((io.realm.RepeatRealmProxyInterface) object).realmGet$mBegin();
            if (mBeginStr != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.mBeginIndex, rowIndex, mBeginStr, false);
            }
            String mEndStr = ((io.realm.RepeatRealmProxyInterface) object).realmGet$mEnd();
            if (mEndStr != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.mEndIndex, rowIndex, mEndStr, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.mXthIndex, rowIndex, ((io.realm.RepeatRealmProxyInterface) object).realmGet$mXth(), false);
        }
    }

    /**
     * Like insert, but null strings are written as explicit nulls, and mWeek is reconciled with
     * the stored list instead of only appended to. Nested RealmString items also go through
     * insertOrUpdate.
     */
    public static long insertOrUpdate(Realm realm, Repeat object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Repeat.class);
        long tableNativePtr = table.getNativePtr();
        RepeatColumnInfo columnInfo = (RepeatColumnInfo) realm.getSchema().getColumnInfo(Repeat.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String mTypeStr = ((io.realm.RepeatRealmProxyInterface) object).realmGet$mType();
        if (mTypeStr != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mTypeIndex, rowIndex, mTypeStr, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mTypeIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.mDayIndex, rowIndex, ((io.realm.RepeatRealmProxyInterface) object).realmGet$mDay(), false);

        // If the stored list and mWeekList have the same size, each slot is overwritten with
        // setRow; otherwise the list is emptied and refilled. Example: 2 stored links and 2 items
        // give two setRow calls; 2 stored and 3 items give removeAll, then three addRow calls.
        OsList mWeekOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.mWeekIndex);
        RealmList<RealmString> mWeekList = ((io.realm.RepeatRealmProxyInterface) object).realmGet$mWeek();
        if (mWeekList != null && mWeekList.size() == mWeekOsList.size()) {
            // Update Array with the new values
            for (int i = 0, objects = mWeekList.size(); i < objects; i++) {
                RealmString mWeekItem = mWeekList.get(i);
                Long cacheItemIndexmWeek = cache.get(mWeekItem);
                if (cacheItemIndexmWeek == null) {
                    // An uncached item is written with RealmStringRealmProxy.insertOrUpdate, so
                    // the nested objects follow the same null-writing rules as this one.
                    cacheItemIndexmWeek = RealmStringRealmProxy.insertOrUpdate(realm, mWeekItem, cache);
                }
                mWeekOsList.setRow(i, cacheItemIndexmWeek);
            }
        } else {
            // Update Array with the new values
            mWeekOsList.removeAll();
            // A null mWeekList leaves the stored list empty after removeAll.
            if (mWeekList != null) {
                for (RealmString mWeekItem : mWeekList) {
                    Long cacheItemIndexmWeek = cache.get(mWeekItem);
                    if (cacheItemIndexmWeek == null) {
                        cacheItemIndexmWeek = RealmStringRealmProxy.insertOrUpdate(realm, mWeekItem, cache);
                    }
                    mWeekOsList.addRow(cacheItemIndexmWeek);
                }
            }
        }

        String mBeginStr = ((io.realm.RepeatRealmProxyInterface) object).realmGet$mBegin();
        if (mBeginStr != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mBeginIndex, rowIndex, mBeginStr, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mBeginIndex, rowIndex, false);
        }
        String mEndStr = ((io.realm.RepeatRealmProxyInterface) object).realmGet$mEnd();
        if (mEndStr != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mEndIndex, rowIndex, mEndStr, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mEndIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.mXthIndex, rowIndex, ((io.realm.RepeatRealmProxyInterface) object).realmGet$mXth(), false);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate: the same cache and managed-object skips as the batch insert,
     * with the per-object writes of the single insertOrUpdate.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Repeat.class);
        long tableNativePtr = table.getNativePtr();
        RepeatColumnInfo columnInfo = (RepeatColumnInfo) realm.getSchema().getColumnInfo(Repeat.class);
        while (objects.hasNext()) {
            Repeat object = (Repeat) objects.next();
            // Skips objects already handled in this call tree, so duplicates in the iterator are
            // written once.
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = OsObject.createRow(table);
            cache.put(object, rowIndex);
            String mTypeStr = ((io.realm.RepeatRealmProxyInterface) object).realmGet$mType();
            if (mTypeStr != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.mTypeIndex, rowIndex, mTypeStr, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.mTypeIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.mDayIndex, rowIndex, ((io.realm.RepeatRealmProxyInterface) object).realmGet$mDay(), false);

            OsList mWeekOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.mWeekIndex);
            RealmList<RealmString> mWeekList = ((io.realm.RepeatRealmProxyInterface) object).realmGet$mWeek();
            if (mWeekList != null && mWeekList.size() == mWeekOsList.size()) {
                // Update Array with the new values
                for (int i = 0, objectsSize = mWeekList.size(); i < objectsSize; i++) {
                    RealmString mWeekItem = mWeekList.get(i);
                    Long cacheItemIndexmWeek = cache.get(mWeekItem);
                    if (cacheItemIndexmWeek == null) {
                        cacheItemIndexmWeek = RealmStringRealmProxy.insertOrUpdate(realm, mWeekItem, cache);
                    }
                    mWeekOsList.setRow(i, cacheItemIndexmWeek);
                }
            } else {
                // Update Array with the new values
                mWeekOsList.removeAll();
                if (mWeekList != null) {
                    for (RealmString mWeekItem : mWeekList) {
                        Long cacheItemIndexmWeek = cache.get(mWeekItem);
                        if (cacheItemIndexmWeek == null) {
                            cacheItemIndexmWeek = RealmStringRealmProxy.insertOrUpdate(realm, mWeekItem, cache);
                        }
                        mWeekOsList.addRow(cacheItemIndexmWeek);
                    }
                }
            }

            String mBeginStr = ((io.realm.RepeatRealmProxyInterface) object).realmGet$mBegin();
            if (mBeginStr != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.mBeginIndex, rowIndex, mBeginStr, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.mBeginIndex, rowIndex, false);
            }
            String mEndStr = ((io.realm.RepeatRealmProxyInterface) object).realmGet$mEnd();
            if (mEndStr != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.mEndIndex, rowIndex, mEndStr, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.mEndIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.mXthIndex, rowIndex, ((io.realm.RepeatRealmProxyInterface) object).realmGet$mXth(), false);
        }
    }

    /**
     * Returns null past maxDepth or for a null input. Otherwise it returns a plain Repeat filled
     * from realmObject, with mWeek copied one level deeper through
     * RealmStringRealmProxy.createDetachedCopy and the same cache.
     */
    public static Repeat createDetachedCopy(Repeat realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Repeat unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new Repeat();
            // Cached with its depth before its fields are filled, so a later visit during this
            // copy finds it instead of recursing again.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // A copy made at the same or a shallower depth already went at least as deep, so
                // it is reused as is.
                return (Repeat)cachedObject.object;
            }
            unmanagedObject = (Repeat)cachedObject.object;
            // Reached at a shallower depth than before, the existing copy is refilled so its list
            // can go deeper. Example: with maxDepth 2, a copy first made at depth 2 has mWeek
            // null; met again at depth 1, it gets a list of items copied at depth 2.
            cachedObject.minDepth = currentDepth;
        }
        ((io.realm.RepeatRealmProxyInterface) unmanagedObject).realmSet$mType(((io.realm.RepeatRealmProxyInterface) realmObject).realmGet$mType());
        ((io.realm.RepeatRealmProxyInterface) unmanagedObject).realmSet$mDay(((io.realm.RepeatRealmProxyInterface) realmObject).realmGet$mDay());

        // Deep copy of mWeek
        if (currentDepth == maxDepth) {
            ((io.realm.RepeatRealmProxyInterface) unmanagedObject).realmSet$mWeek(null);
        } else {
            // At currentDepth == maxDepth, mWeek is set to null instead of copied. Example:
            // maxDepth 0 gives a copy with mWeek null; maxDepth 1 copies the items at depth 1.
            RealmList<RealmString> managedmWeekList = ((io.realm.RepeatRealmProxyInterface) realmObject).realmGet$mWeek();
            RealmList<RealmString> unmanagedmWeekList = new RealmList<RealmString>();
            ((io.realm.RepeatRealmProxyInterface) unmanagedObject).realmSet$mWeek(unmanagedmWeekList);
            // Each item is copied at nextDepth, so the depth limit also applies inside the nested
            // RealmString copies.
            int nextDepth = currentDepth + 1;
            int size = managedmWeekList.size();
            for (int i = 0; i < size; i++) {
                RealmString item = RealmStringRealmProxy.createDetachedCopy(managedmWeekList.get(i), nextDepth, maxDepth, cache);
                unmanagedmWeekList.add(item);
            }
        }

        ((io.realm.RepeatRealmProxyInterface) unmanagedObject).realmSet$mBegin(((io.realm.RepeatRealmProxyInterface) realmObject).realmGet$mBegin());
        ((io.realm.RepeatRealmProxyInterface) unmanagedObject).realmSet$mEnd(((io.realm.RepeatRealmProxyInterface) realmObject).realmGet$mEnd());
        ((io.realm.RepeatRealmProxyInterface) unmanagedObject).realmSet$mXth(((io.realm.RepeatRealmProxyInterface) realmObject).realmGet$mXth());
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // For a deleted row or a closed realm, this placeholder is returned instead of reading
        // columns that can no longer be read.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Example with no values set: Repeat =
        // proxy[{mType:null},{mDay:0},{mWeek:RealmList<RealmString>[0]},{mBegin:null},{mEnd:null},{mXth:0}].
        StringBuilder stringBuilder = new StringBuilder("Repeat = proxy[");
        stringBuilder.append("{mType:");
        stringBuilder.append(realmGet$mType() != null ? realmGet$mType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mDay:");
        stringBuilder.append(realmGet$mDay());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mWeek:");
        // Only the list size is printed, not its items, so the output stays short for long lists.
        stringBuilder.append("RealmList<RealmString>[").append(realmGet$mWeek().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mBegin:");
        stringBuilder.append(realmGet$mBegin() != null ? realmGet$mBegin() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mEnd:");
        stringBuilder.append(realmGet$mEnd() != null ? realmGet$mEnd() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mXth:");
        stringBuilder.append(realmGet$mXth());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Built from the same three parts that equals compares, so equal proxies hash alike; field
        // values are left out, so changing a field does not change the hash.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by XOR-ing its high and low halves; index 5
        // contributes 5, and index 4294967301 also contributes 5 (4294967296 + 5, whose halves are
        // 1 and 5, folds to 1 XOR 5 = 4).
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Requires the exact proxy class, so an unmanaged Repeat is never equal to a proxy, even
        // with the same field values.
        if (RepeatRealmProxy.class != o.getClass()) return false;
        RepeatRealmProxy aRepeat = (RepeatRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aRepeat.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aRepeat.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two proxies bound to the same row of the same table in the same realm path are equal,
        // even when they are separate Java objects.
        if (proxyState.getRow$realm().getIndex() != aRepeat.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
