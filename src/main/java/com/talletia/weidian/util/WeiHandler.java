/*
 * Installs itself as the process-wide uncaught-exception handler, appends each crash's stack trace
 * to crash.log in the app's files directory, then passes the crash to the handler that was
 * installed before it. It takes effect only once init has run.
 */
package com.talletia.weidian.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 异常捕获：把未捕获的异常写入日志文件 crash.log，再交给系统默认处理
 */
public class WeiHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "WeiHandler";
	private static WeiHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context mContext;

	private WeiHandler() {
	}

	public static synchronized WeiHandler getInstance() {
		if (instance == null) {
			instance = new WeiHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
		// Skips a repeated init, because storing this as defaultHandler would make
		// uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// true opens the file for appending, so earlier traces are kept.
			PrintWriter pw = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(), "crash.log"), true));
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		// Forwarding lets the previous handler finish the crash even when the log write failed.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
