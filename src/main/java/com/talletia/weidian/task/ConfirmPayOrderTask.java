/*
 * Sends a pay-flow number and payment type to the ConfirmPayOrder endpoint on a background thread,
 * then reports the reply through sendMessage. doInBackground returns null on any exception, and
 * onPostExecute reports null the same way as an empty reply.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 确认待支付订单，获取支付信息 /OrderServer/Order/ConfirmPayOrder
 * payFlowNo	String	支付流水号
 * payment	String	支付方式：14支付宝，16微信，97银联
 * PayAppId	String	微信支付时为微信appid，其它为空
 */
public class ConfirmPayOrderTask extends PublicAsyncTask {

	public ConfirmPayOrderTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("payFlowNo", s[0]);
			map.put("payment", s[1]);
			// The literal is on the left of equals, so a null s[1] gives false instead of
			// throwing. For execute("F1", "16"), PayAppId is Contents.PW_ID; for execute("F1",
			// "14"), it is an empty string.
			map.put("PayAppId", "16".equals(s[1]) ? Contents.PW_ID : "");
			result = HttpUtil.getHttp("/OrderServer/Order/ConfirmPayOrder", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 539 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(539, s, 0, 0);
		}
	}
}
