/*
 * Deletes a recharge order by its business order number through the DeleteRechargeOrder endpoint
 * off the main thread, and passes the unparsed reply on as code 2280.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 删除话费充值订单 /FinanceServer/Recharge/DeleteRechargeOrder
 * business_orderno	String	充值订单号
 */
public class DeletePhoneOrderTask extends PublicAsyncTask {

	public DeletePhoneOrderTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Only s[0] is read and any extra arguments are ignored. A missing argument ends in
			// code 0 through the catch below.
			map.put("business_orderno", s[0]);
			result = HttpUtil.getHttp("/FinanceServer/Recharge/DeleteRechargeOrder", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 2280 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(2280, s, 0, 0);
		}
	}
}
