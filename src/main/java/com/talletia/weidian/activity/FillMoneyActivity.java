/*
 * Collects the amount a user enters to check a bound bank card and sends it for verification. The
 * "bank" intent extra supplies the card's name, number and id. The name and last four digits are
 * shown, and the id is kept for the request. Tapping next posts id and validMoney, stores
 * key_isbank as 4 when handleHttpResult2 accepts the reply or 2 otherwise, and shows a result
 * dialog. Closing that dialog finishes the screen only when the stored value is 4.
 */
package com.talletia.weidian.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.dialog.fragment.CompanyResultDialogFragment;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.ui.widget.TitleEditView;
import com.talletia.weidian.util.SharedPreferencesUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FillMoneyActivity extends BaseActivity {

    @Bind(R.id.tv_card_type)
    TextView mTvCardType;
    @Bind(R.id.et_bank_number)
    TextView mEtBankNumber;
    @Bind(R.id.btn_next)
    Button mBtnNext;
    @Bind(R.id.te_money)
    TitleEditView mTeMoney;
    /**
     * Card id from the "bank" extra. It stays empty if the JSON cannot be parsed or lacks the
     * earlier keys.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_money);
        mContext = this;
        mActivity = this;
        // Binds the @Bind fields before initView and initData use them.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initData() {
        // A missing key stops parsing at that point, so the card line can stay blank and id can
        // stay empty.
        String bank = getIntent().getStringExtra("bank");
        try {
            JSONObject jsonObject = new JSONObject(bank);
            String bankName = jsonObject.getString("bankName");
            String bankCardcode = jsonObject.getString("bankCardcode");
            id = jsonObject.getString("id");
            String cardInfo = getString(R.string.bind_bank_card_info, bankName, getLastFourNumber(bankCardcode));
            mEtBankNumber.setText(cardInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at most the last four characters: "1234567890" gives "7890", "123" stays "123", and
     * null or empty gives "".
     */
    private String getLastFourNumber(String bankCardcode) {
        if (TextUtils.isEmpty(bankCardcode)) {
            bankCardcode = "";
        } else {
            int length = bankCardcode.length();
            if (length > 4) {
                bankCardcode = bankCardcode.substring(length - 4, length);
            }
        }
        return bankCardcode;
    }

    private void initView() {
        super.initTopView();
        setTopViewTitleBack(getString(R.string.bankcard_state_5));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.btn_next)
    public void onClick() {
        final String validMoney = mTeMoney.getText();
        if (TextUtils.isEmpty(validMoney)) {
            mActivity.showToast(R.string.bankcard_validMoney_null);
        } else {
            LoadingDialog.showProgressDialog(mActivity);
            HashMap<String, String> para = new HashMap<>();
            para.put("id", id);
            para.put("validMoney", validMoney);
            VolleyHelper.post("/FinanceServer/Verify/ValidBindBank", "/FinanceServer/Verify/ValidBindBank", para, new VolleyHelper.VolleyResponse() {
                @Override
                public void onSucceed(String result) {
                    LoadingDialog.dismissProgressDialog();
                    int msgResId = R.string.bind_bank_valid_success;
                    int drawResId = R.mipmap.bank_valid_success;
                    // The status is stored before the dialog opens so the dialog's click handler
                    // can read it back and decide whether to close the screen.
                    if (handleHttpResult2(result, false, false)) {
                        SharedPreferencesUtil.getInstance(mActivity).putIntegerValue("key_isbank", 4);
                    } else {
                        SharedPreferencesUtil.getInstance(mActivity).putIntegerValue("key_isbank", 2);
                        msgResId = R.string.bind_bank_valid_fail;
                        drawResId = R.mipmap.bank_valid_fail;
                    }
                    CompanyResultDialogFragment fragment = CompanyResultDialogFragment.newInstance(getString(msgResId), drawResId);
                    fragment.setCancelable(true);
                    fragment.setOnDialogClick(new CompanyResultDialogFragment.OnDialogClick() {
                        @Override
                        public void onClick(CompanyResultDialogFragment dialogFragment) {
                            dialogFragment.dismiss();
                            if (SharedPreferencesUtil.getInstance(mActivity).getIntegerValue("key_isbank", 2) == 4){
                                finish();
                            }
                        }
                    });
                    fragment.show(getSupportFragmentManager(), "RESULT");
                }

                @Override
                public void onFailed(String result) {
                    LoadingDialog.dismissProgressDialog();
                    mActivity.showToast(mActivity.getString(R.string.common_network_timeout));
                }
            });
        }
    }
}
