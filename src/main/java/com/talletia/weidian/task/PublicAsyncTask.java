/*
 * Base class for the HTTP tasks. A subclass builds its request in doInBackground on a worker
 * thread and reports the result through sendMessage to the Handler stored in mHandler. The static
 * taskList lets addToList register a task so that stopAllTask can cancel every registered task at
 * once.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.talletia.weidian.util.WeiApplication;

import java.io.FileOutputStream;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 异步线程基类，继承它操作任务
 */
public class PublicAsyncTask extends AsyncTask<String, Void, String> {
	public Context mContext;
	public Handler mHandler;
	
	/**
	 * Shared by all instances in the process. A task is in this queue only after addToList has
	 * been called on it.
	 */
	public static ConcurrentLinkedQueue<AsyncTask> taskList = 
			new ConcurrentLinkedQueue<AsyncTask>();

	/**
	 * 向其它界面发送消息
	 * @param what  消息类型
	 * @param obj   附带的内容
	 * @param arg1  类型
	 * @param arg2  时间延迟（毫秒）
	 */
	public void sendMessage(int what, Object obj, int arg1, int arg2) {
		if (mHandler != null) {
			// arg2 is used both as the message's arg2 and as the delay in milliseconds. For
			// example, sendMessage(5, obj, 0, 300) posts what=5 after 300 ms. Every call shown
			// passes 0.
			Message msg = mHandler.obtainMessage(what, arg1, arg2, obj);
			mHandler.sendMessageDelayed(msg, arg2);
		}
	}

	/**
	 * 将当前任务加入任务列表
	 */
	protected void addToList() {
		taskList.add(this);
	}
	
	/**
	 * <p>
	 * 取消当前任务，并从list中删除
	 * <p/>
	 */
	protected void removeFromListAndoCancel() {
		this.cancel(true);
		taskList.remove(this);
	}
	
	public static void stopAllTask() {
		for (AsyncTask task : taskList) {
			task.cancel(true);
		}
		taskList.clear();
	}

	/**
	 * 处理任务
	 * 
	 * @param params
	 *            任务参数
	 * @return 任务结果
	 */
	@Override
	protected String doInBackground(String... params) {
		return null;
	}

	/**
	 * 重载此方法处理任务结果
	 * 
	 * @param result
	 *            任务结果
	 */
	@Override
	protected void onPostExecute(String result) {
	}
	
	/**
	 * 将任务结果写入私有文件 result.txt
	 */
	protected void outResult(String result) {
		FileOutputStream out = null;
		try {
			out = WeiApplication.getInstance().openFileOutput("result.txt",
					Context.MODE_PRIVATE);
			// A null result throws here. The exception is printed, and the finally block still
			// closes the stream.
			out.write(result.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
