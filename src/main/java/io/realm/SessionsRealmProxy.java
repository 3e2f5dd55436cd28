/*
 * Maps Sessions objects onto rows of a Realm table with eight columns: a nullable string primary
 * key, two dates, three strings and two links to SessionPeerAgent rows. A proxy instance is bound
 * to one row through ProxyState, and its realmGet$ and realmSet$ accessors read and write that row
 * using column indexes held in SessionsColumnInfo, which is built from the live schema by property
 * name. The static methods move data into the table from JSON objects, JSON streams or plain
 * instances, either through managed proxies (copy, copyOrUpdate, update) or by writing row cells
 * directly (insert, insertOrUpdate), and the row for an object is found or created by its
 * sessionkey. Link fields are handled by calling the matching SessionPeerAgentRealmProxy method
 * with a shared identity cache, so an object reached twice in one pass is written once.
 * createDetachedCopy goes the other way, turning a managed object graph into unmanaged instances
 * down to a chosen depth.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import io.android.textory.model.account.SessionPeerAgent;
import io.android.textory.model.account.Sessions;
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
 * Overrides the Sessions accessors so a managed Sessions reads and writes its database row; an
 * instance can only be used after realm$injectObjectContext has filled columnInfo and proxyState.
 */
public class SessionsRealmProxy extends Sessions
    implements RealmObjectProxy, SessionsRealmProxyInterface {

    /**
     * Holds the column index of every Sessions property so accessors never look columns up by
     * name; the eight fields are filled by name from the schema, so their values do not depend on
     * the order properties are declared in.
     */
    static final class SessionsColumnInfo extends ColumnInfo {
        long sessionkeyIndex;
        long ts_createIndex;
        long ts_accessIndex;
        long peertypeIndex;
        long addr_accessIndex;
        long addr_access_displayIndex;
        long agent_accessIndex;
        long agent_access_displayIndex;

        /**
         * Resolves each property name against the object schema called Sessions; super(8) sizes
         * the base for the eight columns registered below, so adding a property means raising this
         * count and adding a matching addColumnDetails call and copy line.
         */
        SessionsColumnInfo(OsSchemaInfo schemaInfo) {
            super(8);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Sessions");
            this.sessionkeyIndex = addColumnDetails("sessionkey", objectSchemaInfo);
            this.ts_createIndex = addColumnDetails("ts_create", objectSchemaInfo);
            this.ts_accessIndex = addColumnDetails("ts_access", objectSchemaInfo);
            this.peertypeIndex = addColumnDetails("peertype", objectSchemaInfo);
            this.addr_accessIndex = addColumnDetails("addr_access", objectSchemaInfo);
            this.addr_access_displayIndex = addColumnDetails("addr_access_display", objectSchemaInfo);
            this.agent_accessIndex = addColumnDetails("agent_access", objectSchemaInfo);
            this.agent_access_displayIndex = addColumnDetails("agent_access_display", objectSchemaInfo);
        }

        /**
         * Used by copy(boolean): the base constructor handles the mutable flag, then copy(src,
         * this) duplicates the eight indexes so the new instance resolves exactly the same columns
         * as src.
         */
        SessionsColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new SessionsColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final SessionsColumnInfo src = (SessionsColumnInfo) rawSrc;
            final SessionsColumnInfo dst = (SessionsColumnInfo) rawDst;
            dst.sessionkeyIndex = src.sessionkeyIndex;
            dst.ts_createIndex = src.ts_createIndex;
            dst.ts_accessIndex = src.ts_accessIndex;
            dst.peertypeIndex = src.peertypeIndex;
            dst.addr_accessIndex = src.addr_accessIndex;
            dst.addr_access_displayIndex = src.addr_access_displayIndex;
            dst.agent_accessIndex = src.agent_accessIndex;
            dst.agent_access_displayIndex = src.agent_access_displayIndex;
        }
    }

    /**
     * Built once at class load and handed out by getExpectedObjectSchemaInfo, so every caller sees
     * the same description of the Sessions table.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set by realm$injectObjectContext from the context's column info; every accessor reads its
     * column indexes from here.
     */
    private SessionsColumnInfo columnInfo;
    /**
     * Holds the Realm, the row, the accept-default-value flag and the excluded link fields for
     * this proxy; it stays null until realm$injectObjectContext runs.
     */
    private ProxyState<Sessions> proxyState;

    /**
     * The body dereferences proxyState, so realm$injectObjectContext must already have run when it
     * executes; marking construction finished switches every setter from its construction branch
     * to its normal write branch.
     */
    SessionsRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to the row described by the current thread's object context; the static
     * creators in this class fill that context with objectContext.set just before constructing a
     * proxy. The null check makes any later call a no-op, so the binding to a row is fixed by the
     * first injection.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        // The context must have been set on this thread beforehand; the creators here set it
        // inside try and clear it in finally so a failed construction cannot leave a stale row for
        // the next proxy.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (SessionsColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<Sessions>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Both settings are copied into proxyState so the setters can decide, while under
        // construction, whether to write a value and which link fields to leave alone.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Validity is checked before each read, so an invalid Realm is reported before the row is
     * touched; the key column is read like any other string column.
     */
    @SuppressWarnings("cast")
    public String realmGet$sessionkey() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.sessionkeyIndex);
    }

    public void realmSet$sessionkey(String value) {
        // The key was already passed to createObjectInternal when the row was made, so an
        // assignment during construction has nothing left to write.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Validity is checked first, so on an invalid Realm that error surfaces instead of the
        // primary key message.
        proxyState.getRealm$realm().checkIfValid();
        // Primary Key is set only by initial object creation
        throw new RealmException("Primary key field 'sessionkey' cannot be changed after object was created.");
    }

    /**
     * A null cell yields null; only cells holding a value reach getDate.
     */
    @SuppressWarnings("cast")
    public Date realmGet$ts_create() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.ts_createIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.ts_createIndex);
    }

    /**
     * Works in two modes. While under construction it writes only if the context accepts default
     * values, and writes through the table with a trailing true flag; after construction it checks
     * validity and writes through the row. Null clears the cell in both modes.
     */
    public void realmSet$ts_create(Date value) {
        if (proxyState.isUnderConstruction()) {
            // When defaults are not accepted, as for the proxy copyOrUpdate builds for an existing
            // row, values assigned during construction are dropped so they cannot overwrite what
            // the row already holds.
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ts_createIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.ts_createIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ts_createIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.ts_createIndex, value);
        }
    }

    /**
     * Same null handling as realmGet$ts_create, on the ts_access column.
     */
    @SuppressWarnings("cast")
    public Date realmGet$ts_access() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.ts_accessIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.ts_accessIndex);
    }

    /**
     * Same two-mode pattern as realmSet$ts_create: construction writes depend on the
     * accept-default-value flag, later writes check validity first, and null clears the cell.
     */
    public void realmSet$ts_access(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.ts_accessIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(columnInfo.ts_accessIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.ts_accessIndex);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.ts_accessIndex, value);
        }
    }

    /**
     * Returns the peertype string cell as stored.
     */
    @SuppressWarnings("cast")
    public String realmGet$peertype() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.peertypeIndex);
    }

    /**
     * Same two-mode pattern as the date setters, writing a string instead of a date; null clears
     * the cell.
     */
    public void realmSet$peertype(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.peertypeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.peertypeIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.peertypeIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.peertypeIndex, value);
        }
    }

    /**
     * Returns the addr_access string cell as stored.
     */
    @SuppressWarnings("cast")
    public String realmGet$addr_access() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.addr_accessIndex);
    }

    /**
     * Same two-mode string setter as realmSet$peertype, on the addr_access column.
     */
    public void realmSet$addr_access(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.addr_accessIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.addr_accessIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.addr_accessIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.addr_accessIndex, value);
        }
    }

    /**
     * isNullLink is checked first; a set link's target row index is turned into a SessionPeerAgent
     * through the Realm's get, with false and an empty exclude list, the same values this class
     * gives objectContext.set when binding existing rows.
     */
    @SuppressWarnings("cast")
    public SessionPeerAgent realmGet$addr_access_display() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.addr_access_displayIndex)) {
            return null;
        }
        return (io.android.textory.model.account.SessionPeerAgent) proxyState.getRealm$realm().get(io.android.textory.model.account.SessionPeerAgent.class, proxyState.getRow$realm().getLink(columnInfo.addr_access_displayIndex), false, Collections.<String>emptyList());
    }

    /**
     * A link can only hold the row index of a managed object. During construction an unmanaged
     * value is first copied in with copyToRealm, which relies on the proxy's Realm being a Realm;
     * after construction no copy is made and the value has to pass checkValidObject before its row
     * index is read.
     */
    public void realmSet$addr_access_display(SessionPeerAgent value) {
        if (proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Link fields named in the exclude list are left untouched during construction;
            // createOrUpdateUsingJsonObject puts a link name here when the JSON carries that key,
            // because it sets the link itself afterwards.
            if (this.proxyState.getExcludeFields$realm().contains("addr_access_display")) {
                return;
            }
            // RealmObject.isManaged picks out plain instances, which must become rows before there
            // is a row index to link to; a managed value is linked as it is.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            final Row row = this.proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.addr_access_displayIndex);
            } else {
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.addr_access_displayIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // Null clears the link and returns before checkValidObject, so null is accepted after
        // construction too.
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.addr_access_displayIndex);
            return;
        }
        // checkValidObject runs before the value is cast to RealmObjectProxy, so the row index is
        // read only from an object that passed the check.
        proxyState.checkValidObject(value);
        proxyState.getRow$realm().setLink(columnInfo.addr_access_displayIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
    }

    /**
     * Returns the agent_access string cell as stored.
     */
    @SuppressWarnings("cast")
    public String realmGet$agent_access() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.agent_accessIndex);
    }

    /**
     * Same two-mode string setter as realmSet$peertype, on the agent_access column.
     */
    public void realmSet$agent_access(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = this.proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.agent_accessIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.agent_accessIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.agent_accessIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.agent_accessIndex, value);
        }
    }

    /**
     * Same lookup as realmGet$addr_access_display: a null link gives null, otherwise the target
     * row becomes a SessionPeerAgent object.
     */
    @SuppressWarnings("cast")
    public SessionPeerAgent realmGet$agent_access_display() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.agent_access_displayIndex)) {
            return null;
        }
        return (io.android.textory.model.account.SessionPeerAgent) proxyState.getRealm$realm().get(io.android.textory.model.account.SessionPeerAgent.class, proxyState.getRow$realm().getLink(columnInfo.agent_access_displayIndex), false, Collections.<String>emptyList());
    }

    /**
     * Same rules as realmSet$addr_access_display for the second link: during construction it
     * respects the default flag and exclude list and copies plain values in, afterwards it clears
     * on null or checks the value before linking.
     */
    public void realmSet$agent_access_display(SessionPeerAgent value) {
        if (proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (this.proxyState.getExcludeFields$realm().contains("agent_access_display")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            final Row row = this.proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.agent_access_displayIndex);
            } else {
                proxyState.checkValidObject(value);
                row.getTable().setLink(columnInfo.agent_access_displayIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.agent_access_displayIndex);
            return;
        }
        proxyState.checkValidObject(value);
        proxyState.getRow$realm().setLink(columnInfo.agent_access_displayIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
    }

    /**
     * The builder takes the class name, 8 persisted properties and 0 computed ones; the flags
     * after each type are primary key, indexed and required, so sessionkey is an indexed, nullable
     * primary key and every other scalar field is optional. The two link properties name their
     * target class SessionPeerAgent.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Sessions", 8, 0);
        builder.addPersistedProperty("sessionkey", RealmFieldType.STRING, true, true, false);
        builder.addPersistedProperty("ts_create", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("ts_access", RealmFieldType.DATE, false, false, false);
        builder.addPersistedProperty("peertype", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("addr_access", RealmFieldType.STRING, false, false, false);
        builder.addPersistedLinkProperty("addr_access_display", RealmFieldType.OBJECT, "SessionPeerAgent");
        builder.addPersistedProperty("agent_access", RealmFieldType.STRING, false, false, false);
        builder.addPersistedLinkProperty("agent_access_display", RealmFieldType.OBJECT, "SessionPeerAgent");
        return builder.build();
    }

    /**
     * Returns the shared instance built at class load rather than building a new one per call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Given the live schema, produces the column indexes later injected into every proxy through
     * the object context.
     */
    public static SessionsColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new SessionsColumnInfo(schemaInfo);
    }

    /**
     * The schema and table name used for this class, matching the name passed to the schema
     * builder and to getObjectSchemaInfo.
     */
    public static String getSimpleClassName() {
        return "Sessions";
    }

    /**
     * Lists the eight persisted fields in the same order as the schema builder; wrapped
     * unmodifiable so callers of getFieldNames cannot change the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> field_names = new ArrayList<String>();
        field_names.add("sessionkey");
        field_names.add("ts_create");
        field_names.add("ts_access");
        field_names.add("peertype");
        field_names.add("addr_access");
        field_names.add("addr_access_display");
        field_names.add("agent_access");
        field_names.add("agent_access_display");
        FIELD_NAMES = Collections.unmodifiableList(field_names);
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Applies a JSON object to a Sessions row. With update it first looks for a row with the same
     * sessionkey and binds a proxy to it with defaults rejected; otherwise, or when no row
     * matches, it creates a row for the key with defaults accepted. Then only keys present in the
     * JSON are written, so absent keys leave the row as it was and a JSON null clears that field.
     */
    @SuppressWarnings("cast")
    public static Sessions createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Link names present in the JSON are excluded from default handling, so a link assigned
        // during construction is not created only to be replaced by the JSON value below; the
        // capacity of 2 fits the two link fields.
        final List<String> excludeFields = new ArrayList<String>(2);
        if (json.has("addr_access_display")) {
            excludeFields.add("addr_access_display");
        }
        if (json.has("agent_access_display")) {
            excludeFields.add("agent_access_display");
        }
        Sessions obj = null;
        if (update) {
            Table table = realm.getTable(Sessions.class);
            SessionsColumnInfo columnInfo = (SessionsColumnInfo) realm.getSchema().getColumnInfo(Sessions.class);
            long pkColumnIndex = columnInfo.sessionkeyIndex;
            long rowIndex = Table.NO_MATCH;
            // The isNull of org.json is also true for a missing key, so with update a JSON that
            // lacks sessionkey searches for the row whose key is null.
            if (json.isNull("sessionkey")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("sessionkey"));
            }
            // A match gets a proxy bound to that row with defaults rejected, so construction
            // cannot overwrite stored columns; the context is cleared in finally even if
            // construction throws.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(Sessions.class), false, Collections.<String> emptyList());
                    obj = new io.realm.SessionsRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // Reached only when no row was reused; a missing key is an error here, while an
            // explicit null key creates a row whose key is null.
            if (!json.has("sessionkey")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'sessionkey'.");
            }
            // createObjectInternal gets the key and excludeFields with defaults accepted, so
            // construction writes its values except for the excluded links.
            obj = json.isNull("sessionkey") ? (io.realm.SessionsRealmProxy) realm.createObjectInternal(Sessions.class, null, true, excludeFields) : (io.realm.SessionsRealmProxy) realm.createObjectInternal(Sessions.class, json.getString("sessionkey"), true, excludeFields);
        }
        if (json.has("ts_create")) {
            if (json.isNull("ts_create")) {
                ((SessionsRealmProxyInterface) obj).realmSet$ts_create(null);
            } else {
                // A string is parsed by JsonUtils.stringToDate; any other value is read as a long
                // count of milliseconds, so 1000 becomes one second after the epoch.
                Object timestamp = json.get("ts_create");
                if (timestamp instanceof String) {
                    ((SessionsRealmProxyInterface) obj).realmSet$ts_create(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((SessionsRealmProxyInterface) obj).realmSet$ts_create(new Date(json.getLong("ts_create")));
                }
            }
        }
        if (json.has("ts_access")) {
            if (json.isNull("ts_access")) {
                ((SessionsRealmProxyInterface) obj).realmSet$ts_access(null);
            } else {
                // Same string-or-number rule as ts_create, on ts_access.
                Object timestamp = json.get("ts_access");
                if (timestamp instanceof String) {
                    ((SessionsRealmProxyInterface) obj).realmSet$ts_access(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((SessionsRealmProxyInterface) obj).realmSet$ts_access(new Date(json.getLong("ts_access")));
                }
            }
        }
        // JSON null clears the string; any other value is read with getString.
        if (json.has("peertype")) {
            if (json.isNull("peertype")) {
                ((SessionsRealmProxyInterface) obj).realmSet$peertype(null);
            } else {
                ((SessionsRealmProxyInterface) obj).realmSet$peertype((String) json.getString("peertype"));
            }
        }
        if (json.has("addr_access")) {
            if (json.isNull("addr_access")) {
                ((SessionsRealmProxyInterface) obj).realmSet$addr_access(null);
            } else {
                ((SessionsRealmProxyInterface) obj).realmSet$addr_access((String) json.getString("addr_access"));
            }
        }
        if (json.has("addr_access_display")) {
            if (json.isNull("addr_access_display")) {
                ((SessionsRealmProxyInterface) obj).realmSet$addr_access_display(null);
            } else {
                // The nested JSON object goes through the create-or-update path of
                // SessionPeerAgentRealmProxy with the same update flag, and the object it returns
                // is then linked.
                SessionPeerAgent addr_access_displayObj = io.realm.SessionPeerAgentRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("addr_access_display"), update);
                ((SessionsRealmProxyInterface) obj).realmSet$addr_access_display(addr_access_displayObj);
            }
        }
        if (json.has("agent_access")) {
            if (json.isNull("agent_access")) {
                ((SessionsRealmProxyInterface) obj).realmSet$agent_access(null);
            } else {
                ((SessionsRealmProxyInterface) obj).realmSet$agent_access((String) json.getString("agent_access"));
            }
        }
        if (json.has("agent_access_display")) {
            if (json.isNull("agent_access_display")) {
                ((SessionsRealmProxyInterface) obj).realmSet$agent_access_display(null);
            } else {
                // Same handling as addr_access_display for the second link.
                SessionPeerAgent agent_access_displayObj = io.realm.SessionPeerAgentRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("agent_access_display"), update);
                ((SessionsRealmProxyInterface) obj).realmSet$agent_access_display(agent_access_displayObj);
            }
        }
        // Both branches give a SessionsRealmProxy bound to a row, so the returned object is
        // managed.
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a plain Sessions, then copies it into the Realm
     * in one step with copyToRealm, so names may arrive in any order and the primary key need not
     * come first. Names not listed below are skipped with their values.
     */
    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Sessions createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        Sessions obj = new Sessions();
        // Tracks presence, not value: a null sessionkey still counts, so only a missing name
        // triggers the exception after the loop.
        boolean hasSessionkey = false;

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("sessionkey")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((SessionsRealmProxyInterface) obj).realmSet$sessionkey((String) reader.nextString());
                } else {
                    // A null token must be consumed with skipValue before moving on, or the next
                    // nextName call would meet a value instead of a name.
                    reader.skipValue();
                    ((SessionsRealmProxyInterface) obj).realmSet$sessionkey(null);
                }
                hasSessionkey = true;
            } else if (name.equals("ts_create")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SessionsRealmProxyInterface) obj).realmSet$ts_create(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    // Numeric timestamps of -1 or less are read but not assigned, leaving the
                    // field as the plain object had it; 0 gives the epoch and 1500 gives one and a
                    // half seconds after it.
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((SessionsRealmProxyInterface) obj).realmSet$ts_create(new Date(timestamp));
                    }
                } else {
                    ((SessionsRealmProxyInterface) obj).realmSet$ts_create(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("ts_access")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SessionsRealmProxyInterface) obj).realmSet$ts_access(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    // Same numeric rule as ts_create: -1 is dropped, 0 is kept.
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((SessionsRealmProxyInterface) obj).realmSet$ts_access(new Date(timestamp));
                    }
                } else {
                    ((SessionsRealmProxyInterface) obj).realmSet$ts_access(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("peertype")) {
                // Non-null values are read with nextString; a null token is skipped and stored as
                // null.
                if (reader.peek() != JsonToken.NULL) {
                    ((SessionsRealmProxyInterface) obj).realmSet$peertype((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((SessionsRealmProxyInterface) obj).realmSet$peertype(null);
                }
            } else if (name.equals("addr_access")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((SessionsRealmProxyInterface) obj).realmSet$addr_access((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((SessionsRealmProxyInterface) obj).realmSet$addr_access(null);
                }
            } else if (name.equals("addr_access_display")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SessionsRealmProxyInterface) obj).realmSet$addr_access_display(null);
                } else {
                    // The nested call consumes the whole nested object, leaving the reader at the
                    // next name of this one.
                    SessionPeerAgent addr_access_displayObj = io.realm.SessionPeerAgentRealmProxy.createUsingJsonStream(realm, reader);
                    ((SessionsRealmProxyInterface) obj).realmSet$addr_access_display(addr_access_displayObj);
                }
            } else if (name.equals("agent_access")) {
                if (reader.peek() != JsonToken.NULL) {
                    ((SessionsRealmProxyInterface) obj).realmSet$agent_access((String) reader.nextString());
                } else {
                    reader.skipValue();
                    ((SessionsRealmProxyInterface) obj).realmSet$agent_access(null);
                }
            } else if (name.equals("agent_access_display")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SessionsRealmProxyInterface) obj).realmSet$agent_access_display(null);
                } else {
                    SessionPeerAgent agent_access_displayObj = io.realm.SessionPeerAgentRealmProxy.createUsingJsonStream(realm, reader);
                    ((SessionsRealmProxyInterface) obj).realmSet$agent_access_display(agent_access_displayObj);
                }
            } else {
                // Values of unrecognised names are skipped, so extra JSON keys do not stop the
                // parse.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked after endObject, so the whole object is consumed before the missing-key error is
        // raised.
        if (!hasSessionkey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'sessionkey'.");
        }
        // The Sessions row is created only here, after the whole object has been read.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed Sessions for object. An object already managed by a Realm on this thread
     * at the same path is returned as it is, and one from another thread is rejected. Otherwise,
     * with update, a row with the same sessionkey is reused and overwritten by update; without
     * update, or when no such row exists, copy creates a new row. The cache maps source objects to
     * their managed results so shared references are copied once.
     */
    public static Sessions copyOrUpdate(Realm realm, Sessions object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            // The thread is checked before the path, so an object from another thread fails even
            // if it belongs to the same file.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Same thread and same file means the object is already in this Realm, so no copy is
            // made; a different path falls through and is copied.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache is checked before any table lookup, so a source object reached again during
        // one deep copy returns the proxy made the first time.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Sessions) cachedRealmObject;
        }

        Sessions realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(Sessions.class);
            SessionsColumnInfo columnInfo = (SessionsColumnInfo) realm.getSchema().getColumnInfo(Sessions.class);
            long pkColumnIndex = columnInfo.sessionkeyIndex;
            String value = ((SessionsRealmProxyInterface) object).realmGet$sessionkey();
            long rowIndex = Table.NO_MATCH;
            if (value == null) {
                // The key column is nullable, so a null key is searched with findFirstNull and a
                // string key with findFirstString.
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, value);
            }
            if (rowIndex == Table.NO_MATCH) {
                // No row has this key, so the copy path runs; it still receives the original
                // update flag, which it passes on to linked objects.
                canUpdate = false;
            } else {
                try {
                    // The proxy is cached before update runs, so a later reference to the same
                    // source object in this pass resolves to this proxy instead of being processed
                    // again.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(Sessions.class), false, Collections.<String> emptyList());
                    realmObject = new io.realm.SessionsRealmProxy();
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // Example: with update true and a stored row keyed "a", an object keyed "a" goes to
        // update; an object keyed "b" finds no row and goes to copy.
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a new row keyed by newObject's sessionkey and copies every other field into it
     * through the proxy setters. The source is cached right after the row is created and before
     * links are followed, so a reference back to newObject during the link copies finds the new
     * proxy.
     */
    public static Sessions copy(Realm realm, Sessions newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Sessions) cachedRealmObject;
        }

        // rejectDefaultValues is true here so we can skip primary key.
        Sessions realmObject = realm.createObjectInternal(Sessions.class, ((SessionsRealmProxyInterface) newObject).realmGet$sessionkey(), false, Collections.<String>emptyList());
        // Cached at this point so any path that reaches newObject again while its links are being
        // copied reuses this row.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((SessionsRealmProxyInterface) realmObject).realmSet$ts_create(((SessionsRealmProxyInterface) newObject).realmGet$ts_create());
        ((SessionsRealmProxyInterface) realmObject).realmSet$ts_access(((SessionsRealmProxyInterface) newObject).realmGet$ts_access());
        ((SessionsRealmProxyInterface) realmObject).realmSet$peertype(((SessionsRealmProxyInterface) newObject).realmGet$peertype());
        ((SessionsRealmProxyInterface) realmObject).realmSet$addr_access(((SessionsRealmProxyInterface) newObject).realmGet$addr_access());

        // A linked object already handled in this pass is taken from the cache; otherwise it goes
        // through SessionPeerAgentRealmProxy.copyOrUpdate with the same update flag, and a null
        // link is stored as null.
        SessionPeerAgent addr_access_displayObj = ((SessionsRealmProxyInterface) newObject).realmGet$addr_access_display();
        if (addr_access_displayObj == null) {
            ((SessionsRealmProxyInterface) realmObject).realmSet$addr_access_display(null);
        } else {
            SessionPeerAgent cacheaddr_access_display = (SessionPeerAgent) cache.get(addr_access_displayObj);
            if (cacheaddr_access_display != null) {
                ((SessionsRealmProxyInterface) realmObject).realmSet$addr_access_display(cacheaddr_access_display);
            } else {
                ((SessionsRealmProxyInterface) realmObject).realmSet$addr_access_display(io.realm.SessionPeerAgentRealmProxy.copyOrUpdate(realm, addr_access_displayObj, update, cache));
            }
        }
        ((SessionsRealmProxyInterface) realmObject).realmSet$agent_access(((SessionsRealmProxyInterface) newObject).realmGet$agent_access());

        // Same resolution as for addr_access_display, on the second link.
        SessionPeerAgent agent_access_displayObj = ((SessionsRealmProxyInterface) newObject).realmGet$agent_access_display();
        if (agent_access_displayObj == null) {
            ((SessionsRealmProxyInterface) realmObject).realmSet$agent_access_display(null);
        } else {
            SessionPeerAgent cacheagent_access_display = (SessionPeerAgent) cache.get(agent_access_displayObj);
            if (cacheagent_access_display != null) {
                ((SessionsRealmProxyInterface) realmObject).realmSet$agent_access_display(cacheagent_access_display);
            } else {
                ((SessionsRealmProxyInterface) realmObject).realmSet$agent_access_display(io.realm.SessionPeerAgentRealmProxy.copyOrUpdate(realm, agent_access_displayObj, update, cache));
            }
        }
        // The result is the managed proxy that was cached under newObject.
        return realmObject;
    }

    /**
     * Writes object into the table with native table calls, without building a proxy, and returns
     * its row index. An object already managed at the same path just returns its row index. A row
     * is created for the key, and if one already exists throwDuplicatePrimaryKeyException is
     * called; null fields are skipped, so those cells are not written.
     */
    public static long insert(Realm realm, Sessions object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Sessions.class);
        long tableNativePtr = table.getNativePtr();
        SessionsColumnInfo columnInfo = (SessionsColumnInfo) realm.getSchema().getColumnInfo(Sessions.class);
        long pkColumnIndex = columnInfo.sessionkeyIndex;
        // NO_MATCH marks the lookup result that means no row holds this key yet.
        long rowIndex = Table.NO_MATCH;
        String primaryKeyValue = ((SessionsRealmProxyInterface) object).realmGet$sessionkey();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            // createRowWithPrimaryKey makes the row with its key in one call, so the key is never
            // written afterwards.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Cached before the other fields and links are written, so a later object in the same pass
        // that reaches this one reuses its row index.
        cache.put(object, rowIndex);
        long columnIndex;
        Date realmGet$ts_create = ((SessionsRealmProxyInterface) object).realmGet$ts_create();
        if (realmGet$ts_create != null) {
            columnIndex = columnInfo.ts_createIndex;
            // Dates are stored as getTime milliseconds, with a trailing false where the setters'
            // construction branch passes true.
            Table.nativeSetTimestamp(tableNativePtr, columnIndex, rowIndex, realmGet$ts_create.getTime(), false);
        }
        Date realmGet$ts_access = ((SessionsRealmProxyInterface) object).realmGet$ts_access();
        if (realmGet$ts_access != null) {
            columnIndex = columnInfo.ts_accessIndex;
            Table.nativeSetTimestamp(tableNativePtr, columnIndex, rowIndex, realmGet$ts_access.getTime(), false);
        }
        String realmGet$peertype = ((SessionsRealmProxyInterface) object).realmGet$peertype();
        if (realmGet$peertype != null) {
            columnIndex = columnInfo.peertypeIndex;
            Table.nativeSetString(tableNativePtr, columnIndex, rowIndex, realmGet$peertype, false);
        }
        String realmGet$addr_access = ((SessionsRealmProxyInterface) object).realmGet$addr_access();
        if (realmGet$addr_access != null) {
            columnIndex = columnInfo.addr_accessIndex;
            Table.nativeSetString(tableNativePtr, columnIndex, rowIndex, realmGet$addr_access, false);
        }

        SessionPeerAgent addr_access_displayObj = ((SessionsRealmProxyInterface) object).realmGet$addr_access_display();
        if (addr_access_displayObj != null) {
            // The linked SessionPeerAgent is inserted first when the cache holds no row for it,
            // which supplies the row index stored in the link.
            Long cacheitem_access_display = cache.get(addr_access_displayObj);
            if (cacheitem_access_display == null) {
                cacheitem_access_display = io.realm.SessionPeerAgentRealmProxy.insert(realm, addr_access_displayObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.addr_access_displayIndex, rowIndex, cacheitem_access_display, false);
        }
        String realmGet$agent_access = ((SessionsRealmProxyInterface) object).realmGet$agent_access();
        if (realmGet$agent_access != null) {
            columnIndex = columnInfo.agent_accessIndex;
            Table.nativeSetString(tableNativePtr, columnIndex, rowIndex, realmGet$agent_access, false);
        }

        // Same link handling as addr_access_display, on the second link.
        SessionPeerAgent agent_access_displayObj = ((SessionsRealmProxyInterface) object).realmGet$agent_access_display();
        if (agent_access_displayObj != null) {
            Long cacheitem_access_display = cache.get(agent_access_displayObj);
            if (cacheitem_access_display == null) {
                cacheitem_access_display = io.realm.SessionPeerAgentRealmProxy.insert(realm, agent_access_displayObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.agent_access_displayIndex, rowIndex, cacheitem_access_display, false);
        }
        // This is the index of the new row, or of the existing row when the object was already
        // managed at this path.
        return rowIndex;
    }

    /**
     * Runs the same steps as the single-object insert for each element, with the table pointer and
     * column info fetched once for the whole iterator. Elements already in the cache are skipped,
     * and elements already managed at this path are cached with their row index and skipped, so
     * neither is written. A duplicate key throws partway through, after earlier elements have been
     * written.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Sessions.class);
        long tableNativePtr = table.getNativePtr();
        SessionsColumnInfo columnInfo = (SessionsColumnInfo) realm.getSchema().getColumnInfo(Sessions.class);
        long pkColumnIndex = columnInfo.sessionkeyIndex;
        Sessions object = null;
        while (objects.hasNext()) {
            // The cast expects every element to be a Sessions; any other type throws
            // ClassCastException.
            object = (Sessions) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // A managed object at this path keeps its own row; recording it lets later
                    // links to it reuse that row index.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                String primaryKeyValue = ((SessionsRealmProxyInterface) object).realmGet$sessionkey();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // A new key gets a row; a key already present reaches the duplicate exception,
                // which ends the loop.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                long columnIndex;
                Date realmGet$ts_create = ((SessionsRealmProxyInterface) object).realmGet$ts_create();
                if (realmGet$ts_create != null) {
                    columnIndex = columnInfo.ts_createIndex;
                    Table.nativeSetTimestamp(tableNativePtr, columnIndex, rowIndex, realmGet$ts_create.getTime(), false);
                }
                Date realmGet$ts_access = ((SessionsRealmProxyInterface) object).realmGet$ts_access();
                if (realmGet$ts_access != null) {
                    columnIndex = columnInfo.ts_accessIndex;
                    Table.nativeSetTimestamp(tableNativePtr, columnIndex, rowIndex, realmGet$ts_access.getTime(), false);
                }
                String realmGet$peertype = ((SessionsRealmProxyInterface) object).realmGet$peertype();
                if (realmGet$peertype != null) {
                    columnIndex = columnInfo.peertypeIndex;
                    Table.nativeSetString(tableNativePtr, columnIndex, rowIndex, realmGet$peertype, false);
                }
                String realmGet$addr_access = ((SessionsRealmProxyInterface) object).realmGet$addr_access();
                if (realmGet$addr_access != null) {
                    columnIndex = columnInfo.addr_accessIndex;
                    Table.nativeSetString(tableNativePtr, columnIndex, rowIndex, realmGet$addr_access, false);
                }

                // Linked objects are inserted through SessionPeerAgentRealmProxy.insert when the
                // shared cache has no row for them.
                SessionPeerAgent addr_access_displayObj = ((SessionsRealmProxyInterface) object).realmGet$addr_access_display();
                if (addr_access_displayObj != null) {
                    Long cacheitem_access_display = cache.get(addr_access_displayObj);
                    if (cacheitem_access_display == null) {
                        cacheitem_access_display = io.realm.SessionPeerAgentRealmProxy.insert(realm, addr_access_displayObj, cache);
                    }
                    table.setLink(columnInfo.addr_access_displayIndex, rowIndex, cacheitem_access_display, false);
                }
                String realmGet$agent_access = ((SessionsRealmProxyInterface) object).realmGet$agent_access();
                if (realmGet$agent_access != null) {
                    columnIndex = columnInfo.agent_accessIndex;
                    Table.nativeSetString(tableNativePtr, columnIndex, rowIndex, realmGet$agent_access, false);
                }

                SessionPeerAgent agent_access_displayObj = ((SessionsRealmProxyInterface) object).realmGet$agent_access_display();
                if (agent_access_displayObj != null) {
                    Long cacheitem_access_display = cache.get(agent_access_displayObj);
                    if (cacheitem_access_display == null) {
                        cacheitem_access_display = io.realm.SessionPeerAgentRealmProxy.insert(realm, agent_access_displayObj, cache);
                    }
                    table.setLink(columnInfo.agent_access_displayIndex, rowIndex, cacheitem_access_display, false);
                }
            }
        }
    }

    /**
     * Like insert, but a row with the same sessionkey is reused instead of raising a duplicate
     * error, and every column is written: null fields are set to null and null links are cleared,
     * so the row ends up holding exactly the object's values rather than keeping old ones.
     */
    public static long insertOrUpdate(Realm realm, Sessions object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Sessions.class);
        long tableNativePtr = table.getNativePtr();
        SessionsColumnInfo columnInfo = (SessionsColumnInfo) realm.getSchema().getColumnInfo(Sessions.class);
        long pkColumnIndex = columnInfo.sessionkeyIndex;
        long rowIndex = Table.NO_MATCH;
        String primaryKeyValue = ((SessionsRealmProxyInterface) object).realmGet$sessionkey();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Without an else branch, an existing row is overwritten in place.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        long columnIndex;
        Date realmGet$ts_create = ((SessionsRealmProxyInterface) object).realmGet$ts_create();
        if (realmGet$ts_create != null) {
            columnIndex = columnInfo.ts_createIndex;
            Table.nativeSetTimestamp(tableNativePtr, columnIndex, rowIndex, realmGet$ts_create.getTime(), false);
        } else {
            // Null is written explicitly because a reused row may still hold an earlier value;
            // insert skips this step because its row is always new.
            columnIndex = columnInfo.ts_createIndex;
            Table.nativeSetNull(tableNativePtr, columnIndex, rowIndex, false);
        }
        Date realmGet$ts_access = ((SessionsRealmProxyInterface) object).realmGet$ts_access();
        if (realmGet$ts_access != null) {
            columnIndex = columnInfo.ts_accessIndex;
            Table.nativeSetTimestamp(tableNativePtr, columnIndex, rowIndex, realmGet$ts_access.getTime(), false);
        } else {
            columnIndex = columnInfo.ts_accessIndex;
            Table.nativeSetNull(tableNativePtr, columnIndex, rowIndex, false);
        }
        String realmGet$peertype = ((SessionsRealmProxyInterface) object).realmGet$peertype();
        if (realmGet$peertype != null) {
            columnIndex = columnInfo.peertypeIndex;
            Table.nativeSetString(tableNativePtr, columnIndex, rowIndex, realmGet$peertype, false);
        } else {
            columnIndex = columnInfo.peertypeIndex;
            Table.nativeSetNull(tableNativePtr, columnIndex, rowIndex, false);
        }
        String realmGet$addr_access = ((SessionsRealmProxyInterface) object).realmGet$addr_access();
        if (realmGet$addr_access != null) {
            columnIndex = columnInfo.addr_accessIndex;
            Table.nativeSetString(tableNativePtr, columnIndex, rowIndex, realmGet$addr_access, false);
        } else {
            columnIndex = columnInfo.addr_accessIndex;
            Table.nativeSetNull(tableNativePtr, columnIndex, rowIndex, false);
        }

        SessionPeerAgent addr_access_displayObj = ((SessionsRealmProxyInterface) object).realmGet$addr_access_display();
        if (addr_access_displayObj != null) {
            Long cacheitem_access_display = cache.get(addr_access_displayObj);
            if (cacheitem_access_display == null) {
                // Linked objects go through insertOrUpdate as well, so they follow the same reuse
                // rule as this one.
                cacheitem_access_display = io.realm.SessionPeerAgentRealmProxy.insertOrUpdate(realm, addr_access_displayObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.addr_access_displayIndex, rowIndex, cacheitem_access_display, false);
        } else {
            // A null link is cleared so a link left in a reused row does not survive.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.addr_access_displayIndex, rowIndex);
        }
        String realmGet$agent_access = ((SessionsRealmProxyInterface) object).realmGet$agent_access();
        if (realmGet$agent_access != null) {
            columnIndex = columnInfo.agent_accessIndex;
            Table.nativeSetString(tableNativePtr, columnIndex, rowIndex, realmGet$agent_access, false);
        } else {
            columnIndex = columnInfo.agent_accessIndex;
            Table.nativeSetNull(tableNativePtr, columnIndex, rowIndex, false);
        }

        // Same handling for the second link: link to the cached or upserted row, or clear it on
        // null.
        SessionPeerAgent agent_access_displayObj = ((SessionsRealmProxyInterface) object).realmGet$agent_access_display();
        if (agent_access_displayObj != null) {
            Long cacheitem_access_display = cache.get(agent_access_displayObj);
            if (cacheitem_access_display == null) {
                cacheitem_access_display = io.realm.SessionPeerAgentRealmProxy.insertOrUpdate(realm, agent_access_displayObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.agent_access_displayIndex, rowIndex, cacheitem_access_display, false);
        } else {
            Table.nativeNullifyLink(tableNativePtr, columnInfo.agent_access_displayIndex, rowIndex);
        }
        return rowIndex;
    }

    /**
     * Iterator form of insertOrUpdate: column info is fetched once, elements already cached or
     * already managed at this path are skipped, and every other element is upserted with all
     * columns written.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Sessions.class);
        long tableNativePtr = table.getNativePtr();
        SessionsColumnInfo columnInfo = (SessionsColumnInfo) realm.getSchema().getColumnInfo(Sessions.class);
        long pkColumnIndex = columnInfo.sessionkeyIndex;
        Sessions object = null;
        while (objects.hasNext()) {
            object = (Sessions) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                String primaryKeyValue = ((SessionsRealmProxyInterface) object).realmGet$sessionkey();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // An existing key reuses its row, so a repeated key later in the iterator
                // overwrites the values written for the earlier element.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                long columnIndex;
                Date realmGet$ts_create = ((SessionsRealmProxyInterface) object).realmGet$ts_create();
                if (realmGet$ts_create != null) {
                    columnIndex = columnInfo.ts_createIndex;
                    Table.nativeSetTimestamp(tableNativePtr, columnIndex, rowIndex, realmGet$ts_create.getTime(), false);
                } else {
                    columnIndex = columnInfo.ts_createIndex;
                    Table.nativeSetNull(tableNativePtr, columnIndex, rowIndex, false);
                }
                Date realmGet$ts_access = ((SessionsRealmProxyInterface) object).realmGet$ts_access();
                if (realmGet$ts_access != null) {
                    columnIndex = columnInfo.ts_accessIndex;
                    Table.nativeSetTimestamp(tableNativePtr, columnIndex, rowIndex, realmGet$ts_access.getTime(), false);
                } else {
                    columnIndex = columnInfo.ts_accessIndex;
                    Table.nativeSetNull(tableNativePtr, columnIndex, rowIndex, false);
                }
                String realmGet$peertype = ((SessionsRealmProxyInterface) object).realmGet$peertype();
                if (realmGet$peertype != null) {
                    columnIndex = columnInfo.peertypeIndex;
                    Table.nativeSetString(tableNativePtr, columnIndex, rowIndex, realmGet$peertype, false);
                } else {
                    columnIndex = columnInfo.peertypeIndex;
                    Table.nativeSetNull(tableNativePtr, columnIndex, rowIndex, false);
                }
                String realmGet$addr_access = ((SessionsRealmProxyInterface) object).realmGet$addr_access();
                if (realmGet$addr_access != null) {
                    columnIndex = columnInfo.addr_accessIndex;
                    Table.nativeSetString(tableNativePtr, columnIndex, rowIndex, realmGet$addr_access, false);
                } else {
                    columnIndex = columnInfo.addr_accessIndex;
                    Table.nativeSetNull(tableNativePtr, columnIndex, rowIndex, false);
                }

                // Same upsert rule for the link as the single-object form: link to the cached or
                // upserted row, or clear on null.
                SessionPeerAgent addr_access_displayObj = ((SessionsRealmProxyInterface) object).realmGet$addr_access_display();
                if (addr_access_displayObj != null) {
                    Long cacheitem_access_display = cache.get(addr_access_displayObj);
                    if (cacheitem_access_display == null) {
                        cacheitem_access_display = io.realm.SessionPeerAgentRealmProxy.insertOrUpdate(realm, addr_access_displayObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.addr_access_displayIndex, rowIndex, cacheitem_access_display, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.addr_access_displayIndex, rowIndex);
                }
                String realmGet$agent_access = ((SessionsRealmProxyInterface) object).realmGet$agent_access();
                if (realmGet$agent_access != null) {
                    columnIndex = columnInfo.agent_accessIndex;
                    Table.nativeSetString(tableNativePtr, columnIndex, rowIndex, realmGet$agent_access, false);
                } else {
                    columnIndex = columnInfo.agent_accessIndex;
                    Table.nativeSetNull(tableNativePtr, columnIndex, rowIndex, false);
                }

                SessionPeerAgent agent_access_displayObj = ((SessionsRealmProxyInterface) object).realmGet$agent_access_display();
                if (agent_access_displayObj != null) {
                    Long cacheitem_access_display = cache.get(agent_access_displayObj);
                    if (cacheitem_access_display == null) {
                        cacheitem_access_display = io.realm.SessionPeerAgentRealmProxy.insertOrUpdate(realm, agent_access_displayObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.agent_access_displayIndex, rowIndex, cacheitem_access_display, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.agent_access_displayIndex, rowIndex);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of realmObject and its links, stopping at maxDepth. The cache
     * records each copy with the smallest depth at which it was reached, so an object is copied
     * once unless it is later met closer to the root. With maxDepth 1, the Sessions at depth 0 is
     * copied, its two links at depth 1 are copied, and links inside those, at depth 2, become
     * null.
     */
    public static Sessions createDetachedCopy(Sessions realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Past the limit, or for a null link, null is returned, and the caller stores it as a null
        // link.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Sessions unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new Sessions();
            // A new copy is cached before its fields are filled, so a cycle back to realmObject
            // returns this same instance.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (Sessions) cachedObject.object;
            }
            // Example: first reached at depth 2 and then at depth 1, the same instance is refilled
            // and minDepth becomes 1, so its links now reach one level deeper.
            unmanagedObject = (Sessions) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ((SessionsRealmProxyInterface) unmanagedObject).realmSet$sessionkey(((SessionsRealmProxyInterface) realmObject).realmGet$sessionkey());
        ((SessionsRealmProxyInterface) unmanagedObject).realmSet$ts_create(((SessionsRealmProxyInterface) realmObject).realmGet$ts_create());
        ((SessionsRealmProxyInterface) unmanagedObject).realmSet$ts_access(((SessionsRealmProxyInterface) realmObject).realmGet$ts_access());
        ((SessionsRealmProxyInterface) unmanagedObject).realmSet$peertype(((SessionsRealmProxyInterface) realmObject).realmGet$peertype());
        ((SessionsRealmProxyInterface) unmanagedObject).realmSet$addr_access(((SessionsRealmProxyInterface) realmObject).realmGet$addr_access());

        // Deep copy of addr_access_display
        ((SessionsRealmProxyInterface) unmanagedObject).realmSet$addr_access_display(io.realm.SessionPeerAgentRealmProxy.createDetachedCopy(((SessionsRealmProxyInterface) realmObject).realmGet$addr_access_display(), currentDepth + 1, maxDepth, cache));
        ((SessionsRealmProxyInterface) unmanagedObject).realmSet$agent_access(((SessionsRealmProxyInterface) realmObject).realmGet$agent_access());

        // Deep copy of agent_access_display
        ((SessionsRealmProxyInterface) unmanagedObject).realmSet$agent_access_display(io.realm.SessionPeerAgentRealmProxy.createDetachedCopy(((SessionsRealmProxyInterface) realmObject).realmGet$agent_access_display(), currentDepth + 1, maxDepth, cache));

        // This is the instance held in the cache, so other references to realmObject within the
        // graph share it.
        return unmanagedObject;
    }

    /**
     * Overwrites every non-key field of the managed realmObject with newObject's values; the key
     * is left alone since it was used to find this row. Linked objects come from the cache when
     * present and otherwise from copyOrUpdate with update forced to true, so they are also copied
     * in update mode.
     */
    static Sessions update(Realm realm, Sessions realmObject, Sessions newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((SessionsRealmProxyInterface) realmObject).realmSet$ts_create(((SessionsRealmProxyInterface) newObject).realmGet$ts_create());
        ((SessionsRealmProxyInterface) realmObject).realmSet$ts_access(((SessionsRealmProxyInterface) newObject).realmGet$ts_access());
        ((SessionsRealmProxyInterface) realmObject).realmSet$peertype(((SessionsRealmProxyInterface) newObject).realmGet$peertype());
        ((SessionsRealmProxyInterface) realmObject).realmSet$addr_access(((SessionsRealmProxyInterface) newObject).realmGet$addr_access());
        // A null link on newObject clears the stored link instead of keeping the old target.
        SessionPeerAgent addr_access_displayObj = ((SessionsRealmProxyInterface) newObject).realmGet$addr_access_display();
        if (addr_access_displayObj == null) {
            ((SessionsRealmProxyInterface) realmObject).realmSet$addr_access_display(null);
        } else {
            SessionPeerAgent cacheaddr_access_display = (SessionPeerAgent) cache.get(addr_access_displayObj);
            if (cacheaddr_access_display != null) {
                ((SessionsRealmProxyInterface) realmObject).realmSet$addr_access_display(cacheaddr_access_display);
            } else {
                ((SessionsRealmProxyInterface) realmObject).realmSet$addr_access_display(io.realm.SessionPeerAgentRealmProxy.copyOrUpdate(realm, addr_access_displayObj, true, cache));
            }
        }
        ((SessionsRealmProxyInterface) realmObject).realmSet$agent_access(((SessionsRealmProxyInterface) newObject).realmGet$agent_access());
        // Same link rule for agent_access_display: null clears it, a cached proxy is reused,
        // anything else goes through copyOrUpdate in update mode.
        SessionPeerAgent agent_access_displayObj = ((SessionsRealmProxyInterface) newObject).realmGet$agent_access_display();
        if (agent_access_displayObj == null) {
            ((SessionsRealmProxyInterface) realmObject).realmSet$agent_access_display(null);
        } else {
            SessionPeerAgent cacheagent_access_display = (SessionPeerAgent) cache.get(agent_access_displayObj);
            if (cacheagent_access_display != null) {
                ((SessionsRealmProxyInterface) realmObject).realmSet$agent_access_display(cacheagent_access_display);
            } else {
                ((SessionsRealmProxyInterface) realmObject).realmSet$agent_access_display(io.realm.SessionPeerAgentRealmProxy.copyOrUpdate(realm, agent_access_displayObj, true, cache));
            }
        }
        return realmObject;
    }

    /**
     * An invalid object prints a fixed marker without touching the row; otherwise each field is
     * printed as {name:value}, with the link fields shown only as the type name SessionPeerAgent
     * or null, so printing does not walk into linked objects.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Sessions = proxy[");
        stringBuilder.append("{sessionkey:");
        stringBuilder.append(realmGet$sessionkey() != null ? realmGet$sessionkey() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ts_create:");
        stringBuilder.append(realmGet$ts_create() != null ? realmGet$ts_create() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{ts_access:");
        stringBuilder.append(realmGet$ts_access() != null ? realmGet$ts_access() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{peertype:");
        stringBuilder.append(realmGet$peertype() != null ? realmGet$peertype() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{addr_access:");
        stringBuilder.append(realmGet$addr_access() != null ? realmGet$addr_access() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{addr_access_display:");
        // Only the class name is printed for a set link, not the linked object's contents.
        stringBuilder.append(realmGet$addr_access_display() != null ? "SessionPeerAgent" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{agent_access:");
        stringBuilder.append(realmGet$agent_access() != null ? realmGet$agent_access() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{agent_access_display:");
        stringBuilder.append(realmGet$agent_access_display() != null ? "SessionPeerAgent" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Used by the static methods to reach another proxy's Realm and row; it returns null before
     * injection.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines the Realm path, table name and row index, the same three values equals compares, so
     * equal proxies hash alike. Field values play no part, so changing a field does not change the
     * hash.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The row index is folded to an int by xoring its high and low halves: row 5 gives 5 ^ 0 =
        // 5, and row 2^32 gives 2^32 ^ 1, whose int cast is 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row index of the same table in the same
     * Realm file, whatever their field values. The exact class check means a plain Sessions or any
     * other subclass is never equal to a proxy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (SessionsRealmProxy.class != o.getClass()) return false;
        SessionsRealmProxy aSessions = (SessionsRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aSessions.proxyState.getRealm$realm().getPath();
        // Null paths compare equal to each other; a null on one side only makes the proxies
        // unequal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aSessions.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index comparison comes last, after path and table name agree.
        if (proxyState.getRow$realm().getIndex() != aSessions.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }
}
