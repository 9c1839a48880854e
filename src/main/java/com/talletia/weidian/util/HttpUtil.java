/*
 * Sends form-encoded POST requests to the store server and returns the response body as a string,
 * or null on failure. The request helpers put the signing fields (appkey, timestamp, digest, token
 * and, for some, origin, v and nonce) straight into the caller's map. getHttp2, getHttpWithUrl and
 * getRefundHttp2 parse the reply as JSON, and when ResultCode is "1009" they call loginBackground
 * once and resend the same map. loginBackground stores the new token in Contents.TOKEN before that
 * resend, so the resend's put of "token" replaces the old value. A separate multipart path uploads
 * file bytes, with the parameters carried in the query string.
 */
package com.talletia.weidian.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.talletia.weidian.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/******
 * 类说明：HTTP提交数据封装类
 *****/
public class HttpUtil {
	/**
	 * Cleared before each re-verification in getHttpObject and getHttpObject1, so a retry starts
	 * with an empty map.
	 */
	private static HashMap<String, Object> cookicsHashMap = new HashMap<String, Object>();
	static String TAG = "HttpUtil";

	/**
	 * 判断WiFi(网络)是否连通
	 * 
	 * @param inContext
	 *            : 应用程序上下文Context
	 * @return : 返回判断结果。true表示有网络连接,false则表示没有网络连接。
	 */
	public static boolean isWiFiActive(Context inContext) {
		/* 默认判断结果为false，网络未连接 */
		boolean isConnectState = false;
		// Any exception here, such as a null context, is printed and leaves the result false.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) inContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Checks the active network of any type, not only Wi-Fi.
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// A null info means there is no active network, so the result stays false.
			if (info != null && info.isConnected()) {
				/* 若已连接则修改判断结果为true */
				isConnectState = true;
			}
		} catch (Exception ex) {
			/* 捕获并输出异常回溯 */
			ex.printStackTrace();
		}
		/* 返回判断结果 */
		return isConnectState;
	}

	// 提供与服务器交互方法(可选择方法1与方法2)
	public static String getHttpObject(String baseUrl,
			HashMap<String, Object> value, Context context) throws Exception {
		// The no-network exception thrown below is also caught by this method's own catch and
		// rethrown with the same message.
		try {
			if (isWiFiActive(context)) {
				String result = getHttp1(baseUrl, value);
				// The reply is checked for the localized illegal-request text; a VerifyAccount
				// call is never retried, so the retry cannot recurse into itself.
				if (result.contains(context
						.getString(R.string.HttpUtil_illegal_request))
						&& !baseUrl.equals("VerifyAccount")) {
					// The map is cleared, the stored login values are sent to VerifyAccount, and
					// then the original request is sent once more with the same map.
					cookicsHashMap.clear();
					getHttp1("VerifyAccount",
							WeiApplication.getLoginvalue(context));
					result = getHttp1(baseUrl, value);
				}
				return result;
			} else {
				throw new Exception(
						context.getString(R.string.HttpUtil_no_networkt));
			}
		} catch (Exception e) {
			// For GetCustomerList, any failure is reported with the customer-list string resource;
			// any other action is rethrown as a plain Exception with only the message, so the
			// original exception type and cause are lost.
			if (baseUrl.equals("GetCustomerList")) {
				throw new Exception(
						context.getString(R.string.layout_activitycustomer_list));
			} else {
				throw new Exception(e.getMessage());
			}

		}
	}

	// 方法一
	public static String getHttp(String baseUrl, HashMap<String, Object> value)
			throws Exception {
		try {
			// needlogin is true, so a "1009" reply may trigger one background login and resend;
			// exceptions become a null return.
			return getHttp2(baseUrl, value, true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Returns null for a non-200 status, for a body that is not JSON or has no ResultCode, or for
	 * any exception; needlogin false disables the re-login retry.
	 */
	public static String getHttp2(String baseUrl, HashMap<String, Object> value,
			boolean needlogin) throws Exception {
		try {
			/* 根据URL地址创建URL */
			Log.i(TAG, "getHttp2 actionName=" + baseUrl);
			Log.i(TAG, "getHttp2 baseurl=" + Contents.URL_HTTP);
			URL url = null;

			if (!baseUrl.startsWith("http://")) {

				url = new URL(Contents.URL_HTTP + baseUrl);
			} else {
				url = new URL(baseUrl);
			}
			/* URL打开Http链接 */
			HttpURLConnection connect = (HttpURLConnection) url
					.openConnection();
			/* 设定请求的方法为"POST"，默认是GET */
			connect.setRequestMethod("POST");
			/* 设置输入流或输出流,Post请求必须进行此设置 */
			connect.setDoOutput(true);
			/* Post请求不能使用缓存 */
			connect.setUseCaches(false);
			/* POST请求头 */
			connect.setRequestProperty("Content-type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			// Connect and read each time out after 15 seconds, which surfaces as an exception and
			// a null return.
			connect.setConnectTimeout(15 * 1000);
			connect.setReadTimeout(15 * 1000);

			/*
			 * 添加keyvalue参数 同时对Value进行URL编码 解决中文乱码
			 */
			String paramStr = "";
			// These puts change the caller's map; on a resend they overwrite the earlier values,
			// so the timestamp, digest and token are refreshed.
			value.put("appkey", Contents.APPKEY);
			value.put("timestamp", MUtil.getTimeStamp2());
			// toDigest reads its own timestamp through MUtil.getTimeStamp, not the getTimeStamp2
			// value put in the line above.
			value.put("digest", toDigest());
			value.put("token", Contents.TOKEN);
			value.put("origin", "1");

			String version = ZteUtil.getVersionCode(WeiApplication
					.getInstance());
			// Falls back to Contents.VERSION_CODE when the installed version is null, blank or
			// "Unknown".
			if (version == null || version.equals("Unknown")
					|| version.trim().length() <= 0) {
				version = Contents.VERSION_CODE;
			}
			value.put("v", version);
			Log.i(TAG, "getHttp2 version=" + version);
			for (Iterator<?> it = value.keySet().iterator(); it.hasNext();) {
				String key = it.next().toString();
				Object va = value.get(key);
				Log.d(TAG, "getHttp2 key=" + key);
				// A null value in the map throws here, and the outer catch turns that into a null
				// return.
				paramStr += key + "=" + URLEncoder.encode(va.toString(), "UTF8")
						+ "&";
			}
			// Removes the trailing "&": "a=1&b=2&" becomes "a=1&b=2".
			if (paramStr.length() > 0) {
				paramStr = paramStr.substring(0, paramStr.length() - 1);
			}
			// 获得输出流

			PrintWriter out = new PrintWriter(connect.getOutputStream());
			/* 将参数输出到链接 */
			out.print(paramStr);
			/* 输出完成后刷新并关闭流 */
			out.flush();
			out.close();

			// The body has already been written and the writer closed; getResponseCode then waits
			// for the server's reply.
			connect.connect();
			if (connect.getResponseCode() == 200) {
				/* 以文件流形式返回网络请求结果 */
				InputStream is = connect.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Copies the reply one byte at a time; the finally block closes the stream and
				// disconnects even if a read fails.
				int i = -1;
				try {
					/* 循环遍历网络请求结果 */
					while ((i = is.read()) != -1) {
						baos.write(i);
					}
				} finally {
					/* 释放资源并关闭连接 */
					is.close();
					connect.disconnect();
				}
				/* 将读取的网络结果转换成字符串 */
				byte[] buff = baos.toByteArray();
				Log.i(TAG, "getHttp2 result=" + new String(buff));
				// Bytes are decoded with the platform default charset; a body that is not JSON
				// throws and ends as null.
				JSONObject json = new JSONObject(new String(buff));
				// The three conditions together allow at most one background login per call: the
				// resend passes false, and the login request itself is excluded by its path.
				if (json.getString("ResultCode").equals("1009")
						&& !baseUrl
								.equals("/StoreServer/Store/VerifyAccount")
						&& needlogin) {
					boolean suc = loginBackground();
					if (suc) {
						// Resends the same map, which now holds the new Contents.TOKEN put again
						// at the top of this method.
						return getHttp2(baseUrl, value, false);
					} else {
						return new String(buff);
					}
				} else {
					return new String(buff);
				}
			} else {
				Log.i(TAG, "getHttp2 code=" + connect.getResponseCode());
				connect.disconnect();
				// A non-200 status returns null without reading the error body.
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Works like getHttp2, but the base address is supplied by the caller, and v and origin are
	 * not added.
	 */
	public static String getHttpWithUrl(String url, String baseUrl,
			HashMap<String, Object> value, boolean needlogin) throws Exception {
		try {
			/* 根据URL地址创建URL */

			Log.i(TAG, "getHttpWithUrl actionName=" + baseUrl);
			// The two strings are joined as they are, so the caller must supply any separator
			// between base and action.
			URL url1 = new URL(url + baseUrl);
			/* URL打开Http链接 */
			HttpURLConnection connect = (HttpURLConnection) url1
					.openConnection();
			/* 设定请求的方法为"POST"，默认是GET */
			connect.setRequestMethod("POST");
			/* 设置输入流或输出流,Post请求必须进行此设置 */
			connect.setDoOutput(true);
			/* Post请求不能使用缓存 */
			connect.setUseCaches(false);
			/* POST请求头 */
			connect.setRequestProperty("Content-type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			connect.setConnectTimeout(15 * 1000);
			connect.setReadTimeout(15 * 1000);

			/*
			 * 添加keyvalue参数 同时对Value进行URL编码 解决中文乱码
			 */
			String paramStr = "";
			value.put("appkey", Contents.APPKEY);
			// Uses getTimeStamp here, while getHttp2 and getRefundHttp2 use getTimeStamp2.
			value.put("timestamp", MUtil.getTimeStamp());
			value.put("digest", toDigest());
			value.put("token", Contents.TOKEN);
			for (Iterator<?> it = value.keySet().iterator(); it.hasNext();) {
				String key = it.next().toString();
				Object va = value.get(key);
				paramStr += key + "=" + URLEncoder.encode(va.toString(), "UTF8")
						+ "&";
			}
			if (paramStr.length() > 0) {
				paramStr = paramStr.substring(0, paramStr.length() - 1);
			}
			// 获得输出流
			PrintWriter out = new PrintWriter(connect.getOutputStream());
			/* 将参数输出到链接 */
			out.print(paramStr);
			/* 输出完成后刷新并关闭流 */
			out.flush();
			out.close();

			connect.connect();
			if (connect.getResponseCode() == 200) {
				/* 以文件流形式返回网络请求结果 */
				InputStream is = connect.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int i = -1;
				try {
					/* 循环遍历网络请求结果 */
					while ((i = is.read()) != -1) {
						baos.write(i);
					}
				} finally {
					/* 释放资源并关闭连接 */
					is.close();
					connect.disconnect();
				}
				/* 将读取的网络结果转换成字符串 */
				byte[] buff = baos.toByteArray();
				Log.i(TAG, "getHttpWithUrl result=" + new String(buff));
				JSONObject json = new JSONObject(new String(buff));
				if (json.getString("ResultCode").equals("1009")
						&& !baseUrl
								.equals("/StoreServer/Store/VerifyAccount")
						&& needlogin) {
					boolean suc = loginBackground();
					if (suc) {
						return getHttpWithUrl(url, baseUrl, value, false);
					} else {
						return new String(buff);
					}
				} else {
					return new String(buff);
				}
			} else {
				Log.i(TAG, "getHttpWithUrl code=" + connect.getResponseCode());
				connect.disconnect();
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns true only when VerifyAccount answers ResultCode "1000"; every other reply, a null
	 * reply or an exception returns false.
	 */
	public static boolean loginBackground() throws Exception {
		try {
			SharedPreferencesUtil sharedPreferencesHelper = SharedPreferencesUtil
					.getInstance(WeiApplication.getInstance());
			String username = sharedPreferencesHelper
					.getStringValue("username");
			String password = sharedPreferencesHelper
					.getStringValue("password");
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("username", username);
			// The stored password is passed through Base64Util.encodeStr before it is sent.
			hm.put("password", Base64Util.encodeStr(password));
			// needlogin is false, so a "1009" reply to this request cannot start another login.
			String result = getHttp2("/StoreServer/Store/VerifyAccount", hm,
					false);
			// A null result from getHttp2 makes this constructor throw, which the catch turns into
			// false.
			JSONObject jo = new JSONObject(result);
			if (jo.getString("ResultCode").equals("1000")) {
				String token = jo.getJSONObject("Data").getString("token");
				// The token is stored in three places: Contents.TOKEN for the next request
				// parameters, SignCookie, and the "token" preference.
				Contents.TOKEN = token;
				SignCookie.setSignToken(token);
				sharedPreferencesHelper.putStringValue("token", token);
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 获取地区数据
	public static String getAreaHttp(String baseUrl, HashMap<String, Object> value)
			throws Exception {
		// Sends no token and does no ResultCode check or retry; it returns the raw body, or null
		// for a non-200 status or any exception.
		try {
			URL url = new URL(Contents.URL_HTTP + baseUrl);

			/* URL打开Http链接 */
			HttpURLConnection connect = (HttpURLConnection) url
					.openConnection();
			/* 设定请求的方法为"POST"，默认是GET */
			connect.setRequestMethod("POST");
			/* 设置输入流或输出流,Post请求必须进行此设置 */
			connect.setDoOutput(true);
			/* Post请求不能使用缓存 */
			connect.setUseCaches(false);
			/* POST请求头 */
			connect.setRequestProperty("Content-type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			connect.setConnectTimeout(15 * 1000);
			connect.setReadTimeout(15 * 1000);

			/*
			 * 添加keyvalue参数 同时对Value进行URL编码 解决中文乱码
			 */
			String params = "";
			// Adds only appkey, timestamp and digest to the caller's map.
			value.put("appkey", Contents.APPKEY);
			value.put("timestamp", MUtil.getTimeStamp());
			value.put("digest", toDigest());
			for (Iterator<?> it = value.keySet().iterator(); it.hasNext();) {
				String key = it.next().toString();
				Object va = value.get(key);
				params += key + "=" + URLEncoder.encode(va.toString(), "UTF8")
						+ "&";
			}
			if (params.length() > 0) {
				params = params.substring(0, params.length() - 1);
			}

			// 获得输出流
			PrintWriter out = new PrintWriter(connect.getOutputStream());
			/* 将参数输出到链接 */
			out.print(params);
			/* 输出完成后刷新并关闭流 */
			out.flush();
			out.close();

			connect.connect();
			// Unlike getHttp2, the stream is closed and the connection dropped only after a full
			// read; a read error goes straight to the catch.
			if (connect.getResponseCode() == 200) {
				/* 以文件流形式返回网络请求结果 */
				InputStream is = connect.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int i = -1;
				/* 循环遍历网络请求结果 */
				while ((i = is.read()) != -1) {
					baos.write(i);
				}
				/* 释放资源并关闭连接 */
				is.close();
				connect.disconnect();
				/* 将读取的网络结果转换成字符串 */
				byte[] buff = baos.toByteArray();
				return new String(buff);
			} else {

				return null;
			}

		} catch (Exception e) {

			e.printStackTrace();

			return null;
		}

	}

	// 上传文件
	public static String getHttpUpload(String baseUrl, HashMap<String, Object> value,
			String abPath, byte[] content) throws Exception {

		try {

			// Any exception from the upload is printed and becomes null.
			return uploadAttachment(baseUrl, value, abPath, content);

		} catch (Exception e) {

			e.printStackTrace();

			return null;

		}

	}

	/**
	 * 上传附件
	 * 
	 * @param path
	 *            : 接口路径
	 * @param value
	 *            : 请求参数
	 * @param abPath
	 *            : 文件名
	 * @param content
	 *            : 文件内容
	 * @return : 服务器返回结果
	 */
	public static String uploadAttachment(String path,
			HashMap<String, Object> value, String abPath, byte[] content) {
		String result = null;
		HashMap<String, Object> params = value;

		try {
			// These values are URL-encoded here because httpPostUpload appends map values to the
			// query string without encoding them.
			params.put("action", URLEncoder.encode("UpLoadImage", "utf-8"));
			params.put("from", URLEncoder.encode("1", "utf-8"));
			params.put("appid", URLEncoder.encode(Contents.APPKEY, "utf-8"));

			Log.i(TAG, "uploadAttachment params=" + params.toString());

			// The one-argument encode uses the platform default charset.
			String attachPath = URLEncoder.encode(abPath);

			// Uploads go to Contents.PIC_URL_HTTP, not URL_HTTP; the returned string may be a
			// server reply, a failure message or null.
			result = httpPostUpload(Contents.PIC_URL_HTTP + path, params,
					attachPath, content);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 把文件转换成byte，读取失败时返回null
	 */
	public static byte[] fileContent(String filePath) {
		FileInputStream fis = null;
		byte[] buffer = null;
		try {
			fis = new FileInputStream(filePath);
			// The buffer size comes from available(), and a single read fills it.
			buffer = new byte[fis.available()];
			fis.read(buffer);

		} catch (Exception e) {
			e.printStackTrace();
			buffer = null;
			// Any failure, including a missing file, gives null; the finally block still closes
			// the stream.
			return buffer;
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return buffer;
	}

	/**
	 * 向服务器传送文件，参数附加在URL上，文件以multipart形式提交
	 */
	public static String httpPostUpload(String urlString,
			HashMap<String, Object> params, String fileName, byte[] filecontent) {
		String end = "\r\n";
		String twoHyphens = "--";
		// The boundary string must match both the Content-Type header and the markers written into
		// the body.
		String boundary = "******";
		Iterator<Map.Entry<String, Object>> iter;
		Map.Entry<String, Object> entry;
		String key;
		String val;
		URL url;
		HttpURLConnection con = null;
		DataOutputStream ds;
		BufferedReader in;
		String line;
		String returnLine = "";
		int res;
		Boolean isFirst = true;

		try {
			// Parameters are added to the URL as "?k1=v1&k2=v2"; a null map leaves the URL
			// unchanged.
			if (null != params) {
				iter = params.entrySet().iterator();
				while (iter.hasNext()) {
					entry = iter.next();
					key = entry.getKey();
					// Values are appended as they are, with no encoding, so callers must encode
					// them first.
					val = entry.getValue().toString();
					if (isFirst) {
						urlString += "?" + key + "=" + val;
						isFirst = false;
					} else {
						urlString += "&" + key + "=" + val;
					}
				}
			}

			url = new URL(urlString);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setReadTimeout(15 * 1000);
			con.setConnectTimeout(15 * 1000);
			con.setDoOutput(true);
			con.setDoInput(true);
			// Headers are set before connect; after that only the body is written.
			con.connect();

			/* 设置DataOutputStream */
			ds = new DataOutputStream(con.getOutputStream());
			// The body has one part: the opening boundary, the disposition naming field "filedata"
			// with the given file name, an octet-stream type, a blank line, then the raw bytes.
			ds.writeBytes(twoHyphens + boundary + end);
			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"filedata\"; filename=\"" + fileName + "\"" + end);
			ds.writeBytes("Content-Type: application/octet-stream" + end);
			ds.writeBytes(end);
			// A null filecontent throws here, and the catch returns null.
			ds.write(filecontent);

			ds.writeBytes(end);
			// The closing marker is the boundary with "--" on both sides.
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
			ds.writeBytes(end);
			/* close streams */

			ds.flush();
			ds.close();
			res = con.getResponseCode();
			if (res == 200) {
				in = new BufferedReader(new InputStreamReader(
						con.getInputStream()));

				// Lines are joined with no separator, so line breaks in the reply are lost.
				while ((line = in.readLine()) != null) {
					returnLine += line;
				}
				in.close();
			} else {
				// A non-200 status returns a readable failure message containing the code instead
				// of null, so callers cannot test for null alone.
				returnLine = "访问失败，返回码：" + res;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception gives null; the finally block still disconnects.
			returnLine = null;
		} finally {
			try {
				if (null != con)
					con.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return returnLine;
	}

	/**
	 * Same flow as getHttpObject, but it sends through getHttp, which can return null.
	 */
	public static String getHttpObject1(String baseUrl, HashMap<String, Object> value,
			Context context) throws Exception {
		try {
			if (isWiFiActive(context)) {
				// A null result makes the contains call below throw inside the try, so the catch
				// rethrows it.
				String result = getHttp(baseUrl, value);

				if (result.contains(context
						.getString(R.string.HttpUtil_illegal_request))
						&& !baseUrl.equals("VerifyAccount")) {
					cookicsHashMap.clear();
					getHttp("VerifyAccount",
							WeiApplication.getLoginvalue(context));
					result = getHttp(baseUrl, value);
				}
				return result;
			} else {
				throw new Exception(
						context.getString(R.string.HttpUtil_no_networkt));
			}
		} catch (Exception e) {
			if (baseUrl.equals("GetCustomerList")) {
				throw new Exception(
						context.getString(R.string.layout_activitycustomer_list));
			} else {
				throw new Exception(e.getMessage());
			}

		}
	}

	// 方法二
	public static String getHttp1(String baseUrl, HashMap<String, Object> value)
			throws Exception {

		return "";
	}

	/**
	 * Hashes "appkey" + APPKEY + "timestamp" + a fresh timestamp + SECRET through
	 * ZteUtil.stringToMD5; it does not cover any other request field.
	 */
	public static String toDigest() {
		String timestamp = MUtil.getTimeStamp();
		String digest = "appkey" + Contents.APPKEY + "timestamp" + timestamp
				+ Contents.SECRET;
		return ZteUtil.stringToMD5(digest);
	}

	@SuppressLint("DefaultLocale")
	public static String toDigest2(String time, String v, String nonce) {
		// The field order is fixed: appkey, timestamp, v, origin "1", nonce, then SECRET; the
		// time, v and nonce passed in must be the values sent, or the signature will not match.
		String digest = "appkey" + Contents.APPKEY + "timestamp" + time + "v"
				+ v + "origin" + "1" + "nonce" + nonce + Contents.SECRET;
		// The hash is uppercased before it is returned.
		String result = ZteUtil.stringToMD5(digest).toUpperCase();
		Log.i(TAG, "toDigest2  MD5 ="+result);
		return result;
	}

	public static String getRefundHttp(String baseUrl,
			HashMap<String, Object> value) throws Exception {
		try {
			return getRefundHttp2(baseUrl, value, true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Works like getHttp2 against Contents.url_refund, but it also sends a nonce and uses
	 * toDigest2, which signs the exact timestamp, version and nonce in the map.
	 */
	public static String getRefundHttp2(String baseUrl,
			HashMap<String, Object> value, boolean needlogin) throws Exception {
		try {
			/* 根据URL地址创建URL */
			Log.i(TAG, "getHttp2 actionName=" + baseUrl);
			Log.i(TAG, "getHttp2 baseurl=" + Contents.url_refund);
			URL url = null;

			if (!baseUrl.startsWith("http://")) {
				
				url = new URL(Contents.url_refund + baseUrl);
			} else {
				url = new URL(baseUrl);
			}
			Log.i(TAG, "getHttp2 url=" + url);
			/* URL打开Http链接 */
			HttpURLConnection connect = (HttpURLConnection) url
					.openConnection();
			/* 设定请求的方法为"POST"，默认是GET */
			connect.setRequestMethod("POST");
			/* 设置输入流或输出流,Post请求必须进行此设置 */
			connect.setDoOutput(true);
			/* Post请求不能使用缓存 */
			connect.setUseCaches(false);
			/* POST请求头 */
			connect.setRequestProperty("Content-type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			connect.setConnectTimeout(15 * 1000);
			connect.setReadTimeout(15 * 1000);

			/*
			 * 添加keyvalue参数 同时对Value进行URL编码 解决中文乱码
			 */
			String paramStr = "";
			value.put("appkey", Contents.APPKEY);

			// The timestamp is read once and used both as the sent value and in the digest, so the
			// two always agree.
			String timestamp = MUtil.getTimeStamp2();
			value.put("timestamp", timestamp);
			value.put("token", Contents.TOKEN);
			value.put("origin", "1");

			String version = ZteUtil.getVersionCode(WeiApplication
					.getInstance());
			if (version == null || version.equals("Unknown")
					|| version.trim().length() <= 0) {
				version = Contents.VERSION_CODE;
			}
			value.put("v", version);

			// A seven-digit nonce of distinct digits, such as "5290814".
			String nonce = getFixLenthString(7);
			value.put("nonce", nonce);
			// The digest must be computed after v and nonce are chosen, because toDigest2 signs
			// both.
			value.put("digest", toDigest2(timestamp, version, nonce));
			Log.i(TAG, "getHttp2 =" + version);
			for (Iterator<?> it = value.keySet().iterator(); it.hasNext();) {
				String key = it.next().toString();
				Object va = value.get(key);

				paramStr += key + "=" + URLEncoder.encode(va.toString(), "UTF8")
						+ "&";
			}
			if (paramStr.length() > 0) {
				paramStr = paramStr.substring(0, paramStr.length() - 1);
			}
			// 获得输出流

			PrintWriter out = new PrintWriter(connect.getOutputStream());
			/* 将参数输出到链接 */
			out.print(paramStr);
			/* 输出完成后刷新并关闭流 */
			out.flush();
			out.close();

			connect.connect();
			if (connect.getResponseCode() == 200) {
				/* 以文件流形式返回网络请求结果 */
				InputStream is = connect.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int i = -1;
				try {
					/* 循环遍历网络请求结果 */
					while ((i = is.read()) != -1) {
						baos.write(i);
					}
				} finally {
					/* 释放资源并关闭连接 */
					is.close();
					connect.disconnect();
				}
				/* 将读取的网络结果转换成字符串 */
				byte[] buff = baos.toByteArray();
				Log.i(TAG, "getHttp2 result=" + new String(buff));
				JSONObject json = new JSONObject(new String(buff));
				// The same single-retry rule as getHttp2: at most one background login, then a
				// resend with needlogin false.
				if (json.getString("ResultCode").equals("1009")
						&& !baseUrl
								.equals("/StoreServer/Store/VerifyAccount")
						&& needlogin) {
					boolean suc = loginBackground();
					if (suc) {
						return getRefundHttp2(baseUrl, value, false);
					} else {
						return new String(buff);
					}
				} else {
					return new String(buff);
				}
			} else {
				Log.i(TAG, "getHttp2 code=" + connect.getResponseCode());
				connect.disconnect();
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns strLength distinct decimal digits as a string, so a leading zero is kept; a
	 * strLength above 10 runs past the array and throws, and zero or a negative value gives an
	 * empty string.
	 */
	static String getFixLenthString(int strLength) {
		int[] temp = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		Random rand = new Random();
		// 把0-9在数组中随机打乱，再取前strLength个拼成数字
		for (int i = 10; i > 1; i--) {
			// Fisher-Yates step: index is in 0..i-1 and swaps with slot i-1, so every order of the
			// ten digits is equally likely.
			int index = rand.nextInt(i);
			int tmp = temp[index];
			temp[index] = temp[i - 1];
			temp[i - 1] = tmp;
		}
		String result = "";
		// Takes the first strLength shuffled digits; if the shuffle gives 5,2,9,0,8,1,4,... then a
		// length of 7 yields "5290814".
		for (int i = 0; i < strLength; i++) {
			result += temp[i];
		}
		return result;
	}
}
