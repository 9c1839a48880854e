/*
 * Fetches one page of income and expense records from the GainFinanceRecords endpoint, sending
 * four positional arguments and passing the reply on as code 305.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取收支明细 /FinanceServer/Finance/GainFinanceRecords
 * pageindex	String	页码，从1开始
 * pagesize	String	每页条数
 * sort	String	排序字段，0为交易时间
 * sequence	String	1倒序，0正序
 */
public class GainFinanceRecordsTask extends PublicAsyncTask {

	public GainFinanceRecordsTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// For example, execute("1", "20", "0", "1") asks for page 1 of 20 records with sort 0
			// and sequence 1. With fewer than four arguments the array access throws and code 0
			// follows.
			map.put("pageindex", s[0]);
			map.put("pagesize", s[1]);
			map.put("sort", s[2]);
			map.put("sequence", s[3]);
			result = HttpUtil.getHttp("/FinanceServer/Finance/GainFinanceRecords", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 305 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(305, s, 0, 0);
		}
	}
}
