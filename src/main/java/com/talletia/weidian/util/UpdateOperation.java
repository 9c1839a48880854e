/*
 * Asks the server whether a newer app version exists, then either reports the current version,
 * offers an optional or forced update dialog, or quietly downloads the package in the background.
 * A check starts an UpdateVersionAsyncTask that reports back through the handler field. The
 * handler routes a successful reply to onVersionUpdateSuccess, which picks the outcome from the
 * reply's status and isForceUpdate fields and from flags in DownloadSharedPreferences. Accepting
 * an update goes through goUpdate, which installs an already downloaded package of the same
 * version and size, or else queues a download. The apk field holds the package parsed from the
 * latest reply; the dialog buttons and goUpdate read it.
 */
package com.talletia.weidian.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.download.DownloadController;
import com.talletia.weidian.download.DownloadExcutor;
import com.talletia.weidian.download.DownloadNotifier;
import com.talletia.weidian.download.DownloadSharedPreferences;
import com.talletia.weidian.task.UpdateVersionAsyncTask;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateOperation {

	private Context mContext = null;

	private ApkUtil apk = null;

	/**
	 * True when checkUpdateNow showed the progress dialog. It decides whether the handler
	 * dismisses that dialog and whether showLatesversion shows anything.
	 */
	private boolean isManualUpdate = false;
	/**每天检查更新标志位*/
	private boolean isOnceADayCheck = false;
	/**
	 * The most recent check task; stopTask cancels it and drops the reference.
	 */
	private UpdateVersionAsyncTask task = null;

	/**
	 * Created without a Looper argument, so it runs on the looper of the thread that constructs
	 * this object, and that thread must have one.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			if (isManualUpdate) {
				LoadingDialog.dismissProgressDialog();
			}
			try {
				// A reply that is not valid JSON throws here and skips the switch below. Nothing
				// is shown for it, even on a manual check, whose progress dialog was already
				// dismissed above.
				if (msg.obj != null) {
					System.out.println("update return content =" + msg.obj.toString());
					// 校验返回内容是否为合法JSON
					new JSONObject(msg.obj.toString());
				}
				// what 64 is treated as a successful reply and 155 cancels the running task. Any
				// other code falls back to the up-to-date notice.
				switch (msg.what) {
				case 64:
					onVersionUpdateSuccess(msg);
					break;

				case 155:
					stopTask();
					break;
				default:
					showLatesversion();
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	public UpdateOperation(Context ctx) {
		mContext = ctx;
	}
	
	/**
	 * 每天检查更新
	 */
	public void checkUpdateOnceADay() {
		// Marking the check as daily keeps onVersionUpdateSuccess off the background-download
		// path, so an update found goes straight to a dialog.
		isManualUpdate = false;
		isOnceADayCheck = true;
		task = new UpdateVersionAsyncTask(mContext, handler, WeiApplication.getInstance().getVersionCode(mContext));
		task.execute();
	}
	
	public void stopTask(){
		if(task != null){
			task.cancel(true);
			task = null;
		}
	}
	/**
	 * 立即检查更新
	 */
	public void checkUpdateNow() {
		// The progress dialog and the manual flag depend on the usercheck preference, not merely
		// on this method being called.
		if(DownloadSharedPreferences.getInstance(mContext).getBooleanValue("usercheck")) {
			isManualUpdate = true;
			LoadingDialog.showProgressDialog(mContext);
		}
		task = new UpdateVersionAsyncTask(mContext, handler, WeiApplication.getInstance().getVersionCode(mContext));
		task.execute();
	}

	/**
	 * 版本检查成功后的处理：
	 * 1.如果未设置后台下载，2.如果检查升级是用户手动完成的，3.如果为每天检查的升级，则按检查结果提示
	 * 否则走后台下载
	 * @param msg
	 */
	private void onVersionUpdateSuccess(Message msg) {
		int result = 0;
		boolean isForceUpdate = false;
		try {
			// Fields read before a parse failure keep their values. A reply with status 1 but no
			// isForceUpdate gives the optional dialog. A reply without Data or status leaves
			// result 0 and counts as up to date.
			JSONObject dataJson = (new JSONObject(msg.obj.toString())).getJSONObject("Data");
			result = dataJson.getInt("status");
			if(dataJson.getInt("isForceUpdate")==1){
				isForceUpdate = true;
			}else {
				isForceUpdate = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The background path needs backgrouddown set, usercheck not set and a check that is not
		// the daily one. Clearing backgrouddown first sends later replies to the dialogs until
		// something sets the flag again.
		if (DownloadSharedPreferences.getInstance(mContext).getBooleanValue("backgrouddown")
				&& (!DownloadSharedPreferences.getInstance(mContext).getBooleanValue("usercheck"))
				&& !isOnceADayCheck) {
			DownloadSharedPreferences.getInstance(mContext).putBooleanValue("backgrouddown", false);
			startBackgroundDownload(msg.obj.toString());
		} else {//非后台升级下载
			// Status 0 means no update; showLatesversion then shows a dialog only for a manual
			// check.
			if(result == 0) {
				showLatesversion();
			}
			if (result != 0) {
				// isOnceADayCheck is reset only when an update is found. After a daily check with
				// status 0, later checks on this object are still treated as daily.
				if(isOnceADayCheck){
					isOnceADayCheck = false;
				}
				if(isForceUpdate){
					showMustUpdateDialog(msg.obj.toString());
				}else{
					showUpdateDialog(msg.obj.toString());
				}
			}
		}
	}

	/**
	 * 显示最新版本对话框
	 */
	private void showLatesversion() {
		if (isManualUpdate) {
			final CommonTipDialog mDialog = new CommonTipDialog(mContext);
			mDialog.setContainHeadVisi(View.GONE);
			mDialog.setOneContentViewVisi(View.VISIBLE);
			mDialog.setOneContentViewText(mContext.getString(R.string.Set_exit_latestversion)+ WeiApplication.getInstance().getVersionName(mContext));
			mDialog.setButtonNum(1);
			mDialog.setPositiveBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			mDialog.show();
		}
	}

	/**
	 * 启动后台下载,若尚未下载过相同版本的安装包则添加后台下载任务
	 * 
	 * @param msgObj
	 */
	private void startBackgroundDownload(String msgObj) {
		apk = new ApkUtil(msgObj);
		String downloadedVersion = DownloadSharedPreferences.getInstance(mContext).getStringValue(
				"downloadedversion");
		String downloadedSize = DownloadSharedPreferences.getInstance(mContext).getStringValue("downloadedsize");
		
		// The download is skipped only when the stored version equals apk.vcode and the stored
		// size equals the decimal text of apk.size. For example, a stored "1048576" matches size
		// 1048576. A missing preference always leads to a download.
		if (downloadedVersion == null || downloadedSize == null 
				|| !downloadedVersion.equals(apk.vcode) || !downloadedSize.equals(String.valueOf(apk.size))) {
			try {
				DownloadNotifier notifier = new DownloadNotifier(apk, mContext);
				// The notifier is registered for apk.url before the task is queued, so the
				// controller already holds it when execution starts.
				DownloadController.getController().registController(notifier, apk.url);
				DownloadExcutor.getInstance().execute(apk, mContext); // 添加本次下载任务

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * 显示强制更新版本对话框
	 * @param msgObj
	 */
	private void showMustUpdateDialog(String msgObj){
		try{
		apk = new ApkUtil(msgObj);
		final VersionUpdateDialog mUpdateDialog = new VersionUpdateDialog(mContext);
		mUpdateDialog.setContent1(mContext.getString(R.string.Set_exit_newversion));
		mUpdateDialog.setContent2(apk.des);// 更新日志
		mUpdateDialog.getTvContent2().setMovementMethod(ScrollingMovementMethod.getInstance());
		mUpdateDialog.setButtonNum(1);
		mUpdateDialog.setPositiveBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// If a background download of this package already exists, only the shownotify
				// flag is set, and no second download is started.
				if (DownloadSharedPreferences.getInstance(mContext).getBooleanValue("backgrouddown")
						&& DownloadExcutor.getInstance().hasTask(apk)) {// 在后台下载中并且任务已经存在
					DownloadSharedPreferences.getInstance(mContext).putBooleanValue("shownotify", true);
				} else {
					goUpdate();
				}
				mUpdateDialog.dismiss();
			}
		});
		// With one button and no cancel, the back key and outside taps cannot close this dialog;
		// only the positive button dismisses it.
		mUpdateDialog.setCancelable(false);
		mUpdateDialog.show();
		} catch (Exception e) {
			Log.e("UpdateOperation", "showMustUpdateDialog exception=" + e.getMessage(), e);
		}
	}

	/**
	 * 显示版本更新对话框
	 * 
	 * @param msgObj
	 */
	private void showUpdateDialog(String msgObj) {
		try {
			apk = new ApkUtil(msgObj);
			final VersionUpdateDialog mUpdateDialog = new VersionUpdateDialog(mContext);
			mUpdateDialog.setContent1(mContext.getString(R.string.Set_exit_newversion));
			mUpdateDialog.setContent2(apk.des);// 更新日志
			mUpdateDialog.getTvContent2().setMovementMethod(ScrollingMovementMethod.getInstance());
			mUpdateDialog.setNegativeBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mUpdateDialog.dismiss();
				}
			});
			mUpdateDialog.setButtonNum(2);
			mUpdateDialog.setPositiveBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if (DownloadSharedPreferences.getInstance(mContext).getBooleanValue("backgrouddown")
							&& DownloadExcutor.getInstance().hasTask(apk)) {// 在后台下载中并且任务已经存在
						DownloadSharedPreferences.getInstance(mContext).putBooleanValue("shownotify", true);
					} else {
						goUpdate();
					}
					mUpdateDialog.dismiss();
				}
			});
			// Unlike the forced dialog, the back key or the negative button just closes it, and no
			// download starts.
			mUpdateDialog.setCancelable(true);
			mUpdateDialog.show();
		} catch (Exception e) {
			Log.e("UpdateOperation", "showUpdateDialog exception=" + e.getMessage(), e);
		}
	}

	/**
	 * 更新操作：已下载完成相同版本的安装包则直接安装，否则或安装失败时添加下载任务
	 */
	private void goUpdate() {
		String downloadedVersion = DownloadSharedPreferences.getInstance(mContext).getStringValue(
				"downloadedversion");
		String downloadedSize = DownloadSharedPreferences.getInstance(mContext).getStringValue("downloadedsize");
		
		// Because || short-circuits, installAPK runs only when the stored version and size both
		// match apk. A failed install (file missing or launch exception) also falls through to
		// queuing a new download.
		if (downloadedVersion == null || downloadedSize == null  
				|| !downloadedVersion.equals(apk.vcode) || !downloadedSize.equals(String.valueOf(apk.size))
				|| !installAPK(DownloadSharedPreferences.getInstance(mContext).getStringValue("installurl"))) {
			try {
				DownloadNotifier notifier = new DownloadNotifier(apk, mContext);
				DownloadController.getController().registController(notifier, apk.url);
				// A true result sets shownotify and shows the added-task toast. False shows the
				// task-exists toast instead.
				if(DownloadExcutor.getInstance().execute(apk, mContext)) {// 添加下载任务
					DownloadSharedPreferences.getInstance(mContext).putBooleanValue("shownotify", true);
					Toast.makeText(mContext, mContext.getString(R.string.Set_exit_adddownloadtask), Toast.LENGTH_SHORT).show();
				} else{
					Toast.makeText(mContext, mContext.getString(R.string.Set_exit_downloadtaskexist), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 安装
	 * 
	 * @param url
	 * @return
	 */
	private boolean installAPK(String url) {
		boolean ret = true;
		File file = new File(url);
		if (!file.exists())
			return false;
		try {
			Uri u = Uri.parse("file://" + url);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(u, "application/vnd.android.package-archive");
			// NEW_TASK lets startActivity work even when mContext is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (Exception e) {
			ret = false;
			Log.i("UpdateOperation", "exception=" + e.getMessage());
		}
		return ret;
	}

}
