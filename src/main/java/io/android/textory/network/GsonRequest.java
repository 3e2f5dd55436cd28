package io.android.textory.network;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import io.android.textory.Application;
import io.android.textory.app.activity.kickOff.LoginActivity;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.util2.CommonUtils;
import io.realm.RealmObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Volley request that sends an optional raw body and parses the response text with Gson into
 * responseType. Every constructor ends up setting the same final fields, so gson, headers and
 * listener are fixed for the request's lifetime.
 */
public class GsonRequest<T> extends Request<T> {
    public final static String TAG = GsonRequest.class.getSimpleName();

    /**
     * Only fields declared directly on RealmObject or Drawable are skipped. Fields declared on
     * their subclasses are still serialised and parsed.
     */
    private static final Gson DEFAULT_GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaringClass().equals(RealmObject.class) || f.getDeclaringClass().equals(Drawable.class);
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private final Gson gson;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;
    private final Type responseType;
    private Map<String, String> responseHeaders;

    protected byte[] body = null;

    // The response type and the body are read from the object's "typetoken" field and "buildRequest" method.
    public GsonRequest(int method, String url, RealmObject obj, Response.Listener<T> listener, Response.ErrorListener errorListener)
            throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {

        super(method, url, errorListener);
        // The Class object is passed as the receiver, so "typetoken" must be a static field.
        // getDeclaredField only sees fields declared on the runtime class itself, not on a
        // superclass.
        this.responseType = (Type) obj.getClass().getDeclaredField("typetoken").get(obj.getClass());
        this.headers = Apis.cookieHeaders("application/json");
        this.listener = listener;
        // buildRequest must be public, take no arguments and return byte[]. A null result makes
        // getBody fall back to Volley's default body.
        this.body = (byte[]) obj.getClass().getMethod("buildRequest").invoke(obj);
        this.gson = DEFAULT_GSON;

        // The body is turned into text with the platform default charset, so this log may not
        // match the bytes actually sent.
        if (CommonUtils.isLogEnabled()) {
            Log.v(TAG, " url:" + getMethodName() + " " + getUrl());
            if (this.body != null)
                Log.v(TAG, " body:" + new String(this.body));
        } else {
            log(Log.DEBUG, " url:" + getMethodName() + " " + getUrl());
            if (this.body != null)
                log(Log.DEBUG, " body:" + new String(this.body));
        }
    }


    /**
     * Make a request and return a parsed object from JSON.
     *
     * @param url           URL of the request to make
     * @param responseType  Relevant class object, for Gson's reflection
     * @param headers       Map of request headers
     */
    public GsonRequest(int method, String url, Type responseType, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, responseType, headers, null, null, listener, errorListener, DEFAULT_GSON);
    }

    /**
     * Make a request and return a parsed object from JSON.
     *
     * @param url           URL of the request to make
     * @param responseType  Relevant class object, for Gson's reflection
     * @param headers       Map of request headers
     */
    public GsonRequest(int method, String url, Type responseType, Map<String, String> headers,
                       Response.Listener<T> listener, Response.ErrorListener errorListener, Gson gson) {
        this(method, url, responseType, headers, null, null, listener, errorListener, gson);
    }



    /**
     * Make a request and return a parsed object from JSON.
     *
     * @param method        One of the Method.*_METHOD flags
     * @param url           URL of the request to make
     * @param responseType  Relevant class object, for Gson's reflection
     * @param headers       Map of request headers
     * @param responseHeaders      For Response Headers
     */
    public GsonRequest(int method, String url, Type responseType, Map<String, String> headers, Map<String, String> responseHeaders,
                       Response.Listener<T> listener, Response.ErrorListener errorListener, Gson gson) {
        this(method, url, responseType, headers, null, responseHeaders, listener, errorListener, gson);
    }
    /**
     * Make a request and return a parsed object from JSON.
     *
     * @param method        One of the Method.*_METHOD flags
     * @param url           URL of the request to make
     * @param responseType  Relevant class object, for Gson's reflection
     * @param headers       Map of request headers
     * @param body          body
     */
    public GsonRequest(int method, String url, Type responseType, Map<String, String> headers, byte[] body,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, responseType, headers, body, null, listener, errorListener, DEFAULT_GSON);
    }
    /**
     * Make a request and return a parsed object from JSON.
     *
     * @param method        One of the Method.*_METHOD flags
     * @param url           URL of the request to make
     * @param responseType  Relevant class object, for Gson's reflection
     * @param headers       Map of request headers
     * @param body          body
     */
    public GsonRequest(int method, String url, Type responseType, Map<String, String> headers, byte[] body,
                       Response.Listener<T> listener, Response.ErrorListener errorListener, Gson gson) {
        this(method, url, responseType, headers, body, null, listener, errorListener, gson);
    }

    /**
     * Make a request and return a parsed object from JSON.
     *
     * @param method        One of the Method.*_METHOD flags
     * @param url           URL of the request to make
     * @param responseType  Relevant class object, for Gson's reflection
     * @param headers       Map of request headers
     * @param body          body
     * @param responseHeaders      For Response Headers
     */
    public GsonRequest(int method, String url, Type responseType, Map<String, String> headers, byte[] body, Map<String, String> responseHeaders,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, responseType, headers, body, responseHeaders, listener, errorListener, DEFAULT_GSON);
    }

    /**
     * Make a request and return a parsed object from JSON.
     *
     * @param method        One of the Method.*_METHOD flags
     * @param url           URL of the request to make
     * @param responseType  Relevant class object, for Gson's reflection
     * @param headers       Map of request headers
     * @param body          body
     * @param responseHeaders      For Response Headers
     */
    public GsonRequest(int method, String url, Type responseType, Map<String, String> headers, byte[] body, Map<String, String> responseHeaders,
                       Response.Listener<T> listener, Response.ErrorListener errorListener, Gson gson) {
        // A null headers map falls back to Volley's defaults in getHeaders. A null body falls back
        // to Volley's defaults in getBody.
        super(method, url, errorListener);
        this.responseType = responseType;
        this.headers = headers;
        this.listener = listener;
        this.body = body;
        this.responseHeaders = responseHeaders;
        this.gson = gson;

        if (CommonUtils.isLogEnabled()) {
            Log.v(TAG, " url:" + getMethodName() + " " + getUrl());
        } else {
            log(Log.DEBUG, " url:" + getMethodName() + " " + getUrl());
        }
    }

    /**
     * Returns null for an unrecognised method code, which then appears as "null" in the log lines.
     */
    private String getMethodName() {
        switch (getMethod()) {
            case Method.DEPRECATED_GET_OR_POST:
                return "DEPRECATED_GET_OR_POST";
            case Method.GET:
                return "GET";
            case Method.POST:
                return "POST";
            case Method.PUT:
                return "PUT";
            case Method.DELETE:
                return "DELETE";
            case Method.HEAD:
                return "HEAD";
            case Method.OPTIONS:
                return "OPTIONS";
            case Method.TRACE:
                return "TRACE";
            case Method.PATCH:
                return "PATCH";

            default:
                return null;

        }
    }

    static void log(int priority, String msg) {
        // Only priorities at ERROR or above satisfy both checks, so the DEBUG calls in this class
        // print nothing.
        if (priority >= Log.VERBOSE && priority >= Log.ERROR) Log.println(priority, TAG, msg);
    }


    /**
     * Called when response has been parsed with success and we want to deliver it.
     */
    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }


    @Override
    public byte[] getBody () throws AuthFailureError {
        return this.body == null ? super.getBody() : this.body;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {

            // The caller's map is filled in place before parsing, on the thread that parses the
            // response. The caller should read it only after the listener fires.
            if ( responseHeaders != null ) {
                responseHeaders.putAll(response.headers);
            }

            // When Content-Type has no charset parameter, the body is decoded as UTF-8.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));


            if (CommonUtils.isLogEnabled()) {
                Log.v(TAG, " url:" + getMethodName() + " " + getUrl());
                Log.v(TAG, " response:" + json);

            } else {
                log(Log.DEBUG, " url:" + getMethodName() + " " + getUrl());
                log(Log.DEBUG, " response:" + json);
            }

            // Status 210 is a 2xx code, so it arrives here as a success rather than through the
            // error listener. Only a two-factor location error in its body changes the outcome.
            if ( response != null && response.statusCode == 210) {
                if (CommonUtils.isTwoFactorLocationError(json)) {
                    log(Log.DEBUG, "2fa 인증을 거쳐야 한다.");

                    // 로컬 디비에서 로그인 정보를 얻는다. Account 가져오기 확인
                    if (TextoryAccountManager.getInstance().fetchAccount() == null) {
                        log(Log.DEBUG, "로컬디비에 로그인 정보가 없다.");
                        return Response.success(gson.fromJson(json, responseType), HttpHeaderParser.parseCacheHeaders(response));
                    }
                    log(Log.DEBUG, "로컬디비에 로그인 정보가 있음. 강제로 로그아웃을 시킨다.");
                    // The local account is cleared before the login screen is relaunched. The
                    // error listener then receives a ParseError whose cause message is
                    // "_2fa_verify_false".
                    TextoryAccountManager.getInstance().logout();
                    LoginActivity.relaunch(Application.getContext());
                    return Response.error(new ParseError(new Throwable( new String("_2fa_verify_false"))));
                }
            }

            // Gson returns null for an empty body, so the listener can receive a null response.
            return Response.success(gson.fromJson(json, responseType), HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        } catch (IllegalStateException e ) {
            return Response.error(new ParseError(e));
        }
    }



}
