/*
 * Walks a view tree depth-first and clears image and background drawables so they can be released;
 * the Activity overload starts at the window's decor view.
 */
package com.talletia.weidian.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * 页面销毁时释放view占用的图片和监听
 */
public class VpAux {

	public static void destroyView(Activity activity) {
		destroyView(activity.getWindow().getDecorView());
	}

	public static void destroyView(View view) {
		if (view == null) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		view.setBackgroundDrawable(null);
		// Children of an AdapterView are not visited, so list rows keep their drawables.
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				destroyView(group.getChildAt(i));
			}
		}
	}
}
