/*
 * Shows one product's detail screen and drives the actions a buyer or seller can take on it.
 * onCreate reads the launch extras, builds the views and starts GetProductByIdTask; the tasks and
 * dialogs are given the single Handler, whose message codes route each reply to a method that
 * fills the price, rebate, delivery, gift, SKU, related-goods and album sections. The raw reply is
 * kept in mObj and its Data object in mJsonObject, and the SKU dialog, sharing, comments and
 * adding to the shop all read from them, so those actions depend on the first load having
 * succeeded. setButtomOptionButtonStatus switches the bottom bar between five button groups,
 * chosen from the group-buy extra or from the result of an add.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.talletia.weidian.R;
import com.talletia.weidian.dialog.AddGoodsToShopDialog;
import com.talletia.weidian.dialog.ChangePriceDialog2;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.onekeyshare.MySharePlatformView;
import com.talletia.weidian.onekeyshare.OnekeyShare;
import com.talletia.weidian.task.AddPraiseTask;
import com.talletia.weidian.task.AddProductsTask;
import com.talletia.weidian.task.GetProductByIdTask;
import com.talletia.weidian.ui.widget.CircleIndicator;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.FontUtil;
import com.talletia.weidian.util.GroupBuyDialog;
import com.talletia.weidian.util.HelpUtils;
import com.talletia.weidian.util.MoreInfoDialog;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.UILApplication;
import com.talletia.weidian.util.WeiApplication;
import com.talletia.weidian.util.ZteUtil;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailActivity2 extends BaseActivity {

    private static final String TAG = "GoodsDetailActivity2";

    private Button btn_discont_buy, btn_puton, btn_normal_buy, btn_buy_puton, btn_buy_puton0, btn_share, btn_service,
            btn_service0, btn_service2, btn_add_cart0, btn_cart, btn_group_buy;

    /**
     * Non-null only while an add request is pending; runAddProductsTask refuses to start another
     * until it is cleared.
     */
    private AddProductsTask addProductsTask = null;

    private TextView tv_price, tv_header_praisnum, tv_header_title,
            tv_gift, tv_gooddetail, tv_gooddetail_delivery, tv_brand_name, tv_brand_tel, tv_add,
            tv_header_stock, tv_header_sold, tv_comment, tv_detail, tv_company_tel, tv_platform_tel, tv_skus,
            tv_header_oldprice;

    private ImageView iv_back, iv_share, iv_praise,
            iv_add, iv_brand_img, iv_title_img, iv_add_img, iv_cart;

    private LinearLayout ll_good_skus, ll_good_comment, ll_gift,
            ll_goodpraise, ll_getmore, ll_call, ll_goods_related;

    /**
     * Filled by ButterKnife.bind in onCreate and nulled again by ButterKnife.unbind in onDestroy,
     * so they are null outside that span.
     */
    @Bind(R.id.ll_rebate)
    LinearLayout llRebate;
    @Bind(R.id.tv_microBean_desc)
    TextView tvMicroBeanDesc;
    @Bind(R.id.ll_microBean)
    LinearLayout llMicroBean;
    @Bind(R.id.tv_price)
    TextView tvPrice;
    @Bind(R.id.cb_rebate)
    TextView tvRebate;
    @Bind(R.id.tv_rebate_desc)
    TextView tvRebateDesc;
    @Bind(R.id.tv_microBean)
    TextView tvMicroBean;

    @Bind(R.id.view_sendFree)
    View viewSendFree;
    @Bind(R.id.tv_sendFree)
    TextView tvSendFree;
    @Bind(R.id.ll_jd_tip)
    LinearLayout llJdTip;
    @Bind(R.id.tv_tip0)
    TextView tv_tip0;
    @Bind(R.id.tv_mail_99)
    TextView tvMail99;

    /**
     * Set from IsJDGoods on each product load; it switches the delivery tips and the brand logo.
     */
    private boolean isJD;

    /**
     * Chooses the action row MoreInfoDialog shows: ALL from the SKU row, BUY from the buy buttons,
     * CART from the add-to-cart buttons; the last value set is reused by the buy-now broadcast.
     */
    private MoreInfoDialog.SkuBottom mSkuBottom = MoreInfoDialog.SkuBottom.ALL;
    private GetProductByIdTask mGetProductByIdTask;
    private String mGoodID, mOwnerID;
    /**
     * mJsonObject is the Data object of the latest product reply, set by handleGetProductInfo and
     * replaced by showSKU; it stays null until a reply has been accepted.
     */
    private JSONObject mJsonObject;
    private JSONObject data;

    /**
     * Set when a praise request succeeds; both back paths read it and clear it when the screen was
     * launched with isFromMyShop.
     */
    private boolean addPraiseSuc = false;

    /**
     * mIsAdded follows the server's IsAdded flag or a successful add; mAddGoodSuccess records that
     * this screen itself added the product and decides whether add_goods_id goes back to the
     * caller.
     */
    private boolean mIsAdded = false;
    private boolean mAddGoodSuccess = false;

    private JSONArray mGoodsRelated = null;

    /**
     * storeId starts from the launch extras with default "0"; myStoreId comes from the saved
     * myshop JSON and is the store id showSKU hands to the SKU dialog.
     */
    private String mobile, storeId = "0", myStoreId = "0";

    /**
     * Raw reply of the product request, kept so showSKU and handleAddProduct can parse it again
     * later.
     */
    private Object mObj;

    private SharedPreferencesUtil helper;
    private LinearLayout ll_normal_buy, ll_discont_buy, ll_puton_buy, ll_groupbuy, ll_buy0;
    /**
     * The five bottom button groups; setButtomOptionButtonStatus hides every entry except the
     * chosen one.
     */
    private ArrayList<LinearLayout> buttonList;

    private LinearLayout ll_other_info;

    /**
     * Each constant maps to the LinearLayout of the same kind in setButtomOptionButtonStatus.
     */
    private enum BUTTON_STATUS {
        ll_buy0, normal_buy, puton_buy, discont_buy, group_buy
    }

    /**
     * Empty unless the screen was opened for an activity; a non-empty ACTIVITY_ID changes the
     * product request parameters and the share path.
     */
    private String ACTIVITY_ID = "";
    private String ORDERSTYLE_ID = "";
    private String launchActivity;

    private String ACTIVITY_TYPE = "";

    /**
     * The album pager and its dot indicator, linked together in onAlbums.
     */
    private CircleIndicator indicatorDefault;
    private ViewPager viewpagerDefault;

    /**
     * Parsed from the groupbuy extra; it stays null when that extra is empty or does not parse.
     */
    private JSONObject groupBuyJson = null;

    // 是否是打开自己的店
    private boolean isFromStarStore = false;
    /**
     * True when the current add request came from a buy-and-add or add-to-cart button rather than
     * the plain add button; cleared again when an add reply is not a success.
     */
    private boolean bBuy_Puton = false;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private MessageReceiver mMessageReceiver;
    private int activityId;

    private PullToRefreshScrollView mPullView;

    /**
     * Pages the product album: one full-size, centre-cropped image for each entry of the JSON
     * array given at construction.
     */
    class PreviewAdapter extends PagerAdapter {

        private JSONArray mItems;

        public PreviewAdapter(JSONArray array) {
            mItems = array;

        }

        @Override
        public int getCount() {
            // A null array gives an empty pager instead of failing.
            return mItems == null ? 0 : mItems.length();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Creates the page image on demand and loads it through ImageLoader from the entry's
         * thumb_path; a bad entry or missing key leaves the url as the empty string, which is
         * still passed on.
         */
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            ImageView photoView = new ImageView(container.getContext());

            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // 通过位置获取图片地址
            JSONObject json = new JSONObject();
            try {
                json = mItems.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = "";
            try {
                url = json.getString("thumb_path");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("PhotoView", "==========：  " + url);

            ImageLoader.getInstance().displayImage(url, photoView);

            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        /**
         * Removes the page view made by instantiateItem; the view itself is the page key, matching
         * isViewFromObject.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

    }

    /**
     * Single callback point for everything started here; msg.what selects the action and msg.obj
     * carries the reply text where one is read.
     */
    Handler handler = new Handler() {
        @SuppressLint("NewApi") public void handleMessage(Message msg) {
            // Dismissed on every message, so the loading dialog opened by runAddProductsTask
            // closes whatever the outcome.
            LoadingDialog.dismissProgressDialog();
            try {
                switch (msg.what) {
                case 122:
                    // Stored before parsing so the SKU and add flows can reuse the full reply even
                    // if parsing below throws.
                    mObj = msg.obj;
                    handleGetProductInfo(msg.obj.toString());
                    break;
                case 603:// 属性
                    String Id = msg.obj.toString();
                    // Shows the chosen attribute summary sent back as text; for example obj "A"
                    // gives "已选择 A 等".
                    tv_skus.setText("已选择 " + Id + " 等");
                    break;
                case 124:
                    // Cancels outstanding tasks before opening the SKU dialog from the stored
                    // reply.
                    stopAllTask();
                    showSKU(mObj);
                    break;
                case 155:
                    stopAllTask();
                    break;
                case 217:
                    handleAddProductBackgroud();
                    break;
                case 213:// 点赞
                    handleAddPraiseTask(msg.obj.toString());
                    break;
                case 125:
                    handleAddProductFail(msg.obj.toString());
                    break;
                // Code 0 reports a network timeout: show a toast and cancel every task.
                case 0:
                    Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
                    stopAllTask();
                    break;
                }
            } catch (JSONException e) {
                stopAllTask();
                e.printStackTrace();
            }
        }
    };

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail2);
        ButterKnife.bind(this);

        mContext = this;
        helper = SharedPreferencesUtil.getInstance(mContext);
        isFromStarStore = getIntent().getExtras().getBoolean("isFromStarStore", false);
        ACTIVITY_ID = getIntent().getExtras().getString("ACTIVITY_ID", "");
        ACTIVITY_TYPE = getIntent().getExtras().getString("ACTIVITY_TYPE", "");
        ORDERSTYLE_ID = getIntent().getExtras().getString("ORDERSTYLE_ID", "");

        mGoodID = getIntent().getExtras().getString("id", "");
        // No default here, so mOwnerID is null when the extra is absent.
        mOwnerID = getIntent().getExtras().getString("ownerID");
        groupBuyData = getIntent().getExtras().getString("groupbuy", "");
        launchActivity = getIntent().getExtras().getString("launchActivity", "");

        initGroupBuyJSON(groupBuyData);
        initview();

        getStoreID();
        buynowMessageReceiver();
        runGetProductByIdTask();
    }

    /**
     * Registers the buy-now receiver at priority 1000; onDestroy unregisters it.
     */
    private void buynowMessageReceiver() {

        mMessageReceiver = new MessageReceiver();

        IntentFilter buynowFilter = new IntentFilter();
        buynowFilter.setPriority(1000);
        buynowFilter.addAction("buy now");
        registerReceiver(mMessageReceiver, buynowFilter);

    }

    private void initValue() {
        Y1 = Y2 = 0;
        T1 = T2 = 0;
    }

    /**
     * Leaves groupBuyJson null for an empty string or text that does not parse; the parse error is
     * only printed.
     */
    private void initGroupBuyJSON(String groupBuyData2) {
        if (!groupBuyData2.equals("")) {
            try {
                groupBuyJson = new JSONObject(groupBuyData2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds four request parameters: product id, "0", a source tag and the activity id.
     * ACTIVITY_TYPE "4" maps to qgactive, "5" to bkactive, and "2" or any other value to ztactive;
     * for example type "5" with activity "88" sends {id, "0", "bkactive", "88"}. Without an
     * activity the last two parameters are null.
     */
    private void runGetProductByIdTask() {
        mGetProductByIdTask = new GetProductByIdTask(mContext, handler);
        if (ACTIVITY_ID.length() > 0) {
            String from = "";
            if (ACTIVITY_TYPE.equals("4")) {
                from = "qgactive";
            } else if (ACTIVITY_TYPE.equals("2")) {
                from = "ztactive";
            } else if (ACTIVITY_TYPE.equals("5")) {
                from = "bkactive";
            } else {
                from = "ztactive";
            }
            String[] params = { mGoodID, "0", from, ACTIVITY_ID };
            mGetProductByIdTask.execute(params);
        } else {
            String[] params = { mGoodID, "0", null, null };
            mGetProductByIdTask.execute(params);
        }
    }

    /**
     * Cancels and forgets each task; nulling addProductsTask is what lets runAddProductsTask start
     * a new one.
     */
    protected void stopAllTask() {
        if (mGetProductByIdTask != null) {
            mGetProductByIdTask.cancel(true);
            mGetProductByIdTask = null;
        }
        if (addPraiseTask != null) {
            addPraiseTask.cancel(true);
            addPraiseTask = null;
        }
        if (addProductsTask != null) {
            addProductsTask.cancel(true);
            addProductsTask = null;
        }
    }

    /**
     * Fills the main product sections from the Data object, but only when handleHttpResult accepts
     * the reply. A missing key makes getString or getInt throw JSONException, which the Handler
     * handles by stopping all tasks, leaving the sections filled so far as they are.
     */
    private void handleGetProductInfo(String result) throws JSONException {
        // The product task has delivered its reply, so its reference is dropped before anything
        // can throw.
        mGetProductByIdTask = null;
        JSONObject jsonObject = null;
        Logger.i("goodsdetail =" + result);
        jsonObject = new JSONObject(result);
        if (handleHttpResult(jsonObject, true, true)) {
            jsonObject = jsonObject.getJSONObject("Data");
            mJsonObject = jsonObject;
            Log.d(TAG, "handleGetProductInfo mJsonObject=" + mJsonObject);
            String price = getString(R.string.unit_¥, ZteUtil.getUnitMoney(jsonObject.getString("SellPrice")));
            SpannableString priceSpan = new SpannableString(price);
            // Only the first character of the formatted price is shrunk to 12dp; the rest keeps
            // the view's text size.
            priceSpan.setSpan(new AbsoluteSizeSpan(ZteUtil.dip2px(mContext, 12)), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_price.setText(priceSpan);
            // Rebate rows appear only when IsBackCash is exactly 1; the description combines
            // LevelName with the formatted Rebates amount.
            if (jsonObject.getInt("IsBackCash") == 1) {
                tvRebate.setVisibility(View.VISIBLE);
                llRebate.setVisibility(View.VISIBLE);
                String levelName = jsonObject.getString("LevelName");
                String rebates = ZteUtil.getUnitMoney(jsonObject.getString("Rebates"));
                tvRebateDesc.setText(getString(R.string.unit_rebate, levelName, rebates));
            } else {
                tvRebate.setVisibility(View.GONE);
                llRebate.setVisibility(View.GONE);
            }
            // The WeiDou rows follow the same rule with IsBackWeiDou and show BackWeiDouNum.
            if (jsonObject.getInt("IsBackWeiDou") == 1) {
                tvMicroBean.setVisibility(View.VISIBLE);
                llMicroBean.setVisibility(View.VISIBLE);
                tvMicroBeanDesc.setText(
                        getString(R.string.unit_microBean, jsonObject.getInt("BackWeiDouNum")));
            } else {
                tvMicroBean.setVisibility(View.GONE);
                llMicroBean.setVisibility(View.GONE);
            }
            isJD = (jsonObject.getInt("IsJDGoods") == 1);

            // Both branches hide the free-shipping view and show the JD tip row; JD goods also
            // show tvMail99 and hide tv_tip0, while other goods hide tvMail99 and leave tv_tip0 as
            // laid out.
            if (isJD) {
                viewSendFree.setVisibility(View.INVISIBLE);
                tvSendFree.setVisibility(View.INVISIBLE);
                llJdTip.setVisibility(View.VISIBLE);
                tvMail99.setVisibility(View.VISIBLE);
                tv_tip0.setVisibility(View.GONE);
            } else {
                viewSendFree.setVisibility(View.INVISIBLE);
                tvSendFree.setVisibility(View.INVISIBLE);
                llJdTip.setVisibility(View.VISIBLE);
                tvMail99.setVisibility(View.GONE);
            }
            tv_header_title.setText(jsonObject.getString("ProductName"));// 商品名称
            tv_gooddetail.setText(jsonObject.getString("Summary"));
            tv_gooddetail_delivery.setText(String.format(getString(R.string.GoodsDetail_delivery),
                    jsonObject.getString("BusinessName"), "", "", jsonObject.getString("WarehouseName")));
            // The business phone is stored as a view tag on both the text and the call row;
            // onClick dials whatever tag the clicked view carries.
            String businessPhone = jsonObject.getString("BusinessPhone");
            tv_brand_tel.setTag(businessPhone);
            tv_brand_tel.setOnClickListener(this);
            ll_call.setTag(businessPhone);
            SpannableString ss = new SpannableString(
                    getString(R.string.GoodsDetailActivity_oldprice) + jsonObject.getString("MarketPrice"));
            ss.setSpan(new StrikethroughSpan(), 4, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Any non-zero IsAdded counts as already added.
            mIsAdded = (jsonObject.getInt("IsAdded") == 0) ? false : true;
            setBottomOptionButton();
            String JgName = jsonObject.getString("BusinessName");
            if (!TextUtils.isEmpty(JgName)) {
                tv_brand_name.setText(JgName);
            }
            if (isJD) {
                iv_brand_img.setImageResource(R.drawable.brand_logo_jd);
            }
            if (mIsAdded) {
                updatePutonStatus();
            } else {
                iv_add_img.setBackgroundResource(R.drawable.contact_un);
            }
            // 如果库存为零，则禁用按钮
            if (jsonObject.getString("Stock").equals("0")) {
                // Stock is compared as text, so only the exact string "0" disables the buy, add
                // and share buttons and greys the two add buttons; a value such as "0.0" leaves
                // them enabled.
                btn_discont_buy.setEnabled(false);
                btn_normal_buy.setEnabled(false);
                btn_puton.setEnabled(false);
                btn_buy_puton.setEnabled(false);
                btn_add_cart0.setEnabled(false);
                btn_add_cart0.setClickable(false);
                btn_buy_puton0.setEnabled(false);
                btn_buy_puton0.setClickable(false);
                btn_add_cart0.setBackgroundColor(Color.parseColor("#999999"));
                btn_buy_puton0.setBackgroundColor(Color.parseColor("#999999"));
                btn_share.setEnabled(false);
            }
            // 显示赠品
            JSONArray giftJsonArray = jsonObject.getJSONArray("Gifts");
            // Gift names follow the gift label, separated by a newline and five tabs; for example
            // gifts A and B give label + "A\n\t\t\t\t\tB". No gifts hides the gift row.
            if (giftJsonArray.length() > 0) {
                ll_gift.setVisibility(View.VISIBLE);
                StringBuilder giftString = new StringBuilder();
                giftString.append(getString(R.string.GoodsDetailActivity_gift));
                for (int i = 0; i < giftJsonArray.length(); i++) {
                    JSONObject giftJsonObject = giftJsonArray.getJSONObject(i);
                    giftString.append(giftJsonObject.get("ProductName"));
                    if (i != giftJsonArray.length() - 1) {
                        giftString.append("\n\t\t\t\t\t");
                    }
                }
                tv_gift.setText(giftString.toString());
            } else {
                ll_gift.setVisibility(View.GONE);
            }

            // 处理商品属性section
            JSONArray jsonSkusArray = jsonObject.getJSONArray("Skus");
            // Collects the attribute titles the buyer must choose. The set starts with "数量", and
            // each SKU adds its unit, colour and package base titles only when the matching id
            // parses above zero; repeats across SKUs collapse. HashSet order is not fixed, so the
            // titles may appear in any order.
            HashSet<String> titleList = new HashSet<String>();
            titleList.add("数量");

            for (int i = 0; i < jsonSkusArray.length(); i++) {
                JSONObject jsonSkusObject = jsonSkusArray.getJSONObject(i);
                if (Integer.parseInt(jsonSkusObject.getString("Unit_Id")) > 0) {
                    String title = jsonSkusObject.getString("Unit_Basetitle");
                    titleList.add(title);
                }

                if (Integer.parseInt(jsonSkusObject.getString("Color_Id")) > 0) {
                    String title = jsonSkusObject.getString("Color_Basetitle");
                    titleList.add(title);
                }

                if (Integer.parseInt(jsonSkusObject.getString("Package_Id")) > 0) {
                    String title = jsonSkusObject.getString("Package_Basetitle");
                    titleList.add(title);
                }
            }

            // Strips the brackets from the set's text form; for example [数量, A] becomes "数量, A".
            String titleStrings = titleList.toString().replaceAll("[\\[\\]]", "");
            tv_skus.setText("请选择" + titleStrings);

            // 动态取商品关联信息
            handleGoodsRelated(jsonObject);
            // Both calls read required arrays, so a reply without Relateds or Albums throws here
            // after the sections above are already filled.
            onAlbums(jsonObject);
        }
    }

    private void onAlbums(JSONObject data) throws JSONException {
        // 处理幻灯片：产品相册
        JSONArray albums = data.getJSONArray("Albums");
        // The indicator is attached after the adapter is set, so it sees the new album pages.
        viewpagerDefault.setAdapter(new PreviewAdapter(albums));
        indicatorDefault.setViewPager(viewpagerDefault);
    }

    /**
     * Applies only to normal products: shows the ll_buy0 group and reloads storeId from the saved
     * storeid preference. Group-buy screens keep the bar chosen in initview.
     */
    private void setBottomOptionButton() {
        if (groupBuyData.equals("")) {
            setButtomOptionButtonStatus(BUTTON_STATUS.ll_buy0);
            storeId = helper.getStringValue("storeid");
        }

    }

    private void setBottomOptionButtonOld() {
        if (ACTIVITY_ID.length() > 0) {

            btn_discont_buy.setEnabled(true);

        }
        else {
            if (mIsAdded) {
                storeId = helper.getStringValue("storeid");
            }

        }
    }

    /**
     * Lays the Relateds array out two per row, rounding the row count up: 4 items give 2 rows, 5
     * give 3, and the last row of an odd count fills only its left cell. Each cell carries the
     * related product id as its tag and opens that product on click. An empty array hides both
     * ll_goods_related and the ll_related section.
     */
    private void handleGoodsRelated(JSONObject jsonObject) throws JSONException {
        mGoodsRelated = jsonObject.getJSONArray("Relateds");

        // 两列显示
        if (mGoodsRelated != null && mGoodsRelated.length() > 0) {
            int goodsRelatedLen = mGoodsRelated.length();
            DisplayImageOptions options = UILApplication.setOptions(0);
            ImageLoader imageLoader = ImageLoader.getInstance();
            View view_good_related = null;
            RelativeLayout rv_good_related_left = null;
            RelativeLayout rv_good_related_right = null;
            ImageView iv_good_related_left = null;
            ImageView iv_good_related_right = null;
            TextView tv_good_related_left = null;
            TextView tv_good_related_right = null;
            String leftUrl = null;
            String rightUrl = null;
            String leftPrice = null;
            String leftId = null;
            String rightId = null;
            int rowCount = 0;
            Log.i("", "==========goodsRelatedLen: " + goodsRelatedLen);
            if (goodsRelatedLen % 2 == 0) {
                rowCount = (int) (goodsRelatedLen / 2);
            } else {
                rowCount = (int) (goodsRelatedLen / 2) + 1;
            }
            Log.i("", "==========len: " + rowCount);
            for (int row = 0; row < rowCount; row++) {
                // Each row is a fresh inflation of the two-cell layout, appended to
                // ll_goods_related in order; a cell is set visible only when data fills it.
                view_good_related = LayoutInflater.from(mContext).inflate(R.layout.view_gooddetail_related, null);
                rv_good_related_left = (RelativeLayout) view_good_related.findViewById(R.id.rv_good_related_left);
                iv_good_related_left = (ImageView) rv_good_related_left.findViewById(R.id.iv_good_related_left);
                tv_good_related_left = (TextView) rv_good_related_left.findViewById(R.id.tv_good_related_left);
                rv_good_related_right = (RelativeLayout) view_good_related.findViewById(R.id.rv_good_related_right);
                iv_good_related_right = (ImageView) rv_good_related_right.findViewById(R.id.iv_good_related_right);
                tv_good_related_right = (TextView) rv_good_related_right.findViewById(R.id.tv_good_related_right);

                JSONObject joLeft = mGoodsRelated.getJSONObject(0 + row * 2);
                if (joLeft != null) {
                    leftUrl = joLeft.getString("ImageUrl");
                    imageLoader.displayImage(leftUrl, iv_good_related_left, options);
                    leftPrice = joLeft.getString("SellPrice");
                    tv_good_related_left.setText(getString(R.string.GoodsDetail_sale_price) + leftPrice);
                    leftId = joLeft.getString("Id");
                    rv_good_related_left.setTag(leftId);
                    rv_good_related_left.setVisibility(View.VISIBLE);
                    rv_good_related_left.setOnClickListener(this);
                }
                // The right cell at index 1 + row * 2 is filled only while that index is below the
                // array length.
                if (1 + row * 2 < goodsRelatedLen) {
                    JSONObject joRight = mGoodsRelated.getJSONObject(1 + row * 2);
                    if (joRight != null) {
                        rightUrl = joRight.getString("ImageUrl");
                        imageLoader.displayImage(rightUrl, iv_good_related_right, options);
                        leftPrice = joRight.getString("SellPrice");
                        tv_good_related_right.setText(getString(R.string.GoodsDetail_sale_price) + leftPrice);
                        rightId = joRight.getString("Id");
                        rv_good_related_right.setTag(rightId);
                        rv_good_related_right.setVisibility(View.VISIBLE);
                        rv_good_related_right.setOnClickListener(this);
                    }
                }
                ll_goods_related.addView(view_good_related);

            }
        } else {
            ll_goods_related.setVisibility(View.GONE);
            findViewById(R.id.ll_related).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the server's Message text for a failed add; clearing the task reference allows another
     * attempt.
     */
    private void handleAddProductFail(String result) throws JSONException {
        addProductsTask = null;
        JSONObject jsonObject = null;
        jsonObject = new JSONObject(result);

        String msg = jsonObject.getString("Message");
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

    }

    /**
     * Records a successful add without changing the screen and flags the home list to refresh this
     * product; mAddGoodSuccess later adds add_goods_id to the result.
     */
    private void handleAddProductBackgroud() {
        addProductsTask = null;
        mAddGoodSuccess = true;

        // 标记主页需要刷新该商品
        HomeFragment.setNeeRefreshGoods(mGoodID, true);

    }

    /**
     * On ResultCode "1000" it marks the product added, reloads storeId, updates the add label,
     * flags the list screens (and AddNewGoodsActivity when that launched this one) to refresh,
     * sets the IsSetAddproduct preference, opens sharing and switches the bar to normal buy. The
     * share step parses mObj again, so the product must have loaded first. Any other code only
     * clears bBuy_Puton.
     */
    private void handleAddProduct(String result) throws JSONException {
        addProductsTask = null;
        JSONObject jsonObject = new JSONObject(result);

        String resultCode = jsonObject.getString("ResultCode");
        if (resultCode.equals("1000")) {
            mIsAdded = true;
            mAddGoodSuccess = true;
            storeId = helper.getStringValue("storeid");
            updatePutonStatus();

            RecommendFragment.setNeeRefreshGoods(mGoodID);

            GoodsTypeFragment.setNeeRefreshGoods(mGoodID);
            HomeFragment.setNeeRefreshGoods(mGoodID, true);
            if (!TextUtils.isEmpty(launchActivity)) {
                if (launchActivity.equals("AddNewGoodsActivity")) {
                    AddNewGoodsActivity.setNeedRefreshGoods();
                }
            }
            SharedPreferencesUtil sharedPreferencesHelper = SharedPreferencesUtil.getInstance(mContext);
            sharedPreferencesHelper.putBooleanValue("IsSetAddproduct", true);

            JSONObject value = new JSONObject(mObj.toString()).getJSONObject("Data");
            onShareGoods2(value);

            setButtomOptionButtonStatus(BUTTON_STATUS.normal_buy);
        } else {
            bBuy_Puton = false;
        }
    }

    // 分享商品
    protected void onShareGoods2(JSONObject json) {

        // Fills item from the product JSON before it is read below; any failure while building the
        // share, including item still being null, is logged and the share is dropped.
        this.initShareData(json);

        try {
            MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {
                @Override
                public void onClick(int itembtn) {
                }
            };

            String storename = SharedPreferencesUtil.getInstance(mContext).getStringValue("storeName");
            // The title joins the saved store name, the share-title resource and the product name.
            String sharetitle = storename + mContext.getString(R.string.myshop_goods_share_title) + item.name;

            OnekeyShare oks = setshareParam(sharetitle, item.img, item.url, shareDialogOnClickListener, true, item.sid,
                    item.pid, (Double.parseDouble(item.price) - Double.parseDouble(item.rebates2Friend)) + "",
                    item.type, item.name, item.previewUrl, "goods");

            oks.setTvShareTitle(mContext.getResources().getString(R.string.MyShopActivity_share_to));
            this.setShareFrameBtnVisibility(oks, false, false, false, false);

        } catch (Exception e1) {
            Log.e(TAG, e1.toString());
        }
    }

    /**
     * Builds a OnekeyShare for a product or store share. With flag true the body is the fixed
     * share text, otherwise the title. Null, empty or .gif images are replaced by the launcher
     * icon under Contents.url_image; for example "a.gif" falls back while "a.jpg" is used as is.
     * The caller tag is set only for a non-empty product id, and the integral is always "0".
     */
    public OnekeyShare setshareParam(String info, String img, String url,
            MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener, boolean flag, String sid,
            String pid, String rebates, String type, String spec, String previewUrl, String codetype) {

        OnekeyShare oks = new OnekeyShare();
        oks.setMyShopActvity(mContext);
        // 传入点击事件监听器
        oks.setShareDialogOnClickListener(shareDialogOnClickListener);
        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.ic_launcher, mContext.getResources().getString(R.string.app_name));
        // 标题
        oks.setTitle(info);
        // 标题链接
        oks.setTitleUrl(url);

        // 分享文本
        if (flag) {
            oks.setText(mContext.getString(R.string.myshop_share_text));
        } else {
            oks.setText(info);
        }

        oks.setFlag(flag);

        // gif或空图片时使用默认图标
        if (img != null && !TextUtils.isEmpty(img)) {
            if (!img.endsWith(".gif")) {
                oks.setImageUrl(img);
            } else {
                oks.setImageUrl(Contents.url_image + "images/ic_launcher.png");
            }

        } else {
            oks.setImageUrl(Contents.url_image + "images/ic_launcher.png");
        }

        oks.setUrl(url);

        // 网站名称
        oks.setSite(mContext.getResources().getString(R.string.app_name));

        // 网站地址
        oks.setSiteUrl(url);

        oks.setComment(mContext.getString(R.string.MyShopActivity_share_des));

        // 分享的商品id
        oks.setProductId(pid);
        // 分享的店铺id
        oks.setStoreId(sid);
        oks.setSilent(false);
        if (pid != null && !pid.equals("")) {

            oks.setCaller("shareAppGoods");

        }

        // 分享类型
        oks.setShareType(type);
        // 返利
        oks.setRebate(rebates);
        // 积分
        oks.setIntegral("0");
        // 规格
        oks.setSpec(spec);
        oks.setPreviewUrl(previewUrl);

        oks.setCodetype(codetype);

        return oks;

    }

    /**
     * Share data built by initShareData; null until the first share.
     */
    private shareItem item;

    /**
     * Holder for one share's fields, all kept as strings.
     */
    private class shareItem {
        public String sid, pid, name, img, url, price, rebate, type;
        private String rebates2Friend, previewUrl;

        public shareItem(String tsid, String tpid, String tname, String timg, String turl, String tprice,
                String trebate, String ttype, String tpreviewUrl) {
            sid = tsid;
            pid = tpid;
            name = tname;
            img = timg;
            url = turl;
            price = tprice;
            rebate = trebate;
            type = ttype;
            rebates2Friend = tprice; // set to the price
            previewUrl = tpreviewUrl;
        }

    }

    /**
     * Accepts product JSON from several sources by trying alternative key spellings in a fixed
     * order and taking the first present; for example an object with both SellPrice and sell_price
     * uses SellPrice. Missing price and id default to "0" and the rest to "". The store id always
     * comes from the saved storeid preference and the type is always "product". A JSON error is
     * logged and leaves item unchanged.
     */
    private void initShareData(JSONObject json) {
        try {
            String price = "0";
            if (json.has("productPrice"))
                price = json.getString("productPrice");
            else if (json.has("SellPrice"))
                price = json.getString("SellPrice");
            else if (json.has("sell_price"))
                price = json.getString("sell_price");

            String id = "0";
            if (json.has("id"))
                id = json.getString("id");
            else if (json.has("Id"))
                id = json.getString("Id");

            String productName = "";
            if (json.has("productName"))
                productName = json.getString("productName");
            else if (json.has("ProductName"))
                productName = json.getString("ProductName");
            else if (json.has("title"))
                productName = json.getString("title");

            String img = "";
            if (json.has("productImage_300_300"))
                img = json.getString("productImage_300_300");
            else if (json.has("Image_300_300"))
                img = json.getString("Image_300_300");
            else if (json.has("img_x"))
                img = json.getString("img_x");

            String url = "";
            if (json.has("url"))
                url = json.getString("url");
            else if (json.has("Url"))
                url = json.getString("Url");

            String rebates = "";
            if (json.has("rebates"))
                rebates = json.getString("rebates");
            else if (json.has("Rebates"))
                rebates = json.getString("Rebates");
            else if (json.has("level_rebates"))
                rebates = json.getString("level_rebates");

            String previewUrl = "";
            if (json.has("previewUrl"))
                previewUrl = json.getString("previewUrl");
            else if (json.has("PreviewUrl"))
                previewUrl = json.getString("PreviewUrl");

            item = new shareItem(
                    SharedPreferencesUtil.getInstance(mContext.getApplicationContext()).getStringValue("storeid"), id,
                    productName, img, url, price, rebates, "product", previewUrl);

        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Switches the add label and icon to the added state.
     */
    private void updatePutonStatus() {
        tv_add.setText(getString(R.string.GoodsDetail_added));
        iv_add_img.setBackgroundResource(R.drawable.contact);
    }

    /**
     * Cleared when its reply is handled or by stopAllTask.
     */
    private AddPraiseTask addPraiseTask = null;

    /**
     * Only a reply accepted by handleHttpResult sets addPraiseSuc and shows the server's message.
     */
    private void handleAddPraiseTask(String result) throws JSONException {
        addPraiseTask = null;
        JSONObject jsonObject = new JSONObject(result);
        if (handleHttpResult(jsonObject, true, true)) {
            addPraiseSuc = true;
            String msg = jsonObject.getString("Message");
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            JSONObject jdata = jsonObject.getJSONObject("Data");
        }
    }

    /**
     * Finds and wires the views not bound by ButterKnife. It must run after groupBuyData and
     * groupBuyJson are set: a non-empty groupBuyData shows the group-buy bar and price header,
     * hides the normal price and fills the prices from groupBuyJson.
     */
    private void initview() {

        iv_back = (ImageView) findViewById(R.id.iv_good_back);
        iv_back.setOnClickListener(this);
        btn_discont_buy = (Button) findViewById(R.id.btn_discont_buy);
        btn_discont_buy.setOnClickListener(this);
        btn_puton = (Button) findViewById(R.id.btn_puton);
        btn_puton.setOnClickListener(this);
        btn_buy_puton = (Button) findViewById(R.id.btn_buy_puton);
        btn_buy_puton.setOnClickListener(this);

        btn_buy_puton0 = (Button) findViewById(R.id.btn_buy_puton0);
        btn_buy_puton0.setOnClickListener(this);

        btn_add_cart0 = (Button) findViewById(R.id.btn_add_cart0);
        btn_add_cart0.setOnClickListener(this);
        btn_group_buy = (Button) findViewById(R.id.btn_group_buy);
        btn_group_buy.setOnClickListener(this);
        btn_normal_buy = (Button) findViewById(R.id.btn_normal_buy);
        btn_normal_buy.setOnClickListener(this);
        btn_share = (Button) findViewById(R.id.btn_share);
        btn_share.setOnClickListener(this);

        ll_buy0 = (LinearLayout) findViewById(R.id.ll_buy0);
        ll_normal_buy = (LinearLayout) findViewById(R.id.ll_normal_buy);
        ll_discont_buy = (LinearLayout) findViewById(R.id.ll_discont_buy);
        ll_puton_buy = (LinearLayout) findViewById(R.id.ll_puton_buy);
        ll_groupbuy = (LinearLayout) findViewById(R.id.ll_groupbuy);

        // List order does not affect switching; setButtomOptionButtonStatus compares entries only
        // by reference.
        buttonList = new ArrayList<>();
        buttonList.add(ll_buy0);
        buttonList.add(ll_normal_buy);
        buttonList.add(ll_discont_buy);
        buttonList.add(ll_puton_buy);
        buttonList.add(ll_groupbuy);

        btn_service = (Button) findViewById(R.id.btn_service);
        btn_service.setOnClickListener(this);
        btn_service0 = (Button) findViewById(R.id.btn_service0);
        btn_service0.setOnClickListener(this);
        btn_service2 = (Button) findViewById(R.id.btn_service2);
        btn_service2.setOnClickListener(this);

        initGoodDetailView();

        iv_cart = (ImageView) findViewById(R.id.iv_good_cart);
        iv_cart.setOnClickListener(this);
        // Relies on iv_cart having been assigned just above.
        refreshShoppingCartPic();
        SharedPreferencesUtil.getInstance(mContext);

        ll_goods_related = (LinearLayout) findViewById(R.id.ll_goods_related);

        if (!groupBuyData.equals("")) {
            setButtomOptionButtonStatus(BUTTON_STATUS.group_buy);
            ((RelativeLayout) findViewById(R.id.rl_groupbuy_price)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.ll_goods_normal_price)).setVisibility(View.GONE);
            FontUtil.changeFonts((RelativeLayout) findViewById(R.id.rl_groupbuy_price), this, "fonts/zhunyuan.ttf");
            initGroupBuyData();
        }

    }

    private long T1, T2;
    private float Y1, Y2;

    /**
     * Sets up the pull-up gesture that opens the full details page, then looks up the album pager
     * and the section rows.
     */
    private void initGoodDetailView() {
        // 设置pullToRefreshScrollView 的滑动监听器
        mPullView = getView(R.id.pull_refresh_scrollview);
        // Only a pull from the end triggers it; the library's labels and loading drawable are
        // blanked and tv_detail carries the hint text instead.
        mPullView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullView.setPullLabel("");
        mPullView.setRefreshingLabel("");
        mPullView.setLoadingDrawable(null);
        mPullView.getLoadingLayoutProxy().setReleaseLabel(" ");

        mPullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

                // Opens the details page and ends the refresh at once, so the scroll view snaps
                // back without waiting for any data.
                goGoodsDetailActivity();
                mPullView.onRefreshComplete();

            }

        });

        viewpagerDefault = (ViewPager) findViewById(R.id.viewpager_default);
        indicatorDefault = (CircleIndicator) findViewById(R.id.indicator_default);

        iv_brand_img = (ImageView) findViewById(R.id.iv_brand_img);
        ll_getmore = (LinearLayout) findViewById(R.id.ll_getmore);
        ll_getmore.setOnClickListener(this);
        ll_good_skus = (LinearLayout) findViewById(R.id.ll_good_skus);
        ll_good_skus.setOnClickListener(this);
        ll_good_comment = (LinearLayout) findViewById(R.id.ll_good_comment);
        ll_good_comment.setOnClickListener(this);
        ll_call = (LinearLayout) findViewById(R.id.ll_call);
        ll_call.setOnClickListener(this);

        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_header_title = (TextView) findViewById(R.id.tv_name);
        tv_gift = (TextView) findViewById(R.id.tv_gift);
        ll_gift = (LinearLayout) findViewById(R.id.ll_gift);
        tv_gooddetail = (TextView) findViewById(R.id.tv_desc);
        tv_gooddetail_delivery = (TextView) findViewById(R.id.tv_gooddetail_delivery);
        tv_brand_tel = (TextView) findViewById(R.id.tv_brand_tel);

        tv_add = (TextView) findViewById(R.id.tv_add);

        iv_add_img = (ImageView) findViewById(R.id.iv_add_img);
        tv_brand_name = (TextView) findViewById(R.id.tv_brand_name);
        tv_skus = (TextView) findViewById(R.id.tv_skus);
        tv_detail = (TextView) findViewById(R.id.tv_detail);

        mPullView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state,
                    PullToRefreshBase.Mode direction) {
                // Switches tv_detail to the release text in the PULL_TO_REFRESH state and back to
                // the pull text on RESET; other states leave it unchanged.
                if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)) {
                    tv_detail.setText(getString(R.string.release_to_gooddetail));
                } else if (state.equals(PullToRefreshBase.State.RESET)) {
                    tv_detail.setText(getString(R.string.pull_to_gooddetail));
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the pull hint each time the screen returns, since the pull listener may have
        // left the release text.
        tv_detail.setText(getString(R.string.pull_to_gooddetail));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Chooses the red cart icon whenever the saved cartCount, default 0, is non-zero.
     */
    public void refreshShoppingCartPic() {
        if (SharedPreferencesUtil.getInstance(mContext).getIntegerValue("cartCount", 0) != 0) {
            iv_cart.setBackgroundResource(R.mipmap.goods_cart_red);
        } else {
            iv_cart.setBackgroundResource(R.mipmap.goods_cart);
        }
    }

    /**
     * Empty means a normal product; onCreate sets it from the groupbuy extra before initview reads
     * it.
     */
    private String groupBuyData = "";

    /**
     * Defaults to ll_buy0, shows the chosen group and hides every other list entry by reference
     * comparison, so afterwards exactly one of the five groups is visible.
     */
    private void setButtomOptionButtonStatus(BUTTON_STATUS buttonStatus) {
        LinearLayout ll_visible_button = ll_buy0;
        switch (buttonStatus) {
        case ll_buy0:
            ll_visible_button = ll_buy0;
            break;
        case normal_buy:
            ll_visible_button = ll_normal_buy;
            break;
        case puton_buy:
            ll_visible_button = ll_puton_buy;
            break;
        case discont_buy:
            ll_visible_button = ll_discont_buy;
            break;
        case group_buy:
            ll_visible_button = ll_groupbuy;
            break;
        }
        ll_visible_button.setVisibility(View.VISIBLE);

        for (LinearLayout item : buttonList) {
            if (ll_visible_button != item) {
                item.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Strikes through the original price and fills both prices from groupBuyJson by prefixing the
     * resource labels; a missing key is printed and stops filling at that point.
     */
    private void initGroupBuyData() {

        TextView tv_origin_price = ((TextView) findViewById(R.id.tv_header_groupbuy_oldprice));
        tv_origin_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        TextView tv_groupbuy_price = ((TextView) findViewById(R.id.tv_header_groupprice));

        FontUtil.setFont(tv_origin_price, this, "fonts/zhunyuan.ttf");
        FontUtil.setFont(tv_origin_price, this, "fonts/zhunyuan.ttf");
        FontUtil.setFont(findViewById(R.id.tv_header_groupprice_desc), this, "fonts/zhunyuan.ttf");

        try {

            tv_origin_price.setText(getString(R.string.groupbuy_originprice) + groupBuyJson.getString("Article_Market_Price"));
            tv_groupbuy_price.setText(getString(R.string.groupbuy_money_unit) + groupBuyJson.getString("Group_Price"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Returning after a praise on a shop-launched screen only clears the flag and sets no
        // result here. Otherwise RESULT_OK is returned, carrying add_goods_id when this screen
        // added the product.
        if (getIntent().getBooleanExtra("isFromMyShop", false) && addPraiseSuc) {
            addPraiseSuc = false;
        } else if (mAddGoodSuccess) {
            Intent intent = new Intent();
            intent.putExtra("add_goods_id", mGoodID);
            setResult(RESULT_OK, intent);
        } else {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        String id = "";
        switch (v.getId()) {
        case R.id.iv_good_back:
            // Unlike onBackPressed, when the product is marked added but was not added here, no
            // result is set before finishing.
            if (getIntent().getBooleanExtra("isFromMyShop", false) && addPraiseSuc) {
                addPraiseSuc = false;
            } else if (mIsAdded) {

                if (mAddGoodSuccess) {
                    Intent intent = new Intent();
                    intent.putExtra("add_goods_id", mGoodID);
                    setResult(RESULT_OK, intent);
                }
            } else {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
            }
            finish();
            break;
        case R.id.iv_good_cart:
            WeiApplication.getInstance().goToShoppingCart(mContext);
            break;
        case R.id.iv_good_add:
        case R.id.btn_puton:

            // Plain add: the add task runs without the buy flag.
            bBuy_Puton = false;
            runAddProductsTask();
            break;
        case R.id.btn_buy_puton:
        case R.id.btn_add_cart0:

            // Add-to-cart paths run the add task with the CART row preselected for the SKU dialog.
            mSkuBottom = MoreInfoDialog.SkuBottom.CART;
            bBuy_Puton = true;
            runAddProductsTask();
            break;
        case R.id.btn_normal_buy:
        case R.id.btn_discont_buy:

            // Buy buttons skip the add task and open the SKU dialog straight from the stored
            // reply.
            mSkuBottom = MoreInfoDialog.SkuBottom.BUY;
            showSKU(mObj);
            break;
        case R.id.btn_share:
        case R.id.iv_good_share:
            // Activity products share through the activity share URL; others go through
            // ChangePriceDialog2.
            if (ACTIVITY_ID.length() > 0) {
                onShareHot();
            } else {
                onShareGoods();
            }
            break;
        case R.id.btn_group_buy: {
            // The group-buy dialog receives groupBuyJson, which is null when the extra did not
            // parse.
            GroupBuyDialog mDialog = new GroupBuyDialog(mContext, groupBuyJson);
            mDialog.show();
            break;
        }
        case R.id.btn_service0:
        case R.id.btn_service:
        case R.id.btn_service2:
            HelpUtils.showConversation(this);
            break;
        case R.id.btn_buy_puton0:
            // Adds the product with the buy flag set and the BUY row selected; no dialog is opened
            // here.
            mSkuBottom = MoreInfoDialog.SkuBottom.BUY;
            bBuy_Puton = true;
            runAddProductsTask();
            break;
        case R.id.ll_call:
        case R.id.tv_brand_tel:// 品牌方电话
            // Opens the dialer, not a call, with the number stored in the clicked view's tag.
            Intent intent = new Intent();
            /* 意图：呼叫 */
            intent.setAction("android.intent.action.DIAL");
            /* 取得联系人方式 */

            Uri data = Uri.parse("tel:" + v.getTag());
            intent.setData(data);
            startActivity(intent);
            break;
        case R.id.ll_good_comment:
            // Opens the comments page from CommentUrl; any failure, such as no product loaded yet,
            // is ignored.
            try {
                Intent webIntent = new Intent();
                webIntent.setClass(mContext, GoodsDetailMoreActivity.class);
                webIntent.putExtra("url", mJsonObject.getString("CommentUrl"));
                startActivity(webIntent);
            } catch (Exception e) {
            }

            break;
        case R.id.tv_platform_tel:// 平台电话
            // Dials the same way, taking the number from this view's tag.
            Intent intentPlatform = new Intent();
            /* 意图：呼叫 */
            intentPlatform.setAction("android.intent.action.DIAL");
            /* 取得联系人方式 */
            Uri data2 = Uri.parse("tel:" + v.getTag());
            intentPlatform.setData(data2);
            startActivity(intentPlatform);
            break;
        case R.id.ll_good_skus:
            // Opens the SKU dialog with all actions shown.
            mSkuBottom = MoreInfoDialog.SkuBottom.ALL;
            showSKU(mObj);
            break;
        case R.id.rv_good_related_left:
        case R.id.rv_good_related_right:
            // Opens a new instance of this screen for the related product; only id is passed, so
            // the activity and group-buy extras take their defaults.
            id = (String) v.getTag();
            Intent intentGoodRelated = new Intent(mContext, GoodsDetailActivity2.class);
            intentGoodRelated.putExtra("id", id);
            startActivity(intentGoodRelated);
            break;
        }
    }

    /**
     * Builds the same gift text as handleGetProductInfo from mJsonObject, returning an empty
     * string when there are no gifts; showSKU passes it to the dialog as gift_tip.
     */
    private String getGiftTip() throws JSONException {
        JSONArray giftJsonArray = mJsonObject.getJSONArray("Gifts");
        StringBuilder giftString = new StringBuilder();
        if (giftJsonArray.length() > 0) {
            giftString.append(getString(R.string.GoodsDetailActivity_gift));
            for (int i = 0; i < giftJsonArray.length(); i++) {
                JSONObject giftJsonObject = giftJsonArray.getJSONObject(i);
                giftString.append(giftJsonObject.get("ProductName"));
                if (i != giftJsonArray.length() - 1) {
                    giftString.append("\n\t\t\t\t\t");
                }
            }
        }
        return giftString.toString();
    }

    /**
     * Starts an add only when none is pending, so a second tap meanwhile does nothing. The loading
     * dialog shown here closes on the next Handler message.
     */
    private void runAddProductsTask() {
        if (addProductsTask == null) {
            LoadingDialog.showProgressDialog(this, handler);
            addProductsTask = new AddProductsTask(this, handler);
            String[] params = { mGoodID };
            addProductsTask.execute(params);
        }
    }

    /**
     * Shares an activity product with its ActivityShareUrl and Image_300_300; any missing key is
     * printed and no share opens.
     */
    private void onShareHot() {
        try {
            final String productImage = mJsonObject.getString("Image_300_300");
            MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {
                @Override
                public void onClick(int itembtn) {
                }
            };

            final String url = mJsonObject.getString("ActivityShareUrl");

            String title = SharedPreferencesUtil.getInstance(mContext).getStringValue("storeName") + mContext.getString(R.string.myshop_goods_share_title)
                    + mJsonObject.getString("ProductName");

            OnekeyShare oks = setShareParam(title, "", productImage, url, shareDialogOnClickListener, true, "", "", "", "", "");
            oks.setTvShareTitle(getString(R.string.MyShopActivity_share_to));
            setShareFrameBtnVisibility(oks, false, false, false, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Normal share path; mJsonObject is null until the product has loaded.
     */
    private void onShareGoods() {
        // 将要分享的商品参数传递过去
        openChangePriceDialog(mJsonObject);

    }

    private void openChangePriceDialog(JSONObject jo) {

        ChangePriceDialog2 mdialog = new ChangePriceDialog2(mContext, jo);
        mdialog.shareGoods();

    }

    public void shareGoods() {
    }

    @SuppressLint("NewApi")
    // 获取storeID
    private void getStoreID() {
        // The extras storeId defaults to "0"; myStoreId comes from the saved myshop JSON and stays
        // "0" if that is empty or does not parse.
        storeId = getIntent().getExtras().getString("storeId", "0");
        mobile = helper.getStringValue("username");
        String myShopInfo = helper.getStringValue("myshop");
        if (!TextUtils.isEmpty(myShopInfo)) {
            JSONObject resultObj;
            try {
                resultObj = new JSONObject(myShopInfo);
                myStoreId = resultObj.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Confirm closes the dialog, remembers auto_add_goods_to_shop when the box is ticked and then
     * starts the add; close only cancels.
     */
    private void showAddGoodsToShopDialog() {
        final AddGoodsToShopDialog mDialog = new AddGoodsToShopDialog(this);
        mDialog.setCloseBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });

        mDialog.setConfirmBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                if (mDialog.getCheckBoxChecked()) {
                    helper.putBooleanValue("auto_add_goods_to_shop", true);
                }
                runAddProductsTask();
            }
        });

        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException. Running tasks and pending handler messages are dropped
        // first, since after unbind the bound fields are null.
        unregisterReceiver(mMessageReceiver);
        stopAllTask();
        handler.removeCallbacksAndMessages(null);

        ButterKnife.unbind(this);
    }

    /**
     * Does nothing before the first product load; otherwise opens the product's Url in the details
     * page, printing and skipping on a missing key.
     */
    private void goGoodsDetailActivity() {
        if (mJsonObject == null) {
            return;
        }
        try {
            Intent webIntent = new Intent();
            webIntent.setClass(mContext, GoodsDetailMoreActivity.class);
            webIntent.putExtra("url", mJsonObject.getString("Url"));
            startActivity(webIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the bottom SKU dialog only when handleHttpResult2 accepts the reply. It parses Data
     * from obj into mJsonObject again, shows a sold-out toast when Stock is the text "0", and
     * otherwise adds gift_tip and passes myStoreId, a fixed "0.0" rebate, the current mSkuBottom
     * and the activity ids. Every exception is printed and dropped.
     */
    private void showSKU(Object obj) {
        String rebate;
        if (handleHttpResult2(obj, false, true)) {
            try {
                mJsonObject = new JSONObject(obj.toString()).getJSONObject("Data");

                if (mJsonObject != null && !mJsonObject.getString("Stock").equals("0")) {
                    rebate = "0.0";
                    // This local shadows the field, so the dialog gets myStoreId rather than the
                    // storeId from the extras.
                    String storeId = myStoreId;
                    String gift_tip = getGiftTip();
                    mJsonObject.put("gift_tip", gift_tip);
                    MoreInfoDialog mDialog = new MoreInfoDialog(mContext, handler, storeId, mJsonObject.toString(),
                            rebate, false, true, true, mSkuBottom);

                    mDialog.ACTIVITY_ID = ACTIVITY_ID;
                    mDialog.ORDERSTYLE_ID = ORDERSTYLE_ID;
                    mDialog.ACTIVITY_TYPE = ACTIVITY_TYPE;
                    Window window = mDialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    window.setWindowAnimations(R.style.ChooseInfoDialog);
                    mDialog.show();

                    WindowManager windowManager = getWindowManager();
                    Display display = windowManager.getDefaultDisplay();
                    WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
                    // Applied after show, stretching the dialog to the full display width.
                    lp.width = display.getWidth(); // 设置宽度
                    mDialog.getWindow().setAttributes(lp);

                } else if (mJsonObject != null) {
                    Toast.makeText(mContext, getString(R.string.GoodsDetailActivity_saled_all), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reacts to the "buy now" broadcast by opening the SKU dialog from the stored reply, using
     * whatever mSkuBottom was last chosen.
     */
    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("buy now".equals(intent.getAction())) {
                showSKU(mObj);
            }

        }

    }
}
