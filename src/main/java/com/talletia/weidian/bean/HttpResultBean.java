/*
 * Holds an API response as a result code, a message and the Data text. parse builds it from a
 * response string with fastjson.
 */
package com.talletia.weidian.bean;

import com.alibaba.fastjson.JSON;

/**
 * 接口返回结果：{ResultCode, Message, Data}，Data保留为JSON文本
 */
public class HttpResultBean {

	private int ResultCode;
	private String Message;
	/**
	 * Kept as raw JSON text so that each caller can parse it into its own bean type.
	 */
	private String Data;

	/** 解析失败时返回null */
	public static HttpResultBean parse(String result) {
		// Catching Exception turns both malformed text and type mismatches into null, so callers
		// must null-check before reading the code.
		try {
			return JSON.parseObject(result, HttpResultBean.class);
		} catch (Exception e) {
			return null;
		}
	}

	public int getResultCode() {
		return ResultCode;
	}

	public void setResultCode(int resultCode) {
		ResultCode = resultCode;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}
}
