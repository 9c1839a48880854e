/*
 * Shows one company handed in by the caller and lets the user join it. initTopView reads the
 * company, a verify flag and an email from the Intent before initView fills the logo and name, so
 * that order is required. A join tap either posts the join request at once or, when verify is set,
 * first opens CompanyCreateVerifyActivity and posts only after it returns RESULT_OK. A successful
 * join shows a result dialog. Tapping it updates the locally stored company user info, flags two
 * fragments for refresh, broadcasts ACTION_COMPANY_FINISH, opens ProfileActivity and finishes.
 */
package com.talletia.weidian.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talletia.weidian.R;
import com.talletia.weidian.activity.BaseActivity;
import com.talletia.weidian.activity.HomeFragment2;
import com.talletia.weidian.activity.MyInfoFragment2;
import com.talletia.weidian.activity.ProfileActivity;
import com.talletia.weidian.bean.CompanyInfo;
import com.talletia.weidian.bean.CompanyUserInfo;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.dialog.fragment.CompanyResultDialogFragment;
import com.talletia.weidian.helper.ImageLoaderHelper;
import com.talletia.weidian.http.VolleyHelper2;
import com.talletia.weidian.ui.widget.image.CircleImageViewNew;
import com.talletia.weidian.util.ToastUtils;

import java.util.HashMap;

public class CompanyDetailActivity extends BaseActivity {

    @Bind(R.id.iv_logo)
    CircleImageViewNew ivLogo;
    @Bind(R.id.tv_name)
    TextView tvName;

    /**
     * Set from the "company" extra; initView and loadJoinCompany dereference it, so the activity
     * needs that extra to hold a CompanyInfo.
     */
    private CompanyInfo mCompany;
    /**
     * Request code that onActivityResult checks to recognise the verification screen's result.
     */
    public static final int REQ_JOIN_VERIFY = 1;
    /**
     * From the "verify" extra, default false; it decides whether a join tap goes through email
     * verification first.
     */
    private boolean isVerify;
    /**
     * Null when the "email" extra is absent; loadJoinCompany sends it only when non-empty.
     */
    private String mEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_detail);
        // Binding must come before initView, which writes to ivLogo and tvName.
        ButterKnife.bind(this);
        initTopView();
        initView();
    }

    @Override
    protected void initTopView() {
        super.initTopView();
        // Assigned after super.initTopView and used later for image loading, dialogs and intents.
        mContext = this;
        mCompany = (CompanyInfo) getIntent().getSerializableExtra("company");
        isVerify = getIntent().getBooleanExtra("verify", false);
        mEmail = getIntent().getStringExtra("email");
        setTopViewTitleBack(getString(R.string.company_search_title));
    }

    private void initView() {
        ImageLoaderHelper.getInstance().loadCircleImagge(mContext, mCompany.getImg(), ivLogo);
        tvName.setText(mCompany.getName());
    }

    @OnClick(R.id.btn_join)
    public void onClick() {
        // The verify path defers the request until the verification screen returns; otherwise the
        // request goes out directly.
        if (isVerify) {
            handleEmailJoin();
        } else {
            loadJoinCompany();
        }
    }

    /** 处理邮箱查询加入企业 */
    private void handleEmailJoin() {
        Intent intent = new Intent(mContext, CompanyCreateVerifyActivity.class);
        intent.putExtra("email", mEmail);
        intent.putExtra("createVerify", false);
        // The outcome comes back to onActivityResult under REQ_JOIN_VERIFY.
        startActivityForResult(intent, REQ_JOIN_VERIFY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled verification, or a result for another request code,
        // does not join.
        if (resultCode == RESULT_OK && requestCode == REQ_JOIN_VERIFY) {
            loadJoinCompany();
        }
    }

    private void loadJoinCompany() {
        String mUrl = "/CompanyServer/Company/JoinCompany";
        // The cache key is the URL itself, and onDestroy cancels by the same string.
        String cacheKey = mUrl;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("companyid", String.valueOf(mCompany.getId()));
        // For example, a missing email extra leaves params holding only companyid.
        if (!TextUtils.isEmpty(mEmail))
            params.put("email", mEmail);

        // Each of the three callbacks dismisses this dialog, so every outcome clears it.
        LoadingDialog.showProgressDialog(mContext);
        VolleyHelper2<CompanyUserInfo> mVolleyHelper = new VolleyHelper2<>();
        mVolleyHelper.post(mUrl, cacheKey, params, new VolleyHelper2.VolleyResponse() {
            @Override
            public void onSucceed(boolean isDataEmpty, Object companyUserInfo, String msg, int totalcount, int pagesize) {
                LoadingDialog.dismissProgressDialog();

                // The response body is not read; success alone leads to the success dialog.
                joinCompanySucceed();
            }

            @Override
            public void onFailure(String msg) {
                LoadingDialog.dismissProgressDialog();

                // The failure dialog only dismisses itself, so the user stays on this screen and
                // can tap join again.
                CompanyResultDialogFragment dialogFragment = CompanyResultDialogFragment.newInstance(getString(R.string.company_join_failure),
                        R.mipmap.dialog_failure);
                dialogFragment.setOnDialogClick(new CompanyResultDialogFragment.OnDialogClick() {

                    @Override
                    public void onClick(CompanyResultDialogFragment dialogFragment) {
                        dialogFragment.dismiss();
                    }
                });
                dialogFragment.show(getSupportFragmentManager(), "FAILURE");
            }

            @Override
            public void onError(String error) {
                LoadingDialog.dismissProgressDialog();
                // onError is treated as a network timeout and only shows a toast.
                ToastUtils.show(R.string.common_network_timeout);
            }

        }, null);

    }

    /**
     * All follow-up work waits for the user to tap the dialog, so while it stays open nothing is
     * stored and no navigation happens.
     */
    final void joinCompanySucceed() {
        CompanyResultDialogFragment dialogFragment = CompanyResultDialogFragment.newInstance(getString(R.string.company_join_succeed),
                R.mipmap.dialog_succeed);
        dialogFragment.setOnDialogClick(new CompanyResultDialogFragment.OnDialogClick() {
            @Override
            public void onClick(CompanyResultDialogFragment dialogFragment) {
                dialogFragment.dismiss();
                // This runs before the refresh flags and the broadcast, so anything that reads
                // CompanyUserInfo after them finds the new company already stored.
                updateCompanyUserInfo();
                MyInfoFragment2.needRefresh = true;
                HomeFragment2.needRefresh = true;
                // LocalBroadcastManager delivers only to receivers registered in this app's
                // process.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ACTION_COMPANY_FINISH"));
                startActivity(new Intent(mContext, ProfileActivity.class));
                finish();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "SUCCEED");
    }

    // 本地更新加入的公司信息
    private void updateCompanyUserInfo() {
        // Read, modify and write back through setInfo. User type, company level and invite code
        // are fixed values set here, not taken from the server response.
        CompanyUserInfo companyUserInfo = CompanyUserInfo.getInfo();
        companyUserInfo.setUserType(2);
        companyUserInfo.setCompanyName(mCompany.getName());
        companyUserInfo.setCompanyLevel("1");
        companyUserInfo.setCompanyinvitecode("10086");

        CompanyUserInfo.setInfo(companyUserInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Cancels by the string that loadJoinCompany used as both URL and cache key.
        VolleyHelper2.cancelRequest("/CompanyServer/Company/JoinCompany");
    }
}
