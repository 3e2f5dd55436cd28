/*
 * Queries the Play in-app billing service about six fixed subscription SKUs, turns the answers
 * into price strings or SkuDetails objects, and reads owned subscriptions to record a service
 * level in preferences. Each public method takes the bound IInAppBillingService and returns null
 * if it is null. Each makes one remote call with the app's package name and the type "subs", and
 * goes on only when RESPONSE_CODE is 0. It then parses the returned JSON strings one by one. Only
 * findActiveSubscription writes shared state, through PreferenceHelper, and all three send their
 * debug output through log.
 */
package io.android.textory.util.billing;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.util2.PreferenceHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;

/**
 * Static helpers with no fields, so the methods need no call order; each one asks the billing
 * service afresh.
 */
public class BillingUtils {

    /**
     * Writes one line to logcat under the fixed tag "IabUtils". Log.VERBOSE is the lowest Android
     * priority, so any standard level, including the Log.DEBUG used here, passes the check.
     */
    static void log(int logLevel, String message) {
        if (logLevel >= Log.VERBOSE) {
            Log.println(logLevel, /* TAG */ "IabUtils", /* Message */ message);
        }
    }

    /**
     * Builds a SKU-to-display-text map, for example "test_pro_one_month" to the
     * dialog_content_pro_every_month string with the store price put in. Returns null if the
     * service is null, the remote call throws, RESPONSE_CODE is not 0, or DETAILS_LIST is empty.
     * Entries that fail to parse are skipped and the rest are still returned.
     */
    public static HashMap<String, String> getProductDescriptions(IInAppBillingService purchaseHelper) {
        if (purchaseHelper == null) {
            return null;
        }

        log(Log.DEBUG, "getProductDescriptions:");

        int response = 0;

        // These six ids are the only SKUs queried; the chain below and findActiveSubscription test
        // for the same six literals, so a new product must be added in all of them.
        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add("test_basic_one_month");
        skuList.add("textory_pro_annual_subscription_002");
        skuList.add("test_pro_one_month");
        skuList.add("test_pro_one_year");
        skuList.add("test_callback_one_month");
        skuList.add("test_callback_one_year");

        Bundle querySkus = new Bundle();
        // "ITEM_ID_LIST" is the bundle key the billing service reads the requested SKU ids from.
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        Bundle skuDetails = null;

        try {

            // The arguments are the billing API version 3, this app's package name, the product
            // type "subs" and the SKU bundle. The service answers with a Bundle carrying
            // RESPONSE_CODE and, on success, DETAILS_LIST.
            skuDetails = purchaseHelper.getSkuDetails(
                    3,
                    Application.c().getPackageName(),
                    "subs",
                    querySkus);

            log(Log.DEBUG, "getSkuDetails()" + " - " + "success return Bundle");

        } catch (RemoteException e) {
            e.printStackTrace();
            log(Log.DEBUG, "getSkuDetails()" + " - " + "fail!");
            // A failed binder call yields null, the same result as "nothing to show", so callers
            // cannot tell the two apart.
            return null;
        }

        response = skuDetails.getInt("RESPONSE_CODE");
        log(Log.DEBUG, "getSkuDetails()" + " - \"RESPONSE_CODE\" return : " + String.valueOf(response));

        // 0 is the billing success code; any other code falls through to the null return at the
        // end.
        if (response == 0) {
            // Each element is one JSON object as a string, describing one SKU the store knows.
            ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

            log(Log.DEBUG, "getSkuDetails()" + " - \"DETAILS_LIST\" return : " + responseList.toString());

            if (responseList.size() == 0) {
                return null;
            }

            // Sized to the number of returned details, since there is at most one entry per
            // returned SKU.
            HashMap<String, String> productDescriptions = new HashMap<String, String>(responseList.size());

            for (String thisResponse : responseList) {
                try {
                    // Parses the JSON; a malformed element throws JSONException, which the catch
                    // below logs, and the loop moves on to the next element.
                    SkuDetails skuDetailsObject = new SkuDetails("subs", thisResponse);

                    String productId = skuDetailsObject.getSku();
                    String title = skuDetailsObject.getTitle();
                    String price = skuDetailsObject.getPrice();
                    String price_currency_code = skuDetailsObject.getPriceCurrencyCode();
                    String description = skuDetailsObject.getDescription();

                    log(Log.DEBUG, "getSkuDetails()" + " - \"DETAILS_LIST\":\"productId\" return " + productId);
                    log(Log.DEBUG, "getSkuDetails()" + " - \"DETAILS_LIST\":\"title\" return " + title);
                    log(Log.DEBUG, "getSkuDetails()" + " - \"DETAILS_LIST\":\"price\" return " + price);
                    log(Log.DEBUG, "getSkuDetails()" + " - \"DETAILS_LIST\":\"price_currency_code\" return " + price_currency_code);
                    log(Log.DEBUG, "getSkuDetails()" + " - \"DETAILS_LIST\":\"description\" return " + description);

                    // The branches map each known SKU to its own string resource; any other
                    // productId adds nothing to the map.
                    if (productId.equals("test_basic_one_month")) { // 1개월 상품
                        String basicOneMonthDescription = null;

                        // KRW prices use the same format as other currencies
                        if (price_currency_code != null && price_currency_code.equals("KRW")) {
                            if (price != null && !"".equals(price)) {
                            }
                        }

                        basicOneMonthDescription = Application.c().getString(R.string.dialog_content_basic_every_month);
                        // The resource text is a format pattern with the store's price string as
                        // its only argument, formatted with the device's default locale, so a
                        // price of "$4.99" is put into the monthly basic text as-is.
                        basicOneMonthDescription = String.format(Locale.getDefault(), basicOneMonthDescription, price);
                        productDescriptions.put("test_basic_one_month", basicOneMonthDescription);
                        log(Log.DEBUG, "mBasicOneMonthDescription" + ":" + basicOneMonthDescription);
                    } else if (productId.equals("textory_pro_annual_subscription_002")) { // 1년 상품
                        String basicOneYearDescription = null;
                        // KRW prices use the same format as other currencies
                        if (price_currency_code != null && price_currency_code.equals("KRW")) {
                            if (price != null && !"".equals(price)) {
                            }
                        }
                        basicOneYearDescription = Application.c().getString(R.string.dialog_content_basic_every_year);
                        basicOneYearDescription = String.format(Locale.getDefault(), basicOneYearDescription, price);
                        productDescriptions.put("textory_pro_annual_subscription_002", basicOneYearDescription);
                        log(Log.DEBUG, "mBasicOneYearDescription" + ":" + basicOneYearDescription);
                    } else if (productId.equals("test_pro_one_month")) {
                        String basicOneMonthDescription = null;
                        if (price_currency_code != null && price_currency_code.equals("KRW")) {
                            if (price != null && !"".equals(price)) {
                            }
                        }
                        basicOneMonthDescription = Application.c().getString(R.string.dialog_content_pro_every_month);
                        basicOneMonthDescription = String.format(Locale.getDefault(), basicOneMonthDescription, price);
                        productDescriptions.put("test_pro_one_month", basicOneMonthDescription);
                        log(Log.DEBUG, "mProOneMonthDescription" + ":" + basicOneMonthDescription);
                    } else if (productId.equals("test_pro_one_year")) {
                        String basicOneYearDescription = null;
                        if (price_currency_code != null && price_currency_code.equals("KRW")) {
                            if (price != null && !"".equals(price)) {
                            }
                        }
                        basicOneYearDescription = Application.c().getString(R.string.dialog_content_pro_every_year);
                        basicOneYearDescription = String.format(Locale.getDefault(), basicOneYearDescription, price);
                        productDescriptions.put("test_pro_one_year", basicOneYearDescription);
                        log(Log.DEBUG, "mProOneYearDescription" + ":" + basicOneYearDescription);
                    } else if (productId.equals("test_callback_one_month")) {
                        String basicOneMonthDescription = null;
                        if (price_currency_code != null && price_currency_code.equals("KRW")) {
                            if (price != null && !"".equals(price)) {
                            }
                        }
                        basicOneMonthDescription = Application.c().getString(R.string.dialog_content_callback_every_month);
                        basicOneMonthDescription = String.format(Locale.getDefault(), basicOneMonthDescription, price);
                        productDescriptions.put("test_callback_one_month", basicOneMonthDescription);
                        log(Log.DEBUG, "mCallBackOneMonthDescription" + ":" + basicOneMonthDescription);
                    } else if (productId.equals("test_callback_one_year")) {
                        String basicOneYearDescription = null;
                        if (price_currency_code != null && price_currency_code.equals("KRW")) {
                            if (price != null && !"".equals(price)) {
                            }
                        }
                        basicOneYearDescription = Application.c().getString(R.string.dialog_content_callback_every_year);
                        basicOneYearDescription = String.format(Locale.getDefault(), basicOneYearDescription, price);
                        productDescriptions.put("test_callback_one_year", basicOneYearDescription);
                        log(Log.DEBUG, "mCallBackOneYearDescription" + ":" + basicOneYearDescription);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } // for (String thisResponse : responseList)

            // Can be empty but non-null if every element failed to parse or none matched the six
            // SKUs.
            return productDescriptions;
        }

        return null;
    }

    /**
     * Same query and null cases as getProductDescriptions, but keeps the parsed SkuDetails objects
     * keyed by SKU, so callers read title, price and currency themselves. Unlike the description
     * map, any SKU the service returns is kept, not only the six known ones.
     */
    public static HashMap<String, SkuDetails> getProductDetails(IInAppBillingService purchaseHelper) {
        if (purchaseHelper == null) {
            return null;
        }

        log(Log.DEBUG, "getProductDescriptions:");

        int response = 0;

        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add("test_basic_one_month");
        skuList.add("textory_pro_annual_subscription_002");
        skuList.add("test_pro_one_month");
        skuList.add("test_pro_one_year");
        skuList.add("test_callback_one_month");
        skuList.add("test_callback_one_year");

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        Bundle skuDetails = null;

        try {

            skuDetails = purchaseHelper.getSkuDetails(
                    3,
                    Application.c().getPackageName(),
                    "subs",
                    querySkus);

            log(Log.DEBUG, "getSkuDetails()" + " - " + "success return Bundle");

        } catch (RemoteException e) {
            e.printStackTrace();
            log(Log.DEBUG, "getSkuDetails()" + " - " + "fail!");
            return null;
        }

        response = skuDetails.getInt("RESPONSE_CODE");
        log(Log.DEBUG, "getSkuDetails()" + " - \"RESPONSE_CODE\" return : " + String.valueOf(response));

        if (response == 0) {
            // Expected to hold one JSON string per SKU that the store recognised among the six
            // requested.
            ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

            log(Log.DEBUG, "getSkuDetails()" + " - \"DETAILS_LIST\" return : " + responseList.toString());

            if (responseList.size() == 0) {
                return null;
            }

            // If the service returned the same SKU twice, the later parsed object replaces the
            // earlier one.
            HashMap<String, SkuDetails> productDetails = new HashMap<>();

            for (String thisResponse : responseList) {
                try {
                    SkuDetails skuDetailsObject = new SkuDetails("subs", thisResponse);

                    String productId = skuDetailsObject.getSku();
                    String title = skuDetailsObject.getTitle();
                    String price = skuDetailsObject.getPrice();
                    String price_currency_code = skuDetailsObject.getPriceCurrencyCode();
                    String description = skuDetailsObject.getDescription();

                    log(Log.DEBUG, "getSkuDetails()" + " - \"DETAILS_LIST\":\"productId\" return " + productId);
                    log(Log.DEBUG, "getSkuDetails()" + " - \"DETAILS_LIST\":\"title\" return " + title);
                    log(Log.DEBUG, "getSkuDetails()" + " - \"DETAILS_LIST\":\"price\" return " + price);
                    log(Log.DEBUG, "getSkuDetails()" + " - \"DETAILS_LIST\":\"price_currency_code\" return " + price_currency_code);
                    log(Log.DEBUG, "getSkuDetails()" + " - \"DETAILS_LIST\":\"description\" return " + description);

                    // Keyed by the SKU read back from the JSON, not by the requested id list, so
                    // only SKUs that actually came back appear.
                    productDetails.put(skuDetailsObject.getSku(), skuDetailsObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } // for (String thisResponse : responseList)

            // Non-null but possibly empty when every element failed to parse.
            return productDetails;
        }

        return null;
    }

    /**
     * Lists the account's owned subscriptions and, for each one of the six known SKUs that belongs
     * to this package and has purchase state 0, writes service_level, service_level_detail,
     * purchase time and state to preferences. Returns the Purchase built from the last list
     * element whatever its SKU or state, or null if the list is empty or the owned-items query
     * fails.
     */
    public static Purchase findActiveSubscription(IInAppBillingService purchaseHelper) {
        if (purchaseHelper == null) {
            return null;
        }

        // 기존 구매했던 상품 리스트를 가져온다.
        log(Log.DEBUG, "alreadyPurchaseItems:");

        int response = 0;

        Bundle ownedItems = null;
        ArrayList<String> purchaseDataList;
        ArrayList<String> signatureList;
        try {
            // Same version, package and type as the SKU query; the last argument is passed as
            // null.
            ownedItems = purchaseHelper.getPurchases(3, Application.c().getPackageName(), "subs", null);
            response = ownedItems.getInt("RESPONSE_CODE");
            log(Log.DEBUG, "response:" + response);
            // A non-zero code returns before any preference is touched, so earlier stored values
            // stay in place.
            if (response != 0) {
                return null;
            }
            log(Log.DEBUG, "ownedItems.toString():" + ownedItems.toString());
            // Read only for its size in the log; the loop below uses the data and signature lists.
            ArrayList<String> responseList = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            log(Log.DEBUG, "ownedSkus:" + responseList.size());

            purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            log(Log.DEBUG, "purchaseDataList:" + purchaseDataList.size());
            signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            log(Log.DEBUG, "signatureList:" + signatureList.size());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // The last purchase read from the list is returned
        Purchase purchaseObject = null;

        // One flag per SKU. A later purchase of the same SKU can reset its flag to false, so each
        // flag reflects the last matching entry for that SKU.
        boolean isBasicOneMonthSubs = false;
        boolean isBasicOneYearSubs = false;

        boolean isProOneMonthSubs = false;
        boolean isProOneYearSubs = false;

        boolean isCallbackOneMonthSubs = false;
        boolean isCallbackOneYearSubs = false;

        try {
            // Data and signature lists are read by the same index, so they must have equal length;
            // a shorter signature list throws, and the catch below then skips the state-3 step.
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                String purchaseData = purchaseDataList.get(i);
                String signature = signatureList.get(i);
                // Rebuilt on every pass, so the value returned is the last element's Purchase even
                // when that one was not active.
                purchaseObject = new Purchase("subs", purchaseData, signature);

                String packageName = purchaseObject.getPackageName();
                String productId = purchaseObject.getSku();
                long purchaseTime = purchaseObject.getPurchaseTime();
                int purchaseState = purchaseObject.getPurchaseState();
                // The log text gives the state meanings the branches rely on: 0 purchased, 1
                // cancelled, 2 refunded.
                log(Log.DEBUG, "purchaseTime:" + new Date(purchaseTime) + "/" + "purchaseState(0:구매,1:취소,2:환불):" + purchaseState);

                // Purchases whose package name is absent or differs from this app's are ignored
                // entirely.
                if (packageName != null && packageName.equals(Application.c().getPackageName())) {
                    if (productId != null && productId.equals("test_basic_one_month")) {
                        if (purchaseState == 0) { // 구매시
                            log(Log.DEBUG, productId + " 는 이미 구독중입니다. 이미 " + new Date(purchaseTime) + " 에 구독완료했습니다.");
                            // Each active SKU overwrites the same four keys, so with several
                            // active subscriptions the one latest in the list wins. This SKU
                            // stores "pro" and "pro_MONTH".toLowerCase(), which gives "pro_month".
                            PreferenceHelper.setStringPref("service_level", "pro".toLowerCase());
                            PreferenceHelper.setStringPref("service_level_detail", "pro_MONTH".toLowerCase());
                            PreferenceHelper.setLongPref("service_level_purchase_time", purchaseTime);
                            PreferenceHelper.setIntPref("service_level_purchase_state", purchaseState);

                            isBasicOneMonthSubs = true;
                        } else {
                            isBasicOneMonthSubs = false;
                        }
                    } else if (productId != null && productId.equals("textory_pro_annual_subscription_002")) {
                        if (purchaseState == 0) { // 구매시
                            log(Log.DEBUG, productId + " 는 이미 구독중입니다. 이미 " + new Date(purchaseTime) + " 에 구독완료했습니다.");
                            PreferenceHelper.setStringPref("service_level", "pro".toLowerCase());
                            PreferenceHelper.setStringPref("service_level_detail", "pro_YEAR".toLowerCase());
                            PreferenceHelper.setLongPref("service_level_purchase_time", purchaseTime);
                            PreferenceHelper.setIntPref("service_level_purchase_state", purchaseState);

                            isBasicOneYearSubs = true;
                        } else {
                            isBasicOneYearSubs = false;
                        }
                    } else if (productId != null && productId.equals("test_pro_one_month")) {
                        if (purchaseState == 0) { // 구매시
                            log(Log.DEBUG, productId + " 는 이미 구독중입니다. 이미 " + new Date(purchaseTime) + " 에 구독완료했습니다.");
                            // The test_pro SKUs map to the "premium" level, while
                            // test_basic_one_month and the annual SKU above map to "pro".
                            PreferenceHelper.setStringPref("service_level", "premium".toLowerCase());
                            PreferenceHelper.setStringPref("service_level_detail", "premium_MONTH".toLowerCase());
                            PreferenceHelper.setLongPref("service_level_purchase_time", purchaseTime);
                            PreferenceHelper.setIntPref("service_level_purchase_state", purchaseState);

                            isProOneMonthSubs = true;
                        } else {
                            isProOneMonthSubs = false;
                        }
                    } else if (productId != null && productId.equals("test_pro_one_year")) {
                        if (purchaseState == 0) { // 구매시
                            log(Log.DEBUG, productId + " 는 이미 구독중입니다. 이미 " + new Date(purchaseTime) + " 에 구독완료했습니다.");
                            PreferenceHelper.setStringPref("service_level", "premium".toLowerCase());
                            PreferenceHelper.setStringPref("service_level_detail", "premium_YEAR".toLowerCase());
                            PreferenceHelper.setLongPref("service_level_purchase_time", purchaseTime);
                            PreferenceHelper.setIntPref("service_level_purchase_state", purchaseState);

                            isProOneYearSubs = true;
                        } else {
                            isProOneYearSubs = false;
                        }
                    } else if (productId != null && productId.equals("test_callback_one_month")) {
                        if (purchaseState == 0) { // 구매시
                            log(Log.DEBUG, productId + " 는 이미 구독중입니다. 이미 " + new Date(purchaseTime) + " 에 구독완료했습니다.");
                            // The callback SKUs store "callback" with "callback_month" or
                            // "callback_year" as the detail.
                            PreferenceHelper.setStringPref("service_level", "callback".toLowerCase());
                            PreferenceHelper.setStringPref("service_level_detail", "callback_MONTH".toLowerCase());
                            PreferenceHelper.setLongPref("service_level_purchase_time", purchaseTime);
                            PreferenceHelper.setIntPref("service_level_purchase_state", purchaseState);

                            isCallbackOneMonthSubs = true;
                        } else {
                            isCallbackOneMonthSubs = false;
                        }
                    } else if (productId != null && productId.equals("test_callback_one_year")) {
                        if (purchaseState == 0) { // 구매시
                            log(Log.DEBUG, productId + " 는 이미 구독중입니다. 이미 " + new Date(purchaseTime) + " 에 구독완료했습니다.");
                            PreferenceHelper.setStringPref("service_level", "callback".toLowerCase());
                            PreferenceHelper.setStringPref("service_level_detail", "callback_YEAR".toLowerCase());
                            PreferenceHelper.setLongPref("service_level_purchase_time", purchaseTime);
                            PreferenceHelper.setIntPref("service_level_purchase_state", purchaseState);

                            isCallbackOneYearSubs = true;
                        } else {
                            isCallbackOneYearSubs = false;
                        }
                    }
                }
            } // for (int i = 0; i < purchaseDataList.size(); ++i)

            // No active subscription: store purchase state 3
            if (!(isBasicOneMonthSubs || isBasicOneYearSubs || isProOneMonthSubs || isProOneYearSubs || isCallbackOneMonthSubs || isCallbackOneYearSubs)) {
                PreferenceHelper.setIntPref("service_level_purchase_state", 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Not necessarily active. Callers should read the preferences or the purchase's state
        // rather than treat a non-null result as a live subscription.
        return purchaseObject;
    }
}
