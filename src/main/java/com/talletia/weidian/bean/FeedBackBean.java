/*
 * Carries one feedback entry as string fields with matching getters and setters; every value,
 * including times and ids, is kept as unparsed text, and nothing is checked or derived.
 */
package com.talletia.weidian.bean;

public class FeedBackBean {
	String attachment_url;
	String feedback;
	/**
	 * This field starts with a capital letter while its accessors are getId and setId; setId can
	 * assign it without this because its parameter id is a different identifier.
	 */
	String Id;
	/**
	 * The time is a plain string; no parsing or format check happens here.
	 */
	String add_time;
	String customer_Id;
	String drawback_Id;
	String drawback_state;
	String manager_id;
	String operate_name;
	public String getAttachment_url() {
		return attachment_url;
	}
	public void setAttachment_url(String attachment_url) {
		this.attachment_url = attachment_url;
	}
	public String getFeedback() {
		return feedback;
	}
	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getCustomer_Id() {
		return customer_Id;
	}
	public void setCustomer_Id(String customer_Id) {
		this.customer_Id = customer_Id;
	}
	public String getDrawback_Id() {
		return drawback_Id;
	}
	public void setDrawback_Id(String drawback_Id) {
		this.drawback_Id = drawback_Id;
	}
	public String getDrawback_state() {
		return drawback_state;
	}
	public void setDrawback_state(String drawback_state) {
		this.drawback_state = drawback_state;
	}
	public String getManager_id() {
		return manager_id;
	}
	public void setManager_id(String manager_id) {
		this.manager_id = manager_id;
	}
	public String getOperate_name() {
		return operate_name;
	}
	public void setOperate_name(String operate_name) {
		this.operate_name = operate_name;
	}
	
}
