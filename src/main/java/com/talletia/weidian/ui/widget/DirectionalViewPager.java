/*
 * Plain ViewPager subclass that only forwards the code and XML constructors, so it pages exactly
 * as ViewPager does.
 */
package com.talletia.weidian.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页滚动播报用的ViewPager
 */
public class DirectionalViewPager extends ViewPager {

	public DirectionalViewPager(Context context) {
		super(context);
	}

	public DirectionalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
