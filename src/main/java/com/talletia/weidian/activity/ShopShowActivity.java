/*
 * Shows one store's page. It reads a store id from the launching Intent and runs three background
 * tasks on a three-thread pool: one for the store's profile, one for its categories and one for a
 * page of its products. Each result is fed into one list adapter. Each task field doubles as an
 * in-flight marker: a run method starts a task only while its field is null, and the shared
 * handler clears the field when the matching reply arrives or when stopAllTask cancels everything.
 * Pulling up at the list's end appends the next page, and picking a category restarts at page one.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talletia.weidian.R;
import com.talletia.weidian.adapter.StarStoreFirstPageAdapter;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.dialog.ShopDetailDialog;
import com.talletia.weidian.dialog.ShopLabelDialog;
import com.talletia.weidian.onekeyshare.MySharePlatformView;
import com.talletia.weidian.onekeyshare.OnekeyShare;
import com.talletia.weidian.task.GainStoreInfoTask;
import com.talletia.weidian.task.GetStoreCategoryTask;
import com.talletia.weidian.task.GetStoreProductListTask;
import com.talletia.weidian.util.FontUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：个人店铺展示界面，通过Intent传入storeid
 */
public class ShopShowActivity extends BaseActivity {
	private final static String TAG = "ShopShowActivity";
	private ListView lv_shop = null; // 商店商品的listview
	private JSONArray value = null;;
	private JSONObject data = null;
	private LinearLayout ll_shop_share,ll_back,ll_message;
	private ImageView iv_shop, iv_level;
	
	private TextView tv_shop_name, tv_shop_nickname,tv_shop_detail, tv_shop_label;
	private String storeid = null, storeName = null;
	private String storeLogo = null;		//Logo
	/**
	 * Sent as the category argument of every product request; it stays 0 until a category view is
	 * clicked, then onCategroy replaces it.
	 */
	private int categoryId = 0;
	/**
	 * Product page to request next: starts at 1, grows by one per pull-up, drops back by one if
	 * that request fails, and returns to 1 on a category change.
	 */
	private int page = 1;

	private StarStoreFirstPageAdapter adapter ;
	private PullToRefreshListView ll_pullview = null;
	private ListView actualListView = null;
	

	/**
	 * Three threads, so the profile, category and product tasks started together in initValue can
	 * run side by side; it is shut down in onDestroy.
	 */
	private ExecutorService threadPool = Executors.newFixedThreadPool(3);
	/**
	 * Each of these three fields is non-null only while its task is in flight, which the run
	 * methods check to avoid starting a second copy.
	 */
	private GainStoreInfoTask gainStoreInfoTask = null;
	private GetStoreCategoryTask getStoreCategoryTask = null;
	private GetStoreProductListTask getStoreProductListTask = null;
	
	private JSONObject starShopJsonObject = new JSONObject();
	private JSONObject starShopInfoJsonObject = new JSONObject();
	private JSONArray categoryJsonArray = new JSONArray();
	/**
	 * Products on screen: replaced by each first-page reply and extended in place by each pull-up
	 * reply; onGoods indexes into it by the tapped view's tag.
	 */
	private JSONArray productJsonArray = new JSONArray();
	private JSONArray otherStarStoreJsonArray = new JSONArray();
	/**
	 * Built on the first failed product load and reused after that, so later failures show the
	 * text of that first message.
	 */
	private Toast mToast = null;
	/**
	 * Filled by onSetInfo and read by the share and store-detail dialogs; they stay null until the
	 * profile has loaded.
	 */
	private String storeArea = null, TotalOrder = null, SaleAmount = null, StoreUrl = null;
    /**
     * Static, so the tag names are shared by every instance of this class; onSetInfo refills it
     * and showShopLabelDiaglog displays it.
     */
    public static List<String> list = new ArrayList<String>();
    private TextView tv_top_title;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_starstore_firstpage);
		mContext = this;
		initView();
		initValue();
	}
	
	/**
	 * Every branch runs inside one try whose catch is empty, so a bad view tag or a missing value
	 * ends the click silently. The ll_left and ll_right views carry a product index as their tag,
	 * while the four category views carry the category's JSON object.
	 */
	public void onClick(View v) {
		try{
			switch (v.getId()) {
			case R.id.ll_shop_share: //分享店铺
				onShareShop();
				break;
			case R.id.ll_shop_message://发送消息
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("name", storeName);
				intent.putExtra("storeid", storeid);
				mContext.startActivity(intent);
				break;
			case R.id.ll_left: // 店铺商品
			case R.id.ll_right: 
				onGoods(v);
				break;
			case R.id.ll_type_0: // 四种分类
			case R.id.ll_type_1:
			case R.id.ll_type_2:
			case R.id.ll_type_3:
				onCategroy((JSONObject)v.getTag()); 
				break;
			case R.id.tv_shop_label:		//显示店铺的标签dialog
				showShopLabelDiaglog();
				break;
			case R.id.ll_back:
				finish();
				break;
			case R.id.tv_shop_detail://显示店铺基本信息
				showShopDetailDialog();
				break;
			case R.id.rl_shop:		//进入店铺详情界面
				Intent intentInfo = new Intent(mContext, StarShopInfoActivity.class);
				intentInfo.putExtra("name", storeName);
				intentInfo.putExtra("storeid", storeid);
				mContext.startActivity(intentInfo);
				break;

			default:
				break;
			}
		}catch(Exception e){}
		
	}
	
	public void onDestroy() {
		// Tasks are cancelled and their fields cleared before the pool stops accepting work.
		stopAllTask();
		if (threadPool != null) {
			threadPool.shutdown();
		}
		super.onDestroy();
	}
	
	private void initView() {
		
		ll_back		= (LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_back.setVisibility(View.VISIBLE);
                tv_top_title = (TextView) findViewById(R.id.tv_top_title);
                tv_top_title.setText(R.string.other_shop_star_title);
		
        ll_shop_share = (LinearLayout)findViewById(R.id.ll_shop_share);
        ll_shop_share.setOnClickListener(this);
        ll_message = (LinearLayout)findViewById(R.id.ll_shop_message);
        ll_message.setOnClickListener(this);
		// listview绑定上adapter
		
        ll_pullview = (PullToRefreshListView)findViewById(R.id.pull_starstore_firstpage_list);
        // Only pulling up at the end of the list triggers a refresh, which the listener set in
        // addListview turns into a next-page request.
        ll_pullview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		actualListView = ll_pullview.getRefreshableView();
		ShopShowActivity.this.registerForContextMenu(actualListView);
        
        adapter = new StarStoreFirstPageAdapter(this); // 获得适配器
		actualListView.setAdapter(adapter); // 适配适配器
		actualListView.setFocusable(false);
		actualListView.setOnScrollListener(new listViewScrollListener()); // 滚动监听
		
		FontUtil.setFont(tv_top_title, mContext, "fonts/zhunyuan.ttf");//注册字体
		FontUtil.setFont(tv_shop_name, mContext, "fonts/xiyuan.ttf");//注册字体
		FontUtil.setFont(tv_shop_nickname, mContext, "fonts/xiyuan.ttf");//注册字体
		FontUtil.setFont(tv_shop_detail, mContext, "fonts/zhunyuan.ttf");//注册字体
		FontUtil.setFont(tv_shop_label, mContext, "fonts/zhunyuan.ttf");//注册字体
	}

	// 初始化storeid，并连接网络
	private void initValue() {
		try {
			Intent intent = ShopShowActivity.this.getIntent();
			
			storeid = intent.getStringExtra("storeid"); // 获得storeid，通过intent
			// The pool is recreated if it has been shut down, because executeOnExecutor on a
			// shut-down pool rejects the task.
			if (threadPool == null || threadPool.isShutdown()) {
				threadPool = Executors.newFixedThreadPool(3);
			}
			// All three requests start at once and may reply in any order; each handler branch
			// updates only its own part of the adapter.
			runGainStoreInfoTask(); // 连接网络
			runGetStoreCategoryTask(); // 连接网络
			runGetStoreGoodsTask(); // 连接网络
		} catch (Exception e) {
		}
	}
	
	/**
	 * Called after each successful reply: it reinstalls the pull-up listener, redraws the adapter
	 * and ends any refresh animation still showing.
	 */
	public void addListview() {//添加上拉刷新

		ll_pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (threadPool == null || threadPool.isShutdown()) {
					threadPool = Executors.newFixedThreadPool(3);
				}
				// A pull-up while a product request is still running is ignored, so page advances
				// only once per request. Example: with page 1, a pull-up makes it 2 and requests
				// page 2, and a second pull-up before the reply does nothing.
				if (getStoreProductListTask == null) {
					page = page + 1;
					runGetStoreGoodsTask();
				}
			}
		});
		adapter.notifyDataSetChanged();
	    ll_pullview.onRefreshComplete(); 
	}
		
	private void runGainStoreInfoTask() {// 根据其服务器地址，进行网络连接，获得店铺信息
		// The loading dialog is shown on every call, even when a task is already running, and the
		// handler dismisses it on the next message of any kind.
		LoadingDialog.showProgressDialog(mContext, handler);
		if (gainStoreInfoTask == null) {
			gainStoreInfoTask = new GainStoreInfoTask(handler, mContext);
			String[] par = { storeid }; // storeid 作为参数传入服务器
			gainStoreInfoTask.executeOnExecutor(threadPool,par);
		}
	}

		
	private void runGetStoreCategoryTask() {// 根据其服务器地址，进行网络连接，获得店铺分类
		LoadingDialog.showProgressDialog(mContext, handler);
		if (getStoreCategoryTask == null) {
			getStoreCategoryTask = new GetStoreCategoryTask(mContext, handler);
			String[] par = { storeid,"1","1" };
			getStoreCategoryTask.executeOnExecutor(threadPool,par);
		}
	}
	
	private void runGetStoreGoodsTask() {// 根据其服务器地址，进行网络连接，获得店铺商品 
		LoadingDialog.showProgressDialog(mContext, handler);
		if (getStoreProductListTask == null) {
			getStoreProductListTask = new GetStoreProductListTask(handler, mContext);
			// Page and category are read when the task starts, so callers must set them before
			// calling; the other values in the array are passed as they stand.
			String[] par = { "0", storeid, page + "", "", String.valueOf(categoryId),"0" };
			getStoreProductListTask.executeOnExecutor(threadPool,par);
		}
	}
	
	// 处理后台任务返回的消息
	Handler handler = new Handler() {
		// Codes: 0 is a failed request, 272 the profile, 270 the categories, 271 a failed category
		// request, 78 a first page of products and 80 a further page. Any exception from parsing
		// lands in the catch and shows the network-timeout toast.
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				LoadingDialog.dismissProgressDialog();
				switch (msg.what) {
				case 0: // ERROR_POST 服务器失败
					Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
					// A failed pull-up is undone before stopAllTask clears the field: at page 3 a
					// failure drops page to 2, so the next pull-up asks for 3 again. Page never
					// goes below 1 here.
					if (getStoreProductListTask != null && page > 1) {
						page = page - 1;
					}
					stopAllTask();
					break;
				case 272: // 后台返回的店铺信息
					// Each field is cleared before parsing, so a parse error still lets the next
					// request start.
					gainStoreInfoTask = null;
					onSetInfo(msg.obj);
					break;
				case 270: // 后台返回的店铺分类信息	
					getStoreCategoryTask = null;
					onSetType(msg.obj);
					break;
				case 271:
					Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
					getStoreCategoryTask = null;
					break;
				case 78: // 后台返回的商品信息
					getStoreProductListTask = null;
					onSetGoods(msg.obj);
					break;
				case 80: //上拉加载
					getStoreProductListTask = null;
					onRefresh(msg.obj);
					break;
				}
			} catch (Exception e) {// 网络不稳定
				e.printStackTrace();
				Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void onSetInfo(Object obj) throws Exception {
		
		JSONObject jo = new JSONObject(obj.toString());
		// Success needs ResultCode 1000 and a Data value that is neither the text null nor empty;
		// otherwise the server's Message is shown.
		if (jo.getString("ResultCode").equals("1000")&&!jo.getString("Data").equalsIgnoreCase("null")&&jo.getString("Data").length() > 0) {
			starShopInfoJsonObject = jo.getJSONObject("Data");
			JSONObject StoreInfo = starShopInfoJsonObject.getJSONObject("StoreInfo");
			storeName = StoreInfo.getString("StoreName");		//店名
			storeLogo = StoreInfo.getString("Logo");		//Logo
			storeArea = StoreInfo.getString("storeArea");		//店铺区域
			TotalOrder = StoreInfo.getString("TotalOrder");		//店铺订单
			SaleAmount = StoreInfo.getString("SaleAmount");		//店铺销售额
			StoreUrl = StoreInfo.getString("StoreUrl");		//店铺地址
			
			JSONArray ListboBookMarksArray = starShopInfoJsonObject.getJSONArray("ListboBookMarks");		//店铺标签列表
            // The static tag list is emptied first so one store's tags are not appended to
            // another's.
            if(list.size()!=0){
                list.clear();
            }
			for(int i=0;i<ListboBookMarksArray.length();i++){
				JSONObject tem = ListboBookMarksArray.getJSONObject(i);
				list.add(tem.getString("BookName"));
			}
			adapter.setStarShopInforData(starShopInfoJsonObject);//设置店铺信息
			addListview();
		} else {
			Toast.makeText(mContext, jo.getString("Message"), Toast.LENGTH_SHORT).show(); //加载失败
		}
	}
	
	private void onSetType(Object obj) throws Exception {
		JSONObject jo = new JSONObject(obj.toString());
		if (jo.getString("ResultCode").equals("1000")&&!jo.getString("Data").equalsIgnoreCase("null")&&jo.getString("Data").length() > 0) {
			categoryJsonArray = jo.getJSONArray("Data");
			JSONArray tmpJA = new JSONArray();
			// At most eight categories reach the adapter: with eleven, the first eight are copied
			// to a new array and the other three are dropped.
			if(categoryJsonArray.length()>8){
				for(int i=0;i<8;i++){
					tmpJA.put(categoryJsonArray.getJSONObject(i));
				}
				categoryJsonArray = tmpJA;
			}
			adapter.setStarShopTypeData(categoryJsonArray); //把分类数据加载到adapter
			addListview();
		} else {
			Toast.makeText(mContext, jo.getString("Message"), Toast.LENGTH_SHORT).show(); 
			ll_pullview.onRefreshComplete(); 
		}
	}
	
	private void onSetGoods(Object obj) throws Exception {
		JSONObject jo = new JSONObject(obj.toString());
		if (jo.getString("ResultCode").equals("1000")&&!jo.getString("Data").equalsIgnoreCase("null")&&jo.getString("Data").length() > 0) {
			productJsonArray = jo.getJSONArray("Data");
			adapter.setStarGoodsData(productJsonArray); // 把商品数据加载到adapter
		} else {
			if (mToast == null) {
				mToast = Toast.makeText(mContext, jo.getString("Message"), Toast.LENGTH_SHORT);
			}
			mToast.show(); 
			JSONArray jon = new JSONArray();
			adapter.setStarGoodsData(jon); // 把空数据加载到adapter
		}
		addListview();
	}
	
	//上拉加载
	private void onRefresh(Object obj) throws JSONException {
		JSONObject jo = new JSONObject(obj.toString());
		JSONArray temp = new JSONArray();
		// Only Data is checked here, not ResultCode; a missing-as-null or empty Data counts as no
		// more products.
		if (!jo.getString("Data").equalsIgnoreCase("null")&&jo.getString("Data").length() > 0) {
			temp = jo.getJSONArray("Data");
		}
	
		if (temp.length() == 0) {
			Toast.makeText(mContext, getString(R.string.addgoods_nomore_goods), Toast.LENGTH_SHORT).show();
			ll_pullview.onRefreshComplete();
		}else if (temp.length() > 0) {
	
			// New items are written from the current end, and index grows only when an item is
			// kept, so kept items stay contiguous.
			int index = productJsonArray.length();
			for(int i=0 ; i < temp.length() ; i++){
				
				Log.i("dev_user", "temp.get(i) = " + temp.get(i).toString());
				// An item is skipped when its JSON text already appears inside the whole array's
				// text. Example: with products A and B shown and a reply holding B and C, only C
				// is appended.
				if(!productJsonArray.toString().contains(temp.get(i).toString())){	//判断是否添加过数据；
					productJsonArray.put(index, temp.get(i));
					index++;
				}
				
			}
            
			adapter.setStarGoodsData(productJsonArray);
			addListview();
			
		} 
	}
	

	/**
	 * Each task is cancelled and its field set to null, so the matching run method can start a
	 * fresh one later.
	 */
	private void stopAllTask() {
		if (getStoreCategoryTask != null) {
			getStoreCategoryTask.cancel(true);
			getStoreCategoryTask = null;
		}
		if(getStoreProductListTask != null){
			getStoreProductListTask.cancel(true);
			getStoreProductListTask = null;
		}
		if (gainStoreInfoTask != null) {
			gainStoreInfoTask.cancel(true);
			gainStoreInfoTask = null;
		}
	}
	
	private void onGoods(View v) throws JSONException { // 跳准商品界面
		// The tapped view's tag is a position in productJsonArray, held as text; a non-numeric or
		// out-of-range tag throws, and onClick swallows that.
		JSONObject json = productJsonArray.getJSONObject(Integer.parseInt( v.getTag().toString()));
		Intent intent = new Intent(mContext, GoodsDetailActivity2.class);
		intent.putExtra("storeId", String.valueOf(storeid));
		intent.putExtra("id", json.getString("id"));
		intent.putExtra("isFromStarStore", true);
		mContext.startActivity(intent);
	}
	
	//分享店铺;
	private void onShareShop() {
		try {
			MySharePlatformView.ShareDialogOnClickListener	shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {
				@Override
				public void onClick(int itembtn) {
				}
			};
			
			// The share text wraps the store name between two string resources, and the share
			// image and link are the logo and store URL loaded by onSetInfo.
			OnekeyShare oks = setShareParam(mContext.getString(R.string.MyShopActivity_welcome_start)
							+ storeName
							+mContext.getString(R.string.MyShopActivity_welcome_end), 
							"",  
							storeLogo, 
							StoreUrl, 
							shareDialogOnClickListener, 
							true, 
							String.valueOf(storeid), 
							"",
							"",
							"",
							"");

			oks.setTvShareTitle(mContext.getString(R.string.MyShopActivity_share_to));
			
			setShareFrameBtnVisibility(oks, false,false,false,false);
		
		} catch (Exception e1) {
			Log.e(TAG, e1.toString());
		}
	}
	
	//显示店铺信息对话框
	private void showShopDetailDialog(){	
			final ShopDetailDialog mDialog = new ShopDetailDialog(this);
	        // Not cancelable, so only the positive button closes it; the three values passed below
	        // are null until the profile has loaded.
	        mDialog.setCancelable(false);
	        mDialog.setTotalOrder(TotalOrder);
	        mDialog.setSaleAmount(SaleAmount);
	        mDialog.setShopArea(storeArea);
	        mDialog.setPositiveBtnListener(new android.view.View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                mDialog.cancel();
	            }
	        });
	        mDialog.show();
		}
	
	//显示店铺标签对话框
		private void showShopLabelDiaglog(){	
				final ShopLabelDialog mDialog = new ShopLabelDialog(this);
		        mDialog.setCancelable(false);
		        // Shows the tags of the last profile that loaded successfully, or an empty list if
		        // none has.
		        mDialog.setLabelList(list);
		        mDialog.setPositiveBtnListener(new android.view.View.OnClickListener() {

		            @Override
		            public void onClick(View v) {
		                mDialog.cancel();
		            }
		        });
		        mDialog.show();
			}
		
		
	private class listViewScrollListener implements
			AbsListView.OnScrollListener {

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	private void onCategroy(JSONObject jon) throws JSONException {
		// Page returns to 1 and any running product request is cancelled; otherwise
		// runGetStoreGoodsTask would skip the new request. The reply comes as a first page and
		// replaces the list.
		page = 1;
		categoryId = jon.getInt("id"); //类别编号
		if (getStoreProductListTask != null) {
			getStoreProductListTask.cancel(true);
			getStoreProductListTask = null;
		}
		runGetStoreGoodsTask();
	}
}
