/*
 * Opens the "url" extra in a WebView with JavaScript and DOM storage on. The title comes from
 * "title", or for "financial" pages from "titleFirst", with "titleSecond" shown on a second line.
 * When the chosen title is empty, the page's own title fills the bar once it arrives. Back goes
 * through web history before the screen closes.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talletia.weidian.R;

/**
 * 网页页面：extra "url"打开的页面，标题取"title"，没有时用网页自己的标题。
 * 金融产品页（"financial"）标题分两行：titleFirst、titleSecond
 */
public class WebActivity extends BaseActivity {

	private WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initTopView();

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		if (intent.getBooleanExtra("financial", false)) {
			// For financial pages this replaces any "title" extra, even an empty titleFirst.
			title = intent.getStringExtra("titleFirst");
			TextView tv_top_title_second = getView(R.id.tv_top_title_second);
			tv_top_title_second.setText(intent.getStringExtra("titleSecond"));
			tv_top_title_second.setVisibility(View.VISIBLE);
		}
		// Final so the chrome client below can read it. For example, a financial page with no
		// titleFirst still takes the page title.
		final boolean titleFromPage = TextUtils.isEmpty(title);
		setTopViewTitleBack(titleFromPage ? "" : title);

		mWebView = getView(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				if (titleFromPage) {
					tv_top_title.setText(pageTitle);
				}
			}
		});
		String url = intent.getStringExtra("url");
		// An empty or missing url leaves the WebView blank.
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}

	/** 返回键和左上角返回先在网页内后退 */
	@Override
	protected void onFinish() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
