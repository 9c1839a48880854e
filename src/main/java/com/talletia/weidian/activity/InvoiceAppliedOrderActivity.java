/*
 * Shows applied VAT invoice orders under two tabs. Each tab's list view is created the first time
 * that tab is chosen and added into one FrameLayout; after that, visibility is toggled so only the
 * selected list shows. The tab widget drives this through onTabChanged. The qualification status
 * from the intent changes only the empty-view text.
 */
package com.talletia.weidian.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.ui.widget.InvoiceAppliedOrderListView;
import com.talletia.weidian.ui.widget.InvoiceAppliedOrderTab;

/**
 * 已申请的增值税发票：全部 / 待配送两个标签，各一个分页列表
 */
public class InvoiceAppliedOrderActivity extends BaseActivity {

	/** 标签序号0、1对应接口的orderStatus 1（全部）、2（待配送） */
	private final InvoiceAppliedOrderListView[] mListViews = new InvoiceAppliedOrderListView[2];
	private FrameLayout layoutFrame;
	/** 增票资质状态，2为已审核通过 */
	private int isApplyTaxQua;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_applied_order);
		initTopView();
		setTopViewTitleBack(getString(R.string.invoice_apply_order));
		// Defaults to -1 when the extra is absent, which selects the not-yet-approved empty text.
		isApplyTaxQua = getIntent().getIntExtra("isApplyTaxQua", -1);
		layoutFrame = getView(R.id.layoutFrame);

		// 标签在构造时就选中第一项并回调onTabChanged(0)
		LinearLayout ll_title = getView(R.id.ll_title);
		ll_title.addView(new InvoiceAppliedOrderTab(this) {
			@Override
			protected void onTabChanged(int position) {
				showList(position);
			}
		});
	}

	private void showList(int position) {
		if (mListViews[position] == null) {
			InvoiceAppliedOrderListView listView = new InvoiceAppliedOrderListView(this, position + 1);
			TextView emptyView = new TextView(this);
			emptyView.setGravity(Gravity.CENTER);
			emptyView.setText(isApplyTaxQua == 2 ? getString(R.string.common_no_data) : "尚未通过增值税专用发票资质审核");
			listView.addEmptyView(emptyView);
			layoutFrame.addView(listView);
			mListViews[position] = listView;
		}
		// Lists built earlier stay attached and keep what they loaded. Hiding them with GONE
		// instead of removing them means switching tabs does not rebuild them.
		for (int i = 0; i < mListViews.length; i++) {
			if (mListViews[i] != null) {
				mListViews[i].setVisibility(i == position ? View.VISIBLE : View.GONE);
			}
		}
	}
}
