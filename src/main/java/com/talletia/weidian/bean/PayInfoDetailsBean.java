/*
 * Holds the payment breakdown for one sub-order as independent fields with getters and setters. No
 * method sums, compares or checks them, so whoever fills the bean keeps the totals and the
 * per-channel amounts consistent.
 */
package com.talletia.weidian.bean;

public class PayInfoDetailsBean {
	/**
	 * Amounts are doubles defaulting to 0.0, so an amount that was never set reads the same as a
	 * real zero.
	 */
	double alipay_amount;
	double available_amount;
	double cash_amount;
	double finance_total_amount;
	double gem_amount;
	/**
	 * These two flags are ints, not booleans, so any int value is stored unchanged; they default
	 * to 0.
	 */
	int is_full_deduction;
	int is_use_finance_gem;
	/**
	 * orderpay_amount and remainpay_amount are stored as given; remainpay_amount is not derived
	 * here from the other amounts.
	 */
	double orderpay_amount;
	double remainpay_amount;
	double shoppingcard_amount;
	/**
	 * The only text field; it is kept as a string and is null until set.
	 */
	String suborderno;
	double unionpay_amount;
	double weixing_amount;
	public double getAlipay_amount() {
		return alipay_amount;
	}
	public void setAlipay_amount(double alipay_amount) {
		this.alipay_amount = alipay_amount;
	}
	public double getAvailable_amount() {
		return available_amount;
	}
	public void setAvailable_amount(double available_amount) {
		this.available_amount = available_amount;
	}
	public double getCash_amount() {
		return cash_amount;
	}
	public void setCash_amount(double cash_amount) {
		this.cash_amount = cash_amount;
	}
	public double getFinance_total_amount() {
		return finance_total_amount;
	}
	public void setFinance_total_amount(double finance_total_amount) {
		this.finance_total_amount = finance_total_amount;
	}
	public double getGem_amount() {
		return gem_amount;
	}
	public void setGem_amount(double gem_amount) {
		this.gem_amount = gem_amount;
	}
	public int getIs_full_deduction() {
		return is_full_deduction;
	}
	public void setIs_full_deduction(int is_full_deduction) {
		this.is_full_deduction = is_full_deduction;
	}
	public int getIs_use_finance_gem() {
		return is_use_finance_gem;
	}
	public void setIs_use_finance_gem(int is_use_finance_gem) {
		this.is_use_finance_gem = is_use_finance_gem;
	}
	public double getOrderpay_amount() {
		return orderpay_amount;
	}
	public void setOrderpay_amount(double orderpay_amount) {
		this.orderpay_amount = orderpay_amount;
	}
	public double getRemainpay_amount() {
		return remainpay_amount;
	}
	public void setRemainpay_amount(double remainpay_amount) {
		this.remainpay_amount = remainpay_amount;
	}
	public double getShoppingcard_amount() {
		return shoppingcard_amount;
	}
	public void setShoppingcard_amount(double shoppingcard_amount) {
		this.shoppingcard_amount = shoppingcard_amount;
	}
	public String getSuborderno() {
		return suborderno;
	}
	public void setSuborderno(String suborderno) {
		this.suborderno = suborderno;
	}
	public double getUnionpay_amount() {
		return unionpay_amount;
	}
	public void setUnionpay_amount(double unionpay_amount) {
		this.unionpay_amount = unionpay_amount;
	}
	public double getWeixing_amount() {
		return weixing_amount;
	}
	public void setWeixing_amount(double weixing_amount) {
		this.weixing_amount = weixing_amount;
	}
	
}
