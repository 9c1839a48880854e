/*
 * Thin subclass of the circleindicator library's CircleIndicator that only passes its two
 * constructors through, adding no behaviour.
 */
package com.talletia.weidian.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ViewPager的圆点指示器（me.relex:circleindicator，属性ci_*）
 */
public class CircleIndicator extends me.relex.circleindicator.CircleIndicator {

	public CircleIndicator(Context context) {
		super(context);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
