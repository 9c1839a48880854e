/*
 * Requests a share link for a product, taking store id, product id and type from the first three
 * arguments, and forwards the raw reply under code 62.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 分享商品，获取分享链接 /ProductServer/Product/AddProductShare
 * storeid	String	我的店铺id
 * productid	String	商品id
 * type	String	1为商品分享
 * rebate	String	返利，可不传
 * sharetype	String	分享平台，可不传
 */
public class AddProductShareAsyncTask extends PublicAsyncTask {

	public AddProductShareAsyncTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("storeid", s[0]);
			map.put("productid", s[1]);
			map.put("type", s[2]);
			// Five arguments are required even when rebate or sharetype is omitted. Pass null to
			// leave a parameter out, since a shorter array throws and ends as code 0.
			if (s[3] != null) {
				map.put("rebate", s[3]);
			}
			if (s[4] != null) {
				map.put("sharetype", s[4]);
			}
			result = HttpUtil.getHttp("/ProductServer/Product/AddProductShare", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 62 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(62, s, 0, 0);
		}
	}
}
