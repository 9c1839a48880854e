/*
 * A confirmation dialog for adding a product to the shop, with an auto-add checkbox whose state
 * the caller reads.
 */
package com.talletia.weidian.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.talletia.weidian.R;

/**
 * 商品详情里"加入店铺"的确认对话框，可勾选以后自动加入
 */
public class AddGoodsToShopDialog extends Dialog {

	private CheckBox cbAutoAdd;

	public AddGoodsToShopDialog(Activity activity) {
		super(activity, R.style.WeidianAlertDialogTheme);
		setContentView(R.layout.dialog_add_goods_to_shop);
		cbAutoAdd = (CheckBox) findViewById(R.id.cb_add_good);
	}

	/**
	 * The dialog installs no click handling of its own, so the caller's listener must also dismiss
	 * it.
	 */
	public void setConfirmBtnListener(View.OnClickListener listener) {
		findViewById(R.id.btn_confirm).setOnClickListener(listener);
	}

	public void setCloseBtnListener(View.OnClickListener listener) {
		findViewById(R.id.bt_close).setOnClickListener(listener);
	}

	/**
	 * Read this when the confirm listener runs to find out whether the user ticked auto-add.
	 */
	public boolean getCheckBoxChecked() {
		return cbAutoAdd.isChecked();
	}
}
