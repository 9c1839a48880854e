/*
 * Sends one order number to the ConfirmReceipt endpoint off the main thread and passes the raw
 * reply to sendMessage without checking its result code.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 确认收货 /OrderServer/Order/ConfirmReceipt
 * orderno	String	订单号
 */
public class ConfirmReceiptTask extends PublicAsyncTask {

	public ConfirmReceiptTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// If execute gets no arguments, reading s[0] throws. The catch swallows the exception,
			// and the null result reaches onPostExecute, which reports code 0.
			map.put("orderno", s[0]);
			result = HttpUtil.getHttp("/OrderServer/Order/ConfirmReceipt", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 279 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(279, s, 0, 0);
		}
	}
}
