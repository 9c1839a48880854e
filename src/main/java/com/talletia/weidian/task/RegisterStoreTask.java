/*
 * Registers a new store account from a phone number, an SMS code and a password entered twice. The
 * raw reply goes to the handler as message 216, or message 0 when the request returns null.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

public class RegisterStoreTask extends PublicAsyncTask {

	public RegisterStoreTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("phonenumber", params[0]);
			map.put("smscode", params[1]);
			// Both password fields are sent to the server as given; this task does not check that
			// they match.
			map.put("newPassword", params[2]);
			map.put("repeatNewPassword", params[3]);
			result = HttpUtil.getHttp("/StoreServer/Store/RegisterStore", map);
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
			sendMessage(216, s, 0, 0);
		}
	}
}
