/*
 * Marks one saved delivery address as the default via /StoreServer/Store/SettingDefaultBook,
 * sending its id as consignee_id. A reply with ResultCode "1000" goes out as 196, another code as
 * 197 with the reply, and an empty reply or one without a readable ResultCode as 0.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 设置默认收货地址 /StoreServer/Store/SettingDefaultBook
 * consignee_id	String	收货地址编号
 */
public class SettingDefaultBookTask extends PublicAsyncTask {

	public SettingDefaultBookTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("consignee_id", s[0]);
			result = HttpUtil.getHttp("/StoreServer/Store/SettingDefaultBook", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 196 设置成功，197 设置失败（Message为原因），0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
			return;
		}
		try {
			// A ResultCode stored as a JSON number is still read here as text, so 1000 and "1000"
			// both count as success.
			if (new JSONObject(s).getString("ResultCode").equals("1000")) {
				sendMessage(196, s, 0, 0);
			} else {
				sendMessage(197, s, 0, 0);
			}
		} catch (Exception e) {
			sendMessage(0, null, 0, 0);
		}
	}
}
