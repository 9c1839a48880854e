/*
 * Shows the refund-application success screen with the amount and refund method from the intent
 * extras. When the finish button is tapped, a drawbackId of "0" marks ActMyBuy for a refresh and
 * closes the screen; any other id opens the refund detail for that id. Every exit path sets result
 * code 100 before finishing.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.util.UiUtils;

/**
 * 退款申请成功
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
public class applysuccessactivity extends BaseActivity {
    private TextView tv_refund_money;
    private LinearLayout mBackBtn;
    private TextView mTopTitle;
    private TextView tv_refund_type; // 退款方式
    private Button btn_end_apply;//完成事件
    int resultCode = 0;
    private String mDrawbackId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applysuccess);
        mContext = this;
        initTitleBar();
        initView();
        initValue();
    }


    private void initView() {
        tv_refund_money = (TextView) findViewById(R.id.tv_refund_money);
        tv_refund_type = (TextView) findViewById(R.id.tv_refund_type);
        btn_end_apply = (Button) findViewById(R.id.btn_end_apply);
        btn_end_apply.setOnClickListener(this);
    }

    private void initTitleBar() {
        findViewById(R.id.top_view).setVisibility(View.VISIBLE);
        mTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mBackBtn = (LinearLayout) findViewById(R.id.ll_back);
        mBackBtn.setVisibility(View.VISIBLE);
        mTopTitle.setVisibility(View.VISIBLE);
        mTopTitle.setText("退款申请");
        mBackBtn.setOnClickListener(this);
    }

    // If the intent has no extras, getExtras() returns null, and the resulting exception is caught
    // here and shown as a parameter error toast.
    private void initValue() {
        try {
            Intent intent = this.getIntent();
            if (intent == null) {
                UiUtils.toastMessage(this, "参数传递错误.");
            } else {
                // The amount is shown after the currency unit string, exactly as the "totalMoney"
                // extra was passed.
                tv_refund_money.setText(getString(R.string.pay_money_unit) + intent.getExtras().getString("totalMoney"));
                tv_refund_type.setText(intent.getExtras().getString("dawbackType"));
                // Read from "drawbackId"; onClick uses it both to choose the branch and as the
                // "orderNo" extra for RefunDetailActivity.
                mDrawbackId = intent.getExtras().getString("drawbackId");
            }
        } catch (Exception e) {
            e.printStackTrace();
            UiUtils.toastMessage(this, "参数传递错误！");
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_end_apply:

                //根据drawbackid
                if (mDrawbackId.equals("0")) { // 没有退款，返回并刷新我的买入
                    Intent mybuyIntent2 = new Intent(mContext, ActMyBuy.class);
                    mybuyIntent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ActMyBuy.mybuyindex = 2;
                    ActMyBuy.mybuyindex = 0;
                    ActMyBuy.needRefresh = true;
                    // Result code 100 is set on every exit from this screen, so the caller can
                    // handle them all the same way.
                    setResult(100);
                    finish();
                } else {
                    // A real refund id opens its detail screen; this screen then finishes, so
                    // going back from the detail skips it.
                    Intent intent = new Intent(this, RefunDetailActivity.class);
                    intent.putExtra("orderNo", mDrawbackId);
                    startActivity(intent);
                    setResult(100);
                    finish();
                }
                break;
            case R.id.ll_back:
                Intent mybuyIntent = new Intent(mContext, ActMyBuy.class);
                mybuyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                setResult(100);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
