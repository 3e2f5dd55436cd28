/*
 * Realm model for a shop record: an id, name and owner, indexed created and updated dates, and
 * nested order, point-use, point-earn and settings objects typed by classes from the shopinfo
 * package.
 */
package io.android.textory.model.order;

import io.android.textory.model.order.shopinfo.ShopInfoEarnPoints;
import io.android.textory.model.order.shopinfo.ShopInfoOrder;
import io.android.textory.model.order.shopinfo.ShopInfoSetting;
import io.android.textory.model.order.shopinfo.ShopInfoUsePoints;
import io.realm.RealmObject;
import io.realm.annotations.Index;

import java.util.Date;

public class ShopInfo extends RealmObject {
    public String mShopId;

    @Index
    public Date mUpdatedAt;
    @Index
    public Date mCreatedAt;

    public String mShopName;
    public String mOwner;

    public ShopInfoOrder mOrder;
    public ShopInfoUsePoints mUsePoints;
    public ShopInfoEarnPoints mEarnPoints;
    public ShopInfoSetting mSettings;
}
