/*
 * Holds one month's rebate total; month and profit are text set once in the constructor and only
 * read after that.
 */
package com.talletia.weidian.bean;

/**
 * 一个月的分销返点汇总
 */
public class SalesRebateGroupInfo {

	private String month;
	private String profit;

	public SalesRebateGroupInfo(String month, String profit) {
		this.month = month;
		this.profit = profit;
	}

	public String getMonth() {
		return month;
	}

	public String getProfit() {
		return profit;
	}
}
