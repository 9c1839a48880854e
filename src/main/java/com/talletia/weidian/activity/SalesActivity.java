/*
 * Fetches the sales figures for the task id in the intent and fills four text views with the task
 * name, sales count, sales amount and rebate. The request path is also the Volley tag cancelled in
 * onDestroy.
 */
package com.talletia.weidian.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 任务销售情况（领取任务后进入，extra "taskId"）：销量、销售额、返利
 */
public class SalesActivity extends BaseActivity {

	private static final String URL_SALES = "/StoreServer/Task/GainTaskSales";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales);
		initTopView();
		loadSales(getIntent().getStringExtra("taskId"));
	}

	@Override
	protected void initTopView() {
		super.initTopView();
		setTopViewTitleBack(getString(R.string.my_sales_title));
	}

	private void loadSales(String taskId) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The "taskId" extra is forwarded as it stands.
		params.put("taskId", taskId);
		LoadingDialog.showProgressDialog(mContext);
		VolleyHelper.post(URL_SALES, URL_SALES, params, new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String result) {
				LoadingDialog.dismissProgressDialog();
				HttpResultBean bean = HttpResultBean.parse(result);
				if (bean == null) {
					// An unparsable reply takes the same path as a network failure and shows the
					// timeout toast.
					onFailed("");
				} else if (bean.getResultCode() != 1000) {
					showToast(bean.getMessage());
				} else {
					try {
						// The data field is a JSON string that is parsed again here. Fields are
						// read with getString, so a missing key throws and reaches onFailed, while
						// views set before that key keep their new text.
						JSONObject data = new JSONObject(bean.getData());
						((TextView) getView(R.id.tv_title)).setText(data.getString("TaskName"));
						((TextView) getView(R.id.tv_sales_count)).setText("销量：" + data.getString("SalesCount"));
						((TextView) getView(R.id.tv_sales_money)).setText("销售额：¥" + data.getString("SalesAmount"));
						((TextView) getView(R.id.tv_task_rebate)).setText(getString(R.string.my_task_rebate, data.getString("Rebate")));
					} catch (JSONException e) {
						onFailed(e.getMessage());
					}
				}
			}

			@Override
			public void onFailed(String error) {
				LoadingDialog.dismissProgressDialog();
				showToast(R.string.common_network_timeout);
			}
		});
	}

	@Override
	protected void onDestroy() {
		VolleyHelper.cancelRequest(URL_SALES);
		super.onDestroy();
	}
}
