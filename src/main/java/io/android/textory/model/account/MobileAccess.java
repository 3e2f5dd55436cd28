/*
 * Builds, persists through Realm and serializes a snapshot of device and app state, keyed by a
 * random transaction id. createCached gathers build data, SIM details from an optional
 * PhoneStateMonitor, battery and network dumps, and a JSON summary of auto-login settings and
 * contact counts. buildRequest then turns the fields into UTF-8 JSON bytes, filling in the id and
 * creation time if they are still missing. Fields are accessed through the realmGet$ and realmSet$
 * methods of the Realm proxy interface; getUUID and setTs_sent are thin wrappers over them.
 */
package io.android.textory.model.account;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import io.android.textory.Application;
import io.android.textory.app.PowerReceiver;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.model.person.PersonManager;
import io.android.textory.network.PhoneStateMonitor;
import io.realm.MobileAccessRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileAccess extends RealmObject implements MobileAccessRealmProxyInterface {
    @Ignore
    public static final Type typetoken = new TypeToken<MobileAccess>() {
    }.getType();
    /**
     * Primary key, a hex id built from a random UUID; Gson names it transaction_id, but
     * buildRequest writes it under "uuid".
     */
    @PrimaryKey
    @SerializedName("transaction_id")
    public String uuid;

    /**
     * Both timestamps are indexed; ts_create is set when the record is built, and in this class
     * ts_sent is only set through setTs_sent.
     */
    @Index
    public Date ts_create, ts_sent;

    /**
     * Gson keys differ from the field names for device_id, modelname and mobilenumber;
     * buildRequest uses the same keys deviceid, model and number.
     */
    @SerializedName("deviceid")
    public String device_id;
    @SerializedName("model")
    public String modelname;
    public String platformversion;
    public String appversion;
    public String carrier;
    @SerializedName("number")
    public String mobilenumber;
    public String iccid;
    public String country;
    public String batterystat;
    public String networkstat;
    public String appsettings;
    public String gcmtoken;
    public String fcmtoken;

    /**
     * Lets a Realm proxy subclass receive its object context on construction; a plain instance
     * skips this step.
     */
    public MobileAccess() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Returns a new instance that is not yet stored in Realm. A null monitor leaves carrier,
     * mobilenumber, iccid and country null.
     */
    public static MobileAccess createCached(PhoneStateMonitor phoneStateMonitor) {
        MobileAccess deviceInfo = new MobileAccess();
        // Each 64-bit half of the UUID is written in hex without leading zeros, so the id length
        // varies: halves of 1 and 171 would give "1ab", while a negative half always gives 16
        // digits.
        UUID id = UUID.randomUUID();
        deviceInfo.realmSet$uuid(Long.toHexString(id.getMostSignificantBits()) +
                Long.toHexString(id.getLeastSignificantBits()));
        deviceInfo.realmSet$ts_create(new Date());
        deviceInfo.realmSet$device_id(CommonUtils.getBuildSerial());
        deviceInfo.realmSet$modelname(Build.MODEL);
        deviceInfo.realmSet$platformversion(Integer.toString(Build.VERSION.SDK_INT));
        // The version is a fixed literal here, not read from the installed package.
        deviceInfo.realmSet$appversion("2.4.21.GOO");
        if (phoneStateMonitor != null) {
            deviceInfo.realmSet$carrier(phoneStateMonitor.simOperatorName);
            deviceInfo.realmSet$mobilenumber(phoneStateMonitor.phoneNumber);
            deviceInfo.realmSet$iccid(phoneStateMonitor.iccId);
            deviceInfo.realmSet$country(phoneStateMonitor.countryIso);
        }

        // Each dump gets a fresh JSONObject, so battery and network state end up as separate JSON
        // strings.
        JSONObject jsonObject = new JSONObject();
        PowerReceiver.dumpState(jsonObject);
        deviceInfo.realmSet$batterystat(jsonObject.toString());

        jsonObject = new JSONObject();
        PhoneStateMonitor.dumpState(jsonObject);
        deviceInfo.realmSet$networkstat(jsonObject.toString());

        jsonObject = new JSONObject();

        // Any failure while building the settings summary, including from the PersonManager
        // counts, is printed and leaves appsettings null; the rest of the record is still
        // returned.
        try {
            // 계정 설정 관련
            JSONObject jsonObjectAccountSetting = new JSONObject();
            jsonObjectAccountSetting.put("autoLoginEnabled", CommonUtils.isAutoLoginSetting2());
            jsonObjectAccountSetting.put("autoLoginSyncPaused", CommonUtils.isAutoLoginSetting1());
            jsonObjectAccountSetting.put("autoLoginSyncResumed", CommonUtils.isAutoLoginSetting3());
            jsonObject.put("autoLoginSetting", jsonObjectAccountSetting);

            // 전화번호부 기록 관련
            JSONObject jsonObjectPeopleCount = new JSONObject();
            long allCount = PersonManager.getInstance().getAllPeopleCount();
            long nonDeletedCount = PersonManager.getInstance().getAllNonDeletedPersonCount();
            jsonObjectPeopleCount.put("all", allCount);
            jsonObjectPeopleCount.put("non_deleted", nonDeletedCount);
            jsonObject.put("peopleCount", jsonObjectPeopleCount);

            deviceInfo.realmSet$appsettings(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tokens are set only when FCM is enabled: gcmtoken becomes the empty string and fcmtoken
        // comes from Application.fcmToken. Otherwise both stay null.
        if (PreferenceHelper.isFcmEnabled()) {
            deviceInfo.realmSet$gcmtoken("");
            deviceInfo.realmSet$fcmtoken(Application.fcmToken);
        }

        return deviceInfo;
    }

    /**
     * Returns the record as UTF-8 JSON bytes and may change the record itself by assigning a
     * missing uuid or ts_create; neither timestamp is written into the JSON. JSONException
     * propagates to the caller.
     */
    public byte[] buildRequest() throws JSONException {
        if (realmGet$uuid() == null) {
            UUID id = UUID.randomUUID();
            realmSet$uuid(Long.toHexString(id.getMostSignificantBits()) +
                    Long.toHexString(id.getLeastSignificantBits()));
        }
        if (realmGet$ts_create() == null) {
            realmSet$ts_create(new Date());
        }
        // JSONObject.put with a null value removes the key, so unset fields (for example both
        // tokens when FCM is disabled) are absent from the output rather than null.
        JSONObject o = new JSONObject();
        o.put("uuid", realmGet$uuid());
        o.put("deviceid", realmGet$device_id());
        o.put("model", realmGet$modelname());
        o.put("platformversion", realmGet$platformversion());
        o.put("appversion", realmGet$appversion());
        o.put("carrier", realmGet$carrier());
        o.put("number", realmGet$mobilenumber());
        o.put("iccid", realmGet$iccid());
        o.put("country", realmGet$country());
        o.put("batterystat", realmGet$batterystat());
        o.put("networkstat", realmGet$networkstat());
        o.put("appsettings", realmGet$appsettings());
        o.put("gcmtoken", realmGet$gcmtoken());
        o.put("fcmtoken", realmGet$fcmtoken());
        // The encoded buffer's backing array can be longer than its content, so only limit bytes
        // starting at position (0 after encoding) are copied.
        ByteBuffer b = Charset.forName("UTF-8").encode(o.toString());
        byte[] r = new byte[b.limit()];
        System.arraycopy(b.array(), b.position(), r, 0, b.limit());
        return r;
    }

    /**
     * Each realmGet$ and realmSet$ pair below only reads or writes its field; Realm's proxy
     * subclass overrides them for managed objects.
     */
    @Override
    public String realmGet$appsettings() {
        return appsettings;
    }

    @Override
    public void realmSet$appsettings(String appsettings) {
        this.appsettings = appsettings;
    }

    @Override
    public String realmGet$networkstat() {
        return networkstat;
    }

    @Override
    public void realmSet$networkstat(String networkstat) {
        this.networkstat = networkstat;
    }

    @Override
    public String realmGet$batterystat() {
        return batterystat;
    }

    @Override
    public void realmSet$batterystat(String batterystat) {
        this.batterystat = batterystat;
    }

    @Override
    public String realmGet$country() {
        return country;
    }

    @Override
    public void realmSet$country(String country) {
        this.country = country;
    }

    @Override
    public String realmGet$iccid() {
        return iccid;
    }

    @Override
    public void realmSet$iccid(String iccid) {
        this.iccid = iccid;
    }

    @Override
    public String realmGet$mobilenumber() {
        return mobilenumber;
    }

    @Override
    public void realmSet$mobilenumber(String mobilenumber) {
        this.mobilenumber = mobilenumber;
    }

    @Override
    public String realmGet$carrier() {
        return carrier;
    }

    @Override
    public void realmSet$carrier(String carrier) {
        this.carrier = carrier;
    }

    @Override
    public String realmGet$appversion() {
        return appversion;
    }

    @Override
    public void realmSet$appversion(String appversion) {
        this.appversion = appversion;
    }

    @Override
    public String realmGet$platformversion() {
        return platformversion;
    }

    @Override
    public void realmSet$platformversion(String platformversion) {
        this.platformversion = platformversion;
    }

    @Override
    public String realmGet$modelname() {
        return modelname;
    }

    @Override
    public void realmSet$modelname(String modelname) {
        this.modelname = modelname;
    }

    @Override
    public String realmGet$uuid() {
        return uuid;
    }

    @Override
    public void realmSet$uuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public Date realmGet$ts_create() {
        return ts_create;
    }

    @Override
    public void realmSet$ts_create(Date ts_create) {
        this.ts_create = ts_create;
    }

    @Override
    public Date realmGet$ts_sent() {
        return ts_sent;
    }

    @Override
    public void realmSet$ts_sent(Date ts_sent) {
        this.ts_sent = ts_sent;
    }

    @Override
    public String realmGet$device_id() {
        return device_id;
    }

    @Override
    public void realmSet$device_id(String device_id) {
        this.device_id = device_id;
    }

    @Override
    public String realmGet$gcmtoken() {
        return gcmtoken;
    }

    @Override
    public void realmSet$gcmtoken(String gcmtoken) {
        this.gcmtoken = gcmtoken;
    }

    @Override
    public String realmGet$fcmtoken() {
        return fcmtoken;
    }

    @Override
    public void realmSet$fcmtoken(String token) {
        this.fcmtoken = token;
    }

    /**
     * Reads through the accessors, so a managed object prints its stored values, including the
     * phone number and iccid.
     */
    @Override
    public String toString() {
        return "MobileAccess{" +
                "uuid='" + realmGet$uuid() + '\'' +
                ", ts_create=" + realmGet$ts_create() +
                ", ts_sent=" + realmGet$ts_sent() +
                ", device_id='" + realmGet$device_id() + '\'' +
                ", modelname='" + realmGet$modelname() + '\'' +
                ", platformversion='" + realmGet$platformversion() + '\'' +
                ", appversion='" + realmGet$appversion() + '\'' +
                ", carrier='" + realmGet$carrier() + '\'' +
                ", mobilenumber='" + realmGet$mobilenumber() + '\'' +
                ", iccid='" + realmGet$iccid() + '\'' +
                ", country='" + realmGet$country() + '\'' +
                ", batterystat='" + realmGet$batterystat() + '\'' +
                ", networkstat='" + realmGet$networkstat() + '\'' +
                ", appsettings='" + realmGet$appsettings() + '\'' +
                ", gcmtoken='" + realmGet$gcmtoken() + '\'' +
                ", fcmtoken='" + realmGet$fcmtoken() + '\'' +
                '}';
    }

    /**
     * Returns the primary key, the same value as realmGet$uuid.
     */
    public String getUUID() {
        return realmGet$uuid();
    }

    /**
     * The only wrapper in this class that sets ts_sent.
     */
    public void setTs_sent(Date ts_sent) {
        realmSet$ts_sent(ts_sent);
    }
}
