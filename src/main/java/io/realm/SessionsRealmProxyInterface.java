/*
 * Declares the get and set accessors for a session record. It holds a peer type, a session key,
 * access and creation Dates, and for address and agent both a raw string and a linked
 * SessionPeerAgent.
 */
package io.realm;

import io.android.textory.model.account.SessionPeerAgent;

import java.util.Date;

/**
 * Field accessors of Sessions, one getter and setter per persisted field.
 */
public interface SessionsRealmProxyInterface {
    public String realmGet$peertype();
    public void realmSet$peertype(String peertype);
    public String realmGet$sessionkey();
    public void realmSet$sessionkey(String sessionkey);
    /**
     * ts_access and ts_create are Date values, unlike the string fields around them.
     */
    public Date realmGet$ts_access();
    public void realmSet$ts_access(Date ts_access);
    public Date realmGet$ts_create();
    public void realmSet$ts_create(Date ts_create);
    public String realmGet$addr_access();
    public void realmSet$addr_access(String addr_access);
    /**
     * addr_access_display and agent_access_display each link to a SessionPeerAgent object stored
     * beside the raw strings addr_access and agent_access. Setting one form does not set the
     * other.
     */
    public SessionPeerAgent realmGet$addr_access_display();
    public void realmSet$addr_access_display(SessionPeerAgent addr_access_display);
    public String realmGet$agent_access();
    public void realmSet$agent_access(String agent_access);
    public SessionPeerAgent realmGet$agent_access_display();
    public void realmSet$agent_access_display(SessionPeerAgent agent_access_display);
}
