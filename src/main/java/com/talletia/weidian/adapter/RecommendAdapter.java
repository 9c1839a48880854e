/*
 * Adapter that feeds a home-screen list from JSON arrays. Rows appear in this order: at most one
 * time-limited-sale row, then rows that each hold two activities, then one row per goods item.
 * getCount stores the section sizes in timeCount and hotCount, and getView reads those fields to
 * map a list position to a section. So getCount must run before getView, as ListView does. Each
 * row keeps its holder as a view tag and routes clicks to the fragment, which gets the JSON object
 * or index from tags on the clicked view. getMessgeList builds the broadcast message views and
 * posts to mHandler, which refreshes mAdapter and starts a 4-second pager timer.
 */
package com.talletia.weidian.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.BaseFragment;
import com.talletia.weidian.ui.widget.DirectionalViewPager;
import com.talletia.weidian.ui.widget.image.CircleImageViewNew;
import com.talletia.weidian.util.UILApplication;
import com.talletia.weidian.util.ZteUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为首页提供条目的adapter
 */
@SuppressLint({ "InflateParams", "HandlerLeak", "ClickableViewAccessibility" })
public class RecommendAdapter extends BaseAdapter {

    // Broadcast message objects that getMessgeList reads for storeLogo, storeName and tipTile;
    // getMessgeList calls length() on it unguarded, so it must be non-null when that method runs.
    private JSONArray mJsonArrayBroadcast;

    // Goods rows, one per element; getCount calls length() on it without a null check, so it must
    // be set before the list asks for a count.
    private JSONArray mJsonArrayGoods;

    // Starts empty so getTimeCount yields 0 until data arrives; only element 0 is ever bound.
    private JSONArray mJsonArrayTime = new JSONArray();

    // Starts empty; getHotCount calls length() on it unguarded, so setJsonActivity must not pass
    // null.
    private JSONArray mJsonArrayActivity = new JSONArray();

    private LayoutInflater mInflater;
    
    // Refreshed by the handler on MSG_GETDATA_SUCCEED, and only when non-null.
    private ScrollMsgAdapter mAdapter;
    
    // Views built by getMessgeList, cleared on each call; startAnimation schedules nothing while
    // it is empty.
    private List<View> mMsgs = new ArrayList<View>();

    // Page index for the pager; each timer tick adds one and nothing in this class resets it.
    private int mIndex = 0;

    // Serves as the click listener for every bound row and as the source of resources and the
    // inflater's context.
    private BaseFragment mFragment;

    private static final String TAG = "RecommendAdapter";

    // Handler message codes: MSG_ANIMATION advances the pager and re-posts itself,
    // MSG_GETDATA_SUCCEED refreshes mAdapter and starts the timer.
    private static final int MSG_ANIMATION = 0;

    // Delay in milliseconds between pager steps, 4000.
    private static final int ANIMATION_DELAY = 4 * 1000;

    private static final int MSG_GETDATA_SUCCEED = 1;

    // Written by getCount and read by getView as the end of the first section.
    private int timeCount;// 限时抢购标示

    // getCount resets this to 0 on every call, so broadcast data adds no list rows.
    private int mBoardcastCount;// 轮播图标示

    // Written by getCount; getView uses timeCount + hotCount as the start of the goods section.
    private int hotCount;// 热门活动标示

    private int goodsCount;// 普通商品标示
    
    // Set true by startAnimation; a tick advances the pager only while it is true, and nothing in
    // this class sets it back to false.
    private boolean isAnimation = false;
    
    // Holder whose pager the timer advances; while it is null a tick does nothing and does not
    // re-post, which ends the timer chain.
    private BroadcastView itemMessageView = null;

    public RecommendAdapter(BaseFragment fragment, JSONArray mJsonArrayBroadcast,
            JSONArray mJsonArrayRecommend, JSONArray mJsonArrayGoods) {
        this.mJsonArrayBroadcast = mJsonArrayBroadcast;
        this.mJsonArrayGoods = mJsonArrayGoods;
        this.mFragment = fragment;
        // The fragment must be attached when this runs, since the inflater is built from its
        // activity's context.
        mInflater = LayoutInflater.from(fragment.getActivity());
    }

    public void setJsonArrayBroadcast(JSONArray mJsonArrayBroadcast) {
        // Only replaces the reference; the message views in mMsgs change only when getMessgeList
        // runs again.
        this.mJsonArrayBroadcast = mJsonArrayBroadcast;
    }

    public void setJsonArrayRecommend(JSONArray mJsonArrayRecommend) {

    }

    public void setJsonArrayGoods(JSONArray mJsonArrayGoods) {
        // No notifyDataSetChanged here, so the list shows the new goods only after the caller
        // notifies it.
        this.mJsonArrayGoods = mJsonArrayGoods;
    }

    public JSONArray getmJsonArrayGoods() {
        // Returns the field itself, so changes made through it affect the rows this adapter binds.
        return mJsonArrayGoods;
    }

    public void setJsonActivity(JSONArray mJsonArrayActivity) {
        this.mJsonArrayActivity = mJsonArrayActivity;
    }

    public void setJsonTime(JSONArray mJsonArrayTime) {
        // A null array is tolerated by getTimeCount, which then counts no time-buy row.
        this.mJsonArrayTime = mJsonArrayTime;
    }

    // Sums the section sizes and caches them for getView. With 1 time-buy entry, 5 activities and
    // 10 goods, the total is 1 + 0 + 3 + 10 = 14.
    public int getCount() {
        int count = 0;
        timeCount = getTimeCount();
        count += timeCount;
        mBoardcastCount = 0;
        count += mBoardcastCount;
        hotCount = getHotCount();
        count += hotCount;
        goodsCount = mJsonArrayGoods.length();
        count += goodsCount;
        return count;
    }

    // Returns 0 for a null or empty array and 1 otherwise, however many entries there are, because
    // only the first is shown.
    private int getTimeCount() {
        int timeBuy_Count = 0;
        if (mJsonArrayTime != null) {
            if (mJsonArrayTime.length() == 0) {
                timeBuy_Count = 0;
            } else {
                timeBuy_Count = 1;
            }
        }
        return timeBuy_Count;

    }

    // Rounds half the activity count up, because each row holds two activities: 4 activities give
    // 2 rows and 5 give 2 + 1 = 3.
    private int getHotCount() {
        int hotCount;
        if (mJsonArrayActivity.length() % 2 == 0) {
            hotCount = mJsonArrayActivity.length() / 2;
        } else {
            hotCount = mJsonArrayActivity.length() / 2 + 1;
        }
        return hotCount;
    }

    // Row data is not exposed here; click handlers get it from view tags instead.
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are bound in getCount order: time-buy, hot activities, then goods. Each binder checks
        // the holder type stored under the key before reusing a recycled view.
        if (position < timeCount) {
            return addTimeBuyView(convertView, R.string.getViewKey3);
        } else if (position < timeCount + hotCount) {
            // Converts the row number into the index of its first activity. With timeCount 1,
            // position 3 is activity row 2, so the index is 4.
            return addActivityView(convertView, (position - timeCount) * 2, R.string.getViewKey3);
        }
        // Goods index after skipping the earlier sections: with timeCount 1 and hotCount 3,
        // position 4 maps to goods 0.
        return addGoodsView(convertView, position - timeCount - hotCount, R.string.getViewKey3);
    }
    
    // Offsets a list position by the header count: absolute 5 with mListHeadNum 2 gives 3.
    public int getGoodOppositePosition(int absolutePos) {
        int goodPos = 0;
        goodPos = absolutePos-mListHeadNum;
        return goodPos;
    }

    /**
     * 显示限时抢购部分
     * 
     * @param convertView
     * @param key
     * @return
     */
    private View addTimeBuyView(View convertView, int key) {
        TimeBuyView itemView;
        // The instanceof test keeps a recycled row of another kind, stored under the same key,
        // from being cast to this holder.
        if (convertView != null && convertView.getTag(key) != null
                && convertView.getTag(key) instanceof TimeBuyView) {
            itemView = (TimeBuyView) convertView.getTag(key);
        } else {
            itemView = new TimeBuyView();
            // Inflated with a null parent, so the root's layout params are not resolved against
            // the list.
            convertView = mInflater.inflate(R.layout.item_panic_buy, null);
            // 限时抢购图
            itemView.img_time_buy = (ImageView) convertView.findViewById(R.id.img_time_buy);
            convertView.setTag(key, itemView);
        }
        try {
            // getView calls this only when timeCount is 1, so the array has at least one element
            // here.
            JSONObject timeBuyJsonObject = mJsonArrayTime.getJSONObject(0);
            if (timeBuyJsonObject != null) {
                // 限时抢购图请求
                final String productImage = timeBuyJsonObject.getString("activityImage");
                if (TextUtils.isEmpty(productImage)) {
                    itemView.img_time_buy.setBackgroundResource(R.drawable.bg_flash_sale_default);
                } else {
                    DisplayImageOptions options = UILApplication.setOptionsDefaultType(UILApplication.DEFAULT_TIMEBUY);
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    imageLoader.displayImage(productImage, itemView.img_time_buy, options);
                }

            } else {
                itemView.img_time_buy.setBackgroundResource(R.drawable.bg_flash_sale_default);
            }
            // The whole JSON object is stored as the view's tag, so the fragment's click handler
            // can read the sale entry straight from the clicked view.
            itemView.img_time_buy.setTag(timeBuyJsonObject);
            // Passing the fragment compiles only because BaseFragment implements
            // View.OnClickListener.
            itemView.img_time_buy.setOnClickListener(mFragment);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * 热门活动
     * 
     * @param convertView
     * @param position
     * @param key
     * @return
     */
    private View addActivityView(View convertView, int position, int key) {
        ActivityView itemView;
        final int KEY = key;
        if (convertView != null && convertView.getTag(KEY) != null
                && convertView.getTag(KEY) instanceof ActivityView) {
            itemView = (ActivityView) convertView.getTag(KEY);
        } else {
            itemView = new ActivityView();
            convertView = mInflater.inflate(R.layout.item_home_activity, null);
            itemView.iv_act_0 = (ImageView) convertView.findViewById(R.id.iv_act_0);
            itemView.iv_act_1 = (ImageView) convertView.findViewById(R.id.iv_act_1);
            convertView.setTag(KEY, itemView);
        }
        JSONObject json;
        try {
            // position is the even index of the first activity in this row; an index past the end
            // throws and is logged below.
            json = mJsonArrayActivity.getJSONObject(position);
            Log.e("json", "==========mJsonArrayActivity：" + json);
            DisplayImageOptions options = UILApplication.setOptions();
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(json.getString("activityImage"), itemView.iv_act_0, options);
            // The index, not the object, is tagged under getJsonKey0, so the click handler must
            // look the entry up in the activity array.
            itemView.iv_act_0.setTag(R.string.getJsonKey0, position);
            itemView.iv_act_0.setOnClickListener(mFragment);

            // The right slot is filled only if a next activity exists. With 5 activities the row
            // at index 4 checks 5 > 5, fails, and hides iv_act_1 with GONE.
            if ((mJsonArrayActivity.length()) > (position + 1)) {
                imageLoader.displayImage(
                        mJsonArrayActivity.getJSONObject(position + 1).getString("activityImage"),
                        itemView.iv_act_1, options);
                itemView.iv_act_1.setTag(R.string.getJsonKey0, position + 1);
                itemView.iv_act_1.setOnClickListener(mFragment);
                itemView.iv_act_1.setVisibility(View.VISIBLE);
            } else {
                itemView.iv_act_1.setVisibility(View.GONE);
            }
            // Compares halves by integer division. With 5 activities the row at index 4 gives 2 ==
            // 2 and shows the line. With 4 activities the rows at 0 and 2 give 0 and 1 against 2,
            // so the line stays hidden.
            if (mJsonArrayActivity.length() / 2 == position / 2) {
                convertView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.view_line).setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        return convertView;
    }

    /**
     * 普通商品
     * 
     * @param convertView
     * @param position
     * @param key
     * @return
     */
    @SuppressLint("NewApi")
    private View addGoodsView(View convertView, int position, int key) {
        GoodsView itemView;
        final int KEY = key;
        if (convertView != null && convertView.getTag(KEY) != null
                && convertView.getTag(KEY) instanceof GoodsView) {
            itemView = (GoodsView) convertView.getTag(KEY);
        } else {
            convertView = mInflater.inflate(R.layout.item_goods, null);
            itemView = new GoodsView();
            itemView.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            itemView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            itemView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            itemView.tv_operate = (TextView) convertView.findViewById(R.id.tv_operate);
            itemView.iv_out = (ImageView) convertView.findViewById(R.id.iv_out);
            itemView.tv_rebate = (TextView) convertView.findViewById(R.id.cb_rebate);
            itemView.tv_microBean = (TextView) convertView.findViewById(R.id.tv_microBean);
            itemView.tv_store = (TextView) convertView.findViewById(R.id.tv_store);
            convertView.setTag(KEY, itemView);
        }
        JSONObject json;
        try {
            // position is the goods index that getView computed; all keys below are required, and
            // a missing one throws JSONException.
            json = mJsonArrayGoods.getJSONObject(position);
            String imgUrl = json.getString("productImage_300_300");
            DisplayImageOptions options = UILApplication.setOptions();
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(imgUrl, itemView.iv_pic, options);
            itemView.tv_name.setText(json.getString("productName"));

            // The price text is the common_money_unit string followed by the result of
            // ZteUtil.getUnitMoney on the raw price string.
            itemView.tv_price.setText(mFragment.getResources().getString(R.string.common_money_unit)
                    + ZteUtil.getUnitMoney(json.getString("productPrice")));
            if (json.getInt("flage") == 1) {
                Drawable img = mFragment.getResources().getDrawable(R.drawable.ic_more_new);
                // View.setBackground needs API level 16, which is why the method suppresses the
                // NewApi lint check.
                itemView.tv_operate.setBackground(img);
            } else {
                Drawable img = mFragment.getResources().getDrawable(R.drawable.ic_more_new);
                itemView.tv_operate.setBackground(img);
            }
            // Tags the goods index, not the object, so the click handler resolves it against the
            // goods array.
            itemView.tv_operate.setTag(R.string.getJsonKey0, position);
            itemView.tv_operate.setOnClickListener(mFragment);
            // A stock of 0 shows the sold-out overlay; INVISIBLE on other rows keeps the layout
            // stable, and resetting it matters because the view may be recycled.
            if (json.getInt("stock") == 0) {
                itemView.iv_out.setVisibility(View.VISIBLE);
            } else {
                itemView.iv_out.setVisibility(View.INVISIBLE);
            }
            // Both badges use GONE, so a hidden badge takes no space; each must be set either way
            // because the holder may come from another goods row.
            if (json.getInt("IsBackCash") == 1) {
                itemView.tv_rebate.setVisibility(View.VISIBLE);
            } else {
                itemView.tv_rebate.setVisibility(View.GONE);
            }
            if (json.getInt("IsBackWeiDou") == 1) {
                itemView.tv_microBean.setVisibility(View.VISIBLE);
            } else {
                itemView.tv_microBean.setVisibility(View.GONE);
            }
            itemView.tv_store.setText(mFragment.getResources().getString(R.string.unit_store,json.getString("businessName")));
        } catch (JSONException e) {
            // A failing key stops binding partway, so views after it keep whatever a recycled row
            // last showed.
            Log.e(TAG, e.toString());
        }
        return convertView;
    }

    /**
     * 显示推荐部分
     * 
     * @param convertView
     * @param key
     * @return
     */
    private View addRecommedView(View convertView, int key) {
        RecommedView itemView;
        final int KEY = key;
        if (convertView != null && convertView.getTag(KEY) != null) {
            itemView = (RecommedView) convertView.getTag(KEY);
        } else {
            convertView = mInflater.inflate(R.layout.common_gridview, null);
            itemView = new RecommedView();
            itemView.gridview = (GridView) convertView.findViewById(R.id.gridview);
            convertView.setTag(KEY, itemView);
        }
        itemView.gridview.setAdapter(new RecommendItemAdapter(mFragment, mJsonArrayTime));
        return convertView;
    }
    
    // Schedules a tick only when none is pending and there are views to page, so repeated calls do
    // not stack timers.
    private void startAnimation(){
        isAnimation = true;
        if (!mHandler.hasMessages(MSG_ANIMATION) && mMsgs.size() > 0) {
            mHandler.sendEmptyMessageDelayed(MSG_ANIMATION, ANIMATION_DELAY);
        }
    }
    
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Each tick re-posts itself, so the loop lasts while isAnimation is true and
            // itemMessageView is set; once it stops, only startAnimation starts it again.
            case MSG_ANIMATION:
                if (isAnimation && itemMessageView != null) {
                    mIndex++;
                    itemMessageView.directviewPager.setCurrentItem(mIndex);
                    mHandler.sendEmptyMessageDelayed(MSG_ANIMATION, ANIMATION_DELAY);
                }
                break;
            // Posted by getMessgeList, so the adapter refresh and timer start run on the handler's
            // thread after the views are rebuilt.
            case MSG_GETDATA_SUCCEED:
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                startAnimation();
                break;
            default:
                break;
            }
        }
    };
    
    // Holder for the pager that the timer advances.
    private static class BroadcastView {
        DirectionalViewPager directviewPager;
    }
    
    // Rebuilds mMsgs from the broadcast array in three cases. One entry gives mListHeadNum copies
    // of it, and none when mListHeadNum is 0. Two entries give four views alternating 0, 1, 0, 1.
    // Any other length gives one view per entry, and none for an empty array.
    public void getMessgeList() {
        mMsgs.clear();
        try {

            if (mJsonArrayBroadcast.length() == 1) {
                for (int i = 0; i < mListHeadNum; i++) {
                    View wishView = mInflater.inflate(R.layout.item_scroll_broadcast, null);
                    TextView mMessageView = (TextView) wishView.findViewById(R.id.tv_message);
                    ImageView iv_message = (ImageView)wishView.findViewById(R.id.iv_message);
                    TextView tv_message_store_name = (TextView)wishView.findViewById(R.id.tv_message_store_name);
                    String productImage = mJsonArrayBroadcast.getJSONObject(0).getString("storeLogo");
                    // An empty storeLogo hides the image instead of loading it.
                    if (productImage.equals("")) {
                        iv_message.setVisibility(View.GONE);
                    } else {
                        DisplayImageOptions options = UILApplication.setOptions(UILApplication.DEGREE_90);
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        imageLoader.displayImage(productImage, iv_message, options);
                    }
                    tv_message_store_name.setText(mJsonArrayBroadcast.getJSONObject(0).getString("storeName"));
                    mMessageView.setText(mJsonArrayBroadcast.getJSONObject(0).getString("tipTile"));
                    mMsgs.add(wishView);
                }
            } else if (mJsonArrayBroadcast.length() == 2) {
                // i % 2 alternates between the two entries, so i = 0..3 reads entries 0, 1, 0, 1.
                for (int i = 0; i < 4; i++) {
                    View wishView = mInflater.inflate(R.layout.item_scroll_broadcast, null);
                    TextView mMessageView = (TextView) wishView.findViewById(R.id.tv_message);
                    mMessageView.setText(mJsonArrayBroadcast.getJSONObject((i % 2)).getString("tipTile"));
                    ImageView iv_message = (ImageView) wishView.findViewById(R.id.iv_message);
                    TextView tv_message_store_name = (TextView) wishView
                            .findViewById(R.id.tv_message_store_name);
                    tv_message_store_name.setText(mJsonArrayBroadcast.getJSONObject((i % 2))
                            .getString("storeName"));
                    String productImage = mJsonArrayBroadcast.getJSONObject(i % 2).getString("storeLogo");
                    if (productImage.equals("")) {
                        iv_message.setVisibility(View.GONE);
                    } else {
                        DisplayImageOptions options = UILApplication.setOptions(UILApplication.DEGREE_90);
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        imageLoader.displayImage(productImage, iv_message, options);
                    }
                    mMsgs.add(wishView);
                }
            } else {
                for (int i = 0; i < mJsonArrayBroadcast.length(); i++) {
                    View wishView = mInflater.inflate(R.layout.item_scroll_broadcast, null);
                    TextView mMessageView = (TextView) wishView.findViewById(R.id.tv_message);
                    mMessageView.setText(mJsonArrayBroadcast.getJSONObject((i)).getString("tipTile"));
                    ImageView iv_message = (ImageView) wishView.findViewById(R.id.iv_message);
                    TextView tv_message_store_name = (TextView) wishView
                            .findViewById(R.id.tv_message_store_name);
                    tv_message_store_name.setText(mJsonArrayBroadcast.getJSONObject((i)).getString(
                            "storeName"));
                    String productImage = mJsonArrayBroadcast.getJSONObject(i).getString("storeLogo");
                    if (productImage.equals("")) {
                        iv_message.setVisibility(View.GONE);
                    } else {
                        DisplayImageOptions options = UILApplication.setOptions(UILApplication.DEGREE_90);
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        imageLoader.displayImage(productImage, iv_message, options);
                    }
                    mMsgs.add(wishView);
                }
            }

        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        mHandler.sendEmptyMessage(MSG_GETDATA_SUCCEED);
    }

    /**
     * 顶部 栏位ui
     * 
     * @param convertView
     * @param key
     * @return
     */
    private View addTimeBuyViewAndHotView(View convertView, int key) {
        TimeBuyAndHotItemView itemView;
        // The holder is cast without a type check, so any tagged view under this key is assumed to
        // be this kind.
        if (convertView != null && convertView.getTag(key) != null) {
            itemView = (TimeBuyAndHotItemView) convertView.getTag(key);
        } else {
            convertView = mInflater.inflate(R.layout.item_hot_view3, null);

            itemView = new TimeBuyAndHotItemView();
            // 限时抢购标题
            itemView.tv_timebuy = (TextView) convertView.findViewById(R.id.tv_timebuy);
            // 限时抢购日期
            itemView.tv_timebuy_time = (TextView) convertView.findViewById(R.id.tv_timebuy_time);
            // 热门1标题
            itemView.tv_hot_1 = (TextView) convertView.findViewById(R.id.tv_hot_1);
            // 热门1描述
            itemView.tv_hot_1_spec = (TextView) convertView.findViewById(R.id.tv_hot_1_spec);
            // 热门2标题
            itemView.tv_hot_2 = (TextView) convertView.findViewById(R.id.tv_hot_2);
            // 热门2描述
            itemView.tv_hot_2_spec = (TextView) convertView.findViewById(R.id.tv_hot_2_spec);
            // 热门3标题
            itemView.tv_hot_3 = (TextView) convertView.findViewById(R.id.tv_hot_3);
            // 热门3描述
            itemView.tv_hot_3_spec = (TextView) convertView.findViewById(R.id.tv_hot_3_spec);
            // 限时抢购图
            itemView.img_timebuy = (CircleImageViewNew) convertView.findViewById(R.id.img_timebuy);
            // 热门1图
            itemView.img_hot_1 = (CircleImageViewNew) convertView.findViewById(R.id.img_hot_1);

            itemView.img_hot_2 = (CircleImageViewNew) convertView.findViewById(R.id.img_hot_2);

            itemView.img_hot_3 = (CircleImageViewNew) convertView.findViewById(R.id.img_hot_3);

            itemView.rl_timebuy = (RelativeLayout) convertView.findViewById(R.id.rl_timebuy);

            itemView.rl_hot_1 = (RelativeLayout) convertView.findViewById(R.id.rl_hot_1);

            itemView.rl_hot_2 = (RelativeLayout) convertView.findViewById(R.id.rl_hot_2);

            itemView.rl_hot_3 = (RelativeLayout) convertView.findViewById(R.id.rl_hot_3);

            itemView.ll_hot_23 = (LinearLayout) convertView.findViewById(R.id.ll_hot_23);
            convertView.setTag(key, itemView);
        }

        try {
            // Starts as an empty object so rl_timebuy always gets a non-null tag, even without
            // time-buy data.
            JSONObject timeBuyJsonObject = new JSONObject();
            if (mJsonArrayTime.length() != 0 && mJsonArrayTime.getJSONObject(0) != null) {
                timeBuyJsonObject = mJsonArrayTime.getJSONObject(0);		
                // 限时抢购图请求
                final String productImage = timeBuyJsonObject.getString("activityImage");
                if (TextUtils.isEmpty(productImage)) {
                    itemView.img_timebuy.setBackgroundResource(R.drawable.bg_flash_sale_default);
                } else {
                    DisplayImageOptions options = UILApplication.setOptionsDefaultType(UILApplication.DEFAULT_TIMEBUY);
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    imageLoader.displayImage(productImage, itemView.img_timebuy, options);
                }
                itemView.tv_timebuy.setText(timeBuyJsonObject.getString("activityName"));
                String timebuy = timeBuyJsonObject.getString("startTime");
                // Takes the last 8 characters of startTime; a shorter string throws
                // StringIndexOutOfBoundsException, which the JSONException catch does not handle.
                itemView.tv_timebuy_time.setText("抢购时间 "
                        + timebuy.substring(timebuy.length()-8, timebuy.length()));

            } else {
            	itemView.img_timebuy.setBackgroundResource(R.drawable.bg_flash_sale_default);
            }
            itemView.rl_timebuy.setTag(timeBuyJsonObject);
            itemView.rl_timebuy.setOnClickListener(mFragment);

            // The first slot needs at least one activity; missing activityImage, activityName or
            // summary throws and skips the later slots.
            if (mJsonArrayActivity.length() != 0 && mJsonArrayActivity.getJSONObject(0) != null) {
                JSONObject json1 = mJsonArrayActivity.getJSONObject(0);
                itemView.rl_hot_1.setVisibility(View.VISIBLE);
                itemView.rl_hot_1.setTag(json1);
                itemView.rl_hot_1.setOnClickListener(mFragment);
                final String productImage = json1.getString("activityImage");
                DisplayImageOptions options = UILApplication.setOptionsDefaultType(3);
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(productImage, itemView.img_hot_1, options);
                itemView.tv_hot_1.setText(json1.getString("activityName"));
                itemView.tv_hot_1_spec.setText(json1.getString("summary"));
            } else {
                // INVISIBLE, not GONE, so the empty slot keeps its space in the layout.
                itemView.rl_hot_1.setVisibility(View.INVISIBLE);
            }

            // The second slot needs at least two activities.
            if (mJsonArrayActivity.length() >= 2 && mJsonArrayActivity.getJSONObject(1) != null) {
                JSONObject json2 = mJsonArrayActivity.getJSONObject(1);
                itemView.rl_hot_2.setVisibility(View.VISIBLE);
                itemView.rl_hot_2.setTag(json2);
                itemView.rl_hot_2.setOnClickListener(mFragment);
                final String productImage = json2.getString("activityImage");
                DisplayImageOptions options = UILApplication.setOptionsDefaultType(3);
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(productImage, itemView.img_hot_2, options);
                itemView.tv_hot_2.setText(json2.getString("activityName"));
                itemView.tv_hot_2_spec.setText(json2.getString("summary"));
            } else {
                itemView.rl_hot_2.setVisibility(View.INVISIBLE);
            }

            if (mJsonArrayActivity.length() >= mListHeadNum && mJsonArrayActivity.getJSONObject(mListHeadNum-1) != null) {
                JSONObject json3 = mJsonArrayActivity.getJSONObject(2);
                itemView.rl_hot_3.setVisibility(View.VISIBLE);
                itemView.rl_hot_3.setTag(json3);
                itemView.rl_hot_3.setOnClickListener(mFragment);
                final String productImage = json3.getString("activityImage");
                DisplayImageOptions options = UILApplication.setOptionsDefaultType(3);
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(productImage, itemView.img_hot_3, options);
                itemView.tv_hot_3.setText(json3.getString("activityName"));
                itemView.tv_hot_3_spec.setText(json3.getString("summary"));
            } else {
                itemView.rl_hot_3.setVisibility(View.INVISIBLE);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return convertView;
    }

    // Holder for a goods row, cached on the row view so recycled rows skip findViewById.
    private static class GoodsView {
        ImageView iv_pic;

        TextView tv_name;

        TextView tv_price;

        TextView tv_operate;

        ImageView iv_out;

        TextView tv_store;
        
        TextView tv_microBean;
        
        TextView tv_rebate;
    }

    // Holds the left and right images of one activity row; the right one is hidden when the row
    // has a single activity.
    private static class ActivityView {
        ImageView iv_act_0;

        ImageView iv_act_1;
    }

    private static class RecommedView {
        GridView gridview;
    }

    // Holder for the single time-buy image row.
    private class TimeBuyView {
        ImageView img_time_buy;
    }

    // Holder for the header row with one time-buy slot and three activity slots.
    private class TimeBuyAndHotItemView {
        TextView tv_timebuy;// 限时抢购标题

        TextView tv_timebuy_time;// 限时抢购日期

        TextView tv_hot_1;// 热门1标题

        TextView tv_hot_1_spec;// 热门1描述

        TextView tv_hot_2;// 热门2标题

        TextView tv_hot_2_spec;// 热门2描述

        TextView tv_hot_3;// 热门3标题

        TextView tv_hot_3_spec;// 热门3描述

        CircleImageViewNew img_timebuy;// 限时抢购图

        CircleImageViewNew img_hot_1;// 热门1图

        CircleImageViewNew img_hot_2;

        CircleImageViewNew img_hot_3;

        RelativeLayout rl_timebuy;

        RelativeLayout rl_hot_1;

        RelativeLayout rl_hot_2;

        RelativeLayout rl_hot_3;

        LinearLayout ll_hot_23;// 热门活动2个
    }
    
    // Header count, 0 by default; read by getGoodOppositePosition, by the single-entry case of
    // getMessgeList, and by the third slot check in the header row.
    private int mListHeadNum = 0;
    public void setListHeadNum(int number) {
        // Does not refresh anything; it affects only later calls that read mListHeadNum.
        mListHeadNum = number;
    }
}
