/*
 * Maps the Schedule model onto one Realm table row per instance: each realmGet$/realmSet$ accessor
 * goes through ProxyState to the row, using column indices that ScheduleColumnInfo resolves by
 * property name from the schema. Static helpers bring data in: createOrUpdateUsingJsonObject and
 * createUsingJsonStream parse JSON, copyOrUpdate routes plain objects to copy or update, and the
 * insert and insertOrUpdate pairs write columns natively. createDetachedCopy goes the other way
 * and builds plain Schedule objects down to a depth limit. Person list and Repeat link work goes
 * to their proxy classes, and the copy, insert and detach paths share a per-call identity cache.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import io.android.textory.model.person.Person;
import io.android.textory.model.schedule.Repeat;
import io.android.textory.model.schedule.Schedule;
import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Proxy subclass of Schedule whose accessors read and write the bound row instead of Java fields;
 * a property change has to be made consistently in ScheduleColumnInfo, FIELD_NAMES, the schema
 * builder, the accessors and every static copy or insert helper below.
 */
@SuppressWarnings("all")
public class ScheduleRealmProxy extends Schedule
    implements RealmObjectProxy, ScheduleRealmProxyInterface {

    /**
     * Cache of the 25 column indices, so accessors address columns by number rather than looking
     * names up on each call. Instances are built from the live schema or copied from another
     * instance through the ColumnInfo copy protocol.
     */
    static final class ScheduleColumnInfo extends ColumnInfo {
        /**
         * Each of these fields holds the column index of the property whose name is the field name
         * without the Index suffix; the schema constructor fills all 25 and only the copy methods
         * change them afterwards.
         */
        long mPrimaryKeyIndex;
        long mEventIdIndex;
        long mClientIdIndex;
        long mTypeIndex;
        long mOwnerIndex;
        long mRefIndex;
        long mContentsIndex;
        long mParticipantsIndex;
        long mOriginIndex;
        long mAllDayIndex;
        long mBeginIndex;
        long mEndIndex;
        long mRepeatIndex;
        long mRepeatRuleIndex;
        long mRepeatedIndex;
        long mMyIndex;
        long mAlarmIndex;
        long mCreatedAtIndex;
        long mUpdatedAtIndex;
        long mDeletedAtIndex;
        long mSyncedAtIndex;
        long mCreatedIndex;
        long mUpdatedIndex;
        long mDeletedIndex;
        long mTitleIndex;

        /**
         * Resolves every column index by property name from the Schedule object schema, so a
         * column's physical position in the table does not matter to the accessors.
         */
        ScheduleColumnInfo(OsSchemaInfo schemaInfo) {
            // 25 matches the number of addColumnDetails calls below, the property count given to
            // the schema builder and the capacity of FIELD_NAMES; adding a property means changing
            // all of them together.
            super(25);
            // Looked up by the simple class name, the same string that getSimpleClassName returns
            // and the schema builder registers.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Schedule");
            this.mPrimaryKeyIndex = addColumnDetails("mPrimaryKey", objectSchemaInfo);
            this.mEventIdIndex = addColumnDetails("mEventId", objectSchemaInfo);
            this.mClientIdIndex = addColumnDetails("mClientId", objectSchemaInfo);
            this.mTypeIndex = addColumnDetails("mType", objectSchemaInfo);
            this.mOwnerIndex = addColumnDetails("mOwner", objectSchemaInfo);
            this.mRefIndex = addColumnDetails("mRef", objectSchemaInfo);
            this.mContentsIndex = addColumnDetails("mContents", objectSchemaInfo);
            this.mParticipantsIndex = addColumnDetails("mParticipants", objectSchemaInfo);
            this.mOriginIndex = addColumnDetails("mOrigin", objectSchemaInfo);
            this.mAllDayIndex = addColumnDetails("mAllDay", objectSchemaInfo);
            this.mBeginIndex = addColumnDetails("mBegin", objectSchemaInfo);
            this.mEndIndex = addColumnDetails("mEnd", objectSchemaInfo);
            this.mRepeatIndex = addColumnDetails("mRepeat", objectSchemaInfo);
            this.mRepeatRuleIndex = addColumnDetails("mRepeatRule", objectSchemaInfo);
            this.mRepeatedIndex = addColumnDetails("mRepeated", objectSchemaInfo);
            this.mMyIndex = addColumnDetails("mMy", objectSchemaInfo);
            this.mAlarmIndex = addColumnDetails("mAlarm", objectSchemaInfo);
            this.mCreatedAtIndex = addColumnDetails("mCreatedAt", objectSchemaInfo);
            this.mUpdatedAtIndex = addColumnDetails("mUpdatedAt", objectSchemaInfo);
            this.mDeletedAtIndex = addColumnDetails("mDeletedAt", objectSchemaInfo);
            this.mSyncedAtIndex = addColumnDetails("mSyncedAt", objectSchemaInfo);
            this.mCreatedIndex = addColumnDetails("mCreated", objectSchemaInfo);
            this.mUpdatedIndex = addColumnDetails("mUpdated", objectSchemaInfo);
            this.mDeletedIndex = addColumnDetails("mDeleted", objectSchemaInfo);
            this.mTitleIndex = addColumnDetails("mTitle", objectSchemaInfo);
        }

        /**
         * Copy constructor used by copy(boolean): the base class takes the mutability flag, then
         * copy(src, this) duplicates every index so the new instance starts identical to src.
         */
        ScheduleColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Produces a snapshot of this column info with the requested mutability by delegating to
         * the copy constructor.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new ScheduleColumnInfo(this, mutable);
        }

        /**
         * Field-by-field transfer of all 25 indices from src to dst; both must be
         * ScheduleColumnInfo or the casts throw ClassCastException. A new index field has to be
         * added here as well, otherwise copies leave it at 0.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final ScheduleColumnInfo src = (ScheduleColumnInfo) rawSrc;
            final ScheduleColumnInfo dst = (ScheduleColumnInfo) rawDst;
            dst.mPrimaryKeyIndex = src.mPrimaryKeyIndex;
            dst.mEventIdIndex = src.mEventIdIndex;
            dst.mClientIdIndex = src.mClientIdIndex;
            dst.mTypeIndex = src.mTypeIndex;
            dst.mOwnerIndex = src.mOwnerIndex;
            dst.mRefIndex = src.mRefIndex;
            dst.mContentsIndex = src.mContentsIndex;
            dst.mParticipantsIndex = src.mParticipantsIndex;
            dst.mOriginIndex = src.mOriginIndex;
            dst.mAllDayIndex = src.mAllDayIndex;
            dst.mBeginIndex = src.mBeginIndex;
            dst.mEndIndex = src.mEndIndex;
            dst.mRepeatIndex = src.mRepeatIndex;
            dst.mRepeatRuleIndex = src.mRepeatRuleIndex;
            dst.mRepeatedIndex = src.mRepeatedIndex;
            dst.mMyIndex = src.mMyIndex;
            dst.mAlarmIndex = src.mAlarmIndex;
            dst.mCreatedAtIndex = src.mCreatedAtIndex;
            dst.mUpdatedAtIndex = src.mUpdatedAtIndex;
            dst.mDeletedAtIndex = src.mDeletedAtIndex;
            dst.mSyncedAtIndex = src.mSyncedAtIndex;
            dst.mCreatedIndex = src.mCreatedIndex;
            dst.mUpdatedIndex = src.mUpdatedIndex;
            dst.mDeletedIndex = src.mDeletedIndex;
            dst.mTitleIndex = src.mTitleIndex;
        }
    }

    /**
     * Built once when the class loads; because this declaration precedes the static block, the
     * schema exists before FIELD_NAMES is filled, though neither depends on the other.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    /**
     * Property names in the same order as the column info fields and the schema builder calls;
     * getFieldNames hands out this list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>(25);
        fieldNames.add("mPrimaryKey");
        fieldNames.add("mEventId");
        fieldNames.add("mClientId");
        fieldNames.add("mType");
        fieldNames.add("mOwner");
        fieldNames.add("mRef");
        fieldNames.add("mContents");
        fieldNames.add("mParticipants");
        fieldNames.add("mOrigin");
        fieldNames.add("mAllDay");
        fieldNames.add("mBegin");
        fieldNames.add("mEnd");
        fieldNames.add("mRepeat");
        fieldNames.add("mRepeatRule");
        fieldNames.add("mRepeated");
        fieldNames.add("mMy");
        fieldNames.add("mAlarm");
        fieldNames.add("mCreatedAt");
        fieldNames.add("mUpdatedAt");
        fieldNames.add("mDeletedAt");
        fieldNames.add("mSyncedAt");
        fieldNames.add("mCreated");
        fieldNames.add("mUpdated");
        fieldNames.add("mDeleted");
        fieldNames.add("mTitle");
        // Wrapped read-only so callers of getFieldNames cannot change the shared static list; a
        // mutating call throws UnsupportedOperationException.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column indices for this proxy's row, taken from the object context in
     * realm$injectObjectContext.
     */
    private ScheduleColumnInfo columnInfo;
    /**
     * Holds the Realm instance, row, default-value flag and excluded fields; null until
     * realm$injectObjectContext runs, and every accessor dereferences it.
     */
    private ProxyState<Schedule> proxyState;
    /**
     * Lazily created wrapper around the participants link list, kept so repeated
     * realmGet$mParticipants calls return the same RealmList instance.
     */
    private RealmList<Person> mParticipantsRealmList;

    /**
     * Package-private: instances come from code that first fills BaseRealm.objectContext.
     * proxyState must already be non-null when this body runs, or it throws NullPointerException;
     * from here on setters stop taking their under-construction branch.
     */
    ScheduleRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to the row described by the current object context; the early return makes
     * a second call a no-op, so the first binding wins.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        // The context is filled by callers just before constructing a proxy, as
        // createOrUpdateUsingJsonObject and copyOrUpdate do inside try/finally blocks that clear
        // it afterwards.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (ScheduleColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<Schedule>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // When this flag is false, setters called during construction drop their values, so
        // nothing assigned while the object is being built reaches the row; copy and the update
        // paths construct proxies this way.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // Names of link fields that construction-time setters must leave alone;
        // createOrUpdateUsingJsonObject lists mParticipants and mRepeat here when the JSON will
        // supply them.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Returns the key string straight from the row; the column is not required in the schema, so
     * null is a legal key.
     */
    @SuppressWarnings("cast")
    public String realmGet$mPrimaryKey() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mPrimaryKeyIndex);
    }

    /**
     * After construction any call, even one passing the current key, throws RealmException once
     * the Realm check passes; the key can only be chosen when the row is created.
     */
    public void realmSet$mPrimaryKey(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // The Realm check runs before the exception, so a failing Realm check takes precedence
        // over the primary key error.
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'mPrimaryKey' cannot be changed after object was created.");
    }

    @SuppressWarnings("cast")
    public String realmGet$mEventId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mEventIdIndex);
    }

    /**
     * Same two-path pattern as every nullable string setter here: under construction the value
     * goes to the table by row index with a true final flag, marking it as a default value, while
     * after construction the write goes through the row itself. Null maps to setNull rather than
     * to an empty string.
     */
    public void realmSet$mEventId(String value) {
        if (proxyState.isUnderConstruction()) {
            // When the context disallows default values, construction-time assignments are
            // discarded entirely, leaving whatever row creation already stored.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mEventIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mEventIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        // Post-construction path: the Realm check runs first, so writes on an invalid object fail
        // before reaching the row.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mEventIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mEventIdIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$mClientId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mClientIdIndex);
    }

    public void realmSet$mClientId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mClientIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mClientIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mClientIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mClientIdIndex, value);
        }
    }

    /**
     * Stored as a 64-bit integer but exposed as int; the cast keeps the low 32 bits, so a stored
     * 4294967297 would read back as 1.
     */
    public int realmGet$mType() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.mTypeIndex);
    }

    /**
     * Primitive column, so there is no null branch; the construction path still respects
     * acceptDefaultValue like the string setters.
     */
    public void realmSet$mType(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.mTypeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.mTypeIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$mOwner() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mOwnerIndex);
    }

    public void realmSet$mOwner(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mOwnerIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mOwnerIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mOwnerIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mOwnerIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$mRef() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mRefIndex);
    }

    public void realmSet$mRef(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mRefIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mRefIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mRefIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mRefIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$mContents() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mContentsIndex);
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

    /**
     * Builds the RealmList wrapper over the row's link list only on the first call; later calls
     * skip the row lookup but still run the Realm check first.
     */
    public RealmList<Person> realmGet$mParticipants() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (mParticipantsRealmList != null) {
            return mParticipantsRealmList;
        } else {
            // getModelList returns the native link list of this row's participants column; the
            // wrapper ties it to the Person class and this Realm.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.mParticipantsIndex);
            mParticipantsRealmList = new RealmList<Person>(Person.class, osList, proxyState.getRealm$realm());
            return mParticipantsRealmList;
        }
    }

    /**
     * Replaces the participant links with the given list. During construction it first honours
     * acceptDefaultValue and the excluded-field set, then turns unmanaged Person items into
     * managed ones, and then falls through into the normal write below instead of returning.
     */
    public void realmSet$mParticipants(RealmList<Person> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("mParticipants")) {
                return;
            }
            // An unmanaged list may hold unmanaged Person objects, which have no row to link to;
            // the loop builds a new list in which each such item is replaced by its copyToRealm
            // copy, while null and already managed items are kept. The caller's list is only
            // iterated, never modified.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<Person> original = value;
                value = new RealmList<Person>();
                for (Person item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // Reached both after construction and from the construction branch above.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.mParticipantsIndex);
        // When sizes match, each slot is overwritten in place with setRow instead of clearing and
        // re-adding; a stored list of 3 people replaced by another 3 gets three setRow calls and
        // no removal.
        if (value != null && value.size() == osList.size()) {
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                Person linkedObject = value.get(i);
                // checkValidObject is applied to every item before its proxy's row index is read,
                // so a plain Person never reaches the cast.
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // On a size mismatch or a null value all existing links are removed first, so null
            // leaves the list empty; 3 stored people replaced by 2 become removeAll plus two
            // addRow calls.
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                Person linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$mOrigin() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mOriginIndex);
    }

    public void realmSet$mOrigin(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mOriginIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mOriginIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mOriginIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mOriginIndex, value);
        }
    }

    /**
     * Booleans are required in the schema, so no isNull check precedes the read.
     */
    public boolean realmGet$mAllDay() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mAllDayIndex);
    }

    public void realmSet$mAllDay(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mAllDayIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mAllDayIndex, value);
    }

    @SuppressWarnings("cast")
    public Date realmGet$mBegin() {
        proxyState.getRealm$realm().checkIfValid();
        // Dates are nullable, so the null check comes first and null is returned instead of
        // reading a date from an empty cell.
        if (proxyState.getRow$realm().isNull(columnInfo.mBeginIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.mBeginIndex);
    }

    public void realmSet$mBegin(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mBeginIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.mBeginIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mBeginIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.mBeginIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public Date realmGet$mEnd() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.mEndIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.mEndIndex);
    }

    public void realmSet$mEnd(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mEndIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.mEndIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mEndIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.mEndIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public Repeat realmGet$mRepeat() {
        proxyState.getRealm$realm().checkIfValid();
        // A missing link reads as null; otherwise the linked row index is resolved into a managed
        // Repeat through the Realm, with no excluded fields.
        if (proxyState.getRow$realm().isNullLink(columnInfo.mRepeatIndex)) {
            return null;
        }
        return (Repeat) proxyState.getRealm$realm().get(Repeat.class, proxyState.getRow$realm().getLink(columnInfo.mRepeatIndex), false, Collections.<String>emptyList());
    }

    /**
     * Link setter: during construction it honours acceptDefaultValue and the exclusion list,
     * copies an unmanaged Repeat into the Realm so there is a row to point at, and writes the link
     * with the default flag; afterwards null clears the link and anything else must pass
     * checkValidObject.
     */
    public void realmSet$mRepeat(io.android.textory.model.schedule.Repeat value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("mRepeat")) {
                return;
            }
            // copyToRealm gives the unmanaged Repeat its own row; the parameter is swapped for the
            // managed copy so its row index can be read below.
            if (value != null && !(RealmObject.isManaged(value))) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm((Repeat) value);
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                // Null clears the link instead of writing a row index.
                row.nullifyLink(columnInfo.mRepeatIndex);
                return;
            }
            proxyState.checkValidObject(value);
            // Links by the Repeat proxy's row index, so the cast relies on the check above having
            // accepted a managed proxy.
            row.getTable().setLink(columnInfo.mRepeatIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.mRepeatIndex);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.getRow$realm().setLink(columnInfo.mRepeatIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
    }

    @SuppressWarnings("cast")
    public String realmGet$mRepeatRule() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mRepeatRuleIndex);
    }

    public void realmSet$mRepeatRule(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mRepeatRuleIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mRepeatRuleIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mRepeatRuleIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mRepeatRuleIndex, value);
        }
    }

    public boolean realmGet$mRepeated() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mRepeatedIndex);
    }

    public void realmSet$mRepeated(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mRepeatedIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mRepeatedIndex, value);
    }

    public boolean realmGet$mMy() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mMyIndex);
    }

    public void realmSet$mMy(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mMyIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mMyIndex, value);
    }

    /**
     * Same int narrowing as mType: a stored long outside the int range loses its high 32 bits on
     * read.
     */
    public int realmGet$mAlarm() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.mAlarmIndex);
    }

    public void realmSet$mAlarm(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.mAlarmIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.mAlarmIndex, value);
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
            Row row = proxyState.getRow$realm();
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
    public Date realmGet$mUpdatedAt() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.mUpdatedAtIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.mUpdatedAtIndex);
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
            Row row = proxyState.getRow$realm();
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

    public boolean realmGet$mCreated() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mCreatedIndex);
    }

    public void realmSet$mCreated(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mCreatedIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mCreatedIndex, value);
    }

    public boolean realmGet$mUpdated() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mUpdatedIndex);
    }

    public void realmSet$mUpdated(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mUpdatedIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mUpdatedIndex, value);
    }

    public boolean realmGet$mDeleted() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mDeletedIndex);
    }

    public void realmSet$mDeleted(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mDeletedIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mDeletedIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$mTitle() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mTitleIndex);
    }

    /**
     * Last of the 25 properties; like the other string setters it accepts null, matching the
     * column declared not required for mTitle.
     */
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

    /**
     * Describes the table this proxy expects: 25 persisted properties and no computed ones. For
     * each scalar property the three booleans are, in order, primary key, indexed and required;
     * names and types must line up with ScheduleColumnInfo and the accessors.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Schedule", 25, 0);
        // The only primary key; it is indexed but not required, which is why null keys are looked
        // up with findFirstNull in the lookup paths below.
        builder.addPersistedProperty("mPrimaryKey", RealmFieldType.STRING, true, true, false);
        builder.addPersistedProperty("mEventId", RealmFieldType.STRING, false, true, false);
        builder.addPersistedProperty("mClientId", RealmFieldType.STRING, false, true, false);
        // Integer and boolean columns are required, which is why a JSON null for any of them
        // raises IllegalArgumentException instead of being stored.
        builder.addPersistedProperty("mType", RealmFieldType.INTEGER, false, true, true);
        // Properties flagged as not indexed, namely mOwner, mContents, mOrigin, mAllDay, mMy,
        // mAlarm and mTitle, get no search index; all others are indexed.
        builder.addPersistedProperty("mOwner", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("mRef", RealmFieldType.STRING, false, true, false);
        builder.addPersistedProperty("mContents", RealmFieldType.STRING, false, false, false);
        // Link properties name their target class instead of carrying flags: a list of Person rows
        // here and a single Repeat row further down.
        builder.addPersistedLinkProperty("mParticipants", RealmFieldType.LIST, "Person");
        builder.addPersistedProperty("mOrigin", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("mAllDay", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("mBegin", RealmFieldType.DATE, false, true, false);
        builder.addPersistedProperty("mEnd", RealmFieldType.DATE, false, true, false);
        builder.addPersistedLinkProperty("mRepeat", RealmFieldType.OBJECT, "Repeat");
        builder.addPersistedProperty("mRepeatRule", RealmFieldType.STRING, false, true, false);
        builder.addPersistedProperty("mRepeated", RealmFieldType.BOOLEAN, false, true, true);
        builder.addPersistedProperty("mMy", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("mAlarm", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("mCreatedAt", RealmFieldType.DATE, false, true, false);
        builder.addPersistedProperty("mUpdatedAt", RealmFieldType.DATE, false, true, false);
        builder.addPersistedProperty("mDeletedAt", RealmFieldType.DATE, false, true, false);
        builder.addPersistedProperty("mSyncedAt", RealmFieldType.DATE, false, true, false);
        builder.addPersistedProperty("mCreated", RealmFieldType.BOOLEAN, false, true, true);
        builder.addPersistedProperty("mUpdated", RealmFieldType.BOOLEAN, false, true, true);
        builder.addPersistedProperty("mDeleted", RealmFieldType.BOOLEAN, false, true, true);
        builder.addPersistedProperty("mTitle", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Returns the schema built at class load; every call gets the same instance.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds fresh column indices against a concrete schema, unlike the expected schema, which is
     * fixed at class load.
     */
    public static ScheduleColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ScheduleColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "Schedule";
    }

    /**
     * Returns the shared read-only name list, in declaration order rather than sorted.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Applies a JSONObject to a Schedule row. With update true it first looks for an existing row
     * by primary key and wraps it; otherwise, or when none matches, it creates a row with the key.
     * Only keys present in the JSON are written, so on an existing row absent properties keep
     * their stored values, and nested participants and the Repeat object are built recursively
     * with the same update flag.
     */
    @SuppressWarnings("all")
    public static Schedule createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Capacity 2 fits the only two link properties that may be excluded.
        final List<String> excludeFields = new ArrayList<String>(2);
        Schedule obj = null;
        if (update) {
            Table table = realm.getTable(Schedule.class);
            ScheduleColumnInfo columnInfo = (ScheduleColumnInfo) realm.getSchema().getColumnInfo(Schedule.class);
            long pkColumnIndex = columnInfo.mPrimaryKeyIndex;
            long rowIndex = Table.NO_MATCH;
            // A JSON null key looks for a row whose key column is null; otherwise the key string
            // is matched exactly, and Table.NO_MATCH means no such row yet.
            if (json.isNull("mPrimaryKey")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("mPrimaryKey"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The context is set only around the proxy constructor and cleared in finally,
                    // so a stale binding cannot leak into a later construction; default values are
                    // refused so the existing row is not touched while the proxy is built.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(Schedule.class), false, Collections.<String> emptyList());
                    obj = new io.realm.ScheduleRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched. Link fields present in the JSON go into
        // excludeFields so construction skips them; their values come from the JSON below.
        if (obj == null) {
            if (json.has("mParticipants")) {
                excludeFields.add("mParticipants");
            }
            if (json.has("mRepeat")) {
                excludeFields.add("mRepeat");
            }
            // createObjectInternal receives the key so the row is created with it, and default
            // values are accepted here. The mPrimaryKey name must be present, even with a null
            // value, or the method throws before any row is made.
            if (json.has("mPrimaryKey")) {
                if (json.isNull("mPrimaryKey")) {
                    obj = (io.realm.ScheduleRealmProxy) realm.createObjectInternal(Schedule.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.ScheduleRealmProxy) realm.createObjectInternal(Schedule.class, json.getString("mPrimaryKey"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'mPrimaryKey'.");
            }
        }
        // From here on obj is a fully constructed proxy, so every setter writes through to the row
        // immediately.
        if (json.has("mEventId")) {
            if (json.isNull("mEventId")) {
                ((ScheduleRealmProxyInterface) obj).realmSet$mEventId(null);
            } else {
                ((ScheduleRealmProxyInterface) obj).realmSet$mEventId((String) json.getString("mEventId"));
            }
        }
        if (json.has("mClientId")) {
            if (json.isNull("mClientId")) {
                ((ScheduleRealmProxyInterface) obj).realmSet$mClientId(null);
            } else {
                ((ScheduleRealmProxyInterface) obj).realmSet$mClientId((String) json.getString("mClientId"));
            }
        }
        // Non-nullable columns: an explicit JSON null throws IllegalArgumentException, while an
        // absent key leaves the column as it is.
        if (json.has("mType")) {
            if (json.isNull("mType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mType' to null.");
            } else {
                ((ScheduleRealmProxyInterface) obj).realmSet$mType((int) json.getInt("mType"));
            }
        }
        if (json.has("mOwner")) {
            if (json.isNull("mOwner")) {
                ((ScheduleRealmProxyInterface) obj).realmSet$mOwner(null);
            } else {
                ((ScheduleRealmProxyInterface) obj).realmSet$mOwner((String) json.getString("mOwner"));
            }
        }
        if (json.has("mRef")) {
            if (json.isNull("mRef")) {
                ((ScheduleRealmProxyInterface) obj).realmSet$mRef(null);
            } else {
                ((ScheduleRealmProxyInterface) obj).realmSet$mRef((String) json.getString("mRef"));
            }
        }
        if (json.has("mContents")) {
            if (json.isNull("mContents")) {
                ((ScheduleRealmProxyInterface) obj).realmSet$mContents(null);
            } else {
                ((ScheduleRealmProxyInterface) obj).realmSet$mContents((String) json.getString("mContents"));
            }
        }
        if (json.has("mParticipants")) {
            if (json.isNull("mParticipants")) {
                ((ScheduleRealmProxyInterface) obj).realmSet$mParticipants(null);
            } else {
                ((ScheduleRealmProxyInterface) obj).realmGet$mParticipants().clear();
                // The managed list was cleared just above, so the JSON array fully replaces the
                // stored participants and an empty array leaves the list empty.
                JSONArray array = json.getJSONArray("mParticipants");
                for (int i = 0; i < array.length(); i++) {
                    // Each element is turned into a managed Person by PersonRealmProxy with the
                    // same update flag and then appended in array order.
                    Person item = PersonRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((ScheduleRealmProxyInterface) obj).realmGet$mParticipants().add(item);
                }
            }
        }
        if (json.has("mOrigin")) {
            if (json.isNull("mOrigin")) {
                ((ScheduleRealmProxyInterface) obj).realmSet$mOrigin(null);
            } else {
                ((ScheduleRealmProxyInterface) obj).realmSet$mOrigin((String) json.getString("mOrigin"));
            }
        }
        if (json.has("mAllDay")) {
            if (json.isNull("mAllDay")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mAllDay' to null.");
            } else {
                ((ScheduleRealmProxyInterface) obj).realmSet$mAllDay((boolean) json.getBoolean("mAllDay"));
            }
        }
        if (json.has("mBegin")) {
            if (json.isNull("mBegin")) {
                ((ScheduleRealmProxyInterface) obj).realmSet$mBegin(null);
            } else {
                // Dates accept two encodings: a String is parsed by JsonUtils.stringToDate,
                // anything else is read as milliseconds since the epoch, so 86400000 becomes a
                // Date one day after the epoch.
                Object timestamp = json.get("mBegin");
                if (timestamp instanceof String) {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mBegin(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mBegin(new Date(json.getLong("mBegin")));
                }
            }
        }
        if (json.has("mEnd")) {
            if (json.isNull("mEnd")) {
                ((ScheduleRealmProxyInterface) obj).realmSet$mEnd(null);
            } else {
                Object timestamp = json.get("mEnd");
                if (timestamp instanceof String) {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mEnd(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mEnd(new Date(json.getLong("mEnd")));
                }
            }
        }
        if (json.has("mRepeat")) {
            if (json.isNull("mRepeat")) {
                ((ScheduleRealmProxyInterface) obj).realmSet$mRepeat(null);
            } else {
                // The nested object is resolved by RepeatRealmProxy with the same update flag
                // before it is linked.
                io.android.textory.model.schedule.Repeat mRepeatObj = RepeatRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("mRepeat"), update);
                ((ScheduleRealmProxyInterface) obj).realmSet$mRepeat(mRepeatObj);
            }
        }
        if (json.has("mRepeatRule")) {
            if (json.isNull("mRepeatRule")) {
                ((ScheduleRealmProxyInterface) obj).realmSet$mRepeatRule(null);
            } else {
                ((ScheduleRealmProxyInterface) obj).realmSet$mRepeatRule((String) json.getString("mRepeatRule"));
            }
        }
        if (json.has("mRepeated")) {
            if (json.isNull("mRepeated")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mRepeated' to null.");
            } else {
                ((ScheduleRealmProxyInterface) obj).realmSet$mRepeated((boolean) json.getBoolean("mRepeated"));
            }
        }
        if (json.has("mMy")) {
            if (json.isNull("mMy")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mMy' to null.");
            } else {
                ((ScheduleRealmProxyInterface) obj).realmSet$mMy((boolean) json.getBoolean("mMy"));
            }
        }
        if (json.has("mAlarm")) {
            if (json.isNull("mAlarm")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mAlarm' to null.");
            } else {
                ((ScheduleRealmProxyInterface) obj).realmSet$mAlarm((int) json.getInt("mAlarm"));
            }
        }
        if (json.has("mCreatedAt")) {
            if (json.isNull("mCreatedAt")) {
                ((ScheduleRealmProxyInterface) obj).realmSet$mCreatedAt(null);
            } else {
                Object timestamp = json.get("mCreatedAt");
                if (timestamp instanceof String) {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mCreatedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mCreatedAt(new Date(json.getLong("mCreatedAt")));
                }
            }
        }
        if (json.has("mUpdatedAt")) {
            if (json.isNull("mUpdatedAt")) {
                ((ScheduleRealmProxyInterface) obj).realmSet$mUpdatedAt(null);
            } else {
                Object timestamp = json.get("mUpdatedAt");
                if (timestamp instanceof String) {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mUpdatedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mUpdatedAt(new Date(json.getLong("mUpdatedAt")));
                }
            }
        }
        if (json.has("mDeletedAt")) {
            if (json.isNull("mDeletedAt")) {
                ((ScheduleRealmProxyInterface) obj).realmSet$mDeletedAt(null);
            } else {
                Object timestamp = json.get("mDeletedAt");
                if (timestamp instanceof String) {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mDeletedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mDeletedAt(new Date(json.getLong("mDeletedAt")));
                }
            }
        }
        if (json.has("mSyncedAt")) {
            if (json.isNull("mSyncedAt")) {
                ((ScheduleRealmProxyInterface) obj).realmSet$mSyncedAt(null);
            } else {
                Object timestamp = json.get("mSyncedAt");
                if (timestamp instanceof String) {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mSyncedAt(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mSyncedAt(new Date(json.getLong("mSyncedAt")));
                }
            }
        }
        if (json.has("mCreated")) {
            if (json.isNull("mCreated")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mCreated' to null.");
            } else {
                ((ScheduleRealmProxyInterface) obj).realmSet$mCreated((boolean) json.getBoolean("mCreated"));
            }
        }
        if (json.has("mUpdated")) {
            if (json.isNull("mUpdated")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mUpdated' to null.");
            } else {
                ((ScheduleRealmProxyInterface) obj).realmSet$mUpdated((boolean) json.getBoolean("mUpdated"));
            }
        }
        if (json.has("mDeleted")) {
            if (json.isNull("mDeleted")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mDeleted' to null.");
            } else {
                ((ScheduleRealmProxyInterface) obj).realmSet$mDeleted((boolean) json.getBoolean("mDeleted"));
            }
        }
        if (json.has("mTitle")) {
            if (json.isNull("mTitle")) {
                ((ScheduleRealmProxyInterface) obj).realmSet$mTitle(null);
            } else {
                ((ScheduleRealmProxyInterface) obj).realmSet$mTitle((String) json.getString("mTitle"));
            }
        }
        // Returns the managed proxy, whether it wraps an existing row or a newly created one.
        return obj;
    }

    /**
     * Streams one JSON object into an unmanaged Schedule and then copies it into the Realm with
     * copyToRealm, so no row is written until the whole object has been read. Unknown names are
     * skipped, and the primary key name must appear, even with a null value.
     */
    @SuppressWarnings("all")
    @TargetApi(11)
    public static Schedule createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Set for both a string and a null key; only an absent mPrimaryKey name makes the check
        // after endObject throw.
        boolean jsonHasPrimaryKey = false;
        // A plain, unmanaged Schedule collects the values; no row exists until copyToRealm at the
        // end.
        Schedule obj = new Schedule();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("mPrimaryKey")) {
                if (reader.peek() != JsonToken.NULL) {
                    jsonHasPrimaryKey = true;
                    ((ScheduleRealmProxyInterface) obj).realmSet$mPrimaryKey((String) reader.nextString());
                } else {
                    jsonHasPrimaryKey = true;
                    // A null token must still be consumed with skipValue so the reader advances to
                    // the next name.
                    reader.skipValue();
                    ((ScheduleRealmProxyInterface) obj).realmSet$mPrimaryKey(null);
                }
            } else if (name.equals("mEventId")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mEventId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((ScheduleRealmProxyInterface) obj).realmSet$mEventId(null);
                }
            } else if (name.equals("mClientId")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mClientId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((ScheduleRealmProxyInterface) obj).realmSet$mClientId(null);
                }
            } else if (name.equals("mType")) {
                // The null token is consumed before throwing, but the exception still aborts the
                // whole read and nothing is copied into the Realm.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mType' to null.");
                } else {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mType((int) reader.nextInt());
                }
            } else if (name.equals("mOwner")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mOwner((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((ScheduleRealmProxyInterface) obj).realmSet$mOwner(null);
                }
            } else if (name.equals("mRef")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mRef((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((ScheduleRealmProxyInterface) obj).realmSet$mRef(null);
                }
            } else if (name.equals("mContents")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mContents((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((ScheduleRealmProxyInterface) obj).realmSet$mContents(null);
                }
            } else if (name.equals("mParticipants")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ScheduleRealmProxyInterface) obj).realmSet$mParticipants(null);
                } else {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mParticipants(new RealmList<Person>());
                    // The setter above installed an empty list, so participants are appended in
                    // array order; each element is parsed as a full Person object from the same
                    // reader.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Person item = PersonRealmProxy.createUsingJsonStream(realm, reader);
                        ((ScheduleRealmProxyInterface) obj).realmGet$mParticipants().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("mOrigin")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mOrigin((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((ScheduleRealmProxyInterface) obj).realmSet$mOrigin(null);
                }
            } else if (name.equals("mAllDay")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mAllDay' to null.");
                } else {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mAllDay((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mBegin")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ScheduleRealmProxyInterface) obj).realmSet$mBegin(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    // Numeric timestamps are applied only when greater than -1: 0 or 1500 become
                    // Dates, but -1 or -60000 are read and dropped, leaving the field at whatever
                    // value the Schedule already held.
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((ScheduleRealmProxyInterface) obj).realmSet$mBegin(new Date(timestamp));
                    }
                } else {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mBegin(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("mEnd")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ScheduleRealmProxyInterface) obj).realmSet$mEnd(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((ScheduleRealmProxyInterface) obj).realmSet$mEnd(new Date(timestamp));
                    }
                } else {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mEnd(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("mRepeat")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ScheduleRealmProxyInterface) obj).realmSet$mRepeat(null);
                } else {
                    // RepeatRealmProxy reads the nested Repeat object from the same stream before
                    // it is assigned.
                    io.android.textory.model.schedule.Repeat mRepeatObj = RepeatRealmProxy.createUsingJsonStream(realm, reader);
                    ((ScheduleRealmProxyInterface) obj).realmSet$mRepeat(mRepeatObj);
                }
            } else if (name.equals("mRepeatRule")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mRepeatRule((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((ScheduleRealmProxyInterface) obj).realmSet$mRepeatRule(null);
                }
            } else if (name.equals("mRepeated")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mRepeated' to null.");
                } else {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mRepeated((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mMy")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mMy' to null.");
                } else {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mMy((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mAlarm")) {
                // JsonReader.nextInt throws NumberFormatException when the number does not fit an
                // int exactly, so fractional or oversized alarm values abort the read.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mAlarm' to null.");
                } else {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mAlarm((int) reader.nextInt());
                }
            } else if (name.equals("mCreatedAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ScheduleRealmProxyInterface) obj).realmSet$mCreatedAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((ScheduleRealmProxyInterface) obj).realmSet$mCreatedAt(new Date(timestamp));
                    }
                } else {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mCreatedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("mUpdatedAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ScheduleRealmProxyInterface) obj).realmSet$mUpdatedAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((ScheduleRealmProxyInterface) obj).realmSet$mUpdatedAt(new Date(timestamp));
                    }
                } else {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mUpdatedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("mDeletedAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ScheduleRealmProxyInterface) obj).realmSet$mDeletedAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((ScheduleRealmProxyInterface) obj).realmSet$mDeletedAt(new Date(timestamp));
                    }
                } else {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mDeletedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("mSyncedAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ScheduleRealmProxyInterface) obj).realmSet$mSyncedAt(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((ScheduleRealmProxyInterface) obj).realmSet$mSyncedAt(new Date(timestamp));
                    }
                } else {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mSyncedAt(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("mCreated")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mCreated' to null.");
                } else {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mCreated((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mUpdated")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mUpdated' to null.");
                } else {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mUpdated((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mDeleted")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mDeleted' to null.");
                } else {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mDeleted((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mTitle")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((ScheduleRealmProxyInterface) obj).realmSet$mTitle((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((ScheduleRealmProxyInterface) obj).realmSet$mTitle(null);
                }
            } else {
                // Names this model does not know are skipped together with their nested objects or
                // arrays, so extra JSON keys are tolerated.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after the whole object has been consumed, so a missing key is reported even
        // when every other property parsed.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'mPrimaryKey'.");
        }
        // copyToRealm turns the collected values into managed rows and returns the managed proxy.
        return realm.copyToRealm(obj);
    }

    /**
     * Entry point for storing a Schedule: objects already managed by this same Realm file are
     * returned unchanged, already copied objects come back from the cache, and otherwise the
     * primary key decides between update (row exists and update is true) and copy (new row).
     */
    public static Schedule copyOrUpdate(Realm realm, Schedule object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Only proxies bound to a Realm count as managed here; a proxy without a Realm falls
        // through and is copied like a plain object.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            // Managed objects whose Realm instance has a different thread id are rejected with
            // IllegalArgumentException.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Same file path means the object already lives in this Realm, so no copy is made.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps each source object to its managed counterpart for the whole call, so an
        // object reached twice resolves to the same managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Schedule) cachedRealmObject;
        }

        Schedule realmObject = null;
        // canUpdate starts as the caller's flag and drops to false when no row carries this key,
        // turning the request into a plain copy.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(Schedule.class);
            long pkColumnIndex = ((ScheduleColumnInfo) realm.getSchema().getColumnInfo(Schedule.class)).mPrimaryKeyIndex;
            long rowIndex = Table.NO_MATCH;
            // The key is read through the interface getter, so this works for plain objects and
            // proxies alike; a null key is matched with findFirstNull.
            String primaryKeyValue = ((ScheduleRealmProxyInterface) object).realmGet$mPrimaryKey();
            if (primaryKeyValue == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, primaryKeyValue);
            }
            if (rowIndex != Table.NO_MATCH) {
                try {
                    // Binds a proxy to the existing row with default values refused, then caches
                    // it before update runs, so references back to this source object during
                    // nested copies resolve to the same proxy.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(Schedule.class), false, Collections.<String> emptyList());
                    realmObject = new io.realm.ScheduleRealmProxy();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            } else {
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new managed row keyed by the source's primary key and copies every other property
     * onto it. The new proxy is cached before any link is followed, so references that lead back
     * to the source return this proxy instead of recursing.
     */
    public static Schedule copy(Realm realm, Schedule newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Schedule) cachedRealmObject;
        }

        // the new object is created without accepting default values
        Schedule realmObject = realm.createObjectInternal(Schedule.class, ((ScheduleRealmProxyInterface) newObject).realmGet$mPrimaryKey(), false, Collections.<String>emptyList());
        cache.put(newObject, (RealmObjectProxy) realmObject);

        ScheduleRealmProxyInterface realmObjectSource = (ScheduleRealmProxyInterface) newObject;
        ScheduleRealmProxyInterface realmObjectCopy = (ScheduleRealmProxyInterface) realmObject;

        realmObjectCopy.realmSet$mEventId(realmObjectSource.realmGet$mEventId());
        realmObjectCopy.realmSet$mClientId(realmObjectSource.realmGet$mClientId());
        realmObjectCopy.realmSet$mType(realmObjectSource.realmGet$mType());
        realmObjectCopy.realmSet$mOwner(realmObjectSource.realmGet$mOwner());
        realmObjectCopy.realmSet$mRef(realmObjectSource.realmGet$mRef());
        realmObjectCopy.realmSet$mContents(realmObjectSource.realmGet$mContents());

        RealmList<Person> mParticipantsList = realmObjectSource.realmGet$mParticipants();
        if (mParticipantsList != null) {
            RealmList<Person> mParticipantsRealmList = realmObjectCopy.realmGet$mParticipants();
            // The new row's list is cleared before filling, so it holds exactly the source items
            // in order; a null source list skips this block and leaves the new list untouched.
            mParticipantsRealmList.clear();
            for (int i = 0; i < mParticipantsList.size(); i++) {
                Person item = mParticipantsList.get(i);
                // A cache hit means that Person was already stored earlier in this call; otherwise
                // PersonRealmProxy.copyOrUpdate stores it with the same update flag.
                Person cacheperson = (Person) cache.get(item);
                if (cacheperson != null) {
                    mParticipantsRealmList.add(cacheperson);
                } else {
                    mParticipantsRealmList.add(PersonRealmProxy.copyOrUpdate(realm, item, update, cache));
                }
            }
        }

        realmObjectCopy.realmSet$mOrigin(realmObjectSource.realmGet$mOrigin());
        realmObjectCopy.realmSet$mAllDay(realmObjectSource.realmGet$mAllDay());
        realmObjectCopy.realmSet$mBegin(realmObjectSource.realmGet$mBegin());
        realmObjectCopy.realmSet$mEnd(realmObjectSource.realmGet$mEnd());

        io.android.textory.model.schedule.Repeat mRepeatObj = realmObjectSource.realmGet$mRepeat();
        if (mRepeatObj == null) {
            realmObjectCopy.realmSet$mRepeat(null);
        } else {
            // Repeat follows the same rule: a null source clears the link, a cached copy is
            // reused, and otherwise RepeatRealmProxy.copyOrUpdate stores it.
            io.android.textory.model.schedule.Repeat cacherepeat = (io.android.textory.model.schedule.Repeat) cache.get(mRepeatObj);
            if (cacherepeat != null) {
                realmObjectCopy.realmSet$mRepeat(cacherepeat);
            } else {
                realmObjectCopy.realmSet$mRepeat(RepeatRealmProxy.copyOrUpdate(realm, mRepeatObj, update, cache));
            }
        }

        realmObjectCopy.realmSet$mRepeatRule(realmObjectSource.realmGet$mRepeatRule());
        realmObjectCopy.realmSet$mRepeated(realmObjectSource.realmGet$mRepeated());
        realmObjectCopy.realmSet$mMy(realmObjectSource.realmGet$mMy());
        realmObjectCopy.realmSet$mAlarm(realmObjectSource.realmGet$mAlarm());
        realmObjectCopy.realmSet$mCreatedAt(realmObjectSource.realmGet$mCreatedAt());
        realmObjectCopy.realmSet$mUpdatedAt(realmObjectSource.realmGet$mUpdatedAt());
        realmObjectCopy.realmSet$mDeletedAt(realmObjectSource.realmGet$mDeletedAt());
        realmObjectCopy.realmSet$mSyncedAt(realmObjectSource.realmGet$mSyncedAt());
        realmObjectCopy.realmSet$mCreated(realmObjectSource.realmGet$mCreated());
        realmObjectCopy.realmSet$mUpdated(realmObjectSource.realmGet$mUpdated());
        realmObjectCopy.realmSet$mDeleted(realmObjectSource.realmGet$mDeleted());
        realmObjectCopy.realmSet$mTitle(realmObjectSource.realmGet$mTitle());
        return realmObject;
    }

    /**
     * Bulk write of one object straight through native table calls, returning its row index.
     * Unlike insertOrUpdate, an existing row with the same primary key is an error, and null
     * values are skipped rather than written because the target row is always new.
     */
    public static long insert(Realm realm, Schedule object, Map<RealmModel, Long> cache) {
        // An object already managed by this same Realm file needs no write; its current row index
        // is returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Schedule.class);
        // The native table pointer is fetched once and reused for every column write below.
        long tableNativePtr = table.getNativePtr();
        ScheduleColumnInfo columnInfo = (ScheduleColumnInfo) realm.getSchema().getColumnInfo(Schedule.class);
        long pkColumnIndex = columnInfo.mPrimaryKeyIndex;
        String primaryKeyValue = ((ScheduleRealmProxyInterface) object).realmGet$mPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // A match means the key is taken and throwDuplicatePrimaryKeyException is called instead
        // of overwriting; only a miss creates a row with the key.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex,primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Cached before children are inserted, so a repeat encounter of this object in the same
        // call maps to this row instead of being inserted again.
        cache.put(object, rowIndex);
        String realmGet$mEventId = ((ScheduleRealmProxyInterface)object).realmGet$mEventId();
        // Null strings and dates are not written, leaving the new row's column at its initial
        // value.
        if (realmGet$mEventId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mEventIdIndex, rowIndex, realmGet$mEventId, false);
        }
        String realmGet$mClientId = ((ScheduleRealmProxyInterface)object).realmGet$mClientId();
        if (realmGet$mClientId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mClientIdIndex, rowIndex, realmGet$mClientId, false);
        }
        // Primitive columns are written unconditionally since they cannot be null.
        Table.nativeSetLong(tableNativePtr, columnInfo.mTypeIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mType(), false);
        String realmGet$mOwner = ((ScheduleRealmProxyInterface)object).realmGet$mOwner();
        if (realmGet$mOwner != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mOwnerIndex, rowIndex, realmGet$mOwner, false);
        }
        String realmGet$mRef = ((ScheduleRealmProxyInterface)object).realmGet$mRef();
        if (realmGet$mRef != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mRefIndex, rowIndex, realmGet$mRef, false);
        }
        String realmGet$mContents = ((ScheduleRealmProxyInterface)object).realmGet$mContents();
        if (realmGet$mContents != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mContentsIndex, rowIndex, realmGet$mContents, false);
        }

        RealmList<Person> mParticipantsList = ((ScheduleRealmProxyInterface) object).realmGet$mParticipants();
        if (mParticipantsList != null) {
            // The OsList is opened on the new row's participants column and each Person's row
            // index appended; cached persons reuse their row, others are inserted first with
            // PersonRealmProxy.insert.
            OsList mParticipantsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.mParticipantsIndex);
            for (Person mParticipantsItem : mParticipantsList) {
                Long cacheItemIndexperson = cache.get(mParticipantsItem);
                if (cacheItemIndexperson == null) {
                    cacheItemIndexperson = PersonRealmProxy.insert(realm, mParticipantsItem, cache);
                }
                mParticipantsOsList.addRow(cacheItemIndexperson);
            }
        }

        String realmGet$mOrigin = ((ScheduleRealmProxyInterface)object).realmGet$mOrigin();
        if (realmGet$mOrigin != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mOriginIndex, rowIndex, realmGet$mOrigin, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mAllDayIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mAllDay(), false);
        Date realmGet$mBegin = ((ScheduleRealmProxyInterface)object).realmGet$mBegin();
        if (realmGet$mBegin != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mBeginIndex, rowIndex, realmGet$mBegin.getTime(), false);
        }
        Date realmGet$mEnd = ((ScheduleRealmProxyInterface)object).realmGet$mEnd();
        if (realmGet$mEnd != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mEndIndex, rowIndex, realmGet$mEnd.getTime(), false);
        }

        Repeat mRepeatObj = ((ScheduleRealmProxyInterface)object).realmGet$mRepeat();
        if (mRepeatObj != null) {
            Long cacherepeat = cache.get(mRepeatObj);
            if (cacherepeat == null) {
                cacherepeat = RepeatRealmProxy.insert(realm, mRepeatObj, cache);
            }
            // Links by the Repeat's row index, inserting the Repeat first when the cache has no
            // row for it.
            Table.nativeSetLink(tableNativePtr, columnInfo.mRepeatIndex, rowIndex, cacherepeat, false);
        }

        String realmGet$mRepeatRule = ((ScheduleRealmProxyInterface)object).realmGet$mRepeatRule();
        if (realmGet$mRepeatRule != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mRepeatRuleIndex, rowIndex, realmGet$mRepeatRule, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mRepeatedIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mRepeated(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mMyIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mMy(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.mAlarmIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mAlarm(), false);
        Date realmGet$mCreatedAt = ((ScheduleRealmProxyInterface)object).realmGet$mCreatedAt();
        if (realmGet$mCreatedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, realmGet$mCreatedAt.getTime(), false);
        }
        Date realmGet$mUpdatedAt = ((ScheduleRealmProxyInterface)object).realmGet$mUpdatedAt();
        if (realmGet$mUpdatedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, realmGet$mUpdatedAt.getTime(), false);
        }
        Date realmGet$mDeletedAt = ((ScheduleRealmProxyInterface)object).realmGet$mDeletedAt();
        if (realmGet$mDeletedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mDeletedAtIndex, rowIndex, realmGet$mDeletedAt.getTime(), false);
        }
        Date realmGet$mSyncedAt = ((ScheduleRealmProxyInterface)object).realmGet$mSyncedAt();
        if (realmGet$mSyncedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mSyncedAtIndex, rowIndex, realmGet$mSyncedAt.getTime(), false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mCreatedIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mCreated(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mUpdatedIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mUpdated(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mDeletedIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mDeleted(), false);
        String realmGet$mTitle = ((ScheduleRealmProxyInterface)object).realmGet$mTitle();
        if (realmGet$mTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mTitleIndex, rowIndex, realmGet$mTitle, false);
        }
        // The returned index is also the value stored in cache for this object.
        return rowIndex;
    }

    /**
     * Iterator form of insert: table, pointer and column info are fetched once for the batch,
     * objects already in cache are skipped, and objects managed by this Realm file are cached with
     * their existing row index instead of being written. Every other object follows the same steps
     * as the single-object insert.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Schedule.class);
        long tableNativePtr = table.getNativePtr();
        ScheduleColumnInfo columnInfo = (ScheduleColumnInfo) realm.getSchema().getColumnInfo(Schedule.class);
        long pkColumnIndex = columnInfo.mPrimaryKeyIndex;
        Schedule object = null;
        while (objects.hasNext()) {
            object = (Schedule) objects.next();
            // Skips objects already written in this call, so the same Schedule appearing twice in
            // the iterator is stored once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Managed objects of this file are recorded with their current row so later
                    // links to them in the batch reuse that row.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((ScheduleRealmProxyInterface) object).realmGet$mPrimaryKey();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex,primaryKeyValue);
                } else {
                    // A key already present in the table throws, as in the single-object insert.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$mEventId = ((ScheduleRealmProxyInterface)object).realmGet$mEventId();
                if (realmGet$mEventId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mEventIdIndex, rowIndex, realmGet$mEventId, false);
                }
                String realmGet$mClientId = ((ScheduleRealmProxyInterface)object).realmGet$mClientId();
                if (realmGet$mClientId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mClientIdIndex, rowIndex, realmGet$mClientId, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.mTypeIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mType(), false);
                String realmGet$mOwner = ((ScheduleRealmProxyInterface)object).realmGet$mOwner();
                if (realmGet$mOwner != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mOwnerIndex, rowIndex, realmGet$mOwner, false);
                }
                String realmGet$mRef = ((ScheduleRealmProxyInterface)object).realmGet$mRef();
                if (realmGet$mRef != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mRefIndex, rowIndex, realmGet$mRef, false);
                }
                String realmGet$mContents = ((ScheduleRealmProxyInterface)object).realmGet$mContents();
                if (realmGet$mContents != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mContentsIndex, rowIndex, realmGet$mContents, false);
                }

                RealmList<Person> mParticipantsList = ((ScheduleRealmProxyInterface) object).realmGet$mParticipants();
                if (mParticipantsList != null) {
                    OsList mParticipantsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.mParticipantsIndex);
                    for (Person mParticipantsItem : mParticipantsList) {
                        Long cacheItemIndexperson = cache.get(mParticipantsItem);
                        if (cacheItemIndexperson == null) {
                            cacheItemIndexperson = PersonRealmProxy.insert(realm, mParticipantsItem, cache);
                        }
                        mParticipantsOsList.addRow(cacheItemIndexperson);
                    }
                }

                String realmGet$mOrigin = ((ScheduleRealmProxyInterface)object).realmGet$mOrigin();
                if (realmGet$mOrigin != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mOriginIndex, rowIndex, realmGet$mOrigin, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mAllDayIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mAllDay(), false);
                Date realmGet$mBegin = ((ScheduleRealmProxyInterface)object).realmGet$mBegin();
                if (realmGet$mBegin != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mBeginIndex, rowIndex, realmGet$mBegin.getTime(), false);
                }
                Date realmGet$mEnd = ((ScheduleRealmProxyInterface)object).realmGet$mEnd();
                if (realmGet$mEnd != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mEndIndex, rowIndex, realmGet$mEnd.getTime(), false);
                }

                Repeat mRepeatObj = ((ScheduleRealmProxyInterface)object).realmGet$mRepeat();
                if (mRepeatObj != null) {
                    Long cacherepeat = cache.get(mRepeatObj);
                    if (cacherepeat == null) {
                        cacherepeat = RepeatRealmProxy.insert(realm, mRepeatObj, cache);
                    }
                    // Writes the link through the Table wrapper rather than the native call used
                    // in the single-object insert; both take the same column, row and target
                    // index.
                    table.setLink(columnInfo.mRepeatIndex, rowIndex, cacherepeat, false);
                }

                String realmGet$mRepeatRule = ((ScheduleRealmProxyInterface)object).realmGet$mRepeatRule();
                if (realmGet$mRepeatRule != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mRepeatRuleIndex, rowIndex, realmGet$mRepeatRule, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mRepeatedIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mRepeated(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mMyIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mMy(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.mAlarmIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mAlarm(), false);
                Date realmGet$mCreatedAt = ((ScheduleRealmProxyInterface)object).realmGet$mCreatedAt();
                if (realmGet$mCreatedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, realmGet$mCreatedAt.getTime(), false);
                }
                Date realmGet$mUpdatedAt = ((ScheduleRealmProxyInterface)object).realmGet$mUpdatedAt();
                if (realmGet$mUpdatedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, realmGet$mUpdatedAt.getTime(), false);
                }
                Date realmGet$mDeletedAt = ((ScheduleRealmProxyInterface)object).realmGet$mDeletedAt();
                if (realmGet$mDeletedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mDeletedAtIndex, rowIndex, realmGet$mDeletedAt.getTime(), false);
                }
                Date realmGet$mSyncedAt = ((ScheduleRealmProxyInterface)object).realmGet$mSyncedAt();
                if (realmGet$mSyncedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mSyncedAtIndex, rowIndex, realmGet$mSyncedAt.getTime(), false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mCreatedIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mCreated(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mUpdatedIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mUpdated(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mDeletedIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mDeleted(), false);
                String realmGet$mTitle = ((ScheduleRealmProxyInterface)object).realmGet$mTitle();
                if (realmGet$mTitle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mTitleIndex, rowIndex, realmGet$mTitle, false);
                }
            }
        }
    }

    /**
     * Upsert counterpart of insert: a row with the same primary key is reused instead of rejected,
     * and every nullable column is written explicitly, null included, so values from the row's
     * previous contents are cleared. The participants list is reconciled the same way as in
     * update.
     */
    public static long insertOrUpdate(Realm realm, Schedule object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Schedule.class);
        long tableNativePtr = table.getNativePtr();
        ScheduleColumnInfo columnInfo = (ScheduleColumnInfo) realm.getSchema().getColumnInfo(Schedule.class);
        long pkColumnIndex = columnInfo.mPrimaryKeyIndex;
        String primaryKeyValue = ((ScheduleRealmProxyInterface)object).realmGet$mPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Only a missing key creates a row; an existing one is overwritten below.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex,primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$mEventId = ((ScheduleRealmProxyInterface)object).realmGet$mEventId();
        if (realmGet$mEventId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mEventIdIndex, rowIndex, realmGet$mEventId, false);
        } else {
            // Writing null matters here: on a reused row, skipping it would keep the old mEventId.
            Table.nativeSetNull(tableNativePtr, columnInfo.mEventIdIndex, rowIndex, false);
        }
        String realmGet$mClientId = ((ScheduleRealmProxyInterface)object).realmGet$mClientId();
        if (realmGet$mClientId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mClientIdIndex, rowIndex, realmGet$mClientId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mClientIdIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.mTypeIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mType(), false);
        String realmGet$mOwner = ((ScheduleRealmProxyInterface)object).realmGet$mOwner();
        if (realmGet$mOwner != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mOwnerIndex, rowIndex, realmGet$mOwner, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mOwnerIndex, rowIndex, false);
        }
        String realmGet$mRef = ((ScheduleRealmProxyInterface)object).realmGet$mRef();
        if (realmGet$mRef != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mRefIndex, rowIndex, realmGet$mRef, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mRefIndex, rowIndex, false);
        }
        String realmGet$mContents = ((ScheduleRealmProxyInterface)object).realmGet$mContents();
        if (realmGet$mContents != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mContentsIndex, rowIndex, realmGet$mContents, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mContentsIndex, rowIndex, false);
        }
        // The participants list is opened before the source is read, so its current length can
        // decide between in-place overwrite and rebuild.
        OsList mParticipantsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.mParticipantsIndex);
        RealmList<Person> mParticipantsList = ((ScheduleRealmProxyInterface) object).realmGet$mParticipants();
        // Same-size lists are overwritten slot by slot with setRow; a stored list of 2 and a
        // source of 2 become two setRow calls and the length stays the same.
        if (mParticipantsList != null && mParticipantsList.size() == mParticipantsOsList.size()) {
            int objs = mParticipantsList.size();
            for (int i = 0; i < objs; i++) {
                Person mParticipantsItem = mParticipantsList.get(i);
                Long cacheItemIndexperson = cache.get(mParticipantsItem);
                if (cacheItemIndexperson == null) {
                    cacheItemIndexperson = PersonRealmProxy.insertOrUpdate(realm, mParticipantsItem, cache);
                }
                mParticipantsOsList.setRow(i, cacheItemIndexperson);
            }
        } else {
            // Otherwise the stored list is emptied and a null source leaves it empty; a source of
            // 3 against a stored list of 2 becomes removeAll plus three addRow calls, with
            // uncached persons stored through PersonRealmProxy.insertOrUpdate.
            mParticipantsOsList.removeAll();
            if (mParticipantsList != null) {
                for (Person mParticipantsItem : mParticipantsList) {
                    Long cacheItemIndexperson = cache.get(mParticipantsItem);
                    if (cacheItemIndexperson == null) {
                        cacheItemIndexperson = PersonRealmProxy.insertOrUpdate(realm, mParticipantsItem, cache);
                    }
                    mParticipantsOsList.addRow(cacheItemIndexperson);
                }
            }
        }

        String realmGet$mOrigin = ((ScheduleRealmProxyInterface)object).realmGet$mOrigin();
        if (realmGet$mOrigin != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mOriginIndex, rowIndex, realmGet$mOrigin, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mOriginIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mAllDayIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mAllDay(), false);
        Date realmGet$mBegin = ((ScheduleRealmProxyInterface)object).realmGet$mBegin();
        if (realmGet$mBegin != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mBeginIndex, rowIndex, realmGet$mBegin.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mBeginIndex, rowIndex, false);
        }
        Date realmGet$mEnd = ((ScheduleRealmProxyInterface)object).realmGet$mEnd();
        if (realmGet$mEnd != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mEndIndex, rowIndex, realmGet$mEnd.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mEndIndex, rowIndex, false);
        }

        Repeat mRepeatObj = ((ScheduleRealmProxyInterface)object).realmGet$mRepeat();
        if (mRepeatObj != null) {
            Long cacherepeat = cache.get(mRepeatObj);
            if (cacherepeat == null) {
                cacherepeat = RepeatRealmProxy.insertOrUpdate(realm, mRepeatObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.mRepeatIndex, rowIndex, cacherepeat, false);
        } else {
            // A null Repeat clears any link the reused row may still carry.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.mRepeatIndex, rowIndex);
        }

        String realmGet$mRepeatRule = ((ScheduleRealmProxyInterface)object).realmGet$mRepeatRule();
        if (realmGet$mRepeatRule != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mRepeatRuleIndex, rowIndex, realmGet$mRepeatRule, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mRepeatRuleIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mRepeatedIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mRepeated(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mMyIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mMy(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.mAlarmIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mAlarm(), false);
        Date realmGet$mCreatedAt = ((ScheduleRealmProxyInterface)object).realmGet$mCreatedAt();
        if (realmGet$mCreatedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, realmGet$mCreatedAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, false);
        }
        Date realmGet$mUpdatedAt = ((ScheduleRealmProxyInterface)object).realmGet$mUpdatedAt();
        if (realmGet$mUpdatedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, realmGet$mUpdatedAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, false);
        }
        Date realmGet$mDeletedAt = ((ScheduleRealmProxyInterface)object).realmGet$mDeletedAt();
        if (realmGet$mDeletedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mDeletedAtIndex, rowIndex, realmGet$mDeletedAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mDeletedAtIndex, rowIndex, false);
        }
        Date realmGet$mSyncedAt = ((ScheduleRealmProxyInterface)object).realmGet$mSyncedAt();
        if (realmGet$mSyncedAt != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.mSyncedAtIndex, rowIndex, realmGet$mSyncedAt.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mSyncedAtIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mCreatedIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mCreated(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mUpdatedIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mUpdated(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mDeletedIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mDeleted(), false);
        String realmGet$mTitle = ((ScheduleRealmProxyInterface)object).realmGet$mTitle();
        if (realmGet$mTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mTitleIndex, rowIndex, realmGet$mTitle, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mTitleIndex, rowIndex, false);
        }
        // Returns the reused or created row index, which is also cached for this object.
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate: per-object behaviour matches the single-object version, with
     * table lookups hoisted out of the loop and objects already in cache skipped.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Schedule.class);
        long tableNativePtr = table.getNativePtr();
        ScheduleColumnInfo columnInfo = (ScheduleColumnInfo) realm.getSchema().getColumnInfo(Schedule.class);
        long pkColumnIndex = columnInfo.mPrimaryKeyIndex;
        Schedule object = null;
        while (objects.hasNext()) {
            object = (Schedule) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((ScheduleRealmProxyInterface) object).realmGet$mPrimaryKey();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // No duplicate check here: a matching key means the existing row is overwritten.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex,primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$mEventId = ((ScheduleRealmProxyInterface)object).realmGet$mEventId();
                if (realmGet$mEventId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mEventIdIndex, rowIndex, realmGet$mEventId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mEventIdIndex, rowIndex, false);
                }
                String realmGet$mClientId = ((ScheduleRealmProxyInterface)object).realmGet$mClientId();
                if (realmGet$mClientId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mClientIdIndex, rowIndex, realmGet$mClientId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mClientIdIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.mTypeIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mType(), false);
                String realmGet$mOwner = ((ScheduleRealmProxyInterface)object).realmGet$mOwner();
                if (realmGet$mOwner != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mOwnerIndex, rowIndex, realmGet$mOwner, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mOwnerIndex, rowIndex, false);
                }
                String realmGet$mRef = ((ScheduleRealmProxyInterface)object).realmGet$mRef();
                if (realmGet$mRef != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mRefIndex, rowIndex, realmGet$mRef, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mRefIndex, rowIndex, false);
                }
                String realmGet$mContents = ((ScheduleRealmProxyInterface)object).realmGet$mContents();
                if (realmGet$mContents != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mContentsIndex, rowIndex, realmGet$mContents, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mContentsIndex, rowIndex, false);
                }
                OsList mParticipantsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.mParticipantsIndex);
                RealmList<Person> mParticipantsList = ((ScheduleRealmProxyInterface) object).realmGet$mParticipants();
                if (mParticipantsList != null && mParticipantsList.size() == mParticipantsOsList.size()) {
                    int objs = mParticipantsList.size();
                    for (int i = 0; i < objs; i++) {
                        Person mParticipantsItem = mParticipantsList.get(i);
                        Long cacheItemIndexperson = cache.get(mParticipantsItem);
                        if (cacheItemIndexperson == null) {
                            cacheItemIndexperson = PersonRealmProxy.insertOrUpdate(realm, mParticipantsItem, cache);
                        }
                        mParticipantsOsList.setRow(i, cacheItemIndexperson);
                    }
                } else {
                    mParticipantsOsList.removeAll();
                    if (mParticipantsList != null) {
                        for (Person mParticipantsItem : mParticipantsList) {
                            Long cacheItemIndexperson = cache.get(mParticipantsItem);
                            if (cacheItemIndexperson == null) {
                                cacheItemIndexperson = PersonRealmProxy.insertOrUpdate(realm, mParticipantsItem, cache);
                            }
                            mParticipantsOsList.addRow(cacheItemIndexperson);
                        }
                    }
                }

                String realmGet$mOrigin = ((ScheduleRealmProxyInterface)object).realmGet$mOrigin();
                if (realmGet$mOrigin != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mOriginIndex, rowIndex, realmGet$mOrigin, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mOriginIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mAllDayIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mAllDay(), false);
                Date realmGet$mBegin = ((ScheduleRealmProxyInterface)object).realmGet$mBegin();
                if (realmGet$mBegin != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mBeginIndex, rowIndex, realmGet$mBegin.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mBeginIndex, rowIndex, false);
                }
                Date realmGet$mEnd = ((ScheduleRealmProxyInterface)object).realmGet$mEnd();
                if (realmGet$mEnd != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mEndIndex, rowIndex, realmGet$mEnd.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mEndIndex, rowIndex, false);
                }

                Repeat mRepeatObj = ((ScheduleRealmProxyInterface)object).realmGet$mRepeat();
                if (mRepeatObj != null) {
                    Long cacherepeat = cache.get(mRepeatObj);
                    if (cacherepeat == null) {
                        cacherepeat = RepeatRealmProxy.insertOrUpdate(realm, mRepeatObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.mRepeatIndex, rowIndex, cacherepeat, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.mRepeatIndex, rowIndex);
                }

                String realmGet$mRepeatRule = ((ScheduleRealmProxyInterface)object).realmGet$mRepeatRule();
                if (realmGet$mRepeatRule != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mRepeatRuleIndex, rowIndex, realmGet$mRepeatRule, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mRepeatRuleIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mRepeatedIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mRepeated(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mMyIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mMy(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.mAlarmIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mAlarm(), false);
                Date realmGet$mCreatedAt = ((ScheduleRealmProxyInterface)object).realmGet$mCreatedAt();
                if (realmGet$mCreatedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, realmGet$mCreatedAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, false);
                }
                Date realmGet$mUpdatedAt = ((ScheduleRealmProxyInterface)object).realmGet$mUpdatedAt();
                if (realmGet$mUpdatedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, realmGet$mUpdatedAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, false);
                }
                Date realmGet$mDeletedAt = ((ScheduleRealmProxyInterface)object).realmGet$mDeletedAt();
                if (realmGet$mDeletedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mDeletedAtIndex, rowIndex, realmGet$mDeletedAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mDeletedAtIndex, rowIndex, false);
                }
                Date realmGet$mSyncedAt = ((ScheduleRealmProxyInterface)object).realmGet$mSyncedAt();
                if (realmGet$mSyncedAt != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.mSyncedAtIndex, rowIndex, realmGet$mSyncedAt.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mSyncedAtIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mCreatedIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mCreated(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mUpdatedIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mUpdated(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mDeletedIndex, rowIndex, ((ScheduleRealmProxyInterface)object).realmGet$mDeleted(), false);
                String realmGet$mTitle = ((ScheduleRealmProxyInterface)object).realmGet$mTitle();
                if (realmGet$mTitle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mTitleIndex, rowIndex, realmGet$mTitle, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mTitleIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed Schedule and, through the Person and Repeat proxies,
     * of its links down to maxDepth. The cache records each copied object with the smallest depth
     * it was reached at, so shared references yield one plain object. With maxDepth 0, for
     * example, participants become null because currentDepth already equals the limit.
     */
    public static Schedule createDetachedCopy(Schedule realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Past the depth limit, or for a null source, the result is null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Schedule unmanagedObject;
        // First visit: a new plain Schedule is registered before its fields are filled, so links
        // leading back here find it in the cache.
        if (cachedObject == null) {
            unmanagedObject = new Schedule();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else if (currentDepth >= cachedObject.minDepth) {
            return (Schedule) cachedObject.object;
        } else {
            // Previously copied at a greater depth: the same object is refilled from here and its
            // recorded depth lowered, so its links are followed further; seen first at depth 2 and
            // now at depth 1 with maxDepth 3, its links gain one more level.
            unmanagedObject = (Schedule) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ScheduleRealmProxyInterface unmanagedCopy = (ScheduleRealmProxyInterface) unmanagedObject;
        ScheduleRealmProxyInterface realmSource = (ScheduleRealmProxyInterface) realmObject;

        // The primary key is copied like any other value because the target is not managed.
        unmanagedCopy.realmSet$mPrimaryKey(realmSource.realmGet$mPrimaryKey());
        unmanagedCopy.realmSet$mEventId(realmSource.realmGet$mEventId());
        unmanagedCopy.realmSet$mClientId(realmSource.realmGet$mClientId());
        unmanagedCopy.realmSet$mType(realmSource.realmGet$mType());
        unmanagedCopy.realmSet$mOwner(realmSource.realmGet$mOwner());
        unmanagedCopy.realmSet$mRef(realmSource.realmGet$mRef());
        unmanagedCopy.realmSet$mContents(realmSource.realmGet$mContents());

        // Deep copy of mParticipants
        if (currentDepth == maxDepth) {
            // At the depth limit the list becomes null rather than an empty list, so code reading
            // shallow copies has to handle null participants.
            unmanagedCopy.realmSet$mParticipants(null);
        } else {
            RealmList<Person> managedmParticipantsList = realmSource.realmGet$mParticipants();
            RealmList<Person> unmanagedmParticipantsList = new RealmList<Person>();
            unmanagedCopy.realmSet$mParticipants(unmanagedmParticipantsList);
            // Persons are copied one level deeper; since currentDepth is below maxDepth in this
            // branch, nextDepth never exceeds the limit.
            int nextDepth = currentDepth + 1;
            int size = managedmParticipantsList.size();
            for (int i = 0; i < size; i++) {
                // PersonRealmProxy.createDetachedCopy receives the same cache, so a Person reached
                // more than once in this call is copied once.
                Person item = PersonRealmProxy.createDetachedCopy(managedmParticipantsList.get(i), nextDepth, maxDepth, cache);
                unmanagedmParticipantsList.add(item);
            }
        }

        unmanagedCopy.realmSet$mOrigin(realmSource.realmGet$mOrigin());
        unmanagedCopy.realmSet$mAllDay(realmSource.realmGet$mAllDay());
        unmanagedCopy.realmSet$mBegin(realmSource.realmGet$mBegin());
        unmanagedCopy.realmSet$mEnd(realmSource.realmGet$mEnd());
        // The Repeat is handed to RepeatRealmProxy.createDetachedCopy at currentDepth + 1 with no
        // depth check of its own here, leaving the limit to that call.
        unmanagedCopy.realmSet$mRepeat(RepeatRealmProxy.createDetachedCopy(realmSource.realmGet$mRepeat(), currentDepth + 1, maxDepth, cache));
        unmanagedCopy.realmSet$mRepeatRule(realmSource.realmGet$mRepeatRule());
        unmanagedCopy.realmSet$mRepeated(realmSource.realmGet$mRepeated());
        unmanagedCopy.realmSet$mMy(realmSource.realmGet$mMy());
        unmanagedCopy.realmSet$mAlarm(realmSource.realmGet$mAlarm());
        unmanagedCopy.realmSet$mCreatedAt(realmSource.realmGet$mCreatedAt());
        unmanagedCopy.realmSet$mUpdatedAt(realmSource.realmGet$mUpdatedAt());
        unmanagedCopy.realmSet$mDeletedAt(realmSource.realmGet$mDeletedAt());
        unmanagedCopy.realmSet$mSyncedAt(realmSource.realmGet$mSyncedAt());
        unmanagedCopy.realmSet$mCreated(realmSource.realmGet$mCreated());
        unmanagedCopy.realmSet$mUpdated(realmSource.realmGet$mUpdated());
        unmanagedCopy.realmSet$mDeleted(realmSource.realmGet$mDeleted());
        unmanagedCopy.realmSet$mTitle(realmSource.realmGet$mTitle());

        return unmanagedObject;
    }

    /**
     * Overwrites every property except the primary key on an existing managed Schedule with the
     * source's values, storing linked Person and Repeat objects through their copyOrUpdate with
     * update forced to true. copyOrUpdate calls it after the target proxy is already cached.
     */
    static Schedule update(Realm realm, Schedule realmObject, Schedule newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ScheduleRealmProxyInterface realmObjectTarget = (ScheduleRealmProxyInterface) realmObject;
        ScheduleRealmProxyInterface realmObjectSource = (ScheduleRealmProxyInterface) newObject;

        realmObjectTarget.realmSet$mEventId(realmObjectSource.realmGet$mEventId());
        realmObjectTarget.realmSet$mClientId(realmObjectSource.realmGet$mClientId());
        realmObjectTarget.realmSet$mType(realmObjectSource.realmGet$mType());
        realmObjectTarget.realmSet$mOwner(realmObjectSource.realmGet$mOwner());
        realmObjectTarget.realmSet$mRef(realmObjectSource.realmGet$mRef());
        realmObjectTarget.realmSet$mContents(realmObjectSource.realmGet$mContents());

        RealmList<Person> mParticipantsList = realmObjectSource.realmGet$mParticipants();
        // Reading the target's list goes through realmGet$mParticipants, so this is the managed
        // wrapper over the target row's links.
        RealmList<Person> managedParticipantsList = realmObjectTarget.realmGet$mParticipants();
        // Equal sizes: each position is replaced with set, so a source of 3 over a stored 3 gives
        // three set calls; unequal sizes or a null source clear the list first, and null leaves it
        // empty.
        if (mParticipantsList != null && mParticipantsList.size() == managedParticipantsList.size()) {
            int objects = mParticipantsList.size();
            for(int i = 0; i < objects; i++) {
                Person item = mParticipantsList.get(i);
                Person cachePerson = (Person) cache.get(item);
                if (cachePerson != null) {
                    managedParticipantsList.set(i, cachePerson);
                } else {
                    // Children not yet in cache are stored with update true regardless of any
                    // earlier flag, since this method only serves the update path.
                    managedParticipantsList.set(i, PersonRealmProxy.copyOrUpdate(realm, item, true, cache));
                }
            }
        } else {
            managedParticipantsList.clear();
            if (mParticipantsList != null) {
                int objects = mParticipantsList.size();
                for(int i = 0; i< objects; i++) {
                    Person item = mParticipantsList.get(i);
                    Person cachePerson = (Person) cache.get(item);
                    if (cachePerson != null) {
                        managedParticipantsList.add(cachePerson);
                    } else {
                        managedParticipantsList.add(PersonRealmProxy.copyOrUpdate(realm, item, true, cache));
                    }
                }
            }
        }

        realmObjectTarget.realmSet$mOrigin(realmObjectSource.realmGet$mOrigin());
        realmObjectTarget.realmSet$mAllDay(realmObjectSource.realmGet$mAllDay());
        realmObjectTarget.realmSet$mBegin(realmObjectSource.realmGet$mBegin());
        realmObjectTarget.realmSet$mEnd(realmObjectSource.realmGet$mEnd());

        // A null Repeat clears the link; otherwise a cached managed copy is reused or
        // RepeatRealmProxy.copyOrUpdate stores the source Repeat.
        io.android.textory.model.schedule.Repeat mRepeatObj = realmObjectSource.realmGet$mRepeat();
        if (mRepeatObj == null) {
            realmObjectTarget.realmSet$mRepeat(null);
        } else {
            io.android.textory.model.schedule.Repeat cacherepeat = (io.android.textory.model.schedule.Repeat) cache.get(mRepeatObj);
            if (cacherepeat != null) {
                realmObjectTarget.realmSet$mRepeat(cacherepeat);
            } else {
                realmObjectTarget.realmSet$mRepeat(RepeatRealmProxy.copyOrUpdate(realm, mRepeatObj, true, cache));
            }
        }

        realmObjectTarget.realmSet$mRepeatRule(realmObjectSource.realmGet$mRepeatRule());
        realmObjectTarget.realmSet$mRepeated(realmObjectSource.realmGet$mRepeated());
        realmObjectTarget.realmSet$mMy(realmObjectSource.realmGet$mMy());
        realmObjectTarget.realmSet$mAlarm(realmObjectSource.realmGet$mAlarm());
        realmObjectTarget.realmSet$mCreatedAt(realmObjectSource.realmGet$mCreatedAt());
        realmObjectTarget.realmSet$mUpdatedAt(realmObjectSource.realmGet$mUpdatedAt());
        realmObjectTarget.realmSet$mDeletedAt(realmObjectSource.realmGet$mDeletedAt());
        realmObjectTarget.realmSet$mSyncedAt(realmObjectSource.realmGet$mSyncedAt());
        realmObjectTarget.realmSet$mCreated(realmObjectSource.realmGet$mCreated());
        realmObjectTarget.realmSet$mUpdated(realmObjectSource.realmGet$mUpdated());
        realmObjectTarget.realmSet$mDeleted(realmObjectSource.realmGet$mDeleted());
        realmObjectTarget.realmSet$mTitle(realmObjectSource.realmGet$mTitle());
        // Returns the same target it was given, now holding the source's values.
        return realmObject;
    }

    /**
     * Exposes the binding state that the helpers here read from linked objects, for example to
     * fetch a linked proxy's row index.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

}
