/*
 * Holds a shop order attached to a story as a Realm object that Gson fills from JSON keys such as
 * "total", "orderdate", "orderer" and "items". The orderer is a nested StoryContact and the items
 * are a RealmList of StoryOrderItem, so Realm stores both as linked objects of the order. getItems
 * makes sure the list is non-null by creating one when it is missing, and addItems relies on this
 * to append without a null check. Only some fields have setters; total, ship date, invoice number
 * and comment come from Gson.
 */
package io.android.textory.model.order;

import com.google.gson.annotations.SerializedName;

import io.android.textory.model.story.StoryContact;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.StoryOrderRealmProxyInterface;

/**
 * A shop order kept on its Story (JSON "order"): total, dates, orderer, currency, payment method
 * and the ordered items.
 */
public class StoryOrder extends RealmObject implements StoryOrderRealmProxyInterface {
    /**
     * A whole-number total, to be read together with mCurrency.
     */
    @SerializedName("total")
    private long mTotal;

    /**
     * Order and ship dates stay as the server's text; nothing in this class parses them.
     */
    @SerializedName("orderdate")
    private String mOrderDate;

    @SerializedName("shipdate")
    private String mShipDate;

    @SerializedName("invoicenumber")
    private String mInvoiceNumber;

    @SerializedName("orderer")
    private StoryContact mOrderer;

    @SerializedName("currency")
    private String mCurrency;

    @SerializedName("paymethod")
    private int mPayMethod;

    /**
     * Unlike the other fields, this one has no m prefix, so its Realm accessors are realmGet$items
     * and realmSet$items.
     */
    @SerializedName("items")
    private RealmList<StoryOrderItem> items;

    @SerializedName("comment")
    private String mComment;

    public StoryOrder() {
        // Every new order starts with an empty list, so callers can add items at once. The field
        // can still become null later, and getItems covers that case.
        items = new RealmList<>();
    }

    public long getTotal() {
        return realmGet$mTotal();
    }

    public String getOrderDate() {
        return realmGet$mOrderDate();
    }

    public void setOrderDate(String orderDate) {
        realmSet$mOrderDate(orderDate);
    }

    public String getShipDate() {
        return realmGet$mShipDate();
    }

    public String getInvoiceNumber() {
        return realmGet$mInvoiceNumber();
    }

    public StoryContact getOrderer() {
        return realmGet$mOrderer();
    }

    public void setOrderer(StoryContact orderer) {
        realmSet$mOrderer(orderer);
    }

    public String getCurrency() {
        return realmGet$mCurrency();
    }

    public void setCurrency(String currency) {
        realmSet$mCurrency(currency);
    }

    public int getPayMethod() {
        return realmGet$mPayMethod();
    }

    public void setPayMethod(int payMethod) {
        realmSet$mPayMethod(payMethod);
    }

    public String getComment() {
        return realmGet$mComment();
    }

    public RealmList<StoryOrderItem> getItems() {
        // Puts an empty list in place of a missing one before returning it. The result is never
        // null, and later calls return that same list.
        if (realmGet$items() == null) {
            realmSet$items(new RealmList<StoryOrderItem>());
        }
        return realmGet$items();
    }

    public void addItems(StoryOrderItem item) {
        // Appends to the list that getItems returns, so it works even when the field was null.
        getItems().add(item);
    }

    @Override
    public String toString() {
        // Reads the fields directly and prints the orderer and the item list through their own
        // toString.
        return "mTotal:" + mTotal + "/mOrderDate:" + mOrderDate + "/mShipDate:" + mShipDate
                + "/mOrderer:" + mOrderer + "/mCurrency:" + mCurrency + "/mPayMethod:" + mPayMethod
                + "/items:" + items + "/mComment:" + mComment;
    }

    @Override
    public long realmGet$mTotal() {
        return mTotal;
    }

    @Override
    public void realmSet$mTotal(long value) {
        this.mTotal = value;
    }

    @Override
    public String realmGet$mOrderDate() {
        return mOrderDate;
    }

    @Override
    public void realmSet$mOrderDate(String value) {
        this.mOrderDate = value;
    }

    @Override
    public String realmGet$mShipDate() {
        return mShipDate;
    }

    @Override
    public void realmSet$mShipDate(String value) {
        this.mShipDate = value;
    }

    @Override
    public String realmGet$mInvoiceNumber() {
        return mInvoiceNumber;
    }

    @Override
    public void realmSet$mInvoiceNumber(String value) {
        this.mInvoiceNumber = value;
    }

    @Override
    public StoryContact realmGet$mOrderer() {
        return mOrderer;
    }

    @Override
    public void realmSet$mOrderer(StoryContact value) {
        this.mOrderer = value;
    }

    @Override
    public String realmGet$mCurrency() {
        return mCurrency;
    }

    @Override
    public void realmSet$mCurrency(String value) {
        this.mCurrency = value;
    }

    @Override
    public int realmGet$mPayMethod() {
        return mPayMethod;
    }

    @Override
    public void realmSet$mPayMethod(int value) {
        this.mPayMethod = value;
    }

    @Override
    public RealmList<StoryOrderItem> realmGet$items() {
        return items;
    }

    @Override
    public void realmSet$items(RealmList<StoryOrderItem> value) {
        this.items = value;
    }

    @Override
    public String realmGet$mComment() {
        return mComment;
    }

    @Override
    public void realmSet$mComment(String value) {
        this.mComment = value;
    }
}
