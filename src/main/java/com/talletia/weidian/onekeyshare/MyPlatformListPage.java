package com.talletia.weidian.onekeyshare;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;

import com.talletia.weidian.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分享面板的窗口，内容为MySharePlatformView；点击平台后把分享内容交给系统分享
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

	/** platforms为选中的平台，分享标题、正文和链接 */
	public void onPlatformIconClick(View v, ArrayList<Object> platforms) {
		String text = (String) shareParams.get("text");
		String url = (String) shareParams.get("url");
		if (!TextUtils.isEmpty(url) && (text == null || !text.contains(url))) {
			text = text + "\n" + url;
		}
		for (Object platform : platforms) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, (String) shareParams.get("title"));
			intent.putExtra(Intent.EXTRA_TEXT, text);
			getContext().startActivity(Intent.createChooser(intent, ((Platform) platform).getName()));
		}
		finish();
	}
}
