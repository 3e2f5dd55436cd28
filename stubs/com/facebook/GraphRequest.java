// Stand-in for the Facebook SDK's com.facebook.GraphRequest (sign-in and app events are outside services: not rebuilt): the "me" request answers from the stand-in sign-in's token, with no network.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers on the main thread with the signed-in account's id and e-mail (the "fields" asked for, of those two). */
    public final void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = me();
                if (callback != null) {
                    callback.onCompleted(me, new GraphResponse());
                }
            }
        });
    }

    private JSONObject me() {
        if (accessToken == null || accessToken.getUserId() == null) {
            return null;
        }
        String fields = parameters != null ? parameters.getString("fields") : null;
        JSONObject me = new JSONObject();
        try {
            me.put("id", accessToken.getUserId());
            if (fields == null || ("," + fields + ",").contains(",email,")) {
                me.put("email", accessToken.getUserId());
            }
        } catch (JSONException e) {
            throw new FacebookException(e.toString());
        }
        return me;
    }
}
