/*
 * Screen where a newly registered user enters a store name. The phone number and password arrive
 * as intent extras, and tapping next runs SaveStoreNameTask with the typed name. The tasks report
 * back through mHandler by message code. Code 531 starts a login with the stored credentials, 68
 * passes the login result to LoginStatusUtil, and 69 shows the server message; each of these first
 * cancels outstanding tasks. onDestroy cancels them as well.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.LoginAsyncTask;
import com.talletia.weidian.task.SaveStoreNameTask;
import com.talletia.weidian.util.FontUtil;
import com.talletia.weidian.util.LoginStatusUtil;
import com.talletia.weidian.util.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入店铺名称界面
 * 
 */
public class CreateStoreNameActivity extends BaseActivity{

	@Bind(R.id.et_input_storename)
	EditText et_input_storename;
	@Bind(R.id.btn_next)
	Button btn_next;

	private TextView tv_top_title;
	private LinearLayout ll_back;
	
	/**
	 * Both are read from the phone and password extras in initValue. They are null when the caller
	 * leaves them out, and they are later saved to preferences and used for login.
	 */
	private String mphonenum;
	private String mpassword;


	private SaveStoreNameTask mSaveStoreNameTask;

	private LoginAsyncTask loginAsyncTask = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_reset_pwd);
		
		ButterKnife.bind(this);
		mContext = this;

		initTopBar();
		initView();
		initValue();

	}

	private void initTopBar() {
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		tv_top_title = (TextView)findViewById(R.id.tv_top_title);
		ll_back.setVisibility(View.VISIBLE);
		tv_top_title.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateStoreNameActivity.this.finish();
            }
        });
		tv_top_title.setText(getString(R.string.register_input_storename));
		FontUtil.setFont(tv_top_title, this, "fonts/zhunyuan.ttf");

	}
	
	
	private void initView() {
		et_input_storename.setVisibility(View.VISIBLE);
		et_input_storename.setHint(getString(R.string.register_inputstore_hint));
		

		btn_next.setText(getString(R.string.register_openstore));
		// The activity itself is the click listener, and onClick dispatches by view id.
		btn_next.setOnClickListener(this);

	}

	private void initValue() {
		Intent i = getIntent();
		mphonenum = i.getStringExtra("phone");
		mpassword = i.getStringExtra("password");

	}

	/**
	 * Cancels and forgets both tasks, which lets runSaveStoreNameTask start a new save afterwards.
	 */
	private void stopAllTask() {
		if (mSaveStoreNameTask != null) {
			mSaveStoreNameTask.cancel(true);
			mSaveStoreNameTask = null;
		}

	
		
		if (loginAsyncTask != null) {
			loginAsyncTask.cancel(true);
			loginAsyncTask = null;
		}
	}

	@Override
	protected void onDestroy() {
		stopAllTask();
		try {
			destroyView(findViewById(R.id.et_input_pwd));
			destroyView(findViewById(R.id.btn_next));
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			createStoreName();
			break;

		}
	}

	/**
	 * Created as a field without a Looper, so it runs on the thread that built the activity. The
	 * dialog is closed first for every message, including codes that are not handled below.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadingDialog.dismissProgressDialog();
			JSONObject jsonObject = null;
			try {
				if (msg.obj != null) {
					jsonObject = new JSONObject(msg.obj.toString());
				}
				switch (msg.what) {
				case 68:// 成功登录
					stopAllTask();
					LoginStatusUtil.onLoginSuccess(mContext, jsonObject,mphonenum,mpassword);
					break;
				case 69:
					stopAllTask();
					Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
					break;
				case 531:
					stopAllTask();
					// stopAllTask runs before login, so the finished save task is cleared and a
					// new loginAsyncTask takes the field.
					login();

					break;
				
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
				stopAllTask();
			}

		}
	};

	private void createStoreName() {
		String storename = et_input_storename.getText().toString();
		LoadingDialog.showProgressDialog(mContext, mHandler);
		runSaveStoreNameTask(storename);

	}


	private void runSaveStoreNameTask(String shopName) {
		// A second save starts only after stopAllTask has cleared the first, so repeated taps do
		// not run parallel saves.
		if (mSaveStoreNameTask == null) {
			LoadingDialog.showProgressDialog(mContext, mHandler);
			mSaveStoreNameTask = new SaveStoreNameTask(mContext, mHandler);
			mSaveStoreNameTask.execute(new String[] { shopName });
		}
	}

	/**
	 * The credentials are written to preferences before the login task starts, so they are kept
	 * even if the login then fails.
	 */
	private void login() {
		// 调用登录接口
		SharedPreferencesUtil helper = SharedPreferencesUtil
				.getInstance(mContext);
		helper.putStringValue("username", mphonenum);
		helper.putStringValue("password", mpassword);

		String[] par = new String[] { mphonenum, mpassword };
		LoadingDialog.showProgressDialog(mContext, mHandler);
		loginAsyncTask = new LoginAsyncTask(mContext, mHandler);
		loginAsyncTask.execute(par);
	}


}
