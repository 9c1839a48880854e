/*
 * Holds a single Base64 helper.
 */
package com.talletia.weidian.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Util {

	/** 把字符串按UTF-8编码后做Base64 */
	public static String encodeStr(String str) {
		try {
			// NO_WRAP gives one line with no line breaks.
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
