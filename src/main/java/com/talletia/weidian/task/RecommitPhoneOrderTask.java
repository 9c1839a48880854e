/*
 * Resubmits a phone recharge order by its business order number. The raw reply is forwarded as
 * message 2282, or message 0 with no payload when the request returns null.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 *话费支付-重新提交订单的task
 */
public class RecommitPhoneOrderTask extends PublicAsyncTask {
	public RecommitPhoneOrderTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("business_orderno", params[0]);
			result = HttpUtil.getHttp("/FinanceServer/Recharge/ReCommitRechargeOrder", map);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			if (result == null) {
				sendMessage(0, null, 0, 0);
			} else {
				// Printed to standard output for every non-null reply, before the handler is
				// notified.
				System.out.println("onPostExecute=RECOMMITPHONEORDER_RESULT");
				sendMessage(2282, result, 0, 0);
			}
		} catch (Exception e) {
			sendMessage(0, null, 0, 0);
		}
	}

}
