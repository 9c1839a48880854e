/*
 * Parses the Data object of an update response into public fields inside the constructor.
 */
package com.talletia.weidian.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新返回内容中的安装包信息（Data的url、vcode、size、des）
 */
public class ApkUtil {

	/** 安装包下载地址 */
	public String url;
	/** 新版本号 */
	public String vcode;
	/** 安装包大小（字节） */
	public long size;
	/** 更新日志 */
	public String des;

	public ApkUtil(String msgObj) {
		// Bad JSON or a missing key is only logged; fields read before the failure keep their
		// values, and the rest stay null or 0.
		try {
			JSONObject data = new JSONObject(msgObj).getJSONObject("Data");
			url = data.getString("url");
			vcode = data.getString("vcode");
			size = data.getLong("size");
			des = data.getString("des");
		} catch (JSONException e) {
			Log.e("ApkUtil", e.toString());
		}
	}
}
