/*
 * One product thumbnail and its quantity, shown inside an order list entry.
 */
package com.talletia.weidian.bean;

/**
 * 订单列表中一个商品的图片和数量
 */
public class SubOrder {

	private String picUrl;
	/**
	 * A long, so large counts do not overflow an int.
	 */
	private long orderCount;

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public long getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(long orderCount) {
		this.orderCount = orderCount;
	}
}
