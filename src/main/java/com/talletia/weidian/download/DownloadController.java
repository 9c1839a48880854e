/*
 * A process-wide singleton that maps a download URL to the DownloadNotifier that receives its
 * progress and result. Every method is synchronized on the instance.
 */
package com.talletia.weidian.download;

import java.util.HashMap;

/**
 * 按下载地址登记通知者，把下载进度和结果转给它。同一地址只保留最后登记的通知者，下载结束后注销。
 */
public class DownloadController {

	private static DownloadController controller;

	private final HashMap<String, DownloadNotifier> notifiers = new HashMap<String, DownloadNotifier>();

	/**
	 * Created lazily on first call; the class lock ensures only one instance is created.
	 */
	public static synchronized DownloadController getController() {
		if (controller == null) {
			controller = new DownloadController();
		}
		return controller;
	}

	/**
	 * Calling this again for the same url replaces the earlier notifier, which then gets no more
	 * callbacks.
	 */
	public synchronized void registController(DownloadNotifier notifier, String url) {
		notifiers.put(url, notifier);
	}

	/**
	 * Progress leaves the registration in place, so later updates still reach the notifier.
	 */
	synchronized void onProgress(String url, int percent) {
		DownloadNotifier notifier = notifiers.get(url);
		if (notifier != null) {
			notifier.onProgress(percent);
		}
	}

	/**
	 * Removing on finish or fail means each notifier hears at most one final result, and a url
	 * with no registration is silently ignored.
	 */
	synchronized void onFinish(String url, String path) {
		DownloadNotifier notifier = notifiers.remove(url);
		if (notifier != null) {
			notifier.onFinish(path);
		}
	}

	synchronized void onFail(String url) {
		DownloadNotifier notifier = notifiers.remove(url);
		if (notifier != null) {
			notifier.onFail();
		}
	}
}
