/*
 * Offers a null-tolerant string lookup, so callers need no null or key checks of their own.
 */
package com.talletia.weidian.pay.alipay;

import org.json.JSONObject;

public class PayHelper {

	/** 取支付配置中的字符串，配置或该项不存在时为空串 */
	public static String safeGet(JSONObject propJson, String key) {
		if (propJson == null) {
			return "";
		}
		return propJson.optString(key, "");
	}
}
