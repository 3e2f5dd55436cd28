/*
 * Declares get and set pairs for thirteen fields: three Dates, two Strings and seven ints.
 */
package io.realm;

import java.util.Date;

public interface SubscriptionRealmProxyInterface {
    public Date realmGet$ts_account();
    public void realmSet$ts_account(Date value);
    public Date realmGet$ts_response();
    public void realmSet$ts_response(Date value);
    public Date realmGet$ts_consume();
    public void realmSet$ts_consume(Date value);
    public String realmGet$user_id();
    public void realmSet$user_id(String value);
    /**
     * The seven int fields, usage_ and balance_ counters alike, are primitive, so none can be
     * null, unlike the Dates and the Strings user_id and balance_class.
     */
    public int realmGet$usage_stories();
    public void realmSet$usage_stories(int value);
    public int realmGet$usage_storage();
    public void realmSet$usage_storage(int value);
    public int realmGet$usage_contacts();
    public void realmSet$usage_contacts(int value);
    public String realmGet$balance_class();
    public void realmSet$balance_class(String value);
    public int realmGet$balance_stories();
    public void realmSet$balance_stories(int value);
    public int realmGet$balance_storage();
    public void realmSet$balance_storage(int value);
    public int realmGet$balance_contacts();
    public void realmSet$balance_contacts(int value);
    public int realmGet$balance_milage();
    public void realmSet$balance_milage(int value);
}
