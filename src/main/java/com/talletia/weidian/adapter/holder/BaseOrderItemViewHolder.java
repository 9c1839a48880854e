/*
 * Base holder for one order in an order list. It binds the row's views and shows status, business
 * name and logo, product pictures and a total-amount line from an OrderBean. It hands the action
 * buttons to an OrderItemButtonsHolder. Construction binds the views and builds the buttons
 * holder. setValue must then be called with each order before the row is shown or clicked, since
 * both display and navigation read orderBean, orderNo, mainOrderNo and position set there. Clicks
 * on the row, the picture strip or the grid all open the order detail screen for a result.
 */
package com.talletia.weidian.adapter.holder;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.BaseActivity;
import com.talletia.weidian.activity.OrderInfoDetailActivity;
import com.talletia.weidian.adapter.ProductPicAdapter;
import com.talletia.weidian.bean.OrderBean;
import com.talletia.weidian.bean.ProductBean;
import com.talletia.weidian.bean.SubOrder;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.ZteUtil;

import java.util.List;

/**
 * 订单列表中的item的基类
 */
public class BaseOrderItemViewHolder {

    @Bind(R.id.http_image)
    ImageView mHttpImage;

    @Bind(R.id.title)
    TextView mTitle;

    @Bind(R.id.price)
    TextView mPrice;

    @Bind(R.id.count)
    TextView mCount;

    @Bind(R.id.specs)
    TextView mSpecs;


    @Bind(R.id.gv_pic_list)
    GridView gv_pic_list;

    @Bind(R.id.tv_brand_name)
    TextView tv_brand_name;

    @Bind(R.id.tv_order_stauts)
    TextView tv_order_stauts;

    @Bind(R.id.tv_total_amount)
    TextView tv_total_amount;

    @Bind(R.id.ll_multiPicList)
    LinearLayout ll_multiPicList;

    @Bind(R.id.iv_brand_img)
    ImageView iv_brand_img;

    @Bind(R.id.ll_singleProduct)
    LinearLayout ll_singleProduct;

    @Bind(R.id.order_list_btn)
    LinearLayout order_list_btn;


    protected ImageLoader mImageLoader;
    private static final String TAG = BaseOrderItemViewHolder.class.getSimpleName();
    protected Activity context;
    OrderItemButtonsHolder buttonsHolder;
    /**
     * Handler given to the buttons holder on each setValue.
     */
    Handler outputHandler;



    protected OrderBean orderBean;
    protected Handler activityHandler;
    protected Handler selfHandler;
    String orderNo;
    String mainOrderNo;
    int position;


    /**
     * context is assigned before initViews because the buttons holder is built with it there. The
     * image loader is the shared instance held statically by BaseActivity.
     */
    public BaseOrderItemViewHolder(Activity context, View view,
                                   Handler outputHandler) {
        this.context = context;
        mImageLoader = BaseActivity.mImageLoader;

        this.outputHandler = outputHandler;
        initViews(view);
    }


    public void setValue(OrderBean orderBean, int position) {
        this.orderBean = orderBean;
        this.position = position;
        // A category of 1 gives type "5" and any other category gives "3", so the initial "3" is
        // always overwritten. This step needs a non-null order type.
        String categoryType = "3";
        if (orderBean.getOrderType().getCategory() == 1) {
            categoryType = "5";
        } else {
            categoryType = "3";
        }
        // The buttons holder is created with no handler, so the handler is attached here before
        // the order is handed over.
        buttonsHolder.setOutputHandler(outputHandler);
        buttonsHolder.setOrderBean(orderBean, categoryType);
        initValue();

    }


    /**
     * 由JSON创建订单对象
     */
    protected OrderBean createOrderBean(JSONObject obj) {
        // Round-trips through a JSON string so that fastjson maps the object's keys onto
        // OrderBean's properties.
        String json = obj.toJSONString();
        return JSON.parseObject(json, OrderBean.class);
    }

    protected void initValue() {
        tv_order_stauts.setText(orderBean.getOrderStatusName());
        tv_brand_name.setText(orderBean.getBusinessName());
        boolean isJdOrder = false;

        // The alternate logo is chosen when the order's flag is 1 or when the trimmed business
        // name equals the fixed name. If the flag is 1, the name is not checked.
        if (orderBean.getIsJDOrder() == 1
                || TextUtils.equals("京东", orderBean.getBusinessName().trim())) {
            isJdOrder = true;
        }

        if (isJdOrder) {
            iv_brand_img.setImageResource(R.drawable.brand_logo_jd);
        } else {

            iv_brand_img.setImageResource(R.drawable.brand_logo);
        }
        // The returned count is the number of picture entries, and it feeds the total-amount line.
        int count = initPics();
        String real_amount_str = orderBean.getReal_amount();
        double freight = orderBean.getExpressFee();
        setTotalAmount(count, real_amount_str, freight);
        orderNo = orderBean.getOrderNo();
        mainOrderNo = orderBean.getMainOrderNo();
    }


    protected void setTotalAmount(int count, String real_amount_str,
                                  double freight) {
        // With count 2 and amount "59.00", the line starts 共2件商品  合计订单金额：￥59.00, followed by the
        // freight formatted by getUnitMoney. The amount string is shown exactly as given.
        String textContent = "共" + count + "件商品" + "  合计订单金额：" + "￥"
                + real_amount_str + "(含运费 " + ZteUtil.getUnitMoney(freight)
                + " 元） ";

        tv_total_amount.setText(textContent);
    }


    protected int initPics() {
        List<SubOrder> picList = orderBean.getPicList();
        // Exactly one picture picks the detailed single-product layout; any other size, including
        // zero, takes the grid branch.
        if (picList.size() == 1) {
            ll_singleProduct.setVisibility(LinearLayout.VISIBLE);
            ll_multiPicList.setVisibility(LinearLayout.GONE);
            String url = picList.get(0).getPicUrl();
            setSingleProductViewData(url);
        } else {
            ll_multiPicList.setVisibility(LinearLayout.VISIBLE);
            ll_singleProduct.setVisibility(LinearLayout.GONE);
            initGridView(gv_pic_list, picList);
            ProductPicAdapter picListAdapter = new ProductPicAdapter(context,
                    picList);
            gv_pic_list.setAdapter(picListAdapter);
        }
        return picList.size();
    }

    protected void setSingleProductViewData(String url) {
        mImageLoader.displayImage(url, mHttpImage);
        // The detail text comes from the first product bean rather than from the picture entry, so
        // the order must hold at least one product.
        ProductBean productBean = orderBean.getProductBean(0);
        String title = productBean.getProductName();
        mTitle.setText(title);
        String unitprice = productBean.getProductPrice();
        mPrice.setText("￥" + unitprice);
        long count = productBean.getQuantity();
        mCount.setText("×" + count);
        String specs = productBean.getSpecs();
        // An empty spec clears the text but leaves visibility as it is; a non-empty spec also
        // forces the view visible.
        if (TextUtils.isEmpty(specs)) {
            mSpecs.setText("");
        } else {
            mSpecs.setVisibility(TextView.VISIBLE);
            mSpecs.setText(specs);
        }
    }

    // 绑定item的控件
    protected void initViews(View view) {
        ButterKnife.bind(this, view);
        view.setTag(this);
        Log.d(TAG, "initViews");
        // The buttons holder is created with a null handler; setValue supplies the real one.
        buttonsHolder = new OrderItemButtonsHolder(context, view, null);


    }

    protected void initGridView(GridView gridView2, List<SubOrder> data2) {

        int size = data2.size();
        // Each cell is 90 and each gap is 5 in the units dip2px converts from. For example, if
        // these come out as 180 and 10 pixels, three pictures give 3×180 + 2×10 = 560 pixels.
        int length = ZteUtil.dip2px(context, 90);
        int horizontalSpaceWidth = ZteUtil.dip2px(context, 5);
        // Widen the GridView so all pictures fit in a single row
        int gridviewWidth = (int) (size * length + (size - 1)
                * horizontalSpaceWidth);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView2.setLayoutParams(params);
        // One column per picture keeps all pictures on a single row.
        gridView2.setNumColumns(size);
    }

    @OnClick(R.id.ll_wp_item)
    public void startOrderInfoDetailActivity(View v) {
        gotoOrderInfoDetailActivity();
    }

    @OnClick(R.id.ll_multiPicList)
    public void startOrderInfoDetailActivity2(View v) {
        gotoOrderInfoDetailActivity();
    }

    @OnItemClick(R.id.gv_pic_list)
    public void startOrderInfoDetailActivity3(View v) {
        gotoOrderInfoDetailActivity();
    }

    protected void gotoOrderInfoDetailActivity() {
        Class<?> cls = OrderInfoDetailActivity.class;
        Contents.OrderType orderType = orderBean.getOrderType();
        // Without an order type, nothing is opened.
        if (null == orderType) {
            return;
        } else {
            Log.d(TAG, "startOrderInfoDetailActivity orderType=" + orderType);
            Intent intent = new Intent();
            intent.setClass(context, cls);
            intent.putExtra("order_amount", orderBean.getOrder_amount());
            intent.putExtra("orderNo", orderNo);
            intent.putExtra("mainOrderNo", mainOrderNo);
            // The status extra is the enum's ordinal, so reordering the OrderType constants
            // changes what the detail screen receives.
            intent.putExtra("status", orderType.ordinal());
            intent.putExtra("position", position);
            // Request code 1 marks this launch when the result returns to the activity.
            context.startActivityForResult(intent, 1);
        }
    }

}
