/*
 * Shows six order-status tabs, each backed by its own MyBuyFragment, in a ViewPager driven by a
 * PagerSlidingTabStrip. All six fragments are created and added hidden to the pager container once
 * in onCreate; the custom adapter then only shows and hides them in batched transactions, so pages
 * keep their state when scrolled away. The tab listener keeps the selected page in index, which
 * picks the fragment refreshed after an activity result or a successful pay event seen in
 * onResume. Static needRefresh and mybuyindex let other code ask, before this screen resumes, for
 * a jump to a tab and a refresh of it.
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
import com.talletia.weidian.bean.TabTitle;
import com.talletia.weidian.pay.PayEvent;
import com.talletia.weidian.pay.PayEventFactory;
import com.talletia.weidian.ui.widget.PagerSlidingTabStrip;
import com.talletia.weidian.util.ZteUtil;

import java.util.ArrayList;
import java.util.List;

public class ActMyBuy extends BaseActivity {

	private LinearLayout mBackBtn;     //返回按钮
	private TextView mTopTitle;        //页面标题
	private PagerSlidingTabStrip mTabStrip;   //滑动Item控件
	private ViewPager mPager;                 //页面布局
	private BuyPagerAdapter mAdapter;         //布局适配器
	private final TabPagerListener mTabPagerListener = new TabPagerListener();
	List<MyBuyFragment> Fragment_list=new ArrayList<MyBuyFragment>();          //Fragment列表
	private FragmentTransaction fragmentTransaction;

	public static boolean needRefresh=false;                                  //判断是否需要刷新
	public static int mybuyindex=0;                                           //点击订单状态索引
	private List<TabTitle> title;                                            //tab选项卡标题

	private static final int RESULT_UNIPAY = 10;
	public static final int INIT_NO_POSITION = -1;
	private int needRefreshPosition = INIT_NO_POSITION;
	
	/**
	 * Tab labels; they and titlecValue are read pairwise by position, and the loop length comes
	 * from titlec, so titlecValue must be at least as long.
	 */
	private CharSequence titlec[] = {"全部","待支付","待发货","已发货","已完成","退款"};
	private int titlecValue []={1,5,10,0,1,0};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		System.out.println("ActMyBuy onCreate");
		// After a recreate the system has restored the old pages, which know neither their tab nor
		// this activity: they go now, before their views are made, and six new pages replace them.
		Fragment restored;
		// commitNow removes each fragment synchronously, so the next lookup finds the following
		// one; the loop ends when the container holds none.
		while ((restored = getSupportFragmentManager().findFragmentById(R.id.pager)) != null) {
			getSupportFragmentManager().beginTransaction().remove(restored).commitNow();
		}
		setContentView(R.layout.layout_mybug);

		// Each fragment's list position must equal its tab position, since getItem and the tab
		// listener index this list by pager position.
		Fragment_list.add(new MyBuyFragment(0,this));
		Fragment_list.add(new MyBuyFragment(1,this));
		Fragment_list.add(new MyBuyFragment(2,this));
		Fragment_list.add(new MyBuyFragment(3,this));
		Fragment_list.add(new MyBuyFragment(4,this));
		Fragment_list.add(new MyBuyFragment(5, this));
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
		mTabStrip.setTabPaddingLeftRight(26);
		title = new ArrayList<TabTitle>();
		int i = 0;
		int size = titlec.length;
		for (; i < size; i++) {
			TabTitle item = new TabTitle();
			item.setTitle(titlec[i]);
			item.setTutleNumber(titlecValue[i]);
			title.add(item);

		}
		mPager = (ViewPager) findViewById(R.id.pager);
		mAdapter = new BuyPagerAdapter();
		mPager.setAdapter(mAdapter);
		mTabStrip.setOnPageChangeListener(mTabPagerListener);
		mTabStrip.setViewPager(mPager);
		initTitleBar();
		
		/* 初始化添加ListFragment */
		fragmentTransaction = this.getSupportFragmentManager()
				.beginTransaction();
		// Each fragment must be attached here, because instantiateItem only shows a fragment and
		// never adds one; hiding keeps every page invisible until the adapter shows it.
		for (int j = 0; j <Fragment_list.size(); j++) {
			fragmentTransaction.add(R.id.pager, Fragment_list.get(j));
			fragmentTransaction.hide(Fragment_list.get(j));
		}
		/* 提交事务 */
		fragmentTransaction.commit();
	}

	private void initTitleBar() {
		mTopTitle = (TextView) findViewById(R.id.tv_top_title);
		mBackBtn = (LinearLayout) findViewById(R.id.ll_back);
		mBackBtn.setVisibility(View.VISIBLE);
		mTopTitle.setVisibility(View.VISIBLE);
		mTopTitle.setText(getString(R.string.myinfo_order_goods));
		mBackBtn.setOnClickListener(this);
	}


	
	/**
	 * Position of the selected tab, 0 until the first onPageSelected; picks which fragment is
	 * refreshed after results.
	 */
	int index;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("ActMyBuy", "onActivityResult requestCode=" + requestCode+" ,resultCode="+resultCode);
		// When the result belongs to the current UnionPay callback, that handler consumes it and
		// neither the cases below nor super run.
		if (!PayEventFactory.checkAndRunCurrentUnionPayCallback(requestCode,data)){
			switch (requestCode) {
			case 1:
				// Any positive result code from request 1 is passed on to this activity's caller
				// and reloads the current tab.
				if (resultCode > 0) {
					this.setResult(resultCode);
					Fragment_list.get(index).refreshCurrentList();        //刷新页面
				}
				break;

			case ShowPayResultActivity.PAY_RESULT_REQUEST:
				if (resultCode == ShowPayResultActivity.PAY_RESULT_SUCCESS) {
					this.setResult(resultCode);                                //设置结果
					Fragment_list.get(index).refreshCurrentList();             //刷新页面
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The static flags are cleared after use, so one request set elsewhere causes one tab
		// switch and refresh. Example: mybuyindex 2 moves the pager to the third tab and reloads
		// that fragment, then both reset.
		if (needRefresh) {
			mPager.setCurrentItem(mybuyindex);     //设置当前的条目
			((MyBuyFragment) mAdapter.getItem(mybuyindex)).refreshCurrentList();    //得到对应的Fragment，并刷新
			mybuyindex = 0;
			needRefresh = false;
		}
		handlePayResult();
	}
	
	private void handlePayResult(){
		PayEvent currentEvent = PayEventFactory.getCurrentPayEvent();
		if (currentEvent != null){
			// The event is ended before its outcome is checked, so it is handled once whether or
			// not the payment succeeded.
			PayEventFactory.endCurrentPayEvent();
			if (currentEvent.isPaySuccessful()){
				Fragment_list.get(index).refreshCurrentList();
			}
		}
	}
	

	/**
	 * Only stored and returned here; INIT_NO_POSITION (-1) means no position was set.
	 */
	public void setNeedRefreshPosition(int position) {
		needRefreshPosition = position;
	}

	public int getNeedRefreshPosition() {
		return needRefreshPosition;
	}

	//监听OnclickEvent
	@Override
	public void onClick(View arg0) {
		// The back button is the only view this class registers with this listener, so a click
		// here finishes the screen.
		super.onClick(arg0);
		finishWithAnim();
	}

	/**
	 * TabPager滑动监听
	 */
	private class TabPagerListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {
			// index is updated first so later refreshes target this page; then only the selected
			// fragment is flagged visible.
			index = arg0;
			//切换Fragment时判断UserVisibleHint
			for (int i = 0; i < Fragment_list.size(); i++) {
				if (arg0 == i) {
					Fragment_list.get(i).setUserVisibleHint(true);
				} else {  
					Fragment_list.get(i).setUserVisibleHint(false);
				}
			}

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	/**
	 * tab选项对应的Adapter
	 */
	public class BuyPagerAdapter extends PagerAdapter {

		/**
		 * Collects show and hide steps across instantiateItem and destroyItem until finishUpdate
		 * commits it and resets it to null for the next batch.
		 */
		private FragmentTransaction mCurTransaction = null;              //当前事务
		private FragmentManager mFragmentManager;                      //Fragment管理器

		public BuyPagerAdapter() {
			mFragmentManager = getSupportFragmentManager();
		}

		/**
		 * 得到Item标题
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			return title.get(position).getTitle();
		}
		//得到Item条目数
		@Override
		public int getCount() {
			return title == null ? 0 : title.size();
		}

		//通过索引得到Item
		public Fragment getItem(int index) {
			return Fragment_list.get(index);
		}

		//销毁Item
		@Override
		public void destroyItem(View container, int position, Object object) {
			if (mCurTransaction == null) {
				mCurTransaction = mFragmentManager.beginTransaction();                           //创建事务
			}
			// Hiding instead of removing keeps the fragment and its list alive for when the page
			// returns.
			mCurTransaction.hide((Fragment) object);                //隐藏当前Fragment
		}

		// 创建Item条目
		@Override
		public Object instantiateItem(View container, int position) {
			if (mCurTransaction == null) {
				mCurTransaction = mFragmentManager.beginTransaction();                //创建事务
			}
			Fragment f = getItem(position);                                 //得到选中条目
			mCurTransaction.show(f);                                        //选中当前的Fragment
			return f;
		}
		//提交事务
		@Override
		public void finishUpdate(View container) {
			if (mCurTransaction != null) {
				// State loss is allowed so a commit after state saving does not throw;
				// executePendingTransactions runs it at once so fragment views are shown before
				// the pager matches them in isViewFromObject.
				mCurTransaction.commitAllowingStateLoss();
				mCurTransaction = null;
				mFragmentManager.executePendingTransactions();
			}
		}
		// 判断Fragment的View是否和view相等
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page's view is the fragment's root view, so a fragment without a view yet matches
			// nothing.
			return ((Fragment) object).getView() == view;
		}


		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		
		@Override
		public Parcelable saveState() {
			// Nothing is saved or restored here; onCreate instead discards restored fragments and
			// builds new ones.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

}
