/*
 * Base for the app's screens: registers each instance with WeiApplication for its lifetime, drives
 * the shared title bar, shows toasts through one reused Toast, checks the server's JSON replies
 * and builds share settings. Subclasses call setContentView, then initTopView, then one of the
 * title setters, which use the fields initTopView fills. The back key and the title's back button
 * both go through onFinish, so overriding it covers both.
 */
package com.talletia.weidian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.weidian.R;
import com.talletia.weidian.onekeyshare.MySharePlatformView;
import com.talletia.weidian.onekeyshare.OnekeyShare;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.VpAux;
import com.talletia.weidian.util.WeiApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Activity基类：顶部标题栏、提示、http结果处理、分享参数和页面跳转
 */
public class BaseActivity extends FragmentActivity implements OnClickListener {

	/**
	 * One image loader instance shared by every screen.
	 */
	public static ImageLoader mImageLoader = ImageLoader.getInstance();

	/** 上下文对象 */
	protected Context mContext = null;
	protected BaseActivity mActivity = null;

	/** 顶部标题 */
	protected TextView tv_top_title = null;
	protected TextView tv_right_title = null;
	/** 顶部左侧按钮 */
	protected ImageButton iv_top_left = null;
	/** 顶部右侧按钮 */
	protected ImageButton iv_top_right = null;

	protected Toast mToast;
	private boolean translucentTheme = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mActivity = this;
		// Paired with removeActivity in onDestroy.
		WeiApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		WeiApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onBackPressed() {
		// Routed through onFinish so a subclass override of onFinish also governs the back key.
		onFinish();
	}

	/** 关闭页面，子类可在关闭前设置返回结果 */
	protected void onFinish() {
		finish();
	}

	public void finishWithAnim() {
		finish();
		// The transition is set right after finish so it applies to this closing.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	/** 沉浸式状态栏 */
	public void setTranslucentTheme() {
		// Translucent status needs API 19; on older systems nothing changes and isTranslucentTheme
		// stays false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			translucentTheme = true;
		}
	}

	public boolean isTranslucentTheme() {
		return translucentTheme;
	}

	// 根据id返回一个view
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		// Unchecked cast: assigning to the wrong view type throws ClassCastException at the
		// caller.
		return (T) findViewById(id);
	}

	public void destroyView(View view) {
		VpAux.destroyView(view);
	}

	public void showToast(String str) {
		// One Toast is reused, so a new message replaces the one showing instead of queueing
		// behind it.
		if (mToast == null) {
			mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(str);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	public void showToast(int paramInt) {
		showToast(getResources().getString(paramInt));
	}

	/*
	 * http请求结果处理
	 * datatag 是否对data进行验证的标记
	 * showtag 是否显示未验证成功时的提示
	 */
	public Boolean handleHttpResult2(Object obj, boolean datatag, boolean showtag) {
		// Null or non-JSON input counts as failure, with no toast.
		if (obj == null) {
			return false;
		}
		try {
			return handleHttpResult(new JSONObject(obj.toString()), datatag, showtag);
		} catch (JSONException e) {
			return false;
		}
	}

	public boolean handleHttpResult(JSONObject jo, boolean datatag, boolean showtag) {
		try {
			boolean result = true;
			// getString also returns numbers as text, so ResultCode 1000 or "1000" both pass; a
			// missing key throws and ends in false without a toast.
			if (jo.getString("ResultCode").equals("1000")) {
				// data为空（null、[]、{}等）时视为失败
				if (datatag && (TextUtils.isEmpty(jo.getString("Data")) || jo.getString("Data").equalsIgnoreCase("null")
						|| jo.getString("Data").equals("[]") || jo.getString("Data").equals("{}"))) {
					// Example: Data "[]" fails with datatag true but passes with false; a missing
					// Data key fails only when datatag is true, since it is read only then.
					result = false;
				}
			} else {
				result = false;
			}
			if (!result && showtag) {
				// A failure without a Message key throws here and returns false without a toast.
				showToast(jo.getString("Message"));
			}
			return result;
		} catch (Exception ex) {
			return false;
		}
	}

	/** 提示服务器返回的Message */
	public void showServerMessage(String result) {
		try {
			showToast(new JSONObject(result).getString("Message"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 返回结果中的Data，没有数据时返回null */
	public String getServerData(String result) {
		try {
			JSONObject jo = new JSONObject(result);
			// optString gives "" for a missing key, so absent Data also yields null.
			String data = jo.optString("Data");
			if (TextUtils.isEmpty(data) || data.equalsIgnoreCase("null") || data.equals("[]") || data.equals("{}")) {
				return null;
			}
			return data;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 按key的值从大到小排序 */
	public JSONArray sortJsonArray(JSONArray array, final String key) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				// Compares text, not numbers, with b before a for descending order: "9" sorts
				// ahead of "10", and objects without the key ("") come last.
				return b.optString(key).compareTo(a.optString(key));
			}
		});
		return new JSONArray(list);
	}

	// 初始化并且设置顶部
	protected void initTopView() {
		// Must run after setContentView; the title setters below dereference these fields.
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		iv_top_left = (ImageButton) findViewById(R.id.iv_top_left);
		tv_right_title = (TextView) findViewById(R.id.tv_right_title);
		iv_top_right = (ImageButton) findViewById(R.id.iv_top_right);
	}

	// 设置上标题（左侧返回）
	protected void setTopViewTitleBack(CharSequence c) {
		tv_top_title.setText(c);
		iv_top_left.setVisibility(View.VISIBLE);
		// Back goes through onFinish, the same path as the back key.
		iv_top_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onFinish();
			}
		});
	}

	// 设置上标题（左侧图标）
	protected void setTopViewTitleLeft(CharSequence title, int leftid, OnClickListener leftClickListener) {
		tv_top_title.setText(title);
		iv_top_left.setVisibility(View.VISIBLE);
		// INVISIBLE hides the right icon but keeps its layout space.
		iv_top_right.setVisibility(View.INVISIBLE);
		iv_top_left.setBackgroundResource(leftid);
		iv_top_left.setOnClickListener(leftClickListener);
	}

	// 设置上标题（右侧文字）
	protected void setTopViewTitleRight(CharSequence title, String righText, OnClickListener rightClickListener) {
		// Also installs the back button on the left.
		setTopViewTitleBack(title);
		tv_right_title.setVisibility(View.VISIBLE);
		tv_right_title.setText(righText);
		tv_right_title.setOnClickListener(rightClickListener);
	}

	// 设置顶部（左侧图标，右侧文字）
	protected void setTopView(CharSequence title, int leftid, OnClickListener leftClickListener, String righText,
			OnClickListener rightClickListener) {
		setTopViewTitleLeft(title, leftid, leftClickListener);
		tv_right_title.setVisibility(View.VISIBLE);
		tv_right_title.setText(righText);
		tv_right_title.setOnClickListener(rightClickListener);
	}

	public void turnToActivity(Class<?> clazz, boolean isFinish) {
		turnToActivity(clazz, isFinish, null);
	}

	public void turnToActivity(Class<?> clazz, boolean isFinish, Bundle bundle) {
		Intent intent = new Intent(this, clazz);
		// Optional extras; null sends a bare intent.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		// The current screen finishes only after the next one has been started.
		if (isFinish) {
			finish();
		}
	}

	public void goToGoodsDetail(String id, boolean isFinish) {
		Intent intent = new Intent(this, GoodsDetailActivity2.class);
		intent.putExtra("id", id);
		startActivity(intent);
		if (isFinish) {
			finish();
		}
	}

	/*
	 * 描述：设置分享参数和内容
	 */
	public OnekeyShare setShareParam(String title, String subject, String imgurl, String urls,
			MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener, boolean flag, String storeid,
			String productid, String rebates, String integrity, String sharetype) {
		OnekeyShare oks = new OnekeyShare();
		oks.setMyShopActvity(mContext);
		oks.setShareDialogOnClickListener(shareDialogOnClickListener);
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		oks.setTitle(title);
		oks.setTitleUrl(urls);
		// With flag set, a fixed share text replaces the subject.
		oks.setText(flag ? getString(R.string.myshop_share_text) : subject);
		oks.setFlag(flag);
		// Empty or GIF images are replaced by the launcher icon under Contents.url_image.
		if (TextUtils.isEmpty(imgurl) || imgurl.endsWith(".gif")) {
			oks.setImageUrl(Contents.url_image + "images/ic_launcher.png");
		} else {
			oks.setImageUrl(imgurl);
		}
		oks.setUrl(urls);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(urls);
		oks.setComment(getString(R.string.MyShopActivity_share_des));
		oks.setProductId(productid);
		oks.setStoreId(storeid);
		oks.setSilent(false);
		// A caller tag is set only when a product id is given.
		if (!TextUtils.isEmpty(productid)) {
			oks.setCaller("shareAppGoods");
		}
		oks.setShareType(sharetype);
		oks.setRebate(rebates);
		oks.setIntegral(integrity);
		return oks;
	}

	/** 设置分享面板按钮的隐藏后显示分享面板 */
	public void setShareFrameBtnVisibility(OnekeyShare oks, boolean isBtnCopyInfoHidden, boolean isBtnPreHidden,
			boolean isBtnEditHidden, boolean isBtnDelHidden) {
		oks.setBtnCopyInfoHidden(isBtnCopyInfoHidden);
		oks.setBtnPreHidden(isBtnPreHidden);
		oks.setBtnEditHidden(isBtnEditHidden);
		oks.setBtnDelHidden(isBtnDelHidden);
		// Shows the panel only after the hide flags are set, so they apply to it.
		oks.show(mContext);
	}
}
