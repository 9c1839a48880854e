/*
 * Holds the product fields that the order and product beans extend, each exposed through a getter
 * and setter, and is Serializable so subclasses inherit that. A main method parses a JSON file
 * into this class with fastjson and prints three fields as a standalone check of the mapping.
 */
package com.talletia.weidian.bean;

import com.alibaba.fastjson.JSON;

import java.io.FileInputStream;
import java.io.Serializable;

public class ProductBaseBean implements Serializable {
	/**
	 * IsJDGoods starts with a capital while isJDOrder does not; its accessors are getIsJDGoods and
	 * setIsJDGoods, and the setter assigns without this because its parameter name differs in
	 * case.
	 */
	int IsJDGoods;
    int isJDOrder;//1：京东商品

    String businessPhone;
	String businessName;

    String id;
    String productImage_300_300;
    String productImage_688_320;
    String productImage_720_470;
    String productImage;
    /**
     * Price is kept as text and never parsed here, while quantity is a long.
     */
    String productPrice;
    long quantity;
    String addtime;
    String specs;
    int isCanDrawback;//是否支持无理由退货
    int isCanShow;//是否展示晒单
    int isCanJudge;//是否可以评价
    
    

	public String getBusinessPhone() {
		return businessPhone;
	}

	public void setBusinessPhone(String businessPhone) {
		this.businessPhone = businessPhone;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public int getIsJDOrder() {
		return isJDOrder;
	}

	public void setIsJDOrder(int isJDOrder) {
		this.isJDOrder = isJDOrder;
	}

	public int getIsJDGoods() {
		return IsJDGoods;
	}

	public void setIsJDGoods(int isJDGoods) {
		IsJDGoods = isJDGoods;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public long getQuantity() {
		return quantity;
	}

	public void setQuantity(long quantity) {
		this.quantity = quantity;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public String getProductImage_300_300() {
		return productImage_300_300;
	}

	public void setProductImage_300_300(String productImage_300_300) {
		this.productImage_300_300 = productImage_300_300;
	}

	public String getProductImage_688_320() {
		return productImage_688_320;
	}

	public void setProductImage_688_320(String productImage_688_320) {
		this.productImage_688_320 = productImage_688_320;
	}

	public String getProductImage_720_470() {
		return productImage_720_470;
	}

	public void setProductImage_720_470(String productImage_720_470) {
		this.productImage_720_470 = productImage_720_470;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getSpecs() {
		return specs;
	}

	public void setSpecs(String specs) {
		this.specs = specs;
	}

	
	public int getIsCanDrawback() {
		return isCanDrawback;
	}

	public void setIsCanDrawback(int isCanDrawback) {
		this.isCanDrawback = isCanDrawback;
	}

	public int getIsCanShow() {
		return isCanShow;
	}

	public void setIsCanShow(int isCanShow) {
		this.isCanShow = isCanShow;
	}

	public int getIsCanJudge() {
		return isCanJudge;
	}

	public void setIsCanJudge(int isCanJudge) {
		this.isCanJudge = isCanJudge;
	}


	public static void main(String[] args) throws Exception{
		// Reads the file productbasebean1 relative to the working directory; a missing file throws
		// FileNotFoundException out of main, and the buffer is sized from available() before a
		// single read.
		FileInputStream fis = new FileInputStream("productbasebean1");
		byte[] buffer=new byte[fis.available()];
		fis.read(buffer);
		fis.close();
		// Bytes are decoded as UTF-8 before parsing, so the file must be UTF-8 encoded for
		// non-ASCII text to come through intact.
		String str =new String(buffer,"utf-8");
		 ProductBaseBean b=JSON.parseObject(str, ProductBaseBean.class);
		 // Fields are read directly because main is inside the class; a null or default value
		 // printed here shows that its JSON key did not map.
		 System.out.println(b.addtime);
		 System.out.println(b.productImage_300_300);
		 System.out.println(b.productPrice);
	}
	
}
