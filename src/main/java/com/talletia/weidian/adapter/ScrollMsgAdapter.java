/*
 * Pages a fixed list of views without end. getCount reports Integer.MAX_VALUE while the list is
 * non-empty, and instantiateItem maps any position onto a view by modulo. Example: with 3 views,
 * position 7 shows view 7 % 3 = 1.
 */
package com.talletia.weidian.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 滚动播报的页面，位置循环使用（setCurrentItem 的序号一直递增）
 */
public class ScrollMsgAdapter extends PagerAdapter {

	private List<View> mViews;

	public ScrollMsgAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position % mViews.size());
		// A view can still be attached for another position that maps to it. It is detached first
		// because adding a view that already has a parent throws.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 页面不超过两个时相邻位置共用同一视图，不能移除
		if (mViews.size() > 2 && ((View) object).getParent() == container) {
			container.removeView((View) object);
		}
	}
}
