/*
 * Realm record of one session, keyed by its session key. It holds the peer type, the creation and
 * last-access times, and raw and display forms of the peer address and agent. Gson maps the
 * peeraddr_* and peeragent_* JSON keys onto the shorter field names, and the two display fields
 * are nested SessionPeerAgent objects stored as Realm links.
 */
package io.android.textory.model.account;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.SessionsRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class Sessions extends RealmObject implements SessionsRealmProxyInterface {
    public String peertype;
    /**
     * As Realm's primary key, sessionkey must be unique among stored sessions.
     */
    @PrimaryKey
    public String sessionkey;
    public Date ts_access, ts_create;
    /**
     * The raw string and its SessionPeerAgent form come from separate JSON keys, so either one can
     * be missing while the other is set.
     */
    @SerializedName("peeraddr_access")
    public String addr_access;
    @SerializedName("peeraddr_access_display")
    public SessionPeerAgent addr_access_display;
    @SerializedName("peeragent_access")
    public String agent_access;
    @SerializedName("peeragent_access_display")
    public SessionPeerAgent agent_access_display;

    /**
     * Injects the Realm object context when this is a proxy subclass; plain instances skip the
     * step.
     */
    public Sessions() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Each accessor only reads or writes its field; for managed objects, Realm's proxy subclass
     * overrides these methods and each link getter returns a linked SessionPeerAgent.
     */
    @Override
    public String realmGet$peertype() {
        return peertype;
    }

    @Override
    public void realmSet$peertype(String peertype) {
        this.peertype = peertype;
    }

    @Override
    public String realmGet$sessionkey() {
        return sessionkey;
    }

    @Override
    public void realmSet$sessionkey(String sessionkey) {
        this.sessionkey = sessionkey;
    }

    @Override
    public Date realmGet$ts_access() {
        return ts_access;
    }

    @Override
    public void realmSet$ts_access(Date ts_access) {
        this.ts_access = ts_access;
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
    public String realmGet$addr_access() {
        return addr_access;
    }

    @Override
    public void realmSet$addr_access(String addr_access) {
        this.addr_access = addr_access;
    }

    @Override
    public SessionPeerAgent realmGet$addr_access_display() {
        return addr_access_display;
    }

    @Override
    public void realmSet$addr_access_display(SessionPeerAgent addr_access_display) {
        this.addr_access_display = addr_access_display;
    }

    @Override
    public String realmGet$agent_access() {
        return agent_access;
    }

    @Override
    public void realmSet$agent_access(String agent_access) {
        this.agent_access = agent_access;
    }

    @Override
    public SessionPeerAgent realmGet$agent_access_display() {
        return agent_access_display;
    }

    @Override
    public void realmSet$agent_access_display(SessionPeerAgent agent_access_display) {
        this.agent_access_display = agent_access_display;
    }
}
