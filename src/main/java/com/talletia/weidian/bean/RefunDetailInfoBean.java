/*
 * Holds a refund's detail, filled by fastjson. It carries numbers, status text, times, the total,
 * int codes for state and type, three express fields, and two lists of FeeBean and FeedBackBean
 * from nested arrays. The class only stores these values and branches on none of the codes.
 */
package com.talletia.weidian.bean;

import java.util.List;

/**
 * 退款详情（/api/DrawBack/CustomerGetDrawBackInfo 的Data），由fastjson解析
 */
public class RefunDetailInfoBean {

	private String drawback_no;
	private String sub_order_no;
	private String status;
	/**
	 * The accessor names must stay as they are, since fastjson maps them to the response key.
	 */
	private String reson;
	private String addtime;
	private String updatetime;
	/**
	 * A double parsed from JSON; format it before display.
	 */
	private double total_money;
	private int drawback_state;
	/** 0为退货退款，其它为仅退款 */
	private int drawback_type;
	/** 1为京东商品 */
	private int ext_type;
	/**
	 * No meaning is given to this code here; a missing key leaves 0.
	 */
	private int return_type;
	private String express_code;
	private String express_no;
	private String express_title;
	/**
	 * Both lists are null when their keys are absent.
	 */
	private List<FeeBean> feeList;
	private List<FeedBackBean> feedBackList;

	public String getDrawback_no() {
		return drawback_no;
	}

	public void setDrawback_no(String drawback_no) {
		this.drawback_no = drawback_no;
	}

	public String getSub_order_no() {
		return sub_order_no;
	}

	public void setSub_order_no(String sub_order_no) {
		this.sub_order_no = sub_order_no;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getReson() {
		return reson;
	}

	public void setReson(String reson) {
		this.reson = reson;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public double getTotal_money() {
		return total_money;
	}

	public void setTotal_money(double total_money) {
		this.total_money = total_money;
	}

	public int getDrawback_state() {
		return drawback_state;
	}

	public void setDrawback_state(int drawback_state) {
		this.drawback_state = drawback_state;
	}

	/**
	 * A response without drawback_type leaves 0, which reads as return and refund rather than
	 * refund only.
	 */
	public int getDrawback_type() {
		return drawback_type;
	}

	public void setDrawback_type(int drawback_type) {
		this.drawback_type = drawback_type;
	}

	/**
	 * A missing key leaves 0, so the item is not treated as the case marked 1.
	 */
	public int getExt_type() {
		return ext_type;
	}

	public void setExt_type(int ext_type) {
		this.ext_type = ext_type;
	}

	public int getReturn_type() {
		return return_type;
	}

	public void setReturn_type(int return_type) {
		this.return_type = return_type;
	}

	public String getExpress_code() {
		return express_code;
	}

	public void setExpress_code(String express_code) {
		this.express_code = express_code;
	}

	public String getExpress_no() {
		return express_no;
	}

	public void setExpress_no(String express_no) {
		this.express_no = express_no;
	}

	public String getExpress_title() {
		return express_title;
	}

	public void setExpress_title(String express_title) {
		this.express_title = express_title;
	}

	public List<FeeBean> getFeeList() {
		return feeList;
	}

	public void setFeeList(List<FeeBean> feeList) {
		this.feeList = feeList;
	}

	public List<FeedBackBean> getFeedBackList() {
		return feedBackList;
	}

	public void setFeedBackList(List<FeedBackBean> feedBackList) {
		this.feedBackList = feedBackList;
	}
}
