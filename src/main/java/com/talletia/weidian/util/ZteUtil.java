/*
 * General screen helpers: unit conversion, money and size formatting, app version and network
 * checks, MD5 hex, card-number spacing and a short click lockout. All methods are static and keep
 * no state; getTotalCacheSize reuses getUnitMoney for its two-decimal figures.
 */
package com.talletia.weidian.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.Locale;

public class ZteUtil {

	/** 防止重复点击：按钮失效的时间（毫秒） */
	private static final long DISABLE_TIME = 2000;

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/** 金额保留两位小数，如 "12.5" → "12.50"；空或非数字时为 "0.00" */
	public static String getUnitMoney(String money) {
		try {
			// A null or non-numeric string throws inside the try and yields "0.00".
			return getUnitMoney(Double.parseDouble(money));
		} catch (Exception e) {
			return "0.00";
		}
	}

	public static String getUnitMoney(double money) {
		// valueOf goes through the double's shortest decimal text, so 2.345 rounds half up to 2.35
		// and not by its binary value.
		return BigDecimal.valueOf(money).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "Unknown";
		}
	}

	public static String getVersionCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			return "Unknown";
		}
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isEmpty(String str) {
		// Also treats the literal text "null" as empty, in any letter case and with surrounding
		// spaces; a string of only spaces is not empty.
		return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str.trim());
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static String stringToMD5(String str) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// Masking to 0..255 stops negative bytes from printing with leading ffffff, and
				// %02x pads each byte, giving 32 lowercase hex characters.
				hex.append(String.format(Locale.US, "%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** 银行卡号每4位加一个空格 */
	public static String formatBankCardNumber(String cardNumber) {
		// Spaces are stripped first, so formatting an already formatted number gives the same
		// result: "6222020200112233" becomes "6222 0202 0011 2233".
		String number = cardNumber.replace(" ", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < number.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(number.charAt(i));
		}
		return sb.toString();
	}

	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the resource is absent, and that gives a height of 0.
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	/** 目录大小，如 "1.25MB" */
	public static String getTotalCacheSize(File file) {
		double size = getFolderSize(file);
		// Anything under 1024 bytes reads as 0KB; 2048 bytes gives "2.00KB" and 1310720 gives
		// "1.25MB".
		if (size < 1024) {
			return "0KB";
		} else if (size < 1024 * 1024) {
			return getUnitMoney(size / 1024) + "KB";
		}
		return getUnitMoney(size / 1024 / 1024) + "MB";
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		File[] children = file.listFiles();
		if (children == null) {
			// listFiles is null for a plain file, so its length is the size; directories add up
			// their children recursively, and a missing path counts as 0.
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getFolderSize(child);
		}
		return size;
	}

	/** 点击后暂时禁用，防止重复提交 */
	public static void disabledView(final View v) {
		v.setEnabled(false);
		// Turns the view back on from its own message queue after DISABLE_TIME, which is 2
		// seconds.
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.setEnabled(true);
			}
		}, DISABLE_TIME);
	}
}
