/*
 * Loads the details of one order by its order number. The raw response is forwarded unparsed as
 * message 235, or message 0 with no payload when the request fails or returns null.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 订单详情页面的task
 */
public class OrderInfoTask extends PublicAsyncTask {

	public OrderInfoTask(Context context, Handler handler){
		super.mContext = context;
		super.mHandler = handler;
	}
	
	protected String doInBackground(String... s) {

		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("orderNo", s[0]);
			result = HttpUtil.getHttp("/OrderServer/Order/GainOrder", map);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(235, result, 0, 0);
		}
	}

}
