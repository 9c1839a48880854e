/*
 * Fetches a store's product categories from /ProductServer/Category/GetStoreCategory, taking store
 * id, level and a visibility flag. The reply is checked only for being JSON with a ResultCode key,
 * not for that key's value, so success and server errors both arrive as 270.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取店铺的商品分类 /ProductServer/Category/GetStoreCategory
 * storeid	String	店铺id
 * level	String	分类级别，1为一级分类
 * isshow	String	1只取显示的分类
 */
public class GetStoreCategoryTask extends PublicAsyncTask {

	public GetStoreCategoryTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("storeid", s[0]);
			map.put("level", s[1]);
			map.put("isshow", s[2]);
			result = HttpUtil.getHttp("/ProductServer/Category/GetStoreCategory", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 270 返回内容交给界面处理，271 返回内容无法解析，0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
			return;
		}
		try {
			// Example: "{}" or an HTML error page throws here and goes out as 271 with the raw
			// text, while {"ResultCode":"2000"} still gives 270.
			new JSONObject(s).getString("ResultCode");
			sendMessage(270, s, 0, 0);
		} catch (Exception e) {
			sendMessage(271, s, 0, 0);
		}
	}
}
