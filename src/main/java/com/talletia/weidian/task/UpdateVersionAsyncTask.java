/*
 * Asks /StoreServer/StoreSet/UpdateVersion whether a newer app version exists, sending the version
 * code given to the constructor. ResultCode "1000" is reported as 64; every failure uses 0, with
 * the reply attached when the server answered and null when the request or the parse failed.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 检查版本更新 /StoreServer/StoreSet/UpdateVersion
 * versioncode	String	当前客户端版本号
 * 返回Data：status（0已是最新，1有新版本）、isForceUpdate（1强制更新）、appName、vcode、url、size、des
 */
public class UpdateVersionAsyncTask extends PublicAsyncTask {

	/**
	 * Taken from the constructor, so any arguments passed to execute are ignored.
	 */
	private int versionCode;

	public UpdateVersionAsyncTask(Context context, Handler handler, int versionCode) {
		super.mContext = context;
		super.mHandler = handler;
		this.versionCode = versionCode;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Sent as text, for example 37 becomes "37".
			map.put("versioncode", String.valueOf(versionCode));
			result = HttpUtil.getHttp("/StoreServer/StoreSet/UpdateVersion", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 64 检查成功；失败时为0，服务器拒绝时obj带返回内容
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
			return;
		}
		try {
			if (new JSONObject(s).getString("ResultCode").equals("1000")) {
				sendMessage(64, s, 0, 0);
			} else {
				sendMessage(0, s, 0, 0);
			}
		} catch (Exception e) {
			sendMessage(0, null, 0, 0);
		}
	}
}
