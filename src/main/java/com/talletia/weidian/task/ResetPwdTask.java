/*
 * Resets the password for a phone number using the RndCode value and the new password. The raw
 * reply is forwarded as message 42, or message 0 when the request returns null.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 重置密码
 */
public class ResetPwdTask extends PublicAsyncTask {

	public ResetPwdTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;

	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The argument order is RndCode, then new password, then phone number. Fewer than
			// three arguments throw and produce a null result.
			map.put("RndCode", params[0]);
			map.put("newPassword", params[1]);
			map.put("phoneNumber", params[2]);
			result = HttpUtil.getHttp("/StoreServer/StoreSet/ResetPassword",
					map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(42, result, 0, 0);
		}
	}
}
