/*
 * Holds a user's message counts (limit, messages sent, monthly) and fetches them from the server.
 * getUserMessageTransLimit sends a GET through the shared Volley queue, stores the raw reply in
 * preferences, parses it with the JSONObject constructor, and savePref copies each non-negative
 * count into its own int preference. The caller learns the outcome only through the callback's
 * result string, ok or nok, set before call().
 */
package io.android.textory.model.account;

import android.util.Log;


import io.android.textory.Application;
import io.android.textory.network.Apis;
import io.android.textory.network.RequestManager;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ResultCallback;
import io.android.textory.util2.TimeUtil;

import java.util.Map;

import org.json.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

public class UserMessageTransLimit {
	public int mLimitCount;
	public int mMessageCount;
	public int mMonthlyCount;
	/**
	 * True only when the JSON constructor read all three counts; the other constructors leave it
	 * false.
	 */
	public boolean exist = false;

	public UserMessageTransLimit() {

	}

	public UserMessageTransLimit(int mLimitCount, int mMessageCount, int mMonthlyCount) {
		this.mLimitCount = mLimitCount;
		this.mMessageCount = mMessageCount;
		this.mMonthlyCount = mMonthlyCount;
	}

	/**
	 * A missing data key or count makes getJSONObject or getInt throw; the exception is caught and
	 * printed, exist stays false, and counts read before the failure keep their values, e.g. with
	 * only limitCount present it is set and the other two stay 0.
	 */
	public UserMessageTransLimit(JSONObject response) {
		try {
			if (null != response) {
				JSONObject data = response.getJSONObject("data");
				if (null != data) {
					mLimitCount = data.getInt(
							"limitCount");
					mMessageCount = data.getInt(
							"messageCount");
					mMonthlyCount = data.getInt(
							"monthlyCount");

					exist = true;
				}
			} else {
				exist = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	public int getLimitCount() {
		return mLimitCount;
	}

	public int getMessageCount() {
		return mMessageCount;
	}

	public int getMonthlyCount() {
		return mMonthlyCount;
	}

	public void setLimitCount(int mLimitCount) {
		this.mLimitCount = mLimitCount;
	}

	public void setMessageCount(int mMessageCount) {
		this.mMessageCount = mMessageCount;
	}

	public void setMonthlyCount(int mMonthlyCount) {
		this.mMonthlyCount = mMonthlyCount;
	}

	public static void getUserMessageTransLimit(long date, final ResultCallback callback) {
		log(Log.DEBUG, "getUserMessageTransLimit START:");
		String requestUri = Apis.transLimitUri().toString();
		// -1 means no reservation time and leaves the query parameter out; any other value goes
		// through TimeUtil.formatIsoMillis into reservedAt.
		if (date != -1) {
			requestUri += "?reservedAt=" + TimeUtil.formatIsoMillis(date);
		}
		log(Log.DEBUG, "getUserMessageTransLimit:URL:" + requestUri);

		JSONObject body = new JSONObject();

		// GET request
		Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(0,
				requestUri,
				body,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						log(Log.DEBUG, "서버에서 받은 사용자 trans limit 정보 : " + response.toString());
						// The raw reply is saved before parsing, so it is stored even when parsing
						// fails, and ok is still reported then because parse errors are caught
						// here.
						PreferenceHelper.saveJson(
								"key_mine_messages_trans_limit", response);
						try {
							UserMessageTransLimit messageUserTransLimit = new UserMessageTransLimit(response);
							UserMessageTransLimit.savePref(messageUserTransLimit);
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						if (null != callback) {
							try {
								callback.setResult("ok");
								callback.call();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("Error.Response", error.toString());

				NetworkResponse networkResponse = error.networkResponse;
				if (networkResponse != null) {
					// A 404 is only logged; every error, with or without a status code, reports
					// nok.
					if (networkResponse.statusCode == 404) {
						log(Log.DEBUG, "서버에 저장된 사용자 trans limit 정보가 없다.");
					}
				}

				if (null != callback) {
					try {
						callback.setResult("nok");
						callback.call();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}) {
			@Override
			public Map getHeaders() {
				return Apis.i18nCookieHeaders();
			}
		};

		// 20 second timeout, no retries, backoff multiplier 1.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
		RequestManager.getInstance(Application.getContext()).addToRequestQueue(
				jsonObjectRequest);

		log(Log.DEBUG, "getUserMessageTransLimit:END");
	}


	/**
	 * Same request with no reservedAt parameter.
	 */
	public static void getUserMessageTransLimit(ResultCallback callback) {
		getUserMessageTransLimit(-1, callback);
	}

	static String TAG = "UserMessageTransLimit";

	/**
	 * Prints only at Log.ERROR or above, since that bound implies the VERBOSE one; the DEBUG calls
	 * in this class therefore print nothing.
	 */
	static void log(int priority, String msg) {
		if (priority >= Log.VERBOSE && priority >= Log.ERROR) {
			Log.println(priority, TAG, msg);
		}
	}

	public static void savePref(UserMessageTransLimit m) {
		log(Log.DEBUG, "savePref" + ":" + "UserMessageTransLimit:");
		if (null == m) {
			return;
		}

		log(Log.DEBUG,
				"setValue(PreferenceUtils.KEY_MESSAGE_TRANS_LIMIT_LIMIT_COUNT_NUM" +
						"," + m.getLimitCount() + ")");
		log(Log.DEBUG,
				"setValue(PreferenceUtils.KEY_MESSAGE_TRANS_LIMIT_MESSAGE_COUNT_NUM" +
						"," + m.getMessageCount() + ")");
		log(Log.DEBUG,
				"setValue(PreferenceUtils.KEY_MESSAGE_TRANS_LIMIT_MONTHLY_COUNT_NUM" +
						"," + m.getMonthlyCount() + ")");
		// Each count is written only when non-negative, so a negative value keeps the stored one;
		// e.g. limitCount -1 with messageCount 5 updates only the message count key. A failed
		// parse leaves counts at 0 or partly read, and those are written.
		if (m.getLimitCount() >= 0) {
			PreferenceHelper.setIntPref(
					"message_trans_limit_limit_count_num",
					m.getLimitCount());
		}

		if (m.getMessageCount() >= 0) {
			PreferenceHelper.setIntPref(
					"message_trans_limit_message_count_num",
					m.getMessageCount());
		}

		if (m.getMonthlyCount() >= 0) {
			PreferenceHelper.setIntPref(
					"message_trans_limit_monthly_count_num",
					m.getMonthlyCount());
		}
	}

	@Override
	public String toString() {
		return "UserMessageTransLimit{" +
				"mLimitCount=" + mLimitCount +
				", mMessageCount=" + mMessageCount +
				", mMonthlyCount=" + mMonthlyCount +
				'}';
	}
}
