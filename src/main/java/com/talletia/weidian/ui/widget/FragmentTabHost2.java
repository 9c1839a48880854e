/*
 * Subclasses the support FragmentTabHost without changing its behaviour; both constructors only
 * pass their arguments on to the superclass.
 */
package com.talletia.weidian.ui.widget;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 首页底部标签（android.R.id.tabhost）
 */
public class FragmentTabHost2 extends FragmentTabHost {

	public FragmentTabHost2(Context context) {
		super(context);
	}

	public FragmentTabHost2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
