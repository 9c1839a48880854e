/*
 * Sends POSTs through the same queue with the same signed fields, but reads the reply as a JSON
 * envelope and delivers a typed result. post stores the target class in mClazz before queuing. On
 * ResultCode "1000" the listener runs handleData, which parses Data into mClazz and sets isEmpty,
 * and onSucceed then receives both. Any other code goes to onFailure, and JSON or network errors
 * go to onError. mClazz, isEmpty and request are instance fields, so overlapping posts on one
 * instance share them.
 */
package com.talletia.weidian.http;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.orhanobut.logger.Logger;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.HttpUtil;
import com.talletia.weidian.util.MUtil;
import com.talletia.weidian.util.WeiApplication;
import com.talletia.weidian.util.ZteUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VolleyHelper2<T> {

	protected static final String TAG = "VolleyHelper";

	public static final int TIMEOUT = 20 * 1000;
	private StringRequest request = null;
	private Class<T> mClazz;
	/**
	 * Set by handleData just before onSucceed reads it.
	 */
	private boolean isEmpty;

	public interface VolleyResponse<T> {
		void onSucceed(boolean isEmpty, T t, String msg, int totalPage, int  totalCount);
		
		void onFailure(String msg);
		
		void onError(String error);
	}

	/**
	 * A null params map is replaced with a new empty one, so only the signed defaults are sent.
	 */
	public void post(final String key, String url, HashMap<String, String> params, final VolleyResponse response, Class<T> clazz) {
		if (TextUtils.isEmpty(url)) {
			throw new NullPointerException("action should not be null");
		}
		if (params == null) {
			 params = new HashMap<String, String>();
		}
		if (!url.startsWith("http://")) {
			url = Contents.URL_HTTP + url;
		}
		mClazz = clazz;
		StringRequest request = newStringRequest(key, response, params, url,
				true);
		// Allows one retry, with the 20 s initial timeout.
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 1, 1f));
		request.setShouldCache(true);
		request.setTag(key);
		WeiApplication.getInstance().getRequestQueue().add(request);
	}

	/**
	 * 取消请求
	 * @param key
	 */
	public static void cancelRequest(String key) {
		WeiApplication.getInstance().getRequestQueue().cancelAll(key);
	}

	private StringRequest newStringRequest(final String key,
			final VolleyResponse response,
			final Map<String, String> params, final String url,
			boolean backLogin) {
		request = new StringRequest(Method.POST, url, new Listener<String>() {

			@Override
			public void onResponse(String result) {
				Logger.i(key + " onSucceed result = " + result);
				Logger.json(result);
				try {
					JSONObject jo = new JSONObject(result);
					
					String msg = jo.getString("Message");
					// optInt gives 0 when TotalPage or TotalCount is absent.
					int totalPage = jo.optInt("TotalPage");
					int totalCount = jo.optInt("TotalCount");
					

					// Only ResultCode "1000" is success; any other code goes to onFailure with
					// Message. If Message or ResultCode is missing, getString throws, the error is
					// logged, and onError runs.
					if (jo.getString("ResultCode").equals("1000")) {
						Object obj = handleData(jo.getString("Data"));
						// When Data is a JSON array, obj is a List of mClazz rather than a single
						// mClazz object, so T must match that shape.
						response.onSucceed(isEmpty, (T)obj, msg, totalPage, totalCount);
					} else {
						response.onFailure(msg);
					}
				} catch (JSONException e) {
					Log.e(TAG, e.toString());
					response.onError(e.toString());
				}

			}

		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.i(key + " onFailed error = " + error.toString());
				response.onError(error.toString());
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
	 * Empty text or the literal "null" sets isEmpty and returns null. Otherwise a JSON object is
	 * parsed into mClazz, an array into a list of mClazz, and any other value (for example a
	 * number) is returned as the raw string. On a JSONException the error is logged and null is
	 * returned with isEmpty false.
	 */
	private Object handleData(String data) {
		Object obj = null;
		if (TextUtils.isEmpty(data) || data.equalsIgnoreCase("null")) {
			isEmpty = true;
		} else {
			isEmpty = false;
			try {
				Object json = new JSONTokener(data).nextValue();
				if (json instanceof JSONObject) {
					obj = JSON.parseObject(data, mClazz);
				} else if (json instanceof JSONArray) {
					obj = JSON.parseArray(data, mClazz);
				} else {
					obj = data;
				}
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
		}

		return obj;
	}

	private Map<String, String> getDefaultParams(Map<String, String> params) {
		params.put("appkey", Contents.APPKEY);
		params.put("timestamp", MUtil.getTimeStamp());
		params.put("digest", HttpUtil.toDigest());
		params.put("token", Contents.TOKEN);
		params.put("origin", "1");

		String v = ZteUtil.getVersionCode(WeiApplication.getInstance());
		if (v == null || v.equals("Unknown") || v.trim().length() <= 0) {
			v = Contents.VERSION_CODE;
		}
		params.put("v", v);

		//日志美化
		Set<String> keySet = params.keySet();
		StringBuilder sb = new StringBuilder();
		for (String key : keySet)
			sb.append(key).append("=").append(params.get(key)).append("&");
		// Drops the trailing "&". The map always holds the six keys put above, so sb is never
		// empty here.
		Logger.i(sb.substring(0, sb.length() - 1));
		
		return params;
	}

}
