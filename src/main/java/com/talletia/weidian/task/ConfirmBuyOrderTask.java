/*
 * Places an order from a prepared order JSON string in the first argument and reports success or
 * failure by the reply's ResultCode.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 提交订单 /OrderServer/Order/ConfirmBuyOrder
 * orderdata	String	订单JSON
 */
public class ConfirmBuyOrderTask extends PublicAsyncTask {

	public ConfirmBuyOrderTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("orderdata", s[0]);
			result = HttpUtil.getHttp("/OrderServer/Order/ConfirmBuyOrder", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 536 成功，209 失败（Message为原因），0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
			return;
		}
		try {
			// Success uses code 536 and failure uses 209, so handlers must switch on both. Only
			// ResultCode "1000" is success, and a reply that fails to parse is reported as 0.
			if (new JSONObject(s).getString("ResultCode").equals("1000")) {
				sendMessage(536, s, 0, 0);
			} else {
				sendMessage(209, s, 0, 0);
			}
		} catch (Exception e) {
			sendMessage(0, null, 0, 0);
		}
	}
}
