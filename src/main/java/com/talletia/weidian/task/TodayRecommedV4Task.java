/*
 * Loads a page of today's recommended products from /ProductServer/Product/TodayRecommedV4, taking
 * the page index and page size as execute arguments. Every non-empty reply becomes code 103 with
 * the raw string, whether or not the server succeeded, and an empty reply becomes 0; no page
 * bookkeeping is kept here.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取今日推荐商品 /ProductServer/Product/TodayRecommedV4
 * pageindex	String	页码，从1开始
 * pagesize	String	每页条数
 */
public class TodayRecommedV4Task extends PublicAsyncTask {

	public TodayRecommedV4Task(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("pageindex", s[0]);
			map.put("pagesize", s[1]);
			result = HttpUtil.getHttp("/ProductServer/Product/TodayRecommedV4", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 103 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(103, s, 0, 0);
		}
	}
}
