/*
 * setFont and changeFonts call each other to walk a view tree depth-first, giving every TextView,
 * including subclasses such as Button and EditText, the typeface found at fontPath. getTypeface
 * loads each path from assets once and then reuses it from a static map.
 */
package com.talletia.weidian.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

/**
 * 按assets中的字体路径设置控件字体（字体加载一次后缓存）
 */
public class FontUtil {

	private static final HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

	/**
	 * synchronized because all callers share one HashMap.
	 */
	private static synchronized Typeface getTypeface(Context context, String fontPath) {
		Typeface typeface = typefaces.get(fontPath);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
			typefaces.put(fontPath, typeface);
		}
		return typeface;
	}

	/** 设置控件字体；view是布局时设置其中所有文字控件 */
	public static void setFont(View view, Context context, String fontPath) {
		// Views that are neither TextView nor ViewGroup are left alone.
		if (view instanceof TextView) {
			((TextView) view).setTypeface(getTypeface(context, fontPath));
		} else if (view instanceof ViewGroup) {
			changeFonts((ViewGroup) view, context, fontPath);
		}
	}

	public static void changeFonts(ViewGroup root, Context context, String fontPath) {
		for (int i = 0; i < root.getChildCount(); i++) {
			setFont(root.getChildAt(i), context, fontPath);
		}
	}
}
