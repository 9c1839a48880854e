/*
 * Shows the account security screen with a login password row and a payment password row, each
 * opening its own screen on tap. onResume reads the stored "IsSetPaymentPwd" flag each time the
 * screen returns to the front. That way the payment row shows the already-set text once a password
 * has been set.
 */
package com.talletia.weidian.activity;

import android.os.Bundle;
import android.view.View;

import com.talletia.weidian.R;
import com.talletia.weidian.ui.widget.ArrowItemView;
import com.talletia.weidian.util.SharedPreferencesUtil;

/**
 * 账户安全*
 */
public class AccountSafeActivity extends BaseActivity {

    private ArrowItemView arrow_settings_login_pwd;
    private ArrowItemView arrow_settings_pay_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_pwd);
        // The title bar is set up before the rows; the override calls super first and then sets
        // the back-titled header.
        initTopView();
        initView();
    }

    @Override
    protected void initTopView() {
        super.initTopView();
        setTopViewTitleBack(getString(R.string.settings_account_safe));
    }

    private void initView() {
        /**
		 * 登录密码
		 */
        arrow_settings_login_pwd = (ArrowItemView) getView(R.id.arrow_settings_login_pwd);
        arrow_settings_login_pwd.setOnClickListener(this);

        /***
         * 支付密码
         */
        arrow_settings_pay_pwd = (ArrowItemView) getView(R.id.arrow_settings_pay_pwd);
        arrow_settings_pay_pwd.setOnClickListener(this);

    }

    @Override
    protected void onResume() {

        // When the flag is false nothing is changed, and nothing here clears the set text, so once
        // shown it stays for this instance.
        boolean isSetPayPwd = SharedPreferencesUtil.getInstance(mContext).getBooleanValue("IsSetPaymentPwd");
        if (isSetPayPwd) {
            arrow_settings_pay_pwd.setMiddleText(getString(R.string.settings_pay_pwd_had_set));
            arrow_settings_pay_pwd.setArrowRedNoShow();
        }
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles the click first, then the row ids are matched here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.arrow_settings_login_pwd: // 修改登录密码
                turnToActivity(ChangePwdActivity.class, false);
                break;
            case R.id.arrow_settings_pay_pwd: // 支付密码
                turnToActivity(SetPayPwdAuthActivity.class, false);
                break;

        }
    }
}
