/*
 * Shows a pull-to-refresh list of invoice orders that it pages in from the server. Every
 * constructor calls intViews, which sets pull-from-end mode, attaches the inner adapter and at
 * once requests page 1. Each later pull from the end raises pageindex and calls appendData.
 * appendData posts pageindex, pagesize and orderStatus, appends the parsed beans to mData and
 * hands that same list to the adapter; on failure it steps pageindex back and shows a toast.
 * Holder inflates and fills each row and opens the order detail screen when the row is tapped.
 */
package com.talletia.weidian.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.InvoiceOrderDetailActivity;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.UiUtils;
import com.talletia.weidian.util.ZteUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InvoiceAppliedOrderListView extends PullToRefreshListView implements PullToRefreshBase.OnRefreshListener {

    private String TAG = InvoiceAppliedOrderListView.class.getSimpleName();
    Context context;
    LayoutInflater mInflater;
    /**
     * Shared with the adapter by reference: appendData adds to this list, and refreshData replaces
     * it with a new one.
     */
    List<InvoiceAppliedOrderBean> mData;
    InnerAdapter adapter;
    View emptyView;//无数据时显示
    /**
     * Request path, posted together with Contents.URL_HTTP through VolleyHelper.post.
     */
    String action = "/OrderServer/Order/GainInvoiceOrder";
    /**
     * One-based page number. onRefresh raises it before each request and onFailEnd lowers it
     * again, so after a failed request for page 2 it is back at 1 and the next pull asks for page
     * 2 again.
     */
    int pageindex = 1;
    int pagesize = 10;
    /**
     * Sent as the "orderStatus" request parameter; stays 1 unless the two-argument constructor
     * passes another mode.
     */
    private int orderStatus = 1; //用来给值判断展示那种具体类型

    public InvoiceAppliedOrderListView(Context context) {
        super(context);
        intViews();
    }

    public InvoiceAppliedOrderListView(Context context, int mode) {
        super(context);
        // Set before intViews so that the first request, which intViews starts, already carries
        // this status.
        orderStatus = mode;
        intViews();
    }

    public InvoiceAppliedOrderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        intViews();
    }

    /**
     * Runs from every constructor and ends with a request for page 1, so creating the view shows
     * the loading dialog and starts a network call.
     */
    private void intViews() {
        context = getContext();
        // Only a pull at the bottom of the list fires onRefresh, which this class uses to load the
        // next page rather than to reload.
        setMode(Mode.PULL_FROM_END);
        setOnRefreshListener(this);

        adapter = new InnerAdapter();
        setAdapter(adapter);
        mInflater = LayoutInflater.from(context);
        mData = new ArrayList<>();

        refreshData();
    }
    /**
     * 在网络情况良好的情况下，会把空布局也填进来
     * @param emptyView
     */
    public void addEmptyView(View emptyView) {
        // Hidden at first so it does not show while the first request is pending; appendData makes
        // it visible only after a successful response.
        this.emptyView = emptyView;
        this.emptyView.setVisibility(View.INVISIBLE);
        super.setEmptyView(emptyView);
    }

    /**
     * Starts again from page 1 with a new empty list; the adapter keeps the old list until the
     * success path calls adapter.setData.
     */
    private void refreshData() {
        pageindex = 1;
        mData = new ArrayList<>();
        appendData();
    }

    protected void appendData() {
        // Dismissed on both the success path and the failure path (onFailEnd).
        LoadingDialog.showProgressDialog(getContext());
        HashMap<String, String> map = new HashMap<>();
        map.put("pageindex", String.valueOf(pageindex));
        map.put("pagesize", String.valueOf(pagesize));
        map.put("orderStatus",String.valueOf(orderStatus));

        VolleyHelper.post(Contents.URL_HTTP, action, map, new VolleyHelper.VolleyResponse() {
            @Override
            public void onSucceed(String result) {

                LoadingDialog.dismissProgressDialog();
                Log.d(TAG, "result=" + result);
                // An empty body is handled like a network failure and shows the timeout message.
                if (TextUtils.isEmpty(result)) {
                    onFailed(result);
                    return;
                }
                HttpResultBean resultBean = HttpResultBean.parse(result);
                // Any result code other than 1000 ends the request with the server's message and
                // does not touch the list.
                if (resultBean.getResultCode() != 1000) {
                    onFailEnd(resultBean.getMessage());
                    return;
                }
                //无数据提示
                if (emptyView!= null){
                    emptyView.setVisibility(View.VISIBLE);
                }
                //设置数据
                mData.addAll(JSONArray.parseArray(resultBean.getData(), InvoiceAppliedOrderBean.class));
                // The same list reference is passed each time, so the adapter sees every later
                // addAll; notifyDataSetChanged then redraws the rows.
                adapter.setData(mData);
                adapter.notifyDataSetChanged();
                // Ends the pull indicator started by the gesture.
                onRefreshComplete();
            }

            @Override
            public void onFailed(String msg) {
                // The msg argument is ignored; the user always sees the timeout string.
                onFailEnd(InvoiceAppliedOrderListView.this.getContext().getString(R.string.common_network_timeout));
            }

            // Shared by the server-error path and the network-failure path; it undoes the
            // increment made in onRefresh.
            protected void onFailEnd(String msg) {
                pageindex--;
                LoadingDialog.dismissProgressDialog();
                UiUtils.toastMessage(InvoiceAppliedOrderListView.this.getContext(), msg);
                onRefreshComplete();
            }
        });
    }

    /**
     * for debug
     */
    private List<InvoiceAppliedOrderBean> buildRandomDebugData() {
        List<InvoiceAppliedOrderBean> datas = new ArrayList<>();
        return datas;
    }

    @Override
    public void onRefresh(PullToRefreshBase pullToRefreshBase) {
        pageindex++;
        appendData();
    }

    //list中一个布局的类
    class Holder {
        View convertView;
        @Bind(R.id.title_finace)
        TextView title_finace; //订单请求的名字
        @Bind(R.id.tv_state)
        TextView tv_state;//订单的状态
        @Bind(R.id.invoice_name)
        TextView invoice_name; //发票的名字
        @Bind(R.id.tv_time)
        TextView tv_time; // 订单时间
        @Bind(R.id.tv_invoice_title)
        TextView tv_invoice_title; //发票的title
        @Bind(R.id.tv_description)
        TextView tv_description; //描述
        
        TextView[] textViews;
        /**
         * The bean the row currently shows, which onItemClicked reads.
         */
        InvoiceAppliedOrderBean bean;

        Holder() {
            convertView = mInflater.inflate(R.layout.item_invoice_applied_order, null, true);
            ButterKnife.bind(this, convertView);
            convertView.setTag(this);

        }

        View getConvertView() {

            return convertView;
        }

        /**
         * Every field is rewritten on each call because recycled rows still carry the previous
         * bean's text.
         */
        void setData(InvoiceAppliedOrderBean bean) {
            this.bean = bean;
            tv_state.setText(bean.orderStatusName);
            title_finace.setText(bean.orderTitle);
            invoice_name.setText(bean.orderInvoiceName);
            tv_time.setText(bean.addTime);
            if (!TextUtils.isEmpty(bean.invoiceTitle)) {
                tv_invoice_title.setText(getResources().getString(R.string.invoice_order_title, bean.invoiceTitle));
            } else {
                // Cleared explicitly so a recycled row does not keep the title of the bean it
                // showed before.
                tv_invoice_title.setText("");
            }

            // Both amounts are formatted by ZteUtil.getUnitMoney and inserted into the
            // invoice_order_description format string.
            tv_description.setText(getResources().getString(R.string.invoice_order_description, ZteUtil.getUnitMoney(bean.totalAmount), ZteUtil.getUnitMoney(bean.expressFee)));
        }

        @OnClick(R.id.ll_main)
        public void onItemClicked(View aview) {

            // The detail screen receives the order number of the bound bean under the
            // "invoiceOrderNo" key.
            Intent intent = new Intent(context, InvoiceOrderDetailActivity.class);
            intent.putExtra("invoiceOrderNo", bean.getOrderNo());
            context.startActivity(intent);
        }
    }

    /**
     * Reads whatever list setData last handed it; it is empty until the first successful response.
     */
    class InnerAdapter extends BaseAdapter {
        List<InvoiceAppliedOrderBean> list;

        public void setData(List<InvoiceAppliedOrderBean> data) {
            this.list = data;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows, which is the state before the first successful load.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list == null || list.isEmpty() ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored as the view's tag when ListView passes back a recycled
            // view, and inflates a new row otherwise.
            InvoiceAppliedOrderBean bean = list.get(position);
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.setData(bean);
            return holder.getConvertView();
        }
    }

    /**
     * Filled by JSONArray.parseArray from the response data, which matches JSON keys to these
     * properties.
     */
    static class InvoiceAppliedOrderBean {

        String orderNo;
        String invoiceTitle;
        double totalAmount;
        double expressFee;
        String addTime;
        String orderInvoiceName;
        int status;
        String orderStatusName;
        String orderTitle;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getInvoiceTitle() {
            return invoiceTitle;
        }

        public void setInvoiceTitle(String invoiceTitle) {
            this.invoiceTitle = invoiceTitle;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public double getExpressFee() {
            return expressFee;
        }

        public void setExpressFee(double expressFee) {
            this.expressFee = expressFee;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getOrderStatusName() {
            return orderStatusName;
        }

        public void setOrderStatusName(String orderStatusName) {
            this.orderStatusName = orderStatusName;
        }

        public String getOrderTitle() {
            return orderTitle;
        }

        public void setOrderTitle(String orderTitle) {
            this.orderTitle = orderTitle;
        }

        public String getOrderInvoiceName() {
            return orderInvoiceName;
        }

        public void setOrderInvoiceName(String orderInvoiceName) {
            this.orderInvoiceName = orderInvoiceName;
        }


    }
}
