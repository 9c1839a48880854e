/*
 * A share panel inflated from dialog_share. Each platform icon carries its ShareSDK Platform in
 * its tag, and the SMS icon carries the string "sms". onClick handles copy, QR code and buy by
 * view id, and handles the tagged icons through executeShare. setParent and setData must run
 * before any click, because every branch reads parent and reqData. When the caller is
 * "shareAppGoods", a share request runs first. The handler then passes its reply to goSnsShare,
 * which swaps in the returned URL and calls executeShare. executeShare either sends an SMS intent
 * or passes the single chosen platform to parent.onPlatformIconClick.
 */
package com.talletia.weidian.onekeyshare;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talletia.weidian.R;
import com.talletia.weidian.activity.QRCodeActivity;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.AddProductShareAsyncTask;
import com.talletia.weidian.task.GetIntegralListAsyncTask;
import com.talletia.weidian.util.ShareCreditSettingHelper;
import com.talletia.weidian.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MySharePlatformView extends LinearLayout implements Handler.Callback,
		View.OnClickListener {

	static String TAG = "MySharePlatformView";

	private ShareDialogOnClickListener mShareDialogOnClickListener;

	/**
	 * The share parameters, keyed by names such as title, text, url, imageUrl and codetype.
	 * goSnsShare and handlePlatformInfo change this map in place.
	 */
	private HashMap<String, Object> reqData;

	private boolean silent;

	/**
	 * Set on each tagged click and read by executeShare, so it reflects the most recent click.
	 */
	private boolean isSms = false;// 是否是短信
	private Spinner spinner = null;
	View v = null;

	private MyPlatformListPage parent;

	public MySharePlatformView(Context context) {
		super(context);
		initView(context);
	}

	public void setShareOrder(boolean isShareOrder) {
		this.isShareOrder = isShareOrder;
	}

	boolean showShareCredit = true;

	public void setShowShareCredit(boolean showShareCredit) {
		this.showShareCredit = showShareCredit;
	}

	public void setTvShareTitle(String str) {
		tvShareTitle.setText(str);
	}

	private String rebate = null;

	public void setRebate(String rebate) {
		this.rebate = rebate;
	}

	private Button btn_edit, btn_pre, btn_delete, btn_copy_info, btn_cancel;
	// 默认都为false
	boolean isWechatMovmentHidden = false;
	boolean isQzoneHidden = false;
	boolean isBtnCopyInfoHidden = false;
	boolean isBtnCancelHidden = false;
	boolean isBtnPreHidden = false;
	boolean isBtnEditHidden = false;
	boolean isBtnDelHidden = false;

	public void setWechatMovmentHidden(boolean isWechatMovmentHidden) {
		this.isWechatMovmentHidden = isWechatMovmentHidden;
	}

	public void setQzoneHidden(boolean isQzoneHidden) {
		this.isQzoneHidden = isQzoneHidden;
	}

	TextView spinner_view;
	/**
	 * Loaded from preferences in initView. Only when it is true are ll_title, line, tv_cancel,
	 * ll_bottom and tv_buy looked up; otherwise those fields stay null.
	 */
	boolean IsSetAddproduct = false;
	ImageView ll_share_xl;
	ImageView ll_share_qqkj;
	ImageView ll_share_wx_f;
	ImageView ll_share_wx_q;
	ImageView ll_share_qq;
	ImageView ll_share_sms;
	ImageView ll_share_copy;
	ImageView ll_share_erweima;// 分享二维码
	ImageView ll_share_renren;
	ImageView ll_share_tx;
	ImageView ll_share_qweibo;
	ImageView ll_share_yixin;
	/**
	 * Set to null when the handler receives message 60 or 61.
	 */
	private GetIntegralListAsyncTask integraltask = null;
	/**
	 * Non-null while a share request is running, which blocks a second request. The handler's
	 * finally block cancels it and clears it.
	 */
	private AddProductShareAsyncTask addtask = null;

	LinearLayout ll_title;
	LinearLayout ll_bottom;
	TextView tv_buy;

	/**
	 * The platform from the last non-SMS click, handed over later by executeShare.
	 */
	Platform plat = null;
	private ShareCreditSettingHelper shareCreditSet = null;
	private PopupWindow pop = null;

	protected void onPause() {
	}

	boolean isShareOrder;

	public void initView(final Context context) {
		// ShareSDK is initialised before any getPlatform call below.
		ShareSDK.initSDK(context);
		final LayoutInflater inflater = LayoutInflater.from(context);

		View root = inflater.inflate(R.layout.dialog_share, this, true);
		tvShareTitle = (TextView) root.findViewById(R.id.tv_share_window_title);
		Platform sinaWeibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		ll_share_xl = (ImageView) root.findViewById(R.id.ll_share_xl);
		ll_share_xl.setTag(sinaWeibo);
		ll_share_xl.setOnClickListener(this);

		Platform qz = ShareSDK.getPlatform(context, QZone.NAME);
		ll_share_qqkj = (ImageView) root.findViewById(R.id.ll_share_qqkj);
		ll_share_qqkj.setTag(qz);
		ll_share_qqkj.setOnClickListener(this);

		Platform wx = ShareSDK.getPlatform(context, Wechat.NAME);
		ll_share_wx_f = (ImageView) root.findViewById(R.id.ll_share_wx_f);
		ll_share_wx_f.setTag(wx);
		ll_share_wx_f.setOnClickListener(this);

		Platform wxm = ShareSDK.getPlatform(context, WechatMoments.NAME);
		ll_share_wx_q = (ImageView) root.findViewById(R.id.ll_share_wx_q);
		ll_share_wx_q.setTag(wxm);
		ll_share_wx_q.setOnClickListener(this);

		Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
		ll_share_qq = (ImageView) root.findViewById(R.id.ll_share_qq);
		ll_share_qq.setTag(qq);
		ll_share_qq.setOnClickListener(this);

		ll_share_sms = (ImageView) root.findViewById(R.id.ll_share_sms);
		ll_share_sms.setTag("sms");
		ll_share_sms.setOnClickListener(this);

		// The copy and QR icons get no tag, because onClick handles them by id before the
		// tag-based default branch.
		ll_share_copy = (ImageView) root.findViewById(R.id.ll_share_copy);
		ll_share_copy.setOnClickListener(this);

		ll_share_erweima = (ImageView) root.findViewById(R.id.ll_share_erweima);
		ll_share_erweima.setOnClickListener(this);

		IsSetAddproduct = SharedPreferencesUtil.getInstance(context)
				.getBooleanValue("IsSetAddproduct");
		
		if (IsSetAddproduct) {
			ll_title = (LinearLayout) root.findViewById(R.id.ll_title);
			// This branch shows the title bar, divider and bottom bar, hides the cancel text, and
			// wires tv_buy to this view's onClick.
			ll_title.setVisibility(View.VISIBLE);
			line = root.findViewById(R.id.line);
			line.setVisibility(View.VISIBLE);
			tvShareTitle.setVisibility(View.VISIBLE);
			tv_cancel = (TextView) root.findViewById(R.id.tv_cancel);
			tv_cancel.setVisibility(View.GONE);
			ll_bottom = (LinearLayout) root.findViewById(R.id.ll_bottom);
			ll_bottom.setVisibility(View.VISIBLE);
			tv_buy = (TextView) root.findViewById(R.id.tv_buy);
			tv_buy.setOnClickListener(this);

		}
	}

	/**
	 * A true value hides the button at once. A false value only stores the flag and does not show
	 * the button again.
	 */
	public void setBtnCopyInfoHidden(boolean isBtnCopyInfoHidden) {
		this.isBtnCopyInfoHidden = isBtnCopyInfoHidden;
		if (isBtnCopyInfoHidden)
			setCopyInfoGONE();
	}

	public void setBtnPreHidden(boolean isBtnPreHidden) {
		this.isBtnPreHidden = isBtnPreHidden;
		if (isBtnPreHidden)
			setPreGONE();
	}

	public void setBtnEditHidden(boolean isBtnEditHidden) {
		this.isBtnEditHidden = isBtnEditHidden;
		if (isBtnEditHidden)
			setEditGONE();
	}

	public void setBtnDelHidden(boolean isBtnDelHidden) {
		this.isBtnDelHidden = isBtnDelHidden;
		if (isBtnDelHidden)
			setDeleteGONE();

	}

	@Override
	public void onClick(View v) {

		// Copy, QR code and buy are matched by id. Every other click, meaning the platform and SMS
		// icons, falls to default and must carry a tag.
		switch (v.getId()) {

		case R.id.ll_share_copy:
			ClipboardManager cm = (ClipboardManager) parent.getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// The clipboard text is title, text and url, separated by newlines. shareBySms builds
			// the same layout.
			cm.setText((String) reqData.get("title") + "\n"
					+ (String) reqData.get("text") + "\n"
					+ (String) reqData.get("url"));
			Toast.makeText(parent.getContext(), "复制成功", Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.ll_share_erweima:
			Intent intent = new Intent(parent.getContext(),
					QRCodeActivity.class);
			intent.putExtra("imageUrl", (String) reqData.get("imageUrl"));
			// When codetype is "shop", the QR page gets url and shopSpec. For any other value it
			// gets previewUrl and spec.
			String codetype = (String) reqData.get("codetype");
			if (codetype.equals("shop")) {
				intent.putExtra("url", (String) reqData.get("url"));
				intent.putExtra("desc", (String) reqData.get("shopSpec"));
			} else {
				intent.putExtra("url", (String) reqData.get("previewUrl"));
				intent.putExtra("desc", (String) reqData.get("spec"));
			}
			intent.putExtra("shopFlag", codetype);
			parent.getContext().startActivity(intent);
			// The platform list page closes once the QR screen is launched.
			parent.finish();
			break;
		case R.id.tv_buy:
			String action = "buy now";
			// Sends a broadcast whose action is "buy now", then closes the list page.
			Intent i = new Intent(action);
			parent.getContext().sendBroadcast(i);
			parent.finish();
			break;

		default:
			Log.i(TAG, "text=" + (String) reqData.get("text"));
			Log.i(TAG, "url=" + (String) reqData.get("url"));
			Log.i(TAG, "imageUrl=" + (String) reqData.get("imageUrl"));
			Log.i(TAG, "title=" + (String) reqData.get("title"));
			// An icon tagged "sms" switches to SMS mode. Any other tag is cast to Platform and
			// kept in plat.
			if ("sms".equals(v.getTag().toString())) {
				isSms = true;

			} else {
				isSms = false;
				plat = (Platform) v.getTag();
			}
			// For this caller, sharing waits for the server's reply. The handler later receives
			// message 62, and goSnsShare resumes the share with the returned URL.
			if (null != reqData.get("caller") && (((String) reqData.get("caller")).equals("shareAppGoods"))) 
			{
				try 
				{
					if (v.getTag() != null) {
						// While an earlier request is still running, the click only shows a toast.
						if (addtask == null) 
						{
							LoadingDialog.showProgressDialog(parent.getContext());
							addtask = new AddProductShareAsyncTask(parent.getContext(), handler);
							// The task receives values in this order: store id from preferences,
							// productid, the literal "1", the map's rebate (not the rebate field),
							// and sharetype.
							String[] par = { SharedPreferencesUtil.getInstance(parent.getContext().getApplicationContext()).getStringValue("storeid"),
											(String) reqData.get("productid"), "1",	
											(String) reqData.get("rebate"),
											(String) reqData.get("sharetype") };
							addtask.execute(par);
						}
						else 
						{
							Toast.makeText(parent.getContext(),parent.getContext().getString(R.string.MyShopActivity_task_exist),Toast.LENGTH_SHORT).show();
						}
					} 
					else 
					{
						break;
					}
				} catch (Exception e) 
				{
					Toast.makeText(parent.getContext(),parent.getContext().getString(R.string.MyShopActivity_task_error),Toast.LENGTH_SHORT).show();
				}
			}
			else 
			{
				// Other callers share straight away, using the URL already in reqData.
				executeShare();
			}
			break;
		}
	}

	TextView tv_cancel;
	View line;
	TextView tvShareTitle;
	TextView desView;

	/**
	 * The message body matches the clipboard text. Without a "phone" key the URI is a bare
	 * "smsto:", so the recipient is left blank.
	 */
	public void shareBySms() {
		String msg = (String) reqData.get("title") + "\n"
				+ (String) reqData.get("text") + "\n"
				+ (String) reqData.get("url");
		Uri smsToUri = Uri.parse("smsto:");
		if (reqData.containsKey("phone")) {
			smsToUri = Uri.parse("smsto:" + (String) reqData.get("phone"));
		}
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", msg);
		parent.getContext().startActivity(intent);
		parent.finish();
	}

	/**
	 * The caller's map is kept by reference, so the URL and text rewrites made later show up in
	 * the caller's map too.
	 */
	public void setData(HashMap<String, Object> data, boolean silent) {
		reqData = data;
		this.silent = silent;
	}

	public void setParent(MyPlatformListPage platformList) {
		parent = platformList;
	}

	public void setCopyInfoGONE() {
		if (this.btn_copy_info != null)
			this.btn_copy_info.setVisibility(View.GONE);

	}

	public void setEditGONE() {
		if (this.btn_edit != null)
			this.btn_edit.setVisibility(View.GONE);

	}

	public void setPreGONE() {
		if (this.btn_pre != null)
			this.btn_pre.setVisibility(View.GONE);

	}

	public void setDeleteGONE() {
		if (this.btn_delete != null)
			this.btn_delete.setVisibility(View.GONE);

	}

	/**
	 * Only hides icons. Call it after the hide setters so their flags are already set.
	 */
	public void setVisible() {
		if (isWechatMovmentHidden)
			ll_share_wx_q.setVisibility(View.GONE);
		if (isQzoneHidden)
			ll_share_qqkj.setVisibility(View.GONE);

	}

	/**
	 * Expects a reply like {"ResultCode":"1000","Data":"<link>"}. On "1000", Data becomes url,
	 * titleUrl and siteUrl, and the share runs. Any other code or unparsable text shows the error
	 * toast instead.
	 */
	private void goSnsShare(String result) {
		try {
			JSONObject jo = new JSONObject(result);
			String resultCode = jo.getString("ResultCode");
			if (resultCode.equals("1000")) {
				String shareUrl = jo.getString("Data");
				reqData.remove("url");
				reqData.put("titleUrl", shareUrl);
				reqData.put("url", shareUrl);
				reqData.put("siteUrl", shareUrl);
				Log.i(TAG, "share url=" + (String) reqData.get("url"));
				executeShare();
			} else {
				Toast.makeText(parent.getContext(),parent.getContext().getString(R.string.MyShopActivity_task_error),
						Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			Toast.makeText(parent.getContext(),parent.getContext().getString(R.string.MyShopActivity_task_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void executeShare() {
		// SMS or platform is chosen by the most recent tagged click, through isSms and plat.
		if (isSms) {
			shareBySms();
		} else {
			// Text is rewritten for Sina Weibo before the platform is handed to the parent.
			handlePlatformInfo(plat);
			ArrayList<Object> platforms = new ArrayList<Object>(1);
			platforms.add(plat);
			parent.onPlatformIconClick(v, platforms);
		}
	}

	/**
	 * 新浪微博分享时把标题、链接和正文合并到正文中
	 * 
	 * @param platform
	 */
	private void handlePlatformInfo(Platform platform) {
		// Builds the merged text as title, url and text, separated by newlines. Because text is
		// overwritten with the result, each further Sina Weibo call adds title and url to the
		// front again.
		String name = platform.getName();

		if (name != null) {
			if (name.equals(SinaWeibo.NAME)) {
				String temp = (String) reqData.get("title") + "\n"
						+ (String) reqData.get("url") + "\n"
						+ (String) reqData.get("text");
				reqData.remove("text");
				reqData.put("text", temp);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false reports the message as unhandled under the Handler.Callback contract.
		return false;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 处理消息
			LoadingDialog.dismissProgressDialog();
			try {
				switch (msg.what) {
				// Messages 60 and 61 only clear integraltask.
				case 60:
					integraltask = null;
					break;
				
				case 61:
					integraltask = null;
					break;
				case 62:
					// Message 62 carries the share request's reply, which goSnsShare parses.
					goSnsShare(msg.obj.toString());
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after every message whatever its code, so any reply frees the next share
				// request.
				if (addtask != null) {
					addtask.cancel(true);
					addtask = null;
				}
				
			}
		}
	};

	private void showIntegalDes() {

	}

	private void showPop(View v) {

	}

	/**
	 * Lists ShareCreditSettingHelper.integral_description, copied into its own array when built.
	 * The row count is that array's length. getItem always returns null and getItemId always
	 * returns 0.
	 */
	public class ListAdapter extends BaseAdapter {
		String[] data = null;
		LayoutInflater layoutInflater;

		public ListAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
			data = new String[ShareCreditSettingHelper.integral_description.length];
			for (int i = 0; i < ShareCreditSettingHelper.integral_description.length; i++) {
				data[i] = ShareCreditSettingHelper.integral_description[i];
			}

		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView itemView;
			// A new row is inflated only when no recycled view is given. A recycled row reuses the
			// ItemView stored in its tag.
			if (convertView == null) {
				itemView = new ItemView();
				convertView = layoutInflater.inflate(
						R.layout.item_integral_one, null);
				itemView.tv_text = (TextView) convertView
						.findViewById(R.id.tv_text);
				convertView.setTag(itemView);
			} else {
				itemView = (ItemView) convertView.getTag();
			}
			itemView.tv_text.setText(data[position]);

			return convertView;
		}

		class ItemView {
			TextView tv_text;
		}
	}

	public interface ShareDialogOnClickListener {

		void onClick(int index);
	}

}
