/*
 * Fetches one store's info by store id from the GainStoreInfo endpoint and passes the raw reply on
 * as code 272.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取店铺信息及标签 /StoreServer/Store/GainStoreInfo
 * storeid	String	店铺id
 */
public class GainStoreInfoTask extends PublicAsyncTask {

	/**
	 * This constructor takes the Handler first and the Context second, the reverse of the other
	 * tasks here, so callers must pass the arguments in this order.
	 */
	public GainStoreInfoTask(Handler handler, Context context) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("storeid", s[0]);
			// A missing s[0] throws, and the task ends in code 0.
			result = HttpUtil.getHttp("/StoreServer/Store/GainStoreInfo", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 272 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(272, s, 0, 0);
		}
	}
}
