/*
 * Fetches the share-points description from /StoreServer/Integral/GetIntegralList with no
 * parameters and reports the outcome through sendMessage: code 60 when ResultCode is "1000", 61
 * for any other code, and 0 for an empty or unparseable reply.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取分享积分说明 /StoreServer/Integral/GetIntegralList
 */
public class GetIntegralListAsyncTask extends PublicAsyncTask {

	public GetIntegralListAsyncTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		// Stays null if the request throws, so onPostExecute reports code 0.
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			result = HttpUtil.getHttp("/StoreServer/Integral/GetIntegralList", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 60 成功，61 失败（Message为原因），0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
			return;
		}
		try {
			// A reply without a ResultCode key throws here as well and is reported like a network
			// error.
			if (new JSONObject(s).getString("ResultCode").equals("1000")) {
				sendMessage(60, s, 0, 0);
			} else {
				sendMessage(61, s, 0, 0);
			}
		} catch (Exception e) {
			sendMessage(0, null, 0, 0);
		}
	}
}
