/*
 * Submits a phone top-up order, given as one JSON string in the first argument, and forwards the
 * raw reply under code 2278.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 提交话费充值订单 URL_FINANCE_INDEX + /FinanceServer/Recharge/CommitTopUpPhone
 * orderdata	String	充值订单JSON（含isenough, payment, recharge_amount, deductible）
 */
public class CommitTopUpPhoneTask extends PublicAsyncTask {

	public CommitTopUpPhoneTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("orderdata", s[0]);
			// Unlike the other tasks here, the path is prefixed with Contents.URL_FINANCE_INDEX
			// before it goes to HttpUtil.getHttp.
			result = HttpUtil.getHttp(Contents.URL_FINANCE_INDEX
					+ "/FinanceServer/Recharge/CommitTopUpPhone", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 2278 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(2278, s, 0, 0);
		}
	}
}
