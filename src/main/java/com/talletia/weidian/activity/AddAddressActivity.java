/*
 * Android screen for adding a delivery address or editing an existing one. onCreate reads the
 * address fields from the launching intent and fills the form when editing. A dialog picks the
 * province, city, county and town. Saving validates the form and packs sixteen values into an
 * array for EditBookTask. Deleting asks for confirmation and then starts CancelBookTask. Both
 * tasks run on a two-thread pool and report back through editHandler, which closes the screen with
 * RESULT_OK on success and clears the task fields so the action can run again.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.ChooseAreaDialog2;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.CancelBookTask;
import com.talletia.weidian.task.EditBookTask;
import com.talletia.weidian.task.ReportDebugTask;
import com.talletia.weidian.util.CommonTipDialog;
import com.talletia.weidian.util.FontUtil;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.VpAux;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity {
	private TextView tv_consignee_info = null;
	private EditText et_consignee_name = null;
	private EditText et_consignee_phone = null;
	private TextView tv_address = null;
	private TextView tv_delete = null;
	private EditText et_consignee_address = null;
	private EditText et_consignee_zip = null;
	private Button btn_save = null;
	private CheckBox cb_defult=null;
	private LinearLayout viewTop=null;
	private LinearLayout ll_back=null;
	private TextView tv_top_title=null;
	private 	EditBookTask editBookTask=null;
	CancelBookTask cancelBookTask=null;
	private LinearLayout ll_right_title=null;
	private TextView tv_right_title=null;
	/**
	 * Upper limit for the street address field, enforced by the TextWatcher in initView.
	 */
	private static final int MAX_CHARACTER_COUNT = 200;
	private static final int RESULT_ADD_AREA = 0x1;
	/**
	 * Runs the edit, delete and debug-report tasks, at most two at a time; it is shut down in
	 * onDestroy.
	 */
	private ExecutorService threadPool = Executors.newFixedThreadPool(2);
	private Intent editIntent=null;
	private String pageFrom=null;
	private String provice=null;
	private String city=null;
	private String county=null;
	private String town=null;
	private String proviceCode=null;
	private String cityCode=null;
	private String townCode=null;
	private String countyCode=null;
	/**
	 * Sent as the second and third entries of the save array; pay_username comes from the stored
	 * shop JSON and pay_usertel from the intent or, in add mode, from preferences.
	 */
	private String pay_username=null;
	private String pay_usertel=null;
	private boolean isEdit=false;
	private String consignee_id=null;
	private String receiveUserName=null;
	private String receiveUserTel=null;
	private String deliveryAddress=null;
	private String deliveryZip=null;
	/**
	 * Any nonzero value ticks the default checkbox; doAddBook rewrites it as 1 or 0 from the
	 * checkbox before saving.
	 */
	private int isdefult=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		mContext=this;
		editIntent=getIntent();
		pageFrom=editIntent.getStringExtra("page_from");
		consignee_id=editIntent.getStringExtra("consignee_id");
		isEdit=editIntent.getBooleanExtra("isEdit", false);
		receiveUserName=editIntent.getStringExtra("receiveUserName");
		receiveUserTel=editIntent.getStringExtra("receiveUserTel");
		provice=editIntent.getStringExtra("provice");
		proviceCode=editIntent.getStringExtra("provicecode");
		city=editIntent.getStringExtra("city");
		cityCode=editIntent.getStringExtra("citycode");
		county=editIntent.getStringExtra("deliveryArea");
		countyCode=editIntent.getStringExtra("deliveryAreacode");
		town=editIntent.getStringExtra("town");
		townCode=editIntent.getStringExtra("towncode");
		deliveryAddress=editIntent.getStringExtra("deliveryAddress");
		deliveryZip=editIntent.getStringExtra("deliveryZip");
		pay_usertel=editIntent.getStringExtra("pay_usertel");
		// All extras are read before initView, because initView uses editIntent and isdefult to
		// set the title and checkbox.
		isdefult=editIntent.getIntExtra("isdefult", 0);
		initView();
		// Only edit mode fills the form and shows the delete link, whose clicks go to onClick
		// under R.id.tv_delete.
		if(isEdit){
		setControlValue();
		tv_delete.setVisibility(View.VISIBLE);
		tv_delete.setOnClickListener(this);
		}else{
			initValue();	
		}
		// Runs in both modes, so pay_username is set before any save.
		getStoreName();
	}
	private void setControlValue() {
	
		et_consignee_name.setText(receiveUserName);
		// Moves the cursor to the end of the prefilled name so typing appends to it.
		CharSequence text = et_consignee_name.getText();
	    if (text instanceof Spannable) {
	    	Spannable spanText = (Spannable) text;
	    	Selection.setSelection(spanText, text.length());
	    }
		et_consignee_phone.setText(receiveUserTel);
		// The four area names are joined with single spaces, for example "A B C D", the same
		// format the area dialog writes.
		tv_address.setText(provice+" "+city+" "+county+" "+town);
		et_consignee_address.setText(deliveryAddress);
		et_consignee_zip.setText(deliveryZip);
		
	}
	private void getStoreName() {
		// If the stored shop JSON is non-empty, its storeName field becomes pay_username; a parse
		// error is only logged and leaves pay_username null.
		String storeinfo = SharedPreferencesUtil.getInstance(mContext).getStringValue("myshop");
		if(!"".equals(storeinfo)){
			try {
				JSONObject jsonObject = new JSONObject(storeinfo);
				pay_username = jsonObject.getString("storeName");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private void initValue() {
		// In add mode the contact phone comes from the stored "username" value instead of the
		// intent.
		pay_usertel=SharedPreferencesUtil.getInstance(mContext).getStringValue("username");
	}
	private void initView() {
		viewTop=(LinearLayout) findViewById(R.id.view_top);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);
		
		tv_top_title=(TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText(editIntent.getStringExtra("title"));
		
		cb_defult = (CheckBox) findViewById(R.id.cb_set_defult);
		if(isdefult==0){
			cb_defult.setChecked(false);
		}else{
			cb_defult.setChecked(true);
		}
		// The whole default row is clickable; onClick flips the checkbox, so tapping anywhere in
		// the row toggles it.
		findViewById(R.id.ll_default).setOnClickListener(this);
		
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
					
		tv_consignee_info = (TextView) findViewById(R.id.tv_consignee_info);
		
		et_consignee_name = (EditText) findViewById(R.id.et_consignee_name);
		
		et_consignee_phone = (EditText) findViewById(R.id.et_consignee_phone);
		
		tv_address = (TextView) findViewById(R.id.tv_address);
		
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		
		
		FontUtil.setFont(tv_top_title, mContext,"fonts/zhunyuan.ttf");
		FontUtil.setFont(btn_save, mContext,"fonts/zhunyuan.ttf");

		tv_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The dialog is seeded with the current names so it opens on the address already
				// chosen.
				final ChooseAreaDialog2 mDialog = new ChooseAreaDialog2(mContext,provice,city,county,town);
				mDialog.setCancelBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mDialog != null) {
							mDialog.cancel();
						}
					}
				});

				mDialog.setOkBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The OK button keeps the dialog open until a full area is chosen; only
						// then are all four names and codes copied into the fields.
						if(!mDialog.isFullArea()){
							Toast.makeText( mContext,getString(R.string.choise_full_area), Toast.LENGTH_LONG).show();
						}else{
							provice = mDialog.getProvince();
							city = mDialog.getCity();
							county = mDialog.getCounty();
							proviceCode=mDialog.getProvinceCode();
							cityCode=mDialog.getCityCode();
							countyCode=mDialog.getCountyCode();
							town=mDialog.getTown();
							townCode=mDialog.getTownCode();
							String area=provice;
							area+=" "+city;
							area+=" "+county;
				    		area+=" "+town;
				    		getArea(area);
							if (mDialog != null) {
								mDialog.cancel();
							}
						}
					}
				});
				mDialog.show();
			}
		});

		et_consignee_address = (EditText) findViewById(R.id.et_consignee_address);
		
		et_consignee_zip = (EditText) findViewById(R.id.et_consignee_zip);

		
		et_consignee_address.addTextChangedListener(new TextWatcher() {
			// One Toast per watcher, shown again on each overflow so repeated input does not stack
			// new toasts.
			Toast mToast=null;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				int nSelStart = et_consignee_address.getSelectionStart();
				int nSelEnd = et_consignee_address.getSelectionEnd();
				// With the cursor at the end, typing a 201st character gives length 201 > 200, so
				// delete(200, 201) removes that character again.
				boolean nOverMaxLength = (s.length() > MAX_CHARACTER_COUNT) ? true : false;
				if (nOverMaxLength) {
					et_consignee_address.setLongClickable(false);
					if (mToast == null) {
						mToast = Toast.makeText(mContext, getResources().getText(
								R.string.AddWishActivity_character_count_overflow).toString(), Toast.LENGTH_SHORT);
					}
					mToast.show();
					
					s.delete(nSelStart - 1, nSelEnd);
					// Writes the shortened text back while keeping the cursor and selection state.
					et_consignee_address.setTextKeepState(s);
				} else if (s.length() == MAX_CHARACTER_COUNT) {
					et_consignee_address.setLongClickable(false);
					if (mToast == null) {
						mToast = Toast.makeText(mContext, getResources().getText(
								R.string.AddWishActivity_character_count_overflow).toString(), Toast.LENGTH_SHORT);
					}
					mToast.show();
				} else {
					// Below the limit long-press, and so pasting, is allowed again.
					et_consignee_address.setLongClickable(true);
				}
				
			}
		});
		TextView tv_set_defult=(TextView)findViewById(R.id.tv_set_default);
		btn_save.requestFocus();
		FontUtil.setFont(tv_set_defult, mContext,"fonts/xiyuan.ttf");
		FontUtil.setFont(tv_consignee_info, mContext,"fonts/xiyuan.ttf");
		FontUtil.setFont(et_consignee_name, mContext,"fonts/xiyuan.ttf");
		FontUtil.setFont(et_consignee_phone, mContext,"fonts/xiyuan.ttf");
		FontUtil.setFont(tv_address, mContext,"fonts/xiyuan.ttf");
		FontUtil.setFont(et_consignee_address, mContext,"fonts/xiyuan.ttf");
		FontUtil.setFont(et_consignee_zip, mContext,"fonts/xiyuan.ttf");
	}
	private void getArea(String area) {
		tv_address.setText(area);
	}
	@Override
	protected void onDestroy(){
		VpAux.destroyView(this);
		// Stops the pool from taking new tasks once the screen is gone.
		threadPool.shutdown();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			doAddBook();
			break;
		case R.id.ll_default:
			if(cb_defult.isChecked()){
				cb_defult.setChecked(false);
			}else{
				cb_defult.setChecked(true);
			}
			break;
			
		case R.id.tv_delete:
			showDelDialog(consignee_id);
			break;
			
		case R.id.ll_back:
			this.finish();
			break;
		default:
			
			break;
		}
	}
	/**
	 * The id is passed in so the confirm handler deletes the address that was shown when the
	 * dialog opened.
	 */
	private void showDelDialog(final String consignee_id2) {
		final CommonTipDialog mDialog = new CommonTipDialog(mContext);
		mDialog.setContainHeadVisi(View.GONE);
		mDialog.setOneContentViewVisi(View.VISIBLE);
		mDialog.setOneContentViewText(getString(R.string.cbstring_delete_address2));
		mDialog.setNegativeBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		
		mDialog.setPositiveBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null) {
					mDialog.dismiss();
					runCancelBookTask(consignee_id2);
				}
			}
		});
		mDialog.show();
	}
	/**
	 * Checks the fields in order and toasts only the first empty one, e.g. with name and address
	 * both blank only the name message shows. The zip is not checked, so it may stay empty.
	 */
	private boolean isSatisfyCondition() {
		boolean z=false;
		if(et_consignee_name.getText().toString().trim().length()<=0){
			Toast.makeText(mContext,getString(R.string.consignee_name_not_null), Toast.LENGTH_SHORT).show();
			et_consignee_name.setFocusable(true);
		}else if(et_consignee_phone.getText().toString().trim().length()<=0){
			Toast.makeText(mContext,getString(R.string.consignee_phone_not_null), Toast.LENGTH_SHORT).show();
			et_consignee_phone.setFocusable(true);
		}else if(tv_address.getText().toString().trim().length()<=0){
			Toast.makeText(mContext,getString(R.string.choise_address_not_null), Toast.LENGTH_SHORT).show();
		}else if(et_consignee_address.getText().toString().trim().length()<=0){
			Toast.makeText(mContext,getString(R.string.consignee_address_not_null), Toast.LENGTH_SHORT).show();
			et_consignee_address.setFocusable(true);
		}else{
			z=true;
		}
		return z;
	}
	private void doAddBook() {
		// An empty id is sent in add mode; in edit mode the id from the intent is sent.
		String consigneeId="";
		if(isEdit){
			consigneeId=consignee_id;
		}
		if(cb_defult.isChecked()){
			isdefult=1;
		}else{
			isdefult=0;
		}
		String phone=et_consignee_phone.getText().toString();
		// The raw text length must be exactly 11 and is checked before isSatisfyCondition, so an
		// empty phone shows this message rather than the not-null one; "1380000000" (10
		// characters) is rejected.
		if(phone.length()!=11){
			showToast(R.string.phone_number_not_allow);
		}else if(isSatisfyCondition()){
			// The order of these sixteen values is the argument layout EditBookTask receives; town
			// and townCode come last, after zip.
			String[] par={consigneeId,pay_username,pay_usertel,isdefult+"",et_consignee_name.getText().toString(),phone,provice,proviceCode,city,cityCode,county,countyCode,et_consignee_address.getText().toString(),et_consignee_zip.getText().toString(),town,townCode};
			runEditBookTask(par);	
		}
	}
	
	/**
	 * Handles results from all three tasks on the main thread: 0 is treated as timeout, 192 and
	 * 193 as save success and failure, 190 and 191 as delete success and failure.
	 */
	Handler editHandler = new Handler() {
		@Override
		@SuppressLint("NewApi") public void handleMessage(Message msg) {
			JSONObject jsonObject = null;
			try {
			// msg.obj is parsed as JSON before the switch, so any parse error goes to the catch
			// below even for a success code.
			if(msg.obj!=null){
				jsonObject = new JSONObject(msg.obj.toString());
				}
			switch (msg.what) {
			case 0:
				LoadingDialog.dismissProgressDialog();
				Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
				// The edit and delete tasks are cancelled here and their references cleared.
				stopAllTask();
				break;
			// Clearing editBookTask lets runEditBookTask start a new save later.
			case 192:
				LoadingDialog.dismissProgressDialog();
				editBookTask = null;
				if(isEdit){
					Toast.makeText(mContext, getString(R.string.book_edit_success), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, getString(R.string.book_add_succuss), Toast.LENGTH_SHORT).show();
				}
				Intent intent=new Intent();
				setResult(RESULT_OK, intent);	
				// Only when the screen was opened from "CommitOrder" is the server's JSON added to
				// the result intent under "address".
				if(editIntent.getStringExtra("page_from").equals("CommitOrder")){
					intent.putExtra("address", jsonObject.toString());
				}
				finish();
				break;
			case 193:
				LoadingDialog.dismissProgressDialog();
				editBookTask = null;
				if(isEdit){
					Toast.makeText(mContext, getString(R.string.book_edit_fail), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, getString(R.string.book_add_fail), Toast.LENGTH_SHORT).show();
				}
				break;
			// A successful delete also returns RESULT_OK, with the same "address" extra rule as a
			// save.
			case 190:
				LoadingDialog.dismissProgressDialog();
				cancelBookTask = null;
				Intent int1=new Intent();
				setResult(RESULT_OK, int1);	
				if(editIntent.getStringExtra("page_from").equals("CommitOrder")){
					int1.putExtra("address", jsonObject.toString());
				}
				finish();
				break;
			case 191:
				LoadingDialog.dismissProgressDialog();
				cancelBookTask = null;
				Toast.makeText(mContext, getString(R.string.book_delete_fail), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
			stopAllTask();
		}
		}
	};
	private ReportDebugTask reportDebugTask=null;
	private void runEditBookTask(String[] par) {
		LoadingDialog.showProgressDialog(mContext, editHandler);
		// The null check keeps a second tap from starting a second save while one is running; only
		// the handler's result cases or stopAllTask reset the field.
		if (editBookTask == null) {
			editBookTask = new EditBookTask(mContext, editHandler);
			editBookTask.executeOnExecutor(threadPool, par);
		}
	}
	/**
	 * Sends a name/value pair through the same handler and pool, guarded by its own field in the
	 * same way.
	 */
	private void runReportDebugTask(String name,String value){
		LoadingDialog.showProgressDialog(mContext, editHandler);
		if (reportDebugTask == null) {
			reportDebugTask = new ReportDebugTask(mContext, editHandler);
			String [] par={name,value};
			reportDebugTask.executeOnExecutor(threadPool, par);
		}
	}
	/**
	 * The single-element array carries only the address id to CancelBookTask.
	 */
	private void runCancelBookTask(String consignee_id2) {
		LoadingDialog.showProgressDialog(mContext, editHandler);
		if (cancelBookTask == null) {
			cancelBookTask = new CancelBookTask(mContext, editHandler);
			String[] par={consignee_id2};
			cancelBookTask.executeOnExecutor(threadPool, par);
		}
	}
	private void stopAllTask() {
		if (editBookTask != null) {
			editBookTask.cancel(true);
			editBookTask = null;
		}
		if (cancelBookTask != null) {
			cancelBookTask.cancel(true);
			cancelBookTask = null;
		}
	}
}
