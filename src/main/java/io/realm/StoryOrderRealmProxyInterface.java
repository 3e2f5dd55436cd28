/*
 * Declares the get and set accessors for a story's order. It holds a total, order and ship dates,
 * an invoice number, a linked orderer contact, a currency, a pay-method code, a list of linked
 * order items and a comment.
 */
package io.realm;

import io.android.textory.model.order.StoryOrderItem;
import io.android.textory.model.story.StoryContact;

/**
 * Field accessors of StoryOrder, one getter and setter per persisted field.
 */
public interface StoryOrderRealmProxyInterface {
    /**
     * mTotal is a long and is stored, not summed from the items' sub-prices by these accessors.
     */
    public long realmGet$mTotal();
    public void realmSet$mTotal(long value);
    /**
     * The order and ship dates are Strings, not Date values like the timestamps on the order
     * items.
     */
    public String realmGet$mOrderDate();
    public void realmSet$mOrderDate(String value);
    public String realmGet$mShipDate();
    public void realmSet$mShipDate(String value);
    public String realmGet$mInvoiceNumber();
    public void realmSet$mInvoiceNumber(String value);
    public StoryContact realmGet$mOrderer();
    public void realmSet$mOrderer(StoryContact value);
    public String realmGet$mCurrency();
    public void realmSet$mCurrency(String value);
    public int realmGet$mPayMethod();
    public void realmSet$mPayMethod(int value);
    /**
     * The items accessors lack the m prefix the other fields use, so they are looked up by the
     * name items.
     */
    public RealmList<StoryOrderItem> realmGet$items();
    public void realmSet$items(RealmList<StoryOrderItem> value);
    public String realmGet$mComment();
    public void realmSet$mComment(String value);
}
