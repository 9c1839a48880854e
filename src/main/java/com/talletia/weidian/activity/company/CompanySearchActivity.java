/*
 * Lets the user find a company by invitation code or by email, switching modes with a toggle text.
 * isInvitateCode drives the screen: initView derives mType, the tip, the hint and the toggle label
 * from it, and onNewIntent reads it again so a reused instance picks up the new mode. The next
 * button trims the input, rejects blanks and posts a QueryCompany request carrying mType. A code
 * match opens CompanyDetailActivity with the company, while an email query opens
 * CompanySearchResultActivity with the type and keyword.
 */
package com.talletia.weidian.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talletia.weidian.R;
import com.talletia.weidian.bean.CompanyInfo;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.dialog.fragment.CompanyResultDialogFragment;
import com.talletia.weidian.http.VolleyHelper2;
import com.talletia.weidian.util.ToastUtils;

import java.util.HashMap;

public class CompanySearchActivity extends CompanyTmpActivity {

    @Bind(R.id.tv_tip)
    TextView tvTip;
    @Bind(R.id.et_input)
    EditText etInput;
    @Bind(R.id.tv_change)
    TextView tvChange;

    private static final String TAG = "CompanySearchActivity";

    /**
     * Defaults to false, so email mode applies when the extra is missing; initView then overwrites
     * the TYPE_INVITATECODE start value of mType.
     */
    private boolean isInvitateCode = false;
    /**
     * These values are sent as the "type" request parameter and passed to the result screen.
     */
    public static final int TYPE_EMAIL = 1;
    public static final int TYPE_INVITATECODE = 2;
    private int mType = TYPE_INVITATECODE;
    /**
     * Sent as pageindex together with a page size of 20.
     */
    private int mPageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        setContentView(R.layout.activity_company_search);
        // Binding must precede initView, which writes to the bound views.
        ButterKnife.bind(this);
        initTopView();
        initView();
    }

    @Override
    protected void initTopView() {
        super.initTopView();

        // Used later for the progress dialog and for building intents.
        mContext = this;
        isInvitateCode = getIntent().getBooleanExtra("isInvitateCode", false);
        setTopViewTitleBack(getString(R.string.company_search_title));

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent");
        // setIntent makes later getIntent calls return the new Intent; without it the old
        // isInvitateCode extra would be read again.
        setIntent(intent);
        isInvitateCode = getIntent().getBooleanExtra("isInvitateCode", false);
        initView();
    }

    private void initView() {
        // Clearing the input keeps text typed in one mode from being submitted in the other.
        etInput.setText("");

        if (isInvitateCode) {
            mType = TYPE_INVITATECODE;
            tvTip.setText(R.string.company_search_invitate_tip);
            etInput.setHint(R.string.company_search_invitate_hint);
            tvChange.setText(R.string.company_search_invitate_email);
        } else {
            // For example, isInvitateCode false gives mType 1 and the email tip and hint.
            mType = TYPE_EMAIL;
            tvTip.setText(R.string.company_search_email_tip);
            etInput.setHint(R.string.company_search_email_hint);
            tvChange.setText(R.string.company_search_email_invitate);
        }

    }

    @Override
    @OnClick({ R.id.btn_next, R.id.tv_change })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                onSearch();
                break;
            case R.id.tv_change:
                // Flipping the flag and rebuilding the screen also changes mType, so the next
                // search sends the new type.
                isInvitateCode = !isInvitateCode;
                initView();
                break;
        }
    }

    private void onSearch() {
        // Trimming first makes whitespace count as empty, e.g. "  " becomes "", which shows a
        // toast and sends no request.
        String input = etInput.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            ToastUtils.show(R.string.company_search_input_null);
            return;
        }
        // After initView, isInvitateCode and mType agree, so each branch sends the matching type.
        if (isInvitateCode) {
            loadQueryCompany(input);
        } else {
            loaEmailQueryCompany(input);
        }

    }

    /** 查询邀请码对应的公司信息 */
    private void loadQueryCompany(final String invitatecode) {
        String mUrl = "/CompanyServer/Company/QueryCompany";
        String cacheKey = "/CompanyServer/Company/QueryCompany";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(mType));
        params.put("query", invitatecode);
        // Page size is fixed at 20, with mPageIndex as the page number.
        params.put("pagesize", String.valueOf(20));
        params.put("pageindex", String.valueOf(mPageIndex));

        LoadingDialog.showProgressDialog(mContext);
        VolleyHelper2<CompanyInfo> mVolleyHelper = new VolleyHelper2<>();
        mVolleyHelper.post(mUrl, cacheKey, params, new VolleyHelper2.VolleyResponse() {
            @Override
            public void onSucceed(boolean isDataEmpty, Object o, String msg, int totalcount, int pagesize) {
                LoadingDialog.dismissProgressDialog();
                // An empty result for a code is reported as a wrong code, not as an error.
                if (isDataEmpty) {
                    // 标识查询无数据，邀请码错误
                    invitateCodeFailure();
                } else {
                    // The cast matches the CompanyInfo.class passed to post. verify false makes
                    // the detail screen join directly, without email verification.
                    CompanyInfo mCompany = (CompanyInfo) o;
                    Intent intent = new Intent(mContext, CompanyDetailActivity.class);
                    intent.putExtra("company", mCompany);
                    intent.putExtra("verify", false);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(String msg) {
                LoadingDialog.dismissProgressDialog();
                // A server failure for a code gets the same wrong-code dialog as an empty result.
                invitateCodeFailure();
            }

            @Override
            public void onError(String error) {
                LoadingDialog.dismissProgressDialog();
                ToastUtils.show(R.string.common_network_timeout);
            }

        }, CompanyInfo.class);

    }

    /** 邮箱查询对应的公司信息 */
    private void loaEmailQueryCompany(final String email) {
        String mUrl = "/CompanyServer/Company/QueryCompany";
        String cacheKey = "/CompanyServer/Company/QueryCompany";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(mType));
        params.put("query", email);
        params.put("pagesize", String.valueOf(20));
        params.put("pageindex", String.valueOf(mPageIndex));

        LoadingDialog.showProgressDialog(mContext);
        VolleyHelper2<CompanyInfo> mVolleyHelper = new VolleyHelper2<>();
        mVolleyHelper.post(mUrl, cacheKey, params, new VolleyHelper2.VolleyResponse() {
            @Override
            public void onSucceed(boolean isDataEmpty, Object o, String msg, int totalcount, int pagesize) {
                // Neither isDataEmpty nor the response object is checked; success alone moves on,
                // and the result screen gets only the type and keyword.
                LoadingDialog.dismissProgressDialog();

                // 成功： 跳转到按邮箱查询结果页面
                turnToCompanySearch(email);

            }

            @Override
            public void onFailure(String msg) {
                LoadingDialog.dismissProgressDialog();
                // Unlike the code path, a failure here shows the server's message as a toast.
                ToastUtils.show(msg);
            }

            @Override
            public void onError(String error) {
                LoadingDialog.dismissProgressDialog();
                ToastUtils.show(R.string.common_network_timeout);
            }

        }, CompanyInfo.class);

    }

    /**
     * The dialog only dismisses itself, leaving the user on this screen to retype the code.
     */
    private void invitateCodeFailure() {
        // 标识查询无数据，邀请码错误
        CompanyResultDialogFragment dialogFragment = CompanyResultDialogFragment.newInstance(getString(R.string.company_invitate_failure),
                R.mipmap.dialog_failure);
        dialogFragment.setOnDialogClick(new CompanyResultDialogFragment.OnDialogClick() {
            @Override
            public void onClick(CompanyResultDialogFragment dialogFragment) {
                dialogFragment.dismiss();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "FAILURE");
    }

    private void turnToCompanySearch(String keyword) {
        Intent intent = new Intent(mContext, CompanySearchResultActivity.class);
        // mType is read when the callback runs, so it reflects the mode in effect at that moment.
        intent.putExtra("type", mType);
        intent.putExtra("keyword", keyword);
        startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears the three view fields.
        ButterKnife.unbind(this);
    }

}
