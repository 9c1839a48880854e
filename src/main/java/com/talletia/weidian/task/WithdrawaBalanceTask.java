/*
 * Requests a withdrawal of balance to the bound bank card at
 * /FinanceServer/Finance/WithdrawaBalance, with the amount in yuan as the only argument. A
 * non-empty reply is forwarded as code 306 without a ResultCode check, and an empty reply or
 * failed request as 0.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 余额提现到银行卡 /FinanceServer/Finance/WithdrawaBalance
 * money	String	提现金额（元）
 */
public class WithdrawaBalanceTask extends PublicAsyncTask {

	public WithdrawaBalanceTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("money", s[0]);
			result = HttpUtil.getHttp("/FinanceServer/Finance/WithdrawaBalance", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 306 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(306, s, 0, 0);
		}
	}
}
