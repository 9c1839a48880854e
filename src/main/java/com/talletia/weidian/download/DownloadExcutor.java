/*
 * Downloads an install package one job at a time on a lazily created single-thread executor. The
 * URL set stops duplicate queueing, and shutdown interrupts the worker and clears that set. The
 * worker writes to a file named by version, reports throttled progress to DownloadController,
 * saves version, size and path to DownloadSharedPreferences on success, and deletes the partial
 * file on failure.
 */
package com.talletia.weidian.download;

import android.content.Context;
import android.util.Log;

import com.talletia.weidian.util.ApkUtil;
import com.talletia.weidian.util.Contents;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在单个后台线程上依次下载安装包到 Contents.apkdir，进度和结果经 DownloadController 转给通知者。
 * 下载完成后记下版本号、大小和文件路径，再次更新同一版本时直接安装。
 */
public class DownloadExcutor {

	private static final String TAG = "DownloadExcutor";

	private static DownloadExcutor instance;

	/**
	 * Null until the first execute and again after shutdown, so a later execute starts a fresh
	 * thread.
	 */
	private ExecutorService executor;
	/** 已添加且未结束的下载地址 */
	private final HashSet<String> tasks = new HashSet<String>();

	public static synchronized DownloadExcutor getInstance() {
		if (instance == null) {
			instance = new DownloadExcutor();
		}
		return instance;
	}

	/**
	 * 添加下载任务
	 *
	 * @return 同一地址的任务已存在时为false
	 */
	public synchronized boolean execute(final ApkUtil apk, Context context) {
		// Duplicates are detected by url only, so the same url with another version is still
		// refused while the first is queued or running.
		if (tasks.contains(apk.url)) {
			return false;
		}
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		tasks.add(apk.url);
		// Only the application context reaches the background job, so a calling Activity is not
		// held while it runs.
		final Context appContext = context.getApplicationContext();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				download(apk, appContext);
			}
		});
		return true;
	}

	public synchronized boolean hasTask(ApkUtil apk) {
		return tasks.contains(apk.url);
	}

	public synchronized boolean hasThread() {
		return executor != null;
	}

	/**
	 * 中断正在进行的下载并丢弃排队的任务
	 */
	public synchronized void shutdown() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
		tasks.clear();
	}

	private synchronized void removeTask(String url) {
		tasks.remove(url);
	}

	/**
	 * Runs on the executor thread. Each exit path closes the streams, disconnects, and normally
	 * removes the url from the task set.
	 */
	private void download(ApkUtil apk, Context context) {
		DownloadController controller = DownloadController.getController();
		// The name depends only on vcode, so a repeated download of the same version overwrites
		// the same file.
		File file = new File(Contents.apkdir, "weidian_" + apk.vcode + ".apk");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(apk.url).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			// getContentLength returns -1 when the server sends no length; in that case the known
			// apk.size is used as the total.
			long total = conn.getContentLength();
			if (total <= 0) {
				total = apk.size;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long done = 0;
			// It starts at -2, a value percent can never take, so the first chunk always reports,
			// even when the percent is -1 for an unknown size.
			int lastPercent = -2;
			int len;
			while ((len = in.read(buffer)) != -1) {
				// shutdownNow only sets the interrupt flag, and this check is made once per chunk,
				// so cancellation turns into the failure path below.
				if (Thread.currentThread().isInterrupted()) {
					throw new InterruptedIOException("download cancelled");
				}
				out.write(buffer, 0, len);
				done += len;
				// Example: total 2,000,000 and done 500,000 give 25. Progress is sent only when
				// the whole percent changes, so at most about 101 updates are sent. With no total,
				// -1 is sent once.
				int percent = total > 0 ? (int) (done * 100 / total) : -1;
				if (percent != lastPercent) {
					lastPercent = percent;
					controller.onProgress(apk.url, percent);
				}
			}
			// The file is closed and the reference cleared before the prefs are written, so the
			// recorded path points to a complete file and finally does not close it again.
			out.close();
			out = null;
			// The install info is saved before onFinish, so a notifier reacting to finish already
			// sees the new values.
			DownloadSharedPreferences prefs = DownloadSharedPreferences.getInstance(context);
			prefs.putStringValue("downloadedversion", apk.vcode);
			prefs.putStringValue("downloadedsize", String.valueOf(apk.size));
			prefs.putStringValue("installurl", file.getAbsolutePath());
			controller.onFinish(apk.url, file.getAbsolutePath());
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			// 被 shutdown 中断时文件可能已属于重新添加的同版本任务，不再删除
			if (!Thread.currentThread().isInterrupted()) {
				file.delete();
			}
			// Runs on every failure, including cancellation, so a registered notifier is told and
			// unregistered.
			controller.onFail(apk.url);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			if (conn != null) {
				conn.disconnect();
			}
			// shutdown 已清空任务集，此时的地址可能属于新添加的任务
			if (!Thread.currentThread().isInterrupted()) {
				removeTask(apk.url);
			}
		}
	}
}
