/*
 * Verifies a login at /StoreServer/Store/VerifyAccount, sending the user name and the password run
 * through Base64Util.encodeStr. ResultCode "1000" is reported as 68, any other code as 69 with the
 * reply attached, and an empty or non-JSON reply as 0 with no object.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.Base64Util;
import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录 /StoreServer/Store/VerifyAccount
 * username	String	登陆账号
 * password	String	密码（Base64）
 */
public class LoginAsyncTask extends PublicAsyncTask {

	public LoginAsyncTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("username", s[0]);
			// The plain password arrives as s[1], and only its encoded form goes into the request
			// map.
			map.put("password", Base64Util.encodeStr(s[1]));
			result = HttpUtil.getHttp("/StoreServer/Store/VerifyAccount", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 68 登录成功，69 登录失败（Message为原因），0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
			return;
		}
		try {
			if (new JSONObject(s).getString("ResultCode").equals("1000")) {
				sendMessage(68, s, 0, 0);
			} else {
				sendMessage(69, s, 0, 0);
			}
		} catch (Exception e) {
			sendMessage(0, null, 0, 0);
		}
	}
}
