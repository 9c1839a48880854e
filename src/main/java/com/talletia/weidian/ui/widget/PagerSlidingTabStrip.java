/*
 * Draws a horizontally scrollable row of text tabs bound to a ViewPager, with an indicator bar
 * under the current page, a thin underline, dividers and optional red count badges. setViewPager
 * registers the inner PageListener and builds one TextView per adapter page through
 * notifyDataSetChanged. PageListener stores the scroll position and fraction, keeps the strip
 * scrolled through scrollToChild and repaints; onPageSelected recolours the selected tab. onDraw
 * reads those fields and the tab bounds on every frame. setViewPager must run before
 * notifyDataSetChanged or callTabClicked, and the pager must already have its adapter.
 */
package com.talletia.weidian.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：每页一个文字标签，当前页文字变色，下方指示线随滑动移动，可显示角标数字
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/** 适配器实现它时，标签可带图标和角标数字 */
	public interface TitleIconTabProvider2 {
		/**
		 * Drawable resource placed left of the tab text; only values above 0 are applied.
		 */
		int getPageIconResId2(int position);

		/**
		 * Number drawn as a badge; 0 or less draws none, and anything above 99 is drawn as "99".
		 */
		int getPageBadgeCount(int position);
	}

	/**
	 * Holds one TextView per page in page order, so a child index equals a page position
	 * throughout this class.
	 */
	private final LinearLayout tabsContainer;
	/**
	 * A single instance, so setViewPager can remove it before adding it and never registers it
	 * twice on one pager.
	 */
	private final PageListener pageListener = new PageListener();
	/**
	 * Receives every pager callback after the strip has handled it; null stops forwarding.
	 */
	private ViewPager.OnPageChangeListener delegatePageListener;
	private ViewPager pager;

	private int tabCount;
	/**
	 * Page at the left of the current scroll, and below it the fraction (0 to 1) scrolled toward
	 * the next page; together they place the indicator.
	 */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	/**
	 * Only the tab at this position gets selectedTextColor.
	 */
	private int selectedPosition = 0;

	private final Paint rectPaint;
	private final Paint dividerPaint;
	private final Paint badgePaint;

	private int indicatorColor = 0xFFE83C3C;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private boolean shouldExpand = false;
	private boolean textSingleLine = true;
	/**
	 * Distance kept between the active tab and the left edge when the strip scrolls to it.
	 */
	private int scrollOffset;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int tabPadding;
	private int badgeRadius;
	private int textSize;
	private int textColor = 0xFF666666;
	private int selectedTextColor = 0xFF666666;
	private int tabBackgroundResId = 0;
	/**
	 * Last value passed to scrollTo; a repeated value skips the call.
	 */
	private int lastScrollX = 0;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the container fill the whole width when the tabs are narrower, which the weighted
		// layout of shouldExpand needs.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; without this, the indicator, underline, dividers
		// and badges would not be drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		scrollOffset = dp(52);
		indicatorHeight = dp(2);
		underlineHeight = dp(1);
		dividerPadding = dp(12);
		tabPadding = dp(12);
		badgeRadius = dp(8);
		// Stored in pixels, because updateTabStyles applies it with COMPLEX_UNIT_PX.
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dp(1));
		badgePaint = new Paint();
		badgePaint.setAntiAlias(true);
		badgePaint.setTextAlign(Paint.Align.CENTER);
		// Badge digits are 1.2 times the badge radius.
		badgePaint.setTextSize(badgeRadius * 1.2f);
	}

	/**
	 * Truncates to whole pixels; for example, 52 dp at density 2.0 gives 104 px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		// Removing first means a second call with the same pager leaves only one listener
		// registered.
		this.pager = pager;
		pager.removeOnPageChangeListener(pageListener);
		pager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/** 按适配器重建全部标签 */
	public void notifyDataSetChanged() {
		// Tabs are rebuilt from scratch, so a changed shouldExpand takes effect only when this
		// runs.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			addTab(i, adapter);
		}
		// Puts both the indicator and the selected colour on the pager's current page.
		currentPosition = selectedPosition = pager.getCurrentItem();
		updateTabStyles();
		// Posted because the new tabs have no layout bounds yet; scrollToChild reads getLeft,
		// which is set only after the next layout pass.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(currentPosition, 0);
			}
		});
	}

	/**
	 * With shouldExpand, each tab gets width 0 and weight 1, so all tabs share the width equally;
	 * otherwise each tab wraps its text.
	 */
	private void addTab(final int position, PagerAdapter adapter) {
		TextView tab = new TextView(getContext());
		tab.setText(adapter.getPageTitle(position));
		tab.setGravity(Gravity.CENTER);
		if (adapter instanceof TitleIconTabProvider2) {
			int iconResId = ((TitleIconTabProvider2) adapter).getPageIconResId2(position);
			if (iconResId > 0) {
				tab.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
			}
		}
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		LinearLayout.LayoutParams params = shouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tabsContainer.addView(tab, position, params);
	}

	/**
	 * Reapplies every style field to every tab; each style setter and each page selection calls
	 * it, so changes reach tabs that already exist.
	 */
	private void updateTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setBackgroundResource(tabBackgroundResId);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setSingleLine(textSingleLine);
			tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
		}
	}

	/**
	 * Scrolls so that the tab at position, moved by offset pixels, sits scrollOffset from the left
	 * edge; the first tab at rest is not shifted, so the strip can return to 0. Example: left 300,
	 * offset 40 and scrollOffset 104 give scrollX 236.
	 */
	private void scrollToChild(int position, int offset) {
		// No child to read before the first build or with an empty adapter.
		if (tabCount == 0) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	/** 相当于点击第position个标签 */
	public void callTabClicked(int position) {
		pager.setCurrentItem(position);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();

		// Moves the indicator between the current tab and the next one by the scroll fraction; for
		// example, current 0..200, next 200..360 and fraction 0.25 give left 50 and right 240.
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// The last tab has no next tab, so it gets no interpolation.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

		rectPaint.setColor(underlineColor);
		// The underline spans the full width of the container, not only the visible part.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		dividerPaint.setColor(dividerColor);
		// A divider sits at the right edge of each tab except the last, inset by dividerPadding at
		// top and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}

		if (pager.getAdapter() instanceof TitleIconTabProvider2) {
			TitleIconTabProvider2 provider = (TitleIconTabProvider2) pager.getAdapter();
			for (int i = 0; i < tabCount; i++) {
				int count = provider.getPageBadgeCount(i);
				if (count <= 0) {
					continue;
				}
				TextView tab = (TextView) tabsContainer.getChildAt(i);
				float textWidth = tab.getPaint().measureText(tab.getText().toString());
				// Half of (tab width + text width) from the tab's left is where centred text ends;
				// the badge centre sits one radius beyond that.
				float cx = tab.getLeft() + (tab.getWidth() + textWidth) / 2 + badgeRadius;
				// Raised half a text height above the vertical centre, level with the top of the
				// text.
				float cy = height / 2f - tab.getTextSize() / 2;
				badgePaint.setColor(Color.RED);
				canvas.drawCircle(cx, cy, badgeRadius, badgePaint);
				badgePaint.setColor(Color.WHITE);
				// Shifting the baseline down by a third of the text size roughly centres the
				// digits on cy.
				canvas.drawText(count > 99 ? "99" : String.valueOf(count), cx, cy + badgePaint.getTextSize() / 3, badgePaint);
			}
		}
	}

	/**
	 * Updates the strip's state from the pager, then forwards each event to delegatePageListener.
	 */
	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// Converts the fraction into pixels of the current tab's width, so the strip scrolls
			// along smoothly during a swipe.
			scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Snaps to the settled page once scrolling stops.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	/**
	 * Takes pixels, as do setUnderlineHeight and setTabPaddingLeftRight.
	 */
	public void setIndicatorHeight(int indicatorLineHeightPx) {
		this.indicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	/**
	 * Read only in addTab, so call it before setViewPager or call notifyDataSetChanged afterwards.
	 */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
	}

	public void setTextSingleLine(boolean singleLine) {
		this.textSingleLine = singleLine;
		updateTabStyles();
	}

	/** 字号单位为px */
	public void setTextSize(int textSizePx) {
		this.textSize = textSizePx;
		updateTabStyles();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		updateTabStyles();
	}

	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
		updateTabStyles();
	}

	public void setTabBackground(int resId) {
		this.tabBackgroundResId = resId;
		updateTabStyles();
	}

	public void setTabPaddingLeftRight(int paddingPx) {
		this.tabPadding = paddingPx;
		updateTabStyles();
	}
}
