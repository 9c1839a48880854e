/*
 * Sends a top-up request with the amount and payment id from the first two arguments and reports
 * the raw reply to the handler. Any failure in the background, including fewer than two arguments,
 * leaves the result null, which is reported as code 0.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 账户余额充值，返回支付订单信息 /FinanceServer/Finance/AccountFinance
 * amount	String	充值金额（元）
 * payment	String	支付方式：14支付宝，16微信，97银联
 * PayAppId	String	微信支付时为微信appid，其它为空
 */
public class AccountFinanceTask extends PublicAsyncTask {

	public AccountFinanceTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("amount", s[0]);
			map.put("payment", s[1]);
			// Only payment "16" gets the app id, matching WEIXINPAY in PayType.
			map.put("PayAppId", "16".equals(s[1]) ? Contents.PW_ID : "");
			result = HttpUtil.getHttp("/FinanceServer/Finance/AccountFinance", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 2276 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(2276, s, 0, 0);
		}
	}
}
