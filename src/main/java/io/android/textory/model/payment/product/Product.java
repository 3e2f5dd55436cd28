/*
 * Builds an in-memory product from one catalog entry. The scalar fields arrive ready, while the
 * prices array and the options and service-pack objects are parsed here into Price, Option and
 * ServicePack. Parsing is lenient: a malformed section is logged and left empty or null instead of
 * failing the whole product, and the getters expose the result.
 */
package io.android.textory.model.payment.product;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product {
    static String TAG = "Product";

    /**
     * tsCreate arrives already parsed. prices, options and optsNservicePacks may each be null,
     * which leaves an empty price list or a null field.
     */
    public Product(String product_id, String productName, String description, Date tsCreate, JSONArray prices, JSONObject options, JSONObject optsNservicePacks) {
        this.productId = product_id;
        this.productName = productName;
        this.description = description;
        ts_create = tsCreate;

        if ( prices != null && prices.length() > 0) {
            try {
                // A JSONException stops the loop, but entries already added stay. With three
                // prices and the second one broken, only the first is kept.
                for (int i = 0; i < prices.length(); i++) {
                    JSONObject obj = (JSONObject) prices.get(i);
                    this.prices.add(new Price(obj.getString("currency_symbol"),
                            obj.getString("currency_type_name"), obj.getString("price_period"), obj.getString("price")));
                }
            } catch(JSONException e) {
                log(Log.DEBUG, "otherRule parsing error");
                e.printStackTrace();
            }
        }

        // featureList and name must both be present; otherwise options stays null.
        if(options != null) {
            try {
                JSONArray featureList   = options.getJSONArray("featureList");
                String name     = options.getString("name");
                this.options = new Option(featureList, name);
            } catch(JSONException e) {
                log(Log.DEBUG, "options parsing error");
                e.printStackTrace();
            }
        }

        // Without service_pack_name, servicePacks stays null. The other five keys are each read in
        // their own try, so a missing or wrongly typed key just becomes null.
        if (optsNservicePacks != null) {
            try {
                String servicePackName = optsNservicePacks.getString("service_pack_name");

                JSONObject phoneMessaging = null;
                try {
                    phoneMessaging = (JSONObject) optsNservicePacks.get("phone_messaging");
                } catch(Exception e) {
                    ;
                }

                String recording = null;
                try {
                     recording = optsNservicePacks.getString("recording");
                } catch (Exception e) {
                    ;
                }

                JSONObject usageSession = null;
                try {
                    usageSession = (JSONObject) optsNservicePacks.get("usage_session");
                } catch(Exception e) {;}

                JSONObject callback = null;
                try {
                    callback = (JSONObject) optsNservicePacks.get("callback");
                } catch(Exception e) {;}

                JSONArray otherRule = null;

                try {
                    otherRule = optsNservicePacks.getJSONArray("other_rule");
                } catch (Exception e) {
                    ;
                }

                // ServicePack parses the nested objects and the rule array itself.
                servicePacks = new ServicePack(servicePackName, phoneMessaging, recording, usageSession, callback, otherRule);
            } catch(JSONException e) {
                log(Log.DEBUG, "servicePacks parsing error");
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "Product{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", description='" + description + '\'' +
                ", ts_create=" + ts_create +
                ", prices=" + prices +
                ", options=" + options +
                ", servicePacks=" + servicePacks +
                '}';
    }

    String productId;
    String productName;

    String description;

    Date ts_create;

    /**
     * Starts empty and is never reassigned, so getPrices never returns null.
     */
    List<Price> prices = new ArrayList<Price>();

    Option options;

    public String getDescription() {
        return description;
    }

    public Option getOptions() {
        return options;
    }

    public List<Price> getPrices() {
        return prices;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public ServicePack getServicePacks() {
        return servicePacks;
    }

    public Date getTs_create() {
        return ts_create;
    }

    ServicePack servicePacks;

    /**
     * Prints only at Log.ERROR or above, so these DEBUG calls write nothing.
     */
    static void log(int logLevel, String msg) {
        if(logLevel >= Log.VERBOSE && logLevel >= Log.ERROR) Log.println(logLevel, TAG, msg);
    }

}
