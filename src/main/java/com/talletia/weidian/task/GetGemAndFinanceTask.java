/*
 * Sends an order total to the GetGemAndFinance endpoint in the background and passes the reply
 * text on as code 535 for the caller to parse.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取可用福利豆和账户余额 /OrderServer/Order/GetGemAndFinance
 * total_amount	String	订单总金额
 */
public class GetGemAndFinanceTask extends PublicAsyncTask {

	public GetGemAndFinanceTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The amount is sent as the string given, with no numeric conversion; "99.50" goes out
			// unchanged.
			map.put("total_amount", s[0]);
			result = HttpUtil.getHttp("/OrderServer/Order/GetGemAndFinance", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 535 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			// A null or empty result is reported as code 0.
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(535, s, 0, 0);
		}
	}
}
