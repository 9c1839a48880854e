/*
 * Keeps the login token, the signed-in flag, the login result and the user id in static fields
 * shared across the process. They start empty or false and only the setters replace them; nothing
 * here writes them to storage.
 */
package com.talletia.weidian.util;

import android.content.Context;

/**
 * 保存登录状态：签名token、是否已登录、登录结果和用户id
 */
public class SignCookie {

	private static String signToken = "";
	private static boolean sign = false;
	private static String signResult = "";
	private static String userID = "";

	public static void setSignToken(String token) {
		signToken = token;
	}

	public static void setSign(boolean isSign) {
		sign = isSign;
	}

	public static void setSignResult(String result) {
		signResult = result;
	}

	public static void setUserID(String id) {
		userID = id;
	}

	/** 删除本地保存的某项配置 */
	public static void removeSharedPreferences(Context context, String key) {
		// Delegates to the preferences singleton, which removes the key from storage.
		SharedPreferencesUtil.getInstance(context).removePreference(key);
	}
}
