/*
 * Pulls resultStatus and memo out of a payment result string and turns them into a code and a
 * message. parseResult must run before the getters, or they return "0" and the generic failure
 * text.
 */
package com.talletia.weidian.pay.alipay;

/**
 * 支付宝SDK返回结果：resultStatus={9000};memo={...};result={...}
 * resultCode为resultStatus的数字（9000支付成功），resultStatus为它的文字说明
 */
public class Result {

	private String rawResult;
	private String resultCode = "0";
	private String memo = "";

	public Result(String rawResult, String privateKey) {
		this.rawResult = rawResult;
	}

	public void parseResult() {
		String code = getValue("resultStatus");
		if (code.length() > 0) {
			resultCode = code;
		}
		memo = getValue("memo");
	}

	private String getValue(String key) {
		String prefix = key + "={";
		int start = rawResult == null ? -1 : rawResult.indexOf(prefix);
		if (start < 0) {
			return "";
		}
		start += prefix.length();
		// The value ends at the first closing brace after the prefix; with no closing brace the
		// result is empty.
		int end = rawResult.indexOf("}", start);
		return end < 0 ? "" : rawResult.substring(start, end).trim();
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getResultStatus() {
		// A non-empty memo takes precedence over the code-based text.
		if (memo.length() > 0) {
			return memo;
		}
		if (resultCode.equals("9000")) {
			return "支付成功";
		}
		if (resultCode.equals("6001")) {
			return "用户取消支付";
		}
		return "支付失败";
	}
}
