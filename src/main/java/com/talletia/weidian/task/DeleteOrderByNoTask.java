/*
 * Deletes an order by number through the DeleteOrderByNo endpoint on a background thread. Whatever
 * its result code, the reply body goes to sendMessage as code 570.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 删除订单 /OrderServer/Order/DeleteOrderByNo
 * orderno	String	订单号
 */
public class DeleteOrderByNoTask extends PublicAsyncTask {

	public DeleteOrderByNoTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("orderno", s[0]);
			result = HttpUtil.getHttp("/OrderServer/Order/DeleteOrderByNo", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 570 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			// An empty body is treated the same as null, so whoever receives code 570 never gets
			// an empty string.
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(570, s, 0, 0);
		}
	}
}
