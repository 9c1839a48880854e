/*
 * Asks /OrderServer/Order/IsFullDeduction whether a sub-order can be paid in full from welfare
 * beans and balance, sending the order number from the first execute argument. A non-empty reply
 * is forwarded unchecked as 600, so the receiver reads ResultCode itself; an empty reply gives 0.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 查询订单是否可用福利豆和余额全额抵扣 /OrderServer/Order/IsFullDeduction
 * subOrderNo	String	订单号
 */
public class IsFullDeductionTask extends PublicAsyncTask {

	public IsFullDeductionTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("subOrderNo", s[0]);
			result = HttpUtil.getHttp("/OrderServer/Order/IsFullDeduction", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 600 返回内容交给界面处理，0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(600, s, 0, 0);
		}
	}
}
