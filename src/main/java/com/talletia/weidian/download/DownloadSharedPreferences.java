/*
 * A lazily created singleton that wraps one private SharedPreferences file named "download". Reads
 * return false or null when a key is unset, and every write is committed synchronously.
 */
package com.talletia.weidian.download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 版本下载的配置（SharedPreferences 单例）：usercheck 用户手动检查更新，backgrouddown 后台下载，
 * shownotify 显示下载通知，downloadedversion/downloadedsize/installurl 已下载完成的安装包
 */
public class DownloadSharedPreferences {

	private static final String PREFS_NAME = "download";

	private static DownloadSharedPreferences instance;
	private SharedPreferences sp;

	private DownloadSharedPreferences(Context context) {
		// The application context keeps the singleton from holding whichever Activity first asked
		// for it.
		sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The context matters only on the first call; later calls return the existing instance
	 * whatever is passed in.
	 */
	public static synchronized DownloadSharedPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadSharedPreferences(context);
		}
		return instance;
	}

	public boolean getBooleanValue(String key) {
		return sp.getBoolean(key, false);
	}

	public void putBooleanValue(String key, boolean value) {
		// commit writes to disk before returning, so a value is stored by the time the next line
		// runs, at the cost of blocking the calling thread.
		sp.edit().putBoolean(key, value).commit();
	}

	/** 未保存时返回null */
	public String getStringValue(String key) {
		return sp.getString(key, null);
	}

	public void putStringValue(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
