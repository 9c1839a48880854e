/*
 * Shows the user's phone-recharge orders in two swiping tabs, one per order state, each backed by
 * its own MyPhoneRechargeFragment. onCreate builds the fragments and tab titles, wires the pager
 * adapter and TabPagerListener, then adds all fragments to the pager container hidden. After that
 * the adapter only shows and hides these same instances as pages come and go. The listener records
 * the selected tab in index, which onActivityResult reads to route a union-pay result to the first
 * tab. On resume, a successful pending pay event closes the screen, and the static flags can move
 * the pager to a requested tab.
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.talletia.weidian.R;
import com.talletia.weidian.bean.TabTitle;
import com.talletia.weidian.pay.PayEvent;
import com.talletia.weidian.pay.PayEventFactory;
import com.talletia.weidian.ui.widget.PagerSlidingTabStrip;
import com.talletia.weidian.util.ZteUtil;

import java.util.ArrayList;
import java.util.List;

public class ActMyPhoneRecharge extends BaseActivity {


     /**
      * Tab to jump to on the next resume; it is read only when needRefresh is true and is reset to
      * 0 right after, so each request moves the pager once.
      */
     public  static  int mIndex =0 ;
	public static boolean needRefresh = false;

	/**
	 * Pager adapter that never creates or destroys fragments: pages map by position into
	 * Fragment_list, and scrolling a page in or out only shows or hides the fragment already added
	 * in onCreate. The hide and show steps from one pager update are batched in mCurTransaction
	 * and committed together in finishUpdate.
	 */
	public class PhoneRechargePagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.TitleIconTabProvider2 {
		private FragmentTransaction mCurTransaction = null;
		private FragmentManager mFragmentManager = getSupportFragmentManager();

		@Override
		public CharSequence getPageTitle(int position) {
			return title.get(position).getTitle();
		}

		@Override
		public int getCount() {
			if (title == null) {
				return 0;
			}
			return title.size();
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
			// Commits the batch even after state has been saved, drops it so the next update opens
			// a fresh one, and runs pending work at once so a shown fragment's view exists when
			// the pager calls isViewFromObject.
			if (mCurTransaction != null) {
				mCurTransaction.commitAllowingStateLoss();
				mCurTransaction = null;
				mFragmentManager.executePendingTransactions();
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			// A page matches a pager child when that child is the fragment's own view; this holds
			// because the fragments were added with the pager as their container.
			return ((Fragment) object).getView() == view;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returns null, and restoreState ignores its input, so the pager keeps no page state
			// of its own across a recreate.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public int getPageIconResId2(int position) {
			return -1;
		}

		@Override
		public int getPageBadgeCount(int count) {
			// The badge for a tab is the number stored in its TabTitle; for example, tab 0 gets 1
			// and tab 1 gets 5 from titlecValue.
			return title.get(count).getTutleNumber();
		}

	}

	/**
	 * Request code checked in onActivityResult for a union-pay result that PayEventFactory did not
	 * take.
	 */
	private static final int RESULT_UNIPAY = 0xa;
	private List<TabTitle> title;
	private LinearLayout mBackBtn;
	private TextView mTopTitle;
	private PagerSlidingTabStrip mTabStrip;
	private FragmentTransaction fragmentTransaction;
	private PhoneRechargePagerAdapter mAdapter;
	private ViewPager mPager;
	private final TabPagerListener mTabPagerListener = new TabPagerListener();
	List<MyPhoneRechargeFragment> Fragment_list = new ArrayList<MyPhoneRechargeFragment>();
	private CharSequence titlec[] = { "未完成订单",  "已完成订单"};
	/**
	 * Paired with titlec by position: the title loop runs over titlec's length and takes the value
	 * at the same index.
	 */
	private int[] titlecValue = { 1, 5, 10, 0, 1 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("ActMyPhoneRecharge onCreate");
		// After a recreate the system has restored the old pages, which know neither their tab nor
		// this activity: they go now, before their views are made, and two new pages replace them.
		Fragment restored;
		// Removing one fragment at a time with commitNow makes each removal take effect before the
		// next lookup, so the loop ends once the pager container holds no fragment.
		while ((restored = getSupportFragmentManager().findFragmentById(R.id.pager)) != null) {
			getSupportFragmentManager().beginTransaction().remove(restored).commitNow();
		}

		setContentView(R.layout.layout_mybug);
		// Pages are picked by position, so this order must match titlec: position 0 is the first
		// title.
		Fragment_list.add(new MyPhoneRechargeFragment(0,this));     //未完成
		Fragment_list.add(new MyPhoneRechargeFragment(1,this));     //已完成
		
		

		mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mTabStrip.setDividerColor(Color.parseColor("#E6E6E6"));
		mTabStrip.setTextSize(ZteUtil.dip2px(this, 16));
		mTabStrip.setShouldExpand(true);
		mTabStrip.setUnderlineHeight(1);
		mTabStrip.setIndicatorHeight(4);
		mTabStrip.setIndicatorColor(Color.RED);
		mTabStrip.setSelectedTextColor(Color.RED);
		mTabStrip.setTabBackground(0);
		mTabStrip.setTextSingleLine(false);
		mTabStrip.setTabPaddingLeftRight(24);

		title = new ArrayList<>();
		// Builds one TabTitle per title, which the adapter reads both for the tab text and for its
		// badge count.
		for (int i = 0, size = titlec.length; i < size; i++) {
			TabTitle tabTitle = new TabTitle();
			tabTitle.setTitle(titlec[i]);
			tabTitle.setTutleNumber(titlecValue[i]);
			title.add(tabTitle);
		}

		mPager = (ViewPager) findViewById(R.id.pager);
		mAdapter = new PhoneRechargePagerAdapter();
		mPager.setAdapter(mAdapter);
		mTabStrip.setOnPageChangeListener(mTabPagerListener);
		mTabStrip.setViewPager(mPager);
		initTitleBar();

		// All fragments are added to the pager container and hidden in one commit. The adapter
		// later shows only the pages it instantiates, so every fragment exists before any tab is
		// chosen.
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
		mTopTitle.setText(getString(R.string.phone_recharge));
		mBackBtn.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A union-pay result that the factory handles ends the method here, skipping the per-tab
		// routing and the super call.
		if (PayEventFactory.checkAndRunCurrentUnionPayCallback(requestCode, data)) {
			return;
		}

		switch (requestCode) {
		case RESULT_UNIPAY:

			// The "pay_result" extra is passed to the first fragment only while the first tab is
			// selected; on the other tab the result goes nowhere.
			if (index == 0) {
				Fragment_list.get(0).runUnionPayCallBack(data.getExtras().getString("pay_result"));
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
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
			// Kept in index for onActivityResult; every fragment then gets a visibility hint,
			// which is true only for the selected one.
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

	int index;
	public static final int INIT_NO_POSITION = -1;
	/**
	 * Starts at INIT_NO_POSITION (-1) and is only stored and returned here, for callers to set and
	 * read.
	 */
	private int needRefreshPosition = INIT_NO_POSITION;

	public void setNeedRefreshPosition(int position){
		needRefreshPosition = position;
		
	}
	
	public int getNeedRefreshPosition(){
		return needRefreshPosition;
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		finishWithAnim();
	}

	@Override
	protected void onResume() {
		super.onResume();
		handlePayResult();
        StatService.onResume(this);


		if (needRefresh) {
            mPager.setCurrentItem(mIndex);
            mIndex =0;
			needRefresh = false;
		}
	}
	private void handlePayResult(){
		// Only a successful current pay event counts: it is ended so a later resume does not see
		// it again, and the screen closes. A failed or missing event leaves everything as it is.
		PayEvent currentPayEvent = PayEventFactory.getCurrentPayEvent();
		if(currentPayEvent != null && currentPayEvent.isPaySuccessful()){
			PayEventFactory.endCurrentPayEvent();
			finish();
		}
	}

}
