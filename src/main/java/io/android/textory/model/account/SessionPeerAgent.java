/*
 * Realm-stored record of a session peer's device, OS, application and browser details; Sessions
 * links two of these as the display forms of the access address and agent. All eight fields are
 * strings reached through realmGet$ and realmSet$ accessors, and the constructor only wires a
 * Realm proxy to its object context.
 */
package io.android.textory.model.account;

import io.realm.RealmObject;
import io.realm.SessionPeerAgentRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class SessionPeerAgent extends RealmObject implements SessionPeerAgentRealmProxyInterface {
    /**
     * No field is a primary key, so Realm does not merge records that hold identical values.
     */
    public String device, device_model, device_number, os, os_version, application, browser, browser_version;

    /**
     * Injects the Realm object context when this is a proxy subclass; plain instances skip the
     * step.
     */
    public SessionPeerAgent() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Each accessor only reads or writes its field; Realm's proxy subclass overrides them for
     * managed objects.
     */
    @Override
    public String realmGet$device() {
        return device;
    }

    @Override
    public void realmSet$device(String device) {
        this.device = device;
    }

    @Override
    public String realmGet$device_model() {
        return device_model;
    }

    @Override
    public void realmSet$device_model(String device_model) {
        this.device_model = device_model;
    }

    @Override
    public String realmGet$device_number() {
        return device_number;
    }

    @Override
    public void realmSet$device_number(String device_number) {
        this.device_number = device_number;
    }

    @Override
    public String realmGet$os() {
        return os;
    }

    @Override
    public void realmSet$os(String os) {
        this.os = os;
    }

    @Override
    public String realmGet$os_version() {
        return os_version;
    }

    @Override
    public void realmSet$os_version(String os_version) {
        this.os_version = os_version;
    }

    @Override
    public String realmGet$application() {
        return application;
    }

    @Override
    public void realmSet$application(String application) {
        this.application = application;
    }

    @Override
    public String realmGet$browser() {
        return browser;
    }

    @Override
    public void realmSet$browser(String browser) {
        this.browser = browser;
    }

    @Override
    public String realmGet$browser_version() {
        return browser_version;
    }

    @Override
    public void realmSet$browser_version(String browser_version) {
        this.browser_version = browser_version;
    }
}
