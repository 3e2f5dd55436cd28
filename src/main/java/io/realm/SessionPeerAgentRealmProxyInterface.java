/*
 * Declares the get and set accessors for a session peer's agent details: device, model and number,
 * OS and version, application, and browser and version. Every field is a String.
 */
package io.realm;

/**
 * Field accessors of SessionPeerAgent, one getter and setter per persisted field.
 */
public interface SessionPeerAgentRealmProxyInterface {
    /**
     * Every value is free text, so no setter checks its format; null can be stored in any field.
     */
    public String realmGet$device();
    public void realmSet$device(String device);
    public String realmGet$device_model();
    public void realmSet$device_model(String device_model);
    public String realmGet$device_number();
    public void realmSet$device_number(String device_number);
    public String realmGet$os();
    public void realmSet$os(String os);
    public String realmGet$os_version();
    public void realmSet$os_version(String os_version);
    public String realmGet$application();
    public void realmSet$application(String application);
    public String realmGet$browser();
    public void realmSet$browser(String browser);
    public String realmGet$browser_version();
    public void realmSet$browser_version(String browser_version);
}
