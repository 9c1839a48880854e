/*
 * Fetches the advertisement list from the GainAdvertisementList endpoint with no request
 * parameters and passes the reply text on as code 232.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取首页广告轮播图 /ProductServer/Advertisement/GainAdvertisementList
 */
public class GainAdvertisementListTask extends PublicAsyncTask {

	public GainAdvertisementListTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			// The map is sent empty and no execute arguments are read, so any that are passed are
			// ignored.
			HashMap<String, Object> map = new HashMap<String, Object>();
			result = HttpUtil.getHttp("/ProductServer/Advertisement/GainAdvertisementList", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 232 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			// Covers both an exception during the request and a reply of zero length.
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(232, s, 0, 0);
		}
	}
}
