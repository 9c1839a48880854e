/*
 * Fetches product categories from the GetCategory endpoint using a parent id and a store id, and
 * passes the raw reply on as code 72.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取商品分类 /ProductServer/Category/GetCategory
 * parentid	String	上级分类id，0为一级分类
 * storeid	String	店铺id，0为平台分类
 */
public class GetCategoryTask extends PublicAsyncTask {

	public GetCategoryTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The arguments are positional: execute("0", "0") sends parentid "0" and storeid "0".
			// Fewer than two arguments make the array access throw, and the task ends in code 0.
			map.put("parentid", s[0]);
			map.put("storeid", s[1]);
			result = HttpUtil.getHttp("/ProductServer/Category/GetCategory", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 72 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(72, s, 0, 0);
		}
	}
}
