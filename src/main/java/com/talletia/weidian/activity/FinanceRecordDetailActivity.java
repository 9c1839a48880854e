/*
 * Displays one finance transaction passed as a JSON string in the "data" extra: organization name
 * and logo, amounts, order numbers, payment mode, time and balance. When trans_type is 3 it also
 * shows a disabled progress bar for the audit status. ButterKnife injects the views in onCreate,
 * so bind must run after setContentView and before initView writes into them. setSeekBar shows
 * either the progress area or the separator line, depending on the type.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talletia.weidian.R;
import com.talletia.weidian.ui.widget.ArrowItemView;
import com.talletia.weidian.util.WeiApplication;
import com.talletia.weidian.util.ZteUtil;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 交易详情
 */
public class FinanceRecordDetailActivity extends BaseActivity {
	@Bind(R.id.tv_org)
	TextView tv_org;
	@Bind(R.id.aiv_item_amount)
	ArrowItemView aiv_item_amount;// 金额
	@Bind(R.id.aiv_order_goods)
	ArrowItemView aiv_order_goods;// 商品描述
	@Bind(R.id.aiv_trans_orderno)
	ArrowItemView aiv_trans_orderno;// 流水号
	@Bind(R.id.aiv_business_orderno)
	ArrowItemView aiv_business_orderno;// 业务单号
	@Bind(R.id.aiv_pay_type)
	ArrowItemView aiv_pay_type;// 付款方式

	@Bind(R.id.aiv_time)
	ArrowItemView aiv_time;// 时间
	@Bind(R.id.aiv_balance)
	ArrowItemView aiv_balance;// 余额

	@Bind(R.id.rl_progress)
	RelativeLayout rl_progress;
	@Bind(R.id.sb_progress)
	SeekBar sb_progress;// 进度条

	@Bind(R.id.iv_org_logo)
	ImageView iv_org_logo;// 机构logo

	@Bind(R.id.tv_end)
	TextView tv_end;

	@Bind(R.id.lineContent)
	View lineContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finance_record_detail);
		ButterKnife.bind(this);
		// mActivity is set before initView, which passes it to showImagge to load the logo.
		mActivity = this;
		mContext = this;
		initTopBar();
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		String data = intent.getStringExtra("data");
		try {
			// Every key is read before any view is set, so one missing key throws JSONException
			// first, leaves every row empty and shows only the order_error toast.
			JSONObject jo = new JSONObject(data);
			String orgName = jo.getString("org_name");
			String orglogo = jo.getString("org_logo");
			String item_desc = jo.getString("item_desc");
			String item_amount = jo.getString("item_amount");
			String trans_orderno = jo.getString("trans_orderno");
			String business_orderno = jo.getString("business_orderno");
			String trade_mode = jo.getString("trade_mode_name");
			String trans_time = jo.getString("trans_time");
			String finance_balance = jo.getString("finance_balance");
			int trade_type = jo.getInt("trans_type");
			int audit_status = jo.getInt("audit_status");
			tv_org.setText(orgName);
			WeiApplication.getInstance().showImagge(mActivity, orglogo,
					R.drawable.brand_logo, iv_org_logo);
			// Amounts get the currency unit prefix in front of the getUnitMoney output.
			aiv_item_amount.setMiddleText(getString(R.string.common_money_unit)
					+ ZteUtil.getUnitMoney(item_amount));
			aiv_order_goods.setMiddleText(item_desc);
			aiv_trans_orderno.setMiddleText(trans_orderno);
			aiv_business_orderno.setMiddleText(business_orderno);
			aiv_pay_type.setMiddleText(trade_mode);
			aiv_time.setMiddleText(trans_time);
			aiv_balance
					.setMiddleText(getString(R.string.common_money_unit)
							+ ZteUtil.getUnitMoney(finance_balance));
			setSeekBar(trade_type, audit_status);
		} catch (JSONException e) {
			showToast(R.string.order_error);
			e.printStackTrace();
		}

	}

	/**
	 * When trade_type is 3 the bar becomes visible and disabled, with progress 0, 50 or 100 set by
	 * audit_status and an end label for failed or refunded states; every other type shows
	 * lineContent instead.
	 */
	private void setSeekBar(int trade_type, int audit_status) {
		if (trade_type == 3) {
			rl_progress.setVisibility(View.VISIBLE);
			rl_progress.setEnabled(false);
			switch (audit_status) {
			case 0:// 申请成功
				sb_progress.setProgress(0);
				break;
			case 1:// 审核中
				sb_progress.setProgress(50);
				break;
			case 2:// 审核不通过
				tv_end.setText(R.string.withdraw_fail2);
				sb_progress.setProgress(100);
				break;
			case 4:// 放款成功
				sb_progress.setProgress(100);
				break;
			// Status 5 sets the bar to 0 and status 6 sets it to 50, both labelled
			// withdraw_refund_ok; an unlisted status such as 3 gives 0 and keeps the layout's end
			// text.
			case 5:
				sb_progress.setProgress(0);
				tv_end.setText(R.string.withdraw_refund_ok);
				break;
			case 6:
				sb_progress.setProgress(50);
				tv_end.setText(R.string.withdraw_refund_ok);
				break;
			case 7:// 退回成功
				tv_end.setText(R.string.withdraw_refund_ok);
				sb_progress.setProgress(100);
				break;
			case 8:// 退回失败
				tv_end.setText(R.string.withdraw_refund_fail);
				sb_progress.setProgress(100);
				break;
			default:
				sb_progress.setProgress(0);
				break;
			}
		} else {
			lineContent.setVisibility(View.VISIBLE);
		}
	}

	private void initTopBar() {
		// The title bar comes from BaseActivity, using the record_detail string as its title.
		super.initTopView();
		setTopViewTitleBack(getString(R.string.record_detail));
	}
}
