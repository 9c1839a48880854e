package com.talletia.weidian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.util.ZteUtil;

/**
 * 店铺基本信息对话框：订单数、销售额、所在地区
 */
public class ShopDetailDialog extends Dialog {

	private final TextView tvTotalOrder;
	private final TextView tvSaleAmount;
	private final TextView tvShopArea;

	public ShopDetailDialog(Context context) {
		super(context, R.style.WeidianAlertDialogTheme);
		setContentView(R.layout.dialog_star_shop_comm);
		tvTotalOrder = (TextView) findViewById(R.id.tv_order_num);
		tvSaleAmount = (TextView) findViewById(R.id.tv_sales_money);
		tvShopArea = (TextView) findViewById(R.id.tv_province);
	}

	/**
	 * The text is shown exactly as given, with no formatting.
	 */
	public void setTotalOrder(String totalOrder) {
		tvTotalOrder.setText(totalOrder);
	}

	public void setSaleAmount(String saleAmount) {
		// The currency unit string is prefixed, and the amount is passed through
		// ZteUtil.getUnitMoney before display.
		tvSaleAmount.setText(getContext().getString(R.string.common_money_unit) + ZteUtil.getUnitMoney(saleAmount));
	}

	public void setShopArea(String shopArea) {
		tvShopArea.setText(shopArea);
	}

	/**
	 * The dialog has no click handling of its own on this button, so the listener decides whether
	 * it closes.
	 */
	public void setPositiveBtnListener(View.OnClickListener listener) {
		findViewById(R.id.btn_i_know).setOnClickListener(listener);
	}
}
