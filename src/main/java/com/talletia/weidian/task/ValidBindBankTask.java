/*
 * Confirms a bank card by sending its id and the verification amount the user received to
 * /FinanceServer/Verify/ValidBindBank. Any non-empty reply is forwarded as code 403 for the
 * receiver to judge, and an empty reply or a failed request as 0; the amount is sent as typed,
 * without parsing.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 验证银行卡打款金额 /FinanceServer/Verify/ValidBindBank
 * id	String	银行卡id
 * validMoney	String	收到的验证金额
 */
public class ValidBindBankTask extends PublicAsyncTask {

	public ValidBindBankTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", s[0]);
			map.put("validMoney", s[1]);
			result = HttpUtil.getHttp("/FinanceServer/Verify/ValidBindBank", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 403 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(403, s, 0, 0);
		}
	}
}
