/*
 * Manages invoices for a store owner. Each onResume posts a request to the store-master-info
 * endpoint, copies the qualification status, invoiceable amount and company, master and user names
 * from the reply into fields, then redraws the amount and status rows. The three clickable rows
 * open the authentication, apply and applied-orders screens and pass along whichever of those
 * fields were last loaded, so a click before the first reply sends the defaults. Views are bound
 * in onCreate, before any resume, which the response handler needs when it writes to them.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talletia.weidian.R;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.ui.widget.OrderInfoEntryItem;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.UiUtils;
import com.talletia.weidian.util.ZteUtil;

/**
 * 发票管理
 */
public class InvoiceManagerActivity extends BaseActivity {
    private final String TAG = "InvoiceManagerActivity";

    @Bind(R.id.tv_invoice_msg)
    OrderInfoEntryItem tv_invoice_msg;
    /**
     * 申请开票的金额
     */
    @Bind(R.id.tv_apply_amount)
    OrderInfoEntryItem tv_apply_amount;


    @Bind(R.id.tv_invoice_apply_order)
    OrderInfoEntryItem tv_invoice_apply_order;

    @Bind(R.id.ll_debug_btns)
    LinearLayout ll_debug_btns;
    @Bind(R.id.btn_succeed_nameauth)
    Button btn_succeed_nameauth;
    @Bind(R.id.btn_no_nameauth)
    Button btn_no_nameauth;
    @Bind(R.id.btn_wait_check)
    Button btn_wait_check;


    /**
     * 一品牌的老板的姓名
     */
    String masterName;
    /**
     * 一品牌的老板对应的用户名
     */
    String userName;
    /**
     * 一品牌的老板开过的票名称
     */
    String companyName;

    /**
     * 资质
     * 0未认证公司身份
     * 1已认证，待审核
     * <p/>
     * 2已认证公司身份审核成功
     * 3审核未通过
     */
    int isApplyTaxQua = -1;
    /**
     * 可申请开票的金额
     */
    double totalKPAmount = 0;

    /**
     * Status row text. Only refreshStatus sets it, and a code of -1 or any code outside 0..3
     * leaves the previous value, which is null until a known code arrives.
     */
    String statusName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, as a theme must be in place before the
        // window is built.
        setTranslucentTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_manager);
        // Binding here, ahead of onResume, makes the view fields non-null by the time the first
        // server reply reaches refreshStatus.
        initViews();
    }


    private void intData() {
        isApplyTaxQua = getIntent().getIntExtra("isApplyTaxQua", -1);
        totalKPAmount = getIntent().getDoubleExtra("totalKPAmount", 0);
        runIsApplyTaxInvoice();

    }


    /**
     * Redraws both rows from the current fields only. It is called after a successful reply has
     * overwritten them.
     */
    private void refreshStatus() {
        tv_apply_amount.setLeftText(getApplyMountString(totalKPAmount));


        switch (isApplyTaxQua) {
            case -1:
                break;
            case 0:
                statusName = "未申请认证";
                break;
            case 1:
                statusName = "待审核";
                break;
            case 2:

                statusName = "已认证成功";
                break;
            case 3:
                statusName = "审核未通过";
                break;
        }
        tv_invoice_msg.setRightText(statusName);

    }


    private void initViews() {
        ButterKnife.bind(this);
    }

    /**
     * The localized label is followed by ZteUtil.getUnitMoney of the amount. For 0 it is the label
     * plus getUnitMoney(0), which is what shows when the reply lacks totalKPAmount.
     */
    private String getApplyMountString(double amount) {
        String getString = getString(R.string.can_apply_invoice_amount);
        return getString + ZteUtil.getUnitMoney(amount);
    }

    /**
     * 跳转到发票信息认证
     */
    @OnClick(R.id.tv_invoice_msg)
    public void onInvoiceMsgClicked(View view) {
        Intent intent = new Intent(this,
                InvoiceNameAuthActivity2.class
        );
        // Started for result with request code 1001; on return, onResume runs again and reloads
        // the status from the server.
        intent.putExtra("isApplyTaxQua", isApplyTaxQua);
        intent.putExtra("companyName", companyName);
        startActivityForResult(intent, 1001);
    }

    /**
     * 跳转到开票
     */
    @OnClick(R.id.tv_apply_amount)
    public void onApplyAmountClicked(View view) {
        Intent intent = new Intent(this,
                ApplyInvoiceActivity.class
        );
        // These three values come from the last successful reply and are null if none has arrived
        // yet.
        intent.putExtra("masterName", masterName);
        intent.putExtra("userName", userName);
        intent.putExtra("companyName", companyName);
        startActivity(intent);
    }

    /**
     * 跳转到已开票订单页面
     */
    @OnClick(R.id.tv_invoice_apply_order)
    public void onInvoiceApplyOrderClicked(View view) {
        Intent intent = new Intent(this,
                InvoiceAppliedOrderActivity.class);
        intent.putExtra("isApplyTaxQua", isApplyTaxQua);
        startActivity(intent);
    }


    /**
     * 是否申请开导,和totalKPAmount可申请开票金额
     */
    private void runIsApplyTaxInvoice() {
        final String action = "/StoreServer/StoreMasterInfo/GainStoreMasterInfo";
        // The dialog opened here is dismissed in onSucceed and again through onFailEnd on failure
        // paths, so it never stays up after a reply.
        LoadingDialog.showProgressDialog(this);
        VolleyHelper.post(Contents.URL_HTTP, action, new VolleyHelper.VolleyResponse() {
            @Override
            public void onSucceed(String result) {
                LoadingDialog.dismissProgressDialog();
                Log.d(TAG, "result=" + result);
                // An empty body is handled as a network failure, so the user sees the timeout text
                // rather than a parse error.
                if (TextUtils.isEmpty(result)) {
                    onFailed(result);
                } else {
                    HttpResultBean resultBean = HttpResultBean.parse(result);
                    int code = resultBean.getResultCode();
                    // 1000 is the only success code; any other code toasts the server's message
                    // and leaves every field unchanged.
                    if (code != 1000) {
                        onFailEnd(resultBean.getMessage());
                    } else {
                        // fastjson's getIntValue and getDoubleValue give 0 for absent keys, so a
                        // reply missing isApplyTaxQua shows status code 0 and a zero amount;
                        // getString gives null instead.
                        JSONObject dataObject = JSON.parseObject(resultBean.getData());
                        isApplyTaxQua = dataObject.getIntValue("isApplyTaxQua");
                        totalKPAmount = dataObject.getDoubleValue("totalKPAmount");
                        companyName = dataObject.getString("companyName");
                        masterName = dataObject.getString("masterName");
                        userName = dataObject.getString("userName");
                        refreshStatus();

                    }

                }
            }

            @Override
            public void onFailed(String errorResult) {
                // errorResult is not used; every failure routed here shows the common timeout
                // string.
                onFailEnd(getString(R.string.common_network_timeout));
            }

            // Shared end of both failure paths: it dismisses the dialog and toasts the given text
            // on this activity.
            public void onFailEnd(String toastString) {
                LoadingDialog.dismissProgressDialog();
                UiUtils.toastMessage(InvoiceManagerActivity.this, toastString);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The request runs on every resume, including the first one after onCreate and each return
        // from the screens started here, so changes made there show up.
        runIsApplyTaxInvoice();//onResume的时候还原
    }
}
