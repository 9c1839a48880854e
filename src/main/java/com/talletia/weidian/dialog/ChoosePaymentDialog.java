/*
 * Lets the user pick one of three payment options and hands the choice to a caller. The three
 * CheckBoxes act as a single choice: each row handler checks its own box, unchecks the other two
 * and stores the matching OrderPayUtils constant as an Integer tag on the OK button. Tapping OK
 * passes that button to the listener given to setOKButtonListener, which can read the choice from
 * its tag, and then closes the dialog.
 */
package com.talletia.weidian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talletia.weidian.R;
import com.talletia.weidian.pay.OrderPayUtils;

/**
 * 选择支付方式
 */
public class ChoosePaymentDialog extends Dialog{

    @Bind(R.id.iv_weixin)
    CheckBox iv_weixin;
    @Bind(R.id.iv_unpay)
    CheckBox iv_unpay;
    @Bind(R.id.iv_alipay)
    CheckBox iv_alipay;
    @Bind(R.id.ll_weixin)
    RelativeLayout ll_weixin;
    @Bind(R.id.btn_ok)
    Button btnOK;

    private View mDialogView;
    View.OnClickListener listener; //确定按钮的监听事件

    public ChoosePaymentDialog(Context context) {
        super(context, R.style.WeidianAlertDialogTheme);
        initViews(context);
    }

    private void initViews(Context context) {
        mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_choose_payment, null);
        setContentView(mDialogView);
        ButterKnife.bind(this);
        // Runs after binding so the fields exist; it makes the weixin option the default choice,
        // so the OK button carries a tag from the start.
        onWeixinClicked(mDialogView);
    }

    /**
     * 设置OK按钮监听器
     * @param listener View.OnClickListener
     */
    public void setOKButtonListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.btn_ok)
    public void onButtonOkClicked(View view) {
        listener.onClick(btnOK);
        dismiss();
    }

    @OnClick(R.id.btn_cancel)
    public void onCancelOkClicked(View view) {
        dismiss();
    }

    @OnClick(R.id.ll_weixin)
    public void onWeixinClicked(View view) {
        iv_weixin.setChecked(true);
        iv_unpay.setChecked(false);
        iv_alipay.setChecked(false);
        btnOK.setTag(Integer.valueOf(OrderPayUtils.WEIXINPAY));
    }

    @OnClick(R.id.ll_unpay)
    public void onUnPayClicked(View view) {
        iv_weixin.setChecked(false);
        iv_unpay.setChecked(true);
        iv_alipay.setChecked(false);
        btnOK.setTag(Integer.valueOf(OrderPayUtils.UNIPAY));
    }

    @OnClick(R.id.ll_alipay)
    public void onAliPayClicked(View view) {
        iv_weixin.setChecked(false);
        iv_unpay.setChecked(false);
        iv_alipay.setChecked(true);
        btnOK.setTag(Integer.valueOf(OrderPayUtils.ALIPAY));
    }
}
