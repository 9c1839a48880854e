/*
 * Holds one product from an activity's detail list. fastjson fills it by matching accessor names
 * to response keys, underscored ones included, so renaming a field's accessors changes which key
 * it reads. Each field has one getter and one setter and no logic.
 */
package com.talletia.weidian.bean;

/**
 * 活动详情中的一个商品（/ProductServer/Artivities/FindActivityById 的Data[]），由fastjson解析
 */
public class ActivesDetailsInfoBean {

	private String productId;
	private String title;
	private String img_url;
	/**
	 * The price is kept as the server's text, so any formatting is left to the code that displays
	 * it.
	 */
	private String sell_price;
	/**
	 * An int that stays 0 when the key is missing.
	 */
	private int stock;
	/** 1为返现 */
	private int isBackCash;
	/** 1为返微豆 */
	private int isBackWeiDou;
	/** 活动导语 */
	private String activitylead;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getSell_price() {
		return sell_price;
	}

	public void setSell_price(String sell_price) {
		this.sell_price = sell_price;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	/**
	 * A missing key leaves 0, which is read as no cash back.
	 */
	public int getIsBackCash() {
		return isBackCash;
	}

	public void setIsBackCash(int isBackCash) {
		this.isBackCash = isBackCash;
	}

	/**
	 * A missing key leaves 0 as well.
	 */
	public int getIsBackWeiDou() {
		return isBackWeiDou;
	}

	public void setIsBackWeiDou(int isBackWeiDou) {
		this.isBackWeiDou = isBackWeiDou;
	}

	public String getActivitylead() {
		return activitylead;
	}

	public void setActivitylead(String activitylead) {
		this.activitylead = activitylead;
	}
}
