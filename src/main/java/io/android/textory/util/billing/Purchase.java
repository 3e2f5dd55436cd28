/*
 * Parses the JSON once in the constructor and exposes the results only through getters. The raw
 * JSON and the signature are kept next to the parsed fields, so both stay available after parsing.
 */
package io.android.textory.util.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as Play Billing (v3) reports it in INAPP_PURCHASE_DATA_LIST, with the signature
 * from INAPP_DATA_SIGNATURE_LIST.
 */
public class Purchase {
    private String mItemType;
    private String mOrderId;
    private String mPackageName;
    private String mSku;
    private long mPurchaseTime;
    private int mPurchaseState;
    private String mDeveloperPayload;
    private String mToken;
    private String mOriginalJson;
    private String mSignature;
    private boolean mIsAutoRenewing;

    /**
     * Text that is not a JSON object throws JSONException. A missing key does not fail: optString,
     * optLong, optInt and optBoolean fall back to the empty string, 0 or false.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        // Kept exactly as received, because Play signs these characters; rebuilding the string
        // from o could reorder keys or change spacing.
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mPurchaseState = o.optInt("purchaseState");
        mDeveloperPayload = o.optString("developerPayload");
        // Uses "token" when that key exists, and "purchaseToken" only when it is absent. With
        // neither key, the token is the empty string.
        mToken = o.optString("token", o.optString("purchaseToken"));
        mIsAutoRenewing = o.optBoolean("autoRenewing");
        mSignature = signature;
    }

    public String getItemType() { return mItemType; }
    public String getOrderId() { return mOrderId; }
    public String getPackageName() { return mPackageName; }
    public String getSku() { return mSku; }
    /** The same id as getSku(). */
    public String getProductId() { return mSku; }
    public long getPurchaseTime() { return mPurchaseTime; }
    /** 0 purchased, 1 cancelled, 2 refunded. */
    public int getPurchaseState() { return mPurchaseState; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
    public String getPurchaseToken() { return mToken; }
    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }
    public boolean isAutoRenewing() { return mIsAutoRenewing; }

    @Override
    public String toString() { return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson; }
}
