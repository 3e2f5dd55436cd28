/*
 * Realm model with a usage flag and a title and message text.
 */
package io.android.textory.model.order.shopinfo;

import io.realm.RealmObject;

public class ShopInfoOrder extends RealmObject {

    public boolean mUsing;
    public String mTitle;
    public String mMessage;

    public ShopInfoOrder() {

    }
}
