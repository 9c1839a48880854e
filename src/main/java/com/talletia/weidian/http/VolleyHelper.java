/*
 * Sends form POSTs through the app-wide Volley request queue and hands the raw response text, or
 * the error's text, to a two-method callback. Each public post method builds a StringRequest, tags
 * it with a key so cancelRequest can drop it, and adds it to the queue. postRefund uses the refund
 * base URL and a separate signing path. The form fields are filled when Volley asks the request
 * for its params, and the caller's own map is written into at that point. The static request field
 * is overwritten on every build, so it only ever holds the last request built.
 */
package com.talletia.weidian.http;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.HttpUtil;
import com.talletia.weidian.util.MUtil;
import com.talletia.weidian.util.WeiApplication;
import com.talletia.weidian.util.ZteUtil;

import java.util.HashMap;
import java.util.Map;
import java.security.SecureRandom;

public class VolleyHelper {

	protected static final String TAG = "VolleyHelper";

	/**
	 * Timeout in milliseconds (20 s), applied only by the overload of post that takes a retry
	 * count.
	 */
	public static final int TIMEOUT = 20 * 1000;
	/**
	 * Shared by every call: written by newStringRequest, newRefundStringRequest and the no-params
	 * post. The other overloads keep a local variable of the same name.
	 */
	private static StringRequest request = null;

	public interface VolleyResponse {
		void onSucceed(String result);

		void onFailed(String error);
	}

	/**
	 * Gives the request a retry policy with the 20 s timeout and retryNum extra attempts. The
	 * other overloads keep Volley's default policy.
	 */
	public static void post(final String key, String url,
			HashMap<String, String> params, int retryNum,
			final VolleyResponse response) {
		if (TextUtils.isEmpty(url)) {
			throw new NullPointerException("action should not be null");
		}
		// An empty map still passes, because its toString() is "{}", which is not empty text.
		if (params == null || TextUtils.isEmpty(params.toString())) {
			throw new NullPointerException("params should not be null");
		}
		if (!url.startsWith("http://")) {
			url = Contents.URL_HTTP + url;
		}
		StringRequest request = newStringRequest(key, response, params, url,
				true);
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, retryNum, 1f));
		request.setTag(key);
		WeiApplication.getInstance().getRequestQueue().add(request);
	}

	public static void post(final String key, String url,
			HashMap<String, String> params, final VolleyResponse response) {
		if (TextUtils.isEmpty(url)) {
			throw new NullPointerException("action should not be null");
		}
		if (params == null || TextUtils.isEmpty(params.toString())) {
			throw new NullPointerException("params should not be null");
		}
		if (!url.startsWith("http://")) {
			url = Contents.URL_HTTP + url;
		}
		StringRequest request = newStringRequest(key, response, params, url,
				true);
		request.setTag(key);
		WeiApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * The tag is the bare path, taken before the refund base is put in front. So cancelRequest
	 * must be given that same path, not the full URL.
	 */
	public static void postRefund(String url,
			HashMap<String, String> params, final VolleyResponse response) {
		final String key = url;
		if (TextUtils.isEmpty(url)) {
			throw new NullPointerException("action should not be null");
		}
		if (params == null || TextUtils.isEmpty(params.toString())) {
			throw new NullPointerException("params should not be null");
		}
		url = Contents.url_refund + url;
		StringRequest request = newRefundStringRequest(key, response, params,
				url, true);
		request.setTag(key);
		WeiApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Builds an empty map itself, so none of the caller's fields go out, only the signed defaults.
	 */
	public static void post(final String key, String url,
			final VolleyResponse response) {
		if (TextUtils.isEmpty(url)) {
			throw new NullPointerException("action should not be null");
		}
		if (!url.startsWith("http://")) {
			url = Contents.URL_HTTP + url;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		request = newStringRequest(key, response, params, url, true);
		request.setTag(key);
		WeiApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * Cancels every queued request whose tag equals key, for example the key passed to post, or
	 * the path passed to postRefund.
	 */
	public static void cancelRequest(String key) {
		WeiApplication.getInstance().getRequestQueue().cancelAll(key);
	}

	/**
	 * Logs the URL with the result, then forwards the response string or error.toString() to the
	 * callback. getParams returns the caller's map after getDefaultParams has written into it.
	 */
	private static StringRequest newStringRequest(final String key,
			final VolleyResponse response,
			final Map<String, String> params, final String url,
			boolean backLogin) {
		request = new StringRequest(Method.POST, url, new Listener<String>() {

			@Override
			public void onResponse(String result) {
				Log.i(TAG, url + " onSucceed result = " + result);
				response.onSucceed(result);
			}

		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i(TAG, url + " onFailed error = " + error.toString());
				response.onFailed(error.toString());
			}

		}) {
			@Override
			protected Map<String, String> getParams() {
				return getDefaultParams(params);
			}
		};

		return request;
	}

	/**
	 * Same as newStringRequest, except that getParams signs the map through getRefundParams.
	 */
	private static StringRequest newRefundStringRequest(final String key,
			final VolleyResponse response,
			final Map<String, String> params, final String url,
			boolean backLogin) {
		request = new StringRequest(Method.POST, url, new Listener<String>() {

			@Override
			public void onResponse(String result) {
				Log.i(TAG, url + " onSucceed result = " + result);
				response.onSucceed(result);
			}

		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i(TAG, url + " onFailed error = " + error.toString());
				response.onFailed(error.toString());
			}

		}) {
			@Override
			protected Map<String, String> getParams() {
				return getRefundParams(params);
			}
		};

		return request;
	}

	/**
	 * Overwrites any caller values under these six keys. The digest comes from HttpUtil.toDigest()
	 * with no arguments, so it does not depend on this map.
	 */
	private static Map<String, String> getDefaultParams(
			Map<String, String> params) {
		params.put("appkey", Contents.APPKEY);
		params.put("timestamp", MUtil.getTimeStamp());
		params.put("digest", HttpUtil.toDigest());
		params.put("token", Contents.TOKEN);
		params.put("origin", "1");

		String v = ZteUtil.getVersionCode(WeiApplication.getInstance());
		// A null, "Unknown" or blank version code falls back to Contents.VERSION_CODE.
		if (v == null || v.equals("Unknown") || v.trim().length() <= 0) {
			v = Contents.VERSION_CODE;
		}
		params.put("v", v);

		Log.i(TAG, "http params = " + params.toString());

		return params;
	}

	private static Map<String, String> getRefundParams(
			Map<String, String> params) {
		// The timestamp is read once, so the one sent in the form and the one signed in the digest
		// are identical.
		String timesSamp = MUtil.getTimeStamp();
		String nonce = getFixLenthString(7);

		params.put("appkey", Contents.APPKEY);
		params.put("timestamp", timesSamp);
		params.put("token", Contents.TOKEN);
		params.put("origin", "1");

		String v = ZteUtil.getVersionCode(WeiApplication.getInstance());
		if (v == null || v.equals("Unknown") || v.trim().length() <= 0) {
			v = Contents.VERSION_CODE;
		}
		params.put("v", v);

		// The digest is computed last because it needs the resolved v and nonce.
		params.put("nonce", nonce);
		params.put("digest", toRefundDigest(timesSamp, v, nonce));

		Log.d(TAG, "http refund params=" + params);
		return params;
	}

	/**
	 * Shuffles the digits 0-9 and joins the first strLength of them, so no digit repeats. A
	 * leading 0 is kept: digits 0,4,7 with strLength 3 give "047". Holds for strLength 0 to 10;
	 * above 10 indexes past the array.
	 */
	public static String getFixLenthString(int strLength) {
		// 打乱0-9，取前strLength位拼成数字
		int[] array = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		SecureRandom rand = new SecureRandom();
		// Fisher-Yates shuffle from the end. Slot i-1 takes a random pick from the first i slots,
		// so all orders are equally likely. The loop stops at i = 2 because slot 0 has nothing
		// left to swap with.
		for (int i = 10; i > 1; i--) {
			int index = rand.nextInt(i);
			int tmp = array[index];
			array[index] = array[i - 1];
			array[i - 1] = tmp;
		}
		String result = "";
		for (int i = 0; i < strLength; i++)
			result += array[i];
		return result;
	}

	/**
	 * Joins the field names and values in a fixed order, with origin written as "1" to match
	 * getRefundParams, and appends Contents.SECRET. The result of ZteUtil.stringToMD5 is
	 * upper-cased and returned.
	 */
	public static String toRefundDigest(String time, String v, String nonce) {
		String value = "appkey" + Contents.APPKEY + "timestamp" + time + "v" + v
				+ "origin1nonce" + nonce + Contents.SECRET;
		value = ZteUtil.stringToMD5(value).toUpperCase();
		Log.i(TAG, "toDigest2  MD5 =" + value);
		return value;
	}

}
