/*
 * Runs a two-page invoice application: page 0 lists orders the user ticks, and page 1 lists
 * delivery addresses. Each tick recounts the total and selectOrders. The bottom button moves to
 * page 1 only when the total is non-zero. On page 1 the same button posts the selected orders, the
 * total, the contact details from the launching intent and the chosen address as one JSON string.
 * Result code 1000 opens CommitResultAcitivity and closes this screen. iv_x and swipes return to
 * page 0, and onPageSelected keeps the tip, button text and iv_x visibility in step with the page.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talletia.weidian.R;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.ui.widget.ApplyInvoiceOrderListView;
import com.talletia.weidian.ui.widget.ConsigneeAddressListview;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.UiUtils;
import com.talletia.weidian.util.ZteUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApplyInvoiceActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private static final String TAG = "ApplyInvoiceOrderListActivity2";

    @Bind(R.id.view_pager)
    ViewPager view_pager;
    @Bind(R.id.tv_tip)
    TextView tv_tip;
    @Bind(R.id.bt_next)
    Button bt_next;
    @Bind(R.id.selected_total_amount)
    TextView selected_total_amount;
    @Bind(R.id.iv_x)
    ImageView iv_x;

    /**
     * The two pages are held in this order in views, and the ViewPager position is the index into
     * that array: 0 is orders, 1 is addresses.
     */
    ApplyInvoiceOrderListView applyInvoiceOrderListView;
    ConsigneeAddressListview consigneeAddressListview;
    View[] views;
    ViewPagerAdapter adapter;

    /**
     * Sum of getOrderAmount over the selected orders, rebuilt from scratch by refreshTotalAmount;
     * doNextPage, doCommit and turnToCommitResult all read it.
     */
    double total_amount = 0;
    /**
     * Rebuilt together with total_amount; doCommit sends exactly these beans.
     */
    List<ApplyInvoiceOrderListView.InvoiceOrderBean> selectOrders;

    /**
     * Read once from the masterName, userName and companyName intent extras; a missing extra
     * leaves the field null.
     */
    String contactName;
    String contactTel;
    String companyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTranslucentTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_invoice);
        initViews();
    }

    private void initViews() {
        // Binding has to come first because every line below uses the bound views.
        ButterKnife.bind(this);
        selectOrders = new ArrayList<>();

        contactName = getIntent().getStringExtra("masterName");
        contactTel = getIntent().getStringExtra("userName");
        companyName = getIntent().getStringExtra("companyName");

        view_pager.addOnPageChangeListener(this);
        // Shows the starting total of 0 before any order is ticked.
        selected_total_amount.setText(getString(R.string.have_booked_amount) + ZteUtil.getUnitMoney(total_amount));
        applyInvoiceOrderListView = getApplyInvoiceOrderListView();
        consigneeAddressListview = getConsigneeAddressListview();
        views = new View[]{applyInvoiceOrderListView, consigneeAddressListview};
        // The pages are attached here directly; instantiateItem adds a page only when its parent
        // is null, so these adds are not repeated.
        view_pager.addView(applyInvoiceOrderListView);
        view_pager.addView(consigneeAddressListview);
        adapter = new ViewPagerAdapter();
        view_pager.setAdapter(adapter);
        // Loads the address page's data up front.
        consigneeAddressListview.refreshData();
    }

    @NonNull
    private ConsigneeAddressListview getConsigneeAddressListview() {
        return new ConsigneeAddressListview(this);
    }

    @NonNull
    private ApplyInvoiceOrderListView getApplyInvoiceOrderListView() {
        // Anonymous subclass so that every selection change in the order list triggers a full
        // recount of the total.
        return new ApplyInvoiceOrderListView(this) {
            @Override
            public void onItemSelected() {
                refreshTotalAmount();
            }
        };
    }

    private void refreshTotalAmount() {
        // Clearing and zeroing first means an unticked order drops out on the next pass: with
        // orders of 100 and 50 both ticked the total is 150, and unticking the 50 recounts to 100
        // instead of subtracting.
        selectOrders.clear();
        List<ApplyInvoiceOrderListView.InvoiceOrderBean> mData = applyInvoiceOrderListView.getData();
        total_amount = 0;
        // A null or empty list leaves the total at 0 and no selected orders, which doNextPage then
        // refuses.
        if (mData == null || mData.isEmpty()) {
            //no-op
        } else {
            for (ApplyInvoiceOrderListView.InvoiceOrderBean bean : mData) {
                if (bean.isSelected()) {
                    total_amount += bean.getOrderAmount();
                    selectOrders.add(bean);
                }
            }
        }
        selected_total_amount.setText(getString(R.string.have_booked_amount) + ZteUtil.getUnitMoney(total_amount));
    }

    @OnClick(R.id.iv_x)
    public void onXClicked(View v) {
        // Only moves back to page 0; the selection and total are kept, and onPageSelected restores
        // the page 0 tip and hides iv_x.
        view_pager.setCurrentItem(0);
    }

    @OnClick(R.id.bt_next)
    public void onNextClicked(View v) {
        // The current page decides the action: page 0 checks and advances, any other page submits.
        if (view_pager.getCurrentItem() == 0) {//下一步
            doNextPage();
        } else {//提交订单
            doCommit();
        }
    }

    private void doCommit() {
        JSONObject orderdata = new JSONObject();
        JSONArray orderInvoiceSub = new JSONArray();
        // Each selected order becomes one element of orderInvoiceSub, in the order it had in the
        // list.
        for (ApplyInvoiceOrderListView.InvoiceOrderBean bean : selectOrders) {
            orderInvoiceSub.add(bean.toJson());
        }
        orderdata.put("orderInvoiceSub", orderInvoiceSub);
        orderdata.put("totalAmount", total_amount);
        // invoiceType is fixed at 2 for every request from this screen.
        orderdata.put("invoiceType", 2);
        orderdata.put("contactName", contactName);
        orderdata.put("contactTel", contactTel);

        // Takes the address chosen on page 1 and nests its JSON under deliveryInfo.
        JSONObject deliveryInfo = consigneeAddressListview.getSelectedAddress().toJson();
        orderdata.put("deliveryInfo", deliveryInfo);
        // The whole order goes out as a single form field, orderdata, whose value is the JSON
        // text.
        HashMap map = new HashMap<String, String>();
        map.put("orderdata", orderdata.toJSONString());
        runCommitTask(map);
    }

    public void runCommitTask(HashMap<String, String> map) {
        String url = Contents.URL_HTTP;
        String action = "/OrderServer/Order/CommitInvoiceOrder";
        // Both callbacks dismiss the progress dialog first, so every reply path closes it before
        // any toast appears.
        LoadingDialog.showProgressDialog(this);
        VolleyHelper.post(url, action, map,
                new VolleyHelper.VolleyResponse() {
                    @Override
                    public void onSucceed(String s) {
                        LoadingDialog.dismissProgressDialog();
                        // An empty body is treated as a failure and shows the network timeout
                        // message.
                        if (TextUtils.isEmpty(s)) {
                            onFailed(s);
                        } else {
                            HttpResultBean bean = HttpResultBean.parse(s);
                            // Any result code other than 1000 shows the server's message and
                            // leaves the user on page 1 to try again; only 1000 moves on.
                            if (bean.getResultCode() != 1000) {
                                UiUtils.toastMessage(ApplyInvoiceActivity.this, bean.getMessage());
                            } else {
                                turnToCommitResult();
                            }
                        }
                    }

                    @Override
                    public void onFailed(String s) {
                        LoadingDialog.dismissProgressDialog();
                        UiUtils.toastMessage(ApplyInvoiceActivity.this, R.string.common_network_timeout);
                    }
                });
    }

    private void turnToCommitResult() {
        Intent intent = new Intent(this, CommitResultAcitivity.class);
        // The keys are Chinese labels for application type, invoice title and invoice amount,
        // passed as the details_map extra.
        HashMap<String,String> map = new HashMap<>();
        map.put("申请类型","增值税专用发票");
        map.put("发票抬头",companyName);
        // The amount is the raw double after the currency unit, e.g. 150.0, not the text formatted
        // by getUnitMoney.
        map.put("发票金额",getString(R.string.common_money_unit)+total_amount);
        intent.putExtra("details_map",map);
        intent.putExtra("tip","提示：您的增值税专用发票申请已提交成功，我们将在1-2个工作日内开具发票，随后会将发票通过快递寄出（不收取快递费用）。");
        startActivity(intent);
        // Closes this screen once the result activity has started, so Back does not return to the
        // submitted form.
        super.finish();
    }

    private void doNextPage() {
        // A zero total shows a toast asking the user to choose an invoice amount instead of
        // advancing.
        if (total_amount == 0) {
            UiUtils.toastMessage(this, "您还没有选择发票金额");
        } else {
            view_pager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only positions 0 and 1 exist, one for each entry in views.
        if (position == 0) {
            tv_tip.setText(R.string.plz_choose_book_amount);
            bt_next.setText(R.string.btn_next);
            iv_x.setVisibility(View.INVISIBLE);
        }
        if (position == 1) {
            tv_tip.setText(R.string.plz_choose_receiver_address);
            bt_next.setText(R.string.common_commit);
            iv_x.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the fixed views array and never builds new pages.
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // views is set in initViews before setAdapter, so the null case only guards earlier
            // calls.
            return views == null ? 0 : views.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the View objects themselves, so an identity comparison is enough.
            return view == object;
        }

        /**
         * Removes the page from the pager but keeps it in views, so instantiateItem can add the
         * same instance back.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views[position]);

        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Skips the add when the view already has a parent, as after the direct addView calls
            // in initViews, since a view cannot have two parents.
            if (views[position].getParent() == null) {
                ((ViewPager) container).addView(views[position], 0);
            }
            return views[position];
        }
    }

}
