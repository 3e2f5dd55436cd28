/*
 * Fetches the product catalog with a Volley GET and caches it in memory, keyed by product code,
 * inside a lazily created singleton. queryProductList sends the request through getProduct, turns
 * each new JSON entry into a Product, and then runs the caller's Callable. getProductMap(Callable)
 * skips the network when the cache has entries, and updateProductList empties the cache first.
 * Static helpers keep a last-sync time in a static field and in the "product_last_sync_time"
 * preference, and needToSync reports whether 24 hours have passed since then.
 */
package io.android.textory.model.payment;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import io.android.textory.Application;
import io.android.textory.model.payment.product.Product;
import io.android.textory.network.Apis;
import io.android.textory.network.RequestManager;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.TimeUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductManager {

    static String TAG = "PRODUCT_MGR";

    /**
     * Keyed by product_code, not product_id, and filled only by queryProductList.
     */
    HashMap<String, Product> productMap = new HashMap<>();
    private static ProductManager sInstance;
    /**
     * Mirrors the preference value: getSyncTime reloads it from the preference, and setSyncTime
     * writes both.
     */
    private static Date sLastSyncedAtTimeOfProductManager; // 마지막 Product 테이블 동기화 시간

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static ProductManager getInstance() {
        if(sInstance != null) return sInstance;

        synchronized (ProductManager.class) {
            if(sInstance ==null)
                sInstance = new ProductManager();
        }
        return sInstance;
    }

    /**
     * func runs only after every entry has parsed. It never runs on a null response or a network
     * error.
     */
    public void queryProductList(final Callable func) {
        getProduct(new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                if (response != null) {
                    try {
                        log(Log.DEBUG, "수신받은 product List response.size:" + response.length());
                        log(Log.DEBUG, "response:" + response.toString());


                        for (int i = 0; i < response.length(); i++) {

                            JSONObject obj = (JSONObject) response.get(i);


                            // Cached codes are skipped, so a repeated query adds only new
                            // products; updateProductList clears the map to force a full reload.
                            if ( productMap != null && productMap.size() > 0 && productMap.containsKey(obj.getString("product_code")) )  { // productMap 에 이미 동일한 key 가 존재한다면 아무것도 하지 않는다.
                                log(Log.DEBUG, "기존에 동일한 product_id 가 hashMap에 존재한다." + obj.getString("product_code"));
                            } else {
                                JSONObject options = null;
                                JSONObject servicePacks = null;

                                // A value that is not a JSON object raises ClassCastException,
                                // which is caught so the field stays null. A missing key instead
                                // throws JSONException, which goes to the outer catch.
                                try {
                                    if(obj.get("options") != null)
                                        options = (JSONObject) obj.get("options");
                                } catch (ClassCastException e) {
                                    log(Log.DEBUG, "options is null");
                                }

                                try {
                                    if(obj.get("service_pack") != null)
                                        servicePacks = (JSONObject) obj.get("service_pack");
                                } catch (ClassCastException e) {
                                    log(Log.DEBUG, "service_pack is null");

                                }

                                // A JSONException or ParseException here ends the loop. Products
                                // already put stay cached, later entries are skipped, and func is
                                // not called.
                                productMap.put(obj.getString("product_code"),
                                        new Product(
                                                obj.getString("product_id"),
                                                obj.getString("product_name"),
                                                obj.getString("description"),
                                                TimeUtil.parseIsoMillis(obj.getString("ts_create")), obj.getJSONArray("prices"), options, servicePacks));
                            }
                        }
                        if (func != null) {
                            try {
                                func.call();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    log(Log.DEBUG, "수신받은 product list가 없습니다.");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());

                // Only a 404 status gets its own log line; every failure leaves productMap
                // unchanged and never calls func.
                if (error.networkResponse != null) {

                    if (error.networkResponse.statusCode == 404) {
                        // 서버에 아무런 정보가 저장되어 있지 않다.
                        log(Log.DEBUG, "서버에 아무런 PRODUCT 정보가 저장되어 있지 않다. ");
                    }
                }

            }
        });
    }

    /**
     * productMap 이 비어 있으면 queryProductList 를 호출하고, 아니면 func 를 바로 호출한다.
     */
    public void getProductMap(Callable func) {
        if(productMap == null || productMap.size() == 0) {
            queryProductList(func);
        } else {
            if (func != null) {
                try {
                    func.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Until the response arrives the map is empty, so a getProductMap(Callable) call in that
     * window starts its own query.
     */
    public void updateProductList(Callable func) {
        if(productMap != null)
            productMap.clear();

        queryProductList(func);
    }

    /**
     * 서버에 product 목록을 요청한다.
     */
    public void getProduct(final Response.Listener<JSONArray> responseListener, final Response.ErrorListener errorListener) {
        JsonArrayRequest request = new JsonArrayRequest(
                Request.Method.GET,
                Apis.productUri().toString(),
                (JSONArray) null,
                responseListener,
                errorListener) {
            @Override
            public Map getHeaders() {
                return Apis.i18nCookieHeaders();
            }
        };
        // Sets a 20 000 ms timeout, zero retries and a backoff multiplier of 1, so a failure
        // reaches the error listener after a single attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1f));
        RequestManager.getInstance(Application.getAppContext()).addToRequestQueue(request);
        log(Log.DEBUG, "getProduct:END");

    }


    /**
     * Returns the live cache, not a copy, so changes made by a caller affect the shared map.
     */
    public HashMap<String, Product> getProductMap() {
        return productMap;
    }

    /**
     * When the preference is -1, stores the static time (or now if that is null) and returns null,
     * so the next call returns a date. Otherwise reloads the static field from the preference.
     */
    public static Date getSyncTime() {
        long syncTime = PreferenceHelper.getLongPref("product_last_sync_time", -1);
        if(syncTime == -1) {
            PreferenceHelper.setLongPref("product_last_sync_time", (sLastSyncedAtTimeOfProductManager == null ? new Date() : sLastSyncedAtTimeOfProductManager).getTime());
            return null;
        } else {
            sLastSyncedAtTimeOfProductManager = new Date(PreferenceHelper.getLongPref("product_last_sync_time", -1));
            return sLastSyncedAtTimeOfProductManager;
        }
    }

    /**
     * syncTime must not be null, because getTime is called on it.
     */
    public static void setSyncTime(Date syncTime) {
        sLastSyncedAtTimeOfProductManager = syncTime;
        PreferenceHelper.setLongPref("product_last_sync_time", sLastSyncedAtTimeOfProductManager.getTime());
    }

    /**
     * Clears only the static field; the preference keeps its value, so getSyncTime still returns
     * the stored time.
     */
    public static void truncate() {
        sLastSyncedAtTimeOfProductManager = null;
    }

    /**
     * 마지막으로 동기화 시간이 현재시간과 24시간 주기로 되면 동기화 시도하게 한다.
     */
    public static boolean needToSync() {

        // On the first check getSyncTime returns null but records the current time, so this
        // returns true and later checks measure from that moment.
        if(getSyncTime() == null) return true;

        long gap = new Date().getTime() - getSyncTime().getTime();

        log(Log.DEBUG, "needToSync:gap:" + gap);

        // 24 * 60 * 60 * 1000 = 86 400 000 ms. A sync 25 hours ago gives 90 000 000 and returns
        // true; a sync 23 hours ago gives 82 800 000 and returns false.
        return (gap >= 24 * 60 * 60 * 1000);
    }

    /**
     * Prints only when logLevel is at least Log.ERROR, so this class's Log.DEBUG calls write
     * nothing.
     */
    static void log(int logLevel, String msg) {
        if(logLevel >= Log.VERBOSE && logLevel >= Log.ERROR) Log.println(logLevel, TAG, msg);
    }
}
