/*
 * Shows the shipping status and tracking history for one sub-order. The sub-order number comes
 * from the "subOrderno" intent extra and is posted to the ExpressQuery endpoint while a loading
 * dialog is shown. On success, the response fills the product image, three partly colored label
 * lines and the track list. onCreate must run its steps in order, because each step uses fields
 * set by the one before. onDestroy unbinds the views and cancels the request under the same path
 * string that was used to post it.
 */
package com.talletia.weidian.activity.order;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talletia.weidian.R;
import com.talletia.weidian.activity.BaseActivity;
import com.talletia.weidian.adapter.LogisticsFollowAdapater;
import com.talletia.weidian.bean.LogisticsInfo;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.helper.ImageLoaderHelper;
import com.talletia.weidian.http.VolleyHelper2;
import com.talletia.weidian.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 物流查询
 */
public class LogisticsActivity extends BaseActivity {

    @Bind(R.id.iv_pic)
    ImageView ivPic;
    @Bind(R.id.tv_status)
    TextView tvStatus;
    @Bind(R.id.tv_company)
    TextView tvCompany;
    @Bind(R.id.tv_orderNo)
    TextView tvOrderNo;
    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    private LogisticsFollowAdapater mAdapter;
    /**
     * This list is owned by the activity and shared with the adapter. handleInfo appends to it and
     * then notifies the adapter.
     */
    private List<LogisticsInfo.ExpressTrackBean> mDatas = new ArrayList<>();
    private String mSubOrderno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        // Binding must come before initView, because initView uses mRecyclerView.
        ButterKnife.bind(this);

        initTopView();
        initView();
        initData();
    }

    @Override
    protected void initTopView() {
        super.initTopView();
        // mContext is set here because initView and loadExpressQuery both use it afterwards.
        mContext = this;
        // If the extra is absent this is null, and it is sent to the server unchanged.
        mSubOrderno = getIntent().getStringExtra("subOrderno");
        setTopViewTitleBack(getString(R.string.logistics_query));
    }

    private void initView() {
        // The adapter is created before initData starts the request, because handleInfo calls
        // notifyDataSetChanged on it.
        mAdapter = new LogisticsFollowAdapater(mDatas);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    private void initData() {
        loadExpressQuery();
    }

    private void loadExpressQuery() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("subOrderno", mSubOrderno);

        LoadingDialog.showProgressDialog(mContext);
        VolleyHelper2<LogisticsInfo> helper = new VolleyHelper2<>();
        // The path is passed twice. The same string is used again by cancelRequest in onDestroy.
        helper.post("/OrderServer/OrderFlow/ExpressQuery", "/OrderServer/OrderFlow/ExpressQuery", params, new VolleyHelper2.VolleyResponse() {
            @Override
            public void onSucceed(boolean isEmpty, Object obj, String msg, int totalPage, int totalCount) {
                // All three callbacks dismiss the dialog first, so it closes whatever the outcome.
                LoadingDialog.dismissProgressDialog();
                LogisticsInfo info = (LogisticsInfo) obj;
                handleInfo(info);
            }

            @Override
            public void onFailure(String msg) {
                LoadingDialog.dismissProgressDialog();
                ToastUtils.show(msg);
            }

            @Override
            public void onError(String error) {
                LoadingDialog.dismissProgressDialog();
                ToastUtils.show(R.string.common_network_timeout);
            }
        }, LogisticsInfo.class);
    }

    private void handleInfo(LogisticsInfo info) {

        // Only the first product in the order's product list supplies the image.
        ImageLoaderHelper.getInstance().loadImagge(mContext,info.getOrder_productlist().get(0).getImg_url(),ivPic);

        String status = getString(R.string.logistics_status,info.getExpress_status());
        String company = getString(R.string.logistics_company,info.getExpress_title());
        String orderNo = getString(R.string.logistics_orderNo,info.getExpress_no());

        SpannableString statusSpan = new SpannableString(status);
        // The span runs from index 5 to the end, so the first five characters keep the default
        // color. For example, in a 12-character string, characters 5 through 11 are colored.
        statusSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#CC3333")), 5, status.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvStatus.setText(statusSpan);

        SpannableString companysSpan = new SpannableString(company);
        companysSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 5, company.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCompany.setText(companysSpan);

        SpannableString orderNoSpan = new SpannableString(orderNo);
        orderNoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#009999")), 5, orderNo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOrderNo.setText(orderNoSpan);

        // Rows are appended after any already in the list, not substituted for them.
        mDatas.addAll(info.getExpress_track());
        mAdapter.notifyDataSetChanged();

     }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Cancels any outstanding request for this screen, using the same path string given to
        // post.
        VolleyHelper2.cancelRequest("/OrderServer/OrderFlow/ExpressQuery");
    }
}
