/*
 * Submits a refund request whose details arrive already encoded as one JSON string in the first
 * argument; the task does not build or check that JSON. The raw reply goes to the handler under
 * 295, and a null or empty reply under 0.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 申请退款 /OrderServer/Order/ApplyDrawback
 * drawbackdata	String	退款信息JSON：orderno, mobile, username, bankname, bank_branch, province, city, area, expressno, goodsPic, drawback_reason
 */
public class ApplyDrawbackTask extends PublicAsyncTask {

	public ApplyDrawbackTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("drawbackdata", s[0]);
			result = HttpUtil.getHttp("/OrderServer/Order/ApplyDrawback", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 295 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(295, s, 0, 0);
		}
	}
}
