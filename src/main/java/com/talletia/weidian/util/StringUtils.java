/*
 * Two small string helpers: a blank test, and a character-for-character swap of six ASCII signs
 * for their full-width forms.
 */
package com.talletia.weidian.util;

/**
 * 字符串工具
 */
public class StringUtils {

	/** 半角符号及对应的全角符号 */
	private static final String HALF_SIGNS = "'\"<>\\&";
	/**
	 * Must stay index-aligned with HALF_SIGNS, because a character's position in one picks the
	 * character at the same position in the other, so "a<b" becomes "a＜b".
	 */
	private static final String FULL_SIGNS = "’”＜＞＼＆";

	/**
	 * null、空串或只有空白时为true
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 把聊天内容中的引号、尖括号、反斜杠和&换成全角符号，发送和显示时不被当作转义或标记
	 */
	public static String changeSign(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			int index = HALF_SIGNS.indexOf(c);
			sb.append(index < 0 ? c : FULL_SIGNS.charAt(index));
		}
		return sb.toString();
	}
}
