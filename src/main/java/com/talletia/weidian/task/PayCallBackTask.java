/*
 * Reports a payment result back to the server using nine positional fields, and ignores the reply.
 */
package com.talletia.weidian.task;

import android.util.Log;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * No constructor sets mContext or mHandler, so both stay null. This task posts no handler
 * messages.
 */
public class PayCallBackTask extends PublicAsyncTask{

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("payOrdeNo", params[0]);
			map.put("tn", params[1]);
			map.put("trade_no", params[2]);
			map.put("trade_status", params[3]);
			map.put("payAmount", params[4]);
			map.put("payment", params[5]);
			map.put("paymentDate", params[6]);
			map.put("payBackRemark", params[7]);
			map.put("appBackremark", params[8]);
			result = HttpUtil.getHttp("/PayServer/Pay/PayCallBack", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Logs the same fixed line for every outcome, including a null response, and then calls
	 * cancel(true) on itself.
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.e(PayCallBackTask.class.getName(), "========================================支付回调成功！");
		cancel(true);
	}
	
}
