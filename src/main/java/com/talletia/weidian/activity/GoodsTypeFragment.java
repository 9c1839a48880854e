/*
 * Shows one category's goods as a paged pull-to-refresh list and handles the per-row actions.
 * GetProuctByListTask loads pages of 20 rows into mJsonArray, which GoodsTypeAdapter displays.
 * Tapping a row's operate button either adds the product through AddProductsTask (when its "flage"
 * is not 1) or opens a cart/buy popup that fetches the product through GetProductByIdTask and
 * shows MoreInfoDialog. Every task reports back through mHandler by message code, and each task
 * lives in one field that blocks a second launch until it is cleared. The static mProductID and
 * neeRefreshGoods fields are shared by all instances, so another screen can mark a product to be
 * flagged when a list resumes.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talletia.weidian.R;
import com.talletia.weidian.adapter.GoodsTypeAdapter;
import com.talletia.weidian.dialog.ChangePriceDialog2;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.onekeyshare.MySharePlatformView;
import com.talletia.weidian.onekeyshare.OnekeyShare;
import com.talletia.weidian.task.AddProductsTask;
import com.talletia.weidian.task.GetProductByIdTask;
import com.talletia.weidian.task.GetProuctByListTask;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.MoreInfoDialog;
import com.talletia.weidian.util.MoreInfoDialog.SkuBottom;
import com.talletia.weidian.util.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter gets this fragment as its owner, and row taps arrive through onItemClick.
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class GoodsTypeFragment extends BaseFragment implements OnItemClickListener {
    private static final String TAG = "GoodsTypeFragment";
    private PullToRefreshListView mPullView;
    // This is the operate button tapped last. Its R.string.getJsonKey0 tag holds the row's index
    // in mJsonArray, so it must be set before upOrDownGoods runs, including the second call from
    // refreshAddProducts.
    private View mClickedItemView = null;
    private GoodsTypeAdapter mAdapter;
    // These are the rows shown now. Page loads replace this array, or grow it in place, and then
    // hand it to the adapter again.
    private JSONArray mJsonArray = new JSONArray();
    // This holds the row most recently sent to addProduct.
    private JSONObject mJsonAddproduct = new JSONObject();
    // This is the "Data" object of the latest by-id reply, which getGiftTip reads its "Gifts"
    // from.
    private JSONObject mJsonObject = new JSONObject();
    // initShareData fills this in. If reading a key throws, it keeps its earlier value, which is
    // null at first.
    private shareItem item = null;
    private int mCategoryId = 0;
    // The page number starts at 1. Loads that fail or time out step it back so the same page is
    // asked for again.
    private int mPage = 1;
    private int mSort = 0;
    private int mSequence = 0;
    // While non-null, runGetProductByListTask starts nothing new. The 139 reply, a timeout or
    // stopGetProductByListTask clears it.
    private GetProuctByListTask getProuctByListTask = null;
    // While non-null, runAddProductsTask starts nothing new.
    private AddProductsTask addProductsTask = null;
    // This records which popup button was pressed and is passed to MoreInfoDialog to choose its
    // bottom action.
    private SkuBottom mSkuBottom = SkuBottom.ALL;
    // Static, so all instances share it. setNeeRefreshGoods, addProduct and buyProduct overwrite
    // it, and refreshGoodsList matches rows against it.
    private static int mProductID = 0;
    // This flag is set by setNeeRefreshGoods and cleared only when refreshGoodsList finds a
    // matching row.
    private static boolean neeRefreshGoods = false;
    private int type;
    private GetProductByIdTask mGetProductByIdTask;

    // The id goes into the arguments and also straight into mCategoryId, which is the value
    // runGetProductByListTask sends.
    public static GoodsTypeFragment newInstance(int categoryId) {
        GoodsTypeFragment fragment = new GoodsTypeFragment();
        Bundle data = new Bundle();
        data.putInt("mCategoryId", categoryId);
        fragment.setArguments(data);
        fragment.mCategoryId = categoryId;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView type = " + type);
        View view = inflater.inflate(R.layout.fragment_common_list2, null);
        mContext = getActivity();
        initView(view);
        initEvent();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            initData();
        }
    }

    private void initData() {
        runGetProductByListTask();
    }

    // On success, refreshGoodsList sets "flage" to 1 on the row whose id addProduct stored, and a
    // preference records that a product was added. Calling upOrDownGoods again on the same clicked
    // row then opens the cart/buy popup, because that row now reads flage 1. If no row matched, it
    // adds again instead.
    protected void refreshAddProducts(Object obj) {
        if (handleHttpResult2(obj, false, true)) {

            refreshGoodsList();

            SharedPreferencesUtil sharedPreferencesHelper = SharedPreferencesUtil.getInstance(mContext);
            sharedPreferencesHelper.putBooleanValue("IsSetAddproduct", true);

            upOrDownGoods();// 添加或者移除货架后，刷新商品列表
        }
    }

    // Page 1 replaces the list and later pages append to it. On failure only the page number is
    // stepped back, so the next pull-up asks for the same page again.
    protected void refreshGetProductByList(Object obj) {
        if (handleHttpResult2(obj, true, false)) {
            try {
                JSONArray jsonArray = new JSONObject(obj.toString()).getJSONArray("Data");
                if (mPage > 1) {
                    JSONArray oldArray = mAdapter.getData();

                    // 追加新一页中尚未存在的商品
                    int index = oldArray.length();
                    // A new row counts as present when its full JSON text appears inside the
                    // serialized old array. For example, if 20 rows are shown and the new page has
                    // 20, 2 of them identical, the other 18 go to indices 20 to 37.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if(!oldArray.toString().contains(jsonArray.get(i).toString())){
                            oldArray.put(index, jsonArray.get(i));
                            index++;
                        }
                    }

                    // oldArray is the adapter's own array, grown in place, so the field and the
                    // adapter keep pointing at one object.
                    mJsonArray = oldArray;
                } else {
                    mJsonArray = jsonArray;
                }
                mAdapter.setData(mJsonArray);
                mAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
        } else {
            if (mPage > 1) {
                mPage--;
            }
        }
    }

    // This builds share data from one row, then an OnekeyShare whose dialog listener does nothing.
    // A null item or a price that won't parse as a double throws, the catch logs it, and no share
    // dialog is set up.
    protected void onShareGoods(JSONObject json) {
        initShareData(json);

        try {
            MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {

                @Override
                public void onClick(int itembtn) {
                }
            };
            String storename = SharedPreferencesUtil.getInstance(mContext).getStringValue("storeName");
            // The title joins the saved store name, a fixed string and the product name.
            String sharetitle = storename + mContext.getString(R.string.myshop_goods_share_title) + item.name;
            OnekeyShare oks = setshareParam(sharetitle, item.img, item.url, shareDialogOnClickListener, true, item.sid, item.pid, String.valueOf((Double.parseDouble(item.price) - Double.parseDouble(item.rebates2Friend))), item.type, item.name,
                    item.previewUrl, "goods");
            oks.setTvShareTitle(mContext.getResources().getString(R.string.MyShopActivity_share_to));

            setShareFrameBtnVisibility(oks, false, false, false, false);
        } catch (Exception e1){
            Log.e(TAG, e1.toString());
        }
    }

    // Each value tries several key spellings in order and takes the first one present, or keeps
    // its default. For example, a row with both "SellPrice" and "sell_price" gives the SellPrice
    // value. The store id comes from the "storeid" preference, and the type is always "product".
    private void initShareData(JSONObject json) {
        try {
            // 商品价格
            String price = "0";
            if (json.has("productPrice")) {
                price = json.getString("productPrice");
            } else if (json.has("SellPrice")) {
                price = json.getString("SellPrice");
            } else if (json.has("sell_price")) {
                price = json.getString("sell_price");
            }
            // 商品ID
            String id = "0";
            if (json.has("id")) {
                id = json.getString("id");
            } else if (json.has("Id")) {
                id = json.getString("Id");
            }
            // 商品名称
            String productName = "";
            if (json.has("productName")) {
                productName = json.getString("productName");
            } else if (json.has("ProductName")) {
                productName = json.getString("ProductName");
            } else if (json.has("title")) {
                productName = json.getString("title");
            }
            // 商品图片
            String img = "";
            if (json.has("productImage_300_300")) {
                img = json.getString("productImage_300_300");
            } else if (json.has("Image_300_300")) {
                img = json.getString("Image_300_300");
            } else if (json.has("img_x")) {
                img = json.getString("img_x");
            }

            // 商品链接
            String url = "";
            if (json.has("url")) {
                url = json.getString("url");
            } else if (json.has("Url")) {
                url = json.getString("Url");
            }
            // 返利
            String rebates = "";
            if (json.has("rebates")) {
                rebates = json.getString("rebates");
            } else if (json.has("Rebates")) {
                rebates = json.getString("Rebates");
            } else if (json.has("level_rebates")) {
                rebates = json.getString("level_rebates");
            }
            // 预览图片
            String previewUrl = "";
            if (json.has("previewUrl")) {
                previewUrl = json.getString("previewUrl");
            } else if (json.has("previewUrl")) {
                previewUrl = json.getString("previewUrl");
            }

            item = new shareItem(SharedPreferencesUtil.getInstance(mContext.getApplicationContext()).getStringValue("storeid"), id, productName, img, url, price, rebates, "product", previewUrl);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    // This holds the values one share needs, copied from the constructor arguments.
    private class shareItem {
        public String sid;
        public String pid;
        public String name;
        public String img;
        public String url;
        public String price;
        public String rebate;
        public String type;
        private String rebates2Friend;
        private String previewUrl;

        public shareItem(String tsid, String tpid, String tname, String timg, String turl, String tprice, String trebate, String ttype, String tpreviewUrl) {
            sid = tsid;
            pid = tpid;
            name = tname;
            img = timg;
            url = turl;
            price = tprice;
            rebate = trebate;
            type = ttype;
            rebates2Friend = tprice;
            previewUrl = tpreviewUrl;
        }
    }

    // With flag true the text is the fixed share text; otherwise it is info. The caller is set
    // only for a non-empty pid. The rebates argument becomes the rebate, spec carries the product
    // name from onShareGoods, and integral is always "0".
    public OnekeyShare setshareParam(String info, String img, String url, MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener, boolean flag, String sid, String pid, String rebates, String type, String spec, String previewUrl, String codetype) {

        OnekeyShare oks = new OnekeyShare();
        // 指定触发该分享的Activity
        oks.setMyShopActvity(mContext);
        oks.setShareDialogOnClickListener(shareDialogOnClickListener);

        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.ic_launcher, mContext.getResources().getString(R.string.app_name));
        oks.setTitle(info);
        oks.setTitleUrl(url);
        if (flag) {
            oks.setText(mContext.getString(R.string.myshop_share_text));
        } else {
            oks.setText(info);
        }
        oks.setFlag(flag);
        // 没有图片或为gif时使用默认图标
        if (img != null && !TextUtils.isEmpty(img) && !img.endsWith(".gif")) {
            oks.setImageUrl(img);
        } else {
            oks.setImageUrl(Contents.url_image + "images/ic_launcher.png");
        }
        oks.setUrl(url);
        oks.setComment(mContext.getString(R.string.MyShopActivity_share_des));

        oks.setProductId(pid);
        oks.setStoreId(sid);
        oks.setSilent(false);
        oks.setSite(mContext.getResources().getString(R.string.app_name));
        oks.setSiteUrl(url);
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

    private void initEvent() {
        mPullView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // With Mode.BOTH this listener serves both pull directions. Pulling down reloads
                // page 1; pulling up loads the next page.
                if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
                    mPage = 1;
                } else {
                    mPage++;
                }
                runGetProductByListTask();
            }
        });
    }

    // The loading dialog shows only for page 1, since pull-up loads rely on the list's own
    // indicator. The parameters are category, an empty string, sort, page, a page size of 20, and
    // sequence. If a task is still pending, no request is sent and mPage keeps any increment
    // onRefresh made.
    private void runGetProductByListTask() {
        if (mPage <= 1) {
            LoadingDialog.showProgressDialog(mContext, mHandler);
        }
        if (getProuctByListTask == null) {
            getProuctByListTask = new GetProuctByListTask(mContext, mHandler);
            String[] params = {String.valueOf(mCategoryId), "", String.valueOf(mSort), String.valueOf(mPage), "20", String.valueOf(mSequence)};
            getProuctByListTask.execute(params);
        }
    }

    // cancel(true) interrupts the running task. Clearing the field lets the next run start a new
    // one.
    private void stopGetProductByListTask() {
        if (getProuctByListTask != null) {
            getProuctByListTask.cancel(true);
            getProuctByListTask = null;
        }
    }

    // This stops the add-products and list tasks and clears their fields.
    private void stopAllTask() {
        stopAddProductsTask();
        stopGetProductByListTask();
    }

    // The top bar is hidden. Mode.BOTH turns on both pull directions, which initEvent tells apart.
    // The adapter starts with the same array object as mJsonArray.
    private void initView(View view) {
        getView(view, R.id.view_top).setVisibility(View.GONE);
        mPullView = (PullToRefreshListView) getView(view, R.id.mPullView);
        mPullView.setEmptyView(getView(view, R.id.empty_view));
        mPullView.setMode(Mode.BOTH);
        mAdapter = new GoodsTypeAdapter(this, mJsonArray);
        mPullView.setAdapter(mAdapter);
        mPullView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (neeRefreshGoods) {
            refreshGoodsList();
        }
    }

    // This copies the rows into a new array and sets "flage" to 1 on any row whose "id" equals
    // mProductID. The data is swapped and the pending flag cleared only if a row matched;
    // otherwise the change stays pending for a later resume. For example, with mProductID 42 and
    // rows 40 and 42, row 42 gets flage 1. A row without an integer "id" throws, and nothing is
    // applied.
    private void refreshGoodsList() {

        JSONArray freshJsonArray = new JSONArray();
        boolean hasProductID = false;

        if (mProductID > 0) {
            try {
                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject json = mJsonArray.getJSONObject(i);
                    int id = json.getInt("id");
                    if (id == mProductID) {
                        json.remove("flage");
                        json.put("flage", 1);
                        hasProductID = true;
                    }
                    freshJsonArray.put(json);
                }
                if (hasProductID) {
                    neeRefreshGoods = false;
                    mJsonArray = freshJsonArray;
                    mAdapter.setData(mJsonArray);
                    mAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    // A non-numeric id throws NumberFormatException before either static field is set. The first
    // instance that finds the id clears the pending flag for every instance.
    public static void setNeeRefreshGoods(String id) {
        mProductID = Integer.parseInt(id);
        neeRefreshGoods = true;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopAddProductsTask();
        stopGetProductByListTask();
        Log.i(TAG, "onDestroyView type = " + type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_operate:
                mClickedItemView = v;
                upOrDownGoods();
                break;
            default:
                break;
        }
    }


    // The row comes from the clicked view's tag. A flage other than 1 sends it to addProduct;
    // flage 1 opens the popup with the row's stock. A missing "flage" or "stock" key throws and is
    // only logged.
    public void upOrDownGoods() {
        try {
            int index = (Integer) mClickedItemView.getTag(R.string.getJsonKey0);
            final JSONObject json = mJsonArray.getJSONObject(index);
            int isshelves = json.getInt("flage");
            final int stock = json.getInt("stock");
            if (isshelves != 1) {
                mJsonAddproduct = json;
                addProduct(json);
            } else {
                showPopupWindow(mClickedItemView, json, stock);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    // This is a popup with cart and buy buttons next to the tapped button. Each button sets
    // mSkuBottom, starts the by-id fetch and closes the popup.
    private void showPopupWindow(View view, final JSONObject json, final int stock) {

        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_more_select, null);
        // Measuring with unspecified specs gives a measured width before the popup is shown, which
        // the x position below needs.
        contentView.measure(0, 0);
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

        Button btn_addCart = (Button) contentView.findViewById(R.id.btn_addCart);
        Button btn_buy = (Button) contentView.findViewById(R.id.btn_buy);
        // At zero stock both buttons are greyed and get no listeners, so tapping them does
        // nothing.
        if (stock == 0) {
            btn_addCart.setTextColor(getResources().getColor(R.color.font_grey2));
            btn_buy.setTextColor(getResources().getColor(R.color.font_grey2));
        } else {
            btn_addCart.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mSkuBottom = SkuBottom.CART;
                    buyProduct(json);
                    popupWindow.dismiss();
                }
            });

            btn_buy.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mSkuBottom = SkuBottom.BUY;
                    buyProduct(json);
                    popupWindow.dismiss();
                }
            });
        }
        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("popupTouch", "onTouch : ");

                // 返回true会拦截touch事件，点击外部区域将无法dismiss
                return false;
            }
        });

        // 设置背景，使点击外部区域或Back键可以dismiss弹框
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);

        // 设置好参数之后再show
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        int popWidth = popupWindow.getContentView().getMeasuredWidth();
        Log.i("PopupWindow.size", "width=" + popWidth);

        // The popup's right edge sits 10 px left of the anchor and its top 12 px above it. For
        // example, an anchor at x=900 with a popup 300 px wide puts the popup at x=590.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, (location[0] - popWidth - 10), location[1] - 12);

    }

    private void addProduct(JSONObject json) {
        try {
            // The static id set here is what runAddProductsTask sends and what refreshGoodsList
            // later matches.
            mProductID = json.getInt("id");
            runAddProductsTask();
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    private void buyProduct(JSONObject json) {
        try {
            // runGetProductByIdTask sends this static id.
            mProductID = json.getInt("id");
            runGetProductByIdTask();
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    private void runGetProductByIdTask() {
        // While a by-id task is pending, taps start nothing new. The parameters are the product
        // id, "0" and two nulls.
        if (mGetProductByIdTask == null) {
            LoadingDialog.showProgressDialog(mContext);
            mGetProductByIdTask = new GetProductByIdTask(mContext, mHandler);
            String[] params = {"" + mProductID, "0", null, null};
            mGetProductByIdTask.execute(params);
        }
    }

    private void runAddProductsTask() {
        // The single parameter is the product id stored by addProduct.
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

    // This shows a price dialog for one row; its give-up button cancels the dialog.
    private void openChangePriceDialog(JSONObject jo) {
        final ChangePriceDialog2 mdialog = new ChangePriceDialog2(mContext, jo);
        mdialog.setGiveupOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mdialog.cancel();
            }
        });
        mdialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i(TAG, "position==" + position);
        try {
            if (position >= 1) {
                goToGoodsDetail(mJsonArray.getJSONObject(position - 1).getString("id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // A successful reply's "Data" either opens the spec dialog or, when "Stock" is the string "0",
    // shows a sold-out toast. The dialog gets the gift text, a rebate of "0.0" and mSkuBottom. It
    // sits at the bottom and is widened to the display width after show(). Any failure, such as
    // missing "Gifts", is printed and no dialog appears.
    private void showSKU(Object obj) {
        if (handleHttpResult2(obj, false, true)) {
            try {
                mJsonObject = new JSONObject(obj.toString()).getJSONObject("Data");
                if (mJsonObject != null && !mJsonObject.getString("Stock").equals("0")) {
                    String rebate = "0.0";
                    final String storeId = mJsonObject.getString("StoreID");

                    String gift_tip = getGiftTip();
                    mJsonObject.put("gift_tip", gift_tip);

                    MoreInfoDialog mDialog = new MoreInfoDialog(mContext, mHandler, storeId, mJsonObject.toString(), rebate, false, true, false, mSkuBottom);
                    Window window = mDialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    window.setWindowAnimations(R.style.ChooseInfoDialog);
                    mDialog.show();
                    WindowManager windowManager = getActivity().getWindowManager();
                    Display display = windowManager.getDefaultDisplay();
                    WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
                    lp.width = display.getWidth();
                    mDialog.getWindow().setAttributes(lp);
                } else if (mJsonObject != null) {
                    Toast.makeText(mContext, getString(R.string.GoodsDetailActivity_saled_all), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // With no gifts this returns an empty string. Otherwise it is the gift label followed by the
    // names, joined by a newline and five tabs; for gifts A and B that is label +
    // "A\n\t\t\t\t\tB". A missing "Gifts" key throws to the caller.
    private String getGiftTip() throws JSONException {
        final JSONArray giftJsonArray = mJsonObject.getJSONArray("Gifts");
        StringBuilder giftString = new StringBuilder();
        if (giftJsonArray.length() > 0) {
            giftString.append(getString(R.string.GoodsDetailActivity_gift));

            for (int i = 0; i < giftJsonArray.length(); i++) {
                giftString.append(giftJsonArray.getJSONObject(i).get("ProductName"));
                if (i != giftJsonArray.length() - 1) {
                    giftString.append("\n\t\t\t\t\t");
                }
            }
        }
        return giftString.toString();
    }

    // These are the sequence values sent as the last list parameter; mSequence's 0 matches DESC.
    private class Sequence {
        public static final int ASC = 1;// 升序
        public static final int DESC = 0;// 降序
    }

    // These are the sort values sent as the third list parameter; mSort's 0 matches SORT_DEFAULT.
    private class SortType {
        public static final int SORT_DEFAULT = 0;
        public static final int SORT_PRICE = 2;
        public static final int SORT_SALES = 3;
    }

    // Every reply first dismisses the loading dialog and ends the pull indicator. Each reply clears
    // only its own task slot; a timeout clears the list and add-products slots whose tasks have
    // finished, and a timed-out list request steps the page back. The by-id slot is cleared only
    // on a 122 reply.
    private Handler mHandler = new Handler() {
        // Code 122 is the by-id reply, 139 the list reply and 124 the add reply. Each reply first
        // stops and clears its own task, so the follow-up work, which may start another task
        // through upOrDownGoods, finds its slot free.
        @Override
        public void handleMessage(Message msg) {
            LoadingDialog.dismissProgressDialog();
            mPullView.onRefreshComplete();
            try {
                switch (msg.what) {
                    case 0:
                        showToast(R.string.common_network_timeout);
                        if (getProuctByListTask != null && getProuctByListTask.getStatus() == AsyncTask.Status.FINISHED) {
                            getProuctByListTask = null;
                            if (mPage > 1) {
                                mPage--;
                            }
                        }
                        if (addProductsTask != null && addProductsTask.getStatus() == AsyncTask.Status.FINISHED) {
                            addProductsTask = null;
                        }
                        break;
                    case 122:
                        stopGetProductByIdTask();
                        showSKU(msg.obj);
                        break;
                    case 139:
                        stopGetProductByListTask();
                        refreshGetProductByList(msg.obj);
                        break;
                    case 124:
                        stopAddProductsTask();
                        refreshAddProducts(msg.obj);
                        break;
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAllTask();
    }

    // The 122 reply calls this to cancel and release the by-id task before showSKU runs.
    private void stopGetProductByIdTask() {
        if (mGetProductByIdTask != null) {
            mGetProductByIdTask.cancel(true);
            mGetProductByIdTask = null;
        }
    }

}
