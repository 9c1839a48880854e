/*
 * Checks plain decimal text with a regex; surrounding spaces pass, while ".5" and "5." fail.
 */
package com.talletia.weidian.util;

public class DoubleUtils {

	/** 是否为实数，如 "12"、"-0.5"、"12.00"；null、空串和 "1e3" 等都不是 */
	public static boolean isRealNumber(String str) {
		return str != null && str.trim().matches("-?\\d+(\\.\\d+)?");
	}
}
