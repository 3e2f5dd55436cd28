/*
 * Shows a settings screen that lists the features of one product fetched from the server.
 * onCreateView hides every feature row. Then loadProducts either requests the product list or,
 * when the shared products map is already filled, runs the callback directly. The GET request's
 * success listener parses each JSON entry into a Product keyed by product_code and reports "ok",
 * while its error listener reports "404" or "time_out". Every path ends in the same
 * ResultCallback, which fills and reveals rows from the feature list of product T00000 or shows a
 * toast, and onDestroy drops the listeners and callback, cancels the pending request and restarts
 * the shared request queue.
 */
package io.android.textory.app.activity.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import io.android.textory.R;
import io.android.textory.app.activity.main.ListenerFragment;
import io.android.textory.network.Apis;
import io.android.textory.network.RequestManager;
import io.android.textory.util2.ResultCallback;
import io.android.textory.util2.TimeUtil;
import io.android.textory.model.payment.product.Product;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFragment extends ListenerFragment {
    /**
     * Passes the message to Log.println under a fixed tag only when logLevel is at least 2; every
     * call in this class uses Log.DEBUG, which is 3, so all of them are printed.
     */
    static void log(int logLevel, String log) {
        if (logLevel >= 2) {
            Log.println(logLevel, "FreeFragment", log);
        }
    }

    /**
     * Inflated view, set in onCreateView and read by the callback to find and update the feature
     * rows.
     */
    private View rootView;

    /**
     * Kept so onDestroy can cancel the in-flight request; replaced each time requestProducts runs.
     */
    JsonArrayRequest productRequest;


    /**
     * Products keyed by product_code, filled only by ProductListListener and returned by
     * getProducts; an entry whose code is already present is never overwritten.
     */
    HashMap<String, Product> products = new HashMap<String, Product>();

    /**
     * Titles of the feature rows. This array, termsIds and imageIds are parallel: index i of each
     * addresses the same row, and the loops bound by titleIds.length assume all three hold 17
     * entries.
     */
    public static final int[] titleIds = new int[]{
            R.id.title1,
            R.id.title2,
            R.id.title3,
            R.id.title4,
            R.id.title5,
            R.id.title6,
            R.id.title7,
            R.id.title8,
            R.id.title9,
            R.id.title10,
            R.id.title11,
            R.id.title12,
            R.id.title13,
            R.id.title14,
            R.id.title15,
            R.id.title16,
            R.id.title17
    };


    /**
     * Row views shown or hidden together with the image at the same index.
     */
    public static final int[] termsIds = new int[]{
            R.id.terms1,
            R.id.terms2,
            R.id.terms3,
            R.id.terms4,
            R.id.terms5,
            R.id.terms6,
            R.id.terms7,
            R.id.terms8,
            R.id.terms9,
            R.id.terms10,
            R.id.terms11,
            R.id.terms12,
            R.id.terms13,
            R.id.terms14,
            R.id.terms15,
            R.id.terms16,
            R.id.terms17
    };

    /**
     * Image of each feature row, indexed in step with titleIds and termsIds.
     */
    public static final int[] imageIds = new int[]{
            R.id.imageView5,
            R.id.imageView6,
            R.id.imageView7,
            R.id.imageView8,
            R.id.imageView9,
            R.id.imageView10,
            R.id.imageView11,
            R.id.imageView12,
            R.id.imageView13,
            R.id.imageView14,
            R.id.imageView15,
            R.id.imageView16,
            R.id.imageView17,
            R.id.imageView18,
            R.id.imageView19,
            R.id.imageView20,
            R.id.imageView21
    };

    /**
     * Created in onCreateView before loadProducts, because requestProducts hands these fields to
     * the request; a request built earlier would carry null listeners.
     */
    ProductListListener productListener;
    ProductErrorListener errorListener;


    /**
     * Single consumer of every outcome: the listeners set its result to ok, 404 or time_out and
     * then call it; any other result, including null, does nothing.
     */
    ResultCallback callback = new ResultCallback() {
        @Override
        public Void call() {


            if (this.result != null && this.result.equals("ok")) {
                HashMap<String, Product> products = getProducts();
                if (products != null && products.size() > 0) {
                    log(Log.DEBUG, "product list를 정상적으로 가져왔다.");
                    // Only the product stored under code T00000 drives the rows; other entries in
                    // the map are ignored here.
                    Product product = products.get("T00000");
                    if (product != null) {
                        List<String> features = product.getOptions().getFeatureList();
                        if (features != null && features.size() > 0) {
                            try {
                                int i;
                                // Fills and shows one row per feature while rows remain. With 5
                                // features, rows 0 to 4 get text and i ends at 5; with 20 features
                                // the loop breaks at i = 17 and the extra three are dropped.
                                for (i = 0; i < features.size(); i++) {
                                    if (i < titleIds.length) {
                                        rootView.findViewById(imageIds[i]).setVisibility(View.VISIBLE);
                                        rootView.findViewById(termsIds[i]).setVisibility(View.VISIBLE);
                                        TextView textView = (TextView) rootView.findViewById(titleIds[i]);
                                        textView.setText(features.get(i));
                                    } else {
                                        log(Log.DEBUG, "feature list 항목이 더 있으나 화면 표시할 레이아웃이 없음. 레이아웃을 추가해야함.");
                                        break;
                                    }
                                }
                                // Continues from where the first loop stopped and hides the unused
                                // rows, so rows left visible by an earlier, longer feature list
                                // are hidden again; after a break at 17 it does nothing.
                                for (; i < titleIds.length; i++) {
                                    rootView.findViewById(imageIds[i]).setVisibility(View.GONE);
                                    rootView.findViewById(termsIds[i]).setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else if (this.result != null && this.result.equals("404")) {
                Toast.makeText(getContext(), getString(R.string.toast_product_404), Toast.LENGTH_SHORT).show();
            } else if (this.result != null && this.result.equals("time_out")) {
                Toast.makeText(getContext(), getString(R.string.toast_product_time_out), Toast.LENGTH_SHORT).show();
            }

            return null;
        }
    };

    /**
     * Turns a failed product request into a result string for the callback.
     */
    private class ProductErrorListener implements Response.ErrorListener {
        ResultCallback callback;

        public ProductErrorListener(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d("Error.Response", error.toString());
            // An error with no network response, and every status other than 404, is reported as
            // "time_out".
            if (error.networkResponse != null) {
                if (error.networkResponse.statusCode == 404) {
                    log(Log.DEBUG, "서버에 아무런 PRODUCT 정보가 저장되어 있지 않다.");
                    if (callback != null) {
                        callback.setResult("404");
                        callback.call();
                    }
                } else {
                    log(Log.DEBUG, "time out");
                    if (callback != null) {
                        callback.setResult("time_out");
                        callback.call();
                    }
                }
            } else if (callback != null) {
                // A timeout under the 20-second, no-retry policy set in requestProducts has no
                // network response and lands here.
                callback.setResult("time_out");
                callback.call();
            }
        }
    }

    /**
     * Parses the product array into the products map and then reports ok; a null response reports
     * nothing, so the callback is not run.
     */
    private class ProductListListener implements Response.Listener<JSONArray> {
        ResultCallback callback;

        public ProductListListener(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(JSONArray response) {
            if (response != null) {
                log(Log.DEBUG, "수신받은 product List response.size:" + response.length());
                log(Log.DEBUG, "response:" + response.toString());

                try {
                    for (int i = 0; i < response.length(); i++) {
                        // A non-object element throws ClassCastException, which only the outer
                        // catch of Exception handles, ending the loop without running the
                        // callback.
                        JSONObject temp = (JSONObject) response.get(i);
                        // This inner try catches JSON and parse errors per entry, so one malformed
                        // entry is skipped while the rest are still stored.
                        try {
                        // A product_code already in the map keeps the first Product; a later
                        // refresh adds only new codes.
                        if (products != null && products.size() > 0 && products.containsKey(temp.getString("product_code")) == true) {
                            log(Log.DEBUG, "기존에 동일한 product_id 가 hashMap에 존재한다." + temp.getString("product_code"));
                        } else {
                            JSONObject options = null;
                            JSONObject service_pack = null;
                            try {
                                // A key that is present but not an object, such as JSON null,
                                // fails the cast and leaves the value null. A key that is absent
                                // throws JSONException instead, which skips the whole entry.
                                if (temp.get("options") != null) {
                                    options = (JSONObject) temp.get("options");
                                }
                            } catch (ClassCastException e) {
                                log(Log.DEBUG, "options is null");
                            }
                            try {
                                if (temp.get("service_pack") != null) {
                                    service_pack = (JSONObject) temp.get("service_pack");
                                }
                            } catch (ClassCastException e) {
                                log(Log.DEBUG, "service_pack is null");
                            }
                            // product_code is the map key while product_id is passed to Product. A
                            // missing field, a non-array prices, or a ts_create that
                            // TimeUtil.parseIsoMillis rejects throws before put, so nothing is
                            // stored for that entry.
                            products.put(temp.getString("product_code"),
                                    new Product(
                                            temp.getString("product_id"),
                                            temp.getString("product_name"),
                                            temp.getString("description"),
                                            TimeUtil.parseIsoMillis(temp.getString("ts_create")),
                                            temp.getJSONArray("prices"),
                                            options,
                                            service_pack
                                    ));
                        }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs after all entries, even if every one was skipped, so ok can arrive with
                    // an empty map and the callback then changes nothing.
                    if (callback != null) {
                        callback.setResult("ok");
                        callback.call();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSONException from response.get ends parsing here without running the
                    // callback, leaving the rows hidden.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                log(Log.DEBUG, "수신받은 product list가 없습니다.");
            }
        }
    }

    /**
     * Requests products only when the map is empty. Otherwise it runs the callback right away
     * without setting its result, so the callback acts on whatever result was last set on it.
     */
    public void loadProducts(ResultCallback callback) {
        if (products == null || products.size() == 0) {
            refreshProducts();
        } else {
            try {
                if (callback != null) {
                    callback.call();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getTitle() {
        // Formats the service-level title string with "personal" and upper-cases it using the
        // default locale's rules.
        return String.format(Locale.getDefault(), getString(R.string.title_activity_service_level), "personal").toUpperCase();
    }

    public void requestProducts() {
        // The GET sends no body: casting null to JSONArray selects the constructor that takes a
        // request body. The request uses the productListener and errorListener fields as they
        // stand at this call.
        String url = Apis.productUri().toString();
        // method 0: GET
        productRequest =
                new JsonArrayRequest(Request.Method.GET,
                        url,
                        (JSONArray) null,
                        productListener,
                        errorListener) {
                    // Each send carries the headers returned by Apis.i18nCookieHeaders.
                    @Override
                    public Map getHeaders() {
                        return Apis.i18nCookieHeaders();
                    }

                };

        // Timeout 20000 ms, zero retries, backoff 1.0: a single attempt, after which a timeout
        // reaches ProductErrorListener as time_out.
        productRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        // Queued on the shared RequestManager queue; the response arrives later on the listeners,
        // so this method returns before any product is stored.
        RequestManager.getInstance(this.getContext()).addToRequestQueue(productRequest);
        log(Log.DEBUG, "getProduct:END");
    }

    public HashMap<String, Product> getProducts() {
        return products;
    }

    public void refreshProducts() {
        requestProducts();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Notifies the inherited host listener with 0 before the layout is inflated.
        listener.onFragmentInteraction(0);
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_settings_free_level_quide, container, false);

        // Starts with every row hidden so that only rows filled by the callback become visible.
        for (int i = 0; i < titleIds.length; i++) {
            rootView.findViewById(imageIds[i]).setVisibility(View.GONE);
            rootView.findViewById(termsIds[i]).setVisibility(View.GONE);
        }

        TextView title = (TextView) rootView.findViewById(R.id.service_level_guide_title);
        title.setText(String.format(Locale.getDefault(), getString(R.string.title_service_level_guide), "personal").toUpperCase());

        Button btn_subscribe = (Button) rootView.findViewById(R.id.free_level_subscription_button);
        btn_subscribe.setVisibility(View.GONE);


        productListener = new ProductListListener(callback);
        errorListener = new ProductErrorListener(callback);

        // With products already stored, the callback runs synchronously here, filling rows before
        // the view is returned.
        loadProducts(callback);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listener fields are cleared, but the request and the listeners keep their own references
        // to the callback; cancelling the request is what stops delivery, since Volley does not
        // deliver responses for a cancelled request.
        if (productListener != null) productListener = null;
        if (errorListener != null) errorListener = null;
        if (productRequest != null) {
            productRequest.cancel();
            productRequest = null;
        }
        if (callback != null) {
            callback = null;
        }

        // Stops and immediately restarts the shared RequestManager queue, so its dispatchers run
        // again for later requests.
        RequestManager.getInstance(this.getContext()).getRequestQueue().stop();

        RequestManager.getInstance(this.getContext()).getRequestQueue().start();
    }
}
