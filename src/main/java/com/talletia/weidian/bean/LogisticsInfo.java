/*
 * Holds a shipping query result: the express number, status and title, the track entries as
 * ExpressTrackBean, and the order's products as OrderProductBean, all built by fastjson from
 * nested arrays. Unlike the invoice's ExpressInfo, these types are not Serializable, and the track
 * list has no preset value.
 */
package com.talletia.weidian.bean;

import java.util.List;

/**
 * 物流信息（/OrderServer/OrderFlow/ExpressQuery 的Data），由fastjson解析
 */
public class LogisticsInfo {

	private String express_no;
	private String express_status;
	private String express_title;
	private List<ExpressTrackBean> express_track;
	private List<OrderProductBean> order_productlist;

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
	 * Returns the list as held, which is null when the key is missing, so check it before
	 * iterating.
	 */
	public List<ExpressTrackBean> getExpress_track() {
		return express_track;
	}

	public void setExpress_track(List<ExpressTrackBean> express_track) {
		this.express_track = express_track;
	}

	/**
	 * Also null when the key is missing.
	 */
	public List<OrderProductBean> getOrder_productlist() {
		return order_productlist;
	}

	public void setOrder_productlist(List<OrderProductBean> order_productlist) {
		this.order_productlist = order_productlist;
	}

	/** 一条物流跟踪记录 */
	public static class ExpressTrackBean {

		private String time;
		private String content;

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}

	/** 订单中的商品，只用到图片 */
	public static class OrderProductBean {

		/**
		 * Only the image address is mapped, and fastjson skips the other product keys.
		 */
		private String img_url;

		public String getImg_url() {
			return img_url;
		}

		public void setImg_url(String img_url) {
			this.img_url = img_url;
		}
	}
}
