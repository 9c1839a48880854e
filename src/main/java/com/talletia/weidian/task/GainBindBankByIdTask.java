/*
 * Looks up one bound bank card by id through the GainBindBankById endpoint off the main thread and
 * passes the raw reply on as code 401.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 根据id获取绑定的银行卡 /FinanceServer/Verify/GainBindBankById
 * id	String	银行卡id
 */
public class GainBindBankByIdTask extends PublicAsyncTask {

	public GainBindBankByIdTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// s[0] is sent unchanged under the key "id", and a null id is still put in the map.
			map.put("id", s[0]);
			result = HttpUtil.getHttp("/FinanceServer/Verify/GainBindBankById", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 401 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			// Both an exception in doInBackground and an empty reply end up here.
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(401, s, 0, 0);
		}
	}
}
