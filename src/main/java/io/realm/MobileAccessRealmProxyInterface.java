/*
 * Persisted snapshot of one device and app install, kept as flat strings plus two timestamps;
 * unlike the other models here, its field names carry no m prefix.
 */
package io.realm;

import java.util.Date;

/**
 * Field accessors of MobileAccess, one getter and setter per persisted field.
 */
public interface MobileAccessRealmProxyInterface {
    /**
     * appsettings, networkstat and batterystat are plain strings, so any structure inside them is
     * up to the code that writes them.
     */
    public String realmGet$appsettings();
    public void realmSet$appsettings(String appsettings);
    public String realmGet$networkstat();
    public void realmSet$networkstat(String networkstat);
    public String realmGet$batterystat();
    public void realmSet$batterystat(String batterystat);
    public String realmGet$country();
    public void realmSet$country(String country);
    public String realmGet$iccid();
    public void realmSet$iccid(String iccid);
    public String realmGet$mobilenumber();
    public void realmSet$mobilenumber(String mobilenumber);
    public String realmGet$carrier();
    public void realmSet$carrier(String carrier);
    public String realmGet$appversion();
    public void realmSet$appversion(String appversion);
    public String realmGet$platformversion();
    public void realmSet$platformversion(String platformversion);
    public String realmGet$modelname();
    public void realmSet$modelname(String modelname);
    public String realmGet$uuid();
    public void realmSet$uuid(String uuid);
    /**
     * ts_create and ts_sent are the only Date fields; every other field of this model is a String.
     */
    public Date realmGet$ts_create();
    public void realmSet$ts_create(Date ts_create);
    public Date realmGet$ts_sent();
    public void realmSet$ts_sent(Date ts_sent);
    /**
     * device_id and uuid are separate String fields, each with its own accessor pair.
     */
    public String realmGet$device_id();
    public void realmSet$device_id(String device_id);
    public String realmGet$gcmtoken();
    public void realmSet$gcmtoken(String gcmtoken);
    public String realmGet$fcmtoken();
    public void realmSet$fcmtoken(String token);
}
