package io.android.textory.model.payment.product;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The "options" part of a product: its name and the list of features the plan includes, in the
 * server's order.
 */
public class Option {
    /**
     * Entries of featureList that are not strings are kept in their string form; null entries
     * are left out.
     */
    public Option(JSONArray featureList, String name) {
        this.name = name;
        this.featureList = new ArrayList<>();
        if (featureList != null) {
            for (int i = 0; i < featureList.length(); i++) {
                if (!featureList.isNull(i)) {
                    this.featureList.add(featureList.optString(i));
                }
            }
        }
    }

    public List<String> getFeatureList() {
        return featureList;
    }

    @Override
    public String toString() {
        return "Option{" +
                "name='" + name + '\'' +
                ", featureList=" + featureList +
                '}';
    }

    String name;

    List<String> featureList;

}
