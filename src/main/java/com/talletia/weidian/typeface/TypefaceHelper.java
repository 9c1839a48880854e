/*
 * Keeps one process-wide helper that loads asset fonts and applies them to every TextView in a
 * view tree. initialize must run before getInstance, which otherwise returns null, and destroy
 * drops both the instance and its cache.
 */
package com.talletia.weidian.typeface;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

/**
 * 字体工具：从assets加载字体（加载一次后缓存），设置到布局中的所有文字控件
 */
public class TypefaceHelper {

	/** 常规字体（细圆） */
	public static final String FONT_NORMAL = "fonts/xiyuan.ttf";
	/** 粗体（准圆） */
	public static final String FONT_BOLD = "fonts/zhunyuan.ttf";

	private static TypefaceHelper instance;
	private final Context mContext;
	/**
	 * Cache keyed by asset path, so each font file is read from assets once per instance.
	 */
	private final HashMap<String, Typeface> mTypefaces = new HashMap<String, Typeface>();

	private TypefaceHelper(Context context) {
		// The application context is kept so the static instance holds on to no Activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized void initialize(Context context) {
		if (instance == null) {
			instance = new TypefaceHelper(context);
		}
	}

	public static synchronized void destroy() {
		if (instance != null) {
			instance.mTypefaces.clear();
			instance = null;
		}
	}

	public static TypefaceHelper getInstance() {
		return instance;
	}

	private synchronized Typeface getTypeface(String font) {
		Typeface typeface = mTypefaces.get(font);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(mContext.getAssets(), font);
			mTypefaces.put(font, typeface);
		}
		return typeface;
	}

	/** 加载布局并设置字体，返回布局的根view */
	public View setTypeface(Activity activity, int layoutRes, String font) {
		View view = activity.getLayoutInflater().inflate(layoutRes, null);
		// With a null parent, inflate drops the root's own layout_ attributes.
		setTypeface(view, font);
		return view;
	}

	public void setTypeface(View view, String font) {
		// TextView is tested first, so Button and EditText, which extend it, get the font; views
		// that are neither are skipped.
		if (view instanceof TextView) {
			((TextView) view).setTypeface(getTypeface(font));
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setTypeface(group.getChildAt(i), font);
			}
		}
	}
}
