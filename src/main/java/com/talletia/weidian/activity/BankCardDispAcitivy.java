/*
 * Shows one bank card, passed as JSON in the bank intent extra, and lets the user unbind it.
 * onCreate binds the views, sets the title bar and fills in the bank name, formatted card number
 * and type. Tapping delete asks for confirmation, then posts the unbind request. When
 * handleHttpResult2 accepts the reply, the screen shows a toast, sets the key_isbank preference to
 * 0 and closes.
 */
package com.talletia.weidian.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talletia.weidian.R;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.ToastUtils;
import com.talletia.weidian.util.ZteUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardDispAcitivy extends BaseActivity {

    @Bind(R.id.tv_bank_name)
    TextView mTvBankName;
    @Bind(R.id.tv_bank_type)
    TextView mTvBankType;
    @Bind(R.id.tv_bank_number)
    TextView mTvBankNumber;
    @Bind(R.id.btn_del)
    Button mBtnDel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindcard_delete);
        ButterKnife.bind(this);
        // mContext is read later in the request callback to reach SharedPreferencesUtil.
        mContext = this;
        initView();
        initData();
    }

    private void initData() {
        String bank = getIntent().getStringExtra("bank");
        JSONObject bankCardJO;

        try {
            // Malformed JSON or a missing key throws JSONException, which is caught; fields set
            // before the failing key keep their text and the rest stay empty.
            bankCardJO = new JSONObject(bank.toString());
            mTvBankName.setText(bankCardJO.getString("bankName"));
            String bankCardCode = bankCardJO.getString("bankCardcode");
            // The card number is reformatted for display only.
            bankCardCode = ZteUtil.formatBankCardNumber(bankCardCode);
            mTvBankNumber.setText(bankCardCode);
            mTvBankType.setText(bankCardJO.getString("bankType"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        initTopView();
        setTopViewTitleBack(getString(R.string.bankcard_account_title));
    }

    @Override
    @OnClick(R.id.btn_del)
    public void onClick(View view) {
        // Only btn_del is handled; other ids fall through and do nothing.
        switch (view.getId()) {
            case R.id.btn_del:
                checkDelBankcard();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bound view references once the activity is destroyed.
        ButterKnife.unbind(this);
    }

    private void checkDelBankcard() {
        // The message asks whether to delete. Confirm sits on the negative button and cancel on
        // the neutral one, and only confirm starts the request.
        new AlertDialog.Builder(this).setMessage("确定要删除吗？")
                .setNegativeButton(getString(R.string.common_confirm), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        runDelBankcardTask();
                    }
                }).setNeutralButton(getString(R.string.common_cancel), new DialogInterface
                .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();
    }

    private void runDelBankcardTask() {
        VolleyHelper.post("/FinanceServer/Verify/UnBindBank", "/FinanceServer/Verify/UnBindBank",
                new VolleyHelper.VolleyResponse() {
            @Override
            public void onSucceed(String s) {
                // The stored flag is reset only after handleHttpResult2 accepts the reply, so a
                // rejected unbind leaves it unchanged.
                if (handleHttpResult2(s, false, true)) {
                    ToastUtils.show(R.string.bind_bank_dele_ok);
                    SharedPreferencesUtil.getInstance(mContext).putIntegerValue("key_isbank", 0);
                    finish();
                }
            }

            @Override
            public void onFailed(String s) {
                // A network failure only shows a toast, and the screen stays open.
                ToastUtils.show(R.string.common_network_timeout);
            }
        });
    }
}
