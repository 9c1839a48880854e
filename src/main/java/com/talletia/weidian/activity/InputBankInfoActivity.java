/*
 * Turns the parent bank-card form into an edit screen for bank name, branch and address. The three
 * values arrive as the intent extras bankName, bankSubbranch and bankAddress and are pre-filled
 * into the inherited widgets. On confirm they are checked by the parent's checkUserInputWrong and
 * sent back under the same keys with result code 1000.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.text.TextUtils;

import butterknife.Bind;

import com.talletia.weidian.R;
import com.talletia.weidian.ui.widget.ItemTopBarView;

/**
 * 输入开户行信息
 */
public class InputBankInfoActivity  extends AddBankCardSecondActivity {

    @Bind(R.id.view_top)
    ItemTopBarView view_top;

    @Override
    protected void initView() {
        super.initView();
        view_top.setTopTitle("请输入开户行信息");
        mBtnNext.setText(R.string.common_confirm);

        // Runs after the title and button text are set; an empty or absent extra leaves that
        // widget as the parent left it.
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        String bankName = intent.getStringExtra("bankName");
        String bankSubbranch = intent.getStringExtra("bankSubbranch");
        String bankAddress = intent.getStringExtra("bankAddress");
        if(!TextUtils.isEmpty(bankName)){
            mTevBankCompany.setSelectContent(bankName);
        }

        if(!TextUtils.isEmpty(bankAddress)){
            mTevBankcardAddress.setText(bankAddress);
        }


        if(!TextUtils.isEmpty(bankSubbranch)){
            mTevBankcardBranch.setText(bankSubbranch);
        }
    }

    @Override
    public void onClick() {

        String bankName = mTevBankCompany.getSelectContent();
        String bankSubbranch = mTevBankcardBranch.getText();
        String bankAddress = mTevBankcardAddress.getText();
        // A true result means the input was rejected, so the screen stays open and no result is
        // set.
        if (checkUserInputWrong(bankName,bankSubbranch,bankAddress)) {
            return;
        }

        Intent data = new Intent();
        data.putExtra("bankName", bankName);
        data.putExtra("bankAddress", bankAddress);
        data.putExtra("bankSubbranch", bankSubbranch);
        setResult(1000, data);

        finish();
    }



}
