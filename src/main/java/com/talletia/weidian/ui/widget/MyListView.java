/*
 * Adds nothing to NoScrollListView and inherits its measure, which lays out every row at full
 * height.
 */
package com.talletia.weidian.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 按全部行高度测量的ListView，用在列表项里
 */
public class MyListView extends NoScrollListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
