/*
 * Uploads a list of image files one at a time on its own thread and hands each outcome back
 * through a Handler. Call beginUploadImages once. clean sets a volatile flag that the loop, the
 * final message and every posted callback check, so callbacks still queued are dropped.
 */
package com.talletia.weidian.util;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 在后台线程里逐张上传本地图片（HttpUtil.uploadAttachment）。
 * 每张的结果在主线程回调listener：返回JSON时为onUploadSuccess，否则为onUploadFail；
 * 全部结束后向handler发送303，obj为上传失败的本地路径，以逗号分隔。
 */
public class UploadImagesUtils {

	private Handler mHandler;
	private List<String> mPaths;
	private UploadImageListener mListener;
	private UploadImagesTask mTask;
	private volatile boolean mCleaned;

	public UploadImagesUtils(Context context, Handler handler, List<String> paths, UploadImageListener listener) {
		mHandler = handler;
		mPaths = paths;
		mListener = listener;
	}

	public void beginUploadImages() {
		mTask = new UploadImagesTask();
		mTask.start();
	}

	/** 停止上传，之后不再回调 */
	public void clean() {
		mCleaned = true;
		if (mTask != null) {
			// The loop and the callbacks test the flag, not the interrupt.
			mTask.interrupt();
			mTask = null;
		}
	}

	public interface UploadImageListener {
		void onUploadSuccess(int i, String result);

		void onUploadFail(int i, String result);
	}

	public class UploadImagesTask extends Thread {

		@Override
		public void run() {
			StringBuilder failPaths = new StringBuilder();
			// 从最后一张传起：回调中按下标删除调用方列表的元素时，前面的下标不变
			for (int i = mPaths.size() - 1; i >= 0 && !mCleaned; i--) {
				String path = mPaths.get(i);
				String result = upload(path);
				boolean ok = isJson(result);
				if (!ok) {
					// Paths are collected in upload order, which is the reverse of list order, so
					// failures at indices 0 and 2 of [a, b, c] give "c,a".
					failPaths.append(failPaths.length() > 0 ? "," : "").append(path);
				}
				postResult(i, result, ok);
			}
			if (!mCleaned) {
				// The posted callbacks and this message share the handler's queue, so this arrives
				// after the last per-image callback.
				mHandler.obtainMessage(303, failPaths.toString()).sendToTarget();
			}
		}

		private String upload(String path) {
			byte[] content = HttpUtil.fileContent(path);
			// An unreadable file gives a null result, which counts as a failure.
			if (content == null) {
				return null;
			}
			return HttpUtil.uploadAttachment("", new HashMap<String, Object>(), new File(path).getName(), content);
		}

		private boolean isJson(String result) {
			try {
				// Any text that fastjson cannot read as a JSON object, null included, is a
				// failure.
				return JSON.parseObject(result) != null;
			} catch (Exception e) {
				return false;
			}
		}

		private void postResult(final int i, final String result, final boolean ok) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again on the handler's thread, because clean may run after this was
					// posted.
					if (mCleaned) {
						return;
					}
					if (ok) {
						mListener.onUploadSuccess(i, result);
					} else {
						mListener.onUploadFail(i, result);
					}
				}
			});
		}
	}
}
