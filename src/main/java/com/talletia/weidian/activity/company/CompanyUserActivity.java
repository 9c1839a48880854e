/*
 * Shows the user's invitation code for their company and lets them copy it with a long press. On
 * creation it binds views, sets the back-title bar and posts a request for the code. On success
 * the code fills the text view and is written back into the stored CompanyUserInfo; on failure or
 * error a toast is shown. A loading dialog covers the request, and destroying the activity unbinds
 * the views and cancels the request by its path.
 */
package com.talletia.weidian.activity.company;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import com.talletia.weidian.R;
import com.talletia.weidian.activity.BaseActivity;
import com.talletia.weidian.bean.CompanyUserInfo;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper2;
import com.talletia.weidian.util.ToastUtils;

/**
 * 邀请码显示页面
 */
public class CompanyUserActivity extends BaseActivity {
    @Bind(R.id.tv_invitateCode)
    TextView tvInvitateCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_user);
        ButterKnife.bind(this);
        initTopView();
        initData();
    }

    @Override
    protected void initTopView() {
        super.initTopView();
        setTopViewTitleBack(getString(R.string.role_title));
    }

    private void initData() {
        loadQueryInvitateCode();
    }

    //向服务器请求用户在所属公司的邀请码
    private void loadQueryInvitateCode() {
        LoadingDialog.showProgressDialog(mContext);
        VolleyHelper2<String> volleyHelper2 = new VolleyHelper2<>();
        // No parameters are sent, and the same path string is passed to cancelRequest in
        // onDestroy, so the two must stay equal.
        volleyHelper2.post("/CompanyServer/Company/QueryMyCompanyInvitationCode", "/CompanyServer/Company/QueryMyCompanyInvitationCode", null, new VolleyHelper2.VolleyResponse<Object>() {
            @Override
            public void onSucceed(boolean isEmpty, Object obj, String msg, int totalPage, int totalCount) {
                LoadingDialog.dismissProgressDialog();
                tvInvitateCode.setText(String.valueOf(obj));
                updateCompanyUserInfo(String.valueOf(obj));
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
        }, null);
    }

    //更新邀请码
    private void updateCompanyUserInfo(String invitateCode) {
        // Reads the stored info, changes only the invite code, then saves the whole object back
        // through setInfo.
        CompanyUserInfo companyUserInfo = CompanyUserInfo.getInfo();
        companyUserInfo.setCompanyinvitecode(invitateCode);
        CompanyUserInfo.setInfo(companyUserInfo);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Cancelling the pending lookup keeps its callbacks from reaching tvInvitateCode, which
        // unbind has just set to null.
        VolleyHelper2.cancelRequest("/CompanyServer/Company/QueryMyCompanyInvitationCode");
    }

    //长按邀请码文本框复制邀请码到剪切板
    @OnLongClick({R.id.tv_invitateCode, R.id.tv_tip})
    boolean copyCode() {
        // Because the text is trimmed, an empty or all-space code copies nothing and shows no
        // toast.
        String invitateCode = tvInvitateCode.getText().toString().trim();
        if (!TextUtils.isEmpty(invitateCode)) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("invitatecode", invitateCode);
            cmb.setPrimaryClip(clip);
            ToastUtils.show(R.string.company_invitatecode_copy_succeed);
        }

        // Returns true in every case, so the long press counts as handled even when nothing was
        // copied.
        return true;
    }
}
