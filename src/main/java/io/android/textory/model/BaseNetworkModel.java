/*
 * Holds the common JSON envelope of server replies (a numeric code, a data payload of type T, an
 * error code string and a message), filled by Gson through the SerializedName keys, and turns
 * Volley failures into user feedback. The parseError overloads all end in the four-argument form.
 * That form first tells an optional callback about an unresolved host. When the error carries a
 * response body, it decodes the body into an envelope, may toast its message, logs out and reopens
 * login on code 401, and returns the envelope. With no body, or when decoding throws, it hands a
 * network or unknown label to the toast helper and returns null.
 */
package io.android.textory.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;


import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.activity.kickOff.LoginActivity;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.util2.ResultCallback;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.story.StoryManager;
import io.android.textory.network.NetworkLabels;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

public class BaseNetworkModel<T> {

    public static final String TAG = BaseNetworkModel.class.getSimpleName();

    /**
     * Numeric status from the "code" key; it stays 0 when the key is absent, since Gson leaves the
     * int at its default.
     */
    @SerializedName("code")
    private int mCode;

    @SerializedName("data")
    private T mData;

    @SerializedName("errCode")
    private String mErrCode;

    @SerializedName("message")
    private String mMessage;

    public static boolean checkStatus(Context context, BaseNetworkModel baseNetworkModel) {
        return checkStatus(context, baseNetworkModel, true);
    }

    /**
     * Returns true for any non-null context; the model and showError are not read, so a null model
     * still passes.
     */
    public static boolean checkStatus(Context context, BaseNetworkModel baseNetworkModel, boolean showError) {
        return (context != null);
    }

    /**
     * Same as the three-argument form with showError set to true and no callback.
     */
    public static BaseNetworkModel parseError(Context context, VolleyError error) {
        return parseError(context, error, true);
    }

    public static BaseNetworkModel parseError(Context context, VolleyError error, boolean showError) {
        return parseError(context, error, showError, null);
    }

    /**
     * Returns the decoded envelope only when the response has a body that parses, otherwise null,
     * so callers must handle null.
     */
    public static BaseNetworkModel parseError(Context context, VolleyError error, boolean showError, ResultCallback callback) {
        Log.v(TAG, "parseError");
        if (error != null) {
            try {
                String ex = error.getLocalizedMessage();
                Log.v(TAG, "error.getLocalizedMessage():" + ex);
                // The callback fires only when the message contains both markers, compared in
                // lower case, and a callback was given. An exception here is printed and
                // processing goes on.
                if (ex != null && ex.toLowerCase().contains("unknownhostexception")
                        && ex.toLowerCase().contains("unable to resolve host") && callback != null) {
                    callback.result = context.getString(R.string.title_server_connect_error);
                    callback.call();
                    Log.v(TAG, "callback call:result:" + callback.result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (context != null && error.networkResponse != null && error.networkResponse.data != null) {
            try {
                // Decodes the body with the charset named in the response headers, falling back to
                // UTF-8 when none is given.
                String errorString = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers, "utf-8"));
                Log.d(TAG, errorString);

                // Parsed with the raw envelope type, so data is not converted to any specific T.
                BaseNetworkModel model = new Gson().fromJson(errorString, new TypeToken<BaseNetworkModel>() {
                }.getType());
                // The server message is shown only when showError is set, BaseActivity reports a
                // launch after the first, and the message is not empty.
                if (showError && BaseActivity.isNotFirstLaunch()) {
                    String message = model.getMessage();
                    if (!TextUtils.isEmpty(message)) {
                        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                    }
                }
                if (model.getCode() == 401) {
                    Log.e(TAG, "401을 수신했음");
                    // Logout runs before the login screen is relaunched, and the relaunch uses the
                    // application context rather than the caller's.
                    TextoryAccountManager.getInstance().logout();

                    LoginActivity.relaunch(Application.getAppContext());
                }
                if (model.getCode() == 407) {
                }

                return model;
            } catch (Exception e) {
                // Reached when reading or parsing the body throws; the method then returns null.
                BaseNetworkModel model = null;

                if (error instanceof NoConnectionError || error instanceof NoConnectionError) {
                    // Only connection failures notify StoryManager here; other error types skip
                    // this step.
                    StoryManager.getInstance().needToRetryGetStory();
                }

                if (showError && BaseActivity.isNotFirstLaunch()) {
                    // The TT-UNKNOWN key is mapped to a string resource id through
                    // NetworkLabels.labelStringIds and then resolved against the caller's context.
                    String label = context.getString(
                            NetworkLabels.labelStringIds.get("TT-UNKNOWN"));
                    if (!TextUtils.isEmpty(label)) {
                        toast(3, label);
                    }
                }
                error.printStackTrace();


                return model;
            }
        }

        // Reached only when there is no body. NoConnectionError gets the TT-NETWORK label and all others
        // TT-UNKNOWN, and null is returned either way.
        if (error instanceof NoConnectionError) {
            if (context != null && showError && BaseActivity.isNotFirstLaunch()) {
                String label =
                        context.getString(
                                NetworkLabels.labelStringIds.get("TT-NETWORK"));
                if (!TextUtils.isEmpty(label)) {
                    toast(3, label);
                }
            }
            error.printStackTrace();

        } else {
            if (context != null && showError && BaseActivity.isNotFirstLaunch()) {
                String message = context.getString(NetworkLabels.labelStringIds.get("TT-UNKNOWN"));
                if (!TextUtils.isEmpty(message)) {
                    toast(3, message);
                }
            }
        }
        error.printStackTrace();

        return null;
    }

    /**
     * Shows a short toast on the application context only when loglevel is at least Log.ERROR (6),
     * which also satisfies the VERBOSE check; level 3, as passed from parseError, is below that
     * and shows nothing.
     */
    static void toast(int loglevel, String message) {
        if (loglevel >= Log.VERBOSE) {
            if (loglevel >= Log.ERROR) {
                Toast.makeText(Application.getAppContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public int getCode() {
        return mCode;
    }

    public T getData() {
        return mData;
    }

    public String getErrCode() {
        return mErrCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public void setData(T data) {
        this.mData = data;
    }

    public void setErrCode(String errCode) {
        this.mErrCode = errCode;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }
}
