/*
 * Hosts the main screen: a four-tab bottom bar in a FragmentTabHost2, a top bar that follows the
 * selected tab, and a set of startup jobs. onCreate builds the tabs, registers push alias and tags
 * from stored IDs, runs the daily update check, starts the cart-count and payment-password tasks,
 * and may show a company banner dialog. Both tasks report back through mHandler, which clears the
 * task reference and stores the result in shared preferences. The static needRefresh and index
 * fields, plus TAG_ADD set in onActivityResult, let onResume switch tabs when the screen returns.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.discover.DiscoverFragment;
import com.talletia.weidian.dialog.fragment.CompanyBannerDialogFragment;
import com.talletia.weidian.download.DownloadSharedPreferences;
import com.talletia.weidian.task.CheckSetPaymentPwdTask;
import com.talletia.weidian.task.GainCartCountTask;
import com.talletia.weidian.ui.widget.FragmentTabHost2;
import com.talletia.weidian.ui.widget.ItemTopBarView;
import com.talletia.weidian.util.HttpUtil;
import com.talletia.weidian.util.LoginStatusUtil;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.TimeUtil;
import com.talletia.weidian.util.UpdateOperation;
import com.talletia.weidian.util.ZteUtil;

import java.util.LinkedHashSet;
import java.util.Set;

public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener {

    public static final int RESULT_MANAGE_PRODUCT = 10;
    private String TAG = MainActivity.class.getSimpleName();
    private Context mContext;

    /**
     * onResume reads this flag and then clears it; when true, the tab at index is selected and
     * index is reset to 0.
     */
    public static boolean needRefresh = false;

    /**
     * Set when the RESULT_MANAGE_PRODUCT request returns RESULT_OK; the next onResume clears it
     * and goes back to the first tab.
     */
    public boolean TAG_ADD = false;
    ItemTopBarView view_top;

    /**
     * Tab position that onResume selects; reset to 0 in initView and after each use.
     */
    public static int index = 0;

    private GainCartCountTask gainCartCountTask;
    private CheckSetPaymentPwdTask mCheckSetPaymentPwdTask;
    private FragmentTabHost2 mTabHost;
    /**
     * mNormalFragments, mDrawables and mTabTitles are parallel arrays where one position describes
     * one tab, so all three must keep the same length and order. The loop in initView walks
     * mNormalFragments.length, and each title string also becomes the tab id that onTabChanged
     * compares.
     */
    private Class<?>[] mNormalFragments = { HomeFragment2.class,  DiscoverFragment.class, WalletFragment.class,
            MyInfoFragment2.class };

    private int[] mDrawables = { R.drawable.bg_tab_home,
            R.drawable.selector_bottom_discover,
            R.drawable.bg_tab_wallet, R.drawable.bg_tab_myinfo };

    private int[] mTabTitles = { R.string.tab_home, R.string.bottom_discover,
            R.string.tab_wallet, R.string.tab_myinfo };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTranslucentTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        mContext = this;
        // initView runs first because onResume, onTabChanged and refreshShopCartPoint all use
        // mTabHost and view_top.
        initView();
        initApp();
        checkUpdateEveryday();
        runGainCartCountTask();
        runCheckSetPaymentPwdTask();
        isShowCompanyBanner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        
        if(needRefresh){
            mTabHost.setCurrentTab(index);
            
            index = 0;
            needRefresh = false;
        }
        // This is checked after needRefresh, so if both flags are set the screen ends on tab 0.
        if(TAG_ADD){
            TAG_ADD = false;
            index = 0;
            mTabHost.setCurrentTab(index);
        }
        refreshShopCartPoint();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
    
    @Override
    protected void onDestroy() {
        mTabHost = null;
        super.onDestroy();
        view_top = null;
    }
    private String mCompanyLogo;

    /**
     * The dialog shows only when the launching intent carries a non-empty companyLogo and TimeUtil
     * does not place the stored time on the same day as now.
     */
    private void isShowCompanyBanner() {
        mCompanyLogo = getIntent().getStringExtra("companyLogo");
        long lastPopTime = SharedPreferencesUtil.getInstance(mContext).getLongValue("company_banner_time");
        boolean isSameDay = TimeUtil.isSameDayOfMillis(lastPopTime, System.currentTimeMillis());

        Log.i(TAG, "lastPopTime =" + lastPopTime + ",isSameDay" + isSameDay);
        if(!TextUtils.isEmpty(mCompanyLogo) && !isSameDay){
            ShowCompanyBannerDialog();
        }
    }

    private void ShowCompanyBannerDialog() {
        CompanyBannerDialogFragment fragment = CompanyBannerDialogFragment.newInstance(mCompanyLogo);
        fragment.setCancelable(false);
        fragment.show(getSupportFragmentManager(), "company Banner");

        // The show time is saved right away, so a second launch with a logo later the same day
        // skips the dialog.
        SharedPreferencesUtil.getInstance(mContext).putLongValue("company_banner_time",System.currentTimeMillis());
    }

    /**
     * Runs only when handleHttpResult2 accepts the response. A Data value of 1 stores true; any
     * other value stores false, including a missing field, which fastjson's getIntValue reads as
     * 0.
     */
    protected void handleCheckPayPwd(Object obj) {
        if (handleHttpResult2(obj, false, false)) {
            JSONObject jo = JSONObject.parseObject(obj.toString());
            boolean isSetPaymentPwd = false;
            if (jo.getIntValue("Data") == 1) {
                isSetPaymentPwd = true;
            }

            SharedPreferencesUtil.getInstance(mContext).putBooleanValue(
                    "IsSetPaymentPwd", isSetPaymentPwd);
        }
    }

    protected void handleGainCartCount(Object obj) {
        if (handleHttpResult2(obj, false, false)) {
            JSONObject jo = JSONObject.parseObject(obj.toString());
            int cartCount = jo.getIntValue("Data");
            SharedPreferencesUtil.getInstance(mContext).putIntegerValue(
                    "cartCount", cartCount);
        }
    }

    /**
     * A new task starts only when none is pending; mHandler sets the reference back to null when
     * message 580 arrives.
     */
    private void runGainCartCountTask() {
        if (gainCartCountTask == null) {
            gainCartCountTask = new GainCartCountTask(mContext, mHandler);
            gainCartCountTask.execute();
        }
    }

    /**
     * The reference is created once and cleared by mHandler when message 592 arrives.
     */
    private void runCheckSetPaymentPwdTask() {
        if (mCheckSetPaymentPwdTask == null) {
            mCheckSetPaymentPwdTask = new CheckSetPaymentPwdTask(mContext,
                    mHandler);
        }

        mCheckSetPaymentPwdTask.execute();
    }

    private void initApp() {
        initJPush(getJPushId(), getJPushGroupId());
    }

    private String getJPushGroupId() {
        return SharedPreferencesUtil.getInstance(mContext).getStringValue(
                "jpushGroupId");
    }
    
    /**
     * Runs only on Wi-Fi. It sets the download preferences for a silent background download with
     * no notification and no update screen, then checks immediately.
     */
    @SuppressWarnings("unused")
    private void backgroundUpadte() {
        if(HttpUtil.isWiFiActive(this)){//如果当前是wifi情况，则后台默默下载安装,不跳转到更新UI界面
            UpdateOperation update = new UpdateOperation(this);
            DownloadSharedPreferences.getInstance(this).putBooleanValue("backgrouddown", true);//后台下载
            DownloadSharedPreferences.getInstance(this).putBooleanValue("shownotify", false);//不显示通知
            DownloadSharedPreferences.getInstance(this).putBooleanValue("usercheck", false);//不跳转界面，只能后台默默下载
            update.checkUpdateNow();
        }
    }
    private void checkUpdateEveryday(){
        UpdateOperation update = new UpdateOperation(this);
        update.checkUpdateOnceADay();
    }
    private void initView() {
        view_top = (ItemTopBarView)findViewById(R.id.view_top);
        mTabHost = (FragmentTabHost2) findViewById(android.R.id.tabhost);
        // Fragments for the tabs are placed in R.id.realtabcontent.
        mTabHost.setup(this, getSupportFragmentManager(),
                R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);
        index = 0;
        mTabHost.setCurrentTab(index);
        // The localized title serves as both the tab spec tag and the label, so tab ids depend on
        // the current language.
        for (int i = 0; i < mNormalFragments.length; i++) {
            mTabHost.addTab(
                    mTabHost.newTabSpec(mContext.getString(mTabTitles[i]))
                            .setIndicator(getBottomView(i)),
                    mNormalFragments[i], null);
        }
        mTabHost.setOnTabChangedListener(this);
    }

    /**
     * Inflates one indicator view for tab i, using the drawable and title from the parallel
     * arrays.
     */
    private View getBottomView(int i) {
        View view = View.inflate(mContext, R.layout.item_tab_main, null);
        ImageView iv_tab = (ImageView) view.findViewById(R.id.iv_tab);
        TextView tv_tab = (TextView) view.findViewById(R.id.tv_tab);
        iv_tab.setBackgroundResource(mDrawables[i]);
        tv_tab.setText(mTabTitles[i]);
        return view;
    }


    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; it always shows the exit dialog.
        LoginStatusUtil.showExitDialog(mContext);
    }

    private String getJPushId() {
        return SharedPreferencesUtil.getInstance(mContext).getStringValue(
                "jpushid");
    }

    public void initJPush(String jpushid, String jpushGroupId) {

        // Both IDs are required. If either is empty, push registration is skipped, although the
        // log mentions only jpushid.
        if (TextUtils.isEmpty(jpushid) || TextUtils.isEmpty(jpushGroupId)) {
            Log.e(TAG, "jpushid is empty, error");
            return;
        }
        JPushInterface.setDebugMode(true);
        Set<String> tagSet = new LinkedHashSet<String>();
        // The alias is jpushid and the tags are both IDs; the LinkedHashSet keeps insertion order
        // and holds one entry when the two IDs are equal.
        tagSet.add(String.valueOf(jpushid));
        tagSet.add(String.valueOf(jpushGroupId));
        JPushInterface.setAliasAndTags(mContext.getApplicationContext(),
                String.valueOf(jpushid), tagSet, mAliasCallback);

    }

    /**
     * Result code 0 means success. On 6002, when the network is connected, the call is retried
     * once with a null alias and the returned tags, and no callback is passed, so the retry cannot
     * trigger another retry. Any other code is only logged.
     */
    public final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
            case 0:
                Log.i(TAG, "jpush Set tag and alias success");
                break;

            case 6002:
                Log.i(TAG,
                        "jpush Failed to set alias and tags due to timeout. Try again after 60s.");
                if (ZteUtil.isConnected(mContext.getApplicationContext())) {
                    JPushInterface.setAliasAndTags(
                            mContext.getApplicationContext(), null, tags);
                } else {
                    Log.i(TAG, "jpush No network");
                }
                break;

            default:
                Log.i(TAG, "jpush Failed with errorCode = " + code);
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // This only sets the flag; the tab switch happens in onResume, which runs after the result
        // is delivered.
        switch (requestCode) {
        case RESULT_MANAGE_PRODUCT:
            if (resultCode == RESULT_OK) {
                try {
                    TAG_ADD = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        
        // The first tab is matched by its title string and is the only one that shows search and
        // the left logo.
        if (TextUtils.equals(tabId, getString(mTabTitles[0]))) {
            view_top.showSearch(true);
            view_top.showLeftLogo(true);
        }else {
            view_top.showSearch(false);
            view_top.showLeftLogo(false);
        }
        // Entering the Discover tab reloads its data through the static instance, if one exists.
        if(TextUtils.equals(tabId, getString(mTabTitles[1]))){
            if (DiscoverFragment.instance != null) {
                DiscoverFragment.instance.initData();
            }
        }
        // The top bar title is the tab id, which is the tab's title string.
        view_top.setLeftTitle(tabId);
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                case 580: // cart count result
                    gainCartCountTask = null;
                    handleGainCartCount(msg.obj);
                    break;
                case 592: // payment password check result
                    mCheckSetPaymentPwdTask = null;
                    handleCheckPayPwd(msg.obj);
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Called on each onResume. It delegates to the top bar, which updates its cart indicator.
     */
    public void refreshShopCartPoint() {
        view_top.refreshCartPointStatus();
    }
}
