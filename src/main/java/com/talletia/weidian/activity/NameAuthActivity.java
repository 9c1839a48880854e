/*
 * Runs the real-name verification screen, where the user enters a name and ID number, picks front
 * and back ID photos, and submits them to the server. The status passed in the launching intent
 * (isidentity) drives the progress view and decides whether the form is editable and whether an
 * existing record is fetched first. Each network action is an async task that is created only
 * while its field is null. Task results arrive as messages to mHandler, which dismisses the
 * loading dialog, routes each message by its code to a handler method, and then cancels and clears
 * every task. A successful submit opens NameAuthDoneActivity with the entered name and the last
 * four ID characters.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.image.select.BaseSelectActivity;
import com.talletia.weidian.image.select.CameraIntentHelper;
import com.talletia.weidian.task.GainRealNameAuthenticationTask;
import com.talletia.weidian.task.RealNameAuthenticationTask;
import com.talletia.weidian.task.UploadImageTask;
import com.talletia.weidian.ui.widget.AuthProcessStatusView;
import com.talletia.weidian.ui.widget.TitleEditView;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.ShowSelectPhotoDialog;
import com.talletia.weidian.util.ZteUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class NameAuthActivity extends BaseSelectActivity {

    protected static final String TAG = "NameAuthActivity";

	private Uri fileUri;
    private TextView tv_state;
    private TextView tv_state_detail;
    private TitleEditView tev_name;
    private TitleEditView tev_idnum;
    private ImageButton ib_front;
    private ImageButton ib_back;
    private Button btn_commit;
    /**
     * Static handle on the live screen; onDestroy clears it only while it still points at this
     * instance, so a newer instance is not wiped.
     */
    public static NameAuthActivity instance;
    /**
     * Verification status from the launching intent, default 0: 0, 3 and unknown values leave the
     * form editable, while 1 and 2 lock it and hide the submit button; it is also passed to
     * mApsStatus.
     */
    private int isidentity = 0;

    /**
     * Server record id, 0 until handleGainRealNameAuthentication fills it from the fetched record;
     * it is sent in the submit body.
     */
    private int id= 0;

    @Bind(R.id.aps_status)
    AuthProcessStatusView mApsStatus;

    /**
     * 选择相片类型
     */
    private int mSelectPicType;
    /**
     * Values for mSelectPicType, set in onClick before a photo is picked so the upload result can
     * be routed to the front or back slot.
     */
    private static final int PIC_FRONT = 0;
    private static final int PIC_BACK = 1;


    
	private CameraIntentHelper mCameraIntentHelper;

	private UploadImageTask mUploadImageTask;

    /**
     * Cancels any running upload and nulls the field, which is what allows uploadImageSingle to
     * start another upload.
     */
    private void stopUploadImgTask() {
        if (mUploadImageTask != null) {
            mUploadImageTask.cancel(true);
            mUploadImageTask = null;
        }
    }
    
    
    private String storemasterguid="";
    private int identityFlag=0;//实名认证类型。0.个人 1.机构
    private String realName="";//真实姓名
    private String idNum="";//身份证号
    private boolean isIdentity=false;//是否确认过身份证信息是否正确
    /**
     * Must be non-empty before commitNameAuth will submit.
     */
    private String idCorrectsidePicture="";//身份证正面
    private String idOppositePicture="";//身份证反面

    
 // 实名认证
 	private RealNameAuthenticationTask realNameAuthenticationTask = null;

 	/**
 	 * Builds the JSON body from the current fields and starts the submit task; nothing happens
 	 * while a task is still held, so repeated taps do not send twice.
 	 */
 	private void runRealNameAuthenticationTask() {
 		if (realNameAuthenticationTask == null) {
 			LoadingDialog.showProgressDialog(mContext, mHandler);
 			realNameAuthenticationTask = new RealNameAuthenticationTask(mContext, mHandler);
 			JSONObject jsonObject = new JSONObject();
 			try {
 				jsonObject.put("id", id);
 				jsonObject.put("storemasterguid", storemasterguid);
 				jsonObject.put("identityFlag", identityFlag);
 				jsonObject.put("realName", realName);
 				jsonObject.put("idNum", idNum);
 				jsonObject.put("isIdentity", isIdentity);
 				jsonObject.put("idCorrectsidePicture", idCorrectsidePicture);
 			} catch (JSONException e) {
 				 Log.e(TAG,e.toString());
 			}
 			realNameAuthenticationTask.execute(jsonObject.toString());
 		}
 	}

 	/**
 	 * Cancels and nulls all three tasks; it is called after every handled message and from
 	 * onDestroy.
 	 */
 	protected void stopAllTask() {
        stopUploadImgTask();
 		if (realNameAuthenticationTask != null) {
 			realNameAuthenticationTask.cancel(true);
 			realNameAuthenticationTask = null;
 		}
 		if (gainRealNameAuthenticationTask != null) {
 			gainRealNameAuthenticationTask.cancel(true);
 			gainRealNameAuthenticationTask = null;
 		}
 	}

 	/**
 	 * Continues only when handleHttpResult2 returns true, then reads the name and ID from the
 	 * inputs rather than from the submitted fields.
 	 */
 	protected void handleRealNameAuthentication(Object obj) {
 		if (handleHttpResult2(obj, false, true)) {
			Intent intent = new Intent(mContext, NameAuthDoneActivity.class);
			String idNum = tev_idnum.getText();
			intent.putExtra("name", tev_name.getText());
			// Only the last four characters go to the done screen, e.g. an 18-character ID passes
			// substring(14, 18), which is characters 15 to 18.
			intent.putExtra("idNumber", idNum.substring(idNum.length() -4,idNum.length()));
			startActivity(intent);
 			// Finishing here leaves the done screen on top, so pressing back does not return to
 			// the form.
 			finish();
 		}
 	}

 // 获取实名认证信息
 	private GainRealNameAuthenticationTask gainRealNameAuthenticationTask = null;

 	/**
 	 * Fetches the stored verification record with no request body; it is guarded by its field in
 	 * the same way as the submit task.
 	 */
 	private void runGainRealNameAuthenticationTask() {
 		if (gainRealNameAuthenticationTask == null) {
 			LoadingDialog.showProgressDialog(mContext, mHandler);
 			gainRealNameAuthenticationTask = new GainRealNameAuthenticationTask(mContext, mHandler);
 			gainRealNameAuthenticationTask.execute();
 		}
 	}

 	@SuppressLint("NewApi")
	protected void handleGainRealNameAuthentication(Object obj) {
 		// Each input is set only from a non-empty server value, so a blank field leaves the input
 		// as it was.
 		if (handleHttpResult2(obj, false, false)) {
 			try {
 				JSONObject jsonObject = new JSONObject(obj.toString());
 				JSONObject jsonData = jsonObject.getJSONObject("Data");
 				String realName = jsonData.getString("realName");
 				if(!TextUtils.isEmpty(realName))  tev_name.setText(realName);
 				
 				String idNum = jsonData.getString("idNum");
 				if(!TextUtils.isEmpty(idNum))  tev_idnum.setText(idNum);
 				
 				// Keeping the record id means the next submit sends this id instead of 0.
 				id = jsonData.getInt("id");
 	 			idCorrectsidePicture = jsonData.getString("idCorrectsidePicture");
 	 			// The image is loaded from the value as received, before the trim below, so a full
 	 			// URL still displays.
 	 			mImageLoader.displayImage(idCorrectsidePicture, ib_front);
 	 			
 	 			//如果是绝对路径
 	 			int uploadIndex = idCorrectsidePicture.indexOf("/upload");
 	 			// Keeps only the part from "/upload" onward, e.g. a full URL ending in
 	 			// "/upload/a.jpg" becomes "/upload/a.jpg"; a value without "/upload" is kept
 	 			// unchanged.
 	 			if (uploadIndex >= 0) idCorrectsidePicture = idCorrectsidePicture.substring(uploadIndex);
 	 			
 			} catch (JSONException e) {
 				 Log.e(TAG,e.toString());
 			}
 		}
 	}

    
    /**
     * ButterKnife binds after setContentView, and isidentity is read before initView, because
     * initView calls setNameAuthStatus, which uses both mApsStatus and isidentity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_auth);
        ButterKnife.bind(this);
        mContext = this;
        instance = this;

        isidentity = getIntent().getIntExtra("isidentity",0);

        initTopView();
        initView();
        initData();
    }

    private void initData() {

        // The stored "storeid" is sent as storemasterguid in the submit body.
        storemasterguid = SharedPreferencesUtil.getInstance(mContext).getStringValue("storeid");

    	// Any non-zero status loads the server record into the form.
    	if(isidentity != 0){
            //获取实名认证
            runGainRealNameAuthenticationTask();
        }
    }

    @Override
    protected void initTopView() {
        super.initTopView();
        setTopViewTitleBack(mContext.getResources().getString(R.string.name_auth_title));
    }

    private void initView() {

        tv_state = (TextView) getView(R.id.tv_state);
        tv_state_detail = (TextView) getView(R.id.tv_state_detail);
        tev_name = (TitleEditView) getView(R.id.tev_name);
        tev_idnum = (TitleEditView) getView(R.id.tev_idnum);
        
        // Gives both labels the same 80dp minimum width so that their input fields line up.
        tev_name.getTextView().setMinWidth(ZteUtil.dip2px(mContext, 80));
        tev_idnum.getTextView().setMinWidth(ZteUtil.dip2px(mContext, 80));
        
        ib_front = (ImageButton) getView(R.id.ib_front);
        ib_back = (ImageButton) getView(R.id.ib_back);
        btn_commit = (Button)getView(R.id.btn_commit);
        
        ib_front.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        setNameAuthStatus();
    }
    private void setNameAuthStatus() {
        mApsStatus.setProcessStatus(isidentity);
        switch (isidentity){
            //0未完善--未实名
            case 0:
                editEnable(true);
                break;
            //1已完善--实名成功
            case 1:
                btn_commit.setVisibility(View.GONE);
                editEnable(false);
                break;
            //2未认证--正在实名审核中
            case 2:
                btn_commit.setVisibility(View.GONE);
                editEnable(false);
                break;
            //3认证拒绝--实名被拒绝
            case 3:
                editEnable(true);
                break;
            // An unknown status code is treated like 0, leaving the form editable.
            default:
                editEnable(true);
                break;
        }
    }
    
    /**
     * Toggles both text inputs and both photo buttons; the submit button only loses clickability
     * here, and its visibility is set by setNameAuthStatus.
     */
    private void editEnable(boolean editEnable){
        tev_name.getEditText().setEnabled(editEnable);
        tev_idnum.getEditText().setEnabled(editEnable);
        ib_front.setEnabled(editEnable);
        ib_back.setEnabled(editEnable);
        btn_commit.setClickable(editEnable);

    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first.
        super.onClick(v);

        switch (v.getId())
        {
        case R.id.btn_commit:
        	commitNameAuth();
        	break;
        case R.id.ib_front:
        	// The type is set before picking because handleUploadImageResult reads it later to
        	// choose the slot.
        	mSelectPicType = PIC_FRONT;
        	onSelectPhoto();
        	break;
        case R.id.ib_back:
        	mSelectPicType = PIC_BACK;
        	onSelectPhoto();
        	break;
		default:
			break;
        }
    }

    /**
     * Shows the photo-source dialog anchored to the bottom; the width is set after show() so the
     * dialog spans the full display width.
     */
    private void showSelectPhoto() {
    	ShowSelectPhotoDialog mDialog = new ShowSelectPhotoDialog(mContext);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ChooseInfoDialog);
        mDialog.show();

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        mDialog.getWindow().setAttributes(lp);

    }


    
    /**
     * Checks the name, then the ID number, then the front photo, and shows the toast for the first
     * one that is empty; the back photo is not checked.
     */
    private void commitNameAuth() {
    	realName = tev_name.getText(); 
    	idNum = tev_idnum.getText();
    	if(TextUtils.isEmpty(realName)){
    		showToast(R.string.name_auth_realname_null);
    	}
    	else if(TextUtils.isEmpty(idNum)){
    		showToast(R.string.name_auth_idnum_null);
    	}
    	else if(TextUtils.isEmpty(idCorrectsidePicture)){
    		showToast(R.string.name_auth_idnum_photo0_null);
    	}

    	else {
    		runRealNameAuthenticationTask();
    	}
    }


	
    
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 8: image selection request
		if (requestCode == 8 && resultCode == RESULT_OK) {
    		// The selected paths are joined with no separator, so a single selection such as
    		// ["/sdcard/a.jpg"] gives the path "/sdcard/a.jpg".
    		ArrayList<String> list = data.getStringArrayListExtra("select_result");
    		StringBuilder strBuffer=new StringBuilder();
    		for(String t:list){
    			strBuffer.append(t);
    		}
    		String path = strBuffer.toString();
    		Log.i(TAG, "path = " + path);
    		uploadImageSingle(path);
    	}
	}
    
    /**
     * Allows one upload at a time, so a new path is ignored while mUploadImageTask is held; the
     * handler treats message codes 17 and 221 as the upload's outcome.
     */
    public void uploadImageSingle(String mAvatarPath) {
    	Log.e("UploadImageTask", "==path==   " + mAvatarPath);
		if(mUploadImageTask == null) {
		    LoadingDialog.showProgressDialog(mContext,mHandler);
            mUploadImageTask = new UploadImageTask(mContext, mHandler, mAvatarPath, getPathName(mAvatarPath), 14);
		    mUploadImageTask.execute();
		}
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any task still running when the screen is destroyed.
        stopAllTask();
        ButterKnife.unbind(this);
        if (instance == this) instance = null;
    }

    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity; every
     * message first dismisses the loading dialog.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
            	LoadingDialog.dismissProgressDialog();
                switch (msg.what) {
                    // request timed out
                    case 0:
                        showToast(getString(R.string.common_network_timeout));
                    	break;
                    // image uploaded
                    case 17:
                    	stopUploadImgTask();
                        handleUploadImageResult(msg);
                        break;
                    // image upload failed
                    case 221:
                    	stopUploadImgTask();
                    	Toast.makeText(mContext, getString(R.string.name_auth_commit_photo_fail),Toast.LENGTH_SHORT).show();
                    	break;

                    case 414:
                    	handleRealNameAuthentication(msg.obj);
                    	break;
                    case 415:
                    	handleGainRealNameAuthentication(msg.obj);
                    	break;
                    default:
                    	break;
                }
            } catch (Exception e) {
                // Any exception thrown by a handler method is shown as the timeout toast and
                // logged.
                showToast(getString(R.string.common_network_timeout));
                 Log.e(TAG,e.toString());
            } finally {
                // Every message, whether handled or not, ends by clearing all tasks, so the null
                // guards in the run methods allow the next request.
                stopAllTask();
            }
        }
    };

    private void handleUploadImageResult(Message msg) {
    	// Skips a null reply and the literal "anyType{}"; any other reply must be JSON with a
    	// "path" field, or the failure toast is shown.
    	if(msg.obj != null && !msg.obj.equals("anyType{}")) {
			try {
				JSONObject mJsonObject = new JSONObject(msg.obj.toString());
				String mStoreLogo = mJsonObject.getString("path");
				// PIC_FRONT fills idCorrectsidePicture and ib_front; any other value fills
				// idOppositePicture and ib_back.
				if(mSelectPicType == PIC_FRONT){
					idCorrectsidePicture = mStoreLogo;
					// The raw path is stored for the submit, while the image is displayed from
					// that path prefixed with Contents.PIC_URL_HTTP.
					mImageLoader.displayImage(Contents.PIC_URL_HTTP + mStoreLogo, ib_front);
				}else {
					idOppositePicture = mStoreLogo;
					mImageLoader.displayImage(Contents.PIC_URL_HTTP + mStoreLogo, ib_back);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mContext, getString(R.string.name_auth_commit_photo_fail),Toast.LENGTH_SHORT).show();
			}
			
        }
    	Log.i("fish", "msg.obj:" + msg.obj);
    }

	public void onCamera() {
		mCameraIntentHelper.startCameraIntent();
	}


}
