/*
 * Tracks the user's in-app subscription through the platform billing service and mirrors each
 * purchase as a payment record on the app's server using Volley requests. onCreate binds the
 * billing service. Once it connects, the active subscription and the saved service-level
 * preferences set six static flags, and getProductList loads store descriptions and the SKU
 * details used for prices. After a purchase, sendPurchaseData starts a chain: GET the server
 * record, then either DELETE it and POST a new one, or POST directly on a 404. getAndPutPayment
 * and putPayment update or cancel an existing record, and successful writes stamp a sync time that
 * needToSync compares against a ten-minute window.
 */
package io.android.textory.model.payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import io.android.textory.Application;
import io.android.textory.model.account.UserRoleManager;
import io.android.textory.network.Apis;
import io.android.textory.network.RequestManager;
import io.android.textory.util.billing.BillingUtils;
import io.android.textory.util.billing.Purchase;
import io.android.textory.util.billing.SkuDetails;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentManager {
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static PaymentManager sInstance;
    static String TAG = "PAYMENT_MGR";

    /**
     * Purchase token of the active subscription, set by alreadyPurchaseItems when one is found; it
     * stays empty until then.
     */
    String mToken = "";

    /**
     * Display strings used until getProductList runs. Each is replaced by the store description
     * whose product id matches, so a default remains only if its id is absent from the store
     * result.
     */
    String mBasicOneMonthDescription = "1개월    22,000원/월(VAT 포함)";
    String mBasicOneYearDescription = "1년       220,000원/년(VAT 포함)";

    String mProOneMonthDescription = "1개월    110,000원/월(VAT 포함)";
    String mProOneYearDescription = "1년       1,100,000원/년(VAT 포함)";

    String mCallBackOneMonthDescription = "1개월    4,400원/월(VAT 포함)";
    String mCallBackOneYearDescription = "1년       48,000원/년(VAT 포함)";

    /**
     * Binder proxy to the billing service; null until onServiceConnected and null again after a
     * disconnect. updatePurchaseItems is the only method here that checks it for null before use.
     */
    IInAppBillingService mService;

    /**
     * Runs after bindService in onCreate. A connect refreshes the subscription flags at once, so
     * the getters reflect the store state without a separate call.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            log(Log.DEBUG, "onServiceDisconnected");
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            log(Log.DEBUG, "onServiceConnected");
            mService = IInAppBillingService.Stub.asInterface(service);
            alreadyPurchaseItems();
        }
    };

    /**
     * Static variant for callers holding their own service proxy; it only returns the active
     * subscription and changes none of the flags or the token.
     */
    public static Purchase alreadyPurchaseItems(IInAppBillingService mService) {
        return BillingUtils.findActiveSubscription(mService);
    }

    /**
     * Refreshes the six flags from the active subscription. They are reset and rebuilt only when
     * the store reports an active subscription; with none, the previous values are kept. Which
     * flag is set comes from saved preferences, not from the purchase's product id. For example,
     * service_level "premium" with detail "premium_month" sets ProOneMonth, while any other
     * detail, such as "premium_year", sets ProOneYear.
     */
    public void alreadyPurchaseItems() {
        Purchase activeSubscription = BillingUtils.findActiveSubscription(mService);

        if (activeSubscription != null) {
            bIsBasicOneMonthSubscription = false;
            bIsBasicOneYearSubscription = false;
            bIsProOneMonthSubscription = false;
            bIsProOneYearSubscription = false;
            bIsCallBackOneMonthSubscription = false;
            bIsCallBackOneYearSubscription = false;

            // Both values are lowercased and compared with lowercased constants, so a stored
            // "PRO_MONTH" matches the same as "pro_month".
            String service_level = PreferenceHelper.getStringPref("service_level", "basic").toLowerCase();
            String service_level_detail = PreferenceHelper.getStringPref("service_level_detail", "basic").toLowerCase();
            // "basic" leaves every flag false, and an unrecognised level also leaves them all
            // false because no branch matches.
            if (service_level.equals("basic")) {
            } else if (service_level.equals("pro")) {
                // Level "pro" sets the Basic* flags and "premium" the Pro* flags. This matches
                // PaymentGetListener, which saves "pro" for product code T00001, the code
                // postPayment sends for the basic products.
                if (service_level_detail.equals("pro_MONTH".toLowerCase())) {
                    bIsBasicOneMonthSubscription = true;
                } else {
                    bIsBasicOneYearSubscription = true;
                }
            } else if (service_level.equals("premium")) {
                if (service_level_detail.equals("premium_MONTH".toLowerCase())) {
                    bIsProOneMonthSubscription = true;
                } else {
                    bIsProOneYearSubscription = true;
                }
            } else if (service_level.equals("callback")) {
                if (service_level_detail.equals("callback_MONTH".toLowerCase())) {
                    bIsCallBackOneMonthSubscription = true;
                } else {
                    bIsCallBackOneYearSubscription = true;
                }
            }
            // Only overwritten when a subscription exists, so the last found token survives later
            // calls that find none.
            mToken = activeSubscription.getPurchaseToken();
        }

        if (activeSubscription != null &&
                !bIsBasicOneMonthSubscription &&
                !bIsBasicOneYearSubscription &&
                !bIsProOneMonthSubscription &&
                !bIsProOneYearSubscription &&
                !bIsCallBackOneMonthSubscription) {
        }
    }

    /**
     * The flags are static, so every instance and the static putPayment see the same values.
     * putPayment reads them to choose a month or year expiry when it has no Purchase.
     */
    static boolean bIsBasicOneMonthSubscription = false;
    public boolean isBasicOneMonthSubscription() {
        return bIsBasicOneMonthSubscription;
    }

    static boolean bIsBasicOneYearSubscription = false;
    public boolean isBasicOneYearSubscription() {
        return bIsBasicOneYearSubscription;
    }

    static boolean bIsProOneMonthSubscription = false;
    public boolean isProOneMonthSubscription() {
        return bIsProOneMonthSubscription;
    }

    static boolean bIsProOneYearSubscription = false;
    public boolean isProOneYearSubscription() {
        return bIsProOneYearSubscription;
    }

    static boolean bIsCallBackOneMonthSubscription = false;
    public boolean isCallBackOneMonthSubscription() {
        return bIsCallBackOneMonthSubscription;
    }

    static boolean bIsCallBackOneYearSubscription = false;
    public boolean isCallBackOneYearSubscription() {
        return bIsCallBackOneYearSubscription;
    }

    /**
     * Refreshes only while the billing service is bound; before the connection or after a
     * disconnect nothing changes.
     */
    public void updatePurchaseItems() {
        if (mService != null) {
            alreadyPurchaseItems();
        }
    }

    /**
     * Binds to the store's billing service by explicit package. The connection arrives
     * asynchronously in mServiceConn, so billing calls made right after this returns still see a
     * null mService.
     */
    public void onCreate(Activity activity) {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");

        activity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Clears the in-memory sync time and cancels any pending getPayment request before unbinding.
     * Pair this with an earlier onCreate on the same activity, because unbindService throws
     * IllegalArgumentException for a connection that was never bound.
     */
    public void onDestroy(Activity activity) {
        truncate();

        if (mServiceConn != null) {
            activity.unbindService(mServiceConn);
        }
    }

    public String getBasicOneMonthDescription() {
        return mBasicOneMonthDescription;
    }

    public String getBasicOneYearDescription() {
        return mBasicOneYearDescription;
    }

    public String getProOneMonthDescription() {
        return mProOneMonthDescription;
    }

    public String getProOneYearDescription() {
        return mProOneYearDescription;
    }

    public String getCallBackOneMonthDescription() {
        return mCallBackOneMonthDescription;
    }

    public String getCallBackOneYearDescription() {
        return mCallBackOneYearDescription;
    }

    /**
     * Pulls store descriptions keyed by product id and overwrites the matching display string;
     * keys matching none of the six ids are only logged. The key
     * textory_pro_annual_subscription_002 feeds the BasicOneYear text. It then replaces the static
     * skuMap with fresh product details, which postPayment uses for currency and amount.
     */
    public void getProductList() {
        HashMap<String, String> descriptions = BillingUtils.getProductDescriptions(mService);
        // A null or empty result leaves the default strings unchanged, but skuMap is still
        // reloaded below.
        if (descriptions != null && descriptions.size() > 0) {
            Iterator iter = descriptions.keySet().iterator();

            while (iter.hasNext()) {
                String key = (String) iter.next();
                log(Log.DEBUG, "getProductList:key:" + key);
                if (key != null) {
                    if (key.equals("test_basic_one_month")) {
                        mBasicOneMonthDescription = descriptions.get(key);
                    }
                }
                if (key != null) {
                    if (key.equals("textory_pro_annual_subscription_002")) {
                        mBasicOneYearDescription = descriptions.get(key);
                    }
                }

                if (key != null) {
                    if (key.equals("test_pro_one_month")) {
                        mProOneMonthDescription = descriptions.get(key);
                    }
                }
                if (key != null) {
                    if (key.equals("test_pro_one_year")) {
                        mProOneYearDescription = descriptions.get(key);
                    }
                }

                if (key != null) {
                    if (key.equals("test_callback_one_month")) {
                        mCallBackOneMonthDescription = descriptions.get(key);
                    }
                }
                if (key != null) {
                    if (key.equals("test_callback_one_year")) {
                        mCallBackOneYearDescription = descriptions.get(key);
                    }
                }
            }
        }
        // Replaces the map wholesale with whatever BillingUtils returns instead of merging into
        // it.
        skuMap = BillingUtils.getProductDetails(mService);
    }

    /**
     * Shared product details keyed by product id. It starts empty, so postPayment sends no
     * currency or amount until getProductList has run, unless the caller passes its own non-empty
     * map.
     */
    static HashMap<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();

    /**
     * Asks the billing service (API version 3, type "subs") for a purchase intent and launches it.
     * The result reaches the activity's onActivityResult with request code 1001. If mService is
     * still null or the call fails, the exception is printed and nothing is launched.
     */
    public void buyItem(String sku, Activity activity) {
        log(Log.DEBUG, "buyItem:" + sku);

        Bundle buyIntentBundle;
        PendingIntent pendingIntent;

        try {
            buyIntentBundle = mService.getBuyIntent(3, Application.getContext().getPackageName(),
                    sku, "subs", "textory_buy_subs_test");
            // With no BUY_INTENT in the bundle, no UI is shown and the method returns without any
            // signal to the caller.
            pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

            if (pendingIntent != null) {
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                        1001, new Intent(), Integer.valueOf(0),
                        Integer.valueOf(0), Integer.valueOf(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like buyItem but uses the API version 5 replace call to switch one old subscription
     * for newSku. The result returns with request code 1002, so onActivityResult can tell a switch
     * from a new purchase.
     */
    public void replaceItem(String oldSku, String newSku, Activity activity) {
        log(Log.DEBUG, "replaceItem:" + oldSku + " -> " + newSku);

        Bundle buyIntentBundle;
        PendingIntent pendingIntent;
        ArrayList<String> oldSkus = new ArrayList<>();
        oldSkus.add(oldSku);

        try {
            buyIntentBundle = mService.getBuyIntentToReplaceSkus(5, Application.getContext().getPackageName(),
                    oldSkus, newSku, "subs", "textory_buy_subs_test");
            pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

            if (pendingIntent != null) {
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                        1002, new Intent(), Integer.valueOf(0),
                        Integer.valueOf(0), Integer.valueOf(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the server sync for purchaseData, the store's purchase JSON, on a background task.
     * All four known levels run the same getAndPostPayment; any other saved level sends nothing.
     */
    public void sendPurchaseData(final String purchaseData) {
        String service_level = PreferenceHelper.getStringPref("service_level", "basic").toLowerCase();
        if (service_level.equals("basic")) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    getAndPostPayment(purchaseData);
                    return null;
                }
            }.execute();
        } else if (service_level.equals("pro")) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    getAndPostPayment(purchaseData);
                    return null;
                }
            }.execute();
        } else if (service_level.equals("premium")) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    getAndPostPayment(purchaseData);
                    return null;
                }
            }.execute();
        } else if (service_level.equals("callback")) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    getAndPostPayment(purchaseData);
                    return null;
                }
            }.execute();
        }
    }

    /**
     * First step of registering a purchase: GETs the current server payment record with an empty
     * JSON body. The listeners carry the purchase JSON forward. Success leads to
     * deleteAndPostPayment with the returned payment_id, a 404 leads straight to postPayment, and
     * any other error ends the chain.
     */
    public void getAndPostPayment(String jsonStringOfPurchasedObjct) {
        String url = Apis.paymentUri()
                .toString();

        JSONObject jsonObject = new JSONObject();

        Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                jsonObject,
                new PaymentManager.GetAndPostPaymentListener(jsonStringOfPurchasedObjct),
                new PaymentManager.GetAndPostPaymentErrorListener(jsonStringOfPurchasedObjct)
        ) {
            @Override
            public Map getHeaders() {
                // Headers come from Apis; every request in this class uses the same ones.
                return Apis.i18nCookieHeaders();
            }
        };

        // 20-second timeout, zero retries and backoff multiplier 1, so a timed-out request fails
        // once to the error listener and is not resent.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1f));
        // Volley only queues the request here; the method returns before any response, so the END
        // log does not mean the request finished.
        RequestManager.getInstance(Application.getContext()).addToRequestQueue(request);
        log(Log.DEBUG, "getAndPostPayment:END");
    }

    /**
     * Handles a successful GET: a record exists, so it is deleted by id and the purchase is then
     * posted afresh.
     */
    private static class GetAndPostPaymentListener implements Response.Listener<JSONObject> {
        String jsonStringOfPurchasedObjct;

        public GetAndPostPaymentListener (String jsonStringOfPurchasedObjct) {
            this.jsonStringOfPurchasedObjct = jsonStringOfPurchasedObjct;
        }

        @Override
        public void onResponse(JSONObject response) {

            log(Log.DEBUG, "Response:" + response.toString());
            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(response.toString());
                // getString throws JSONException when payment_id is absent; that is caught below
                // and ends the chain without posting.
                final String payment_id = jsonObject.getString("payment_id");

                if (payment_id != null) {
                    // The DELETE is enqueued from a background task with skuMap passed as null, so
                    // postPayment falls back to the static map.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {

                            deleteAndPostPayment(jsonStringOfPurchasedObjct, payment_id, null);
                            return null;
                        }
                    }.execute();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Only a 404, meaning no record on the server, continues the chain with a direct POST. Other
     * status codes, and errors without a network response such as timeouts, are only logged.
     */
    private static class GetAndPostPaymentErrorListener implements Response.ErrorListener {
        String jsonStringOfPurchasedObjct;

        public GetAndPostPaymentErrorListener (String jsonStringOfPurchasedObjct) {
            this.jsonStringOfPurchasedObjct = jsonStringOfPurchasedObjct;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            log(Log.DEBUG, "Error.Response:" + error.toString());
            if (error.networkResponse != null) {
                switch (error.networkResponse.statusCode) {
                    case 404:
                        // 서버에 결제 정보가 없으므로 바로 새로 등록한다.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... voids) {
                                postPayment(jsonStringOfPurchasedObjct);

                                return null;
                            }
                        }.execute();
                        break;
                }
            }
        }
    };

    /**
     * Wraps the raw purchase JSON as a "subs" Purchase with an empty signature. A parse failure is
     * printed and nothing is posted.
     */
    public static void postPayment(String jsonStringOfPurchasedObjct) {
        try {
            Purchase purchase = new Purchase("subs", jsonStringOfPurchasedObjct, "");
            postPayment(purchase, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On a successful POST, stores the returned payment_id under payment_last_payment_id, asks
     * UserRoleManager to refresh the role and stamps the sync time. The role refresh and the sync
     * stamp still run if payment_id is missing from the response.
     */
    private static class PostPaymentListener implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject response) {
            log(Log.DEBUG, "서버에 정상적으로 POST 성공. Response:" + response.toString());

            // Payment Record 저장시에 가져오는 payment_id를 로컬에 저장해놓자.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response.toString());
                PreferenceHelper.setStringPref("payment_last_payment_id", jsonObject.getString("payment_id"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            UserRoleManager.getInstance().updateUserRole();

            setSyncTime(new Date());
        }
    };

    /**
     * A 409 means the server already holds this purchase, so it counts as synced and stamps the
     * time. A 400 or any other failure only logs and leaves the sync time unchanged.
     */
    private static class PostPaymentErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            log(Log.DEBUG, "서버에 POST 실패. Error.Response:" + error.toString());
            if (error.networkResponse != null) {
                switch (error.networkResponse.statusCode) {
                    case 400:
                        log(Log.DEBUG, "POST 실패 : 400 에러: currency 와 amount 값이 없는 것으로 추정됨 ");
                        break;
                    case 409:
                        log(Log.DEBUG, "이미 동일한 구매 아이템이 서버에 존재한다. 중복 등록요청한 것이므로 추가로 서버에 등록요청은 더이상 필요 없다.");
                        setSyncTime(new Date());
                        break;
                }
            }
        }
    }

    /**
     * String overload: parses the purchase JSON into a "subs" Purchase and delegates. A parse
     * failure skips the delete and the post entirely.
     */
    public static void deleteAndPostPayment(String jsonStringOfPurchasedObjct, String payment_id, HashMap<String, SkuDetails> skuMap) {
        try {
            deleteAndPostPayment(new Purchase("subs", jsonStringOfPurchasedObjct, ""), payment_id, skuMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * After the old record is deleted, posts the purchase. The response may be null, because the
     * DELETE request turns an empty body into a null result.
     */
    private static class DeleteAndPostPaymentListener implements Response.Listener<JSONObject> {

        public DeleteAndPostPaymentListener(Purchase purchase, HashMap<String, SkuDetails> skuMap) {
            this.purchase = purchase;
            this.skuMap = skuMap;
        }

        HashMap<String, SkuDetails> skuMap;
        Purchase purchase;

        @Override
        public void onResponse(JSONObject response) {
            if (response != null)
                log(Log.DEBUG, "Response:" + response.toString());


            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    postPayment(purchase, skuMap);
                    return null;
                }
            }.execute();
        }
    }

    /**
     * A 404 on DELETE means the record is already gone, so the purchase is posted as if the delete
     * had succeeded. Any other failure stops before the POST.
     */
    private static class DeleteAndPostPaymentErrorListener implements Response.ErrorListener {
        public DeleteAndPostPaymentErrorListener(Purchase purchase, HashMap<String, SkuDetails> skuMap) {
            this.purchase = purchase;
            this.map = skuMap;
        }

        HashMap<String, SkuDetails> map;
        Purchase purchase;

        @Override
        public void onErrorResponse(VolleyError error) {
            log(Log.DEBUG, "Error.Response:" + error.toString());
            if (error.networkResponse != null) {
                switch (error.networkResponse.statusCode) {
                    case 404:
                        // 해당 payment를 삭제하려고 했으나 이미 요청전에 payment가 삭제되어 서버에 없다.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... voids) {
                                postPayment(purchase, map);
                                return null;
                            }
                        }.execute();
                        break;
                }
            }
        }
    };

    /**
     * Builds the POST body for one purchase and sends it. A null or empty order id becomes "".
     * product_code and period_type are set only for the six known product ids, and any other id
     * sends neither. A JSONException while building is printed, and the request is still sent with
     * whatever fields were put so far.
     */
    public static void postPayment(Purchase sItem, HashMap<String, SkuDetails> skuMap) {
        log(Log.DEBUG, "postPayment:START");

        if (sItem == null) {
            return;
        }

        String url = Apis.paymentUri()
                .toString();
        JSONObject jsonObject = new JSONObject();
        try {
            // Both branches put the same token; only the order_id value differs.
            if ((sItem.getOrderId() == null) || (sItem.getOrderId().equals(""))) {
                jsonObject.put("order_id", "");
                jsonObject.put("purchase_token", sItem.getPurchaseToken());
            } else {
                jsonObject.put("order_id", sItem.getOrderId());
                jsonObject.put("purchase_token", sItem.getPurchaseToken());
            }

            if ((sItem.getProductId() != null) && (!sItem.getProductId().equals(""))) {
                // Mapping: test_basic_one_month and textory_pro_annual_subscription_002 give
                // T00001, the two test_pro ids give T00002 and the two test_callback ids give
                // T00003. Each also carries its month or year period.
                if (sItem.getProductId().equals("test_basic_one_month")) {
                    jsonObject.put("product_code", "T00001".toUpperCase());
                    jsonObject.put("period_type", "month");
                } else if (sItem.getProductId().equals("textory_pro_annual_subscription_002")) {
                    jsonObject.put("product_code", "T00001".toUpperCase());
                    jsonObject.put("period_type", "year");
                } else if (sItem.getProductId().equals("test_pro_one_month")) {
                    jsonObject.put("product_code", "T00002".toUpperCase());
                    jsonObject.put("period_type", "month");
                } else if (sItem.getProductId().equals("test_pro_one_year")) {
                    jsonObject.put("product_code", "T00002".toUpperCase());
                    jsonObject.put("period_type", "year");
                } else if (sItem.getProductId().equals("test_callback_one_month")) {
                    jsonObject.put("product_code", "T00003".toUpperCase());
                    jsonObject.put("period_type", "month");
                } else if (sItem.getProductId().equals("test_callback_one_year")) {
                    jsonObject.put("product_code", "T00003".toUpperCase());
                    jsonObject.put("period_type", "year");
                }
            }

            jsonObject.put("payment_type", "card");

            // the given map is preferred; the loaded product details are the fallback
            SkuDetails skuDetails = (skuMap != null && skuMap.size() != 0)
                    ? skuMap.get(sItem.getProductId())
                    : PaymentManager.skuMap.get(sItem.getProductId());

            // If the chosen map has no details for this product id, currency and amount are both
            // left out of the body.
            if (skuDetails != null) {
                if (skuDetails.getCurrency() != null) {
                    jsonObject.put("currency", skuDetails.getCurrency());
                }

                if (skuDetails.getPrice() != null) {
                    // Keeps only digits and dots from the formatted price: "₩22,000" becomes
                    // "22000" and "$1,234.50" becomes "1234.50". A price with no digits yields an
                    // empty string, which is still sent.
                    String amount = "";
                    for (int i = 0; i < skuDetails.getPrice().length(); i++) {
                        if ('0' <= skuDetails.getPrice().charAt(i) && skuDetails.getPrice().charAt(i) <= '9' || skuDetails.getPrice().charAt(i) == '.') {
                            amount += skuDetails.getPrice().charAt(i);
                        }
                    }

                    jsonObject.put("amount", amount);
                }
            }

            // client_type "app" marks the record as made in the app; PaymentGetListener and
            // GetAndPutPaymentListener test for this value.
            jsonObject.put("auto_renewing", sItem.isAutoRenewing());
            jsonObject.put("client_type", "app");
            jsonObject.put("google_product", sItem.getProductId());

            try {
                // expired is the purchase time plus one month or one year, chosen by product id. A
                // zero purchase time omits the field, and an unknown id sends an empty string. An
                // exception here, such as from a null product id, is printed and only this field
                // is skipped.
                long purchaseTime = sItem.getPurchaseTime();
                if (purchaseTime != 0) {
                    String expired = "";
                    if (sItem.getProductId().equals("test_basic_one_month")) {
                        expired = TimeUtil.nextMonthString(purchaseTime);
                    } else if (sItem.getProductId().equals("textory_pro_annual_subscription_002")) {
                        expired = TimeUtil.nextYearString(purchaseTime);
                    } else if (sItem.getProductId().equals("test_pro_one_month")) {
                        expired = TimeUtil.nextMonthString(purchaseTime);
                    } else if (sItem.getProductId().equals("test_pro_one_year")) {
                        expired = TimeUtil.nextYearString(purchaseTime);
                    } else if (sItem.getProductId().equals("test_callback_one_month")) {
                        expired = TimeUtil.nextMonthString(purchaseTime);
                    } else if (sItem.getProductId().equals("test_callback_one_year")) {
                        expired = TimeUtil.nextYearString(purchaseTime);
                    }
                    jsonObject.put("expired", expired);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        log(Log.DEBUG, "DEBUG:jsonObject:" + jsonObject.toString());
        Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonObject,
                new PaymentManager.PostPaymentListener(),
                new PaymentManager.PostPaymentErrorListener()
        ) {
            @Override
            public Map getHeaders() {
                return Apis.i18nCookieHeaders();
            }
        };

        // Same single-attempt 20-second policy as the other requests.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1f));
        RequestManager.getInstance(Application.getContext()).addToRequestQueue(request);
        log(Log.DEBUG, "postPayment:END");
    }

    /**
     * Like getAndPostPayment, but the follow-up is a PUT that updates the existing record (status
     * 0) or cancels or refunds it (1 or 2, per the listener's logs). sItem may be null, as
     * PaymentGetListener passes it. In that case putPayment takes the expiry from the saved
     * purchase time and the static flags.
     */
    public void getAndPutPayment(int status, Purchase sItem) {
        String url = Apis.paymentUri()
                .toString();

        JSONObject jsonObject = new JSONObject();

        Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                jsonObject,
                new PaymentManager.GetAndPutPaymentListener(status, sItem),
                new PaymentManager.GetAndPutPaymentErrorListener()
        ) {
            @Override
            public Map getHeaders() {
                return Apis.i18nCookieHeaders();
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1f));
        RequestManager.getInstance(Application.getContext()).addToRequestQueue(request);
        log(Log.DEBUG, "getAndPutPayment:END");
    }

    /**
     * Continues to putPayment only when the record has a payment_id and was created by the app
     * (client_type "app"); records from other clients are left alone. A missing payment_id or
     * client_type throws, is printed, and ends the chain.
     */
    private static class GetAndPutPaymentListener implements Response.Listener<JSONObject> {
        public GetAndPutPaymentListener(int status, Purchase purchased) {
            this.purchase = purchased;
            this.status = status;
        }

        Purchase purchase;
        int status;

        @Override
        public void onResponse(JSONObject response) {
            log(Log.DEBUG, "Response:" + response.toString());

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response.toString());
                final String payment_id = jsonObject.getString("payment_id");
                final String client_type = jsonObject.getString("client_type");
                if (payment_id != null) {
                    if ((client_type != null) && (client_type.equals("app"))) {
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... voids) {
                                // The switch only logs. putPayment receives the status unchanged,
                                // including values other than 0, 1 and 2.
                                switch (status) {
                                    case 0:
                                        log(Log.DEBUG, "기 결제정보 단순 업데이트 요청:");
                                        break;
                                    case 1:
                                    case 2:
                                        log(Log.DEBUG, "사용자는 이미 구글 구독을 해지하였음. 구독 기간 만료로 인하여 DJango 서버에 해지(Payment 취소) 요청을 한다.");
                                        break;
                                }

                                putPayment(payment_id, status, purchase);

                                return null;
                            }
                        }.execute();
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    };

    /**
     * A 404 means no record exists, so there is nothing to update. Every error ends here without a
     * retry.
     */
    private static class GetAndPutPaymentErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            log(Log.DEBUG, "Error.Response:" + error.toString());
            if (error.networkResponse != null) {
                switch (error.networkResponse.statusCode) {
                    case 404:
                        log(Log.DEBUG, "서버에 등록되어있는 결제 정보가 없다. 이미 결제정보는 삭제되어 있으므로 PUT 요청할 필요가 없다.");

                        break;
                }
            }
        }
    };

    /**
     * Double-checked creation: the unsynchronised path returns an existing instance, and the check
     * inside the lock keeps two threads from each creating one.
     */
    public static PaymentManager getInstance() {
        if (sInstance != null)
            return sInstance;

        synchronized (PaymentManager.class) {
            if (sInstance == null) {
                sInstance = new PaymentManager();
            }
        }

        return sInstance;
    }

    /**
     * In-memory copy of the last sync time; the preference payment_last_sync_time is the lasting
     * copy that getSyncTime reads back.
     */
    private static Date sLastSyncedAt;

    /**
     * Updates both copies; time must not be null because getTime is called on it.
     */
    public static void setSyncTime(Date time) {
        sLastSyncedAt = time;
        PreferenceHelper.setLongPref("payment_last_sync_time", time.getTime());
    }

    /**
     * Returns null only when no time has ever been stored. That first call also writes a baseline
     * (the in-memory time if set, otherwise now), so the next call returns the baseline instead of
     * null. Otherwise the stored preference overwrites the in-memory value on every call.
     */
    public static Date getSyncTime() {
        if (-1 == PreferenceHelper.getLongPref("payment_last_sync_time", -1)) {
            // baseTime 저장
            PreferenceHelper.setLongPref("payment_last_sync_time", (sLastSyncedAt == null ? new Date() : sLastSyncedAt).getTime());
            return null;
        } else {
            sLastSyncedAt = new Date(PreferenceHelper.getLongPref("payment_last_sync_time", -1));
        }

        return sLastSyncedAt;
    }

    public static void truncate() {
        sLastSyncedAt = null;

        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    /**
     * True when no sync time was stored yet or the last one is at least ten minutes old. Example:
     * a sync 9 minutes ago gives 540,000 ms, below 600,000, so the result is false; at 10 minutes
     * it becomes true. The first-ever call also writes a baseline, so later calls count from that
     * moment.
     */
    public static boolean needToSync() {
        if (getSyncTime() == null) {
            return true;
        }

        // getSyncTime is called a second time here and reloads the value from the preference,
        // which is already set by this point.
        long timeElapsed = (new Date()).getTime() - getSyncTime().getTime();

        log(Log.DEBUG, "needToSync:gap:" + timeElapsed);

        return timeElapsed >= 10 * 60 * 1000;
    }

    /**
     * Holds only the request made by getPayment, so truncate can cancel that one. Requests built
     * elsewhere are local variables and cannot be cancelled here.
     */
    static JsonObjectRequest request = null;

    /**
     * Sends a plain GET for the server payment record with caller-supplied listeners, such as
     * PaymentGetListener and PaymentGetErrorListener. Each call overwrites the stored request, so
     * truncate can cancel only the latest one.
     */
    public void getPayment(Response.Listener<JSONObject> responseListener,
                           Response.ErrorListener errorListener) {
        String url = Apis.paymentUri()
                .toString();

        JSONObject jsonObject = new JSONObject();

        request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                jsonObject,
                responseListener,
                errorListener
        ) {
            @Override
            public Map getHeaders() {
                return Apis.i18nCookieHeaders();
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1f));
        RequestManager.getInstance(Application.getContext()).addToRequestQueue(request);
        log(Log.DEBUG, "getPayment:END");
    }

    /**
     * Decides what to do with the server record. If both product and google_product are empty, the
     * data is unexpected and only logged. A non-app client_type refreshes the role and maps
     * product_code to the saved service_level. An app client_type starts a cancel through
     * getAndPutPayment(1, null) and clears the saved role object. Any missing field throws and is
     * caught below, skipping all of this.
     */
    public static class PaymentGetListener implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject response) {
            if (response != null)
                log(Log.DEBUG, "[2]response:" + response.toString());

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response.toString());
                final String payment_id = jsonObject.getString("payment_id");

                log(Log.DEBUG, "[2]서버에서 받은 기 결제 payment_id는 " + payment_id + " 이다.");
                if (payment_id != null) {
                    log(Log.DEBUG, "[2]웹 결제자인지 체크한다.");

                    String client_type = jsonObject.getString("client_type");
                    String product = jsonObject.getString("product");
                    String googleProduct = jsonObject.getString("google_product");
                    String productCode = jsonObject.getString("product_code");

                    if ((product == null || product.equals("")) && (googleProduct == null || googleProduct.equals(""))) {
                        log(Log.DEBUG, "[2]미결제 기본 사용자로 추정됨. 이 상황은 서버 데이타가 이상한 경우이므로 서버 데이타 확인이 필요하다. GET으로 넘어와서는 안되는 경우이다.");
                    } else if (client_type != null && !client_type.toLowerCase().equals("app")) {
                        log(Log.DEBUG, "[2]웹 또는 kcp에서 구매한 경우이므로 앱에서는 해줄게 없다. 등급 정보만 업데이트 한다.");

                        UserRoleManager.getInstance().updateUserRole();
                        // Case-insensitive mapping: T00001 gives "pro", T00002 "premium", T00003
                        // "callback", and any other code "basic". alreadyPurchaseItems later reads
                        // this value to choose the flags.
                        if (productCode != null)
                            PreferenceHelper.setStringPref("service_level", (productCode.toUpperCase().equals("T00001".toUpperCase()) ? "pro".toLowerCase() : productCode.toUpperCase().equals("T00002".toUpperCase()) ? "premium".toLowerCase() : productCode.toUpperCase().equals("T00003".toUpperCase()) ? "callback".toLowerCase() : "basic".toLowerCase()));
                    } else if (client_type != null && client_type.toLowerCase().equals("app")) {
                        log(Log.DEBUG, "[2]기존 구매했던 구독 상품의 유효기간이 끝났다. 서버에 구독상품 정보가 남아있는지 GET으로 가져와서 체크한 후 있다면, DELETE 를 요청해야 한다.");
                        // No Purchase is passed, so the PUT's expiry comes from the saved purchase
                        // time and the static flags.
                        PaymentManager.getInstance().getAndPutPayment(1, null);

                        log(Log.DEBUG, "[2]로컬에 저장해뒀던 롤정보를 초기화한다.");
                        PreferenceHelper.saveObject("key_user_role_object", "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * A 404 means neither the store nor the server holds a payment; the case is only logged.
     */
    public static class PaymentGetErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            log(Log.DEBUG, "Error.Response:" + error.toString());
            if (error.networkResponse != null) {
                switch (error.networkResponse.statusCode) {
                    case 404:
                        log(Log.DEBUG, "[2]서버에 아무런 결제정보가 저장되어 있지 않다. 구글 결제 정보도 없고 우리 서버 결제 정보도 없다.");
                        break;
                }
            }
        }
    };

    /**
     * ERROR ranks above VERBOSE, so the test reduces to priority >= Log.ERROR. The DEBUG calls in
     * this class therefore print nothing, while ERROR and ASSERT would.
     */
    static void log(int priority, String msg) {
        // only error level and above is printed
        if (priority >= Log.VERBOSE && priority >= Log.ERROR) {
            Log.println(priority, TAG, msg);
        }
    }

    /**
     * Deletes the server record at paymentUri/payment_id, then the listener posts the purchase; a
     * 404 also proceeds to the post. skuMap travels with both listeners to postPayment, where a
     * null or empty map falls back to the static one.
     */
    public static void deleteAndPostPayment(Purchase purchased, String payment_id, HashMap<String, SkuDetails> skuMap) {
        String url = Apis.paymentUri()
                .appendPath(payment_id)
                .toString();

        log(Log.DEBUG, "deleteAndPostPayment:url:" + url);

        JSONObject jsonObject = new JSONObject();

        Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.DELETE,
                url,
                jsonObject,
                new PaymentManager.DeleteAndPostPaymentListener(purchased, skuMap),
                new PaymentManager.DeleteAndPostPaymentErrorListener(purchased, skuMap)
        ) {
            @Override
            public Map getHeaders() {
                return Apis.i18nCookieHeaders();
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString =
                            new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));

                    if (jsonString.length() == 0) {
                        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
                    }

                    return Response.success(new JSONObject(jsonString),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
                }
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1f));
        RequestManager.getInstance(Application.getContext()).addToRequestQueue(request);
        log(Log.DEBUG, "deleteAndPostPayment:END");
    }

    /**
     * Updates or cancels the record at paymentUri/payment_id with a body of payment_id, status and
     * expired. The purchase time comes from the service_level_purchase_time preference unless a
     * Purchase is given, in which case the purchase's own time is used. expired stays empty when
     * no purchase time is known or no product or flag matches.
     */
    public static void putPayment(final String payment_id, final int status, final Purchase purchase) {
        switch (status) {
            case 0:
                log(Log.DEBUG, "putPayment:변경:" + status);
                break;
            case 1:
            case 2:
                log(Log.DEBUG, "putPayment:취소 or 환불:" + status);
                break;
        }

        String url = Apis.paymentUri()
                .appendPath(payment_id)
                .toString();

        log(Log.DEBUG, "putPayment:url:" + url);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("payment_id", payment_id);
            jsonObject.put("status", status);
            String expired_temp = "";

            try {
                long purchaseTime = PreferenceHelper.getLongPref("service_level_purchase_time", 0);

                log(Log.DEBUG, "before purchaseTime:" + purchaseTime);

                if (purchase != null) {
                    purchaseTime = purchase.getPurchaseTime();
                    log(Log.DEBUG, "after purchaseTime:" + purchaseTime);
                }

                // With a Purchase, its product id picks month or year. Without one, the first true
                // static flag decides, checked in the order basic, pro, callback, month before
                // year. If no flag is set, expired stays empty.
                if (purchaseTime != 0) {
                    if (purchase != null) {
                        if ((purchase.getProductId() != null) && (!purchase.getProductId().equals(""))) {
                            if (purchase.getProductId().equals("test_basic_one_month")) {
                                expired_temp = TimeUtil.nextMonthString(purchaseTime);
                            } else if (purchase.getProductId().equals("textory_pro_annual_subscription_002")) {
                                expired_temp = TimeUtil.nextYearString(purchaseTime);
                            } else if (purchase.getProductId().equals("test_pro_one_month")) {
                                expired_temp = TimeUtil.nextMonthString(purchaseTime);
                            } else if (purchase.getProductId().equals("test_pro_one_year")) {
                                expired_temp = TimeUtil.nextYearString(purchaseTime);
                            } else if (purchase.getProductId().equals("test_callback_one_month")) {
                                expired_temp = TimeUtil.nextMonthString(purchaseTime);
                            } else if (purchase.getProductId().equals("test_callback_one_year")) {
                                expired_temp = TimeUtil.nextYearString(purchaseTime);
                            }
                        }
                    } else {
                        if (bIsBasicOneMonthSubscription) {
                            expired_temp = TimeUtil.nextMonthString(purchaseTime);
                        } else if (bIsBasicOneYearSubscription) {
                            expired_temp = TimeUtil.nextYearString(purchaseTime);
                        } else if (bIsProOneMonthSubscription) {
                            expired_temp = TimeUtil.nextMonthString(purchaseTime);
                        } else if (bIsProOneYearSubscription) {
                            expired_temp = TimeUtil.nextYearString(purchaseTime);
                        } else if (bIsCallBackOneMonthSubscription) {
                            expired_temp = TimeUtil.nextMonthString(purchaseTime);
                        } else if (bIsCallBackOneYearSubscription) {
                            expired_temp = TimeUtil.nextYearString(purchaseTime);
                        }
                    }
                    log(Log.DEBUG, "after expired:" + expired_temp);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // expired is always put here, even when empty, unlike postPayment, which omits it for
            // a zero purchase time.
            jsonObject.put("expired", expired_temp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.PUT,
                url,
                jsonObject,
                new PaymentManager.PutPaymentListener(status),
                new PaymentManager.PutPaymentErrorListener()
        ) {
            @Override
            public Map getHeaders() {
                return Apis.i18nCookieHeaders();
            }

            // Same empty-body handling as the DELETE request, so a PUT answered with no body still
            // reaches PutPaymentListener with null.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    String jsonString =
                            new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));

                    if (jsonString.length() == 0) {
                        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
                    }

                    return Response.success(new JSONObject(jsonString),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
                }
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1f));
        RequestManager.getInstance(Application.getContext()).addToRequestQueue(request);
        log(Log.DEBUG, "putPayment:END");
    }

    /**
     * On success, status 0 keeps the saved payment_last_payment_id, and any other status clears it
     * to "". Both cases stamp the sync time.
     */
    private static class PutPaymentListener implements Response.Listener<JSONObject> {
        public PutPaymentListener(int i_statusCode) {
            status = i_statusCode;
        }

        int status = 0;

        @Override
        public void onResponse(JSONObject response) {
            if (response != null) {
                log(Log.DEBUG, "Response:" + response.toString());
            }

            log(Log.DEBUG, "DJango 서버에 정상적으로 PUT(Payment 변경:0/취소:1 or 2) 처리가 되었음." + "status:" + status);

            switch (status) {
                case 0:
                    log(Log.DEBUG, "status 0인 경우, 앱 내에서 구글 결제 상품을 변경하는 경우이다. 앱 결제 상품이 추가될 경우 KEY_PAYMENT_LAST_PAYMENT_ID 값을 지우는 로직을 추가해야한다.");
                    break;
                default:
                    log(Log.DEBUG, "status 가 1 또는 2인 경우, 취소/환불된 경우이므로 KEY_PAYMENT_LAST_PAYMENT_ID를 지워준다.");
                    PreferenceHelper.setStringPref("payment_last_payment_id", "");
                    break;
            }

            setSyncTime(new Date());
        }
    };

    /**
     * No status code changes any state here; a failed PUT leaves the sync time and the saved
     * payment id untouched.
     */
    private static class PutPaymentErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            log(Log.DEBUG, "Error.Response:" + error.toString());
            if (error.networkResponse != null) {
                switch (error.networkResponse.statusCode) {
                    case 404:

                        break;
                }
            }
        }
    };
}
