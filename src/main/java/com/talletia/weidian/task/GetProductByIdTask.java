/*
 * Loads one product's details from /ProductServer/Product/GetProductById and forwards any
 * non-empty reply with code 122, leaving the ResultCode check to the receiver; an empty reply
 * gives 0.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取商品详情 /ProductServer/Product/GetProductById
 * productid	String	商品id
 * storeid	String	店铺id，0为平台
 * from	String	活动来源：qgactive抢购、bkactive爆款、ztactive专题，非活动商品不传
 * activityid	String	活动id，非活动商品不传
 */
public class GetProductByIdTask extends PublicAsyncTask {

	public GetProductByIdTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("productid", s[0]);
			map.put("storeid", s[1]);
			// from and activityid are left out when null, but four arguments must still be passed;
			// with fewer, s[2] or s[3] throws, the catch leaves result null and code 0 is sent.
			if (s[2] != null) {
				map.put("from", s[2]);
			}
			if (s[3] != null) {
				map.put("activityid", s[3]);
			}
			result = HttpUtil.getHttp("/ProductServer/Product/GetProductById", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 122 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(122, s, 0, 0);
		}
	}
}
