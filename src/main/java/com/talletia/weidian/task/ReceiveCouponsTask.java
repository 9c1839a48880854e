/*
 * Calls the coupon-receiving endpoint with an empty parameter map. It posts the raw body as
 * message 413, or message 0 with no payload when the reply is null or empty.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 领取优惠劵Task
 */
public class ReceiveCouponsTask extends PublicAsyncTask {

	public ReceiveCouponsTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			// Any arguments passed to execute are ignored, because none are copied into the map.
			HashMap<String, Object> map = new HashMap<String, Object>();
			result = HttpUtil.getHttp("/FinanceServer/FinanceCoupon/ReceiveCoupons", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		try {
			if (s == null || s.length() < 1) {
				sendMessage(0, null, 0, 0);
			} else {
				sendMessage(413, s, 0, 0);
			}
		} catch (Exception e) {
			sendMessage(0, null, 0, 0);
		}
	}

}
