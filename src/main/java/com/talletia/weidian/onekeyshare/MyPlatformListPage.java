/*
 * Shows the share panel as a dialog. Once the user picks platforms, it merges the link into the
 * share text, hands the same parameter map to every chosen platform and reports each outcome with
 * a toast. The map is held from construction and changed in place by the click handler, so later
 * clicks see the merged text.
 */
package com.talletia.weidian.onekeyshare;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.talletia.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分享面板的窗口，内容为MySharePlatformView；点击平台后由ShareSDK分享
 */
public class MyPlatformListPage extends Dialog {

	private final HashMap<String, Object> shareParams;
	private final MySharePlatformView platformView;

	public MyPlatformListPage(Context context, HashMap<String, Object> shareParams, boolean silent) {
		super(context, R.style.WeidianAlertDialogTheme);
		this.shareParams = shareParams;
		platformView = new MySharePlatformView(context);
		platformView.setData(shareParams, silent);
		platformView.setParent(this);
		setContentView(platformView);
	}

	public MySharePlatformView getPlatformView() {
		return platformView;
	}

	public void finish() {
		dismiss();
	}

	/** platforms为选中的平台：把标题、正文、链接和图片交给各平台分享，结果以提示告知 */
	public void onPlatformIconClick(View v, ArrayList<Object> platforms) {
		// Both values are cast to String, so a non-string value under "text" or "url" throws here.
		// The link is appended only when it is non-empty and not already in the text. For example,
		// text "Sale" with url "abc" becomes "Sale\nabc", and a null text becomes just "abc".
		String text = (String) shareParams.get("text");
		String url = (String) shareParams.get("url");
		if (!TextUtils.isEmpty(url) && (text == null || !text.contains(url))) {
			shareParams.put("text", text == null ? url : text + "\n" + url);
		}
		for (Object platform : platforms) {
			((Platform) platform).setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
					toast("分享成功");
				}

				@Override
				public void onError(Platform platform, int action, Throwable t) {
					toast("分享失败");
				}

				@Override
				public void onCancel(Platform platform, int action) {
					toast("分享已取消");
				}
			});
			((Platform) platform).share(new Platform.ShareParams(shareParams));
		}
		// The dialog closes right after the shares start; results arrive later through the
		// listeners.
		finish();
	}

	/** 平台的回调可能不在主线程 */
	private void toast(final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
