/*
 * Calls SignCodeLogin with the account name and parses the reply. It posts 598 when ResultCode is
 * "1000", and message 0 in every other case.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * /StoreServer/Store/SignCodeLogin
 * username	String	登陆账号
 */
public class SignCodeLoginTask extends PublicAsyncTask {

	public SignCodeLoginTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("username", s[0]);
			result = HttpUtil.getHttp("/StoreServer/Store/SignCodeLogin", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		if (s != null && s.length() >= 1) {
			try {
				JSONObject jsonObject = new JSONObject(s);
				String rscode = jsonObject.getString("ResultCode");
				if (rscode.equals("1000")) {
					sendMessage(598, s, 0, 0);
				} else {
					// A server-side failure also uses code 0 but carries the body, while a network
					// or parse failure carries null. A handler can tell the two apart by checking
					// whether obj is null.
					sendMessage(0, s, 0, 0);
				}
			} catch (Exception e) {
				sendMessage(0, null, 0, 0);
			}
		} else {
			sendMessage(0, null, 0, 0);
		}
	}

}
