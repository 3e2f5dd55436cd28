/*
 * Premium-plan guide screen that lists plan features fetched from the server and starts or changes
 * a Play subscription. onCreateView hides all 17 feature rows, creates the two Volley listeners
 * around productCallback and requests the product list. The success listener fills productMap,
 * keyed by product_code, and calls productCallback with "ok"; that callback then shows one row per
 * feature of product "T00002". The error listener reports "404" or "time_out", and each becomes a
 * toast. The subscribe button branches on the current subscription, onActivityResult forwards
 * completed purchases to PaymentManager, and onDestroy cancels the request and drops the
 * listeners.
 */
package io.android.textory.app.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import io.android.textory.R;
import io.android.textory.app.activity.main.ListenerFragment;
import io.android.textory.model.payment.PaymentManager;
import io.android.textory.model.payment.product.Product;
import io.android.textory.network.Apis;
import io.android.textory.network.RequestManager;
import io.android.textory.util2.PlayStoreHelper;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ResultCallback;
import io.android.textory.util2.TimeUtil;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProLevelGuideFragment extends ListenerFragment {

    /**
     * Log.VERBOSE is the lowest standard Android level, so every standard level from VERBOSE to
     * ASSERT is printed under the "ProLevel" tag.
     */
    static void log(int level, String msg) {
        if (level >= Log.VERBOSE) {
            Log.println(level, "ProLevel", msg);
        }

    }

    private View rootView;

    String[] itemNames = null;
    /**
     * Holds the dialog that is currently shown; the positive-button callback reads the chosen
     * index through this field.
     */
    private MaterialDialog dialog;

    /**
     * The caller passes the current product as productId1 and the target as productId2; an empty
     * productId2 makes the code fall back to "test_pro_one_year". Item 0 means change the plan,
     * and any other item opens the subscription help.
     */
    private void showChangeSubscriptionDialog(String title, String[] items, final String productId1, final String productId2) {
        dismissDialog();

        final MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getContext());

        dialogBuilder.title(title);

        dialogBuilder.positiveText(R.string.ok);
        dialogBuilder.negativeText(R.string.cancel);
        dialogBuilder.items(items);
        // Passing -1 means no item is preselected; returning true from onSelection accepts the
        // tapped item.
        dialogBuilder.itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {

            @Override
            public boolean onSelection(MaterialDialog materialDialog, View view, int which, CharSequence text) {
                log(Log.DEBUG, "onSelection:index:" + which);
                return true;
            }


        });
        dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction which) {
                log(Log.DEBUG, "onClick:mDialog.getSelectedIndex():" + dialog.getSelectedIndex());
                // Pressing OK with nothing selected closes the dialog and does nothing else.
                if (dialog.getSelectedIndex() == -1) {
                    return;
                }
                if (!productId2.equals("")) {
                    if (dialog.getSelectedIndex() == 0) {
                        PaymentManager.getInstance().replaceItem(productId1, productId2, getActivity());
                    } else {
                        openSubscriptionHelp();
                    }
                } else {
                    if (dialog.getSelectedIndex() == 0) {
                        PaymentManager.getInstance().replaceItem(productId1, "test_pro_one_year", getActivity());
                    } else {
                        openSubscriptionHelp();
                    }
                }

            }

        });

        // show() returns the live dialog, which is stored so dismissDialog and the positive
        // callback can reach it.
        dialog = dialogBuilder.show();

    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    String[] dialogItems = null;

    /**
     * Filled only by ProductListListener and never cleared, so later responses add only codes that
     * are not stored yet.
     */
    HashMap<String, Product> productMap = new HashMap<String, Product>();
    // 서버 응답 결과에 따라 기능 목록을 표시하거나 오류를 알린다.
    ResultCallback productCallback = new ResultCallback() {
        // The listeners call setResult before call(): "ok" fills the feature rows, "404" and
        // "time_out" show toasts, and any other result does nothing.
        public Void call() {
            if (result != null && result.equals("ok")) {
                HashMap<String, Product> hashMap = getProductMap();
                if (hashMap != null && hashMap.size() > 0) {
                    log(Log.DEBUG, "product list를 정상적으로 가져왔다.");

                    //getOptions().getFeatureList() 를 순회하면서 처리.
                    Product product = hashMap.get("T00002");
                    // Only product code "T00002" drives the feature list; without it the rows stay
                    // hidden as onCreateView left them.
                    if (product != null) {
                        List<String> featureList = product.getOptions().getFeatureList();
                        if (featureList != null && featureList.size() > 0) {
                            // Any exception while the rows are updated, such as a missing view, is
                            // printed and the remaining rows are left as they are.
                            try {

                                int count = 0;
                                // Example: with 3 features, rows 0 to 2 are shown with those texts
                                // and count becomes 3, and then rows 3 to 16 are hidden. With 20
                                // features, only the first 17 are shown.
                                for (int i = 0; i < featureList.size(); i++) {
                                    if (i >= featureTitleIds.length) {
                                        log(Log.DEBUG, "feature list 항목이 더 있으나 화면 표시할 레이아웃이 없음. 레이아웃을 추가해야함.");
                                        break;
                                    }

                                    rootView.findViewById(featureImageIds[i]).setVisibility(View.VISIBLE);
                                    rootView.findViewById(featureTermIds[i]).setVisibility(View.VISIBLE);
                                    ((TextView) rootView.findViewById(featureTitleIds[i])).setText(featureList.get(i));

                                    count++;
                                }

                                for (int i = count; i < featureTitleIds.length; i++) {
                                    rootView.findViewById(featureImageIds[i]).setVisibility(View.GONE);
                                    rootView.findViewById(featureTermIds[i]).setVisibility(View.GONE);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else if (result != null && result.equals("404")) {
                Toast.makeText(getContext(), getString(R.string.toast_product_404), Toast.LENGTH_SHORT).show();
            } else if (result != null && result.equals("time_out")) {
                Toast.makeText(getContext(), getString(R.string.toast_product_time_out), Toast.LENGTH_SHORT).show();
            }

            return null;
        }
    };

    /**
     * The three arrays are parallel: index i in each one names a part of the same feature row. The
     * loops index all three by featureTitleIds.length, so the arrays must keep equal lengths.
     */
    public static final int[] featureTitleIds = new int[]{
            R.id.title1, R.id.title2, R.id.title3, R.id.title4, R.id.title5, R.id.title6,
            R.id.title7, R.id.title8, R.id.title9, R.id.title10, R.id.title11, R.id.title12,
            R.id.title13, R.id.title14, R.id.title15, R.id.title16, R.id.title17
    };

    public static final int[] featureTermIds = new int[]{
            R.id.terms1, R.id.terms2, R.id.terms3, R.id.terms4, R.id.terms5, R.id.terms6,
            R.id.terms7, R.id.terms8, R.id.terms9, R.id.terms10, R.id.terms11, R.id.terms12,
            R.id.terms13, R.id.terms14, R.id.terms15, R.id.terms16, R.id.terms17
    };

    public static final int[] featureImageIds = new int[]{
            R.id.imageView5, R.id.imageView6, R.id.imageView7, R.id.imageView8, R.id.imageView9, R.id.imageView10,
            R.id.imageView11, R.id.imageView12, R.id.imageView13, R.id.imageView14, R.id.imageView15, R.id.imageView16,
            R.id.imageView17, R.id.imageView18, R.id.imageView19, R.id.imageView20, R.id.imageView21
    };

    // product list가 비어있으면 서버에서 가져오고, 아니면 바로 callback을 실행한다.
    public void runAfterProductLoad(ResultCallback callback) {
        // While the map is empty, a request is sent and the callback argument is not invoked here;
        // the response listeners later call the callback they were built with.
        if (productMap == null || productMap.size() == 0) {
            refreshProducts();
        } else {
            if (callback != null) {
                try {
                    // Exceptions from the callback are printed, not passed on.
                    callback.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public String getTitle() {
        // The title format receives the plan name in upper case.
        return String.format(Locale.getDefault(), getString(R.string.title_activity_service_level), "premium".toUpperCase());
    }

    /**
     * Kept so onDestroy can cancel a request that is still in flight.
     */
    JsonArrayRequest productRequest;

    ProductListListener productListListener;
    ProductErrorListener productErrorListener;

    /**
     * Precondition: productListListener and productErrorListener must already be set, because the
     * request takes them as they are at this moment; onCreateView creates them before it triggers
     * this call.
     */
    public void requestProductList() {
        String url = Apis.productUri().toString();
        // A GET with no body; getHeaders is overridden so the i18n cookie headers go with the
        // request.
        productRequest = new JsonArrayRequest(Request.Method.GET, url, (JSONArray) null, productListListener, productErrorListener) {
            @Override
            public Map getHeaders() {
                return Apis.i18nCookieHeaders();
            }
        };
        // A 20,000 ms timeout with 0 retries and a backoff of 1.0 means one single attempt, after
        // which a timeout reaches the error listener.
        productRequest.setRetryPolicy(new DefaultRetryPolicy(
                20 * 1000,
                0,
                1.0F));
        RequestManager.getInstance(getContext()).addToRequestQueue(productRequest);

        // Printed once the request is queued, not when the response arrives.
        log(Log.DEBUG, "getProduct:END");

    }

    public HashMap<String, Product> getProductMap() {
        return this.productMap;
    }

    public void openSubscriptionHelp() {
        PlayStoreHelper.openPlayStore(getContext());
    }


    public void refreshProducts() { // 각 아이템의 가격을 서버에 질의해서 세팅한다.
        requestProductList();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // listener comes from ListenerFragment and must be set before the view is created.
        this.listener.setToolbarMode(0);

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_settings_pro_level_quide, container, false);

        // Every row's image and terms start hidden; the product callback shows only as many rows
        // as there are features.
        for (int i = 0; i < featureTitleIds.length; i++) {
            rootView.findViewById(featureImageIds[i]).setVisibility(View.GONE);
            rootView.findViewById(featureTermIds[i]).setVisibility(View.GONE);

        }


        ((TextView) rootView.findViewById(R.id.service_level_guide_title)).setText(String.format(Locale.getDefault(), getString(R.string.title_service_level_guide), "premium").toUpperCase());

        Button subscriptionButton = (Button) rootView.findViewById(R.id.pro_level_subscription_button);
        subscriptionButton.setText(String.format(Locale.getDefault(), getString(R.string.basic_level_subscription_button), "premium").toUpperCase());
        subscriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // With website payment, a brand-specific toast is shown and no in-app purchase
                // starts; if neither brand flag is set, no toast appears but the method still
                // returns.
                if (PreferenceHelper.isWebsitePayment()) {
                    if (PreferenceHelper.isAlternateBrandBuild()) {
                        Toast.makeText(getActivity(), R.string.toast_allinda_payment_at_website, Toast.LENGTH_SHORT).show();
                    } else if (PreferenceHelper.isMainBrandBuild()) {
                        Toast.makeText(getActivity(), R.string.toast_textory_payment_at_website, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                PaymentManager.getInstance().getProductList(); // 새로고침 시도.
                PaymentManager.getInstance().updatePurchaseItems();
                // Pro monthly gets the change dialog. Pro yearly and basic plans only get a toast,
                // and with no subscription the monthly premium plan is bought.
                if (PaymentManager.getInstance().isProOneMonthSubscription() || PaymentManager.getInstance().isProOneYearSubscription()) {
                    if (PaymentManager.getInstance().isProOneMonthSubscription()) {
                        Toast.makeText(getActivity(), String.format(Locale.getDefault(), getString(R.string.toast_current_pro_every_month_subscription), "premium".toUpperCase()), Toast.LENGTH_SHORT).show();

                        dialogItems = new String[2];
                        dialogItems[0] = String.format(Locale.getDefault(), getString(R.string.dialog_content_change_pro_month_to_year), "premium".toUpperCase());
                        dialogItems[1] = getString(R.string.dialog_content_subscription_cancel);
                        // The current monthly product and the yearly target are passed, so
                        // choosing item 0 replaces monthly with yearly.
                        showChangeSubscriptionDialog(getString(R.string.title_change_subscription), dialogItems, "test_pro_one_month", "test_pro_one_year");
                    } else if (PaymentManager.getInstance().isProOneYearSubscription()) {
                        Toast.makeText(getActivity(), String.format(Locale.getDefault(), getString(R.string.toast_current_pro_every_year_subscription), "premium".toUpperCase()), Toast.LENGTH_SHORT).show();
                    }
                } else if (PaymentManager.getInstance().isBasicOneMonthSubscription() || PaymentManager.getInstance().isBasicOneYearSubscription()) {
                    if (PaymentManager.getInstance().isBasicOneMonthSubscription()) {
                        Toast.makeText(getActivity(), String.format(Locale.getDefault(), getString(R.string.toast_current_basic_every_month_subscription), "pro".toUpperCase()), Toast.LENGTH_SHORT).show();
                    } else if (PaymentManager.getInstance().isBasicOneYearSubscription()) {
                        Toast.makeText(getActivity(), String.format(Locale.getDefault(), getString(R.string.toast_current_basic_every_year_subscription), "pro".toUpperCase()), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // With no recognised subscription, the monthly premium product is bought.
                    PaymentManager.getInstance().buyItem("test_pro_one_month", getActivity());
                }
            }
        });


        // These must be created before runAfterProductLoad, since requestProductList captures them
        // into the request.
        productListListener = new ProductListListener(productCallback);
        productErrorListener = new ProductErrorListener(productCallback);

        // On a first view the map is empty, so this sends the product request; on a recreated view
        // with products already stored, the callback runs at once and fills the rows.
        runAfterProductLoad(productCallback);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs every result before filtering by request code.
        Log.d("myLog", "Pro:onActivityResult(" + requestCode + "," + resultCode + "," + data);
        switch (requestCode) {
            // Codes 1001 and 1002 are handled the same way; super.onActivityResult is called only
            // for these two codes.
            case 1001:
            case 1002:
                if (data != null) {
                    // These are the extras of a Play in-app billing result: the response code, the
                    // purchase JSON and its signature.
                    int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

                    log(Log.DEBUG, "responseCode:" + responseCode);
                    log(Log.DEBUG, "dataSignature:" + dataSignature);

                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            JSONObject jo = new JSONObject(purchaseData);
                            String productId = jo.getString("productId");

                            // Two formats are nested: the inner one puts the plan name into the
                            // template, and the outer one puts the product id into that result.
                            Toast.makeText(getActivity(), String.format(Locale.getDefault(), String.format(Locale.getDefault(), getString(R.string.toast_subscription_complete_message), "premium".toUpperCase()), productId), Toast.LENGTH_SHORT).show();


                            log(Log.DEBUG, "서버로 구글 결제된 정보를 POST 한다.");
                            PaymentManager.getInstance().sendPurchaseData(purchaseData);
                        } catch (JSONException e) {
                            log(Log.DEBUG, "Failed to parse purchase data.");
                            e.printStackTrace();
                        } finally {
                            // Purchase items are refreshed whether or not the purchase JSON could
                            // be parsed.
                            PaymentManager.getInstance().updatePurchaseItems();
                        }
                    }
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed first, so it does not outlive the fragment.
        dismissDialog();
        super.onDestroy();
        if (productListListener != null)
            productListListener = null;

        if (productErrorListener != null)
            productErrorListener = null;

        if (productRequest != null) {
            // A cancelled Volley request does not deliver its response, so no listener runs after
            // destroy.
            productRequest.cancel();
            productRequest = null;
        }

        // A listener still referenced elsewhere keeps its own reference to the callback, so
        // nulling this field alone does not stop it.
        if (productCallback != null)
            productCallback = null;


        // This stops and restarts the dispatchers of the request queue shared through
        // RequestManager, which affects every request queued there.
        RequestManager.getInstance(getContext()).getRequestQueue().stop();
        RequestManager.getInstance(getContext()).getRequestQueue().start();
    }


    /**
     * Turns each array element into a Product keyed by product_code, keeps the first entry for any
     * duplicate code and then reports "ok". "ok" is reported even when every entry was skipped or
     * the array was empty; a null response reports nothing.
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
                        // An element that is not a JSON object fails this cast outside the inner
                        // try; the outer catch then ends the loop, so later entries are skipped
                        // and no callback is made.
                        JSONObject JSONObject = (JSONObject) response.get(i);
                        try {
                        // An entry whose product_code is missing throws JSONException here and is
                        // skipped; the loop goes on with the next element.
                        if (productMap != null && productMap.size() > 0 && productMap.containsKey(JSONObject.getString("product_code"))) {
                            log(Log.DEBUG, "기존에 동일한 product_id 가 hashMap에 존재한다." + JSONObject.getString("product_code"));
                        } else {
                            JSONObject options = null;
                            JSONObject servicePack = null;
                            // A JSON null or non-object value fails the cast and leaves the field
                            // null. A missing key makes get() throw JSONException, which skips
                            // the whole entry.
                            try {
                                if (JSONObject.get("options") != null)
                                    options = (JSONObject) JSONObject.get("options");
                            } catch (ClassCastException e) {
                                log(Log.DEBUG, "options is null");
                            }

                            try {
                                if (JSONObject.get("service_pack") != null)
                                    servicePack = (JSONObject) JSONObject.get("service_pack");
                            } catch (ClassCastException e) {
                                log(Log.DEBUG, "service_pack is null");
                            }
                            // A ts_create that fails to parse throws ParseException, which also
                            // skips the whole entry.
                            productMap.put(JSONObject.getString("product_code"), new Product(JSONObject.getString("product_id"), JSONObject.getString("product_name"),
                                    JSONObject.getString("description"), TimeUtil.parseIsoMillis(JSONObject.getString("ts_create")),
                                    JSONObject.getJSONArray("prices"), options, servicePack));


                        }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    // The callback runs only after the whole array has been processed, so the
                    // feature rows see the complete map.
                    if (callback != null) {
                        callback.setResult("ok");
                        callback.call();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                log(Log.DEBUG, "수신받은 product list가 없습니다.");
            }
        }
    }

    /**
     * Turns a failed request into a result for the callback: a 404 status gives "404", and any
     * other status or no response gives "time_out".
     */
    private class ProductErrorListener implements Response.ErrorListener {
        ResultCallback callback;

        public ProductErrorListener(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The error is logged before anything is classified.
            Log.d("Error.Response", error.toString());
            // Errors that carry no network response are reported as "time_out".
            if (error.networkResponse != null) {
                // Example: a 404 shows the "no products" toast, while a 500 falls to the else
                // branch and shows the time-out toast.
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
                callback.setResult("time_out");
                callback.call();
            }
        }
    }
}
