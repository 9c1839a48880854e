/*
 * Holds one rebate entry with its description, money, order number and type, all as text; there
 * are only setters, so nothing here reads the values back.
 */
package com.talletia.weidian.bean;

/**
 * 一条分销返点明细
 */
public class SalesRebateChildInfo {

	private String desc;
	private String money;
	private String orderNum;
	private String type;

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public void setType(String type) {
		this.type = type;
	}
}
