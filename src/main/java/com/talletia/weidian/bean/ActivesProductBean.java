/*
 * Holds one product inside a home page activity group; fastjson sets each field through its setter
 * by property name.
 */
package com.talletia.weidian.bean;

/**
 * 首页活动分组中的一个商品（ActivesItemBean.activesProductList的元素），由fastjson解析
 */
public class ActivesProductBean {

	private String productId;
	private String productName;
	private String productImage;
	/**
	 * The price stays as the server's text and is not parsed into a number here.
	 */
	private String sellPrice;
	private int stock;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public String getSellPrice() {
		return sellPrice;
	}

	public void setSellPrice(String sellPrice) {
		this.sellPrice = sellPrice;
	}

	/**
	 * Stays 0 when the response omits stock.
	 */
	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}
}
