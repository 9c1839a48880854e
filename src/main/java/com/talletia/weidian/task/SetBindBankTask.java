/*
 * Binds or updates a bank card at /FinanceServer/Verify/SetBindBank by sending one argument, a
 * JSON string holding the card fields. The string is sent as given, never built or validated here,
 * and any non-empty reply is forwarded as code 402; an empty reply gives 0.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 绑定或修改银行卡 /FinanceServer/Verify/SetBindBank
 * bankdata	String	银行卡JSON：id, accountholder, bankType, bankCardcode, bankName, bankSubbranch, province, city, area
 */
public class SetBindBankTask extends PublicAsyncTask {

	public SetBindBankTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("bankdata", s[0]);
			result = HttpUtil.getHttp("/FinanceServer/Verify/SetBindBank", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 402 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(402, s, 0, 0);
		}
	}
}
