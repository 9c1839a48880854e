/*
 * Loads the address list from the GainBook endpoint with no parameters. It then parses the reply's
 * ResultCode, so the receiver gets 188 on "1000" and 189 otherwise, both with the full body.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取收货地址列表 /StoreServer/Store/GainBook
 */
public class GetAddressListTask extends PublicAsyncTask {

	public GetAddressListTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The map stays empty, and any execute arguments are ignored.
			result = HttpUtil.getHttp("/StoreServer/Store/GainBook", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 188 获取成功，189 获取失败（Message为原因），0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
			return;
		}
		try {
			// getString throws when ResultCode is absent, which sends the flow to the catch
			// instead of to 189.
			if (new JSONObject(s).getString("ResultCode").equals("1000")) {
				sendMessage(188, s, 0, 0);
			} else {
				sendMessage(189, s, 0, 0);
			}
		} catch (Exception e) {
			// Malformed JSON is reported as code 0, the same as a failed request.
			sendMessage(0, null, 0, 0);
		}
	}
}
