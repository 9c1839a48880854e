/*
 * Shows a paged list of orders that can be invoiced, loading the next page on a pull up from the
 * bottom; each row has a checkbox the user can toggle. Construction runs initViews, which sets up
 * the adapter and fetches page 1 through refreshData. Each later pull raises pageindex, and
 * appendData posts the request and appends the parsed rows to mData, which the adapter holds by
 * reference. Holder binds one row to its bean; tapping a row flips the bean's isSelected flag and
 * calls onItemSelected, an empty hook a subclass can override. getData returns the list built up
 * so far, selection flags included.
 */
package com.talletia.weidian.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talletia.weidian.R;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.UiUtils;
import com.talletia.weidian.util.ZteUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class ApplyInvoiceOrderListView extends PullToRefreshListView implements PullToRefreshBase.OnRefreshListener {
    private static final String TAG = "ApplyInvoiceOrderListView";
    LayoutInflater mInflater;
    InvoiceOrderAdapter adapter;
    List<InvoiceOrderBean> mData;
    /**
     * 1-based page counter: refreshData resets it to 1, onRefresh raises it before each request
     * and onFailed lowers it. So after a failed load of page 2 it is back at 1, and the next pull
     * asks for page 2 again.
     */
    int pageindex = 1;
    /**
     * Sent unchanged with every request, asking for 30 rows per page.
     */
    int pagesize = 30;

    public ApplyInvoiceOrderListView(Context context) {
        super(context);
        initViews();
    }

    public ApplyInvoiceOrderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Resolved once in initViews and read by Holder as outer-class fields: rows that can be
     * invoiced use switch_text and rows that cannot use title_text.
     */
    int ENABLE_TEXT_COLOR;
    int DISABLE_TEXT_COLOR;


    private void initViews() {
        ENABLE_TEXT_COLOR=getResources().getColor(R.color.switch_text);
        DISABLE_TEXT_COLOR=getResources().getColor(R.color.title_text);
        // PULL_FROM_END makes only the pull at the bottom of the list reach onRefresh, so the
        // gesture appends the next page rather than reloading from the top.
        setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        setOnRefreshListener(this);
        mInflater = LayoutInflater.from(getContext());
        adapter = new InvoiceOrderAdapter();
        setAdapter(adapter);
        // The first request and its loading dialog start during construction.
        refreshData();
    }


    private void refreshData() {
        pageindex = 1;
        // A new list replaces the old one, but the adapter keeps showing the previous list until
        // the next successful response calls setData.
        mData = new ArrayList<>();
        appendData();
    }


    public void appendData() {
        String action = "/OrderServer/Order/GainAllowInvoiceOrder";
        LoadingDialog.showProgressDialog(getContext());
        HashMap<String, String> map = new HashMap<>();
        map.put("pageindex", String.valueOf(pageindex));
        map.put("pagesize", String.valueOf(pagesize));

        // An empty body, or a resultCode other than 1000, goes to onFailed, which lowers
        // pageindex, toasts the message and ends the refresh. On success the page's rows are
        // appended, never replaced, so each pull grows mData by up to one page.
        VolleyHelper.post(Contents.URL_HTTP, action, map, new VolleyHelper.VolleyResponse() {
            @Override
            public void onSucceed(String result) {
                LoadingDialog.dismissProgressDialog();
                if (TextUtils.isEmpty(result)) {
                    onFailed(result);
                } else {
                    HttpResultBean resultBean = HttpResultBean.parse(result);
                    if (resultBean.getResultCode() != 1000) {
                        onFailed(resultBean.getMessage());
                    } else {
                        // fastjson maps each element of the data payload onto InvoiceOrderBean
                        // fields. Appending keeps earlier pages and the selection flags already
                        // set on them.
                        mData.addAll(JSONArray.parseArray(resultBean.getData(), InvoiceOrderBean.class));
                        adapter.setData(mData);
                        adapter.notifyDataSetChanged();
                        // Both the success and failure paths end the pull, so the indicator leaves
                        // its refreshing state either way.
                        onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailed(String result) {
                pageindex--;
                LoadingDialog.dismissProgressDialog();
                // On the empty-body path the toast receives that empty result as its text.
                UiUtils.toastMessage(getContext(), result);
                onRefreshComplete();
            }
        });
    }

    /**
     * Builds a bean with random numeric strings for its text fields, an amount of 1000000 plus
     * index, and isAllowEnable of 0 or 1.
     */
    private InvoiceOrderBean randdata(int index) {
        Random rand=new Random();
        InvoiceOrderBean bean = new InvoiceOrderBean();
        bean.setOrderAmount(1000000+index);
        bean.setCreateTime(String.valueOf(rand.nextInt()));
        bean.setOrderNo(String.valueOf(rand.nextInt()));
        bean.setInvoiceStatusName(String.valueOf(rand.nextInt()));
        bean.isAllowEnable=rand.nextInt(2);
        return bean;
    }

    /**
     * Shows the list passed to setData without copying it; getCount is 0 until setData has been
     * called.
     */
    class InvoiceOrderAdapter extends BaseAdapter {
        Context activity;
        List<InvoiceOrderBean> mdata;

        public void setData(List<InvoiceOrderBean> mdata) {
            this.mdata = mdata;
        }

        @Override
        public int getCount() {
            return mdata == null ? 0 : mdata.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an unset or empty list; otherwise the list itself handles the
            // position, so an out-of-range index throws.
            return mdata == null || mdata.isEmpty() ? null : mdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null convertView means a new Holder and inflated row; otherwise the Holder stored
            // as the view's tag is reused. Either way setData rebinds it to this position's bean,
            // so a recycled row keeps none of its earlier state.
            InvoiceOrderBean orderBean = mdata.get(position);
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.setData(orderBean);
            return holder.getConvertView();
        }
    }

    class Holder {
        @Bind(R.id.ll_main)
        LinearLayout ll_main;
        @Bind(R.id.iv_select_btn)
        ImageView iv_select_btn;
        @Bind(R.id.tv_apply_amount)
        TextView tv_apply_amount;
        @Bind(R.id.tv_order_no)
        TextView tv_order_no;
        @Bind(R.id.tv_order_state)
        TextView tv_order_state;
        @Bind(R.id.tv_apply_date)
        TextView tv_apply_date;
        InvoiceOrderBean orderBean;
        View convertView;


        public Holder() {
            convertView = mInflater.inflate(R.layout.item_invoice_apply_order, null);
            convertView.setTag(this);
            ButterKnife.bind(this, convertView);
        }

        public View getConvertView() {
            return convertView;
        }

        public void setData(final InvoiceOrderBean data) {
            orderBean = data;
            // An isAllowEnable of 0 marks an order that cannot be invoiced: it gets the disabled
            // icon and colour, and its isSelected flag is left untouched. Any other value takes
            // the checked or unchecked icon from isSelected through setSelected, which also fires
            // onItemSelected each time an enabled row is bound.
            if (data.isAllowEnable==0){
                iv_select_btn.setImageResource(R.mipmap.check_disable);
                tv_apply_amount.setTextColor(DISABLE_TEXT_COLOR);
                tv_order_no.setTextColor(DISABLE_TEXT_COLOR);
                tv_order_state.setTextColor(DISABLE_TEXT_COLOR);
            }else {
                setSelected(data.isSelected);
                tv_apply_amount.setTextColor(ENABLE_TEXT_COLOR);
                tv_order_no.setTextColor(ENABLE_TEXT_COLOR);
                tv_order_state.setTextColor(ENABLE_TEXT_COLOR);
            }
            // The amount shows the currency unit string followed by ZteUtil.getUnitMoney of
            // orderAmount. The status is wrapped in parentheses, and the date keeps its colour in
            // both states.
            tv_apply_amount.setText(getContext().getString(R.string.common_money_unit) + ZteUtil.getUnitMoney(data.orderAmount));
            tv_order_no.setText(data.orderNo);
            tv_order_state.setText("(" + data.invoiceStatusName + ")");
            tv_apply_date.setText(data.createTime);
        }

        public void setSelected(boolean isSelected) {
            // setSelected repeats the eligibility check, so a caller other than onItemClicked
            // cannot select an order with isAllowEnable 0.
            if (orderBean.isAllowEnable==0){
                return;
            }
            // Writes the flag on the bean in mData, so getData reflects the choice even after this
            // row is recycled for another position.
            orderBean.isSelected = isSelected;
            if (isSelected) {
                iv_select_btn.setImageResource(R.mipmap.check_checked);
            } else {
                iv_select_btn.setImageResource(R.mipmap.check_unchecked);
            }
            onItemSelected();
        }

        @OnClick(R.id.ll_main)
        public void onItemClicked(View view){
            // Tapping an order that cannot be invoiced does nothing. Otherwise the selection
            // flips, for example an unchecked row becomes checked and onItemSelected fires.
            if (orderBean.isAllowEnable==0){
                return;
            }
            setSelected(!orderBean.isSelected);
        }
    }


    @Override
    public void onRefresh(PullToRefreshBase pullToRefreshBase) {
        // Raised before the request so that appendData asks for the next page.
        pageindex++;
        appendData();
    }

    /**
     * Empty hook called after each selection change, including when an enabled row is bound.
     */
    public void onItemSelected(){}

    /**
     * Returns the same list object the adapter shows, not a copy; refreshData swaps in a new list
     * object.
     */
    public List<InvoiceOrderBean> getData() {
        return mData;
    }


    /**
     * Row model filled by fastjson from the response; isSelected is set only on the client, by row
     * taps and binding.
     */
    public static class InvoiceOrderBean {
        String orderNo;
        String subOrderNo;
        String createTime;
        double orderAmount;
        String invoiceStatusName;
        int isAllowEnable;//	是否允许申请发票，0：不允许
        boolean isSelected;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getSubOrderNo() {
            return subOrderNo;
        }

        public void setSubOrderNo(String subOrderNo) {
            this.subOrderNo = subOrderNo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public double getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(double orderAmount) {
            this.orderAmount = orderAmount;
        }

        public int getIsAllowEnable() {
            return isAllowEnable;
        }

        public void setIsAllowEnable(int isAllowEnable) {
            this.isAllowEnable = isAllowEnable;
        }

        public String getInvoiceStatusName() {
            return invoiceStatusName;
        }

        public void setInvoiceStatusName(String invoiceStatusName) {
            this.invoiceStatusName = invoiceStatusName;
        }

        public boolean isSelected() {
            return isSelected;
        }

        /**
         * Puts only subOrderNo and orderAmount into the object; subOrderNo is never shown in the
         * row.
         */
        public JSONObject toJson(){
            JSONObject obj=new JSONObject();
            obj.put("subOrderNo",subOrderNo);
            obj.put("orderAmount",orderAmount);
            return obj;
        }
    }
}
