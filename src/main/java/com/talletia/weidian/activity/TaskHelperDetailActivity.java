/*
 * Opened with a "Strategy_Id" extra, it posts that id to URL_STRATEGY. On result code 1000 it puts
 * the returned Title in the top bar and loads StrategyUrl into a WebView with JavaScript on. Back
 * goes through the WebView's history before closing. onDestroy cancels the request by its tag and
 * destroys the WebView.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talletia.weidian.R;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 任务小助手（推送消息打开，extra "Strategy_Id"）：取攻略的网页地址并显示
 */
public class TaskHelperDetailActivity extends BaseActivity {

	/**
	 * Passed as both the request URL and its cancel tag.
	 */
	private static final String URL_STRATEGY = "/StoreServer/Task/GainStrategy";

	private WebView wv_task_helper_detail;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_helper_detail);
		initTopView();
		wv_task_helper_detail = getView(R.id.wv_task_helper_detail);
		wv_task_helper_detail.getSettings().setJavaScriptEnabled(true);
		// Setting a plain WebViewClient keeps link navigation inside this WebView instead of
		// handing it to a browser.
		wv_task_helper_detail.setWebViewClient(new WebViewClient());
		loadStrategy(getIntent().getStringExtra("Strategy_Id"));
	}

	@Override
	protected void initTopView() {
		super.initTopView();
		// The app name only shows until the strategy's Title arrives.
		setTopViewTitleBack(getString(R.string.app_name));
	}

	private void loadStrategy(String strategyId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("strategyId", strategyId);
		LoadingDialog.showProgressDialog(mContext);
		VolleyHelper.post(URL_STRATEGY, URL_STRATEGY, params, new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String result) {
				LoadingDialog.dismissProgressDialog();
				HttpResultBean bean = HttpResultBean.parse(result);
				// An unparseable reply is reported through onFailed, the same as a network error.
				if (bean == null) {
					onFailed("");
				} else if (bean.getResultCode() != 1000) {
					showToast(bean.getMessage());
				} else {
					try {
						JSONObject data = new JSONObject(bean.getData());
						tv_top_title.setText(data.getString("Title"));
						wv_task_helper_detail.loadUrl(data.getString("StrategyUrl"));
					} catch (JSONException e) {
						// A missing Title or StrategyUrl also ends in the timeout toast.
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

	/** 返回键和左上角返回先在网页内后退 */
	@Override
	protected void onFinish() {
		// Each press steps back one page while there is history, and only closes the screen once
		// none is left.
		if (wv_task_helper_detail.canGoBack()) {
			wv_task_helper_detail.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		VolleyHelper.cancelRequest(URL_STRATEGY);
		wv_task_helper_detail.destroy();
		super.onDestroy();
	}
}
