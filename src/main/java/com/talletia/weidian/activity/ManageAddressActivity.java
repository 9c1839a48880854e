/*
 * Shows the user's delivery addresses in a pull-to-refresh list, either for browsing and editing
 * or, when the launching intent sets "selectAddress", for picking one and returning it. The list
 * comes from the "address" JSON extra or from GetAddressListTask, which runs on a two-thread pool.
 * Background tasks report through addressHandler, which stops the loading UI, clears the task's
 * field, and reloads the list or closes the screen. A task field that is not null means that task
 * is pending, and the run methods start a task only while its field is null. Add and edit open
 * AddAddressActivity for a result, and leaving the screen returns the deletion flag and the chosen
 * address as JSON text.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.CancelBookTask;
import com.talletia.weidian.task.GetAddressListTask;
import com.talletia.weidian.task.SettingDefaultBookTask;
import com.talletia.weidian.util.CommonTipDialog;
import com.talletia.weidian.util.FontUtil;
import com.talletia.weidian.util.VpAux;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageAddressActivity extends BaseActivity{
	/**
	 * Request code shared by the add and edit screens; onActivityResult reloads the list only for
	 * this code with RESULT_OK.
	 */
	private static final int RESULT_ADD_BOOK=1;
	private PullToRefreshListView ll_pullview=null;
	private AddressListAdapter adapter=null;
	private ListView actualListView=null;
	/**
	 * Backing data for the adapter, which reads its length on every getCount, so replacing the
	 * reference and then calling notifyDataSetChanged refreshes the list; starting empty gives
	 * zero rows until data arrives.
	 */
	private JSONArray addressJsonArray=new JSONArray();
	/**
	 * Non-null while a list load is pending; the handler and stopAllTask reset it to null so
	 * runGetAddressListTask can start another.
	 */
	private GetAddressListTask getAddressListTask=null;
	private SettingDefaultBookTask settingDefaultBookTask=null;
	private CancelBookTask cancelBookTask=null;
	private int viewStatus=AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	private ExecutorService threadPool=Executors.newFixedThreadPool(2);
	private int defaultPos=-1;
	private static final int REFRESH_STEP=10;
	private int stopIndex=REFRESH_STEP;
	private LinearLayout ll_back=null;
	private TextView tv_top_title=null;
	private LinearLayout ll_right_title=null;
	/**
	 * Set only after a successful deletion and sent back as the "isDelete" extra when the screen
	 * is left with the back button or the back key.
	 */
	private Boolean isDelete=false;
	/**
	 * When true, tapping a row returns that row to the caller, and the row whose consignee_id
	 * equals curAddressId is highlighted.
	 */
	private boolean selectAddress=false;
	/**
	 * consignee_id of the address the caller currently has chosen, taken from the "AddressId"
	 * extra; when it is null or empty, no row is matched.
	 */
	private String curAddressId="";
	
	/**
	 * Row matching curAddressId in select mode, or null; on leaving, its JSON text is returned
	 * under "address", or "" when it is null.
	 */
	private JSONObject curAddrObj=null;
	
	public JSONObject getCurAddrObj() {
		return curAddrObj;
	}

	public void setCurAddrObj(JSONObject curAddrObj) {
		this.curAddrObj = curAddrObj;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consignee_address);
		// mContext is assigned before initView and initValue because both pass it to FontUtil,
		// LoadingDialog and the tasks.
		mContext=this;
		initView();
		// Runs after initView because it notifies the adapter that initView creates.
		initValue();
	}
	
	private void initView() {
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);
		tv_top_title=(TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText("收货地址");
		
		ll_right_title=(LinearLayout) findViewById(R.id.ll_right_title);
		ll_right_title.setVisibility(View.GONE);
		
		findViewById(R.id.add_address).setOnClickListener(this);
		
		FontUtil.setFont(tv_top_title, mContext, "fonts/zhunyuan.ttf");
		FontUtil.setFont((Button)findViewById(R.id.add_address), mContext, "fonts/zhunyuan.ttf");
		
		ll_pullview=(PullToRefreshListView)findViewById(R.id.pull_address);
		adapter=new AddressListAdapter();
		// Both pull directions trigger the same full reload; nothing is paged, so pulling up
		// replaces the list instead of appending to it.
		ll_pullview.setMode(PullToRefreshBase.Mode.BOTH);
		ll_pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				try {
					// Forgetting the earlier task lets the null check in runGetAddressListTask
					// pass, so every pull starts a new load.
					getAddressListTask=null;
					runGetAddressListTask();
				} catch (Exception ex) {
					ex.printStackTrace();
				}				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				try {
					getAddressListTask=null;
					runGetAddressListTask();
				} catch (Exception ex) {
					// Stops the pull-up indicator when starting the task throws.
					ll_pullview.onRefreshComplete();
					ex.printStackTrace();
				}				
			}			
			
		});
		 actualListView = ll_pullview.getRefreshableView();
		 registerForContextMenu(actualListView);
		 actualListView.setAdapter(adapter);
		 actualListView.setFocusable(false);
		 // The scroll listener ends any pull indicator as soon as the scroll state changes.
		 actualListView.setOnScrollListener(scrollListener);
		 adapter.notifyDataSetChanged();
	}
	
	private void initValue(){		
		selectAddress=getIntent().getBooleanExtra("selectAddress", false);
		String strJson;
		try {
			strJson = getIntent().getStringExtra("address");
			// Id of the caller's current address, used for highlighting and for filling
			// curAddrObj.
			curAddressId=getIntent().getExtras().getString("AddressId");
			
			// A list passed in as JSON text is parsed from its "Data" array and no load is made;
			// otherwise GetAddressListTask fetches it.
			if(strJson!=null){
				// getAddressList is not called on this path, so curAddrObj is only filled when the
				// matching row is bound.
				addressJsonArray=new JSONObject(strJson).getJSONArray("Data");
				adapter.notifyDataSetChanged();
			}else{
				runGetAddressListTask();				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void runSettingDefaultBookTask(String consignee_id){
		// The loading dialog is shown even when a task is already pending; the task itself starts
		// only when the field is null, with the consignee id as its single parameter.
		LoadingDialog.showProgressDialog(mContext, addressHandler);
		if(settingDefaultBookTask==null){
			settingDefaultBookTask=new SettingDefaultBookTask(mContext, addressHandler);
			String[] par={consignee_id};
			settingDefaultBookTask.executeOnExecutor(threadPool, par);
		}		
	}
	
	private void runCancelBookTask(String consignee_id){
		// Same pattern as the default-address task; a success message reloads the list and marks
		// isDelete.
		LoadingDialog.showProgressDialog(mContext, addressHandler);
		if(cancelBookTask==null){
			cancelBookTask=new CancelBookTask(mContext, addressHandler);
			String[] par={consignee_id};
			cancelBookTask.executeOnExecutor(threadPool, par);
		}
	}	
	
	/**
	 * msg.obj is parsed as JSON before the switch, so an unparsable payload skips every case and
	 * lands in the catch, which reacts as it does to a network error.
	 */
	Handler addressHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			JSONObject jsonObject = null;
			try {
				if ((msg.obj != null)) {
					jsonObject = new JSONObject(msg.obj.toString());
				}			
				switch (msg.what) {
				case 0: //网络异常
					LoadingDialog.dismissProgressDialog();
					ll_pullview.onRefreshComplete();
					Toast.makeText(mContext,getString(R.string.common_network_timeout),Toast.LENGTH_SHORT).show();
					// Cancels and forgets all three tasks, so the next run call of any kind starts
					// a new one.
					stopAllTask();
					break;
				case 188: //获取地址列表成功
					LoadingDialog.dismissProgressDialog();
					getAddressListTask=null;
					// A null payload here makes getAddressList throw a NullPointerException, which
					// is not a JSONException and so reaches this handler's catch.
					getAddressList(jsonObject);
					break;
				case 189: //获取地址列表失败
					LoadingDialog.dismissProgressDialog();
					getAddressListTask=null;
					ll_pullview.onRefreshComplete();
					Toast.makeText(mContext,getString(R.string.get_book_list_fail),Toast.LENGTH_SHORT).show();
					break;
				case 190://删除收货地址成功
					LoadingDialog.dismissProgressDialog();
					cancelBookTask=null;
					// Cleared so the reload below is not blocked by a load still marked as
					// pending.
					getAddressListTask=null;
					isDelete=true;
					runGetAddressListTask();
					Toast.makeText(mContext,getString(R.string.book_delete_seccuss),Toast.LENGTH_SHORT).show();
					break;
				case 191://删除收货地址失败
					LoadingDialog.dismissProgressDialog();
					cancelBookTask=null;
					Toast.makeText(mContext,getString(R.string.book_delete_fail),Toast.LENGTH_SHORT).show();
					break;
				case 196: //设置默认地址成功
					LoadingDialog.dismissProgressDialog();
					settingDefaultBookTask=null;
					// Success closes the screen at once without calling setResult.
					finish();
					break;
				case 197://设置默认地址失败
					LoadingDialog.dismissProgressDialog();
					settingDefaultBookTask=null;
					Toast.makeText(mContext,getString(R.string.book_set_default_fail),Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Ends the pull indicator and cancels all tasks, so any error while handling a
				// message leaves no task pending.
				ll_pullview.onRefreshComplete();
				Toast.makeText(mContext,getString(R.string.common_network_timeout),Toast.LENGTH_SHORT).show();
				stopAllTask();
			}
		}
	};

	/**
	 * Replaces the list from "Data" and, in select mode, rescans it for the current address.
	 * curAddrObj is reset first, so a selection that is no longer listed is returned as "".
	 * Example: curAddressId "12" with items whose ids are "7" and "12" selects the second item; if
	 * "12" was deleted, curAddrObj stays null.
	 */
	private void getAddressList(JSONObject jsonObject) {
		try {
			addressJsonArray=jsonObject.getJSONArray("Data");
			if(addressJsonArray.length()<=0){
				Toast.makeText(mContext, getString(R.string.no_data_gainBook), Toast.LENGTH_SHORT).show();
			}
			curAddrObj=null;
			for(int i=0;i<addressJsonArray.length();i++){
				JSONObject item=addressJsonArray.getJSONObject(i);
				if(selectAddress && curAddressId!=null && !("".equals(curAddressId)) && curAddressId.equals(item.optString("consignee_id"))){
					curAddrObj=item;
				}
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even when parsing failed, so the pull indicator always stops.
		ll_pullview.onRefreshComplete();
	}

	private void runGetAddressListTask(){
		if(getAddressListTask==null){
			// Unlike the other run methods, the dialog is shown only when a task actually starts;
			// the task gets a single empty-string parameter.
			LoadingDialog.showProgressDialog(mContext, addressHandler);
			getAddressListTask=new GetAddressListTask(mContext, addressHandler);
			String[] par={""};
			getAddressListTask.executeOnExecutor(threadPool, par);
		}		
	}

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Records the latest scroll state.
			viewStatus = scrollState;
			ll_pullview.onRefreshComplete();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	
	@Override
	protected void onDestroy() {
		destoryImageBackGround();
		// shutdown accepts no new tasks but does not interrupt ones already running.
		threadPool.shutdown();
		super.onDestroy();
	}
	
	private void destoryImageBackGround() {
		VpAux.destroyView(this);
	}
	
	/**
	 * cancel(true) allows running tasks to be interrupted; nulling each field lets the run methods
	 * start fresh afterwards.
	 */
	private void stopAllTask(){
		if(getAddressListTask!=null){
			getAddressListTask.cancel(true);
			getAddressListTask=null;
		}
		
		if(cancelBookTask!=null){
			cancelBookTask.cancel(true);
			cancelBookTask=null;
		}
		
		if(settingDefaultBookTask!=null){
			settingDefaultBookTask.cancel(true);
			settingDefaultBookTask=null;
		}		
	}	
	
	@Override
	public void onBackPressed() {
		// Builds the same result as the top-bar back button in onClick, so the two paths must be
		// kept matching.
		Intent intent = new Intent();
		if(isDelete){
			intent.putExtra("isDelete",true);
		}
	
		intent.putExtra("address", curAddrObj==null?"":curAddrObj.toString());
		setResult(RESULT_OK, intent);
		
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_address:
			// Opens a blank form: every text field is empty, isEdit is false and isdefult is 0.
			Intent addIntent=new Intent();
			addIntent.putExtra("page_from", "");
			addIntent.setClass(mContext, AddAddressActivity.class);
			
			
			addIntent.putExtra("consignee_id", "");
			addIntent.putExtra("receiveUserName", "");
			addIntent.putExtra("receiveUserTel", "");
			addIntent.putExtra("provice", "");
			addIntent.putExtra("provicecode", "");
			addIntent.putExtra("city", "");
			addIntent.putExtra("citycode", "");
			addIntent.putExtra("town", "");
			addIntent.putExtra("towncode", "");
			
			addIntent.putExtra("deliveryArea","");
			addIntent.putExtra("deliveryAreacode","");
			addIntent.putExtra("deliveryAddress", "");
			addIntent.putExtra("deliveryZip", "");
			addIntent.putExtra("isEdit", false);
			
			addIntent.putExtra("pay_usertel", "");
			addIntent.putExtra("pay_username", "");
			// Passed as an int, matching the json.getInt used in editAddress, so the editor reads
			// one type in both cases.
			addIntent.putExtra("isdefult", 0);
			
			addIntent.putExtra("title", "添加收货地址");
			startActivityForResult(addIntent,RESULT_ADD_BOOK);
			break;
		case R.id.ll_back:   //点击返回
			Intent intent = new Intent();
			if(isDelete){
				intent.putExtra("isDelete",true);
			}
			
			intent.putExtra("address", curAddrObj==null?"":curAddrObj.toString());
			setResult(RESULT_OK, intent);
			
			finish();
			break;
		}
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK from add or edit triggers a reload; if a load is already pending, the null
		// check skips it.
		switch (requestCode) {
			case RESULT_ADD_BOOK:
				if(resultCode==RESULT_OK){
					runGetAddressListTask();
				}			
				break;
		}
	}
	
	/**
	 * Only one row type exists; the type stored in the tag stops a recycled view with another
	 * layout from being reused.
	 */
	private class ItemType {
		public static final int TYPE_ADDRESSINFO=1;
	}
	
	/**
	 * Stored as the row view's tag, pairing the row type with its cached child views.
	 */
	private class ItemTag {
        int type;
        AddressItemView item;
    }
	
	/**
	 * Holder for a row's child views, found once per inflate so that recycled rows skip the
	 * findViewById calls.
	 */
	private class AddressItemView {
		ImageView iv_selected;
		LinearLayout ll_address;
		TextView tv_name;
		TextView tv_phone;
		TextView tv_address;
		LinearLayout ll_address_item;
    }
	
	private class AddressListAdapter extends BaseAdapter{
		/**
		 * Only caches the value returned by the latest getCount.
		 */
		private int count = 0;

		@Override
		public int getCount() {
			count = addressJsonArray.length();
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns null when the element at this position is not a JSON object.
			JSONObject jsonObject = null;
			try {
				jsonObject = addressJsonArray.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			return jsonObject;			
		}

		@Override
		public long getItemId(int position) {			
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return addAddressView(position, convertView);	
		}
		
		@SuppressLint("ResourceAsColor") private View addAddressView(int position, View convertView) {
	        AddressItemView itemView = null;
	        ItemTag tag = null;
	        // Reuses the view only when its tag says it is an address row; otherwise a new row is
	        // inflated and tagged.
	        if (convertView == null || !isTypeCorrect(convertView, ItemType.TYPE_ADDRESSINFO)) {
	            itemView = new AddressItemView();
	            convertView = LayoutInflater.from(mContext).inflate(
	                   R.layout.item_consignee_address, null);
	            itemView.iv_selected=(ImageView)convertView.findViewById(R.id.iv_selected);
	            itemView.ll_address=(LinearLayout)convertView.findViewById(R.id.ll_address);
	            itemView.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
	            itemView.tv_phone=(TextView)convertView.findViewById(R.id.tv_phone);
	            itemView.tv_address=(TextView)convertView.findViewById(R.id.tv_address);
	            itemView.ll_address_item=(LinearLayout)convertView.findViewById(R.id.ll_address_item);
	            
	            FontUtil.setFont(itemView.tv_name,mContext, "fonts/xiyuan.ttf");
	            FontUtil.setFont(itemView.tv_phone,mContext, "fonts/xiyuan.ttf");
	            FontUtil.setFont(itemView.tv_address,mContext, "fonts/xiyuan.ttf");
	            
	            tag = new ItemTag();
	            tag.type = ItemType.TYPE_ADDRESSINFO;
	            tag.item = itemView;
	            convertView.setTag(tag);
	        } else {
	            // 复用已有的视图
	            tag = (ItemTag) convertView.getTag();
	            itemView = tag.item;
	        }
	        
	        try{	
	        	final JSONObject json=addressJsonArray.getJSONObject(position);
	        	// getString throws when a key is missing; the catch then returns the view without
	        	// rebinding, so a reused row keeps its previous content.
	        	String type=json.getString("isdefult");
				String name=json.getString("receiveUserName");
				String phone=json.getString("receiveUserTel");	
				String deliveryAddress=getJsonString(json, "deliveryAddress");
				String strPro=getJsonString(json, "provice");
				// org.json returns a JSON null as the text "null", so each part of the region is
				// cleared instead of showing that word; deliveryAddress gets no such check.
				if(strPro.equalsIgnoreCase("null")){
					strPro="";
				}
				String strCity=getJsonString(json, "city");
				if(strCity.equalsIgnoreCase("null")){
					strCity="";
				}
				String strCounty=getJsonString(json, "deliveryArea");
				if(strCounty.equalsIgnoreCase("null")){
					strCounty="";
				}
				String strTown=getJsonString(json, "town");
				if(strTown.equalsIgnoreCase("null")){
					strTown="";
				}
				// Parts are joined with no separator; for example provice "P", city null,
				// deliveryArea "D", town "" and deliveryAddress "St 5" give "PDSt 5".
				String address=strPro+strCity+strCounty+strTown+deliveryAddress;
				String consigneeId=getJsonString(json, "consignee_id");
				
				
				// Outside select mode, the highlight and the default tag both follow isdefult; in
				// select mode, the highlight follows the curAddressId match and the default tag
				// still follows isdefult.
				if(!selectAddress){
					if(type.equals("1")){
						setItemViewColor(itemView,address,true,true);
					}
					else{
						setItemViewColor(itemView,address,false,false);
					}
				}else{
					if(curAddressId!=null && !("".equals(curAddressId)) && consigneeId.equals(curAddressId)){
						// curAddrObj is also filled while the matching row is being bound.
						// getAddressList sets it from the latest list before redrawing, so it
						// follows the latest list.
						setCurAddrObj(json);
						if(type.equals("1")){
							setItemViewColor(itemView,address,true,true);
						}
						else{
							setItemViewColor(itemView,address,true,false);
						}
					}
					else{
						if(type.equals("1")){
							setItemViewColor(itemView,address,false,true);
						}
						else{
							setItemViewColor(itemView,address,false,false);
						}
					}
				}
				
				itemView.tv_name.setText(name);
				
				// Numbers longer than 7 characters keep the first three and everything from index
				// 7, with four stars in between: "12345678901" becomes "123****8901", and
				// "12345678" becomes "123****8".
				if(phone.length()>7){
					String showPhone=phone.substring(0, 3)+"****"+phone.substring(7, phone.length());
					itemView.tv_phone.setText(showPhone);
				}
				else{
					itemView.tv_phone.setText(phone);
				}				
				
				// In select mode, a tap returns this row's JSON and finishes without the isDelete
				// extra; otherwise it opens the editor.
				itemView.ll_address.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {	
						if(selectAddress){
							Intent intent = new Intent();	  
					        intent.putExtra("address", json.toString());	  
					        setResult(RESULT_OK, intent);	  
					        finish();					
						}
						else{
							try {
								editAddress(json);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				
				// A long press asks for confirmation before opening the editor; returning false
				// leaves the event unconsumed.
				itemView.ll_address.setOnLongClickListener(new View.OnLongClickListener() {					
					@Override
					public boolean onLongClick(View v) {
						showEditDialog(json);
						return false;
					}
				});				
	        }
	        catch(Exception ex){
	        	ex.printStackTrace();
	        }	        
			return convertView;
		}
		
		
	/**
	 * Throws for a missing key, which ends binding of the row; a JSON null comes back as "null"
	 * and callers clear it themselves.
	 */
	private String getJsonString(JSONObject json,String value) throws Exception{
		String str=json.getString(value);
		
		if(TextUtils.isEmpty(str)){
			str="";
		}
		
		return str;
	}
	/**
	 * Every branch sets the text, all colors and the icon's visibility, which is needed because
	 * recycled rows keep their last styling.
	 */
	private void setItemViewColor(AddressItemView itemView,String address,boolean isColor,boolean isDefault){
		if(isDefault){
			// The default marker is put in front of the address text.
			itemView.tv_address.setText("[默认]"+address);
		}
		else{
			itemView.tv_address.setText(address);
		}
		
		if(isColor){
			itemView.ll_address_item.setBackgroundColor(getResources().getColor(R.color.address_bg));
			itemView.tv_name.setTextColor(getResources().getColor(R.color.font_white));
			itemView.tv_phone.setTextColor(getResources().getColor(R.color.font_white));
			itemView.tv_address.setTextColor(getResources().getColor(R.color.font_white));
			itemView.iv_selected.setVisibility(View.VISIBLE);
		
		}
		else{
			itemView.ll_address_item.setBackgroundColor(getResources().getColor(R.color.white));
			itemView.tv_name.setTextColor(getResources().getColor(R.color.font_black));
			itemView.tv_phone.setTextColor(getResources().getColor(R.color.font_black));
			itemView.tv_address.setTextColor(getResources().getColor(R.color.font_grey));
			itemView.iv_selected.setVisibility(View.INVISIBLE);
		}
	}
		
		/**
		 * True only for a non-null tag whose type matches; any non-null tag is assumed to be an
		 * ItemTag.
		 */
		private boolean isTypeCorrect(View convertView, int type) {
			boolean result = false;
			if (convertView != null && convertView.getTag() != null) {
				ItemTag gTag = (ItemTag) convertView.getTag();
				if (gTag.type == type) {
					result = true;
				}
			}
			return result;
		}
	}

	 /**
	  * The confirm button dismisses the dialog and then opens the editor for this row; the other
	  * button only dismisses it.
	  */
	 private void showEditDialog(final JSONObject json){
		 final CommonTipDialog mDialog = new CommonTipDialog(mContext);
		 mDialog.setContainHeadVisi(View.GONE);						
		 mDialog.setOneContentViewVisi(View.VISIBLE);
		 mDialog.setOneContentViewText(getString(R.string.cbstring_edit_address));
		 mDialog.setNegativeBtnListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {							
				mDialog.dismiss();
			}
		});
		 
		 mDialog.setPositiveBtnListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				if (mDialog!=null) {
					mDialog.dismiss();
					try {
						editAddress(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}						
			}
		});
		 mDialog.show();	
	 }	

	 /**
	  * 编辑收货人信息
	  * @param json
	  * @throws JSONException
	  */
	private void editAddress(final JSONObject json) throws JSONException{
			// Copies each field into the edit form; any missing key makes getString or getInt
			// throw before the activity starts, and the caller's catch then only logs the error.
			Intent addIntent=new Intent();
			addIntent.putExtra("page_from", "");
			addIntent.putExtra("consignee_id", json.getString("consignee_id"));
			addIntent.putExtra("receiveUserName", json.getString("receiveUserName"));
			addIntent.putExtra("receiveUserTel", json.getString("receiveUserTel"));
			addIntent.putExtra("provice", json.getString("provice"));
			addIntent.putExtra("provicecode", json.getString("provicecode"));
			addIntent.putExtra("city", json.getString("city"));
			addIntent.putExtra("citycode", json.getString("citycode"));
			addIntent.putExtra("town", json.getString("town"));
			addIntent.putExtra("towncode", json.getString("towncode"));
			
			addIntent.putExtra("deliveryArea", json.getString("deliveryArea"));
			addIntent.putExtra("deliveryAreacode", json.getString("deliveryAreacode"));
			addIntent.putExtra("deliveryAddress", json.getString("deliveryAddress"));
			addIntent.putExtra("deliveryZip", json.getString("deliveryZip"));
			addIntent.putExtra("isEdit", true);
			
			addIntent.putExtra("pay_usertel", json.getString("pay_usertel"));
			addIntent.putExtra("pay_username", json.getString("pay_username"));
			addIntent.putExtra("isdefult", json.getInt("isdefult"));
			
			// Same request code as adding, so a RESULT_OK from editing also reloads the list.
			addIntent.putExtra("title", "编辑收货人");
			addIntent.setClass(mContext, AddAddressActivity.class);
			startActivityForResult(addIntent,RESULT_ADD_BOOK);				
	}
}
