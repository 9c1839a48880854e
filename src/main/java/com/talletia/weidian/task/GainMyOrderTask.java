/*
 * Fetches one page of the user's orders from the GainMyOrder endpoint in the background and splits
 * the reply into 258 or 259 by its ResultCode. GainBuyerOrderTask uses the same two codes, so a
 * receiver handling both must rely on which task it started.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取我买到的订单 /OrderServer/Order/GainMyOrder
 * pageindex	String	页码，从1开始
 * pagesize	String	每页条数
 * type	String	订单状态：6全部，1待付款，2待发货，3已发货，4已完成
 */
public class GainMyOrderTask extends PublicAsyncTask {

	public GainMyOrderTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// execute("2", "10", "1") requests page 2 of 10 orders with type 1. The strings are
			// sent without any numeric check.
			map.put("pageindex", s[0]);
			map.put("pagesize", s[1]);
			map.put("type", s[2]);
			result = HttpUtil.getHttp("/OrderServer/Order/GainMyOrder", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 258 获取成功，259 获取失败（Message为原因），0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
			return;
		}
		try {
			if (new JSONObject(s).getString("ResultCode").equals("1000")) {
				sendMessage(258, s, 0, 0);
			} else {
				sendMessage(259, s, 0, 0);
			}
		} catch (Exception e) {
			// Malformed JSON or a missing ResultCode key ends here as code 0.
			sendMessage(0, null, 0, 0);
		}
	}
}
