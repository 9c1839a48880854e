/*
 * Extends the library CircleImageView: the three-argument constructor reads the styleable
 * attributes border_width and border_color and applies them through setBorderWidth and
 * setBorderColor. The two-argument constructor delegates to it; the one-argument constructor reads
 * no attributes.
 */
package com.talletia.weidian.ui.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.talletia.weidian.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 圆形图片，边框宽度和颜色取自 border_width / border_color 属性
 */
public class CircleImageViewNew extends CircleImageView {

	public CircleImageViewNew(Context context) {
		super(context);
	}

	public CircleImageViewNew(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageViewNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageViewNew, defStyle, 0);
		// A missing attribute gives width 0 and black; defStyle is also passed on as the default
		// style attribute for the lookup.
		setBorderWidth(a.getDimensionPixelSize(R.styleable.CircleImageViewNew_border_width, 0));
		setBorderColor(a.getColor(R.styleable.CircleImageViewNew_border_color, Color.BLACK));
		a.recycle();
	}
}
