/*
 * Posts a like for the product id in the first argument and forwards the raw reply under code 213
 * without checking its content.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 商品点赞 /ProductServer/Product/AddPraise
 * productid	String	商品id
 */
public class AddPraiseTask extends PublicAsyncTask {

	public AddPraiseTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("productid", s[0]);
			result = HttpUtil.getHttp("/ProductServer/Product/AddPraise", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 213 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(213, s, 0, 0);
		}
	}
}
