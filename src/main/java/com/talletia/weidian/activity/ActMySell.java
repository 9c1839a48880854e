/*
 * Lists the user's sell orders in six tabs, each a MySellFragment built with a code from 1 to 6
 * for pager positions 0 to 5. onCreate adds all six fragments hidden, the adapter shows and hides
 * them as pages change, and TabPagerListener keeps the selected position in index. Results from
 * other screens and a finished pay event refresh only the fragment at index. onResume can also
 * jump to the last tab when the launch intent asks for it.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.pay.PayEvent;
import com.talletia.weidian.pay.PayEventFactory;
import com.talletia.weidian.ui.widget.PagerSlidingTabStrip;
import com.talletia.weidian.util.ZteUtil;

import java.util.ArrayList;
import java.util.List;

public class ActMySell extends BaseActivity {

	private static final int RESULT_UNIPAY = 0xa;
	private LinearLayout mBackBtn;
	private TextView mTopTitle;
	private PagerSlidingTabStrip mTabStrip;
	private MainFragmentPagerAdapter mAdapter;
	private ViewPager mPager;
	private TabPagerListener mTabPagerListener = new TabPagerListener();
	List<MySellFragment> Fragment_list = new ArrayList<MySellFragment>();
	private CharSequence titlec[] = { "全部", "待支付", "待发货", "已发货", "已完成", "退款" };
	private int[] titlecValue = { 1, 5, 10, 0, 1, 0 };
	private FragmentTransaction fragmentTransaction;

	private static final String TAG = ActMySell.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mybug);
		mContext = this;
		// After a recreate the system has restored the old pages, which know neither their tab nor
		// this activity: they go now, before their views are made, and six new pages replace them.
		Fragment restored;
		// Each removal is committed at once so the next lookup sees it gone; the loop stops when
		// the pager container holds no fragment.
		while ((restored = getSupportFragmentManager().findFragmentById(R.id.pager)) != null) {
			getSupportFragmentManager().beginTransaction().remove(restored).commitNow();
		}
		// Position i gets code i + 1, so the first tab's fragment is built with 1. Keep six
		// entries here, since getCount follows titlec's length and getItem indexes this list
		// directly.
		Fragment_list.add(new MySellFragment(1, mContext));
		Fragment_list.add(new MySellFragment(2, mContext));
		Fragment_list.add(new MySellFragment(3, mContext));
		Fragment_list.add(new MySellFragment(4, mContext));
		Fragment_list.add(new MySellFragment(5, mContext));
		Fragment_list.add(new MySellFragment(6, mContext));



		mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mTabStrip.setDividerColor(Color.parseColor("#E6E6E6"));
		mTabStrip.setTextSize(ZteUtil.dip2px(this, 16));
		mTabStrip.setShouldExpand(true);
		mTabStrip.setUnderlineHeight(1);
		mTabStrip.setIndicatorHeight(4);
		mTabStrip.setIndicatorColor(Color.RED);
		mTabStrip.setSelectedTextColor(Color.RED);
		mTabStrip.setTabBackground(0);
		mTabStrip.setTextSingleLine(true);
		mTabStrip.setTabPaddingLeftRight(32);

		mPager = (ViewPager) findViewById(R.id.pager);
		mAdapter = new MainFragmentPagerAdapter();
		mPager.setAdapter(mAdapter);
		mTabStrip.setOnPageChangeListener(mTabPagerListener);
		mTabStrip.setViewPager(mPager);
		initTitleBar();
		// Adds every fragment to the pager container hidden, in one commit; the adapter then only
		// toggles their visibility.
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < Fragment_list.size(); i++) {
			fragmentTransaction.add(R.id.pager, Fragment_list.get(i));
			fragmentTransaction.hide(Fragment_list.get(i));
		}
		fragmentTransaction.commit();
	}

	private void initTitleBar() {
		mTopTitle = (TextView) findViewById(R.id.tv_top_title);
		mBackBtn = (LinearLayout) findViewById(R.id.ll_back);

		mBackBtn.setVisibility(View.VISIBLE);
		mTopTitle.setVisibility(View.VISIBLE);
		mTopTitle.setText(getString(R.string.my_sell_order));
		mBackBtn.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult requestCode=" + requestCode + ",resultCode=" + resultCode);
		if (PayEventFactory.checkAndRunCurrentUnionPayCallback(requestCode, data)) {
			return;
		}

		switch (requestCode) {
		case 1:
			// For request 1, any positive result code is passed back to this screen's caller and
			// the visible tab reloads; zero or negative codes change nothing.
			if (resultCode > 0) {
				setResult(resultCode);
				Fragment_list.get(index).refreshCurrentList();
			}
			break;
		case ShowPayResultActivity.PAY_RESULT_REQUEST:
			// Only the success code from the pay result screen is forwarded, and it reloads the
			// visible tab.
			if (resultCode == ShowPayResultActivity.PAY_RESULT_SUCCESS) {
				setResult(resultCode);
				Fragment_list.get(index).refreshCurrentList();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showRefresh();
		handlePayResult();
	}

	private void handlePayResult() {
		// Any current pay event is ended, successful or not, so it is handled once; only a
		// successful one reloads the visible tab's list.
		PayEvent event = PayEventFactory.getCurrentPayEvent();
		if (event != null) {
			PayEventFactory.endCurrentPayEvent();

			if (event.isPaySuccessful()) {
				Fragment_list.get(index).refreshCurrentList();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		finishWithAnim();
	}

	/**
	 * Maps positions to the fragments in Fragment_list and titles to titlec, and keeps every
	 * fragment alive. Pages entering view are shown and pages leaving are hidden, in one
	 * transaction per pager update.
	 */
	public class MainFragmentPagerAdapter extends PagerAdapter {
		private FragmentTransaction mCurTransaction = null;
		private FragmentManager mFragmentManager = getSupportFragmentManager();

		@Override
		public CharSequence getPageTitle(int position) {
			return titlec[position];
		}

		@Override
		public int getCount() {
			if (titlec == null) {
				return 0;
			}
			return titlec.length;
		}

		public Fragment getItem(int position) {
			return Fragment_list.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			if (mCurTransaction == null) {
				mCurTransaction = mFragmentManager.beginTransaction();
			}
			mCurTransaction.hide((Fragment) object);

		}

		@Override
		public Object instantiateItem(View container, int position) {
			if (mCurTransaction == null) {
				mCurTransaction = mFragmentManager.beginTransaction();
			}
			Fragment f = getItem(position);
			mCurTransaction.show(f);
			return f;
		}

		@Override
		public void finishUpdate(View container) {
			// Commits the batch even after state has been saved, clears it for the next update,
			// and runs pending work now so the shown fragment has a view before the pager matches
			// it.
			if (mCurTransaction != null) {
				mCurTransaction.commitAllowingStateLoss();
				mCurTransaction = null;
				mFragmentManager.executePendingTransactions();
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because each fragment was added with the pager as its container, so its view
			// is a pager child.
			return ((Fragment) object).getView() == view;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, and restoreState ignores its input.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	private class TabPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(final int position) {
			// index feeds the refreshes in onActivityResult and handlePayResult; only the selected
			// fragment gets a true visibility hint.
			index = position;
			for (int i = 0; i < Fragment_list.size(); i++) {
				if (i == position) {
					Fragment_list.get(i).setUserVisibleHint(true);
				} else {
					Fragment_list.get(i).setUserVisibleHint(false);
				}
			}
		}
	}

	int index = 0;
	public static final int INIT_NO_POSITION = -1;
	/**
	 * Starts at INIT_NO_POSITION (-1) and is only stored and returned, for callers to set and
	 * read.
	 */
	private int needRefreshPosition = INIT_NO_POSITION;

	private void showRefresh() {
		// The launch intent is the same on every resume. While it carries "refresh_index" with any
		// value other than -1, each resume clicks tab 5, the last of the six; the value itself is
		// only compared and never used as a tab.
		int where = getIntent().getIntExtra("refresh_index", INIT_NO_POSITION);
		if (where != INIT_NO_POSITION) { // 启动时带有刷新标记,切换到最后一个标签
			mTabStrip.callTabClicked(5);
		}
	}

	public void setNeedRefreshPosition(int position) {
		needRefreshPosition = position;

	}

	public int getNeedRefreshPosition() {
		return needRefreshPosition;
	}

}
