/*
 * Shows a company's tax-invoice qualification application and lets the user submit it. The stored
 * application is fetched from the server and spread into text entries and photo slots, using each
 * view's tag as its JSON key. Editing is unlocked or locked by the isApplyTaxQua value passed in
 * the Intent. On commit, the text and photo checks build authdata and fill needUploadArray, and
 * CommitGroupTask then runs its sub-tasks one at a time: an image upload when any photo has only a
 * local path, then the apply request. Those two shared fields link the checks to the sub-tasks, so
 * the checks must run before startCommit.
 */
package com.talletia.weidian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talletia.weidian.R;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.dialog.InputAddressDialog;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.task.SubHttpTask;
import com.talletia.weidian.ui.widget.AuthProcessStatusView;
import com.talletia.weidian.ui.widget.EntryTextView;
import com.talletia.weidian.ui.widget.ItemUploadPhoto2;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.UiUtils;
import com.talletia.weidian.util.UploadImagesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class InvoiceNameAuthActivity2 extends BaseActivity implements Handler.Callback{
	
	private static final String TAG = "InvoiceNameAuthActivity";
	/**
	 * Both paths are posted against Contents.URL_HTTP: gainAction fetches the stored application,
	 * and applyAction submits it.
	 */
	private String gainAction = "/CompanyServer/Company/GainTaxInvoiceAuthentication";
	private String applyAction = "/CompanyServer/Company/TaxInvoiceAuthentication";
	
	@Bind(R.id.ll_invoice_info) LinearLayout ll_invoice_info;
	@Bind(R.id.ll_upload_photos) LinearLayout ll_upload_photos;
	@Bind(R.id.tv_company) EntryTextView tv_company;//所属公司
	@Bind(R.id.tv_bank_name) EntryTextView tv_bank_name;//开户银行
	@Bind(R.id.tv_registered_address)EntryTextView tv_registered_address;//注册地址
	@Bind(R.id.tv_tax_number) EntryTextView tv_tax_number;//纳税人识别号
	@Bind(R.id.tv_bank_number)EntryTextView tv_bank_number;//银行账号
	@Bind(R.id.tv_registered_phone)EntryTextView tv_registered_phone;//注册电话
	@Bind(R.id.auth_process) AuthProcessStatusView authProcess;
	@Bind(R.id.btn_commit)Button btn_commit;//提交
	
	/**
	 * Holds the direct EntryTextView children of ll_invoice_info. Each view's tag is the key it
	 * reads from data and writes into authdata.
	 */
	List<EntryTextView> entryTextViewList = new ArrayList<EntryTextView>();
	/**
	 * Photo slots keyed by their tag string, which is also the JSON key for that slot's image URL.
	 * Being a HashMap, it does not keep layout order.
	 */
	HashMap<String, ItemUploadPhoto2> photoViews = new HashMap<String, ItemUploadPhoto2>();
	//数据源
	JSONObject data;
	/**
	 * Stays -1 when the Intent has no extra. The values -1, 0 and 3 leave the form editable in
	 * setData.
	 */
	int isApplyTaxQua=-1;
	String AuditStatusName;
	String companyName;
	/**
	 * Server record id, set to "0" by setData when the fetched data has none, and sent back with
	 * every apply.
	 */
	String Id;
	InputAddressDialog inputAddressDialog;
	
	CommitGroupTask commitTask;
	
	Activity activity;
	/**
	 * Last result from the bank screen. It is copied into the next request so its extras go back
	 * to that screen.
	 */
	Intent bankIntent = new Intent();
	@Override
	protected void onCreate(Bundle arg0) {
		setTranslucentTheme();
		activity = this;
		super.onCreate(arg0);
		mContext = this;
		setContentView(R.layout.activity_invoic_name_auth2);
		// initViews must come first, because setData walks the view lists it builds.
		initViews();
		initData();
	}

	/**
	 * Only direct children are scanned, so entries nested deeper are not collected. Each photo
	 * slot must carry a tag, since its tag string becomes the map key.
	 */
	private void initViews() {
		ButterKnife.bind(this);
		for(int i=0;i<ll_invoice_info.getChildCount();i++){
			View child = ll_invoice_info.getChildAt(i);
			if(child instanceof EntryTextView){
				entryTextViewList.add((EntryTextView)child);
			}
		}
		for(int i=0;i<ll_upload_photos.getChildCount();i++){
			View child = ll_upload_photos.getChildAt(i);
			if(child instanceof ItemUploadPhoto2){
				photoViews.put(child.getTag().toString(), (ItemUploadPhoto2)child);
			}
		}
	}
	
	
	private void initData() {
		commitTask = new CommitGroupTask();
		isApplyTaxQua=getIntent().getIntExtra("isApplyTaxQua", -1);
		companyName = getIntent().getStringExtra("companyName");
		refreshData();
	}
	
	/**
	 * Runs a queue of sub-tasks in order. The head task stays queued until it succeeds, which lets
	 * a network retry restart that same task.
	 */
	class CommitGroupTask implements SubHttpTask.SubHttpTaskListener{
		
		LinkedList<SubHttpTask> tasks = new LinkedList<SubHttpTask>();
		/**
		 * Reset to 1 before each queued task. onNetworkFailed decrements before testing, so 1 goes
		 * to 0 on the first network failure and the commit stops with a timeout toast.
		 */
		int currentRetryTime = 1;
		
		/**
		 * The upload task is queued only when photos are pending. ApplyTask is always last, so it
		 * sends the URLs that uploads put into authdata.
		 */
		public void startCommit(){
			tasks.clear();
			if(needUploadArray.size()!=0){
				UploadPhotoSubTask subTask = new UploadPhotoSubTask();
				tasks.add(subTask);
			}
			tasks.add(new ApplyTask());
			LoadingDialog.showProgressDialog(activity);
			startTasks();
		}
		
		/**
		 * peek rather than poll: the task is removed only in onTaskSuccessed.
		 */
		private void startTasks() {
			if(tasks.size()!=0){
				SubHttpTask task = tasks.peek();
				task.startTask(this);
			}
		}

		@Override
		public void onTaskSuccessed() {
			tasks.poll();
			if(tasks.isEmpty()){//任务完成，更新UI
				Log.d(TAG, "upload_img onTaskSuccessed data="+authdata);

				LoadingDialog.dismissProgressDialog();
				turnToCommitResult();
			}else{//重置，继续下一个任务 
				currentRetryTime = 1;
				startTasks();
			}
		}

		@Override
		public void onTaskFailed() {
			LoadingDialog.dismissProgressDialog();
		}

		@Override
		public void onNetworkFailed() {
			currentRetryTime--;
			if(currentRetryTime<=0){
				UiUtils.toastMessage(activity,R.string.common_network_timeout);
				LoadingDialog.dismissProgressDialog();
			}else{
				startTasks();
			}
		}
	}

	/**
	 * Uploads every pending local image through UploadImagesUtils and reports one result once all
	 * upload callbacks have arrived.
	 */
	class UploadPhotoSubTask implements SubHttpTask,UploadImagesUtils.UploadImageListener{

		SubHttpTask.SubHttpTaskListener listener;
		AtomicInteger uploadImgCout;
		
		public UploadPhotoSubTask() {
			
		}
		
		@Override
		public void startTask(SubHttpTask.SubHttpTaskListener listner,Object... param) {
			this.listener = listner;
			List<String> localImgPathList = new ArrayList<String>();
			Log.d(TAG, "1 mm0="+needUploadArray.get(0));
			for(int i=0;i<needUploadArray.size();i++){
				ItemUploadPhoto2 photo2 = needUploadArray.get(i);
				if(photo2!=null){
					String localpath = photo2.getLocalImagePath();
					localImgPathList.add(localpath);
				}
			}
			// For example, two pending photos set the counter to 2. Each success or failure
			// callback decrements it, and the outcome is decided when it reaches 0.
			uploadImgCout = new AtomicInteger(localImgPathList.size());
			UploadImagesUtils uploadImgs = new UploadImagesUtils(mContext, handler, localImgPathList, this);
			uploadImgs.beginUploadImages();
		}

		@Override
		public void onUploadSuccess(int i, String result) {
			// The upload index i is used as a SparseArray key. This matches because
			// checkPhotoInput appends with keys 0..n-1 in the same order the path list was built.
			ItemUploadPhoto2 view = needUploadArray.get(i);
			view.setHttpImageUrl(getUploadedPicUrl(result));
			// The URL is stored under the slot's tag, so ApplyTask sends it.
			authdata.put(view.getTag().toString(), view.getHttpImageUrl());
			// Removing the entry marks it done, so any entries left at the end are uploads that
			// failed.
			needUploadArray.remove(i);
			onUploadEnd(i);
		}

		@Override
		public void onUploadFail(int i, String result) {
			onUploadEnd(i);
		}
		
		/**
		 * If every entry was removed, the task succeeded. Otherwise onNetworkFailed may rerun
		 * startTask for the entries still pending.
		 */
		protected void onUploadEnd(int i){
			if(uploadImgCout.decrementAndGet()<=0){
				if(needUploadArray.size()==0){
					listener.onTaskSuccessed();
				}else{
					listener.onNetworkFailed();
				}
			}
		}
	}
	class ApplyTask implements SubHttpTask{

		SubHttpTask.SubHttpTaskListener listner;
		
		@Override
		public void startTask(SubHttpTask.SubHttpTaskListener listner, Object... param) {
			this.listner = listner ;
			// AuditStatus and Id are written into authdata each time just before posting. The
			// whole JSON goes to the server as a single form field.
			authdata.put("AuditStatus", "0");
			authdata.put("Id", Id);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("authdata", authdata.toJSONString());
			Log.d(TAG, "authdata="+authdata.toJSONString());
			VolleyHelper.post(Contents.URL_HTTP, applyAction, map, new VolleyHelper.VolleyResponse(){

				@Override
				public void onSucceed(String result) {
					Log.d(TAG, "apply result="+result);
					if(TextUtils.isEmpty(result)){
						listner.onTaskFailed();
					}else{
						HttpResultBean resultBean = HttpResultBean.parse(result);
						// Only result code 1000 counts as success; for any other code the server
						// message is toasted.
						if(resultBean.getResultCode() != 1000){
							listner.onTaskFailed();
							UiUtils.toastMessage(activity, resultBean.getMessage());
						}else{
							listner.onTaskSuccessed();
						}
					}
				}

				@Override
				public void onFailed(String error) {
					// A transport failure goes through CommitGroupTask's retry path, which would
					// repeat this post.
					listner.onNetworkFailed();
				}
			});
		}
		
	}
	
	/**
	 * Passes the application type and the company name to the result screen as "details_map".
	 * getString returns null if no text entry has the tag CompanyName.
	 */
	private void turnToCommitResult() {
		Intent intent = new Intent(this, CommitResultAcitivity.class);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("申请类型", "专票资质审核");
		map.put("公司名称", authdata.getString("CompanyName"));
		intent.putExtra("details_map", map);
		intent.putExtra("tip", "提示：您所在公司的增值税专用发票审核申请已提交成功，我们将在1-2个工作日进行审核，一旦申请通过，您所在公司的员工在购物时即可申请增值税专用发票。");
		startActivity(intent);
		finishWithAnim();
	}
	JSONObject authdata;

	/**
	 * Keys 0..n-1 are assigned by checkPhotoInput, and entries are removed as uploads succeed.
	 */
	SparseArray<ItemUploadPhoto2> needUploadArray = new SparseArray<ItemUploadPhoto2>();
	
	/**
	 * Fetches the stored application. An empty body or a result code other than 1000 goes to
	 * onFailed, which closes the dialog and toasts.
	 */
	private void refreshData(){
		LoadingDialog.showProgressDialog(this);
		VolleyHelper.post(Contents.URL_HTTP, gainAction, new VolleyHelper.VolleyResponse() {
			
			@Override
			public void onSucceed(String result) {
				LoadingDialog.dismissProgressDialog();
				Log.d(TAG, "result="+result);
				if(TextUtils.isEmpty(result)){
					onFailed(result);
				}else{
					HttpResultBean resultBean = HttpResultBean.parse(result);
					if(resultBean.getResultCode() != 1000){
						onFailed(resultBean.getMessage());
					}else{
						data = JSON.parseObject(resultBean.getData());
						setData();
					}
				}
			}
			
			@Override
			public void onFailed(String error) {
				LoadingDialog.dismissProgressDialog();
				UiUtils.toastMessage(InvoiceNameAuthActivity2.this, error);
			}
		});
	}

	private void setData() {
		Id = data.getString("Id");
		if(TextUtils.isEmpty(Id))Id="0";
		AuditStatusName = data.getString("AuditStatusName");
		// -1, 0 and 3 keep the form editable; any other status makes it read-only and hides the
		// commit button.
		switch(isApplyTaxQua){
		case -1:
		case 0:
		case 3:
			setInputable(true);
			break;
		default:
			setInputable(false);
			break;
		}
		
		for(EntryTextView view: entryTextViewList){
			String tag = view.getTag().toString();
			String value = data.getString(tag);
			// Empty or missing values leave the view's current text in place.
			if(!TextUtils.isEmpty(value)){
				view.setRightText(value);
			}
		}
		
		for(Map.Entry<String, ItemUploadPhoto2> entry: photoViews.entrySet()){
			String url = data.getString(entry.getKey());
			if(!TextUtils.isEmpty(url)){
				entry.getValue().displayHttpImage(url);
			}
		}
		
		// The company name from the Intent replaces whatever the fetched data gave this entry.
		tv_company.setRightText(companyName);
		authProcess.setProcessStatus(isApplyTaxQua, AuditStatusName);
		
	}

	/**
	 * Right view type 1 when editable, 0 when not. The address and bank entries simply stop
	 * responding to clicks, and the photo slots stop accepting image selection.
	 */
	private void setInputable(boolean enable){
		int righttViewType = enable? 1: 0;
		int visible = enable? View.VISIBLE : View.GONE;
		tv_tax_number.setRightViewType(righttViewType);
		tv_registered_phone.setRightViewType(righttViewType);
		tv_bank_number.setRightViewType(righttViewType);
		
		tv_registered_address.setClickable(enable);
		tv_bank_name.setClickable(enable);
		
		for(Map.Entry<String, ItemUploadPhoto2> entry: photoViews.entrySet()){
			entry.getValue().setSelectImageable(enable);
		}
		btn_commit.setVisibility(visible);
	}
	
	@OnClick(R.id.tv_registered_address) 
	public void onRegisteryAddressClicked(View v){
		//添加地址
		if(inputAddressDialog==null){
			// Created on first click and reused afterwards; its callback writes the entered
			// address into the entry.
			inputAddressDialog = new InputAddressDialog(this) {
				
				@Override
				protected void onInputAddress(String address) {
					tv_registered_address.setRightText(address);
				}
			};
		}
		inputAddressDialog.show();
	}
	
	@OnClick(R.id.tv_bank_name) 
	public void onRegBankClicked(View v){
		// Starts from a copy of the last bank result. Request code 3000 is matched in
		// onActivityResult.
		Intent intent = new Intent(bankIntent);
		intent.setClass(this, InputBankInfoActivity.class);
		startActivityForResult(intent, 3000);
	}
	
	@OnClick(R.id.btn_commit)
	public void onCommitClicked(View v){
		// authdata is rebuilt on each click, so keys from an earlier attempt are dropped. The text
		// check runs first and short-circuits, so needUploadArray is reset only when every text
		// entry is filled.
		authdata = new JSONObject();
		if(checkTextInput() && checkPhotoInput()){
			Log.d(TAG, "upload_img startCommit data="+authdata);
			commitTask.startCommit();
		}
	}

	/**
	 * For each slot, an existing URL is reused, a local path alone makes the photo pending, and
	 * neither stops the check with a toast. For example, one slot with a URL and two with local
	 * paths put one key in authdata and give needUploadArray keys 0 and 1.
	 */
	private boolean checkPhotoInput() {
		needUploadArray.clear();
		for(Map.Entry<String, ItemUploadPhoto2> entry:photoViews.entrySet()){
			ItemUploadPhoto2 photoView = entry.getValue();
			String imageUrl = photoView.getHttpImageUrl();
			String key = entry.getKey();
			String localpath = photoView.getLocalImagePath();
			String title = photoView.getTitle();
			if(!TextUtils.isEmpty(imageUrl)){
				authdata.put(key, imageUrl);
			}else if(TextUtils.isEmpty(localpath)){
				UiUtils.toastMessage(activity, "请选择 "+title+" 的照片");
				return false;
			}else{
				needUploadArray.append(needUploadArray.size(), photoView);
				Log.d(TAG, "mm0="+needUploadArray.get(0));
			}
		}
		return true;
	}

	/**
	 * The first empty entry stops the check and takes focus; each filled entry is written as tag
	 * to text.
	 */
	private boolean checkTextInput() {
		for(EntryTextView view: entryTextViewList){
			if(TextUtils.isEmpty(view.getRightText())){
				UiUtils.toastMessage(this, "请输入 "+view.getLeftText());
				view.requestRightInputFocuse();
				return false;
			}else{
				authdata.put(view.getTag().toString(), view.getRightText());
			}
		}
		return true;
	}

	/**
	 * Picks the first slot whose crop request code equals requestCode. If none matches, the result
	 * is ignored.
	 */
	private void handleCropedPhoto(int requestCode, int resultCode, Intent data){
		int size = ll_upload_photos.getChildCount();
		ItemUploadPhoto2 uploadPhoto = null;
		for(int i=0;i<size;i++){
			View v = ll_upload_photos.getChildAt(i);
			if(v instanceof ItemUploadPhoto2){
				ItemUploadPhoto2 p = (ItemUploadPhoto2)v;
				if(p.getCropRequestCode() == requestCode){
					uploadPhoto = p;
					break;
				}
			}
		}
		Log.d(TAG, "handleUploadPhoto uploadPhoto="+uploadPhoto);
		if(uploadPhoto!=null){
			uploadPhoto.setlocalCropedImage(data);
		}
	}
	
	/**
	 * Same search as for crops, but by image request code; the matched slot shows the selected
	 * image.
	 */
	private void handleUploadPhoto(int requestCode, int resultCode, Intent data){
		int size = ll_upload_photos.getChildCount();
		ItemUploadPhoto2 uploadPhoto = null;
		for(int i=0;i<size;i++){
			View v = ll_upload_photos.getChildAt(i);
			if(v instanceof ItemUploadPhoto2){
				ItemUploadPhoto2 p = (ItemUploadPhoto2)v;	
				if(p.getImageRequestCode() == requestCode){
					uploadPhoto = p;
					break;
				}
			}
		}
		Log.d(TAG, "handleUploadPhoto uploadPhoto="+uploadPhoto);
		if(uploadPhoto!=null){
			uploadPhoto.displaySelectImage(data);
		}
	}

	/**
	 * Its callback returns false, so any message falls through to the Handler's own handleMessage.
	 */
	Handler handler = new Handler(this);
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	
	/**
	 * The stored URL is the "thumb" field of the upload response JSON.
	 */
	private String getUploadedPicUrl(String result) {
		return JSON.parseObject(result).getString("thumb");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 2001–2003 route to crop handling, 1001–1003 to picked images, and 3000 to
		// bank info. Null data is ignored, and the bank result also needs resultCode 1000.
		switch (requestCode) {
		case 2001:
		case 2002:
		case 2003:
			if(data!=null){
				handleCropedPhoto(requestCode, resultCode, data);
			}
			break;
		case 1001:
		case 1002:
		case 1003:
			if(data!=null){
				handleUploadPhoto(requestCode, resultCode, data);
			}
			break;
		case 3000:
			if(resultCode==1000&&data!=null){
				// The whole Intent is kept so its extras go back when the bank screen reopens.
				bankIntent=data;
				String bankName = bankIntent.getStringExtra("bankSubbranch");
				tv_bank_name.setRightText(bankName);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
