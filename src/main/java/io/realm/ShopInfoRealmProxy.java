/*
 * Maps ShopInfo model objects onto rows of the "ShopInfo" table in a Realm database, which has
 * five plain columns (three strings, two dates) and four single-object links. A managed instance
 * holds a ProxyState (the owning Realm and the row) plus a ShopInfoColumnInfo of column indices,
 * and every realmGet$/realmSet$ accessor reads or writes that row directly. Static helpers bring
 * data in from JSONObject, a streaming JsonReader, unmanaged objects (copy, insert,
 * insertOrUpdate) and back out as unmanaged copies, recursing into the proxies of the four linked
 * types. Those helpers share an identity map passed by the caller, so an object reached twice,
 * including through a cycle, maps to a single row.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import io.android.textory.model.order.ShopInfo;
import io.android.textory.model.order.shopinfo.ShopInfoEarnPoints;
import io.android.textory.model.order.shopinfo.ShopInfoOrder;
import io.android.textory.model.order.shopinfo.ShopInfoSetting;
import io.android.textory.model.order.shopinfo.ShopInfoUsePoints;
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
 * Managed form of ShopInfo. Each accessor override goes to the backing row instead of a Java
 * field, so values are shared with every other proxy of the same row.
 */
public class ShopInfoRealmProxy extends ShopInfo
    implements RealmObjectProxy, ShopInfoRealmProxyInterface {

  /**
   * Resolves each persisted field name to its column index in the opened schema, so the accessors
   * need no name lookups per access. The copy methods let the base class snapshot or clone the
   * mapping.
   */
  static final class ShopInfoColumnInfo extends ColumnInfo {

    /**
     * Column indices in the order the fields are added below. Each is filled from the schema, not
     * assumed from position, so it stays correct if the stored column order differs.
     */
    long mShopNameIndex;
    long mOwnerIndex;
    long mUpdatedAtIndex;
    long mCreatedAtIndex;
    long mOrderIndex;
    long mUsePointsIndex;
    long mEarnPointsIndex;
    long mSettingsIndex;
    long mShopIdIndex;

    /**
     * Builds the mapping from a live schema and expects it to contain a "ShopInfo" object schema
     * with all nine named properties.
     */
    ShopInfoColumnInfo(OsSchemaInfo schemaInfo) {
      // The 9 sizes the base mapping to the nine addColumnDetails calls that follow, and must
      // change with them.
      super(9);
      // Every addColumnDetails call below looks its name up in this one object schema.
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("ShopInfo");
      this.mShopNameIndex = addColumnDetails("mShopName", objectSchemaInfo);
      this.mOwnerIndex = addColumnDetails("mOwner", objectSchemaInfo);
      this.mUpdatedAtIndex = addColumnDetails("mUpdatedAt", objectSchemaInfo);
      this.mCreatedAtIndex = addColumnDetails("mCreatedAt", objectSchemaInfo);
      this.mOrderIndex = addColumnDetails("mOrder", objectSchemaInfo);
      this.mUsePointsIndex = addColumnDetails("mUsePoints", objectSchemaInfo);
      this.mEarnPointsIndex = addColumnDetails("mEarnPoints", objectSchemaInfo);
      this.mSettingsIndex = addColumnDetails("mSettings", objectSchemaInfo);
      this.mShopIdIndex = addColumnDetails("mShopId", objectSchemaInfo);
    }

    /**
     * Clone constructor used by copy(boolean). The base constructor takes the mutability flag, and
     * the static copy then transfers the nine index fields.
     */
    ShopInfoColumnInfo(ColumnInfo src, boolean mutable) {
      super(src, mutable);
      // Without this step the clone would keep every index at zero, because the base constructor
      // does not know the subclass fields.
      copy(src, this);
    }

    @Override
    protected final ColumnInfo copy(boolean mutable) {
      return new ShopInfoColumnInfo(this, mutable);
    }

    @Override
    protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
      final ShopInfoColumnInfo src = (ShopInfoColumnInfo) rawSrc;
      final ShopInfoColumnInfo dst = (ShopInfoColumnInfo) rawDst;
      dst.mShopNameIndex = src.mShopNameIndex;
      dst.mOwnerIndex = src.mOwnerIndex;
      dst.mUpdatedAtIndex = src.mUpdatedAtIndex;
      dst.mCreatedAtIndex = src.mCreatedAtIndex;
      dst.mOrderIndex = src.mOrderIndex;
      dst.mUsePointsIndex = src.mUsePointsIndex;
      dst.mEarnPointsIndex = src.mEarnPointsIndex;
      dst.mSettingsIndex = src.mSettingsIndex;
      dst.mShopIdIndex = src.mShopIdIndex;
    }
  }

  /**
   * Built once when the class loads and returned by getExpectedObjectSchemaInfo. It describes the
   * table layout this proxy requires.
   */
  private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

  /**
   * Set only by realm$injectObjectContext. Every accessor indexes the row through it.
   */
  private ShopInfoColumnInfo columnInfo;
  /**
   * Stays null until realm$injectObjectContext runs. Nearly every instance method dereferences it
   * without a check.
   */
  private ProxyState<ShopInfo> proxyState;
  /**
   * Field names in the same order as the schema builder and the column-info constructor.
   */
  private static final List<String> FIELD_NAMES;
  static {
    List<String> fieldNames = new ArrayList<String>();
    fieldNames.add("mShopName");
    fieldNames.add("mOwner");
    fieldNames.add("mUpdatedAt");
    fieldNames.add("mCreatedAt");
    fieldNames.add("mOrder");
    fieldNames.add("mUsePoints");
    fieldNames.add("mEarnPoints");
    fieldNames.add("mSettings");
    fieldNames.add("mShopId");
    // Wrapped as unmodifiable so callers of getFieldNames cannot change the shared list.
    FIELD_NAMES = Collections.unmodifiableList(fieldNames);
  }

  /**
   * Relies on proxyState already existing when this body runs. realm$injectObjectContext must
   * therefore have run during superclass construction, because this class has no field initializer
   * that would reset the value afterward. Marking construction finished ends the default-value
   * branch in every setter.
   */
  ShopInfoRealmProxy() {
    // Once this is called, isUnderConstruction() returns false and later setter calls write to the
    // row immediately.
    proxyState.setConstructionFinished();
  }

  @Override
  public void realm$injectObjectContext() {
    // The early return makes the method idempotent. A second call cannot replace an already bound
    // row or column mapping.
    if (this.proxyState != null) {
      return;
    }
    // The context is read, not cleared, so the caller that populated it keeps ownership of
    // resetting it.
    final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
    // The cast assumes the context was filled with the ShopInfo mapping. A mapping for another
    // class would fail here.
    this.columnInfo = (ShopInfoColumnInfo) context.getColumnInfo();
    this.proxyState = new ProxyState<ShopInfo>(this);
    proxyState.setRealm$realm(context.getRealm());
    proxyState.setRow$realm(context.getRow());
    proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
    proxyState.setExcludeFields$realm(context.getExcludeFields());
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$mShopName() {
    // Fails before the row is touched if the Realm instance is no longer usable from this call
    // site. Every getter and non-construction setter repeats this check.
    proxyState.getRealm$realm().checkIfValid();
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mShopNameIndex);
  }

  @Override
  public void realmSet$mShopName(String value) {
    // Field initializers in the model's constructor call this setter while construction is
    // unfinished, which is why that case is handled separately.
    if (proxyState.isUnderConstruction()) {
      // When defaults are not accepted, constructor-supplied values are dropped so they cannot
      // overwrite data that will be copied in afterwards.
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      // This branch addresses the cell by table, column and row index rather than through Row. The
      // trailing true marks the write as a default value.
      final Row row$realm = proxyState.getRow$realm();
      if (value == null) {
        // A null value is stored as a null cell, which the optional string column allows.
        row$realm.getTable().setNull(columnInfo.mShopNameIndex, row$realm.getIndex(), true);
      } else {
        row$realm.getTable().setString(columnInfo.mShopNameIndex, row$realm.getIndex(), value, true);
      }
      return;
    }
    // The validity check comes only after the construction branch, so construction-time defaults
    // skip it.
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.mShopNameIndex);
      return;
    }
    proxyState.getRow$realm().setString(columnInfo.mShopNameIndex, value);
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$mOwner() {
    proxyState.getRealm$realm().checkIfValid();
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mOwnerIndex);
  }

  @Override
  public void realmSet$mOwner(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row$realm = proxyState.getRow$realm();
      if (value == null) {
        row$realm.getTable().setNull(columnInfo.mOwnerIndex, row$realm.getIndex(), true);
      } else {
        row$realm.getTable().setString(columnInfo.mOwnerIndex, row$realm.getIndex(), value, true);
      }
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.mOwnerIndex);
      return;
    }
    proxyState.getRow$realm().setString(columnInfo.mOwnerIndex, value);
  }

  @Override
  @SuppressWarnings("cast")
  public Date realmGet$mUpdatedAt() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNull(columnInfo.mUpdatedAtIndex)) {
      return null;
    }
    return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.mUpdatedAtIndex);
  }

  @Override
  public void realmSet$mUpdatedAt(Date value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row$realm = proxyState.getRow$realm();
      if (value == null) {
        row$realm.getTable().setNull(columnInfo.mUpdatedAtIndex, row$realm.getIndex(), true);
      } else {
        row$realm.getTable().setDate(columnInfo.mUpdatedAtIndex, row$realm.getIndex(), value, true);
      }
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.mUpdatedAtIndex);
      return;
    }
    proxyState.getRow$realm().setDate(columnInfo.mUpdatedAtIndex, value);
  }

  @Override
  @SuppressWarnings("cast")
  public Date realmGet$mCreatedAt() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNull(columnInfo.mCreatedAtIndex)) {
      return null;
    }
    return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.mCreatedAtIndex);
  }

  @Override
  public void realmSet$mCreatedAt(Date value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row$realm = proxyState.getRow$realm();
      if (value == null) {
        row$realm.getTable().setNull(columnInfo.mCreatedAtIndex, row$realm.getIndex(), true);
      } else {
        row$realm.getTable().setDate(columnInfo.mCreatedAtIndex, row$realm.getIndex(), value, true);
      }
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.mCreatedAtIndex);
      return;
    }
    proxyState.getRow$realm().setDate(columnInfo.mCreatedAtIndex, value);
  }

  @Override
  @SuppressWarnings("cast")
  public ShopInfoOrder realmGet$mOrder() {
    proxyState.getRealm$realm().checkIfValid();
    // Checking isNullLink first avoids asking getLink for a target that does not exist.
    if (proxyState.getRow$realm().isNullLink(columnInfo.mOrderIndex)) {
      return null;
    }
    // The false flag and empty list build the target proxy without accepting defaults and without
    // excluded fields, matching how an existing row is read.
    return (io.android.textory.model.order.shopinfo.ShopInfoOrder) proxyState.getRealm$realm().get(io.android.textory.model.order.shopinfo.ShopInfoOrder.class, proxyState.getRow$realm().getLink(columnInfo.mOrderIndex), false, Collections.<String>emptyList());
  }

  @Override
  public void realmSet$mOrder(ShopInfoOrder value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      // createOrUpdateUsingJsonObject lists a link here when its JSON carries that key. Skipping
      // the default then avoids copying a constructor-made ShopInfoOrder into the Realm only for
      // the JSON value to replace it.
      if (proxyState.getExcludeFields$realm().contains("mOrder")) {
        return;
      }
      // A default built by the model's constructor is unmanaged, so it is copied into this Realm
      // to get a row that can be linked. The cast requires the owning instance to be a Realm.
      if (value != null && !RealmObject.isManaged(value)) {
        value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
      }

      final Row row$realm = proxyState.getRow$realm();
      if (value == null) {
        row$realm.nullifyLink(columnInfo.mOrderIndex);
      } else {
        // Rejects a value this Realm cannot link to before its row index is read.
        proxyState.checkValidObject(value);
        // Links are stored as the target's row index, taken from the target proxy's own
        // ProxyState.
        row$realm.getTable().setLink(columnInfo.mOrderIndex, row$realm.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
      }
      return;
    }
    // Outside construction, an unmanaged value is not copied. It must already be managed, or
    // checkValidObject below refuses it.
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().nullifyLink(columnInfo.mOrderIndex);
      return;
    }
    // Same check as the construction path, so both paths only link objects valid for this Realm.
    proxyState.checkValidObject(value);
    // Writes the target's row index into this row's link column.
    proxyState.getRow$realm().setLink(columnInfo.mOrderIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
  }

  @Override
  @SuppressWarnings("cast")
  public ShopInfoUsePoints realmGet$mUsePoints() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNullLink(columnInfo.mUsePointsIndex)) {
      return null;
    }
    return (io.android.textory.model.order.shopinfo.ShopInfoUsePoints) proxyState.getRealm$realm().get(io.android.textory.model.order.shopinfo.ShopInfoUsePoints.class, proxyState.getRow$realm().getLink(columnInfo.mUsePointsIndex), false, Collections.<String>emptyList());
  }

  @Override
  public void realmSet$mUsePoints(ShopInfoUsePoints value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      if (proxyState.getExcludeFields$realm().contains("mUsePoints")) {
        return;
      }
      if (value != null && !RealmObject.isManaged(value)) {
        value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
      }

      final Row row$realm = proxyState.getRow$realm();
      if (value == null) {
        row$realm.nullifyLink(columnInfo.mUsePointsIndex);
      } else {
        proxyState.checkValidObject(value);
        row$realm.getTable().setLink(columnInfo.mUsePointsIndex, row$realm.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
      }
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().nullifyLink(columnInfo.mUsePointsIndex);
      return;
    }
    proxyState.checkValidObject(value);
    proxyState.getRow$realm().setLink(columnInfo.mUsePointsIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
  }

  @Override
  @SuppressWarnings("cast")
  public ShopInfoEarnPoints realmGet$mEarnPoints() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNullLink(columnInfo.mEarnPointsIndex)) {
      return null;
    }
    return (io.android.textory.model.order.shopinfo.ShopInfoEarnPoints) proxyState.getRealm$realm().get(io.android.textory.model.order.shopinfo.ShopInfoEarnPoints.class, proxyState.getRow$realm().getLink(columnInfo.mEarnPointsIndex), false, Collections.<String>emptyList());
  }

  @Override
  public void realmSet$mEarnPoints(ShopInfoEarnPoints value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      if (proxyState.getExcludeFields$realm().contains("mEarnPoints")) {
        return;
      }
      if (value != null && !RealmObject.isManaged(value)) {
        value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
      }

      final Row row$realm = proxyState.getRow$realm();
      if (value == null) {
        row$realm.nullifyLink(columnInfo.mEarnPointsIndex);
      } else {
        proxyState.checkValidObject(value);
        row$realm.getTable().setLink(columnInfo.mEarnPointsIndex, row$realm.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
      }
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().nullifyLink(columnInfo.mEarnPointsIndex);
      return;
    }
    proxyState.checkValidObject(value);
    proxyState.getRow$realm().setLink(columnInfo.mEarnPointsIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
  }

  @Override
  @SuppressWarnings("cast")
  public ShopInfoSetting realmGet$mSettings() {
    proxyState.getRealm$realm().checkIfValid();
    if (proxyState.getRow$realm().isNullLink(columnInfo.mSettingsIndex)) {
      return null;
    }
    return (io.android.textory.model.order.shopinfo.ShopInfoSetting) proxyState.getRealm$realm().get(io.android.textory.model.order.shopinfo.ShopInfoSetting.class, proxyState.getRow$realm().getLink(columnInfo.mSettingsIndex), false, Collections.<String>emptyList());
  }

  @Override
  public void realmSet$mSettings(ShopInfoSetting value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      if (proxyState.getExcludeFields$realm().contains("mSettings")) {
        return;
      }
      if (value != null && !RealmObject.isManaged(value)) {
        value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
      }

      final Row row$realm = proxyState.getRow$realm();
      if (value == null) {
        row$realm.nullifyLink(columnInfo.mSettingsIndex);
      } else {
        proxyState.checkValidObject(value);
        row$realm.getTable().setLink(columnInfo.mSettingsIndex, row$realm.getIndex(), ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex(), true);
      }
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().nullifyLink(columnInfo.mSettingsIndex);
      return;
    }
    proxyState.checkValidObject(value);
    proxyState.getRow$realm().setLink(columnInfo.mSettingsIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
  }

  @Override
  @SuppressWarnings("cast")
  public String realmGet$mShopId() {
    proxyState.getRealm$realm().checkIfValid();
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mShopIdIndex);
  }

  @Override
  public void realmSet$mShopId(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row$realm = proxyState.getRow$realm();
      if (value == null) {
        row$realm.getTable().setNull(columnInfo.mShopIdIndex, row$realm.getIndex(), true);
      } else {
        row$realm.getTable().setString(columnInfo.mShopIdIndex, row$realm.getIndex(), value, true);
      }
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.mShopIdIndex);
      return;
    }
    proxyState.getRow$realm().setString(columnInfo.mShopIdIndex, value);
  }

  /**
   * Declares the table layout this proxy needs: nine persisted properties and no computed ones.
   * The link properties name their target classes.
   */
  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
    // The 9 must equal the number of add calls below, and the 0 is the count of computed
    // properties.
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("ShopInfo", 9, 0);
    builder.addPersistedProperty("mShopName", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("mOwner", RealmFieldType.STRING, false, false, false);
    // The two date properties differ from the strings only in the fourth argument, which marks
    // them as indexed. None of the properties is a primary key or required.
    builder.addPersistedProperty("mUpdatedAt", RealmFieldType.DATE, false, true, false);
    builder.addPersistedProperty("mCreatedAt", RealmFieldType.DATE, false, true, false);
    // Link properties carry only a name, a type and a target class name. The target class must
    // exist in the same schema.
    builder.addPersistedLinkProperty("mOrder", RealmFieldType.OBJECT, "ShopInfoOrder");
    builder.addPersistedLinkProperty("mUsePoints", RealmFieldType.OBJECT, "ShopInfoUsePoints");
    builder.addPersistedLinkProperty("mEarnPoints", RealmFieldType.OBJECT, "ShopInfoEarnPoints");
    builder.addPersistedLinkProperty("mSettings", RealmFieldType.OBJECT, "ShopInfoSetting");
    // mShopId is declared last, matching its position in FIELD_NAMES and in the column-info
    // constructor.
    builder.addPersistedProperty("mShopId", RealmFieldType.STRING, false, false, false);
    return builder.build();
  }

  /**
   * Returns the cached layout rather than building a new one on each call.
   */
  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    return expectedObjectSchemaInfo;
  }

  /**
   * Each call builds a fresh mapping from the given schema. Nothing is cached here.
   */
  public static ShopInfoColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
    return new ShopInfoColumnInfo(schemaInfo);
  }

  /**
   * The table's class name, which is also the name used in the schema lookups above.
   */
  public static String getSimpleClassName() {
    return "ShopInfo";
  }

  /**
   * Returns the shared unmodifiable list, so callers get the same instance on every call.
   */
  public static List<String> getFieldNames() {
    return FIELD_NAMES;
  }

  /**
   * Creates one new managed ShopInfo and fills only the keys present in the JSON. Absent keys keep
   * their default, explicit JSON null writes null, and unknown keys are ignored. The update flag
   * is not used for this object and is only passed to the nested link helpers.
   */
  public static ShopInfo createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
      throws JSONException {
    // The capacity 4 matches the four link keys that can be excluded.
    final List<String> excludeFields = new ArrayList<String>(4);
    if (json.has("mOrder")) {
      excludeFields.add("mOrder");
    }
    if (json.has("mUsePoints")) {
      excludeFields.add("mUsePoints");
    }
    if (json.has("mEarnPoints")) {
      excludeFields.add("mEarnPoints");
    }
    if (json.has("mSettings")) {
      excludeFields.add("mSettings");
    }
    // The object is created before any JSON field is read, so every set below goes through the
    // post-construction path of the setters. The true argument differs from the false used by
    // copy.
    ShopInfo realmObj = realm.createObjectInternal(ShopInfo.class, true, excludeFields);
    // Each key first distinguishes absent from null. For example, a JSON without "mShopName"
    // leaves the column untouched, while "mShopName": null stores null.
    if (json.has("mShopName")) {
      if (json.isNull("mShopName")) {
        realmObj.realmSet$mShopName(null);
      } else {
        realmObj.realmSet$mShopName((String) json.getString("mShopName"));
      }
    }
    if (json.has("mOwner")) {
      if (json.isNull("mOwner")) {
        realmObj.realmSet$mOwner(null);
      } else {
        realmObj.realmSet$mOwner((String) json.getString("mOwner"));
      }
    }
    if (json.has("mUpdatedAt")) {
      if (json.isNull("mUpdatedAt")) {
        realmObj.realmSet$mUpdatedAt(null);
      } else {
        // A date may arrive as a string or a number. Reading it as an Object first lets one key
        // choose between the two parsers.
        Object timestamp = json.get("mUpdatedAt");
        if (timestamp instanceof String) {
          // Strings are parsed by JsonUtils.stringToDate, which may throw for text it cannot
          // parse.
          realmObj.realmSet$mUpdatedAt(JsonUtils.stringToDate((String) timestamp));
        } else {
          // Any non-string value is read as epoch milliseconds. For example, 1500 becomes a Date
          // 1.5 seconds after 1970-01-01T00:00:00Z.
          realmObj.realmSet$mUpdatedAt(new Date(json.getLong("mUpdatedAt")));
        }
      }
    }
    if (json.has("mCreatedAt")) {
      if (json.isNull("mCreatedAt")) {
        realmObj.realmSet$mCreatedAt(null);
      } else {
        Object timestamp = json.get("mCreatedAt");
        if (timestamp instanceof String) {
          realmObj.realmSet$mCreatedAt(JsonUtils.stringToDate((String) timestamp));
        } else {
          realmObj.realmSet$mCreatedAt(new Date(json.getLong("mCreatedAt")));
        }
      }
    }
    if (json.has("mOrder")) {
      if (json.isNull("mOrder")) {
        realmObj.realmSet$mOrder(null);
      } else {
        // The nested object is created or updated by its own proxy from the sub-object, with the
        // same update flag. The resulting managed instance is then linked.
        ShopInfoOrder mOrderObj = ShopInfoOrderRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("mOrder"), update);
        realmObj.realmSet$mOrder(mOrderObj);
      }
    }
    if (json.has("mUsePoints")) {
      if (json.isNull("mUsePoints")) {
        realmObj.realmSet$mUsePoints(null);
      } else {
        ShopInfoUsePoints mUsePointsObj = ShopInfoUsePointsRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("mUsePoints"), update);
        realmObj.realmSet$mUsePoints(mUsePointsObj);
      }
    }
    if (json.has("mEarnPoints")) {
      if (json.isNull("mEarnPoints")) {
        realmObj.realmSet$mEarnPoints(null);
      } else {
        ShopInfoEarnPoints mEarnPointsObj = ShopInfoEarnPointsRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("mEarnPoints"), update);
        realmObj.realmSet$mEarnPoints(mEarnPointsObj);
      }
    }
    if (json.has("mSettings")) {
      if (json.isNull("mSettings")) {
        realmObj.realmSet$mSettings(null);
      } else {
        ShopInfoSetting mSettingsObj = ShopInfoSettingRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("mSettings"), update);
        realmObj.realmSet$mSettings(mSettingsObj);
      }
    }
    if (json.has("mShopId")) {
      if (json.isNull("mShopId")) {
        realmObj.realmSet$mShopId(null);
      } else {
        realmObj.realmSet$mShopId((String) json.getString("mShopId"));
      }
    }
    // The returned object is managed. Creating it requires the caller's Realm to be able to create
    // objects, for example inside a write transaction.
    return realmObj;
  }

  /**
   * Parses one JSON object from the stream into an unmanaged ShopInfo, then copies it into the
   * Realm. TargetApi(11) reflects that android.util.JsonReader exists from API level 11.
   */
  @TargetApi(11)
  public static ShopInfo createUsingJsonStream(Realm realm, JsonReader reader)
      throws IOException {
    // Values are gathered on a plain ShopInfo first, so the setters here act on an unmanaged
    // object and no row exists until copyToRealm.
    ShopInfo obj = new ShopInfo();
    reader.beginObject();
    while (reader.hasNext()) {
      String name = reader.nextName();
      if (name.equals("mShopName")) {
        // A JSON null must still be consumed with skipValue, or the next nextName call would fail
        // on the unread token.
        if (reader.peek() == JsonToken.NULL) {
          // After consuming the token, the field is set to null explicitly rather than left at its
          // constructor default.
          reader.skipValue();
          obj.realmSet$mShopName(null);
        } else {
          obj.realmSet$mShopName((String) reader.nextString());
        }
      } else if (name.equals("mOwner")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.realmSet$mOwner(null);
        } else {
          obj.realmSet$mOwner((String) reader.nextString());
        }
      } else if (name.equals("mUpdatedAt")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.realmSet$mUpdatedAt(null);
        } else if (reader.peek() == JsonToken.NUMBER) {
          long timestamp = reader.nextLong();
          // Only values of 0 or more are stored. For example, -1 or -5000 is consumed and the
          // field keeps its previous value, while 0 becomes 1970-01-01T00:00:00Z.
          if (timestamp > -1) {
            obj.realmSet$mUpdatedAt(new Date(timestamp));
          }
        } else {
          // Any other token is read as a string and parsed by JsonUtils.stringToDate.
          obj.realmSet$mUpdatedAt(JsonUtils.stringToDate(reader.nextString()));
        }
      } else if (name.equals("mCreatedAt")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.realmSet$mCreatedAt(null);
        } else if (reader.peek() == JsonToken.NUMBER) {
          long timestamp = reader.nextLong();
          if (timestamp > -1) {
            obj.realmSet$mCreatedAt(new Date(timestamp));
          }
        } else {
          obj.realmSet$mCreatedAt(JsonUtils.stringToDate(reader.nextString()));
        }
      } else if (name.equals("mOrder")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.realmSet$mOrder(null);
        } else {
          // The child proxy reads the entire nested object from the same reader, so the stream is
          // positioned at the next name when it returns.
          ShopInfoOrder mOrderObj = ShopInfoOrderRealmProxy.createUsingJsonStream(realm, reader);
          obj.realmSet$mOrder(mOrderObj);
        }
      } else if (name.equals("mUsePoints")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.realmSet$mUsePoints(null);
        } else {
          ShopInfoUsePoints mUsePointsObj = ShopInfoUsePointsRealmProxy.createUsingJsonStream(realm, reader);
          obj.realmSet$mUsePoints(mUsePointsObj);
        }
      } else if (name.equals("mEarnPoints")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.realmSet$mEarnPoints(null);
        } else {
          ShopInfoEarnPoints mEarnPointsObj = ShopInfoEarnPointsRealmProxy.createUsingJsonStream(realm, reader);
          obj.realmSet$mEarnPoints(mEarnPointsObj);
        }
      } else if (name.equals("mSettings")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.realmSet$mSettings(null);
        } else {
          ShopInfoSetting mSettingsObj = ShopInfoSettingRealmProxy.createUsingJsonStream(realm, reader);
          obj.realmSet$mSettings(mSettingsObj);
        }
      } else if (name.equals("mShopId")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          obj.realmSet$mShopId(null);
        } else {
          obj.realmSet$mShopId((String) reader.nextString());
        }
      } else {
        // Unknown names have their whole value skipped, nested structures included, which keeps
        // the reader aligned for the next field.
        reader.skipValue();
      }
    }
    reader.endObject();
    // The copy recursively brings linked objects into the Realm and returns the managed result.
    // The unmanaged obj is not itself linked to a row.
    return realm.copyToRealm(obj);
  }

  /**
   * Returns the input unchanged when it is already managed by a Realm at the same path. It throws
   * for an object owned by another thread, and returns a copy made earlier in this operation when
   * the cache has one. Otherwise it delegates to copy.
   */
  public static ShopInfo copyOrUpdate(Realm realm, ShopInfo object, boolean update,
      Map<RealmModel,RealmObjectProxy> cache) {
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy proxy = (RealmObjectProxy) object;
      // Only managed proxies have a Realm. Unmanaged objects and unmanaged proxies skip the thread
      // and path checks.
      if (proxy.realmGet$proxyState().getRealm$realm() != null) {
        BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
        // Comparing thread ids stops an object owned by another thread from being read here, and
        // throws IllegalArgumentException instead.
        if (otherRealm.threadId != realm.threadId) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Same path means the object already lives in this database, so no copy is made. A
        // different path on the same thread falls through and is copied.
        if (otherRealm.getPath().equals(realm.getPath())) {
          return object;
        }
      }
    }
    BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    // The cache maps each source object to its copy within one copy operation. This keeps a shared
    // or cyclic linked object as one row.
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (ShopInfo) cachedRealmObject;
    } else {
      // Both branches return a managed ShopInfo belonging to realm.
      return copy(realm, object, update, cache);
    }
  }

  /**
   * Creates a new row and copies all nine fields from newObject, recursing through copyOrUpdate
   * for each link. The caller must be able to create objects in realm, for example inside a write
   * transaction.
   */
  public static ShopInfo copy(Realm realm, ShopInfo newObject, boolean update,
      Map<RealmModel,RealmObjectProxy> cache) {
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (ShopInfo) cachedRealmObject;
    } else {
      // The false argument and empty exclusion list mean constructor defaults are not written,
      // since every field is set from newObject right after.
      ShopInfo realmObject = realm.createObjectInternal(ShopInfo.class, false, Collections.<String>emptyList());
      // Registering the copy before following links means a link cycle back to newObject resolves
      // to this row instead of recursing forever.
      cache.put(newObject, (RealmObjectProxy) realmObject);
      realmObject.realmSet$mShopName(newObject.realmGet$mShopName());
      realmObject.realmSet$mOwner(newObject.realmGet$mOwner());
      realmObject.realmSet$mUpdatedAt(newObject.realmGet$mUpdatedAt());
      realmObject.realmSet$mCreatedAt(newObject.realmGet$mCreatedAt());

      // Each link follows the same steps: a null source clears the link, an object already copied
      // in this operation is reused, and anything else is copied or passed through by the linked
      // type's copyOrUpdate.
      ShopInfoOrder mOrderObj = newObject.realmGet$mOrder();
      if (mOrderObj == null) {
        realmObject.realmSet$mOrder(null);
      } else {
        // The cache stores RealmObjectProxy values, so the cast to ShopInfoOrder assumes the entry
        // was produced for that type.
        ShopInfoOrder cachemOrder = (ShopInfoOrder) cache.get(mOrderObj);
        if (cachemOrder != null) {
          realmObject.realmSet$mOrder(cachemOrder);
        } else {
          // copyOrUpdate returns the object itself if it already belongs to realm, so an existing
          // managed order is linked rather than duplicated.
          realmObject.realmSet$mOrder(ShopInfoOrderRealmProxy.copyOrUpdate(realm, mOrderObj, update, cache));
        }
      }

      ShopInfoUsePoints mUsePointsObj = newObject.realmGet$mUsePoints();
      if (mUsePointsObj == null) {
        realmObject.realmSet$mUsePoints(null);
      } else {
        ShopInfoUsePoints cachemUsePoints = (ShopInfoUsePoints) cache.get(mUsePointsObj);
        if (cachemUsePoints != null) {
          realmObject.realmSet$mUsePoints(cachemUsePoints);
        } else {
          realmObject.realmSet$mUsePoints(ShopInfoUsePointsRealmProxy.copyOrUpdate(realm, mUsePointsObj, update, cache));
        }
      }

      ShopInfoEarnPoints mEarnPointsObj = newObject.realmGet$mEarnPoints();
      if (mEarnPointsObj == null) {
        realmObject.realmSet$mEarnPoints(null);
      } else {
        ShopInfoEarnPoints cachemEarnPoints = (ShopInfoEarnPoints) cache.get(mEarnPointsObj);
        if (cachemEarnPoints != null) {
          realmObject.realmSet$mEarnPoints(cachemEarnPoints);
        } else {
          realmObject.realmSet$mEarnPoints(ShopInfoEarnPointsRealmProxy.copyOrUpdate(realm, mEarnPointsObj, update, cache));
        }
      }

      ShopInfoSetting mSettingsObj = newObject.realmGet$mSettings();
      if (mSettingsObj == null) {
        realmObject.realmSet$mSettings(null);
      } else {
        ShopInfoSetting cachemSettings = (ShopInfoSetting) cache.get(mSettingsObj);
        if (cachemSettings != null) {
          realmObject.realmSet$mSettings(cachemSettings);
        } else {
          realmObject.realmSet$mSettings(ShopInfoSettingRealmProxy.copyOrUpdate(realm, mSettingsObj, update, cache));
        }
      }
      // mShopId is copied last, like any other string. Copying the same source twice in separate
      // operations creates two rows.
      realmObject.realmSet$mShopId(newObject.realmGet$mShopId());
      return realmObject;
    }
  }

  /**
   * Writes object into a new row using direct table calls without creating a proxy, and returns
   * the row index. A managed object of the same Realm is not rewritten; its existing row index is
   * returned.
   */
  public static long insert(Realm realm, ShopInfo object, Map<RealmModel, Long> cache) {
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy row = (RealmObjectProxy) object;
      // The path comparison is the only test. An object from another Realm file is written as a
      // new row.
      if (row.realmGet$proxyState().getRealm$realm() != null && row.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
        return row.realmGet$proxyState().getRow$realm().getIndex();
      }
    }
    // Table, native pointer and column mapping are looked up once per call and reused for every
    // column write.
    Table table = realm.getTable(ShopInfo.class);
    long tableNativePtr = table.getNativePtr();
    ShopInfoColumnInfo columnInfo = (ShopInfoColumnInfo) realm.getSchema().getColumnInfo(ShopInfo.class);
    // A fresh row is always created. The table has no primary key, so nothing is looked up or
    // merged.
    long rowIndex = OsObject.createRow(table);
    // Caching before the links are written lets a linked object that points back here reuse this
    // row index.
    cache.put(object, rowIndex);
    String realmGet$mShopName = object.realmGet$mShopName();
    // Nulls are not written at all, so the new row keeps whatever its columns hold initially.
    // insertOrUpdate writes nulls explicitly instead.
    if (realmGet$mShopName != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.mShopNameIndex, rowIndex, realmGet$mShopName, false);
    }
    String realmGet$mOwner = object.realmGet$mOwner();
    if (realmGet$mOwner != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.mOwnerIndex, rowIndex, realmGet$mOwner, false);
    }
    Date realmGet$mUpdatedAt = object.realmGet$mUpdatedAt();
    if (realmGet$mUpdatedAt != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, realmGet$mUpdatedAt.getTime(), false);
    }
    Date realmGet$mCreatedAt = object.realmGet$mCreatedAt();
    if (realmGet$mCreatedAt != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, realmGet$mCreatedAt.getTime(), false);
    }

    // A linked object seen earlier in this operation reuses its cached row index. Otherwise it is
    // inserted by its own proxy, which also records it in the cache.
    ShopInfoOrder mOrderObj = object.realmGet$mOrder();
    if (mOrderObj != null) {
      Long cacheershopInfoOrder = cache.get(mOrderObj);
      if (cacheershopInfoOrder == null) {
        // The child insert returns the child's row index, which becomes the link target.
        cacheershopInfoOrder = ShopInfoOrderRealmProxy.insert(realm, mOrderObj, cache);
      }
      // Links are stored as the target's row index.
      Table.nativeSetLink(tableNativePtr, columnInfo.mOrderIndex, rowIndex, cacheershopInfoOrder, false);
    }

    ShopInfoUsePoints mUsePointsObj = object.realmGet$mUsePoints();
    if (mUsePointsObj != null) {
      Long cacheershopInfoUsePoints = cache.get(mUsePointsObj);
      if (cacheershopInfoUsePoints == null) {
        cacheershopInfoUsePoints = ShopInfoUsePointsRealmProxy.insert(realm, mUsePointsObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.mUsePointsIndex, rowIndex, cacheershopInfoUsePoints, false);
    }

    ShopInfoEarnPoints mEarnPointsObj = object.realmGet$mEarnPoints();
    if (mEarnPointsObj != null) {
      Long cacheershopInfoEarnPoints = cache.get(mEarnPointsObj);
      if (cacheershopInfoEarnPoints == null) {
        cacheershopInfoEarnPoints = ShopInfoEarnPointsRealmProxy.insert(realm, mEarnPointsObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.mEarnPointsIndex, rowIndex, cacheershopInfoEarnPoints, false);
    }

    ShopInfoSetting mSettingsObj = object.realmGet$mSettings();
    if (mSettingsObj != null) {
      Long cacheershopInfoSetting = cache.get(mSettingsObj);
      if (cacheershopInfoSetting == null) {
        cacheershopInfoSetting = ShopInfoSettingRealmProxy.insert(realm, mSettingsObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.mSettingsIndex, rowIndex, cacheershopInfoSetting, false);
    }
    String realmGet$mShopId = object.realmGet$mShopId();
    if (realmGet$mShopId != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.mShopIdIndex, rowIndex, realmGet$mShopId, false);
    }
    // This index is valid in this table until rows are removed.
    return rowIndex;
  }

  /**
   * Inserts each object from the iterator, sharing one cache and one column lookup across them
   * all. Objects already cached are skipped, and managed objects of this Realm are cached with
   * their existing index and left unchanged.
   */
  public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
    Table table = realm.getTable(ShopInfo.class);
    long tableNativePtr = table.getNativePtr();
    ShopInfoColumnInfo columnInfo = (ShopInfoColumnInfo) realm.getSchema().getColumnInfo(ShopInfo.class);
    ShopInfo object = null;
    while (objects.hasNext()) {
      object = (ShopInfo) objects.next();
      // An object repeated in the iterator, or reached earlier as a link target, is written only
      // once.
      if(!cache.containsKey(object)) {
        if (object instanceof RealmObjectProxy) {
          RealmObjectProxy row = (RealmObjectProxy) object;
          // Recording the existing index lets later links in the batch point at the already stored
          // row.
          if (row.realmGet$proxyState().getRealm$realm() != null && row.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            cache.put(object, row.realmGet$proxyState().getRow$realm().getIndex());
            continue;
          }
        }
        // From here each object is written exactly as in the single-object insert, including
        // skipping null values.
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$mShopName = object.realmGet$mShopName();
        if (realmGet$mShopName != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.mShopNameIndex, rowIndex, realmGet$mShopName, false);
        }
        String realmGet$mOwner = object.realmGet$mOwner();
        if (realmGet$mOwner != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.mOwnerIndex, rowIndex, realmGet$mOwner, false);
        }
        Date realmGet$mUpdatedAt = object.realmGet$mUpdatedAt();
        if (realmGet$mUpdatedAt != null) {
          Table.nativeSetTimestamp(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, realmGet$mUpdatedAt.getTime(), false);
        }
        Date realmGet$mCreatedAt = object.realmGet$mCreatedAt();
        if (realmGet$mCreatedAt != null) {
          Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, realmGet$mCreatedAt.getTime(), false);
        }

        ShopInfoOrder mOrderObj = object.realmGet$mOrder();
        if (mOrderObj != null) {
          Long cacheershopInfoOrder = cache.get(mOrderObj);
          if (cacheershopInfoOrder == null) {
            cacheershopInfoOrder = ShopInfoOrderRealmProxy.insert(realm, mOrderObj, cache);
          }
          table.setLink(columnInfo.mOrderIndex, rowIndex, cacheershopInfoOrder, false);
        }

        ShopInfoUsePoints mUsePointsObj = object.realmGet$mUsePoints();
        if (mUsePointsObj != null) {
          Long cacheershopInfoUsePoints = cache.get(mUsePointsObj);
          if (cacheershopInfoUsePoints == null) {
            cacheershopInfoUsePoints = ShopInfoUsePointsRealmProxy.insert(realm, mUsePointsObj, cache);
          }
          table.setLink(columnInfo.mUsePointsIndex, rowIndex, cacheershopInfoUsePoints, false);
        }

        ShopInfoEarnPoints mEarnPointsObj = object.realmGet$mEarnPoints();
        if (mEarnPointsObj != null) {
          Long cacheershopInfoEarnPoints = cache.get(mEarnPointsObj);
          if (cacheershopInfoEarnPoints == null) {
            cacheershopInfoEarnPoints = ShopInfoEarnPointsRealmProxy.insert(realm, mEarnPointsObj, cache);
          }
          table.setLink(columnInfo.mEarnPointsIndex, rowIndex, cacheershopInfoEarnPoints, false);
        }

        ShopInfoSetting mSettingsObj = object.realmGet$mSettings();
        if (mSettingsObj != null) {
          Long cacheershopInfoSetting = cache.get(mSettingsObj);
          if (cacheershopInfoSetting == null) {
            cacheershopInfoSetting = ShopInfoSettingRealmProxy.insert(realm, mSettingsObj, cache);
          }
          table.setLink(columnInfo.mSettingsIndex, rowIndex, cacheershopInfoSetting, false);
        }
        String realmGet$mShopId = object.realmGet$mShopId();
        if (realmGet$mShopId != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.mShopIdIndex, rowIndex, realmGet$mShopId, false);
        }
      }
    }
  }

  /**
   * Writes object into a newly created row like insert, but writes every null explicitly and
   * clears empty links. With no primary key, no existing row is found or updated, so each
   * unmanaged object always produces a new row.
   */
  public static long insertOrUpdate(Realm realm, ShopInfo object, Map<RealmModel, Long> cache) {
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy row = (RealmObjectProxy) object;
      if (row.realmGet$proxyState().getRealm$realm() != null && row.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
        return row.realmGet$proxyState().getRow$realm().getIndex();
      }
    }
    Table table = realm.getTable(ShopInfo.class);
    long tableNativePtr = table.getNativePtr();
    ShopInfoColumnInfo columnInfo = (ShopInfoColumnInfo) realm.getSchema().getColumnInfo(ShopInfo.class);
    // Always a new row. Calling this twice with two different unmanaged objects that hold the same
    // mShopId creates two rows.
    long rowIndex = OsObject.createRow(table);
    cache.put(object, rowIndex);
    String realmGet$mShopName = object.realmGet$mShopName();
    if (realmGet$mShopName != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.mShopNameIndex, rowIndex, realmGet$mShopName, false);
    } else {
      // The explicit null write is the behavioural difference from insert for plain columns.
      Table.nativeSetNull(tableNativePtr, columnInfo.mShopNameIndex, rowIndex, false);
    }
    String realmGet$mOwner = object.realmGet$mOwner();
    if (realmGet$mOwner != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.mOwnerIndex, rowIndex, realmGet$mOwner, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.mOwnerIndex, rowIndex, false);
    }
    Date realmGet$mUpdatedAt = object.realmGet$mUpdatedAt();
    if (realmGet$mUpdatedAt != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, realmGet$mUpdatedAt.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, false);
    }
    Date realmGet$mCreatedAt = object.realmGet$mCreatedAt();
    if (realmGet$mCreatedAt != null) {
      Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, realmGet$mCreatedAt.getTime(), false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, false);
    }

    ShopInfoOrder mOrderObj = object.realmGet$mOrder();
    if (mOrderObj != null) {
      Long cacheershopInfoOrder = cache.get(mOrderObj);
      if (cacheershopInfoOrder == null) {
        cacheershopInfoOrder = ShopInfoOrderRealmProxy.insertOrUpdate(realm, mOrderObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.mOrderIndex, rowIndex, cacheershopInfoOrder, false);
    } else {
      // An empty source link clears the column rather than leaving it untouched.
      Table.nativeNullifyLink(tableNativePtr, columnInfo.mOrderIndex, rowIndex);
    }

    ShopInfoUsePoints mUsePointsObj = object.realmGet$mUsePoints();
    if (mUsePointsObj != null) {
      Long cacheershopInfoUsePoints = cache.get(mUsePointsObj);
      if (cacheershopInfoUsePoints == null) {
        cacheershopInfoUsePoints = ShopInfoUsePointsRealmProxy.insertOrUpdate(realm, mUsePointsObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.mUsePointsIndex, rowIndex, cacheershopInfoUsePoints, false);
    } else {
      Table.nativeNullifyLink(tableNativePtr, columnInfo.mUsePointsIndex, rowIndex);
    }

    ShopInfoEarnPoints mEarnPointsObj = object.realmGet$mEarnPoints();
    if (mEarnPointsObj != null) {
      Long cacheershopInfoEarnPoints = cache.get(mEarnPointsObj);
      if (cacheershopInfoEarnPoints == null) {
        cacheershopInfoEarnPoints = ShopInfoEarnPointsRealmProxy.insertOrUpdate(realm, mEarnPointsObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.mEarnPointsIndex, rowIndex, cacheershopInfoEarnPoints, false);
    } else {
      Table.nativeNullifyLink(tableNativePtr, columnInfo.mEarnPointsIndex, rowIndex);
    }

    ShopInfoSetting mSettingsObj = object.realmGet$mSettings();
    if (mSettingsObj != null) {
      Long cacheershopInfoSetting = cache.get(mSettingsObj);
      if (cacheershopInfoSetting == null) {
        cacheershopInfoSetting = ShopInfoSettingRealmProxy.insertOrUpdate(realm, mSettingsObj, cache);
      }
      Table.nativeSetLink(tableNativePtr, columnInfo.mSettingsIndex, rowIndex, cacheershopInfoSetting, false);
    } else {
      Table.nativeNullifyLink(tableNativePtr, columnInfo.mSettingsIndex, rowIndex);
    }
    String realmGet$mShopId = object.realmGet$mShopId();
    if (realmGet$mShopId != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.mShopIdIndex, rowIndex, realmGet$mShopId, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.mShopIdIndex, rowIndex, false);
    }
    return rowIndex;
  }

  /**
   * Batch form of insertOrUpdate. It shares one cache and column lookup across the iterator and
   * writes nulls and cleared links explicitly for each new row.
   */
  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
    Table table = realm.getTable(ShopInfo.class);
    long tableNativePtr = table.getNativePtr();
    ShopInfoColumnInfo columnInfo = (ShopInfoColumnInfo) realm.getSchema().getColumnInfo(ShopInfo.class);
    ShopInfo object = null;
    while (objects.hasNext()) {
      object = (ShopInfo) objects.next();
      // The same skip rules as the batch insert apply: cached objects are ignored and same-Realm
      // managed objects only have their index recorded.
      if(!cache.containsKey(object)) {
        if (object instanceof RealmObjectProxy) {
          RealmObjectProxy row = (RealmObjectProxy) object;
          if (row.realmGet$proxyState().getRealm$realm() != null && row.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            cache.put(object, row.realmGet$proxyState().getRow$realm().getIndex());
            continue;
          }
        }
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$mShopName = object.realmGet$mShopName();
        if (realmGet$mShopName != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.mShopNameIndex, rowIndex, realmGet$mShopName, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.mShopNameIndex, rowIndex, false);
        }
        String realmGet$mOwner = object.realmGet$mOwner();
        if (realmGet$mOwner != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.mOwnerIndex, rowIndex, realmGet$mOwner, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.mOwnerIndex, rowIndex, false);
        }
        Date realmGet$mUpdatedAt = object.realmGet$mUpdatedAt();
        if (realmGet$mUpdatedAt != null) {
          Table.nativeSetTimestamp(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, realmGet$mUpdatedAt.getTime(), false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.mUpdatedAtIndex, rowIndex, false);
        }
        Date realmGet$mCreatedAt = object.realmGet$mCreatedAt();
        if (realmGet$mCreatedAt != null) {
          Table.nativeSetTimestamp(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, realmGet$mCreatedAt.getTime(), false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.mCreatedAtIndex, rowIndex, false);
        }

        ShopInfoOrder mOrderObj = object.realmGet$mOrder();
        if (mOrderObj != null) {
          Long cacheershopInfoOrder = cache.get(mOrderObj);
          if (cacheershopInfoOrder == null) {
            cacheershopInfoOrder = ShopInfoOrderRealmProxy.insertOrUpdate(realm, mOrderObj, cache);
          }
          Table.nativeSetLink(tableNativePtr, columnInfo.mOrderIndex, rowIndex, cacheershopInfoOrder, false);
        } else {
          Table.nativeNullifyLink(tableNativePtr, columnInfo.mOrderIndex, rowIndex);
        }

        ShopInfoUsePoints mUsePointsObj = object.realmGet$mUsePoints();
        if (mUsePointsObj != null) {
          Long cacheershopInfoUsePoints = cache.get(mUsePointsObj);
          if (cacheershopInfoUsePoints == null) {
            cacheershopInfoUsePoints = ShopInfoUsePointsRealmProxy.insertOrUpdate(realm, mUsePointsObj, cache);
          }
          Table.nativeSetLink(tableNativePtr, columnInfo.mUsePointsIndex, rowIndex, cacheershopInfoUsePoints, false);
        } else {
          Table.nativeNullifyLink(tableNativePtr, columnInfo.mUsePointsIndex, rowIndex);
        }

        ShopInfoEarnPoints mEarnPointsObj = object.realmGet$mEarnPoints();
        if (mEarnPointsObj != null) {
          Long cacheershopInfoEarnPoints = cache.get(mEarnPointsObj);
          if (cacheershopInfoEarnPoints == null) {
            cacheershopInfoEarnPoints = ShopInfoEarnPointsRealmProxy.insertOrUpdate(realm, mEarnPointsObj, cache);
          }
          Table.nativeSetLink(tableNativePtr, columnInfo.mEarnPointsIndex, rowIndex, cacheershopInfoEarnPoints, false);
        } else {
          Table.nativeNullifyLink(tableNativePtr, columnInfo.mEarnPointsIndex, rowIndex);
        }

        ShopInfoSetting mSettingsObj = object.realmGet$mSettings();
        if (mSettingsObj != null) {
          Long cacheershopInfoSetting = cache.get(mSettingsObj);
          if (cacheershopInfoSetting == null) {
            cacheershopInfoSetting = ShopInfoSettingRealmProxy.insertOrUpdate(realm, mSettingsObj, cache);
          }
          Table.nativeSetLink(tableNativePtr, columnInfo.mSettingsIndex, rowIndex, cacheershopInfoSetting, false);
        } else {
          Table.nativeNullifyLink(tableNativePtr, columnInfo.mSettingsIndex, rowIndex);
        }
        String realmGet$mShopId = object.realmGet$mShopId();
        if (realmGet$mShopId != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.mShopIdIndex, rowIndex, realmGet$mShopId, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.mShopIdIndex, rowIndex, false);
        }
      }
    }
  }

  /**
   * Builds an unmanaged copy of a managed ShopInfo, copying links down to maxDepth levels. The
   * cache of CacheData entries makes an object met again along the way map to one copy, and it
   * records the shallowest depth each object was copied at.
   */
  public static ShopInfo createDetachedCopy(ShopInfo realmObject, int currentDepth, int maxDepth,
      Map<RealmModel, CacheData<RealmModel>> cache) {
    // Beyond maxDepth the copy is null. With maxDepth 0, the top object's fields are copied but
    // all four links come back null, because the children are requested at depth 1.
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    // Keyed by the managed source object, so two links to the same row yield the same unmanaged
    // instance.
    CacheData<RealmModel> cachedObject = cache.get(realmObject);
    ShopInfo unmanagedObject;
    if (cachedObject == null) {
      unmanagedObject = new ShopInfo();
      cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
    } else {
      // Reuse cached object or recreate it because it was encountered at a lower depth.
      if (currentDepth >= cachedObject.minDepth) {
        return (ShopInfo)cachedObject.object;
      } else {
        // An object first copied deeper and now reached at a shallower depth is filled again. It
        // then receives links that the depth limit cut off earlier. Example: first seen at depth 2
        // with maxDepth 2, now at depth 1, so its links are now copied at depth 2.
        unmanagedObject = (ShopInfo)cachedObject.object;
        cachedObject.minDepth = currentDepth;
      }
    }
    // The plain fields are copied by value through the getters. The unmanaged setters only store
    // the values.
    unmanagedObject.realmSet$mShopName(realmObject.realmGet$mShopName());
    unmanagedObject.realmSet$mOwner(realmObject.realmGet$mOwner());
    unmanagedObject.realmSet$mUpdatedAt(realmObject.realmGet$mUpdatedAt());
    unmanagedObject.realmSet$mCreatedAt(realmObject.realmGet$mCreatedAt());

    // Deep copy of mOrder
    unmanagedObject.realmSet$mOrder(ShopInfoOrderRealmProxy.createDetachedCopy(realmObject.realmGet$mOrder(), currentDepth + 1, maxDepth, cache));

    // Deep copy of mUsePoints
    unmanagedObject.realmSet$mUsePoints(ShopInfoUsePointsRealmProxy.createDetachedCopy(realmObject.realmGet$mUsePoints(), currentDepth + 1, maxDepth, cache));

    // Deep copy of mEarnPoints
    unmanagedObject.realmSet$mEarnPoints(ShopInfoEarnPointsRealmProxy.createDetachedCopy(realmObject.realmGet$mEarnPoints(), currentDepth + 1, maxDepth, cache));

    // Deep copy of mSettings
    unmanagedObject.realmSet$mSettings(ShopInfoSettingRealmProxy.createDetachedCopy(realmObject.realmGet$mSettings(), currentDepth + 1, maxDepth, cache));
    // The returned object is unmanaged and no longer tied to the Realm.
    unmanagedObject.realmSet$mShopId(realmObject.realmGet$mShopId());
    return unmanagedObject;
  }

  @Override
  public String toString() {
    // Checking validity first avoids the getters failing on a deleted row or a closed Realm.
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    StringBuilder stringBuilder = new StringBuilder("ShopInfo = proxy[");
    stringBuilder.append("{mShopName:");
    stringBuilder.append(realmGet$mShopName() != null ? realmGet$mShopName() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{mOwner:");
    stringBuilder.append(realmGet$mOwner() != null ? realmGet$mOwner() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{mUpdatedAt:");
    stringBuilder.append(realmGet$mUpdatedAt() != null ? realmGet$mUpdatedAt() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{mCreatedAt:");
    stringBuilder.append(realmGet$mCreatedAt() != null ? realmGet$mCreatedAt() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{mOrder:");
    // Links print only the target's type name or "null" and are not expanded, which keeps the
    // output bounded even if linked objects refer back to this one.
    stringBuilder.append(realmGet$mOrder() != null ? "ShopInfoOrder" : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{mUsePoints:");
    stringBuilder.append(realmGet$mUsePoints() != null ? "ShopInfoUsePoints" : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{mEarnPoints:");
    stringBuilder.append(realmGet$mEarnPoints() != null ? "ShopInfoEarnPoints" : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{mSettings:");
    stringBuilder.append(realmGet$mSettings() != null ? "ShopInfoSetting" : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{mShopId:");
    stringBuilder.append(realmGet$mShopId() != null ? realmGet$mShopId() : "null");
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
    String realmName = proxyState.getRealm$realm().getPath();
    String tableName = proxyState.getRow$realm().getTable().getName();
    long rowIndex = proxyState.getRow$realm().getIndex();

    // The 17 and 31 build the hash in the usual way. For example, null path and table hashes and
    // rowIndex 5 give ((17*31)*31)+5 = 16342.
    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folds the 64-bit row index into 32 bits by XORing its halves. Index 4294967297 (2^32+1)
    // gives (2^32+1) ^ 1 = 2^32, whose low 32 bits make 0 after the int cast.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    // The exact class comparison means an unmanaged ShopInfo, or any other subclass, is never
    // equal to a proxy.
    if (ShopInfoRealmProxy.class != o.getClass()) return false;

    ShopInfoRealmProxy aShopInfo = (ShopInfoRealmProxy)o;

    String path = proxyState.getRealm$realm().getPath();
    String otherPath = aShopInfo.proxyState.getRealm$realm().getPath();
    // The null-aware comparison treats two null paths as equal and a null against a non-null path
    // as unequal.
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = proxyState.getRow$realm().getTable().getName();
    String otherTableName = aShopInfo.proxyState.getRow$realm().getTable().getName();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    // The row index is compared last, after path and table have matched.
    if (proxyState.getRow$realm().getIndex() != aShopInfo.proxyState.getRow$realm().getIndex()) return false;

    return true;
  }

}
