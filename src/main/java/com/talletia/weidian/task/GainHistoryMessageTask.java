/*
 * Loads a page of earlier private messages with one store from the GainHistoryMessage endpoint. It
 * then parses the reply's ResultCode, so the receiver gets 2260 on "1000" and 2261 otherwise, each
 * with the full body.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取与店铺的历史私信，按时间倒序 /PrivateMessage/PrivateMessageManager/GainHistoryMessage
 * toStoreId	String	对方店铺id
 * pageSize	String	每页条数
 * nextpageTime	String	取早于此时间的消息，空为最新一页
 */
public class GainHistoryMessageTask extends PublicAsyncTask {

	public GainHistoryMessageTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("toStoreId", s[0]);
			map.put("pageSize", s[1]);
			// All three arguments are required. With execute("S1", "20"), reading s[2] throws and
			// the task reports code 0.
			map.put("nextpageTime", s[2]);
			result = HttpUtil.getHttp("/PrivateMessage/PrivateMessageManager/GainHistoryMessage", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 2260 成功，2261 失败（Message为原因），0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
			return;
		}
		try {
			// getString throws if the key is absent, which sends the flow to the catch rather than
			// to 2261.
			if (new JSONObject(s).getString("ResultCode").equals("1000")) {
				sendMessage(2260, s, 0, 0);
			} else {
				sendMessage(2261, s, 0, 0);
			}
		} catch (Exception e) {
			// Code 0 is sent with no body, so the parse error's details are lost here.
			sendMessage(0, null, 0, 0);
		}
	}
}
