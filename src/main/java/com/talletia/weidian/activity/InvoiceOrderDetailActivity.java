/*
 * Shows one invoice order: onCreate reads invoiceOrderNo from the launching intent and posts it to
 * the order server. The reply is checked, parsed into bean, and setData copies it into the bound
 * views, adding one OrderInvoiceSubView row per sub-order. bean stays null until a reply succeeds,
 * and the status row's click handler checks it before opening the shipping screen.
 * OrderInvoiceSubView inflates with the activity's flater, so rows can only be built after
 * onCreate has set it.
 */
package com.talletia.weidian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.talletia.weidian.R;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.bean.InvoiceOrderDetailBean;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.ui.widget.OrderInfoEntryItem;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.UiUtils;
import com.talletia.weidian.util.ZteUtil;

import java.util.HashMap;

/**
 * 发票订单详情
 */
public class InvoiceOrderDetailActivity extends BaseActivity{

    /**
     * Comes from the intent extra "invoiceOrderNo" and goes into the request map as-is, so it is
     * null when the extra is absent.
     */
    String invoiceOrderNo;

    /**
     * Shared with the inner OrderInvoiceSubView, which uses it to inflate each sub-order row.
     */
    LayoutInflater flater;
    /**订单状态*/
    @Bind(R.id.tv_order_status_name) TextView tv_order_status_name;
    /**发票抬头*/
    @Bind(R.id.tv_invoice_title) OrderInfoEntryItem tv_invoice_title;
    /**订单状态2*/
    @Bind(R.id.tv_order_status_name2) OrderInfoEntryItem tv_order_status_name2;

    /**收货人*/
    @Bind(R.id.tv_receiver_name) TextView tv_receiver_name;
    /**收货电话*/
    @Bind(R.id.tv_receiver_tel) TextView tv_receiver_tel;
    /**收货地址*/
    @Bind(R.id.tv_receiver_address) TextView tv_receiver_address;
    /**小订单容器*/
    @Bind(R.id.ll_order_invoice_subs) LinearLayout ll_order_invoice_subs;
    /**处理时间*/
    @Bind(R.id.tv_deal_time) TextView tv_deal_time;
    /**发票类型*/
    @Bind(R.id.tv_invoice_type_name) OrderInfoEntryItem tv_invoice_type_name;

    /**发票总金额*/
    @Bind(R.id.tv_total_amount) TextView tv_total_amount;
    /**发票总金额2*/
    @Bind(R.id.tv_total_amount2) OrderInfoEntryItem tv_total_amount2;



    /**订单号*/
    @Bind(R.id.tv_order_order_no) OrderInfoEntryItem tv_order_order_no;
    /**申请时间*/
    @Bind(R.id.tv_order_add_time) OrderInfoEntryItem tv_order_add_time;


    /**
     * Null until a successful reply is parsed; both setData and the status row's click listener
     * read it.
     */
    InvoiceOrderDetailBean bean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTranslucentTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_order_detail);
        flater = LayoutInflater.from(this);
        // initViews needs the content view set just before so ButterKnife can find the ids. It
        // also runs before initData, so the fields are bound before any reply can reach setData.
        initViews();
        initData();
    }

    private void initViews() {
        ButterKnife.bind(this);
        // Tapping the second status row opens InvoiceDeliverShipActivity with the loaded express
        // info and deal time as extras.
        tv_order_status_name2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 详情尚未加载完成
                if (bean == null) {
                    return;
                }
                Intent intent = new Intent(InvoiceOrderDetailActivity.this,InvoiceDeliverShipActivity.class);
                intent.putExtra("expressInfo",bean.getExpressInfo());
                intent.putExtra("deal_time",bean.getDealTime());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        invoiceOrderNo = getIntent().getStringExtra("invoiceOrderNo");
        runGainInvoiceOrderDetail();
    }

    /**
     * 运行获取发票订单详情
     */
    private void runGainInvoiceOrderDetail() {
        String action ="/OrderServer/Order/GainInvoiceOrderDetail";
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("invoiceOrderNo", invoiceOrderNo);
        // The progress dialog is closed on every outcome: onSucceed closes it first thing, and
        // each failure path closes it again in onFailEnd.
        LoadingDialog.showProgressDialog(this);
        VolleyHelper.post(Contents.URL_HTTP, action, map, new VolleyHelper.VolleyResponse() {
            @Override
            public void onSucceed(String result) {
                LoadingDialog.dismissProgressDialog();
                // An empty body is handled like a network failure, so the user sees the timeout
                // message.
                if(TextUtils.isEmpty(result)){
                    onFailed(result);
                    return;
                }
                HttpResultBean httpResultBean = HttpResultBean.parse(result);
                // Only result code 1000 counts as success; for any other code the server's own
                // message is toasted.
                if(httpResultBean.getResultCode()!=1000){
                    onFailEnd(httpResultBean.getMessage());
                    return;
                }
                // A success code with no data shows the "no data received" message, and bean stays
                // as it was.
                if(TextUtils.isEmpty(httpResultBean.getData())){
                    onFailEnd("未获取任何数据");
                    return;
                }
                // fastjson maps the data string onto InvoiceOrderDetailBean before the views are
                // filled.
                bean = JSON.parseObject(httpResultBean.getData(), InvoiceOrderDetailBean.class);
                setData();
            }

            @Override
            public void onFailed(String error) {
                onFailEnd(getString(R.string.common_network_timeout));
            }

            // Common end for every error path: closes the dialog and toasts msg. It is a plain
            // method of this anonymous callback, reachable from onSucceed and onFailed.
            protected void onFailEnd(String msg){
                LoadingDialog.dismissProgressDialog();
                UiUtils.toastMessage(InvoiceOrderDetailActivity.this, msg);
            }
        });
    }

    /**
     * Copies bean into the views. Money values get the currency unit string in front of
     * ZteUtil.getUnitMoney's result. Sub-order rows are appended to ll_order_invoice_subs without
     * clearing it first, so each call adds another full set.
     */
    private void setData() {

        tv_order_status_name.setText(bean.getOrderStatusName());
        tv_total_amount.setText(getString(R.string.common_money_unit)+ZteUtil.getUnitMoney(bean.getTotalAmount()));
        tv_deal_time.setText(bean.getDealTime());
        tv_invoice_type_name.setRightText(bean.getInvoiceTypeName());
        tv_order_status_name2.setRightText(bean.getOrderStatusName());
        tv_total_amount2.setRightText(getString(R.string.common_money_unit) + ZteUtil.getUnitMoney(bean.getTotalAmount()));
        tv_invoice_title.setRightText(bean.getInvoiceTitle());

        tv_receiver_name.setText("收货人："+bean.getReceiverName());
        tv_receiver_address.setText(bean.getReceiveAddress());
        tv_receiver_tel.setText(bean.getReceiverTel());
        tv_order_order_no.setRightText(bean.getOrderNo());
        tv_order_add_time.setRightText(bean.getAddTime());


        // One OrderInvoiceSubView is added per entry in getOrderInvoiceSub(), in list order.
        for(InvoiceOrderDetailBean.OrderInvoiceSub subBean:bean.getOrderInvoiceSub()){
            ll_order_invoice_subs.addView(new OrderInvoiceSubView(this,subBean));
        }
    }

    /**
     * Builds a standalone OrderInfoEntryItem with a left label, a right value in the title_text
     * color, and the right arrow shown only when isShowRightArrow is true.
     */
    private OrderInfoEntryItem getOrderInfoEntryItem(String lefttext, String rightText,boolean isShowRightArrow) {
        OrderInfoEntryItem item = new OrderInfoEntryItem(this);
        item.setLeftText(lefttext);
        item.setRightText(rightText);
        item.setRightTextColor(getResources().getColor(R.color.title_text));
        item.showRightArrow(isShowRightArrow);
        return item;
    }

    /**
     * A non-static inner class, so it can use the activity's flater and getString.
     */
    class OrderInvoiceSubView extends LinearLayout{
        /**子订单金额*/
        @Bind(R.id.tv_sub_order_amount)
        TextView tv_sub_order_amount;
        /**生成时间*/
        @Bind(R.id.tv_create_time)
        TextView tv_create_time;
        /**子订单号*/
        @Bind(R.id.tv_sub_order_no)
        TextView tv_sub_order_no;

        public OrderInvoiceSubView(Context context) {
            super(context);
            initSubViews();
        }

        /**
         * Delegates to the one-argument constructor first, so the item layout is inflated and
         * bound before setSubData writes to its fields.
         */
        public OrderInvoiceSubView(Context context,InvoiceOrderDetailBean.OrderInvoiceSub subbean) {
            this(context);
            setSubData(subbean);
        }

        private void initSubViews() {
            // With attachToRoot true, the item layout becomes this row's child, and
            // ButterKnife.bind(this) then finds the ids inside it.
            flater.inflate(R.layout.item_order_invoice_sub,this,true);
            ButterKnife.bind(this);

        }

        private void setSubData(InvoiceOrderDetailBean.OrderInvoiceSub subbean) {
            tv_sub_order_no.setText(subbean.getSubOrderNo());
            tv_sub_order_amount.setText(getString(R.string.common_money_unit) + ZteUtil.getUnitMoney(subbean.getOrderAmount()));
            tv_create_time.setText(subbean.getCreateTime());
        }
    }
}
