/*
 * Shows one task's details in a WebView and lets the user claim it. onCreate reads the task id
 * from the launching Intent and starts a background fetch. Its reply reaches mHandler as message
 * 270, and the page at Data.H5TaskUrl is loaded. The claim button starts a second request whose
 * reply arrives as message 273. Each task field is non-null while its request is out, which blocks
 * a repeat start, and is cleared when a reply or failure is handled.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.GainTaskByTaskIdTask;
import com.talletia.weidian.task.TaskGetTask;
import com.talletia.weidian.typeface.TypefaceHelper;
import com.talletia.weidian.util.Contents;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务详情
 */
@SuppressLint("HandlerLeak")
public class TaskDetailActivity2 extends BaseActivity {

	private static final String TAG = "TaskDetailActivity";
	private Button btn_get_task;
	private WebView wv_task_detail;
	private Context mContext;
	private GainTaskByTaskIdTask gainTaskByTaskIdTask = null;
	private TaskGetTask taskGetTask = null;
	private LinearLayout ll_back;
	private TextView tv_top_title;
	private String taskId;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(TypefaceHelper.getInstance().setTypeface(TaskDetailActivity2.this, R.layout.activity_task_detail2, TypefaceHelper.FONT_BOLD));
		
		// The launching Intent must carry a "taskId" string extra. The same id is sent to both the
		// detail fetch and the claim request.
		taskId = getIntent().getExtras().getString("taskId");
		
		initTopView();
		initView();
		initValue();
		initEvent();
	}

	private void initValue() {
		//运行获取任务详情线程
		runGainTaskByTaskIdTask();
	}

	@Override
	protected void initTopView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		
		ll_back.setVisibility(View.VISIBLE);
		tv_top_title.setVisibility(View.VISIBLE);
		
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishWithAnim();
			}
		});
		tv_top_title.setText(R.string.task_detail_title);
		
	}

    @SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		wv_task_detail = (WebView) findViewById(R.id.wv_task_detail);
		wv_task_detail.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv_task_detail.getSettings().setJavaScriptEnabled(true);
		wv_task_detail.getSettings().setUseWideViewPort(true);
        
		wv_task_detail.getSettings().setLoadWithOverviewMode(true);
		wv_task_detail.getSettings().setSupportZoom(true);
		wv_task_detail.getSettings().setBuiltInZoomControls(true);
		// Decides where links clicked inside the loaded page go.
		wv_task_detail.setWebViewClient(new WebViewClient() {
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
        	// Task links open GoodsDetailActivity2 with the text after the last "/" as "id", so
        	// ".../42" gives "42". Other URLs load in this same WebView.
        	if(url.startsWith(Contents.URL_TASK)){
        		Intent intent = new Intent(mContext, GoodsDetailActivity2.class);
        		intent.putExtra("id", url.substring(url.lastIndexOf("/")+1));
        		startActivity(intent);
        	}else{
        		view.loadUrl(url);
        	}
	           // Returning true stops the WebView from loading the URL itself. That is why the
	           // else branch loads it explicitly and task links never open inside the page.
	           return true;	
        }
		});
		html5Config();
		btn_get_task = (Button) findViewById(R.id.btn_get_task);
	}
	
	private void html5Config(){

		WebSettings webseting = wv_task_detail.getSettings();
		webseting.setDomStorageEnabled(true);// 开启DOM storage API功能
		// Sets the app cache limit to 1024 * 1024 * 8 = 8,388,608 bytes.
		webseting.setAppCacheMaxSize(1024 * 1024 * 8);

		// The cache path is a directory private to the app, taken from the application context.
		String appCachePath = getApplicationContext().getDir("cache",
				Context.MODE_PRIVATE).getPath();
		webseting.setAppCachePath(appCachePath);
		webseting.setAllowFileAccess(true);
		webseting.setAppCacheEnabled(true);
		webseting.setCacheMode(WebSettings.LOAD_DEFAULT);
	}
	
	
	private void initEvent() {
		btn_get_task.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 运行任务领取
				runTaskGetTask();
			}
		});
		
	}
	
	/**
	 * 启动任务
	 */
	private void runGainTaskByTaskIdTask() {
		if(gainTaskByTaskIdTask == null){
			// The dialog is shown only when a new request actually starts. A call while one is
			// pending does nothing.
			LoadingDialog.showProgressDialog(mContext, mHandler);
			gainTaskByTaskIdTask = new GainTaskByTaskIdTask(mContext, mHandler);
			gainTaskByTaskIdTask.execute(new String[]{taskId});
		}
	}
	
	/**
	 * 停止任务
	 */
	private void stopGainTaskByTaskIdTask() {
		if(gainTaskByTaskIdTask != null){
			// Cancels with interruption allowed and drops the reference, so
			// runGainTaskByTaskIdTask can start a new request later.
			gainTaskByTaskIdTask.cancel(true);
			gainTaskByTaskIdTask = null;
		}
	}
	
	private void runTaskGetTask(){
		// Repeated clicks on the claim button are ignored until the previous reply clears
		// taskGetTask.
		if(taskGetTask==null){
			LoadingDialog.showProgressDialog(mContext, mHandler);
			taskGetTask = new TaskGetTask(mContext, mHandler);
			taskGetTask.execute(new String[]{taskId});
		}
	}
	
	private void stopTaskGetTask() {
		if(taskGetTask != null){
			taskGetTask.cancel(true);
			taskGetTask = null;
		}
	}

	
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			try {
				// Every message closes the loading dialog first, including codes the switch does
				// not handle.
				LoadingDialog.dismissProgressDialog();
				Object	obj = msg.obj;
					switch (msg.what) {
					case 270: //根据任务ID获取任务详情
						// The finished task is released before its reply is parsed, so a parse
						// failure still leaves it free to run again.
						stopGainTaskByTaskIdTask();
						refreshTaskByTaskId(obj);
						break;
					case 273:
						stopTaskGetTask();
						refreshTaskGet(obj);
						break;
					// Code 0 marks a failed request. Both tasks are released, not only the one
					// that failed.
					case 0://异常
						stopAllTask();
						Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
						break;
					}

			} catch (Exception e) {
				// Any exception from the refresh methods lands here and is reported as a network
				// timeout. This includes a JSONException thrown out of refreshTaskGet.
				stopAllTask();
				Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
			}
		}
	
	};
	
	/**
	 * 停止所有线程
	 */
	protected void stopAllTask() {
		stopGainTaskByTaskIdTask();
		stopTaskGetTask();
	}
	
	
	@Override
	protected void onDestroy() {
		// Outstanding requests are cancelled and released when the screen is destroyed.
		stopAllTask();
	    super.onDestroy();
	}
	private void refreshTaskGet(Object obj) throws Exception {
		if(obj != null){
			JSONObject jo = new JSONObject(obj.toString());
			Log.i("TaskDetailActivity", "refreshTaskGet:" + jo.toString());
			// The reply takes this branch when ResultCode is not the string "1000", or Data is
			// empty or the text "null". The branch toasts the message, sets
			// NewTaskFragment.refresh, opens SalesActivity with the same taskId and finishes this
			// screen. Any other reply changes nothing here.
			if(!jo.getString("ResultCode").equals("1000") || jo.getString("Data").equalsIgnoreCase("null") || jo.getString("Data").length()<=0){
				Toast.makeText(mContext,jo.getString("Message"), Toast.LENGTH_SHORT).show();
				NewTaskFragment.refresh = true;
				Intent intent = new Intent(mContext, SalesActivity.class);
				intent.putExtra("taskId", taskId);
				mContext.startActivity(intent);
				finish();
			}
		}
		
	}
	
	
	/**
	 * 更新任务详情
	 * @param obj
	 */
	protected void refreshTaskByTaskId(Object obj) {
		if(obj != null){
			try {
				JSONObject jo = new JSONObject(obj.toString());
				Log.i(TAG, "refreshTaskByTaskId:" + jo.toString());
				// This is the same test as in refreshTaskGet, but it only adds a toast; execution
				// goes on to read Data.H5TaskUrl. If Data is not a JSON object, a JSONException is
				// thrown, it is only logged, and no page is loaded.
				if(!jo.getString("ResultCode").equals("1000") || jo.getString("Data").equalsIgnoreCase("null") || jo.getString("Data").length()<=0){
					Toast.makeText(mContext,jo.getString("Message"), Toast.LENGTH_SHORT).show();
				}
				Log.i(TAG, "H5TaskUrl = " + jo.getJSONObject("Data").getString("H5TaskUrl"));
				wv_task_detail.loadUrl(jo.getJSONObject("Data").getString("H5TaskUrl"));
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
		}
	}
	
}
