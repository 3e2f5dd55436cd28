/*
 * Converts the service-pack JSON pieces passed in by Product into typed objects: PhoneMessaging,
 * UsageSession, Callback and a list of Rule. Each section is optional and parsed on its own. A
 * failure in one section is logged and leaves only that field null or partly filled.
 */
package io.android.textory.model.payment.product;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicePack {

    static String TAG = "ServicePack";

    @Override
    public String toString() {
        return "ServicePack{" +
                "name='" + name + '\'' +
                ", phoneMessaging=" + phoneMessaging +
                ", recording='" + recording + '\'' +
                ", usageSession=" + usageSession +
                ", callback=" + callback +
                ", otherRule=" + otherRule +
                '}';
    }


    /**
     * Any JSON argument may be null; name and recording are stored as given.
     */
    public ServicePack(String name, JSONObject phoneMessaging, String recording, JSONObject usageSession, JSONObject callback, JSONArray otherRule) {
        this.name = name;

        if (phoneMessaging != null) {

            String groupMax      = null;
            String monthlyMax    = null;
            String dailyMargin   = null;
            String dailyMax      = null;
            String monthlyMargin = null;

            // All five phone_* keys must be present. If any is missing, the object is not built
            // and phoneMessaging stays null.
            try {
                groupMax        = phoneMessaging.getString("phone_group_max");
                monthlyMax      = phoneMessaging.getString("phone_monthly_max");
                dailyMargin     = phoneMessaging.getString("phone_daily_margin");
                dailyMax        = phoneMessaging.getString("phone_daily_max");
                monthlyMargin   = phoneMessaging.getString("phone_monthly_margin");

                this.phoneMessaging = new PhoneMessaging(groupMax, monthlyMax, dailyMargin, dailyMax, monthlyMargin);
            } catch(JSONException e) {
                log(Log.DEBUG, "phoneMessaging parsing error");
                e.printStackTrace();
            }

        }

        this.recording = recording;

        // Needs both web_session_max and phone_session_max; otherwise usageSession stays null.
        if (usageSession != null) {
            try {
                this.usageSession = new UsageSession(usageSession.getString("web_session_max"), usageSession.getString("phone_session_max"));
            } catch(JSONException e) {
                log(Log.DEBUG, "usageSession parsing error");
                e.printStackTrace();
            }

        }

        if (callback != null) {
            try {
                this.callback = new Callback(callback.getString("channel_type"));
            } catch(JSONException e) {
                log(Log.DEBUG, "Callback parsing error");
                e.printStackTrace();
            }

        }

        if (otherRule != null) {
            try {
                // Stops at the first element that is not an object or lacks a rule_* key, keeping
                // rules already added. With four rules and the third one bad, two remain.
                for (int i = 0; i < otherRule.length(); i++) {

                    JSONObject obj = otherRule.getJSONObject(i);
                    if (obj != null)
                        this.otherRule.add(new Rule(
                                obj.getString("rule_name"), obj.getString("rule_value"), obj.getString("rule_symbol")));
                }
            } catch(JSONException e) {
                log(Log.DEBUG, "otherRule parsing error");
                e.printStackTrace();
            }
        }
    }

    String name;
    PhoneMessaging phoneMessaging;

    String recording;

    UsageSession usageSession;

    Callback callback;

    /**
     * Starts empty, so it is an empty list rather than null when no rules are given.
     */
    List<Rule> otherRule = new ArrayList<Rule>();

    static void log(int logLevel, String msg) {
        if(logLevel >= Log.VERBOSE && logLevel >= Log.ERROR) Log.println(logLevel, TAG, msg);
    }

}
