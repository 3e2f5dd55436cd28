/*
 * Realm record of one user's plan class, balances and usage counters, stamped with the time it was
 * constructed. The constructor sets ts_response to the current time, so each new object starts
 * with that stamp until it is overwritten. Counters are plain ints read through realmGet$
 * accessors, with a few get and set wrappers and a toString that dumps every field.
 */
package io.android.textory.model.account;

import io.realm.RealmObject;
import io.realm.SubscriptionRealmProxyInterface;
import io.realm.annotations.Index;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

public class Subscription extends RealmObject implements SubscriptionRealmProxyInterface {
    public String balance_class;
    /**
     * Balances and usage counts are ints that default to 0, so an unset counter cannot be told
     * apart from a real zero.
     */
    public int balance_contacts, balance_milage, balance_storage, balance_stories;
    public Date ts_account, ts_consume;
    /**
     * ts_response and user_id are indexed, which speeds Realm queries that filter on them.
     */
    @Index
    public Date ts_response;
    public int usage_contacts, usage_storage, usage_stories;
    @Index
    public String user_id;

    /**
     * The context is injected first, then ts_response is set to the construction time through the
     * accessor rather than the field.
     */
    public Subscription() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$ts_response(new Date());
    }

    /**
     * Each accessor only reads or writes its field; Realm's proxy subclass overrides them for
     * managed objects.
     */
    @Override
    public String realmGet$balance_class() {
        return balance_class;
    }

    @Override
    public void realmSet$balance_class(String balance_class) {
        this.balance_class = balance_class;
    }

    @Override
    public int realmGet$balance_contacts() {
        return balance_contacts;
    }

    @Override
    public void realmSet$balance_contacts(int balance_contacts) {
        this.balance_contacts = balance_contacts;
    }

    @Override
    public int realmGet$balance_milage() {
        return balance_milage;
    }

    @Override
    public void realmSet$balance_milage(int balance_milage) {
        this.balance_milage = balance_milage;
    }

    @Override
    public int realmGet$balance_storage() {
        return balance_storage;
    }

    @Override
    public void realmSet$balance_storage(int balance_storage) {
        this.balance_storage = balance_storage;
    }

    @Override
    public int realmGet$balance_stories() {
        return balance_stories;
    }

    @Override
    public void realmSet$balance_stories(int balance_stories) {
        this.balance_stories = balance_stories;
    }

    @Override
    public Date realmGet$ts_account() {
        return ts_account;
    }

    @Override
    public void realmSet$ts_account(Date ts_account) {
        this.ts_account = ts_account;
    }

    @Override
    public Date realmGet$ts_consume() {
        return ts_consume;
    }

    @Override
    public void realmSet$ts_consume(Date ts_consume) {
        this.ts_consume = ts_consume;
    }

    @Override
    public Date realmGet$ts_response() {
        return ts_response;
    }

    @Override
    public void realmSet$ts_response(Date ts_response) {
        this.ts_response = ts_response;
    }

    @Override
    public int realmGet$usage_contacts() {
        return usage_contacts;
    }

    @Override
    public void realmSet$usage_contacts(int usage_contacts) {
        this.usage_contacts = usage_contacts;
    }

    @Override
    public int realmGet$usage_storage() {
        return usage_storage;
    }

    @Override
    public void realmSet$usage_storage(int usage_storage) {
        this.usage_storage = usage_storage;
    }

    @Override
    public int realmGet$usage_stories() {
        return usage_stories;
    }

    @Override
    public void realmSet$usage_stories(int usage_stories) {
        this.usage_stories = usage_stories;
    }

    @Override
    public String realmGet$user_id() {
        return user_id;
    }

    @Override
    public void realmSet$user_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Fields appear as "label : value" pairs, each after the first preceded by an apostrophe, for
     * example "user_id : u1'ts_response : ..."; the text has no closing delimiter and is not meant
     * to be parsed back.
     */
    public String toString() {
        return "user_id : "+realmGet$user_id()+ "'ts_response : "+realmGet$ts_response()+ "'ts_account : "+
        realmGet$ts_account()+ "'balance_class : "+this.realmGet$balance_class()+ "'balance_milage : "+this.realmGet$balance_milage()+
        "'balance_contacts : "+this.realmGet$balance_contacts()+ "'balance_stories : "+this.realmGet$balance_stories()+
        "'balance_storage : "+this.realmGet$balance_storage()+ "'ts_consume : "+this.realmGet$ts_consume()+
        "'usage_contacts : "+this.realmGet$usage_contacts()+ "'usage_stories : "+this.realmGet$usage_stories()+
        "'usage_storage; : "+this.realmGet$usage_storage();
    }

    /**
     * These wrappers read through the accessors; besides the realmSet$ methods, only usage_stories
     * has a public setter.
     */
    public String getUser_id() {
        return realmGet$user_id();
    }

    public int getBalance_contacts() {
        return realmGet$balance_contacts();
    }

    public int getUsage_contacts() {
        return realmGet$usage_contacts();
    }

    public int getBalance_stories() {
        return realmGet$balance_stories();
    }

    public int getUsage_stories() {
        return realmGet$usage_stories();
    }

    public void setUsage_stories(int usage_stories) {
        realmSet$usage_stories(usage_stories);
    }
}
