/*
 * Fetches categories, products and shop details from the server with Volley GET requests and
 * copies the results into local storage. Each fetch method builds its URL from Apis, sends the
 * headers from Apis.i18nCookieHeaders(), queues the request through RequestManager and returns at
 * once; the real work happens later in the response or error listener. Category and product
 * responses are saved raw to preferences, parsed, and then used to replace the stored
 * OrderCategoryItem or OrderItem rows. Shop details are written into single preference values.
 * Callers learn the outcome only through the optional ResultCallback, which gets "ok", "empty" or
 * "nok" through setResult before call() runs.
 */
package io.android.textory.model.order;

import android.net.Uri;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import io.android.textory.Application;
import io.android.textory.network.Apis;
import io.android.textory.network.RequestManager;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ResultCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class SalesManager {
    static String TAG = "SalesManager";

    /**
     * Created on first use by getInstance(). Every other member is static, so the instance only
     * serves as a receiver for the sync-time getters and setters, which read and write the shared
     * static fields.
     */
    private static SalesManager instance = null;


    private static Date mLastCategorySyncTime;      // 서버와 마지막으로 동기화한 시간
    private static Date mLastProductSyncTime;      // 서버와 마지막으로 동기화한 시간
    private static Date mLastShopInfoSyncTime;      // 서버와 마지막으로 동기화한 시간

    /**
     * Returns null until updateCategory() or setCategorySyncTime has set a value.
     */
    public Date getCategorySyncTime() {
        return mLastCategorySyncTime;
    }

    public Date getProductSyncTime() {
        return mLastProductSyncTime;
    }

    public void setCategorySyncTime(Date lastTime) {
        mLastCategorySyncTime = lastTime;
    }

    public void setProductSyncTime(Date lastTime) {
        mLastProductSyncTime = lastTime;
    }

    // SingleTone instance
    public static SalesManager getInstance() {
        // Fast path: once the instance exists, it is returned without taking the lock.
        if (instance != null) return instance;

        synchronized(SalesManager.class) {
            // The second null check, made under the class lock, keeps two threads that both passed
            // the first check from each creating an instance.
            if (instance == null) {
                instance = new SalesManager();
            }
        }
        return instance;
    }

    /**
     * Queues the request without a callback and stamps the time straight away. The time therefore
     * marks when the request was sent, not when data was stored, and a request that fails still
     * moves it forward.
     */
    public static void updateCategory() {
        getCategory(null);

        // 시간을 현재 시간으로 업데이트한다.
        mLastCategorySyncTime = new Date();
    }

    /**
     * Unlike the no-argument form, this overload leaves mLastCategorySyncTime unchanged.
     */
    public static void updateCategory(ResultCallback callback) {
        getCategory(callback);
    }
    /**
     * Queues an asynchronous request and returns before any response arrives. success may be null;
     * the listeners then only update local storage.
     */
    public static void getCategory(ResultCallback success) {
        Uri uri = Apis.categoryUri().build();
        String url = uri.toString();
        JSONObject jsonObject = new JSONObject();

        // The retry policy set below gives a 20-second timeout with zero retries and a multiplier
        // of 1.0, so the request is tried exactly once.
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        log(Log.DEBUG, "Response:서버에서 받은 Category 정보 : "+response.toString());

                        // The raw response is stored before parsing, so even a response that
                        // parses to no items replaces the saved copy.
                        PreferenceHelper.saveJson("key_sales_category_object", response);

                        // response 를 Object로 변환한다.
                        ArrayList<OrderCategoryItem> itemList = OrderCategoryItem.parseCategoryItemResponse(response);

                        // response가 정상일 경우만 기존 데이터를 삭제하고 업데이트한다.
                        if (itemList != null && itemList.size() > 0) {
                            // Reads at most 10 stored categories, only to learn whether any exist;
                            // the delete runs only when at least one is found.
                            OrderCategoryItem[] localItems = OrderCategoryItem.fetchItems(10);
                            if (localItems != null && localItems.length > 0) {
                                // Wiping order items here removes products fetched earlier, and
                                // they stay gone until getOrderProduct stores them again.
                                OrderCategoryItem.deleteAllOrderCategoryItem();
                                // item도 모두 지운다.
                                OrderItem.deleteAllOrderItem();
                            }

                            // Each category is recreated from only its id and name; any other
                            // parsed field is dropped.
                            for (OrderCategoryItem item : itemList) {
                                OrderCategoryItem.createOrderCategoryItem(
                                        item.realmGet$mCategoryId(),
                                        item.realmGet$mCategoryName());
                            }
                            if (success == null) {
                                return;
                            }
                            // The result is set before call() so the callback can read it. An
                            // exception thrown by the callback is caught and printed here and does
                            // not reach Volley.
                            try {
                                // 서버에서 가져온 카테고리가 있다.
                                success.setResult("ok");
                                success.call();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            // "empty" path: when parsing gives null or no items, the stored
                            // categories are left untouched.
                            if (success == null) {
                                return;
                            }
                            try {
                                // 서버에서 가져온 카테고리가 없다.
                                success.setResult("empty");
                                success.call();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 3 is below Log.ERROR, so log() prints nothing for this line.
                        log(3, "Error.Response:" + error.toString());

                        // A 404 only adds a log line; the callback still gets "nok", as for any
                        // other error.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                            log(Log.DEBUG, "서버에 저장된 Category 정보가 없다.");
                        }

                        if (success == null) {
                            return;
                        }
                        success.setResult("nok");
                        try {
                            success.call();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
        ) {
            // Every request from this method carries the map returned by Apis.i18nCookieHeaders()
            // as its headers.
            @Override
            public Map getHeaders() {
                return Apis.i18nCookieHeaders();
            }
        };

        // set the RetryPolicy of the request
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20*1000, 0, 1.0f));

        // add the request to the RequestManager
        RequestManager.getInstance(Application.getContext()).addToRequestQueue(jsonObjectRequest);

        // Runs as soon as the request is queued, before any response. At DEBUG level it is
        // suppressed by log().
        log(Log.DEBUG, "getCategory:END");
    }


    /**
     * Same pattern as updateCategory(): the product sync time marks when the request was queued.
     */
    public static void updateProduct() {
        getOrderProduct(null);

        // 시간을 현재 시간으로 업데이트한다.
        mLastProductSyncTime = new Date();
    }
    /**
     * Unlike updateCategory(callback), this overload also stamps mLastProductSyncTime, again at
     * send time rather than on a response.
     */
    public static void updateProduct(ResultCallback callback) {
        getOrderProduct(callback);

        // 시간을 현재 시간으로 업데이트한다.
        mLastProductSyncTime = new Date();
    }
    /**
     * Follows the same flow as getCategory for products. The raw JSON goes to its own preference
     * key, and on a non-empty parse only the OrderItem rows are replaced.
     */
    public static void getOrderProduct(ResultCallback success) {
        Uri uri = Apis.productSalesUri().build();
        String url = uri.toString();
        JSONObject jsonObject = new JSONObject();

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        log(Log.DEBUG, "Response:서버에서 받은 Product 정보 : "+response.toString());

                        PreferenceHelper.saveJson("key_sales_product_object", response);

                        // response 를 Object로 변환한다.
                        ArrayList<OrderItem> itemList = OrderItem.parseProductItemResponse(response);

                        // response가 정상일 경우만 기존 데이터를 삭제하고 업데이트한다.
                        if (itemList != null && itemList.size() > 0) {
                            // Reads up to 10 rows as an existence probe. Only order items are
                            // deleted on this path; the stored categories stay.
                            OrderItem[] localItems = OrderItem.fetchItems(10);
                            if (localItems != null && localItems.length > 0) {
                                OrderItem.deleteAllOrderItem();
                            }

                            // Each product is stored with its category id, name, unit, price and
                            // currency as parsed. Nothing checks that a matching category row
                            // exists.
                            for (OrderItem item : itemList) {
                                OrderItem.createOrderItem(
                                        item.realmGet$mCategoryId(),
                                        item.realmGet$mItemName(),
                                        item.realmGet$mItemUnit(),
                                        item.realmGet$mSubPrice(),
                                        item.realmGet$mCurrency());
                            }
                            if (success == null) {
                                return;
                            }
                            try {
                                // 서버에서 가져온 상품이 있다.
                                success.setResult("ok");
                                success.call();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            if (success == null) {
                                return;
                            }
                            try {
                                // 서버에서 가져온 상품이 없다.
                                success.setResult("empty");
                                success.call();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        log(3, "Error.Response:" + error.toString());

                        // As with categories, a 404 only logs, and the callback below still gets
                        // "nok".
                        if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                            log(Log.DEBUG, "서버에 저장된 Product 정보가 없다.");
                        }

                        if (success == null) {
                            return;
                        }
                        success.setResult("nok");
                        try {
                            success.call();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
        ) {
            @Override
            public Map getHeaders() {
                return Apis.i18nCookieHeaders();
            }
        };

        // set the RetryPolicy of the request
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20*1000, 0, 1.0f));

        // add the request to the RequestManager
        RequestManager.getInstance(Application.getContext()).addToRequestQueue(jsonObjectRequest);

        log(Log.DEBUG, "getOrderProduct:END");
    }


    /**
     * Queues a request for shop details with a 10-second, single-attempt policy. The shop name and
     * the order message settings are written into preferences, not into Realm.
     */
    public static void getShopInfo(ResultCallback success) {
        log(3, "getShopInfo:");

        Uri uri = Apis.shopUri().build();
        String url = uri.toString();
        JSONObject jsonObject = new JSONObject();

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        log(Log.DEBUG, "Response:서버에서 받은 ShopInfo 정보 : "+response.toString());

                        // data stays null when the key is missing or is not an object. The
                        // exception is printed and the listener carries on.
                        JSONObject data = null;
                        try {
                            data = response.getJSONObject("data");

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // With no data object nothing is written, yet the callback below still
                        // gets "ok".
                        if (data != null) {
                            log(Log.DEBUG, "before shopName:" + PreferenceHelper.getStringPref("value_shop_name", ""));
                            // Separate try blocks: a missing shopName does not stop the order
                            // message from being stored.
                            try {
                                String shopName = data.getString("shopName");
                                log(Log.DEBUG, "shopName:" + shopName);
                                PreferenceHelper.setStringPref("value_shop_name", shopName);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            log(Log.DEBUG, "before message:" + PreferenceHelper.getStringPref("value_shop_order_message", ""));
                            try {
                                // A missing title, message or using throws before either
                                // preference is written. The message and its using flag are
                                // therefore stored together or not at all.
                                JSONObject order = data.getJSONObject("order");
                                log(Log.DEBUG, "title:"+order.getString("title"));
                                String message = order.getString("message");
                                boolean using = order.getBoolean("using");
                                log(Log.DEBUG, "message:" + message);
                                log(Log.DEBUG, "using:" + using);
                                PreferenceHelper.setStringPref("value_shop_order_message", message);
                                PreferenceHelper.setBooleanPref("value_shop_order_message_using", using);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        // "ok" is reported for every successful HTTP response, even when no field
                        // could be read; this method never reports "empty".
                        try {
                            if (success != null) {
                                success.setResult("ok");
                                success.call();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        log(3, "Error.Response:" + error.toString());

                        if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                            log(Log.DEBUG, "서버에 저장된 Product 정보가 없다.");
                        }

                        // On a network or HTTP error the callback gets "nok". The exception is
                        // caught only around call().
                        if (success != null) {
                            success.setResult("nok");
                            try {
                                success.call();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
        ) {
            @Override
            public Map getHeaders() {
                return Apis.i18nCookieHeaders();
            }
        };

        // set the RetryPolicy of the request
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10*1000, 0, 1.0f));

        // add the request to the RequestManager
        RequestManager.getInstance(Application.getContext()).addToRequestQueue(jsonObjectRequest);

        log(Log.DEBUG, "getShopInfo:END");
    }


    /**
     * The Log.VERBOSE check is implied by the second one, so a message prints only at Log.ERROR or
     * above. Every call in this class passes a lower level, so none of them print.
     */
    static void log(int level, String message) {
        if (level >= Log.VERBOSE && level >= Log.ERROR) {
            Log.println(level, TAG, message);
        }
    }
}
