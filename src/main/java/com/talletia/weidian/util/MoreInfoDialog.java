/*
 * Shows a product's SKU choices (unit, color, package) in a dialog, lets the user pick one value
 * per attribute and a quantity, and then either adds the item to the shopping cart or opens the
 * order confirmation screen. The constructor inflates the layout and then runs initView, initData
 * and initValue in that order: initData already writes to tv_storecount, and initValue relies on
 * the lists and titleStrings that initData fills. Each attribute click updates the selection
 * fields, redraws the three adapters and calls showChosedPriceAndStock, which matches the
 * selection against the Skus array to set price, stock, image and jsonSkuObject. Background tasks
 * answer through the inner handler, and closing posts the chosen attribute text to the caller's
 * handler.
 */
package com.talletia.weidian.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.ConfirmOrderActivity2;
import com.talletia.weidian.activity.GoodsDetailActivity2;
import com.talletia.weidian.activity.MainActivity;
import com.talletia.weidian.adapter.SKUColorAdapter;
import com.talletia.weidian.adapter.SKUPackageAdapter;
import com.talletia.weidian.adapter.SKUUnitAdapter;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.helper.SKUSearchHelper;
import com.talletia.weidian.task.ActivityCheckTask;
import com.talletia.weidian.task.AddProductsTask;
import com.talletia.weidian.task.AddToShopCartAsyncTask;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreInfoDialog extends Dialog implements View.OnClickListener{
	private static final String TAG = MoreInfoDialog.class.getSimpleName();
	
	/**
	 * Caller's handler. onClose posts the selection summary to it through sendMessageToDetail.
	 */
	private Handler						goodsDetailHandler;
	private String 						mStoreid;
	/**
	 * Full product JSON from the constructor, with its "Rebates" value replaced by the rebate
	 * argument. Every price shown or sent is a Price or SellPrice minus this rebate.
	 */
	private JSONObject 					jsonTotolObject;
	/**
	 * Stock of the currently matched SKU, or of the whole product. It is set only through
	 * updateStock, and it caps the quantity in the text watcher and the add button.
	 */
	private int 						mCurrentStouck = 0;
	/**
	 * The product's "Skus" array. When it is empty the product has no attributes, and the
	 * product-level SellPrice and Stock apply.
	 */
	private JSONArray					jsonSkusArray;
	private SKUSearchHelper				mSKUSearchHelper;
	private SKUUnitAdapter				myUnitAdapter;
	private SKUColorAdapter				myColorAdapter;
	private SKUPackageAdapter			myPackageAdapter;
	
	/**
	 * Distinct titles of each attribute in first-seen order. A grid position in the matching
	 * adapter is an index into these lists.
	 */
	private List<String> 				unitList = new ArrayList<String>();
	private List<String> 				colorList = new ArrayList<String>();
	private List<String> 				packageList = new ArrayList<String>();
	/**
	 * Heading per attribute slot: 0 unit, 1 color, 2 package. A slot stays null unless some SKU
	 * has a positive id for it, and a blank slot keeps its section hidden and is skipped by
	 * checkAllChosed.
	 */
	private String[] 					titleStrings = new String[3];

	private Boolean 					isHotSlae = false;
	private Boolean 					addGood=false;
	private Boolean 					detail=false;
    private boolean 					isNeedVerifyCode = false;
    
    private View 						mDialogView;
    private Context						context;
    private ImageView 					bt_close,iv_goodinfo;
    private TextView 					tv_price, tv_storecount;
    private TextView 					tv_description, tv_choose1, tv_choose2, tv_choose3;
    private EditText 					et_num;
    /**
     * SKU whose titles match the current selection, or null when searchInSkus found none. Buy,
     * cart and activity check use its Id and Price, and fall back to product-level values when it
     * is null.
     */
    private JSONObject 					jsonSkuObject;
    private ImageButton 				ib_add, ib_minus;
    private Button                      bt_addgoods;
    private Button                      bt_buygoods;

    private TextView					tv_buyorcart;

    private AddToShopCartAsyncTask 		addToShopCartAsyncTask = null;
    private AddProductsTask 			addProductsTask = null;
    public  Boolean 					isAddSucc = false;
    /**
     * Quantity parsed from et_num on each click other than close. The reply to the activity check
     * reuses it.
     */
    private int 						mBuyCount = 1; 	
	private String 						mobile; 
	private ActivityCheckTask			activityCheckTask = null;
	/**
	 * Public and empty by default; the buy button sends the user through runCheckActivity only
	 * when this is non-empty and ACTIVITY_TYPE is "4" or "5".
	 */
	public  String 						ACTIVITY_ID=""; 
	public  String 						ORDERSTYLE_ID=""; 
	public  String 						ACTIVITY_TYPE=""; 
	/**
	 * Comma-joined text of the selections up to unit, color and package, each built on the
	 * previous one. onClose sends the longest non-empty one.
	 */
	private String						unitToDetail="";
	private String						colorToDetail="";
	private String						packageToDetail="";
	private String 						productid;
	/**
	 * Product-level Stock read in initData. searchInSkus shows the out-of-stock text only when
	 * this is zero.
	 */
	private int totolStock = 0;
	/**
	 * One key per SKU, built in initData and handed to SKUSearchHelper together with the three
	 * title lists.
	 */
	List<String>						mServerSkuResult = new ArrayList<String>();

    /**
     * Holders for the three attribute sections, filled in initView and shown in initValue only for
     * slots that have a heading.
     */
    private view_choose_info 			vc_1, vc_2, vc_3;
    private class view_choose_info {
        LinearLayout 					ll_vc;
        TextView 						title;
        GridView 						gridView;
    }
    
    /**
     * Receives replies from LoadingDialog and the three tasks. When m.obj is present it is parsed
     * as JSON; a JSONException there skips the switch entirely and is only printed.
     */
    Handler 							handler = new Handler() {
    	@Override
    	@SuppressLint("NewApi")
		public void handleMessage(Message m) {
            try {
	    		JSONObject jsonObject = null;
	    		if(m.obj!=null) {
	    			jsonObject = new JSONObject(m.obj.toString());
	    		}
	    		switch (m.what) {
	    			// Activity check answered: clears the reference so runCheckActivity can start
	    			// a new check, then continues to the order screen with the last parsed
	    			// quantity.
	    			case 218:
	    					LoadingDialog.dismissProgressDialog();
	    					activityCheckTask = null;
	    					sendtoBuy(mBuyCount);
	    				break;
	    			// Shows the network-timeout toast and cancels whatever cart or product task is
	    			// still running.
	    			case 0:
	    				LoadingDialog.dismissProgressDialog();
	    				Toast.makeText(MoreInfoDialog.this.context, MoreInfoDialog.this.context.getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
	    				stopAllTask();
	    				break;
	    			case 155:
	    				LoadingDialog.dismissProgressDialog();
	    				stopAllTask();
	    			    break;
	    			// Cart add failed: clears the task reference so a later add can start a new
	    			// task.
	    			case 207:
	    				addToShopCartAsyncTask = null;
	    				LoadingDialog.dismissProgressDialog();
	    				Toast.makeText(MoreInfoDialog.this.context, MoreInfoDialog.this.context.getString(R.string.ChooseInfoDialog_addtocart_fail), Toast.LENGTH_SHORT).show();
	    				break;
	    			// Cart reply. When "Data" is the text "null" it shows the failure toast and
	    			// stops. Otherwise it shows the server's "Message", records the cart count and
	    			// refreshes the cart indicator of the hosting activity.
	    			case 206:
	    				LoadingDialog.dismissProgressDialog();	
	    				addToShopCartAsyncTask = null;
	    				try {
		    				if(jsonObject.getString("Data").equals("null")) {
		    					Toast.makeText(MoreInfoDialog.this.context, MoreInfoDialog.this.context.getString(R.string.ChooseInfoDialog_addtocart_fail), Toast.LENGTH_SHORT).show();
		    					break;
		    				} else {
		    					Toast.makeText(MoreInfoDialog.this.context, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
		    				}
	    				} catch (Exception e) {
	    				}
    	            	// Reached when the Message toast was shown, and also when reading the
    	            	// reply threw, because that exception is swallowed above.
    	            	SharedPreferencesUtil.getInstance(context).putIntegerValue("cartCount",1);
    	            	// detail is only true when the context is a GoodsDetailActivity2; the cast
    	            	// depends on that.
    	            	if(detail){
    	            		((GoodsDetailActivity2) context).refreshShoppingCartPic();
    	            	}
    	            	if(context instanceof MainActivity)
    	            		((MainActivity)context).refreshShopCartPoint();
	    				break;
                	}
            	} catch (JSONException e) {
            		e.printStackTrace();
            	}
        	}
    	};
    	/**
    	 * Chooses the footer buttons: CART shows only add-to-cart, BUY shows only buy, ALL shows
    	 * both.
    	 */
    	public enum SkuBottom{CART, BUY, ALL}
		/**
		 * json is the product object, rebate replaces its "Rebates", isHotSlae locks the quantity
		 * controls, and detail means the context is a GoodsDetailActivity2.
		 */
		public MoreInfoDialog(Context context, Handler goodsDetailHandler, String storeid, String json, String rebate, Boolean isHotSlae, Boolean addGood, Boolean detail, SkuBottom skuBottom) {
        super(context,R.style.WeidianAlertDialogTheme);
        mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_moreinfo_buy, null);
		setContentView(mDialogView);
		this.context = context;
		this.isHotSlae=isHotSlae;
		this.addGood=addGood;
		this.detail=detail;
		this.goodsDetailHandler = goodsDetailHandler;
		mStoreid = storeid;
		tv_buyorcart = (TextView)this.findViewById(R.id.tv_buyorcart);
		tv_buyorcart.setText("选择属性和数量");
        bt_addgoods = (Button) mDialogView.findViewById(R.id.btn_addgoods);
        bt_addgoods.setOnClickListener(this);
        bt_buygoods = (Button) mDialogView.findViewById(R.id.btn_buygoods);
        bt_buygoods.setOnClickListener(this);
        switch (skuBottom){
			case CART:{
				bt_buygoods.setVisibility(View.GONE);
				bt_addgoods.setVisibility(View.VISIBLE);
			}
			break;
			case BUY:{
				bt_addgoods.setVisibility(View.GONE);
				bt_buygoods.setVisibility(View.VISIBLE);
			}
			break;
			case ALL:{
				bt_buygoods.setVisibility(View.VISIBLE);
				bt_addgoods.setVisibility(View.VISIBLE);
			}
			break;
		}
        // The order matters: views first, then parsing, then filling the views from the parsed
        // data.
        initView();
        initData(json,rebate);
        initValue();

    }
	
	
	/**
	 * Reads "Data" as a nested JSON string and sets isNeedVerifyCode from whether
	 * NeedVerificationCode equals 1. On any parse failure the flag keeps its previous value.
	 */
	private void verifyCode(String result) {
    	try {
    		JSONObject jo = new JSONObject(result);
    		JSONObject data = new JSONObject(jo.getString("Data"));
    		if(data.getInt("NeedVerificationCode") == 1) {
    			isNeedVerifyCode =true;
    		} else {
    			isNeedVerifyCode = false;
    		}
    	} catch (Exception e) {
    		
    	}
    }

	/**
	 * Wraps type and text in a new Message for goodsDetailHandler, which must be non-null.
	 */
	private void sendMessageToDetail(int msgType, String obj) {
		Message msg = new Message();
		msg.what = msgType;
		msg.obj = obj;
		goodsDetailHandler.sendMessage(msg);
	}
	
	/**
	 * Cancels running tasks with interruption and nulls them, so the next request creates a fresh
	 * task.
	 */
	protected void stopAllTask() {
		if(addToShopCartAsyncTask != null) {
			addToShopCartAsyncTask.cancel(true);
			addToShopCartAsyncTask =null;
		}

		if(addProductsTask != null) {
			addProductsTask.cancel(true);
			addProductsTask =null;
		}
	}
	
	/**
	 * Builds the JSON array for ConfirmOrderActivity2: first the main product with type "1", then
	 * one entry per gift with type "2". Any exception, such as a missing key, abandons the
	 * purchase without a message and leaves the dialog open.
	 */
	protected void sendtoBuy(int num) {
        if(!checkAllChosed()) {
        	Toast.makeText(context, context.getString(R.string.ChooseInfoDialog_select_first), Toast.LENGTH_SHORT).show();
        } else{
	        String goodsName = null;
            Intent buyIntent = new Intent();
            buyIntent.setClass(context, ConfirmOrderActivity2.class); 
            try {
            	JSONArray jsonToBuy = new JSONArray();
            	JSONObject mainProduct = new JSONObject();
            	mainProduct.put("img_url",jsonTotolObject.getString("Image_300_300"));
            	mainProduct.put("type","1");
            	goodsName = jsonTotolObject.getString("ProductName");
            	mainProduct.put("title", goodsName);
            	mainProduct.put("BusinessName",jsonTotolObject.getString("BusinessName"));
            	mainProduct.put("BusinessPhone",jsonTotolObject.getString("BusinessPhone"));
            	// Unit price after rebate, formatted to two decimals. Example: Price "59.90" and
            	// Rebates "5" give 54.9, which is sent as "54.90".
            	Double priceD = Double.valueOf(0);
            	if (jsonSkuObject != null) {
            		priceD = Double.parseDouble(jsonSkuObject.getString("Price")) - Double.parseDouble(jsonTotolObject.getString("Rebates"));
            		mainProduct.put("skuid", jsonSkuObject.get("Id"));
            		mainProduct.put("unit_basetitle", jsonSkuObject.get("Unit_Basetitle"));
            		mainProduct.put("color_basetitle", jsonSkuObject.get("Color_Basetitle"));
            		mainProduct.put("color_id", jsonSkuObject.get("Color_Id"));
            		mainProduct.put("unit_id", jsonSkuObject.get("Unit_Id"));
            		mainProduct.put("package_id", jsonSkuObject.get("Package_Id"));
            		mainProduct.put("package_basetitle", jsonSkuObject.get("Package_Basetitle"));
            		mainProduct.put("color_title", jsonSkuObject.get("Color_Title"));
            		mainProduct.put("unit_title", jsonSkuObject.get("Unit_Title"));
            		mainProduct.put("package_title", jsonSkuObject.get("Package_Title"));
            		mainProduct.put("currentPrice", new DecimalFormat("#######0.00").format(priceD));
            	} else {
            		priceD = Double.parseDouble(jsonTotolObject.getString("SellPrice")) - Double.parseDouble(jsonTotolObject.getString("Rebates"));
            		mainProduct.put("skuid", "0");
            		mainProduct.put("color_title", "");
            		mainProduct.put("unit_title", "");
            		mainProduct.put("package_title", "");
            		mainProduct.put("unit_basetitle", "");
            		mainProduct.put("color_basetitle", "");
            		mainProduct.put("color_id", "0");
            		mainProduct.put("unit_id", "0");
            		mainProduct.put("package_id", "0");
            		mainProduct.put("package_basetitle", "");
            		mainProduct.put("currentPrice", new DecimalFormat("#######0.00").format(priceD));
            	}
            	mainProduct.put("goodsid", productid);
            	mainProduct.put("parentid", "0");
            	mainProduct.put("storeid", mStoreid);
            	mainProduct.put("goodsnum", num);
            	jsonToBuy.put(mainProduct);
            	// Gifts are appended only when the product's "Gifts" array is non-empty; a missing
            	// key throws and ends the purchase.
            	if (jsonTotolObject.getJSONArray("Gifts").length()!=0){
            		putGiftProduct(jsonToBuy,num);
            	}
				buyIntent.putExtra("data", jsonToBuy.toString());
				buyIntent.putExtra("isNeedVerifyCode", isNeedVerifyCode);
				buyIntent.putExtra("isBuy", true);
				buyIntent.putExtra("ACTIVITY_ID",ACTIVITY_ID);
				buyIntent.putExtra("ORDERSTYLE_ID",ORDERSTYLE_ID);
				// The dialog is dismissed only after the activity has been started.
				context.startActivity(buyIntent); 
				dismiss();
			} catch (Exception e) {
        	}
		}
	}
	
	/**
	 * Appends one entry per gift with the same quantity as the main product. parentid links it to
	 * productid, and its price is copied as-is from the gift's SellPrice. A JSON error stops the
	 * loop, and any gifts added before it stay in the array.
	 */
	private void putGiftProduct(JSONArray jsonToBuy,int num){
		try {
			JSONArray giftsArray = jsonTotolObject.getJSONArray("Gifts");
			for (int i=0;i<giftsArray.length();i++){
				JSONObject gift = new JSONObject();
				gift.put("img_url",giftsArray.getJSONObject(i).getString("ImageUrl"));
				gift.put("type","2");
				gift.put("title", giftsArray.getJSONObject(i).getString("ProductName"));
				gift.put("skuid", "0");
				gift.put("color_title", "");
				gift.put("unit_title", "");
				gift.put("package_title", "");
				gift.put("color_basetitle", "");
				gift.put("unit_basetitle", "");
				gift.put("package_basetitle", "");
				gift.put("color_id", "");
				gift.put("unit_id", "");
				gift.put("package_id", "");
				gift.put("currentPrice", giftsArray.getJSONObject(i).get("SellPrice"));
				gift.put("goodsid", giftsArray.getJSONObject(i).get("Id"));
				gift.put("parentid",productid);
				gift.put("storeid", mStoreid);
				gift.put("goodsnum", num);
				jsonToBuy.put(gift);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * Parses the product, replaces its rebate, then walks every SKU to collect distinct titles per
     * attribute, the slot headings and one search key per SKU. Finally it reads the total stock
     * and the IsJDGoods flag.
     */
    private void initData(String json,String rebate){
        try {
			jsonTotolObject = new JSONObject(json);
			Log.d("MoreInfoDialog","initData jsonTotolObject="+jsonTotolObject);
			// The remove-then-put sequence stores the rebate argument as a string, so all later
			// price math reads the caller's rebate.
			jsonTotolObject.remove("Rebates");
			jsonTotolObject.put("Rebates", rebate);
        	
        	jsonSkusArray = jsonTotolObject.getJSONArray("Skus");
        	productid=jsonTotolObject.getString("Id");
        	
            JSONObject jsonObject;            
            StringBuilder skuSB;
            String temp;
            mServerSkuResult.clear();
            unitList.clear();
            colorList.clear();
            packageList.clear();
            for(int i = 0; i < jsonSkusArray.length(); i++) {
            	jsonObject = jsonSkusArray.getJSONObject(i);
            	skuSB = new StringBuilder();
                // Each id must be a numeric string; Integer.parseInt throws NumberFormatException
                // on other text, which the JSONException catch below does not handle. An id of 0
                // or less means the SKU has no value for that attribute.
                if (Integer.parseInt(jsonObject.getString("Unit_Id")) > 0) {
                	// The heading is overwritten by every SKU that has this attribute, so the last
                	// such SKU decides it.
                	titleStrings[0] = jsonObject.getString("Unit_Basetitle");
                	temp = jsonObject.getString("Unit_Title");
                	if (!unitList.contains(temp))
                		unitList.add(temp);
                	skuSB.append(temp).append(";");
                }
                if (Integer.parseInt(jsonObject.getString("Color_Id")) > 0) {
                	titleStrings[1] = jsonObject.getString("Color_Basetitle");
                	temp =  jsonObject.getString("Color_Title");
                	if (!colorList.contains(temp))
                		colorList.add(temp);
                	skuSB.append(temp).append(";");
                }
                if (Integer.parseInt(jsonObject.getString("Package_Id")) > 0) {
                	titleStrings[2] = jsonObject.getString("Package_Basetitle");
                	temp =  jsonObject.getString("Package_Title");
                	if (!packageList.contains(temp)){
                		packageList.add(temp);
                	}
                	skuSB.append(temp).append(";");
                }
                // One key per SKU, made of its titles, each followed by ";". Example: unit "L" and
                // color "Red" give "L;Red;".
                mServerSkuResult.add(skuSB.toString());
            }
            // The helper is set up only when at least one SKU exists; with no SKUs every heading
            // stays null and no adapter that would use it is created.
            if(mServerSkuResult.size() > 0) {
    			mSKUSearchHelper = SKUSearchHelper.getInstance();
    			mSKUSearchHelper.initData(unitList, colorList, packageList, mServerSkuResult);
    		}
            totolStock = jsonTotolObject.getInt("Stock");
            int isJD = jsonTotolObject.getInt("IsJDGoods");
            // IsJDGoods equal to 1 hides the stock count.
            if (isJD == 1){
				tv_storecount.setVisibility(View.INVISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Shows the product image, an initial price and stock, preselects the first entry of each
     * list, and builds one visible section per heading. It ends with showChosedPriceAndStock,
     * which may replace the price and stock set here.
     */
    private void initValue() {
    	
    	DisplayImageOptions options = UILApplication.setOptions(0);
		ImageLoader imageLoader = ImageLoader.getInstance();
		
		try {
			String imageUrl = jsonTotolObject.getString("Image_300_300");
			iv_goodinfo.setTag(imageUrl);
			imageLoader.displayImage(imageUrl, iv_goodinfo, options);
			Double price = Double.valueOf(0) ;
			if(jsonSkusArray.length() > 0) {
				// The first SKU's price minus the rebate; otherwise the product's SellPrice minus
				// the rebate.
				price = Double.parseDouble(jsonSkusArray.getJSONObject(0).getString("Price")) - Double.parseDouble(jsonTotolObject.getString("Rebates"));
				updateStock(jsonSkusArray.getJSONObject(0).getInt("Stock"));
			} else {
				price = Double.parseDouble(jsonTotolObject.getString("SellPrice")) - Double.parseDouble(jsonTotolObject.getString("Rebates"));
				updateStock(jsonTotolObject.getInt("Stock"));
			}
			DecimalFormat df = new DecimalFormat("######0.00");
			tv_price.setText(context.getString(R.string.common_money_unit) + df.format(price));
			tv_description.setText(jsonTotolObject.getString("ProductName"));
			if(unitList.size() > 0) {
				// Preselects index 0 of each list, matching the setSeclection(0) calls below.
				mSelectUnit = unitList.get(0);
			}
			
			if(colorList.size() > 0) {
				mSelectColor = colorList.get(0);
			}
			
			if(packageList.size() > 0) {
				mSelectPackage = packageList.get(0);
			}
			// Slot index i selects the matching list, adapter and section; slots without a heading
			// stay hidden.
			for(int i = 0; i < 3; i ++) {
				if(!StringUtils.isBlank(titleStrings[i])) {
					switch (i) {
						case 0:
							// This text is replaced a few lines below by the quoted selected unit.
							tv_choose1.setText(context.getString(R.string.ChooseInfoDialog_select) + titleStrings[0]);
							myUnitAdapter = new SKUUnitAdapter(this, unitList, mSKUSearchHelper);
							vc_1.ll_vc.setVisibility(View.VISIBLE);
							vc_1.title.setText(titleStrings[0]);
							myUnitAdapter.setSeclection(0);
							unitToDetail=mSelectUnit;
							vc_1.gridView.setAdapter(myUnitAdapter);
							tv_choose1.setText("\"" + mSelectUnit + "\"");
							break;
						case 1:
							tv_choose2.setText(titleStrings[1]);
							myColorAdapter = new SKUColorAdapter(this, colorList, mSKUSearchHelper);
							vc_2.ll_vc.setVisibility(View.VISIBLE);
							vc_2.title.setText(titleStrings[1]);
							myColorAdapter.setSeclection(0);
							// Chains onto unitToDetail. Example: unit "L" and color "Red" give "L,
							// Red"; with no unit slot the result is ", Red".
							colorToDetail=unitToDetail+", "+mSelectColor;
							vc_2.gridView.setAdapter(myColorAdapter);
							tv_choose2.setText("\"" + mSelectColor + "\"");
							break;
						case 2:
							tv_choose3.setText(titleStrings[2]);
							myPackageAdapter = new SKUPackageAdapter(this, packageList, mSKUSearchHelper);
							vc_3.ll_vc.setVisibility(View.VISIBLE);
							vc_3.title.setText(titleStrings[2]);
							myPackageAdapter.setSeclection(0);
							packageToDetail=colorToDetail+", "+mSelectPackage;
							vc_3.gridView.setAdapter(myPackageAdapter);
							tv_choose3.setText("\"" + mSelectPackage + "\"");
							break;
						default: 
							break;
					}
				}
			}
			// Recomputes price and stock from the preselected values, replacing what was set above
			// when a SKU matches.
			showChosedPriceAndStock();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
	}

	/**
	 * Redraws every created adapter after a selection change so each grid can reflect the new
	 * state.
	 */
	private void refreshSKUStatus() {
		if(myUnitAdapter != null)
			myUnitAdapter.notifyDataSetChanged();
		if(myColorAdapter != null)
			myColorAdapter.notifyDataSetChanged();
		
		if(myPackageAdapter != null)
			myPackageAdapter.notifyDataSetChanged();
	}

	/**
	 * Current choice per attribute. An empty string means nothing is chosen, and searchInSkus
	 * treats that as matching any title.
	 */
	private String mSelectUnit = "";
	private String mSelectColor = "";
	private String mSelectPackage = "";
 	public String getSkuUnit() {
		return mSelectUnit;
	}

	public String getSkuColor() {
		return mSelectColor;
	}



	public String getSkuPackage() {
		return mSelectPackage;
	}

	/**
	 * When every titled attribute has a selection it looks up the matching SKU. Otherwise it shows
	 * the product SellPrice minus the rebate and the product Stock.
	 */
	private void showChosedPriceAndStock() {
		if(checkAllChosed()) {
			searchInSkus();
		} else {
			try {
				Double price = Double.parseDouble(jsonTotolObject.getString("SellPrice")) - Double.parseDouble(jsonTotolObject.getString("Rebates"));
				System.out.println("showChosedPriceAndStock price="+price);
				tv_price.setText(context.getString(R.string.unit_¥, ZteUtil.getUnitMoney(price)));
				updateStock(jsonTotolObject.getInt("Stock"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}
	}

	/**
	 * Keeps mCurrentStouck and the stock label in step; every stock change goes through here.
	 */
	private void updateStock(int stock) {
		mCurrentStouck = stock;
		tv_storecount.setText(getContext().getString(R.string.unit_stock, stock));
	}

	/**
	 * Takes the first SKU whose three titles equal the selection, with a blank selection matching
	 * any title. Example: unit "L" with color and package blank matches the first SKU titled "L".
	 * It sets jsonSkuObject to null on each mismatch, so it ends up null when nothing matched.
	 */
	private void searchInSkus() {
		boolean unitChecked, colorChecked, packageChecked;
		JSONObject jsonObject;
		boolean find = false;
		Log.e("test goods", "jsonSkusArray=" + jsonSkusArray.length());
		for(int i = 0; i < jsonSkusArray.length(); i ++) {

			try {
				jsonObject = jsonSkusArray.getJSONObject(i);
				unitChecked = jsonObject.getString("Unit_Title").equals(mSelectUnit) || StringUtils.isBlank(mSelectUnit);
				colorChecked = jsonObject.getString("Color_Title").equals(mSelectColor) || StringUtils.isBlank(mSelectColor);
				packageChecked = jsonObject.getString("Package_Title").equals(mSelectPackage) || StringUtils.isBlank(mSelectPackage);
				if(unitChecked && colorChecked && packageChecked) {
					Double price = Double.parseDouble(jsonObject.getString("Price")) - Double.parseDouble(jsonTotolObject.getString("Rebates"));
					DecimalFormat df = new DecimalFormat("#######0.00"); 
					tv_price.setText(context.getString(R.string.common_money_unit) + df.format(price));
					updateStock(jsonObject.getInt("Stock"));
					String skuImg = jsonObject.getString("Sku_Img");
					// The SKU image replaces the product image only when its text contains "http".
					if(skuImg.contains("http")) {
						iv_goodinfo.setTag(skuImg);
						DisplayImageOptions options = UILApplication.setOptions(0);
						ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.displayImage(skuImg, iv_goodinfo, options);
					}
					
					jsonSkuObject = jsonObject;
					find = true;
					break;
				} else {
			    	jsonSkuObject = null;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		// When nothing matched and the product stock is non-zero, the previous price and stock
		// stay on screen.
		if(!find) {
			if(totolStock==0){
				tv_price.setText(context.getString(R.string.ChooseInfoDialog_no_good_short));
				updateStock(0);
			}
		}
		return;
	}

	/**
	 * A titled attribute counts as unchosen when its adapter's clickTemp is -1, and untitled
	 * attributes always count as chosen. Adapters exist for exactly the titled slots, because
	 * initValue creates them.
	 */
	private boolean checkAllChosed() {
		boolean unitClick, colorClick, packageClick;
		unitClick = colorClick = packageClick = true;
		if(!StringUtils.isBlank(titleStrings[0]) && myUnitAdapter.clickTemp == -1) {
			unitClick = false;
		}
		
		if(!StringUtils.isBlank(titleStrings[1]) && myColorAdapter.clickTemp == -1) {
			colorClick = false;
		}

		if(!StringUtils.isBlank(titleStrings[2]) && myPackageAdapter.clickTemp == -1) {
			packageClick = false;
		}
		
		return unitClick && colorClick && packageClick;
	}

    /**
     * Looks up all views and wires the click listeners and the quantity watcher. It runs before
     * initData, which already writes to tv_storecount.
     */
    private void initView(){
        bt_close = (ImageView)mDialogView.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(this);
        iv_goodinfo = (ImageView) mDialogView.findViewById(R.id.iv_goodinfo);
        tv_price = (TextView) mDialogView.findViewById(R.id.tv_price);
        tv_storecount = (TextView) mDialogView.findViewById(R.id.tv_storecount);
        tv_description = (TextView) mDialogView.findViewById(R.id.tv_description);
        tv_choose1 = (TextView) mDialogView.findViewById(R.id.tv_choose1);
        tv_choose2 = (TextView) mDialogView.findViewById(R.id.tv_choose2);
        tv_choose3 = (TextView) mDialogView.findViewById(R.id.tv_choose3);
        
        vc_1 = new view_choose_info();
        vc_2 = new view_choose_info();
        vc_3 = new view_choose_info();
        vc_1.ll_vc = (LinearLayout)mDialogView.findViewById(R.id.vc_1);
        vc_2.ll_vc = (LinearLayout)mDialogView.findViewById(R.id.vc_2); 
        vc_3.ll_vc = (LinearLayout)mDialogView.findViewById(R.id.vc_3); 

        // All three sections use the same child ids, so each lookup is scoped to its own
        // container.
        vc_1.gridView = (GridView) vc_1.ll_vc.findViewById(R.id.gv_goodinfo);
        vc_2.gridView = (GridView) vc_2.ll_vc.findViewById(R.id.gv_goodinfo);
        vc_3.gridView = (GridView) vc_3.ll_vc.findViewById(R.id.gv_goodinfo);
        vc_1.title = (TextView) vc_1.ll_vc.findViewById(R.id.tv_title);
        vc_2.title = (TextView) vc_2.ll_vc.findViewById(R.id.tv_title);
        vc_3.title = (TextView) vc_3.ll_vc.findViewById(R.id.tv_title);
        
        ib_add = (ImageButton) mDialogView.findViewById(R.id.ib_add);
        ib_add.setOnClickListener(this);
        ib_minus = (ImageButton) mDialogView.findViewById(R.id.ib_minus);
        ib_minus.setOnClickListener(this);
        et_num = (EditText)mDialogView.findViewById(R.id.et_num);
        // Moves the caret to the end of the initial quantity text.
        CharSequence text = et_num.getText();
    	if(text instanceof Spannable) {
    		Spannable spanText = (Spannable)text;    
    		Selection.setSelection(spanText, text.length());    
    	}
        
        // For hot-sale items the quantity cannot be changed: both buttons and the field are
        // disabled.
        if(isHotSlae){
        	ib_add.setEnabled(false);
        	ib_minus.setEnabled(false);
        	ib_add.setBackgroundResource(R.drawable.bt_add_num_gray);
        	ib_minus.setBackgroundResource(R.drawable.bt_add_num_gray);
        	et_num.setEnabled(false);
		}
        // Enables or disables minus at 1 or below, and clamps a quantity above mCurrentStouck back
        // to it. Example: with stock 3, typing 5 shows a toast and sets the text to "3", and that
        // setText runs this watcher again. Non-numeric text throws and is only logged.
        et_num.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try{
				if (!(TextUtils.isEmpty(s) || s.toString().trim().equals(""))) {
				int buyCount = Integer.parseInt(s.toString().trim());
				    if (buyCount <= 1) {
					ib_minus.setBackgroundResource(R.drawable.bt_minus_num_gray);
					ib_minus.setClickable(false);
				    } else {
					ib_minus.setBackgroundResource(R.drawable.bt_minus_num);
					ib_minus.setClickable(true);
				    }
	                if (buyCount > mCurrentStouck) {
	                	ToastUtils.show(R.string.ChooseInfoDialog_bigger_than_stock2);
						et_num.setText(String.valueOf(mCurrentStouck));
						ib_add.setBackgroundResource(R.drawable.bt_add_num_gray);
						ib_add.setClickable(false);

				    } else {
						ib_add.setBackgroundResource(R.drawable.bt_add_num);
						ib_add.setClickable(true);
			   }
			}
			}catch(Exception e)
			{
				Log.e(TAG, e.toString());
			}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
    }

    @Override
	public void onClick(View v) {
    	try{
    	// Close is handled before the quantity is parsed, so it still works while the field is
    	// empty.
    	if(v.getId() == R.id.bt_close) {
    		onClose();
    		return;
    	}
    	// This parse runs before the switch, so an empty quantity blocks every other button.
    	// Non-numeric text throws and is only logged.
    	String inputBuyCount = et_num.getText().toString().trim();
    	if(TextUtils.isEmpty(inputBuyCount)){
    		ToastUtils.show(R.string.ChooseInfoDialog_smaller_than_one);
    		return;
    	}
    	mBuyCount = Integer.parseInt(inputBuyCount);
	    switch (v.getId()) {
	        case R.id.bt_close:
	        	onClose();
	        	break;
	        // Attribute buttons only react when there is more than one option to choose from.
	        case R.id.btn_unit:
	        	if(unitList.size() > 1) {
	        		onUnitClicked(v);
	        	}
	        	break;
	        case R.id.btn_color:
	        	if(colorList.size() > 1) {
	        		onColorClicked(v);
	        	}
	        	break;
	        case R.id.btn_package:
	        	if(packageList.size() > 1) {
	        		onPackageClicked(v);
	        	}
	        	break;
        	case R.id.ib_minus:
	        	// Decrements unless the text is exactly "1". Example: "3" becomes "2", and the
	        	// caret is moved to the end.
	        	if(!et_num.getText().toString().equals("1")){
	        		et_num.setText("" + (mBuyCount - 1));
	        		CharSequence text = et_num.getText();
	        		if(text instanceof Spannable) {
	        			Spannable spanText = (Spannable)text;    
	        			Selection.setSelection(spanText, text.length());    
	        		}
        		}
	        	break;
			case R.id.ib_add:
				// Increments only while the result stays within the current stock; otherwise it
				// shows the over-stock toast.
				if(mBuyCount + 1 <= mCurrentStouck){
					et_num.setText("" + (mBuyCount + 1));
		    		CharSequence text = et_num.getText();
		    		if(text instanceof Spannable) {
		    			Spannable spanText = (Spannable)text;    
		    			Selection.setSelection(spanText, text.length());    
		    		}
					break;
				}
				Toast.makeText(context, context.getString(R.string.ChooseInfoDialog_bigger_than_stock), Toast.LENGTH_SHORT).show();
				break;
			case R.id.btn_addgoods:{
					// With SKUs present, a null jsonSkuObject means the current selection matched
					// no SKU.
					if(jsonSkuObject == null && jsonSkusArray.length() != 0) {
						Toast.makeText(context, context.getString(R.string.ChooseInfoDialog_no_good), Toast.LENGTH_SHORT).show();
					} else if(mBuyCount < 1) {
						Toast.makeText(context, context.getString(R.string.ChooseInfoDialog_smaller_than_one), Toast.LENGTH_SHORT).show();
					} else {
							sendtoCart(mBuyCount);
					}
			}
			break;
			case R.id.btn_buygoods:
				if(jsonSkuObject == null && jsonSkusArray.length() != 0) {
					Toast.makeText(context, context.getString(R.string.ChooseInfoDialog_no_good), Toast.LENGTH_SHORT).show();
				} else if(mBuyCount < 1) {
					Toast.makeText(context, context.getString(R.string.ChooseInfoDialog_smaller_than_one), Toast.LENGTH_SHORT).show();
				} else
				if (ACTIVITY_ID.length()>0&&(ACTIVITY_TYPE.equals("4")||ACTIVITY_TYPE.equals("5"))) {
					mobile = SharedPreferencesUtil.getInstance(context).getStringValue("username");
					runCheckActivity();
				} else {
					sendtoBuy(mBuyCount);
				}
				break;
	        default:break;
	    }
    	} catch (Exception e) {
    		Log.e(TAG, e.toString());
    	}
	}
    
    /**
     * The grid position comes from the view's tag under R.string.getJsonKey0. When setSeclection
     * returns true the title is selected, otherwise the unit is cleared to "". The color and
     * package summaries are rebuilt only if they are already non-empty, so they keep following the
     * new unit.
     */
    private void onUnitClicked(View v) {
        int position = (Integer) v.getTag(R.string.getJsonKey0);
		if(myUnitAdapter.setSeclection(position))
        	mSelectUnit = unitList.get(position);
		else
			mSelectUnit = "";
        refreshSKUStatus();
        tv_choose1.setText("\""+mSelectUnit+"\"");
        unitToDetail=mSelectUnit;
        if (!ZteUtil.isEmpty(colorToDetail))
        	colorToDetail=unitToDetail+", "+mSelectColor;
        if (!ZteUtil.isEmpty(packageToDetail))
        	packageToDetail=colorToDetail+", "+mSelectPackage;
        showChosedPriceAndStock();
	}
	
	/**
	 * Same flow as onUnitClicked for color; the color summary is always rebuilt from the current
	 * unit text.
	 */
	private void onColorClicked(View v) {
        int position = (Integer) v.getTag(R.string.getJsonKey0);
        if(myColorAdapter.setSeclection(position))
        		mSelectColor = colorList.get(position);
        else
        	mSelectColor = "";
        refreshSKUStatus();
		tv_choose2.setText("\""+mSelectColor+"\"");
		// Recomputed from unitToDetail, which a unit change also refreshes.
		colorToDetail=unitToDetail+", "+mSelectColor;
        showChosedPriceAndStock();
	}
	
	/**
	 * Same flow for package, built on the current color summary.
	 */
	private void onPackageClicked(View v) {
        int position = (Integer) v.getTag(R.string.getJsonKey0);
        if(myPackageAdapter.setSeclection(position))
        		mSelectPackage = packageList.get(position);
        else
         	mSelectPackage = "";
        refreshSKUStatus();
		tv_choose3.setText("\""+mSelectPackage+"\"");
        packageToDetail=colorToDetail+", "+mSelectPackage;
        showChosedPriceAndStock();
	}

	// Reports the chosen attributes back to the detail page before closing
	private void onClose() {
			// The package summary holds all three parts when it exists, so the fullest non-empty
			// summary is the one sent, with message type 603.
			if (!ZteUtil.isEmpty(packageToDetail))
				sendMessageToDetail(603, packageToDetail);
			else if (!ZteUtil.isEmpty(colorToDetail))
				sendMessageToDetail(603, colorToDetail);
			else if (!ZteUtil.isEmpty(unitToDetail))
			    sendMessageToDetail(603, unitToDetail);
		
		dismiss();
	}
	/**
	 * Starts at most one product task at a time, with a loading dialog tied to the same handler.
	 */
	private void addProduct(String productid){
		if(addProductsTask == null) {
			LoadingDialog.showProgressDialog(context, handler);
			addProductsTask = new AddProductsTask(context, handler);
			String[] p = new String[] {productid};
			addProductsTask.execute(p);
			}
	}

	/**
	 * Requires every titled attribute to be chosen. The dialog closes right after the task starts,
	 * and the result arrives later on the handler.
	 */
	private void sendtoCart(int oldnum) {
		if(checkAllChosed()) {
			runAddToShopCartAsyncTask(oldnum);
			dismiss();
		} else {
			Toast.makeText(context, context.getString(R.string.ChooseInfoDialog_select_first), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Task parameters in order: product id, SKU id ("0" without a matched SKU), store id, "1" and
	 * the quantity. The loading dialog is shown only when one is not already visible.
	 */
	private void runAddToShopCartAsyncTask(int num) {
       	try {
			String skuid = "0";
			if (jsonSkuObject != null) {
				skuid = jsonSkuObject.getString("Id");
			}
       		String[] p = new String[]{productid, skuid, mStoreid, "1", "" + num};
         	boolean isShowing = LoadingDialog.isShowing();
            	if (!isShowing) {
            	LoadingDialog.showProgressDialog(context, handler);
           	} 
           	addToShopCartAsyncTask = new AddToShopCartAsyncTask(context, handler);
           	addToShopCartAsyncTask.execute(p);
           	
		} catch (JSONException e) {
			e.printStackTrace();
		}
      }

	/**
	 * Runs only when no check is pending. It sends one item with product, SKU, unit price,
	 * quantity and store, together with the activity id, the stored username and the activity
	 * type; the reply arrives on the handler.
	 */
	private void runCheckActivity() {
		if(activityCheckTask == null) {
			LoadingDialog.showProgressDialog(context, handler);



			activityCheckTask = new ActivityCheckTask(context, handler);                            
			@SuppressWarnings("unused")
			JSONObject jo = new JSONObject();
			JSONObject jo1 = null;
			JSONArray ja = new JSONArray();
			try {
				jo1 = new JSONObject();
				jo1.put("productid", productid);
				if (jsonSkuObject != null) {
					jo1.put("skuid", jsonSkuObject.get("Id"));
					jo1.put("unitprice", jsonSkuObject.get("Price"));
				} else {
					jo1.put("skuid", 0);
					jo1.put("unitprice", jsonTotolObject.getString("SellPrice"));
				}
				jo1.put("quantum", mBuyCount);
				jo1.put("storeid", mStoreid);
				ja.put(jo1);
			} catch (Exception e) {
			}
			String[] p = new String[]{ ACTIVITY_ID + "",mobile,ja.toString(),ACTIVITY_TYPE};
			activityCheckTask.execute(p);
		}
	}

}
