/*
 * Sends a private message to another store through
 * /PrivateMessage/PrivateMessageManager/SendMessage, taking the target store id and the text as
 * execute arguments. ResultCode "1000" is reported as 2258, other codes as 2259 with the reply,
 * and an empty or non-JSON reply as 0.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 给店铺发送私信 /PrivateMessage/PrivateMessageManager/SendMessage
 * toStoreId	String	对方店铺id
 * content	String	消息内容
 */
public class SendMessageTask extends PublicAsyncTask {

	public SendMessageTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("toStoreId", s[0]);
			map.put("content", s[1]);
			result = HttpUtil.getHttp("/PrivateMessage/PrivateMessageManager/SendMessage", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 2258 成功，2259 失败（Message为原因），0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
			return;
		}
		try {
			// Example: {"ResultCode":"1002","Message":"..."} goes out as 2259 with the whole
			// string attached.
			if (new JSONObject(s).getString("ResultCode").equals("1000")) {
				sendMessage(2258, s, 0, 0);
			} else {
				sendMessage(2259, s, 0, 0);
			}
		} catch (Exception e) {
			sendMessage(0, null, 0, 0);
		}
	}
}
