/*
 * Runs a chat screen with one store: it loads message history in pages, sends messages and polls
 * for new ones every two seconds, all through background tasks that report back to one Handler.
 * onCreate reads the store id and asks for the first history page. When that result arrives, the
 * handler puts it before the shared jsonarray, refreshes the adapter and starts the poll timer.
 * Each timer tick, and each successful send, asks for messages newer than newTim. Each task field
 * also marks a request in flight: a request starts only while its field is null, and the handler
 * clears the field when the task reports back.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talletia.weidian.R;
import com.talletia.weidian.adapter.ChatMessageAdapter;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.GainHistoryMessageTask;
import com.talletia.weidian.task.GainNewStoreMessageTask;
import com.talletia.weidian.task.SendMessageTask;
import com.talletia.weidian.ui.widget.FaceRelativeLayout;
import com.talletia.weidian.util.FaceConversionUtil;
import com.talletia.weidian.util.FontUtil;
import com.talletia.weidian.util.MUtil;
import com.talletia.weidian.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天
 */
@SuppressLint("HandlerLeak")
public class ChatActivity extends BaseActivity {
	/**
	 * Built with the activity on the UI thread, so task results and timer ticks are all handled on
	 * that thread.
	 */
	private ChatHandler handler = new ChatHandler();

	/**
	 * A non-null task field means that request is still running, and no second one of that kind is
	 * started.
	 */
	private SendMessageTask sendMessageTask = null;
	
	private GainHistoryMessageTask gainDetailMessageTask = null;

	private GainNewStoreMessageTask getNewMessTask;
	
	/**
	 * Read from the "storeid" extra and passed as the first parameter to all three tasks.
	 */
	private String toStoreId = "";
	
	private FaceRelativeLayout faceRelativeLayout;
	
	private EditText etSendReply;
	 
	private Button ivSubmit;   
	
	 private LinearLayout llchatui;
	
	 private int page=1;
	 private int pageSize=20;
	 /**
	  * CreateTime of the newest loaded message, used as the lower bound for polling; it starts as
	  * the current time in "yyyy-MM-dd HH:mm:ss".
	  */
	 private String newTim="";
	 /**
	  * CreateTime of the oldest loaded message, passed to the history task to fetch the page
	  * before it; it is empty for the first page.
	  */
	 private String nextpageTime="";
	 ListView actualListView = null;
	 private PullToRefreshListView ll_pullview;
	 private ChatMessageAdapter adapter;
	 /**
	  * Every loaded message, oldest first; this is the data the adapter shows.
	  */
	 private JSONArray jsonarray =new JSONArray();
	 
	 /**
	  * Set once the poll loop is scheduled, so it is never scheduled twice and poll requests no
	  * longer show the loading dialog.
	  */
	 private boolean starttimer=false;
		/**
		 * Message code for a poll tick, handled in ChatHandler next to the task result codes.
		 */
		private static final int TIMERGETNEWMESSAGE = 80018;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_detailchat);
		toStoreId = this.getIntent().getStringExtra("storeid");
		initFace();
		initView();
		initValue();
	}
	
	private void initFace()
	{
		 //初始化系统表情较慢，所以新开线程
		  new Thread(new Runnable() {
				@Override
				public void run() {
				   FaceConversionUtil.getInstace().getFileText(getApplication());
				}
			}).start();
	}
	private void initValue() {
		Date dt=new Date();
		newTim=MUtil.getStringTime(dt.getTime(),"yyyy-MM-dd HH:mm:ss");
		runGainDetailMessageList();
	}
	/**
	 * Each run posts one tick and reschedules itself 2000 ms later, so polling goes on until
	 * onDestroy removes it.
	 */
	Runnable runnable=new Runnable(){
		@Override   
		public void run() {   
			Message msg=handler.obtainMessage();
			msg.what=TIMERGETNEWMESSAGE;
			handler.sendMessage(msg);
			handler.postDelayed(this, 2000);   
		}
		
	};  
	
	private void runGetNewMessagelist(){
		// Once polling has started, no dialog is shown, so the screen is not blocked every two
		// seconds.
		if (!starttimer && !LoadingDialog.isShowing()) {
			LoadingDialog.showProgressDialog(mContext, handler);
		}
		// If the previous poll is still running, this tick is dropped.
		if (getNewMessTask == null) {
			getNewMessTask = new GainNewStoreMessageTask(this, handler);
			String[] params = new String[2];
			params[0] = toStoreId;
			params[1] = newTim;
			getNewMessTask.execute(params);
		}
	}
	
	private void runGainDetailMessageList() {
		if (!LoadingDialog.isShowing()) {
			LoadingDialog.showProgressDialog(mContext, handler);
		}
		if (gainDetailMessageTask == null) {
			gainDetailMessageTask = new GainHistoryMessageTask(this, handler);
			// Order is store id, page size (20), then the time of the oldest loaded message.
			String[] params = new String[3];
			params[0] = toStoreId;
			params[1] = String.valueOf(pageSize);
			params[2] = nextpageTime;
			gainDetailMessageTask.execute(params);
		}
	}
	
	private void runSendMessage(String content){
		if (!LoadingDialog.isShowing()) {
			LoadingDialog.showProgressDialog(mContext, handler);
		}
		if (sendMessageTask == null) {
			sendMessageTask = new SendMessageTask(this,handler);
			String[] params = new String[2];
			params[0] = toStoreId;
			params[1] =content;
			sendMessageTask.execute(params);
		}
	}
	
	private void initTitleBar() {
		final String name = this.getIntent().getStringExtra("name");
		TextView tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		
		// A missing "name" extra leaves the title empty.
		if (name == null) {
			tvTopTitle.setText("");
		}else{
			tvTopTitle.setText(name);
		}
		FontUtil.setFont(tvTopTitle, this, "fonts/zhunyuan.ttf");
		
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_back.setVisibility(View.VISIBLE);
	}
	
	
	private void initView() {
		initTitleBar();
		initBottom();
		ll_pullview = (PullToRefreshListView) findViewById(R.id.pull_detailchat_list);
		// Only pulling from the top is enabled, and it loads the next older page of history.
		ll_pullview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ll_pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() 
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
		    	runGainDetailMessageList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		actualListView = ll_pullview.getRefreshableView();
		registerForContextMenu(actualListView);
		
		  // The adapter gets only a weak reference to the activity.
		  WeakReference<Context> pref=new WeakReference<Context>(this);
		  adapter = new ChatMessageAdapter(pref);
		  actualListView.setAdapter(adapter);
		  actualListView.setFocusable(false);
		  adapter.notifyDataSetChanged();
	}
	 private void initBottom() {
		  llchatui =(LinearLayout) findViewById(R.id.rl_bottom);
		  etSendReply = (EditText) llchatui.findViewById(R.id.etNewComment);
		  faceRelativeLayout = (FaceRelativeLayout) llchatui.findViewById(R.id.frl_custom);
		  
		  // FaceRelativeLayout uses this EditText as its input, and its watcher is attached to the
		  // same field.
		  faceRelativeLayout.et_sendmessage = etSendReply;
		  faceRelativeLayout.et_sendmessage.addTextChangedListener(faceRelativeLayout.mTextWatcher);
		  etSendReply.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Losing focus hides the face panel.
					if(!hasFocus){
						faceRelativeLayout.hideFaceView();
					}
				}
			});
		  ivSubmit = (Button)findViewById(R.id.btn_submit);
		  ivSubmit.setOnClickListener(this);
		  FontUtil.setFont(etSendReply, this, "fonts/zhunyuan.ttf");
		  FontUtil.setFont(ivSubmit, this, "fonts/xiyuan.ttf");
	}
	  
	 @Override
	 public void onClick(View view) {
		switch(view.getId()){
		   case R.id.ll_back:
                onBackPressed();
			  break;
		   case R.id.btn_submit:
			  // Taps are ignored while a send is running, and the typed text stays in the box.
			  if (sendMessageTask != null) {
				  break;
			  }
			  String sendstr = etSendReply.getText().toString().trim();
			  // The text goes through StringUtils.changeSign before sending, and the box is
			  // cleared as soon as the task starts, not when it succeeds.
			  String formatsend=StringUtils.changeSign(sendstr);
              runSendMessage(formatsend);
			  etSendReply.setText("");
			  break;
		
		}
	 }
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the runnable stops the poll loop, so no ticks arrive after destroy.
		handler.removeCallbacks(runnable);
		stopAllTask();
	}
	  
	private void stopAllTask() {
		if (sendMessageTask != null) {
			sendMessageTask.cancel(true);
			sendMessageTask = null;
		}
		if (gainDetailMessageTask != null) {
			gainDetailMessageTask.cancel(true);
			gainDetailMessageTask = null;
		}
	}

	  
	  private class ChatHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				
				// Every message closes the dialog first, including timer ticks.
				LoadingDialog.dismissProgressDialog();
				JSONObject jsonObj = null;
				try {
					
					String message = ""; 
					// Any message with an obj must be JSON with a "Message" key. Otherwise a
					// JSONException jumps to the catch, and the switch does not run for that
					// message. Timer ticks carry no obj.
					if (msg.obj != null) {
						jsonObj = new JSONObject(msg.obj.toString());
						message = jsonObj.getString("Message");
					}
					switch (msg.what) {
					// 超时
					case 0:
						Toast.makeText(ChatActivity.this,getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
						// 超时后先停止Task
						stopAllTask();
						break;
					// 停止Task
					case 155:
						stopAllTask();	
						break;
					// 历史消息获取成功
					case 2260:
						gainDetailMessageTask = null;
						// Ends the pull-to-refresh animation that started this history request.
						if(ll_pullview.isRefreshing()){
							ll_pullview.onRefreshComplete();
						}
						handleMessageList(jsonObj);
						break;
					// 历史消息获取失败
					case 2261:
						gainDetailMessageTask = null;
						Toast.makeText(ChatActivity.this, message,
								Toast.LENGTH_SHORT).show();
						break;
					// 发送成功
					case 2258:
						sendMessageTask = null;
						handleSendSuccess();
						break;
					// 发送失败
					case 2259:
						sendMessageTask = null;
						Toast.makeText(ChatActivity.this, message,Toast.LENGTH_SHORT).show();
						break;
					// 新消息获取成功
					case 2264:
						getNewMessTask = null;
						if(ll_pullview.isRefreshing()){
							ll_pullview.onRefreshComplete();
						}
						handleNewMessageList(jsonObj);
						 break;
					// 新消息获取失败
					case 2265:
						getNewMessTask=null;
						Toast.makeText(ChatActivity.this, message, Toast.LENGTH_SHORT).show();
						break;
					case TIMERGETNEWMESSAGE:
						runGetNewMessagelist();
						break;		
					default:
						break;
					}
				} catch (Exception e) {
					// Exceptions from parsing or from the list handlers are only logged, and the
					// screen stays as it was.
					Log.i("zy", "exception=" + e.getMessage());
				}
			}
	  }
	  
	  /**
	   * The page arrives newest first. It is reversed and placed before the current list, for
	   * example page [b,a] plus [c,d] gives [a,b,c,d]. An empty array only starts polling.
	   */
	  public void handleMessageList(JSONObject jsonObj) throws JSONException{
			  // A missing "Data" key throws, and the handler's catch takes it.
			  String data = jsonObj.getString("Data");
			  if (data != null && !data.equals("")) {
				  JSONArray jsonarraytemp = new JSONArray(data); 
				  int length=jsonarraytemp.length();
				  if (length == 0) {
					  if (!starttimer) {
						  startTimer();
					  }
					  return;
				  }
				  // The last item of the page is its oldest, so its time becomes the start point
				  // for the next pull.
				  nextpageTime= jsonarraytemp.getJSONObject(length-1).getString("CreateTime");
				  JSONArray historyjsonarray =new JSONArray();
				  for( int i=jsonarraytemp.length()-1;i>=0;i--){
					  historyjsonarray.put(jsonarraytemp.getJSONObject(i));
				  }
				  for (int i = 0; i < jsonarray.length(); i++) {
					  historyjsonarray.put(jsonarray.getJSONObject(i));
				   }
				   jsonarray=historyjsonarray;
					// After merging, the last element is the newest, for example d in [a,b,c,d].
					newTim=jsonarray.getJSONObject(jsonarray.length()-1).getString("CreateTime");
					adapter.updateChatData(jsonarray); 
					adapter.notifyDataSetChanged();
					// With a page of 3, row 2 is selected: the prepended row just above the
					// previously first message, so the view stays near where it was.
					actualListView.setSelection(length-1);	
					// Polling begins after the first history result.
					if (!starttimer) {
						startTimer();
					}
			  }	
		  }
		  
		  /**
		   * The first tick comes 2000 ms after this call.
		   */
		  private void startTimer(){
				starttimer = true;
				handler.postDelayed(runnable, 2000);
		  }
		  
		  /**
		   * The page is taken as newest first: index 0 gives newTim, and items are appended in
		   * reverse, so [d,c] added to [a,b] gives [a,b,c,d]. An empty array throws at index 0,
		   * and the handler logs it.
		   */
		  public void handleNewMessageList(JSONObject jsonObj) throws JSONException {
				String data = jsonObj.getString("Data");
				if (data != null && !data.equals("")) {
					   JSONArray jsonarraytemp = new JSONArray(data); 
					   newTim=jsonarraytemp.getJSONObject(0).getString("CreateTime");
					   // With nothing loaded yet, history paging starts from the oldest polled
					   // time.
					   if(jsonarray!=null&&jsonarray.length()==0){
						   nextpageTime=jsonarraytemp.getJSONObject(jsonarraytemp.length()-1).getString("CreateTime");
					   }
					   for (int i =jsonarraytemp.length()-1 ; i >=0; i--) {
						  jsonarray.put(jsonarraytemp.getJSONObject(i));
					   }
					   adapter.updateChatData(jsonarray); 
					   adapter.notifyDataSetChanged();
				}
		 }

		/**
		 * Polls at once, so a sent message shows up without waiting for the next tick; page is
		 * reset to 1.
		 */
		public void handleSendSuccess()
        {
            page=1;
            runGetNewMessagelist();
        }
		
		public String getToStoreId() {
			return toStoreId;
		}

}
