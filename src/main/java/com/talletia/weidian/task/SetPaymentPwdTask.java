/*
 * Sets the payment password by passing the given password through Base64Util.encodeStr and sending
 * the output as "paypwd". The raw reply is posted as message 590, or message 0 when the request
 * returns null.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.Base64Util;
import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 设置支付密码
 */
public class SetPaymentPwdTask extends PublicAsyncTask {

	public SetPaymentPwdTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			String pwd = params[0];
			// The server receives the encoded value, not the text the caller passed in.
			pwd = Base64Util.encodeStr(pwd);

			map.put("paypwd", pwd);
			result = HttpUtil.getHttp("/FinanceServer/Finance/SetPaymentPwd",
					map);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		if (s == null) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(
					590, s,
					0, 0);
		}
	}

}
