/*
 * Adds nothing to NoScrollGridView and inherits its measure, which lays out every row at full
 * height.
 */
package com.talletia.weidian.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 按全部行高度测量的GridView，用在列表项里
 */
public class MyGridView extends NoScrollGridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
