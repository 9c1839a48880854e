/*
 * Requests the group buys the user has joined from /ProductServer/GroupBuy/GetMyGroupInfo, sending
 * no parameters. It classifies the reply by ResultCode: "1000" gives code 242, any other value
 * 243, and an empty or non-JSON reply 0.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取我参加的团购 /ProductServer/GroupBuy/GetMyGroupInfo
 */
public class GetMyGroupInfoTask extends PublicAsyncTask {

	public GetMyGroupInfoTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			result = HttpUtil.getHttp("/ProductServer/GroupBuy/GetMyGroupInfo", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 242 成功，243 失败（Message为原因），0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
			return;
		}
		try {
			// The parsed object is used only for this check; sendMessage receives the raw reply
			// string.
			if (new JSONObject(s).getString("ResultCode").equals("1000")) {
				sendMessage(242, s, 0, 0);
			} else {
				sendMessage(243, s, 0, 0);
			}
		} catch (Exception e) {
			sendMessage(0, null, 0, 0);
		}
	}
}
