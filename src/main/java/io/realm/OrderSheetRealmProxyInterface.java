/*
 * Declares get/set pairs for an order sheet: an id, creation and update dates, and items as a
 * RealmList of StoryOrderItem.
 */
package io.realm;

import io.android.textory.model.order.StoryOrderItem;

import java.util.Date;

public interface OrderSheetRealmProxyInterface {
    public String realmGet$mId();
    public void realmSet$mId(String value);
    public Date realmGet$mCreateAt();
    public void realmSet$mCreateAt(Date value);
    public Date realmGet$mUpdatedAt();
    public void realmSet$mUpdatedAt(Date value);
    public RealmList<StoryOrderItem> realmGet$items();
    public void realmSet$items(RealmList<StoryOrderItem> value);
}
