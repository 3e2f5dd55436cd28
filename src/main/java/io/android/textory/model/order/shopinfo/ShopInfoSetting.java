/*
 * Realm model that stores just one boolean flag, named for points.
 */
package io.android.textory.model.order.shopinfo;

import io.realm.RealmObject;

public class ShopInfoSetting extends RealmObject {

    public boolean mPoints;

    public ShopInfoSetting() {

    }
}
