/*
 * Asks the finance server whether a payment password is set, sending an empty parameter map and
 * ignoring any execute arguments. A non-null reply goes out as code 592 with the raw text. Null,
 * including a caught exception, goes out as code 0.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

public class CheckSetPaymentPwdTask extends PublicAsyncTask {

	public CheckSetPaymentPwdTask(Context mContext, Handler mHandler) {
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();

			result = HttpUtil.getHttp(
					"/FinanceServer/Finance/IsSetPaymentPwd", hm);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(592, result, 0, 0);
		}
	}
}
