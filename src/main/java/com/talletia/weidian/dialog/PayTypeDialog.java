/*
 * A payment-method picker. Tapping one of three rows stores that method's OrderPayUtils code in
 * the public payment field, turns the row's label top_background_red and turns the other two
 * labels black. The positive and negative buttons have no behaviour of their own. The owner
 * attaches listeners to them and reads payment to learn the choice. payment holds 0 until a row is
 * tapped.
 */
package com.talletia.weidian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.pay.OrderPayUtils;
import com.talletia.weidian.util.FontUtil;

public class PayTypeDialog extends Dialog {
	private View mDialogView;
	private Context context;
	private TextView tv_zhifubao;
	private TextView tv_yinlian;
	private TextView tv_weixin;
    /**
     * Public, so the owner reads it directly. It holds 0 or the code of the last tapped row.
     */
    public int payment=0;
	private LinearLayout ll_zhifubao;
	private LinearLayout ll_yinlian;
	private LinearLayout ll_weixin;
	
	private Button btn_common_dialog_negative;
	private Button btn_common_dialog_positive;
	
	/**
	 * One listener is shared by the three row layouts and dispatches on the clicked view's id; a
	 * click from any other id leaves payment and the colours unchanged.
	 */
	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.ll_zhifubao:
				// Every case sets all three colours. For example, tapping ll_zhifubao and then
				// ll_yinlian leaves payment as UNIPAY, with only tv_yinlian red.
				payment=OrderPayUtils.ALIPAY;
				tv_zhifubao.setTextColor(context.getResources().getColor(R.color.top_background_red));
				tv_yinlian.setTextColor(context.getResources().getColor(R.color.black));
				tv_weixin.setTextColor(context.getResources().getColor(R.color.black));
				break;
			case R.id.ll_yinlian:
				payment=OrderPayUtils.UNIPAY;
				tv_zhifubao.setTextColor(context.getResources().getColor(R.color.black));
				tv_yinlian.setTextColor(context.getResources().getColor(R.color.top_background_red));
				tv_weixin.setTextColor(context.getResources().getColor(R.color.black));
				break;
			case R.id.ll_weixin:
				payment=OrderPayUtils.WEIXINPAY;
				tv_zhifubao.setTextColor(context.getResources().getColor(R.color.black));
				tv_yinlian.setTextColor(context.getResources().getColor(R.color.black));
				tv_weixin.setTextColor(context.getResources().getColor(R.color.top_background_red));
				break;
					
			}
		}
	};
	
	public PayTypeDialog(Context context) {
		
		super(context, R.style.WeidianAlertDialogTheme);
		LayoutInflater inflater = LayoutInflater.from(context);
		mDialogView = inflater.inflate(R.layout.dialog_pay_type, null);
		setContentView(mDialogView);
		this.context = context;
		tv_zhifubao = (TextView) mDialogView.findViewById(R.id.tv_zhifubao);
		tv_yinlian = (TextView) mDialogView.findViewById(R.id.tv_yinlian);
		tv_weixin = (TextView) mDialogView.findViewById(R.id.tv_weixin);
		ll_zhifubao = (LinearLayout) mDialogView.findViewById(R.id.ll_zhifubao);
		ll_yinlian = (LinearLayout) mDialogView.findViewById(R.id.ll_yinlian);
		ll_weixin = (LinearLayout) mDialogView.findViewById(R.id.ll_weixin);
		btn_common_dialog_negative=(Button) mDialogView.findViewById(R.id.btn_common_dialog_negative);
		btn_common_dialog_positive=(Button) mDialogView.findViewById(R.id.btn_common_dialog_positive);
		// Only the rows are wired here. Because the listener is on the LinearLayout rows, the
		// whole row is the tap target, while the buttons stay inert until the setters below are
		// called.
		ll_zhifubao.setOnClickListener(listener);
		ll_yinlian.setOnClickListener(listener);
		ll_weixin.setOnClickListener(listener);

		FontUtil.setFont(tv_zhifubao, context, "fonts/xiyuan.ttf");
		FontUtil.setFont(tv_yinlian, context, "fonts/xiyuan.ttf");
		FontUtil.setFont(tv_weixin, context, "fonts/xiyuan.ttf");
		// The buttons get the zhunyuan font instead of xiyuan. They are looked up again by id,
		// which returns the same views held in the button fields.
		FontUtil.setFont(mDialogView.findViewById(R.id.btn_common_dialog_negative), context, "fonts/zhunyuan.ttf");
		FontUtil.setFont(mDialogView.findViewById(R.id.btn_common_dialog_positive), context, "fonts/zhunyuan.ttf");
	}
	
	/**
	 * With no listener set, tapping the negative button does nothing, not even dismiss.
	 */
	public void setNegativeBtnListener(View.OnClickListener listener){
		btn_common_dialog_negative.setOnClickListener(listener);
	}
	
	
	/**
	 * The positive listener is where the owner can read payment, which is still 0 if no row was
	 * tapped.
	 */
	public void setPositiveBtnListener(View.OnClickListener listener){
		btn_common_dialog_positive.setOnClickListener(listener);
	}
}
