/*
 * Realm model holding an on/off flag plus a title and message string.
 */
package io.android.textory.model.order.shopinfo;

import io.realm.RealmObject;

public class ShopInfoEarnPoints extends RealmObject {

    public boolean mUsing;
    public String mTitle;
    public String mMessage;

    public ShopInfoEarnPoints() {

    }
}
