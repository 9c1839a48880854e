/*
 * Moves a shopping card's balance into the account using the card number and password from the
 * first two arguments. The raw reply is forwarded under code 307 without being inspected.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 购物卡余额转入账户 /FinanceServer/Finance/CommitShopingcartBalance
 * cardno	String	购物卡卡号
 * cardpass	String	购物卡密码
 */
public class CommitShopingcartBalanceTask extends PublicAsyncTask {

	public CommitShopingcartBalanceTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("cardno", s[0]);
			map.put("cardpass", s[1]);
			result = HttpUtil.getHttp("/FinanceServer/Finance/CommitShopingcartBalance", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 307 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(307, s, 0, 0);
		}
	}
}
