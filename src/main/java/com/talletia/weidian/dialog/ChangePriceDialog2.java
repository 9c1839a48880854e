/*
 * Shows a dialog where a seller chooses how much of a product's rebate to pass on to a friend,
 * then opens a share screen for that product. Each constructor inflates the layout and fills a
 * shareItem, from arguments or from product JSON. Only then does it bind the views and wire the
 * listeners, since those steps read the item and the views. The text watcher keeps
 * shareItem.rebates2Friend and the shown real price in step with the typed amount. Sharing turns
 * that back into the rebate handed to OnekeyShare through setshareParam, then
 * setShareFrameBtnVisibility.
 */
package com.talletia.weidian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.weidian.R;
import com.talletia.weidian.onekeyshare.OnekeyShare;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.FontUtil;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.UILApplication;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePriceDialog2 extends Dialog{
	private static final String	TAG	= "ChangePriceDialog";
	private Context context;
	private View mDialogView;
	private TextView tv_goodsprice, tv_goodsname, tv_rebate, tv_realprice;
	private ImageView iv_goodsimage;
	private Button btn_giveup, btn_shareout;
	private EditText et_changeprice;
	
	/**
	 * Null until a constructor builds it; initView, the text watcher and onShareGoods all read
	 * from it.
	 */
	private shareItem item = null;
	
	/**
	 * Lets the anonymous click listener dismiss this dialog.
	 */
	private ChangePriceDialog2 mDialog;
	
	public ChangePriceDialog2(Context context, String sid, String pid, String name, String img, String url, String price, String rebate, String type, String previewUrl) {
		super(context,R.style.WeidianAlertDialogTheme);
		mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_changeprice, null);
		setContentView(mDialogView);
		this.context = context;
		mDialog = this;
		// The item must exist before initView, which reads its price, name, rebate and image, and
		// initEvent must follow initView because it uses the bound views.
		item = new shareItem(sid, pid, name, img, url, price, rebate, type, previewUrl);
		initView();
		initEvent();
	}
	
	public ChangePriceDialog2(Context context, JSONObject jo) {
		super(context,R.style.WeidianAlertDialogTheme);
		mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_changeprice, null);
		setContentView(mDialogView);
		this.context = context;
		mDialog = this;
		// Same order as the other constructor, but the item comes from JSON and the store id from
		// preferences.
		initData(jo);
		initView();
		initEvent();
	}

	private void initEvent() {
		et_changeprice.addTextChangedListener(new TextWatcher() {
			// Formats to one decimal place with an optional integer part, so 95 shows as "95.0"
			// and 0.5 as ".5".
			DecimalFormat df = new DecimalFormat("#.0");
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!TextUtils.isEmpty(s)){
					// Non-numeric input, or a rebate that is empty or not a number, leaves
					// rebates2Friend and the real price as they were.
					if(!isNumber(s.toString()) || !isNumber(item.rebate)) return;
					// Input above the rebate is clamped. For example, with price 100 and rebate
					// 10, typing 12 shows the tip and resets the field to 10.
					if(Double.parseDouble(s.toString()) > Double.parseDouble(item.rebate)){
						Toast.makeText(context, R.string.change_price_tip, Toast.LENGTH_SHORT).show();
						item.rebates2Friend = item.rebate;
						// setText fires onTextChanged again with a value equal to the rebate, so
						// the else branch then runs and sets rebates2Friend to price minus rebate,
						// "90" in the example above.
						et_changeprice.setText(item.rebate);
						// With price 100 and rebate 10 this shows 90 formatted as "90.0".
						tv_realprice.setText(df.format(Double.parseDouble(item.price)-Double.parseDouble(item.rebate)) + context.getString(R.string.shop_money_yuan));
					}else{
						// rebates2Friend holds exactly what the friend pays. For example,
						// price 100 with input 5 gives "95".
						item.rebates2Friend = new BigDecimal(item.price).subtract(new BigDecimal(s.toString())).toPlainString();
						tv_realprice.setText(df.format(Double.parseDouble(item.rebates2Friend)) + context.getString(R.string.shop_money_yuan));
					}
				}else{
					// A cleared field means nothing is given away, so the friend pays full price
					// and the hint narrows from the range to just 0.
					item.rebates2Friend = item.price;
					et_changeprice.setHint("0");
					tv_realprice.setText(df.format(Double.parseDouble(item.price)) + context.getString(R.string.shop_money_yuan));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Dismisses after sharing, unlike shareGoods, which runs the same preference reset and
		// share but leaves the dialog open.
		btn_shareout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferencesUtil sharedPreferencesHelper = SharedPreferencesUtil.getInstance(context);
				sharedPreferencesHelper.putBooleanValue("IsSetAddproduct", false);
				onShareGoods();
				mDialog.dismiss();
			}
		});
		
	}
	
	public void shareGoods(){
		SharedPreferencesUtil sharedPreferencesHelper = SharedPreferencesUtil.getInstance(context);
		sharedPreferencesHelper.putBooleanValue("IsSetAddproduct", false);
		onShareGoods();
	}
	
	protected void onShareGoods() {
		try {
			String storename = SharedPreferencesUtil.getInstance(context).getStringValue("storeName");
			// The title joins the saved store name, a fixed phrase and the product name.
			String sharetitle = storename + context.getString(R.string.myshop_goods_share_title) + item.name;
			// The rebate shared is price minus rebates2Friend, which gives back the amount typed.
			// For example, 100 - 95 gives "5", and an untouched field gives "0". Any
			// exception here is only logged, and no share screen opens.
			OnekeyShare oks = setshareParam(sharetitle, item.img, item.url, true, item.sid, item.pid,
					new BigDecimal(item.price).subtract(new BigDecimal(item.rebates2Friend)).toPlainString(), item.type, item.name, item.previewUrl, "goods");
			oks.setTvShareTitle(context.getResources().getString(R.string.MyShopActivity_share_to));
			// All four frame buttons stay visible, and this call also shows the share screen, so
			// it must come after the parameters are set.
			setShareFrameBtnVisibility(oks, false, false, false, false);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	// Product JSON comes from several APIs, so each field is looked up under its alternative key names
	private void initData(JSONObject json) {
		try {
			// Defaults when no key matches: id and price are "0", the other text fields are empty.
			String id = "0";
			if (json.has("id")) {
				id = json.getString("id");
			}else if (json.has("Id")) {
				id = json.getString("Id");
			}
			String title = "";
			if(json.has("productName")) {
				title = json.getString("productName");
			} else if (json.has("ProductName")) {
				title = json.getString("ProductName");
			} else if (json.has("title")) {
				title = json.getString("title");
			}
			String img = "";
			if(json.has("productImage_300_300")) {
				img = json.getString("productImage_300_300");
			} else if (json.has("Image_300_300")) {
				img = json.getString("Image_300_300");
			} else if (json.has("img_x")) {
				img = json.getString("img_x");
			}
			String url = "";
			if(json.has("url")) {
				url = json.getString("url");
			} else if (json.has("Url")) {
				url = json.getString("Url");
			}
			String price = "0";
			if (json.has("productPrice")) {
				price = json.getString("productPrice");
			}else if (json.has("SellPrice")) {
				price = json.getString("SellPrice");
			}else if (json.has("sell_price")) {
				price = json.getString("sell_price");
			}
			String rebate = "";
			if(json.has("rebates")) {
				rebate = json.getString("rebates");
			} else if (json.has("Rebates")) {
				rebate = json.getString("Rebates");
			} else if (json.has("level_rebates")) {
				rebate = json.getString("level_rebates");
			}
			String previewUrl = "";
			if(json.has("previewUrl")) {
				previewUrl = json.getString("previewUrl");
			} else if (json.has("PreviewUrl")) {
				previewUrl = json.getString("PreviewUrl");
			}
			// The store id is not read from the product JSON but from the saved storeid
			// preference.
			String sid = SharedPreferencesUtil.getInstance(context.getApplicationContext()).getStringValue("storeid");
			item = new shareItem(sid, id, title, img, url, price, rebate, "product", previewUrl);
			
	} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
	}

	private void initView() {
		tv_goodsprice = (TextView) mDialogView.findViewById(R.id.tv_goodsprice);
		tv_goodsname = (TextView) mDialogView.findViewById(R.id.tv_goodsname);
		tv_rebate = (TextView) mDialogView.findViewById(R.id.cb_rebate);
		tv_realprice = (TextView) mDialogView.findViewById(R.id.tv_realprice);
		iv_goodsimage = (ImageView) mDialogView.findViewById(R.id.iv_goodsimage);
		btn_giveup = (Button) mDialogView.findViewById(R.id.btn_giveup);
		btn_shareout = (Button) mDialogView.findViewById(R.id.btn_shareout);
		et_changeprice = (EditText) mDialogView.findViewById(R.id.et_changeprice);
		
		// The price goes through the money_unit format string, while the real price below shows
		// the raw price string until the watcher first reformats it.
		tv_goodsprice.setText(String.format(context.getResources().getString(R.string.money_unit), item.price));
		tv_goodsname.setText(item.name);
		tv_rebate.setText(item.rebate + context.getString(R.string.shop_money_yuan));
		// The hint shows the allowed range, from 0 up to the full rebate.
		et_changeprice.setHint("0-"+ item.rebate);
		tv_realprice.setText(item.price + context.getString(R.string.shop_money_yuan));
		
		FontUtil.setFont(mDialogView.findViewById(R.id.tv_changeprice_tip), context, "fonts/xiyuan.ttf");
		FontUtil.setFont(tv_goodsprice, context, "fonts/xiyuan.ttf");
		FontUtil.setFont(tv_goodsname, context, "fonts/xiyuan.ttf");
		FontUtil.setFont(tv_realprice, context, "fonts/xiyuan.ttf");
		FontUtil.setFont(et_changeprice, context, "fonts/xiyuan.ttf");
		FontUtil.setFont(tv_rebate, context, "fonts/xiyuan.ttf");
		FontUtil.setFont(mDialogView.findViewById(R.id.tv_sharetofriends), context, "fonts/xiyuan.ttf");
		FontUtil.setFont(mDialogView.findViewById(R.id.tv_rebate_desc), context, "fonts/xiyuan.ttf");
		FontUtil.setFont(mDialogView.findViewById(R.id.tv_realprice_desc), context, "fonts/xiyuan.ttf");
		FontUtil.setFont(btn_giveup, context, "fonts/zhunyuan.ttf");
		FontUtil.setFont(btn_shareout, context, "fonts/zhunyuan.ttf");
		
		DisplayImageOptions options = UILApplication.setOptions();
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Loads the product image asynchronously with the app's shared display options.
		imageLoader.displayImage(item.img, iv_goodsimage, options);
	}
	
	/**
	 * The dialog attaches no listener to the give-up button itself, so the caller supplies what
	 * that button does.
	 */
	public void setGiveupOnClickListener(View.OnClickListener listener) {
		btn_giveup.setOnClickListener(listener);
	}
	
	/**
	 * Validates by parsing with BigDecimal, the type later used for the subtraction, so "12.5" and
	 * "1e2" pass while "", "abc" and "NaN" fail.
	 */
	private static boolean isNumber(String s) {
		try {
			new BigDecimal(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	
	/**
	 * Holds the product values to share as strings; they are parsed only when a price is computed.
	 */
	private class shareItem {
		public shareItem(String tsid, String tpid, String tname, String timg,
				String turl, String tprice, String trebate, String ttype, String tpreviewUrl) {
			sid = tsid;
			pid = tpid;
			name = tname;
			img = timg;
			url = turl;
			price = tprice;
			rebate = trebate;
			type = ttype;
			// Starts at the full price, which matches an untouched field where nothing is given
			// away.
			rebates2Friend = tprice;
			previewUrl = tpreviewUrl;
		}
		public String sid;
		public String pid;
		public String name;
		public String img;
		public String url;
		public String price;
		public String rebate;
		public String type;
		// Price the friend pays after the rebate given away
		private String rebates2Friend;
		private String previewUrl;
	}
	
	/**
	 * Builds but does not show a OnekeyShare; setShareFrameBtnVisibility shows it. The rebate
	 * argument is the amount given away, not the price the friend pays.
	 */
	public OnekeyShare setshareParam(String txt, String imagePath, String url, boolean isnew, String storeid, String prodid, String rebate, String type, String spec, String previewUrl, String codetype) {
		OnekeyShare oks = new OnekeyShare();
		oks.setMyShopActvity(context);
		oks.setNotification(R.drawable.ic_launcher, context.getResources()
				.getString(R.string.app_name));
		oks.setTitle(txt);
		oks.setTitleUrl(url);
		
		// isnew picks the fixed share text over the title; onShareGoods always passes true.
		if (isnew) {
			oks.setText(context.getString(R.string.myshop_share_text));
		}else {
			oks.setText(txt);
		}
		oks.setFlag(isnew);
		// Null, empty and GIF image paths fall back to the launcher icon under the image base URL.
		if (imagePath != null && !TextUtils.isEmpty(imagePath)
				&& !imagePath.endsWith(".gif")) {
			oks.setImageUrl(imagePath);
		} else {
			oks.setImageUrl(Contents.url_image + "images/ic_launcher.png");
		}
		oks.setUrl(url);
		oks.setSite(context.getResources().getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.setComment(context.getString(R.string.MyShopActivity_share_des));
		
		oks.setProductId(prodid);
		oks.setStoreId(storeid);
		oks.setSilent(false);
		// The shareAppGoods caller is set only when a product id is present; initData's default id
		// "0" still counts as present.
		if(prodid != null && !prodid.equals("")) {
			oks.setCaller("shareAppGoods");
		}
		
		oks.setShareType(type);
		oks.setRebate(rebate);
		// Integral is always sent as "0" from here.
		oks.setIntegral("0");
		// onShareGoods passes the product name as spec.
		oks.setSpec(spec);
		oks.setPreviewUrl(previewUrl);
		
		oks.setCodetype(codetype);
		return oks;
	}
	
	public void setShareFrameBtnVisibility(OnekeyShare oks,
			boolean isBtnCopyInfoHidden, boolean isBtnPreHidden,
			boolean isBtnEditHidden, boolean isBtnDelHidden) {
		oks.setBtnCopyInfoHidden(isBtnCopyInfoHidden);
		oks.setBtnPreHidden(isBtnPreHidden);
		oks.setBtnEditHidden(isBtnEditHidden);
		oks.setBtnDelHidden(isBtnDelHidden);
		// The hidden flags and dialog mode are set first, and show is the last step.
		oks.setDialogMode();
		oks.show(context);
	}
	

}
