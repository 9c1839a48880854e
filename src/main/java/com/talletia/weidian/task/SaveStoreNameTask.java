/*
 * Renames the store through /StoreServer/Store/SaveStoreName, with the new name as the only
 * argument. Success is code 531, while every failure shares code 0, so the receiver tells a server
 * rejection from a network or parse failure only by whether the message object is null.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 保存店铺名称 /StoreServer/Store/SaveStoreName
 * storeName	String	店铺名称
 */
public class SaveStoreNameTask extends PublicAsyncTask {

	public SaveStoreNameTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("storeName", s[0]);
			result = HttpUtil.getHttp("/StoreServer/Store/SaveStoreName", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 531 保存成功；服务器拒绝时为0并带上返回内容，网络错误时为0且内容为空
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
			return;
		}
		try {
			if (new JSONObject(s).getString("ResultCode").equals("1000")) {
				sendMessage(531, s, 0, 0);
			} else {
				// A rejection passes the reply along, whereas the catch below passes null.
				sendMessage(0, s, 0, 0);
			}
		} catch (Exception e) {
			sendMessage(0, null, 0, 0);
		}
	}
}
