/*
 * Shows the withdrawal-success screen, using the "cardLastNumbers" and "crashAmount" extras to
 * show the card's last digits and the amount. Its only button goes back to MainActivity.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talletia.weidian.R;

/**
 * 提现成功
 *
 */
public class WithDrawCashDoneActivity extends BaseActivity {

    private TextView tv_card_number;
    private TextView tv_crash;
    private Button btn_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrw_cash_done);
        mContext = this;
        initTopView();
        initView();
    }

    @Override
    protected void initTopView() {
        super.initTopView();
        setTopViewTitleBack(mContext.getResources().getString(R.string.withdraw_cash_claim));
    }

    private void jumpToWalletFragment(){
        Intent intent = new Intent(mContext, MainActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought forward
        // and every activity above it is finished, instead of a new copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        onFinish();
    }

    private void initView() {
        Intent mIntent = getIntent();

        tv_card_number = (TextView) findViewById(R.id.tv_card_number);
        // If the extra is missing, getStringExtra returns null and the text reads "尾号null".
        tv_card_number.setText("尾号" + mIntent.getStringExtra("cardLastNumbers"));

        tv_crash = (TextView) findViewById(R.id.tv_crash);
        tv_crash.setText("￥"+mIntent.getStringExtra("crashAmount"));

        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToWalletFragment();

            }
        });
    }

}
