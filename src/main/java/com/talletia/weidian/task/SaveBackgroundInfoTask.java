/*
 * Saves store settings to /StoreServer/Store/SaveBackgroundInfo from seven positional execute
 * arguments: background image id, tag string, name, notice, province, city and district. A reply
 * with ResultCode "1000" is sent as 256, another code as 257, and an empty or unparseable reply as
 * 0.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 保存店铺信息、背景图和标签 /StoreServer/Store/SaveBackgroundInfo
 * backgroundImgId	String	背景图id
 * bookMarkName	String	标签，以|分隔
 * storeName	String	店铺名称
 * storeGongGao	String	店铺公告
 * storeProvice	String	省
 * storeShi	String	市
 * storeArea	String	区县
 */
public class SaveBackgroundInfoTask extends PublicAsyncTask {

	public SaveBackgroundInfoTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Each key gets its argument as given, nulls included; fewer than seven arguments make
			// an index throw before getHttp is reached, so no request is sent and code 0 follows.
			map.put("backgroundImgId", s[0]);
			map.put("bookMarkName", s[1]);
			map.put("storeName", s[2]);
			map.put("storeGongGao", s[3]);
			map.put("storeProvice", s[4]);
			map.put("storeShi", s[5]);
			map.put("storeArea", s[6]);
			result = HttpUtil.getHttp("/StoreServer/Store/SaveBackgroundInfo", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 256 成功，257 失败（Message为原因），0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
			return;
		}
		try {
			if (new JSONObject(s).getString("ResultCode").equals("1000")) {
				sendMessage(256, s, 0, 0);
			} else {
				sendMessage(257, s, 0, 0);
			}
		} catch (Exception e) {
			sendMessage(0, null, 0, 0);
		}
	}
}
