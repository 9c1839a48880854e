/*
 * Searches order logistics entries via /OrderServer/OrderFlow/SearchBuyerOrderExpress, taking page
 * index, page size, keyword and a type that selects bought or sold orders. A reply that is JSON
 * containing ResultCode is forwarded as 262; anything else non-empty goes out as 263 with the raw
 * text, and an empty reply as 0.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 查询订单物流列表 /OrderServer/OrderFlow/SearchBuyerOrderExpress
 * pageindex	String	页码，从1开始
 * pagesize	String	每页条数
 * keyword	String	订单号等关键字，可为空
 * type	String	1我买到的，2我卖出的
 */
public class SearchBuyerOrderExpressTask extends PublicAsyncTask {

	public SearchBuyerOrderExpressTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("pageindex", s[0]);
			map.put("pagesize", s[1]);
			map.put("keyword", s[2]);
			map.put("type", s[3]);
			result = HttpUtil.getHttp("/OrderServer/OrderFlow/SearchBuyerOrderExpress", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 262 返回内容交给界面处理，263 返回内容无法解析，0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
			return;
		}
		try {
			// This only parses and looks up the key and then discards the value, so a failure
			// ResultCode still goes out as 262.
			new JSONObject(s).getString("ResultCode");
			sendMessage(262, s, 0, 0);
		} catch (Exception e) {
			sendMessage(263, s, 0, 0);
		}
	}
}
