/*
 * Shows a recommendation feed: a banner slider and activity headers sit above a paginated goods
 * list inside a pull-to-refresh list. The run methods start background tasks on a four-thread
 * pool, or on AsyncTask's own executor for the product tasks. Every task posts its result to
 * mHandler under a message code. The handler stops the matching task, clearing its field so it can
 * run again, and hands the payload to a refresh method that updates the adapter or the headers.
 * Tapping a goods row either adds the product (AddProductsTask) or fetches it (GetProductByIdTask)
 * and opens a SKU dialog. The static mProductID and neeRefreshGoods let other screens mark a
 * product as added before this fragment resumes.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talletia.weidian.R;
import com.talletia.weidian.adapter.RecommendAdapter;
import com.talletia.weidian.bean.ActivesItemBean;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.dialog.ChangePriceDialog2;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.onekeyshare.MySharePlatformView;
import com.talletia.weidian.onekeyshare.OnekeyShare;
import com.talletia.weidian.task.AddProductsTask;
import com.talletia.weidian.task.GainActivitiesWithBaoKuanOrTeHuiTask;
import com.talletia.weidian.task.GainAdvertisementListTask;
import com.talletia.weidian.task.GainIndexActivitiesListTask;
import com.talletia.weidian.task.GainRemindMsgTipTask;
import com.talletia.weidian.task.GetProductByIdTask;
import com.talletia.weidian.task.TodayRecommedV4Task;
import com.talletia.weidian.ui.widget.ActivesGroupItem;
import com.talletia.weidian.ui.widget.ActivitiesLayout;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.MoreInfoDialog;
import com.talletia.weidian.util.SharedPreferencesUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warnings for inflating with a null root, for the Handler held as an
 * anonymous inner class, and for color resource use.
 */
@SuppressLint({"InflateParams", "HandlerLeak","ResourceAsColor"})
public class RecommendFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "RecommendFragment";
    private PullToRefreshListView mPullView;
    private ListView mListView;
    private RecommendAdapter mAdapter;
    // Row view last tapped through tv_operate. upOrDownGoods reads the goods index from its tag,
    // so onClick must set it before that call.
    private View mClickedItemView = null;

    private SliderLayout mSliderLayout;
    private JSONArray mJsonArrayBanner = new JSONArray();
    private GainAdvertisementListTask gainAdvertisementListTask = null;

    private JSONArray mJsonArrayBroadcast = new JSONArray();
    private GainRemindMsgTipTask gainRemindMsgTipTask = null;

    // Handed to the adapter at creation; no method shown here replaces or fills it.
    private JSONArray mJsonArrayRecommend = new JSONArray();
    // Mirrors the array the adapter displays. refreshGoods re-reads it from the adapter, so click
    // handlers index the same rows the user sees.
    private JSONArray mJsonArrayGoods = new JSONArray();
    private TodayRecommedV4Task todayRecommedV4Task = null;

    private JSONArray mJsonArrayActivity = new JSONArray();
    private JSONArray mJsonArrayTime = new JSONArray();
    private GainActivitiesWithBaoKuanOrTeHuiTask gainActivitiesWithBaoKuanOrTeHuiTask = null;

    // Lets the startup tasks run at the same time instead of one after another; it is shut down in
    // onDestroy, not when the view is destroyed.
    private ExecutorService threadPool = Executors.newFixedThreadPool(4);

    private AddProductsTask addProductsTask = null;
    private GetProductByIdTask mGetProductByIdTask;
    private JSONObject mJsonObject = new JSONObject();
    // Static, so it is shared by all instances. It is written by setNeeRefreshGoods, addProduct
    // and buyProduct, and read by refreshGoodsList and the add and get-product tasks.
    private static int mProductID = 0;

    private shareItem item = null;

    // Set from outside through setNeeRefreshGoods and consumed, then cleared, in onResume.
    private static boolean neeRefreshGoods = false;
    // Goods JSON last sent to addProduct; the "buy now" broadcast reuses it to open the SKU dialog
    // for that product.
    private JSONObject mJsonAddproduct = new JSONObject();
    private MessageReceiver mMessageReceiver;
    // Chooses which buttons the SKU dialog shows: ALL by default, CART or BUY once a popup button
    // has been tapped.
    private MoreInfoDialog.SkuBottom mSkuBottom = MoreInfoDialog.SkuBottom.ALL;

    // dispatches the results of the background tasks by message code
    Handler mHandler = new Handler() {
        // Runs on the main thread. Before dispatching it dismisses the loading dialog and ends the
        // pull-to-refresh animation, whatever the message code, so a failed or empty result also
        // clears the spinner.
        @Override
        public void handleMessage(Message msg) {
            try {
                LoadingDialog.dismissProgressDialog();
                mPullView.onRefreshComplete();
                Log.d(TAG, "handleMessage what=" + msg.what);
                switch (msg.what) {
                    // Code 0 is the timeout path. If the goods task has finished, its field is
                    // cleared so a later pull-up can start again, and the page is rolled back: a
                    // failed page 3 leaves page at 2, so the next pull-up asks for 3 again.
                    case 0:
                        showToast(R.string.common_network_timeout);
                        if (todayRecommedV4Task != null && todayRecommedV4Task.getStatus() == AsyncTask.Status.FINISHED) {
                            todayRecommedV4Task = null;
                            if (page > 1) {
                                page--;
                            }
                        }
                        break;
                    // 122 carries the product fetched by buyProduct; 124 carries the result of
                    // AddProductsTask.
                    case 103:
                        stopTodayRecommedV4Task();
                        refreshGoods(msg.obj);
                        break;
                    case 122:
                        stopGetProductByIdTask();
                        showSKU(msg.obj);
                        break;
                    case 124:
                        stopAddProductsTask();
                        refreshAddProducts(msg.obj);
                        break;
                    // 169 carries the activities result, 171 the index activities list, 232 the
                    // banners and 296 the broadcast messages.
                    case 169:
                        stopActivityTask();
                        refreshActivity(msg.obj);
                        break;
                    case 171:
                        showActivitiesList(msg.obj);
                        break;
                    case 232:
                        stopGainAdvertisementListTask();
                        refreshBanners(msg.obj);
                        break;
                    case 296:
                        stopGainRemindMsgTipTask();
                        refreshBroadcast(msg.obj);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.d(TAG, "handleMessage e=" + e.toString());
                e.printStackTrace();
                showToast(R.string.common_network_timeout);
            }
        }
    };

    // mContext must be set before initData, because each task is built with it and the loading
    // dialog is shown on it.
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_common_list2, null);
        mContext = getActivity();
        initView(view);
        initData();
        initEvent();
        buynowMessageReceiver();
        return view;
    }

    // Starts the four initial loads. The broadcast task is not among them; it runs only through
    // runGainRemindMsgTipTask.
    private void initData() {
        runGainAdvertisementListTask();
        runTodayRecommedV4Task();
        runGainActivitiesWithBaoKuanOrTeHuiTask();
        runGainIndexActivitiesListTask();
    }

    // Parses the response's data field into ActivesItemBean objects and adds one ActivesGroupItem
    // header per bean. Because headers are appended, these appear below the slider and the
    // activities layout. An empty list adds nothing.
    private void showActivitiesList(Object obj) {

        HttpResultBean result = HttpResultBean.parse(obj.toString());
        List<ActivesItemBean> list = com.alibaba.fastjson.JSONArray.parseArray(result.getData(), ActivesItemBean.class);
        Log.d(TAG, "showActivitiesList  list=" + list.size());
        ActivesItemBean b;
        for (int i = 0; i < list.size(); i++) {
            b = list.get(i);
            ActivesGroupItem lv = new ActivesGroupItem(mContext);
            lv.setData(b);
            addListViewHeader(lv);
        }
    }

    // Applies a pending "product added" mark, so a row already loaded shows flage 1 when the user
    // returns.
    @Override
    public void onResume() {
        super.onResume();
        if (neeRefreshGoods) {
            refreshGoodsList();
            neeRefreshGoods = false;
        }
    }

    // Integer.parseInt throws NumberFormatException for a non-numeric id. For example, "42" sets
    // mProductID to 42 and arms the refresh for the next onResume.
    public static void setNeeRefreshGoods(String id) {
        mProductID = Integer.parseInt(id);
        neeRefreshGoods = true;
    }

    // The null guard stops a second banner load while one is running;
    // stopGainAdvertisementListTask clears the field when the result arrives.
    private void runGainAdvertisementListTask() {
        if (gainAdvertisementListTask == null) {
            LoadingDialog.showProgressDialog(mContext);
            gainAdvertisementListTask = new GainAdvertisementListTask(mContext, mHandler);
            gainAdvertisementListTask.executeOnExecutor(threadPool, "");
        }
    }

    private void runGainActivitiesWithBaoKuanOrTeHuiTask() {
        Log.d(TAG, "baokuan runGainActivitiesWithBaoKuanOrTeHuiTask");
        if (gainActivitiesWithBaoKuanOrTeHuiTask == null) {
            LoadingDialog.showProgressDialog(mContext);
            gainActivitiesWithBaoKuanOrTeHuiTask = new GainActivitiesWithBaoKuanOrTeHuiTask(mContext, mHandler);
            gainActivitiesWithBaoKuanOrTeHuiTask.executeOnExecutor(threadPool, "");
        }
    }

    // This method has no guard field, so each call starts a new task, and its code-171 result
    // appends another set of headers.
    public void runGainIndexActivitiesListTask() {
        GainIndexActivitiesListTask gainIndexActivitiesListTask = new GainIndexActivitiesListTask(mContext, mHandler);
        gainIndexActivitiesListTask.executeOnExecutor(threadPool, "");
    }

    // On success it marks mProductID's row as added, records the IsSetAddproduct preference, and
    // calls upOrDownGoods again. Since the same clicked row now has flage 1, the buy/cart popup
    // opens for it straight away.
    protected void refreshAddProducts(Object obj) {
        if (handleHttpResult2(obj, false, true)) {
            refreshGoodsList();
            SharedPreferencesUtil sharedPreferencesHelper = SharedPreferencesUtil.getInstance(mContext);
            sharedPreferencesHelper.putBooleanValue("IsSetAddproduct", true);
            upOrDownGoods();
        }
    }
    // Copies every goods row into a new array and sets flage to 1 on the row whose id equals
    // mProductID. For example, with ids [5, 7] and mProductID 7, only row 7 changes. The adapter
    // is reset only when a match is found, and ids of 0 or below skip the pass.
    private void refreshGoodsList(){
        JSONArray freshJsonArray = new JSONArray();
        boolean hasProductID = false;
        if(mProductID>0){
            try {
                for(int i=0;i<mJsonArrayGoods.length();i++){
                    JSONObject json = mJsonArrayGoods.getJSONObject(i);
                    int id = json.getInt("id");
                    if(id == mProductID){
                        // flage 1 is the value upOrDownGoods treats as already added to the store.
                        json.remove("flage");
                        json.put("flage",1);
                        hasProductID =true;
                    }
                    freshJsonArray.put(json);
                }

                if(hasProductID) {
                    mJsonArrayGoods = freshJsonArray;
                    mAdapter.setJsonArrayGoods(mJsonArrayGoods);
                    mAdapter.notifyDataSetChanged();
                }
            }catch (Exception e){
                Log.e(TAG,e.toString());
            }
        }
    }

    // Caches the broadcast array under today_recomend_broadcast before handing it to the adapter.
    protected void refreshBroadcast(Object obj) {
        if (handleHttpResult2(obj, true, false)) {
            try {
                mJsonArrayBroadcast = new JSONObject(obj.toString()).getJSONArray("Data");
                SharedPreferencesUtil.getInstance(mContext).putStringValue("today_recomend_broadcast", mJsonArrayBroadcast.toString());
                mAdapter.setJsonArrayBroadcast(mJsonArrayBroadcast);
                mAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    // One-based page of the goods list. Pull-up raises it, pull-down and stopAllTask reset it to
    // 1, and failed loads lower it again.
    protected int page = 1;
    // Page 1 replaces the goods list. Later pages append only the items whose JSON text is not
    // already found inside the existing array's text. For example, existing [{"id":1}] plus the
    // new [{"id":1},{"id":2}] appends only {"id":2}, at index 1. A failed result rolls the page
    // back instead.
    protected void refreshGoods(Object obj) {
        if (!handleHttpResult2(obj, true, false)) {
            if (page > 1) {
                page--;
            }
        } else {
            try {
                JSONArray jsonArray = new JSONObject(obj.toString()).getJSONArray("Data");
                JSONArray moreArray = mAdapter.getmJsonArrayGoods();
                if (page == 1) {
                    mAdapter.setJsonArrayGoods(jsonArray);
                } else {
                    // Starting at the current length makes put(index, ...) append after the last
                    // row.
                    int index =  moreArray.length();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (!moreArray.toString().contains(jsonArray.get(i).toString())) {
                            moreArray.put(index,jsonArray.get(i));
                            index ++;
                        }
                    }
                    mAdapter.setJsonArrayGoods(moreArray);
                }
                mJsonArrayGoods = mAdapter.getmJsonArrayGoods();
                mAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    // Activities header created in initView and filled by refreshActivity.
    ActivitiesLayout ll_activities;
    // After the layout gets new data, the adapter's header count is synced with the list view
    // again so goods positions still map correctly.
    protected void refreshActivity(Object obj) {
        ll_activities.setData(obj.toString());
        refreshHeaderViewsCount();

    }

    // cancel(true) may interrupt a task that is still running. Nulling the field is what allows
    // runGainAdvertisementListTask to start a new one.
    private void stopGainAdvertisementListTask() {
        if (gainAdvertisementListTask != null) {
            gainAdvertisementListTask.cancel(true);
            gainAdvertisementListTask = null;
        }
    }

    // Requests the current page with a page size of 15; the result comes back as code 103.
    private void runTodayRecommedV4Task() {
        if (todayRecommedV4Task == null) {
            LoadingDialog.showProgressDialog(mContext);
            todayRecommedV4Task = new TodayRecommedV4Task(mContext, mHandler);
            String[] par = new String[]{String.valueOf(page), "15"};
            todayRecommedV4Task.executeOnExecutor(threadPool, par);
        }
    }

    private void stopTodayRecommedV4Task() {
        if (todayRecommedV4Task != null) {
            todayRecommedV4Task.cancel(true);
            todayRecommedV4Task = null;
        }
    }

    // Result comes back as code 296 and is handled by refreshBroadcast.
    private void runGainRemindMsgTipTask() {
        if (gainRemindMsgTipTask == null) {
            LoadingDialog.showProgressDialog(mContext);
            gainRemindMsgTipTask = new GainRemindMsgTipTask(mContext, mHandler);
            gainRemindMsgTipTask.executeOnExecutor(threadPool, "");
        }
    }

    private void stopGainRemindMsgTipTask() {
        if (gainRemindMsgTipTask != null) {
            gainRemindMsgTipTask.cancel(true);
            gainRemindMsgTipTask = null;
        }
    }

    private void stopActivityTask() {
        if (gainActivitiesWithBaoKuanOrTeHuiTask != null) {
            gainActivitiesWithBaoKuanOrTeHuiTask.cancel(true);
            gainActivitiesWithBaoKuanOrTeHuiTask = null;
        }
    }

    // Caches the banner array under today_recomend_advertisement and the fetch time under
    // today_recomend_time, then rebuilds the slider.
    protected void refreshBanners(Object obj) {
        if (handleHttpResult2(obj, true, false)) {
            try {
                mJsonArrayBanner = new JSONObject(obj.toString()).getJSONArray("Data");
                SharedPreferencesUtil.getInstance(mContext).putStringValue("today_recomend_advertisement", mJsonArrayBanner.toString());
                SharedPreferencesUtil.getInstance(mContext).putLongValue("today_recomend_time", System.currentTimeMillis());
                initSliderValus(mJsonArrayBanner);
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    // Clears the old slides first, so a pull-down refresh does not duplicate banners. The loop
    // sits inside one try, so a banner missing activityImage or activityName stops the loop and
    // only the earlier banners are shown.
    private void initSliderValus(JSONArray array) {
        mSliderLayout.removeAllSliders();
        try {
            final int size = array.length();
            for (int i = 0; i < size; i++) {
                // Declared final so the click listener below captures this banner's own JSON.
                final JSONObject json = (JSONObject) array.get(i);
                DefaultSliderView defaultSliderView = new DefaultSliderView(mContext);
                String imgUrl = json.getString("activityImage");
                String name = json.getString("activityName");
                Log.e("sliderLayout", "imgUrl："+imgUrl);
                Log.e("sliderLayout", "name："+name);
                defaultSliderView.description(name).image(imgUrl).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        try {
                            String type = json.getString("secondType");
                            Log.d(TAG,"onSliderClick json= " + String.valueOf(json));
                            // secondType picks the action. "0" opens activityUrl in WebActivity;
                            // "1" opens ActivesDetailsActivity with productID as activesId and
                            // type "2"; "3" opens GoodsDetailActivity2 for productID. "2" and any
                            // other value do nothing.
                            if (type.equals("0")) {
                                Intent strategyIntent = new Intent(mContext, WebActivity.class);
                                strategyIntent.putExtra("title", mContext.getString(R.string.app_name));
                                strategyIntent.putExtra("url", json.getString("activityUrl"));
                                mContext.startActivity(strategyIntent);
                            } else if (type.equals("1")) {
                                Intent intent = new Intent(getContext(), ActivesDetailsActivity.class);
                                intent.putExtra("activesId", json.getString("productID"));
                                intent.putExtra("type", "2");
                                intent.putExtra("title", json.getString("activityName"));
                                getContext().startActivity(intent);
                            } else if (type.equals("2")) {
                                // type 2 has no click action
                            } else if (type.equals("3")) {
                                Intent intent = new Intent(mContext, GoodsDetailActivity2.class);
                                intent.putExtra("id", json.getString("productID"));
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                });
                mSliderLayout.addSlider(defaultSliderView);
            }
        } catch (JSONException e1) {
            Log.e(TAG, e1.toString());
        }
    }

    // Header order is fixed here: the slider first, then the activities layout. Headers added
    // later by showActivitiesList come after both.
    private void initView(View view) {
        getView(view, R.id.view_top).setVisibility(View.GONE);
        mPullView = (PullToRefreshListView) getView(view, R.id.mPullView);
        mPullView.setEmptyView(getView(view, R.id.empty_view));
        // BOTH enables pull-down, which refreshes, and pull-up, which loads the next page; both
        // are handled in initEvent.
        mPullView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mPullView.getRefreshableView();

        mAdapter = new RecommendAdapter(this, mJsonArrayBroadcast, mJsonArrayRecommend, mJsonArrayGoods);
        mPullView.setAdapter(mAdapter);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view2 = inflater.inflate(R.layout.slid_layout, null);

        initSliderView(view2);
        addListViewHeader(view2);

        ll_activities = new ActivitiesLayout(getActivity());
        addListViewHeader(ll_activities);
    }

    // Keeps the adapter's header count equal to the list view's, so the adapter can offset goods
    // positions past the headers.
    private void addListViewHeader(View v) {
        mListView.addHeaderView(v);
        if (mAdapter != null) {
            mAdapter.setListHeadNum(mListView.getHeaderViewsCount());
        }
    }

    /**
     * 修改HeaderViews
     */
    private void refreshHeaderViewsCount() {
       if(mAdapter!=null) mAdapter.setListHeadNum(mListView.getHeaderViewsCount());
    }
    // Registered on the hosting activity's context and unregistered in onDestroyView. The high
    // priority only affects ordered broadcasts.
    private void buynowMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("buy now");
        mContext.registerReceiver(mMessageReceiver, filter);
    }
    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-opens the purchase flow for mJsonAddproduct, the last product sent through the
            // add branch of upOrDownGoods.
            if ("buy now".equals(intent.getAction())) {
                buyProduct(mJsonAddproduct);
            }
        }
    }
    // Configures the slider only once per view. onDestroyView clears mSliderLayout so a recreated
    // view binds its new slider. Each slide shows for 4000 ms.
    private void initSliderView(View view) {
        if (mSliderLayout == null) {
            mSliderLayout = (SliderLayout) view.findViewById(R.id.slider);
            mSliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
            mSliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            mSliderLayout.setCustomAnimation(new DescriptionAnimation());
            mSliderLayout.setDuration(4000);
        }
    }

    private void initEvent() {
        mPullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                runGainAdvertisementListTask();
                runGainActivitiesWithBaoKuanOrTeHuiTask();
                // page is reset before the goods task starts, so the refresh requests page 1. The
                // task is skipped if one is already running.
                page = 1;
                runTodayRecommedV4Task();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up advances the page only when no goods load is in flight, so two quick
                // pulls cannot skip a page.
                if (todayRecommedV4Task == null) {
                    page++;
                    runTodayRecommedV4Task();
                }
            }
        });

        mListView.setOnItemClickListener(this);
    }

    // Routes taps by view id: the operate button goes to add or buy, the flash-sale row to
    // SaleFlashActivity, and the three hot rows to the activity screens.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_operate:
                mClickedItemView = v;
                upOrDownGoods();
                break;
            case R.id.rl_timebuy:
                onFlashSale(v);
                break;
            case R.id.rl_hot_1:
            case R.id.rl_hot_2:
            case R.id.rl_hot_3:
                onActivities(v);
                break;
            default:
                break;
        }
    }

    private void onActivities(View v) {
        try {
            JSONObject jo = (JSONObject) v.getTag();
            Intent intent;
            // The view's tag must hold the activity's JSONObject. productShowType "2" picks the
            // double-column screen and anything else the single-column one. type is passed under
            // both isHotSale and ORDERSTYLE_ID.
            if (jo.getString("productShowType").equals("2")) {
                intent = new Intent(mContext, SalesBestDoubleActivity.class);
            } else {
                intent = new Intent(mContext, SalesBestSingleActivity.class);
            }
            intent.putExtra("hot_view", jo.getString("id"));
            intent.putExtra("isHotSale", jo.getString("type"));
            intent.putExtra("activityName", jo.getString("activityName"));
            intent.putExtra("coverImage", jo.getString("coverImage"));
            intent.putExtra("ORDERSTYLE_ID", jo.getString("type"));
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Hands the whole tagged JSON to SaleFlashActivity as a string.
    private void onFlashSale(View v) {
        JSONObject jo = (JSONObject) v.getTag();
        Intent intent = new Intent(mContext, SaleFlashActivity.class);
        intent.putExtra("data", jo.toString());
        startActivity(intent);
    }

    // Reads the goods index stored under the getJsonKey0 tag of mClickedItemView. A row whose
    // flage is not 1 is added to the store; a row with flage 1 opens the cart/buy popup, which
    // receives the row's stock.
    public void upOrDownGoods() {
        try {
            int index = (int) mClickedItemView.getTag(R.string.getJsonKey0);
            JSONObject json = mJsonArrayGoods.getJSONObject(index);
            int isshelves = json.getInt("flage");
            int stock =json.getInt("stock");
            if (isshelves != 1) {
              mJsonAddproduct = json;
              addProduct(json);
            } else {
                showPopupWindow(mClickedItemView,json,stock);

            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    // Storing the id in the static mProductID lets refreshGoodsList find the same row when the add
    // succeeds.
    private void addProduct(JSONObject json) {
        try {
            mProductID = json.getInt("id");
            runAddProductsTask();
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    //popuwindow
    private void showPopupWindow(View view,final JSONObject json, int stock) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.item_more_select, null);
        // Measuring with unspecified sizes gives the content a measured width before it is shown;
        // that width is used below to place the popup.
        contentView.measure(0, 0);
        //设置按钮的点击事件
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final Button btn_addCart =  (Button) contentView.findViewById(R.id.btn_addCart);
        final Button btn_buy =  (Button) contentView.findViewById(R.id.btn_buy);
        // With zero stock both buttons are greyed out and get no listeners, so the popup still
        // appears but tapping them does nothing.
        if (stock == 0) {
            btn_addCart.setTextColor(getResources().getColor(R.color.font_grey2));
            btn_buy.setTextColor(getResources().getColor(R.color.font_grey2));

        } else {
            btn_addCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // mSkuBottom must be set before buyProduct, because showSKU reads it when the
                   // fetched product arrives.
                   mSkuBottom= MoreInfoDialog.SkuBottom.CART;
                    buyProduct(json);
                    popupWindow.dismiss();
                }
            });
            btn_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSkuBottom= MoreInfoDialog.SkuBottom.BUY;
                    buyProduct(json);
                    popupWindow.dismiss();
                }
            });
        }



        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(TAG, "onTouch : ");
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(dw);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int popWidth = popupWindow.getContentView().getMeasuredWidth();
        Log.i("PopupWindow.size","width="+popWidth);
        // Places the popup to the left of the anchor and slightly above it. For example, anchor x
        // 600 with a popup width of 200 gives x = 600 - 200 - 10 = 390, and y is the anchor's y
        // minus 18.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]-popWidth-10,location[1]-18);

    }


    // Opens the price dialog for the given product; its give-up button only cancels the dialog.
    private void openChangePriceDialog(JSONObject jo) {
        final ChangePriceDialog2 mdialog = new ChangePriceDialog2(mContext, jo);
        mdialog.setGiveupOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.cancel();
            }
        });
        mdialog.show();
    }

    // Sets mProductID and fetches the product; the result comes back as code 122 and opens the SKU
    // dialog. A missing id only logs the error.
    private void buyProduct(JSONObject json) {
        try {
            mProductID = json.getInt("id");
            runGetProductByIdTask();
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }
    // This task runs on AsyncTask's default executor rather than threadPool, with the parameters
    // id, "0", null, null. The guard ignores taps while a fetch is in flight.
    private void runGetProductByIdTask() {
        if (mGetProductByIdTask == null) {
            LoadingDialog.showProgressDialog(mContext);
            mGetProductByIdTask = new GetProductByIdTask(mContext, mHandler);
            String[] params = {mProductID + "", "0", null, null};
            mGetProductByIdTask.execute(params);
        }
    }
    // initShareData fills item first. If it failed before ever succeeding, item is null and the
    // exception is caught below.
    protected void onShareGoods(JSONObject json) {
        initShareData(json);
        try {

            MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {

                @Override
                public void onClick(int itembtn) {

                }
            };

            SharedPreferencesUtil sharedPreferencesHelper = SharedPreferencesUtil.getInstance(mContext);
            String storename = sharedPreferencesHelper.getStringValue("storeName");
            String sharetitle = storename+ mContext.getString(R.string.myshop_goods_share_title) + item.name;
            // shareItem sets rebates2Friend to the price, so for a numeric price this difference
            // is 0.0 (12.5 - 12.5). A non-numeric price throws and is caught below.
            OnekeyShare oks = setshareParam(sharetitle, item.img,
                    item.url, shareDialogOnClickListener, true, item.sid, item.pid, String.valueOf(Double.parseDouble(item.price) - Double.parseDouble(item.rebates2Friend)), item.type, item.name, item.previewUrl, "goods");
            oks.setTvShareTitle(mContext.getResources().getString(R.string.MyShopActivity_share_to));
            setShareFrameBtnVisibility(oks, false, false, false, false);
        } catch (Exception e1) {
            Log.e(TAG, e1.toString());
        }
    }

    // Builds the share parameters. Store and product ids, rebate, type, spec, preview URL and code
    // type go into OnekeyShare, and the url is used as title, link and site URL.
    public OnekeyShare setshareParam(String info, String img, String url,
                                     MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener, boolean flag, String sid,
                                     String pid, String rebates, String type, String spec, String previewUrl,String codetype) {
        OnekeyShare oks = new OnekeyShare();
        oks.setMyShopActvity(mContext);
        oks.setShareDialogOnClickListener(shareDialogOnClickListener);
        oks.setNotification(R.drawable.ic_launcher, mContext.getResources().getString(R.string.app_name));
        oks.setTitle(info);
        oks.setTitleUrl(url);
        // With flag true a fixed share text replaces the title text.
        if (flag) {
            oks.setText(mContext.getString(R.string.myshop_share_text));
        } else {
            oks.setText(info);
        }
        oks.setFlag(flag);
        // Null, empty or .gif images fall back to the launcher icon under Contents.url_image.
        if (img == null || TextUtils.isEmpty(img) || img.endsWith(".gif")) {
            oks.setImageUrl(Contents.url_image + "images/ic_launcher.png");
        } else {
            oks.setImageUrl(img);
        }
        oks.setUrl(url);
        oks.setSite(mContext.getResources().getString(R.string.app_name));
        oks.setSiteUrl(url);
        oks.setComment(mContext.getString(R.string.MyShopActivity_share_des));
        oks.setProductId(pid);
        oks.setStoreId(sid);
        oks.setSilent(false);
        // The caller is set only for a non-empty product id, marking this as a goods share.
        if (pid != null && !pid.equals("")) {
            oks.setCaller("shareAppGoods");
        }
        oks.setShareType(type);
        oks.setRebate(rebates);
        oks.setIntegral("0");
        oks.setSpec(spec);
        oks.setPreviewUrl(previewUrl);
        oks.setCodetype(codetype);
        return oks;

    }

    // Accepts product JSON from several sources by trying alternative key spellings in order; the
    // first key present wins. Defaults are "0" for price and id and "" for the other fields.
    private void initShareData(JSONObject json) {
        try {
            String price = "0";
            if(json.has("productPrice")){
                price = json.getString("productPrice");
            }else if(json.has("SellPrice")){
                price = json.getString("SellPrice");
            }
            else if(json.has("sell_price")){
                price = json.getString("sell_price");
            }
            String id = "0";
            if(json.has("id")){
                id = json.getString("id");
            }else if(json.has("Id")){
                id = json.getString("Id");
            }
            String productName = "";
            if(json.has("productName")){
                productName = json.getString("productName");
            }else if(json.has("ProductName")){
                productName = json.getString("ProductName");
            }else if(json.has("title")){
                productName = json.getString("title");
            }
            String img = "";
            if(json.has("productImage_300_300")){
                img = json.getString("productImage_300_300");
            }else if(json.has("Image_300_300")){
                img = json.getString("Image_300_300");
            }else if(json.has("img_x")){
                img = json.getString("img_x");
            }
            String url = "";
            if(json.has("url")){
                url = json.getString("url");
            }else if(json.has("Url")){
                url = json.getString("Url");
            }
            String rebates = "";
            if(json.has("rebates")){
                rebates = json.getString("rebates");
            }else if(json.has("Rebates")){
                rebates = json.getString("Rebates");
            }else if(json.has("level_rebates")){
                rebates = json.getString("level_rebates");
            }
            String previewUrl = "";
            if(json.has("previewUrl")){
                previewUrl = json.getString("previewUrl");
            }else if(json.has("previewUrl")){
                previewUrl = json.getString("previewUrl");
            }
            // Store id comes from the storeid preference and type is always "product". If a
            // JSONException is thrown earlier, item keeps its previous value.
            item = new shareItem(SharedPreferencesUtil.getInstance(mContext.getApplicationContext()).getStringValue("storeid"), id, productName, img,
                    url, price, rebates,
                    "product", previewUrl
            );
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    // Plain holder for the share fields built by initShareData and read by onShareGoods.
    private class shareItem {
        public String sid;
        public String pid;
        public String name;
        public String img;
        public String url;
        public String price;
        public String rebate;
        private String rebates2Friend;
        public String type;
        private String previewUrl;

        public shareItem(String tsid, String tpid, String tname, String timg,
                         String turl, String tprice, String trebate,
                         String ttype, String tpreviewUrl) {
            sid = tsid;
            pid = tpid;
            name = tname;
            img = timg;
            url = turl;
            price = tprice;
            rebate = trebate;
            type = ttype;
            // rebates2Friend is taken from the price, not from trebate.
            rebates2Friend = tprice;
            previewUrl = tpreviewUrl;
        }
    }

    // The view's getJsonKey0 tag indexes mJsonArrayActivity. Type "4" opens the flash-sale screen
    // with the whole JSON; other types open the single- or double-column sales screen, just as
    // onActivities does.
    public void onActivity(View v) {
        try {
            int index = (int) v.getTag(R.string.getJsonKey0);
            JSONObject jo = mJsonArrayActivity.getJSONObject(index);
            if (!jo.getString("type").equals("4")) {
                Intent intent;
                if (jo.getString("productShowType").equals("2")) {
                    intent = new Intent(mContext, SalesBestDoubleActivity.class);
                } else {
                    intent = new Intent(mContext, SalesBestSingleActivity.class);
                }
                intent.putExtra("hot_view", jo.getString("id"));
                intent.putExtra("isHotSale", jo.getString("type"));
                intent.putExtra("activityName", jo.getString("activityName"));
                intent.putExtra("coverImage", jo.getString("coverImage"));
                intent.putExtra("ORDERSTYLE_ID", jo.getString("type"));
                startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, SaleFlashActivity.class);
                intent.putExtra("data", jo.toString());
                startActivity(intent);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    // Sends mProductID, which addProduct set just before; the result comes back as code 124. Runs
    // on AsyncTask's default executor.
    private void runAddProductsTask() {
        if (addProductsTask == null) {
            LoadingDialog.showProgressDialog(mContext);
            addProductsTask = new AddProductsTask(mContext, mHandler);
            addProductsTask.execute(new String[]{String.valueOf(mProductID)});
        }
    }

    private void stopAddProductsTask() {
        if (addProductsTask != null) {
            addProductsTask.cancel(true);
            addProductsTask = null;
        }
    }
    private void stopGetProductByIdTask() {
        if (mGetProductByIdTask != null) {
            mGetProductByIdTask.cancel(true);
            mGetProductByIdTask = null;
        }
    }

    // Cancels the add, banner, broadcast, goods and activities tasks and resets page to 1, so a
    // recreated view loads from the first page.
    private void stopAllTask() {
        stopAddProductsTask();
        stopGainAdvertisementListTask();
        stopGainRemindMsgTipTask();
        stopTodayRecommedV4Task();
        stopActivityTask();
        page = 1;
    }

    // mSliderLayout is nulled so initSliderView configures the new slider when the view is
    // recreated. The receiver is unregistered and nulled so the null check guards against a second
    // unregister.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView");
        mSliderLayout = null;
        stopAllTask();
        if (mMessageReceiver != null) {
            mContext.unregisterReceiver(mMessageReceiver);
            mMessageReceiver = null;
        }
    }

    // The pool lives as long as the fragment, so it survives view recreation and is shut down only
    // here.
    @Override
    public void onDestroy() {
        super.onDestroy();
        threadPool.shutdown();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i(TAG, "position==" + position);
        // Positions 2 and below are ignored. Larger positions are converted by the adapter's
        // getGoodOppositePosition into an index into mJsonArrayGoods.
        if (position > 2) {
            try {
                goToGoodsDetail(mJsonArrayGoods.getJSONObject(mAdapter.getGoodOppositePosition(position)).getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }




    // Opens the SKU dialog for the product fetched by buyProduct, using the mode in mSkuBottom. A
    // product whose Stock is "0" shows a sold-out toast instead.
    private void showSKU(Object obj){
        if(handleHttpResult2(obj,false,true)){
            try {
                mJsonObject = new JSONObject(obj.toString()).getJSONObject("Data");
                if (mJsonObject !=null && !mJsonObject.getString("Stock").equals("0")) {
                    String rebate = "0.0";


                    String storeId = mJsonObject.getString("StoreID");
                    String gift_tip = getGiftTip();
                    // gift_tip is added to the product JSON so the dialog receives the gift lines
                    // with the rest of the data.
                    mJsonObject.put("gift_tip", gift_tip);
                    MoreInfoDialog mDialog = new MoreInfoDialog(mContext, mHandler,
                            storeId,  mJsonObject.toString(), rebate, false, true,false,mSkuBottom);


                    // set the dialog at the bottom of the window
                    Window window = mDialog.getWindow();
                    // The dialog is anchored to the bottom of the window and uses the
                    // ChooseInfoDialog animations.
                    window.setGravity(Gravity.BOTTOM);
                    window.setWindowAnimations(R.style.ChooseInfoDialog);
                    mDialog.show();
                    // set the dialog width as the device width.
                    WindowManager windowManager = getActivity().getWindowManager();
                    Display display = windowManager.getDefaultDisplay();
                    WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
                    // The width is set after show() to the full display width, so the dialog spans
                    // the screen.
                    lp.width = display.getWidth();
                    mDialog.getWindow().setAttributes(lp);
                } else if(mJsonObject !=null){
                    Toast.makeText(mContext, getString(R.string.GoodsDetailActivity_saled_all), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    // An empty Gifts array gives "". Otherwise the result is the gift label followed by each
    // ProductName. For example, gifts A and B give label + "A\n\t\t\t\t\tB". A missing Gifts key
    // throws, which showSKU catches, so no dialog is shown.
    private String getGiftTip() throws JSONException {
        JSONArray giftJsonArray = mJsonObject.getJSONArray("Gifts");
        final StringBuilder giftString = new StringBuilder();
        if (giftJsonArray.length() > 0) {

            giftString.append(getString(R.string.GoodsDetailActivity_gift));

            for (int i = 0; i < giftJsonArray.length(); i++) {
                giftString.append(giftJsonArray.getJSONObject(i).get("ProductName"));
                // The separator goes only between names, never after the last one.
                if (i != giftJsonArray.length() - 1) {
                    giftString.append("\n\t\t\t\t\t");
                }
            }
        }
        return giftString.toString();
    }
}
