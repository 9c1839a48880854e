/*
 * Fetches the cart item count from the GainCartCount endpoint with no parameters and passes the
 * unparsed reply on as code 580, or code 0 when nothing came back.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取购物车商品数量 /ProductServer/ShopCart/GainCartCount
 */
public class GainCartCountTask extends PublicAsyncTask {

	public GainCartCountTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Exceptions from HttpUtil.getHttp are printed and swallowed, leaving result null for
			// onPostExecute.
			result = HttpUtil.getHttp("/ProductServer/ShopCart/GainCartCount", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 580 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(580, s, 0, 0);
		}
	}
}
