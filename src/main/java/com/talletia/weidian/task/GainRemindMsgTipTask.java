/*
 * Fetches reminder messages from the GainRemindMsgTip endpoint with no parameters on a background
 * thread, and passes the raw reply on as code 296.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取首页滚动提醒消息 /StoreServer/Store/GainRemindMsgTip
 */
public class GainRemindMsgTipTask extends PublicAsyncTask {

	public GainRemindMsgTipTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The empty map is still passed, and no execute arguments are read.
			result = HttpUtil.getHttp("/StoreServer/Store/GainRemindMsgTip", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 296 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			// Reached when the request threw or returned an empty string.
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(296, s, 0, 0);
		}
	}
}
