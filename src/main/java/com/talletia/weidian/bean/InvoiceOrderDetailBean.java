/*
 * Holds an invoice order's detail, filled by fastjson. The top level has the order's receiver,
 * status, amount and times, plus two nested types. ExpressInfo holds its ExpressTrack entries, and
 * a list of OrderInvoiceSub gives the sub-orders. Only ExpressInfo and ExpressTrack implement
 * Serializable, so the shipping block can go into an Intent; the outer class and OrderInvoiceSub
 * cannot go in as they are.
 */
package com.talletia.weidian.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发票订单详情（/OrderServer/Order/GainInvoiceOrderDetail 的Data），由fastjson解析
 */
public class InvoiceOrderDetailBean {

	private String addTime;
	private String dealTime;
	private String invoiceTitle;
	private String invoiceTypeName;
	private String orderNo;
	private String orderStatusName;
	private String receiveAddress;
	private String receiverName;
	private String receiverTel;
	/**
	 * A double parsed from JSON, so format it before showing it as money.
	 */
	private double totalAmount;
	/**
	 * Null when the response has no such key, so check it before opening the shipping screen.
	 */
	private ExpressInfo expressInfo;
	/**
	 * Null when the key is absent; only a present array gives a list.
	 */
	private List<OrderInvoiceSub> orderInvoiceSub;

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getDealTime() {
		return dealTime;
	}

	public void setDealTime(String dealTime) {
		this.dealTime = dealTime;
	}

	public String getInvoiceTitle() {
		return invoiceTitle;
	}

	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}

	public String getInvoiceTypeName() {
		return invoiceTypeName;
	}

	public void setInvoiceTypeName(String invoiceTypeName) {
		this.invoiceTypeName = invoiceTypeName;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderStatusName() {
		return orderStatusName;
	}

	public void setOrderStatusName(String orderStatusName) {
		this.orderStatusName = orderStatusName;
	}

	public String getReceiveAddress() {
		return receiveAddress;
	}

	public void setReceiveAddress(String receiveAddress) {
		this.receiveAddress = receiveAddress;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getReceiverTel() {
		return receiverTel;
	}

	public void setReceiverTel(String receiverTel) {
		this.receiverTel = receiverTel;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public ExpressInfo getExpressInfo() {
		return expressInfo;
	}

	public void setExpressInfo(ExpressInfo expressInfo) {
		this.expressInfo = expressInfo;
	}

	public List<OrderInvoiceSub> getOrderInvoiceSub() {
		return orderInvoiceSub;
	}

	public void setOrderInvoiceSub(List<OrderInvoiceSub> orderInvoiceSub) {
		this.orderInvoiceSub = orderInvoiceSub;
	}

	/** 发票的物流信息，作为Intent参数传给发票物流界面 */
	public static class ExpressInfo implements Serializable {

		/**
		 * Fixed at 1 so that serialized data stays readable across builds; raise it only when the
		 * fields change in a way old data cannot match.
		 */
		private static final long serialVersionUID = 1L;

		private String express_no;
		private String express_status;
		private String express_title;
		/** 物流界面在轨迹为空时向其中补一条，所以须可添加 */
		private List<ExpressTrack> express_track = new ArrayList<ExpressTrack>();

		public String getExpress_no() {
			return express_no;
		}

		public void setExpress_no(String express_no) {
			this.express_no = express_no;
		}

		public String getExpress_status() {
			return express_status;
		}

		public void setExpress_status(String express_status) {
			this.express_status = express_status;
		}

		public String getExpress_title() {
			return express_title;
		}

		public void setExpress_title(String express_title) {
			this.express_title = express_title;
		}

		/**
		 * Returns the live list rather than a copy, so an entry the caller adds lands in this
		 * object, and that entry goes along with it into an Intent.
		 */
		public List<ExpressTrack> getExpress_track() {
			return express_track;
		}

		/**
		 * Replaces the preset empty list; given null, the getter returns null in spite of that
		 * preset.
		 */
		public void setExpress_track(List<ExpressTrack> express_track) {
			this.express_track = express_track;
		}
	}

	/** 一条物流跟踪记录 */
	public static class ExpressTrack implements Serializable {

		/**
		 * Fixed at 1 for the same reason as ExpressInfo's, since its entries are serialized with
		 * it.
		 */
		private static final long serialVersionUID = 1L;

		private String content;
		private String time;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}

	/** 开票的子订单 */
	public static class OrderInvoiceSub {

		/**
		 * OrderInvoiceSub is not Serializable, so it cannot be passed on its own in an Intent.
		 */
		private String subOrderNo;
		private double orderAmount;
		private String createTime;

		public String getSubOrderNo() {
			return subOrderNo;
		}

		public void setSubOrderNo(String subOrderNo) {
			this.subOrderNo = subOrderNo;
		}

		/**
		 * A double like the outer totalAmount, with the same need to format before display.
		 */
		public double getOrderAmount() {
			return orderAmount;
		}

		public void setOrderAmount(double orderAmount) {
			this.orderAmount = orderAmount;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
	}
}
