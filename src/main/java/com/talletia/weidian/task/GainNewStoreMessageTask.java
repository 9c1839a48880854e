/*
 * Fetches messages with one store that are newer than a given time from the GainNewStoreMessage
 * endpoint, and routes the reply to 2264 or 2265 by its ResultCode.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取与店铺的新私信，按时间倒序 /PrivateMessage/PrivateMessageManager/GainNewStoreMessage
 * toStoreId	String	对方店铺id
 * newTime	String	取晚于此时间的消息，格式yyyy-MM-dd HH:mm:ss
 */
public class GainNewStoreMessageTask extends PublicAsyncTask {

	public GainNewStoreMessageTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("toStoreId", s[0]);
			// s[1] is sent exactly as given and the code does no date formatting, so the caller
			// must build the time string itself.
			map.put("newTime", s[1]);
			result = HttpUtil.getHttp("/PrivateMessage/PrivateMessageManager/GainNewStoreMessage", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 2264 成功，2265 失败（Message为原因），0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
			return;
		}
		try {
			// Only the exact string "1000" counts as success; any other ResultCode sends 2265 with
			// the full body.
			if (new JSONObject(s).getString("ResultCode").equals("1000")) {
				sendMessage(2264, s, 0, 0);
			} else {
				sendMessage(2265, s, 0, 0);
			}
		} catch (Exception e) {
			// A parse failure is reported as code 0, the same as a failed request.
			sendMessage(0, null, 0, 0);
		}
	}
}
