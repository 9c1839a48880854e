/*
 * Fetches a page of a store's products from /ProductServer/Product/GetStoreProductList. It tells
 * the receiver whether the reply is the first page, code 78, or a later page, code 80, by keeping
 * the requested page index in a field between the two callbacks.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取店铺的商品列表 /ProductServer/Product/GetStoreProductList
 * sort	String	排序字段
 * storeid	String	店铺id
 * pageindex	String	页码，从1开始
 * keyword	String	关键字，可为空
 * categoryid	String	分类id，0为全部
 * sequence	String	0正序，1倒序
 */
public class GetStoreProductListTask extends PublicAsyncTask {

	/**
	 * Written on the background thread in doInBackground and read in onPostExecute; stays null if
	 * execute got fewer than three arguments.
	 */
	private String pageindex;

	public GetStoreProductListTask(Handler handler, Context context) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			pageindex = s[2];
			map.put("sort", s[0]);
			map.put("storeid", s[1]);
			map.put("pageindex", s[2]);
			map.put("keyword", s[3]);
			map.put("categoryid", s[4]);
			map.put("sequence", s[5]);
			result = HttpUtil.getHttp("/ProductServer/Product/GetStoreProductList", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 78 第一页，80 上拉加载的后续页，0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
		} else if ("1".equals(pageindex)) {
			sendMessage(78, s, 0, 0);
		} else {
			sendMessage(80, s, 0, 0);
		}
	}
}
