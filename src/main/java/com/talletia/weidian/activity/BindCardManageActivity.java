/*
 * Shows the user's single bound bank card and routes to the next step of binding it. A status code
 * stored in shared preferences under key_isbank decides whether the card row or the add button
 * appears and where a row click leads. onCreate applies that status once, and onResume starts a
 * fetch of the bound-card list and then applies it again. A successful reply fills the row's name,
 * number and type from the first entry of Data and keeps that entry in mBankCardJO. That entry is
 * handed as JSON text to the add, fill-money and card-display screens.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.ZteUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BindCardManageActivity extends BaseActivity {

    private static final String TAG = "BindCardManageActivity";

    @Bind(R.id.iv_bank_logo)
    ImageView mIvBankLogo;
    @Bind(R.id.tv_bank_name)
    TextView  mTvBankName;
    @Bind(R.id.iv_pending)
    ImageView mIvPending;
    @Bind(R.id.tv_bank_type)
    TextView  mTvBankType;
    @Bind(R.id.tv_bank_number)
    TextView  mTvBankNumber;
    @Bind(R.id.tv_bank_status)
    TextView  mTvBankStatus;
    @Bind(R.id.rl_bank)
    RelativeLayout mRlBank;
    @Bind(R.id.tv_add)
    TextView       mTvAdd;
    private int isbank; // 查看卡状态，。0：无状态；1：待审核；2：待充值；3：审核失败；4：已认证

    /**
     * Starts as an empty object, so a click before any reply passes "{}".
     */
    private JSONObject mBankCardJO = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_bankcard_manage);
        ButterKnife.bind(this);
        mContext = this;
        initView();

    }
	
    private void initData() {

        LoadingDialog.showProgressDialog(mContext);
        VolleyHelper.post("/FinanceServer/Verify/GainBindBankList", "/FinanceServer/Verify/GainBindBankList",
                new VolleyHelper.VolleyResponse() {

                    @Override
                    public void onSucceed(String result) {
                        LoadingDialog.dismissProgressDialog();
                        // ButterKnife.unbind in onDestroy nulls the bound views, so a reply that
                        // arrives after the screen is gone is dropped here.
                        if (mTvBankName == null) {
                            return;
                        }
                        onHttpBindBankList(result);
                    }

                    @Override
                    public void onFailed(String error) {
                        LoadingDialog.dismissProgressDialog();
                        showToast(getString(R.string.common_network_timeout));                    }
                });
    }

    private void initView() {
		// 设置上排
		initTopView();
		setTopViewTitleBack(getString(R.string.bankcard_account_title));
        setBankcardStatus();
	}

	/**
	 * 
	 * 设置银行卡状态
	 */

    private void setBankcardStatus() {
        isbank = SharedPreferencesUtil.getInstance(mContext).getIntegerValue("key_isbank");
        // Cases 2, 3 and 4 show a clickable card row with the status text set per state.
        // Case 0 resets mBankCardJO, so the add screen receives "{}".
        switch (isbank) {
        case 0:
            mRlBank.setVisibility(View.GONE);
            mTvAdd.setVisibility(View.VISIBLE);
            mBankCardJO = new JSONObject();
            break;
        case 1:
            mTvAdd.setVisibility(View.GONE);
            mRlBank.setVisibility(View.VISIBLE);
            // Status 1 shows a gray, non-clickable row with the pending icon.
            mRlBank.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_solid_gray_no_stroke));
            mIvPending.setVisibility(View.VISIBLE);
            mRlBank.setClickable(false);
            mTvBankStatus.setVisibility(View.VISIBLE);
            mTvBankStatus.setText(R.string.bind_bank_wait_check);
            break;
        case 2:
            showActiveBankRow();
            mTvBankStatus.setVisibility(View.VISIBLE);
            mTvBankStatus.setText(R.string.bind_bank_wait_fill_money);
            break;
        case 3:
            showActiveBankRow();
            mTvBankStatus.setVisibility(View.VISIBLE);
            mTvBankStatus.setText(R.string.bind_bank_fail);
            break;
        case 4:
            showActiveBankRow();
            mRlBank.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_solid_orange_no_stroke));
            mTvBankStatus.setVisibility(View.GONE);
            mIvPending.setVisibility(View.GONE);
            break;

        // Any other value leaves the views as the layout declares them.
        default:
            break;
        }
    }
    private void showActiveBankRow() {
        mTvAdd.setVisibility(View.GONE);
        mRlBank.setVisibility(View.VISIBLE);
        mRlBank.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_solid_orange_no_stroke));
        mIvPending.setVisibility(View.GONE);
        mRlBank.setClickable(true);
    }

    protected void onHttpBindBankList(Object obj) {
        try {
            
                // handleHttpResult2 rejects "[]", so index 0 exists when Data is an array; if Data
                // is an object, getJSONArray throws and the error is only logged.
                if (handleHttpResult2(obj, true, false)) {
                    JSONObject jo = new JSONObject(obj.toString());
                    mBankCardJO = jo.getJSONArray("Data").getJSONObject(0);
                    refreshView(mBankCardJO);
                }
            } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    private void refreshView(JSONObject bankcardJO) throws JSONException {
        // Each getString throws JSONException on a missing key, and onHttpBindBankList catches it,
        // so earlier setText calls stay applied; for example, a missing bankType leaves the name
        // and number set and the type unchanged.
        mTvBankName.setText(bankcardJO.getString("bankName"));
        mTvBankNumber.setText(ZteUtil.formatBankCardNumber(bankcardJO.getString("bankCardcode")));
        mTvBankType.setText(bankcardJO.getString("bankType"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume refreshes the row after returning from the add or fill-money
        // screens; the request is async, so setBankcardStatus below runs before the reply arrives.
        initData();

        setBankcardStatus();
    }

    @OnClick({R.id.rl_bank,R.id.tv_add})
    @Override
    public void onClick(View view) {
        // Both the @OnClick binding and this overridden method lead here for the row and the add
        // button.
        switch (view.getId()) {
        case R.id.rl_bank:
            turnToActivityByStatus();
            break;
        case R.id.tv_add:
            turnToAddBankActivity();
            break;
        }
    }

    private void turnToAddBankActivity() {
        Intent intent = new Intent(this, AddBankCardFirstActivity.class);
        intent.putExtra("bank", mBankCardJO.toString());
        startActivity(intent);
    }

    private void turnToActivityByStatus() {
        // Status 3 restarts binding on the add screen, 2 goes to fill-money and 4 to card display;
        // any other status takes no action.
        switch (isbank) {
        case 3:
            turnToAddBankActivity();
            break;
        case 2:
            Intent intent = new Intent(this, FillMoneyActivity.class);
            intent.putExtra("bank", mBankCardJO.toString());
            startActivity(intent);
            break;
        case 4:
            Intent intent2 = new Intent(this, BankCardDispAcitivy.class);
            intent2.putExtra("bank", mBankCardJO.toString());
            startActivity(intent2);
            break;
        }
    }
}
