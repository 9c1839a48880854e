/*
 * Shows the products of one flash-sale activity for the current shop. Each time the screen starts,
 * it reads the activity id from the JSON in the data extra and runs GainActivityByIdTask with that
 * id, a fixed order type and the shop id. The handler turns a 169 reply into a SaleFlashAdapter
 * list and a header image taken from the first entry. Tapping an entry whose tag holds its product
 * JSON opens GoodsDetailActivity2 with the activity and order ids. The task field is cleared after
 * every reply and on destroy.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.weidian.R;
import com.talletia.weidian.adapter.SaleFlashAdapter;
import com.talletia.weidian.bean.ShopInfo;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.GainActivityByIdTask;
import com.talletia.weidian.util.FontUtil;
import com.talletia.weidian.util.UILApplication;
import com.talletia.weidian.util.WeiApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//限时抢购活动
@SuppressLint("HandlerLeak")
public class SaleFlashActivity extends BaseActivity{
	
	private static final String TAG = "SaleFlashActivity";
	
	SaleFlashAdapter adapter;
	
	LinearLayout ll_back;
	TextView tv_top_title;
	ImageView iv_tip;
	
	/**
	 * Holds the Data array of the last successful reply, which both the adapter and the header
	 * image read.
	 */
	JSONArray value = null;
	
	GainActivityByIdTask gainActivityByIdTask = null;
	
	/**
	 * Starts empty and is replaced on each onStart by the id in the data extra, then sent both to
	 * the task and to the detail screen.
	 */
	private String ACTIVITY_ID = "";//限时抢购活动ID
	/**
	 * A fixed order type, sent with every request and passed on to the detail screen.
	 */
	private String ORDERSTYLE_ID = "4";//订单类型ID
	
	ListView lv_sale;
	
	//主线程执行方法
	Handler handler = new Handler(){
		 
		@Override
		public void handleMessage(Message msg) {
			  try {
				  super.handleMessage(msg);
				  // Every message, success or not, closes the loading dialog, and the finally
				  // block then cancels the task and drops it.
				  LoadingDialog.dismissProgressDialog();
				  switch (msg.what) {
				  
				  case 0: // network timeout
					  Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
					  break;
				  case 169: // activity list loaded
					  reflashView(msg.obj);
					  break;
				  }
			} catch (Exception e) {
				// A failure while parsing or showing the reply is reported to the user like a
				// timeout.
				e.printStackTrace();
				Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
			}
			  finally {
				  stopAllTask();
			  }
		  }
	  };
	  
	  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_flash);
	    mContext = this;
	    initView();
		}
	  @Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning to this screen loads the list again.
		runGainActivityByIdTask();
	}
	  
	  @Override
	public void onClick(View v) {
			  try {
				  switch (v.getId()) {
				  case R.id.tv_sale://查看预览
				  // Both views fall through to the same branch, and each carries its product JSON
				  // as its tag.
				  case R.id.ll_sale_flash://跳转到详情页
					  onPreview((JSONObject)v.getTag());
					  break;
				  case R.id.ll_back:
					  finish();
					  break;
				  }
			} catch (Exception e) {}
		}
	
	@Override
	public void	onDestroy()
	{
		stopAllTask();
		super.onDestroy();
	}
	
	
	private void initView()
	{
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_back.setVisibility(View.VISIBLE);
		
		tv_top_title = (TextView)findViewById(R.id.tv_top_title);
		tv_top_title.setText(R.string.sale_flash_title);
		ll_back.setVisibility(View.VISIBLE);
		
		iv_tip = (ImageView)findViewById(R.id.iv_tip);
		lv_sale = (ListView)findViewById(R.id.lv_sale);
		FontUtil.setFont(tv_top_title, mContext, "fonts/zhunyuan.ttf");
	}
	
	//限时抢购的活动ID和 订单类型ID
	public void runGainActivityByIdTask()
	{
		try {
			// The data extra must be a JSON object with an id. If parsing fails, the error is
			// logged and neither the dialog nor the task is started, since both come after this
			// line.
			ACTIVITY_ID = new JSONObject(getIntent().getStringExtra("data")).getString("id");
			LoadingDialog.showProgressDialog(mContext, handler);
			ShopInfo shopInfo = WeiApplication.getInstance().getShopInfo();
			// Appending an empty string turns the shop id into the text the task parameters need.
			String id = shopInfo.getId() + "";
			// Parameters go in the order activity id, order type, shop id.
			String []p = {ACTIVITY_ID,ORDERSTYLE_ID,id};
			gainActivityByIdTask = new GainActivityByIdTask(mContext, handler, 1);
			gainActivityByIdTask.execute(p);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
	}
	
	public String getActivityId()
	{
		return ACTIVITY_ID;
	}
	
	//获取活动列表之后，刷新，展示
	private void reflashView(Object obj) throws Exception
	{
		
		JSONObject jo = new JSONObject(obj.toString());
		// Goes on only when ResultCode is "1000" and Data is neither the text null nor empty;
		// otherwise the server's Message is shown.
		if(jo.getString("ResultCode").equals("1000") && !jo.getString("Data").equalsIgnoreCase("null") && jo.getString("Data").length() > 0)
		{
			value = jo.getJSONArray("Data");//活动列表
			Log.i("flash_debug","value.length()= "+value.length());
			
			for(int i = 0;i < value.length();i++){
				Log.i("flash_debug","i = "+i);
				Log.i("flash_debug","value.getJSONObject(i) = "+value.getJSONObject(i).toString());
			}
			
			adapter = new SaleFlashAdapter(this,value);
			lv_sale.setAdapter(adapter);
			
			// An empty array such as [] passes the check above, because its text has length 2.
			// getJSONObject(0) then fails inside getActivityImage, which returns null, so the
			// default background is used.
			String activityImage = getActivityImage(value);//活动的图片
			// isEmpty covers both a null result and an empty coverImage.
			if(!TextUtils.isEmpty(activityImage)){
				DisplayImageOptions options = UILApplication.setOptions(30);
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(activityImage, iv_tip, options);
			}else{
				iv_tip.setBackgroundResource(R.drawable.bg_flash_sale);
			}
		}
		else
		{
			Toast.makeText(mContext, jo.getString("Message"), Toast.LENGTH_SHORT).show();
		}
	}
	private String getActivityImage(JSONArray value){
		String coverImage = null;
		try {
			// Only the first activity's coverImage is used as the header image.
			JSONObject json = value.getJSONObject(0);
			coverImage = json.getString("coverImage");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return coverImage;
	}
	
	//预览中，跳转到商品的详情页
	private void onPreview(JSONObject jo)throws Exception
	{
		// Throws JSONException if the tag lacks productId, and onClick drops that exception
		// without a message.
		Intent intent = new Intent(mContext, GoodsDetailActivity2.class);
		intent.putExtra("id", jo.getString("productId"));
		intent.putExtra("isFromTimeBuy", true);
		intent.putExtra("ACTIVITY_ID", ACTIVITY_ID);
		intent.putExtra("ORDERSTYLE_ID", ORDERSTYLE_ID);
		intent.putExtra("ACTIVITY_TYPE", "4");
		startActivity(intent);
	}
	
	
	private void stopAllTask()
	{
		// Cancelling and then clearing the field means later calls, from the handler or onDestroy,
		// do nothing.
		if(gainActivityByIdTask != null)
		{
			gainActivityByIdTask.cancel(true);
			gainActivityByIdTask = null;
		}
	}
}
