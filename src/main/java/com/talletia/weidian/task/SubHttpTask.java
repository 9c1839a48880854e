/*
 * Contract for starting an HTTP sub-task with untyped arguments. Success, failure or network
 * failure is reported through the nested listener.
 */
package com.talletia.weidian.task;

/**
 * HTTP 请求子任务接口
 */
public interface SubHttpTask {
	
	void startTask(SubHttpTaskListener listener, Object... param);
	
	/**
	 * 监听接口。在此接口中做请求失败和成功的处理。
	 */
	public interface SubHttpTaskListener {
		public void onTaskSuccessed();
		
		public void onTaskFailed();

		/** 网络连接失败 */
		public void onNetworkFailed();
	}
}
