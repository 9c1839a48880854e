/*
 * Contract for starting an order-information request with untyped arguments. Success, failure or
 * network failure is reported through the nested listener.
 */
package com.talletia.weidian.task;

/**
 * 订单详情接口
 */
public interface SubGainConfirmOrderInfoTask {
	
	void startTask(SubGainConfirmOrderInfoTaskListener listener, Object... param);
	
	/**
	 * 监听接口。在此接口中做请求失败和成功的处理。
	 */
	public interface SubGainConfirmOrderInfoTaskListener {
		public void onTaskSuccessed();
		
		public void onTaskFailed();

		/** 网络连接失败 */
		public void onNetworkFailed();
	}
}
