/*
 * Requests a purchase URL for a financial product id from the GainFinanceUrl endpoint in the
 * background, and passes the raw reply on as code 300 for the caller to read.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取金融购买地址 /FinanceServer/Finance/GainFinanceUrl
 * financial_id	String	理财产品id
 */
public class GainFinanceUrlTask extends PublicAsyncTask {

	public GainFinanceUrlTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Only s[0] is used, sent under "financial_id"; a missing argument leads to code 0.
			map.put("financial_id", s[0]);
			result = HttpUtil.getHttp("/FinanceServer/Finance/GainFinanceUrl", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 300 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(300, s, 0, 0);
		}
	}
}
