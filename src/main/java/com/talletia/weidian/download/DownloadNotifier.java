/*
 * Presents one download's progress and result as a notification, and on finish also starts the
 * package installer. Each callback first checks the shownotify preference and does nothing when it
 * is off.
 */
package com.talletia.weidian.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.talletia.weidian.R;
import com.talletia.weidian.util.ApkUtil;

/**
 * 在通知栏显示安装包的下载进度，下载完成后打开安装界面。shownotify 为false（后台静默下载）时不显示。
 */
public class DownloadNotifier {

	private Context mContext;
	private NotificationManager manager;
	private int notifyId;

	public DownloadNotifier(ApkUtil apk, Context context) {
		mContext = context.getApplicationContext();
		manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id comes from the url's hash, so every update for one download replaces the same
		// notification. A null url hashes the text "null".
		notifyId = String.valueOf(apk.url).hashCode();
	}

	/**
	 * @param percent 0-100，总大小未知时为-1
	 */
	void onProgress(int percent) {
		// The preference is read on every update, so toggling it takes effect during a running
		// download.
		if (isShowNotify()) {
			NotificationCompat.Builder builder = newBuilder(R.string.DownloadNotifier_downloading)
					.setOngoing(true).setOnlyAlertOnce(true)
					.setProgress(100, Math.max(percent, 0), percent < 0);
			manager.notify(notifyId, builder.build());
		}
	}

	void onFinish(String path) {
		if (!isShowNotify()) {
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
		// NEW_TASK is required because the activity is started from the application context, not
		// from an Activity.
		install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		NotificationCompat.Builder builder = newBuilder(R.string.DownloadNotifier_download_finish)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(mContext, notifyId, install, 0));
		manager.notify(notifyId, builder.build());
		try {
			// The installer is launched right away as well as through the notification; a launch
			// failure is only logged.
			mContext.startActivity(install);
		} catch (Exception e) {
			Log.e("DownloadNotifier", e.toString());
		}
	}

	void onFail() {
		if (isShowNotify()) {
			manager.notify(notifyId, newBuilder(R.string.DownloadNotifier_download_fail)
					.setAutoCancel(true).build());
		}
	}

	private boolean isShowNotify() {
		return DownloadSharedPreferences.getInstance(mContext).getBooleanValue("shownotify");
	}

	/**
	 * Shared base for every state: app icon, app name as the title, and the given string as the
	 * text.
	 */
	private NotificationCompat.Builder newBuilder(int textId) {
		return new NotificationCompat.Builder(mContext)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(mContext.getString(R.string.app_name))
				.setContentText(mContext.getString(textId));
	}
}
