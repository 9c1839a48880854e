/*
 * Holds one refund record from a paged list, and fastjson fills it through setters that match the
 * underscored keys. It is Serializable so it can travel in an Intent, and all its fields are
 * strings, ints and doubles, which serialize without extra work.
 */
package com.talletia.weidian.bean;

import java.io.Serializable;

/**
 * 退款单（/api/DrawBack/CustomerGetDrawBackPage 的PageData[].drawback），由fastjson解析。
 * 随DrawbackPageDataBean放入Intent，所以要可序列化。
 */
public class DrawbackBean implements Serializable {

	private String id;
	private String order_no;
	private String sub_order_no;
	/**
	 * A numeric payment id, with payment_name as its text form from the same response.
	 */
	private int payment_id;
	private String payment_name;
	/**
	 * Free text that sits apart from the numeric drawback_state; nothing here ties the two
	 * together.
	 */
	private String status;
	private String storeName;
	/** 2为待买家寄回商品 */
	private int drawback_state;
	/**
	 * The money fields are doubles parsed from JSON, so arithmetic on them can show floating-point
	 * rounding; format them before display.
	 */
	private double drawback_totalmoney;
	private double order_amount;
	/**
	 * Kept as text exactly as received; it is not parsed into a date here.
	 */
	private String updatetime;
	/** 1为京东商品 */
	private int ext_type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getSub_order_no() {
		return sub_order_no;
	}

	public void setSub_order_no(String sub_order_no) {
		this.sub_order_no = sub_order_no;
	}

	public int getPayment_id() {
		return payment_id;
	}

	public void setPayment_id(int payment_id) {
		this.payment_id = payment_id;
	}

	public String getPayment_name() {
		return payment_name;
	}

	public void setPayment_name(String payment_name) {
		this.payment_name = payment_name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	/**
	 * Read as waiting for the buyer to send goods only when the value is 2; a missing key leaves
	 * 0.
	 */
	public int getDrawback_state() {
		return drawback_state;
	}

	public void setDrawback_state(int drawback_state) {
		this.drawback_state = drawback_state;
	}

	public double getDrawback_totalmoney() {
		return drawback_totalmoney;
	}

	public void setDrawback_totalmoney(double drawback_totalmoney) {
		this.drawback_totalmoney = drawback_totalmoney;
	}

	public double getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(double order_amount) {
		this.order_amount = order_amount;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	/**
	 * A missing key leaves 0, which does not count as the case marked 1.
	 */
	public int getExt_type() {
		return ext_type;
	}

	public void setExt_type(int ext_type) {
		this.ext_type = ext_type;
	}
}
