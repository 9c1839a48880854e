/*
 * Builds the home screen: a tab strip over a ViewPager whose first page is RecommendFragment,
 * followed by one GoodsTypeFragment per category. initData either requests categories through
 * GetCategoryTask or reuses the static mJsonArrayCategory. The handler's code 72 leads to
 * refreshCategory, which stores the parsed "Data" array and calls initFragments and then initView.
 * initFragments fills mFragments, mTitles and mData in the same order, so a page index, its tab
 * title and its cell in the category popup all share one position. The popup grid lets the user
 * jump straight to a page.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.shoppingcart.ShoppingcartActivity;
import com.talletia.weidian.adapter.CategoryAdapter;
import com.talletia.weidian.bean.ImageTextInfo;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.GetCategoryTask;
import com.talletia.weidian.ui.widget.PagerSlidingTabStrip;
import com.talletia.weidian.util.ZteUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"InflateParams", "HandlerLeak"})
public class HomeFragment2 extends BaseFragment {
    private View view;
    // Filled by the generated binder when ButterKnife.bind runs in onCreateView, and cleared again
    // in onDestroyView.
    @Bind(R.id.ib_popdown)
    ImageButton ibPopdown;
    @Bind(R.id.divider)
    View divider;


    private PopupWindow mPopWindow;
    private RecyclerView mRecyclerView;
    private CategoryAdapter mCategoryAdapter;
    private static final String TAG = "HomeFragment2";
    // mFragments, mTitles and mData are parallel lists: index i is page i, its tab title and its
    // popup cell.
    private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();
    private List<String> mTitles = new ArrayList<String>();
    private HomePagerAdapter mAdapter;
    private PagerSlidingTabStrip tabs;
    private ViewPager viewpager;
    private FragmentManager mFragmentManager;
    // Static, so the categories outlive this instance; once the array is non-empty, later
    // instances build their pages from it without a request.
    private static JSONArray mJsonArrayCategory = new JSONArray();
    private View iv_top_right;
    private View iv_cart;

    private GetCategoryTask getCategoryTask = null;
    private List<ImageTextInfo> mData = new ArrayList<ImageTextInfo>();
    // When true, the next onResume rebuilds the pages through initData and resets the flag.
    public static boolean needRefresh = false;
    // Passed as the image string of the recommend popup cell instead of a URL taken from the
    // category data.
    public static final String ICON_RECOMMEND = "category_recommend";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home2, null);
        mContext = getActivity(); 
        // Runs before ButterKnife.bind; with cached categories initView uses the inflated view at
        // once, while ibPopdown and divider are set only afterwards.
        initData();//初始化数据
        ButterKnife.bind(this, view);
        return view;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	if (needRefresh) {
    		initData();
    		needRefresh =false;
    	}
    }
    // Any exception thrown while handling a message is logged and reported to the user with the
    // network-timeout toast.
    Handler mHandler = new Handler(){
	    @Override  
	    public void handleMessage(Message msg) {
	    	try {	    		
	    	LoadingDialog.dismissProgressDialog();
	        switch (msg.what) {
	            case 0://网络超时
	                stopGetCategoryTask();
	                showToast(R.string.common_network_timeout);
	                break;
	            case 72:
	            	// The guard is cleared before the result is processed, so a later initData can
	            	// request again.
	            	stopGetCategoryTask();
	            	refreshCategory(msg.obj);
	                break;
	            default:
	                break;
	        }
	    	}catch(Exception e) {
	    		Log.e(TAG, e.toString());
	    		showToast(R.string.common_network_timeout);
	    	}
	    }  
    	
    };
    private void runGetCategoryTask() {
        // Only one category request at a time; the field stays set until code 0 or 72 clears it.
        if (getCategoryTask == null) {
            LoadingDialog.showProgressDialog(mContext, mHandler);
            getCategoryTask = new GetCategoryTask(mContext, mHandler);
            getCategoryTask.execute("0", "0");
        }
    }

    protected void refreshCategory(Object obj) {
    	// handleHttpResult2 comes from BaseFragment; parsing and page building happen only when it
    	// returns true.
    	if (handleHttpResult2(obj, true, false)) {
	    	try
	        {
	            mJsonArrayCategory=new JSONObject(obj.toString()).getJSONArray("Data");
	            Logger.i(mJsonArrayCategory.toString());
	    		// Pages are built before initView, because the pager adapter created there reads
	    		// mFragments.
	    		initFragments();
	    		initView(view);
            }
            catch (JSONException e)
            {
              Log.i(TAG,e.toString());
            }
    	}
    }

	private void initFragments() {
		try {
			// The child manager makes the category pages belong to this fragment rather than to
			// the activity.
			mFragmentManager = getChildFragmentManager();
			// Clearing first keeps a rebuild from appending duplicates, for example when
			// needRefresh triggers initData again.
			mFragments.clear();
			mTitles.clear();
			mData.clear();
			
			// The recommend page always takes index 0, so with three categories the pager has four
			// pages and category k sits at index k+1.
			mFragments.add(new RecommendFragment());
			mTitles.add(getString(R.string.home_tab_recommend));
			String title = getString(R.string.home_tab_recommend);
			String imgurl = ICON_RECOMMEND;
			mData.add(new ImageTextInfo(imgurl, title));
			
	    	for(int i=0;i<mJsonArrayCategory.length();i++){
	    		JSONObject json=mJsonArrayCategory.getJSONObject(i);
	    		// Every value of an entry is read before any of its adds, so a bad "Id" or a
	    		// missing key ends the loop while the three lists still have the same length.
	    		int categoryId=Integer.parseInt(json.getString("Id"));
	    		String tableName=json.getString("Name");
	    		String imgUrl = json.getString("ImgUrl");
	    		mTitles.add(tableName);
	    		mData.add(new ImageTextInfo(imgUrl, tableName));
	    		Log.d("HomeFragment2", "http tableName="+tableName +",categoryId="+categoryId);
	    		mFragments.add(GoodsTypeFragment.newInstance(categoryId));
	    	}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
    protected void stopGetCategoryTask() {
        if(getCategoryTask != null){
        	getCategoryTask.cancel(true);
        	getCategoryTask = null;
        }
    }
	@Override
    protected void initTopView(View view) {
        iv_top_right = getView(view, R.id.iv_top_right);
        iv_top_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				turnToActivity(SearchAgencyActivity.class);
				
			}
		});
        iv_cart = getView(view, R.id.iv_cart);
        iv_cart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				turnToActivity(ShoppingcartActivity.class);
			}
		});
    }
	
    private void initView(View view) {
        // A new HomePagerAdapter is created on every call, so the pager always shows the lists as
        // just rebuilt.
        tabs = (PagerSlidingTabStrip) getView(view,R.id.tabs);
        viewpager = (ViewPager)getView(view,R.id.viewpager);
        mAdapter = new HomePagerAdapter(mFragmentManager);
        viewpager.setAdapter(mAdapter);
        tabs.setTextSize(ZteUtil.dip2px(mContext, 16.0F));
        tabs.setSelectedTextColor(Color.rgb(204, 33, 33));
        tabs.setTextColor(Color.rgb(58, 58, 58));
        tabs.setViewPager(viewpager);
        
    }
    

    private void initData() {
    	// An empty cache means nothing has been fetched yet, so the network is used; otherwise the
    	// pages come straight from memory.
    	if (mJsonArrayCategory.length() == 0) {
    		runGetCategoryTask();
    	} else {
    		initFragments();
    		initView(view);
    	}
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields so they no longer hold views after this view is destroyed.
        ButterKnife.unbind(this);
    }

    @Override
    @OnClick(R.id.ib_popdown)
    public void onClick(View view) {
        // ib_popdown is wired through the binder, and ib_popup, inside the popup, is wired in
        // showPopNow; both end up here.
        switch (view.getId()) {
            case R.id.ib_popdown:
                showPop();
                break;
            case R.id.ib_popup:
                hidePop();
                break;
            default:
                break;
        }
    }

    private void showPopNow() {
        // The popup and its grid are built only once; later calls just show the same window again.
        if (mPopWindow == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.pop_home_category, null);
            mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
			view.findViewById(R.id.ib_popup).setOnClickListener(this);
            initRecyclerView();
            mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            initPopupWindow(mPopWindow);
            mCategoryAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The cell position works as a page index because mData and mFragments are
                    // filled in the same order.
                    viewpager.setCurrentItem(position);
                    hidePop();
                }
            });
            // Dismissal by an outside touch goes through hidePop too, so the down button
            // reappears; hidePop dismisses only a showing window, so this does not loop.
            mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    hidePop();
                }
            });
        }
        mPopWindow.setAnimationStyle(R.style.pop_menu);
        // Anchored just below the divider view bound by Butter Knife.
        mPopWindow.showAsDropDown(divider);
    }


    private void initRecyclerView() {
        mCategoryAdapter = new CategoryAdapter(mContext, mData);
        // Category cells are laid out four per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mCategoryAdapter);
    }

    private void showPop() {
        // The down button is hidden while the popup is open, and hidePop shows it again.
        ibPopdown.setVisibility(View.GONE);
        if (mPopWindow != null && mPopWindow.isShowing()) {
            // 菜单已显示时不重复显示
        } else {
            // 显示菜单
            showPopNow();
        }

    }

    private void hidePop() {
        ibPopdown.setVisibility(View.VISIBLE);
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    private void initPopupWindow(PopupWindow popupWindow) {
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F6FFFFFF")));
    }

    // Reads mFragments and mTitles each time the pager asks, so they must be filled before the
    // adapter is set.
    public class HomePagerAdapter extends FragmentPagerAdapter {


        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }
    }

}
