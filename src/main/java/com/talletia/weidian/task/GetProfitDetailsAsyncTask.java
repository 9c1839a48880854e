/*
 * Fetches one page of a month's distribution rebate details from
 * /StoreServer/Store/GetProfitDetails, taking the page index and then the month as execute
 * arguments. A reply with ResultCode "1000" is sent as 101, any other code as 102, and an empty or
 * unparseable reply as 0.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取某月的分销返点明细 /StoreServer/Store/GetProfitDetails
 * pageindex	String	页码，从1开始
 * month	String	月份
 */
public class GetProfitDetailsAsyncTask extends PublicAsyncTask {

	public GetProfitDetailsAsyncTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Both values go out unchecked; calling execute with fewer than two arguments throws
			// here, which the catch turns into a null result and code 0.
			map.put("pageindex", s[0]);
			map.put("month", s[1]);
			result = HttpUtil.getHttp("/StoreServer/Store/GetProfitDetails", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 101 成功，102 失败（Message为原因），0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
			return;
		}
		try {
			if (new JSONObject(s).getString("ResultCode").equals("1000")) {
				sendMessage(101, s, 0, 0);
			} else {
				sendMessage(102, s, 0, 0);
			}
		} catch (Exception e) {
			sendMessage(0, null, 0, 0);
		}
	}
}
