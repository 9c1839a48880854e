/*
 * Requests payment details for an order from the GainPayInfo endpoint, adding Contents.PW_ID only
 * when payment is "16". After the call it reports 208 when ResultCode is "1000", 209 otherwise,
 * and 0 on any failure.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取待支付订单的支付信息 /PayServer/Pay/GainPayInfo
 * orderNo	String	订单号
 * payment	String	支付方式：14支付宝，16微信，97银联
 * PayAppId	String	微信支付时为微信appid，其它为空
 */
public class GainPayInfoTask extends PublicAsyncTask {

	public GainPayInfoTask(Context context, Handler handler) {
		super.mContext = context;
		super.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... s) {
		String result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("orderNo", s[0]);
			map.put("payment", s[1]);
			// The literal is on the left of equals, so a null payment gives an empty PayAppId
			// instead of an exception. execute("O1", "97") sends an empty PayAppId.
			map.put("PayAppId", "16".equals(s[1]) ? Contents.PW_ID : "");
			result = HttpUtil.getHttp("/PayServer/Pay/GainPayInfo", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		// 208 获取成功，209 失败（Message为原因），0 网络错误
		if (s == null || s.length() < 1) {
			sendMessage(0, null, 0, 0);
			return;
		}
		try {
			if (new JSONObject(s).getString("ResultCode").equals("1000")) {
				// GainPhonePayInfoTask sends the same 208 and 209 codes, so receivers must know
				// which task they started.
				sendMessage(208, s, 0, 0);
			} else {
				sendMessage(209, s, 0, 0);
			}
		} catch (Exception e) {
			// Any JSON error, including a missing ResultCode, becomes code 0 with a null body.
			sendMessage(0, null, 0, 0);
		}
	}
}
