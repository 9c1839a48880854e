/*
 * Collects share values under fixed string keys and panel options in fields, then builds and shows
 * the share dialog from them. The setters can be called in any order before show. Because show
 * copies the map, the dialog's in-place text merging and later setter calls do not affect each
 * other. Calling show again opens a fresh panel from the current values.
 */
package com.talletia.weidian.onekeyshare;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.talletia.weidian.R;

import java.util.HashMap;

/**
 * 一键分享：收集分享参数，show时打开应用自己的分享面板MySharePlatformView
 */
public class OnekeyShare {

	/**
	 * Keys are spelled as stored here, not as the setter names: setProductId writes "productid",
	 * setStoreId writes "storeid" and setShareType writes "sharetype". Anything that reads the map
	 * back must use these spellings.
	 */
	private final HashMap<String, Object> shareParamsMap = new HashMap<String, Object>();
	private boolean silent;
	/**
	 * Once set by setDialogMode it stays true; no method clears it.
	 */
	private boolean dialogMode = false;
	private String tvShareTitle;
	private boolean isBtnCopyInfoHidden;
	private boolean isBtnPreHidden;
	private boolean isBtnEditHidden;
	private boolean isBtnDelHidden;
	private Context myShopActivity;
	private MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener;

	/** 分享时通知栏的图标和标题 */
	public void setNotification(int icon, String title) {
		// The icon is stored as an Integer and setFlag stores a Boolean; every other setter stores
		// a String.
		shareParamsMap.put("notifyIcon", icon);
		shareParamsMap.put("notifyTitle", title);
	}

	public void setTitle(String title) {
		shareParamsMap.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		shareParamsMap.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		shareParamsMap.put("text", text);
	}

	public void setUrl(String url) {
		shareParamsMap.put("url", url);
	}

	public void setComment(String comment) {
		shareParamsMap.put("comment", comment);
	}

	public void setSite(String site) {
		shareParamsMap.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		shareParamsMap.put("siteUrl", siteUrl);
	}

	public void setImageUrl(String imageUrl) {
		shareParamsMap.put("imageUrl", imageUrl);
	}

	/** "shareAppGoods"时分享前先向服务器取商品分享链接 */
	public void setCaller(String caller) {
		shareParamsMap.put("caller", caller);
	}

	/** 二维码类型："shop"或"goods" */
	public void setCodetype(String codetype) {
		shareParamsMap.put("codetype", codetype);
	}

	public void setIntegral(String integral) {
		shareParamsMap.put("integral", integral);
	}

	public void setPreviewUrl(String previewUrl) {
		shareParamsMap.put("previewUrl", previewUrl);
	}

	public void setProductId(String productId) {
		shareParamsMap.put("productid", productId);
	}

	public void setRebate(String rebate) {
		shareParamsMap.put("rebate", rebate);
	}

	public void setShareType(String shareType) {
		shareParamsMap.put("sharetype", shareType);
	}

	public void setSpec(String spec) {
		shareParamsMap.put("spec", spec);
	}

	public void setStoreId(String storeId) {
		shareParamsMap.put("storeid", storeId);
	}

	public void setFlag(boolean flag) {
		shareParamsMap.put("flag", flag);
	}

	/** 分享面板的标题 */
	public void setTvShareTitle(String title) {
		this.tvShareTitle = title;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setBtnCopyInfoHidden(boolean hidden) {
		this.isBtnCopyInfoHidden = hidden;
	}

	public void setBtnPreHidden(boolean hidden) {
		this.isBtnPreHidden = hidden;
	}

	public void setBtnEditHidden(boolean hidden) {
		this.isBtnEditHidden = hidden;
	}

	public void setBtnDelHidden(boolean hidden) {
		this.isBtnDelHidden = hidden;
	}

	public void setMyShopActvity(Context context) {
		this.myShopActivity = context;
	}

	public void setShareDialogOnClickListener(MySharePlatformView.ShareDialogOnClickListener listener) {
		this.shareDialogOnClickListener = listener;
	}

	/** 面板在屏幕中间以对话框显示，否则从底部弹出 */
	public void setDialogMode() {
		this.dialogMode = true;
	}

	public void show(Context context) {
		// The copy is shallow: values are shared, but entries added or replaced by the dialog
		// leave shareParamsMap unchanged.
		MyPlatformListPage page = new MyPlatformListPage(context, new HashMap<String, Object>(shareParamsMap), silent);
		MySharePlatformView platformView = page.getPlatformView();
		// A null title leaves the panel's own title as it is.
		if (tvShareTitle != null) {
			platformView.setTvShareTitle(tvShareTitle);
		}
		// Each flag is passed even if its setter was never called, in which case it is false.
		platformView.setBtnCopyInfoHidden(isBtnCopyInfoHidden);
		platformView.setBtnPreHidden(isBtnPreHidden);
		platformView.setBtnEditHidden(isBtnEditHidden);
		platformView.setBtnDelHidden(isBtnDelHidden);
		// Without dialog mode, the window is pinned to the bottom edge, stretched to full width,
		// sized to its content height and given the ChooseInfoDialog animation.
		if (!dialogMode) {
			Window window = page.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.ChooseInfoDialog);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		page.show();
	}
}
