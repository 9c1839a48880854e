/*
 * Holds one store's group in a shopping cart: the store's identity, its product list, a total
 * price and a selection flag. Two accessor pairs share one list, so getProductsList and
 * getCartList always return the same reference.
 */
package com.talletia.weidian.bean;

import java.util.List;

public class ShoppingcartShopInfo {

	/**
	 * totalPrice is a boxed Double and stays null until setTotalPrice is called. Unboxing it
	 * before then throws.
	 */
	private Double totalPrice;
	private List<ShoppingcartProductInfo> productsList;
	private String storeName;
	private String businessName;
	private int storeid;
	/**
	 * isChecked starts true, so a new store group counts as selected until setChecked(false) is
	 * called.
	 */
	private boolean isChecked = true;
	// 店铺主账号的手机号
	private String storeMasterMobile;
	
	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public Double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public int getStoreid() {
		return storeid;
	}

	public void setStoreid(int storeid) {
		this.storeid = storeid;
	}

	public List<ShoppingcartProductInfo> getProductsList() {
		return productsList;
	}

	public void setProductsList(List<ShoppingcartProductInfo> productsList) {
		this.productsList = productsList;
	}

	/**
	 * This is an alias for getProductsList and reads the same productsList field.
	 */
	public List<ShoppingcartProductInfo> getCartList() {
		return productsList;
	}

	/**
	 * This is an alias for setProductsList. It replaces the same field, so the last call to either
	 * setter wins.
	 */
	public void setCartList(List<ShoppingcartProductInfo> cartList) {
		this.productsList = cartList;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getStoreMasterMobile() {
		return storeMasterMobile;
	}

	public void setStoreMasterMobile(String storeMasterMobile) {
		this.storeMasterMobile = storeMasterMobile;
	}

	/**
	 * Builds a debug string from the fields, with each product's own toString inside the list.
	 * businessName is not included.
	 */
	@Override
	public String toString() {
		return "ShoppingcartShopInfo [totalPrice=" + totalPrice
				+ ", storeName=" + storeName + ", storeid=" + storeid
				+ ", isChecked=" + isChecked
				+ ", productsList=" + productsList + ", storeMasterMobile="
				+ storeMasterMobile;
	}


}
