/*
 * Extends the shared product fields with name, description, logistics, sub-order and
 * refund-display fields, all with plain getters and setters. Its main reads the file productbean,
 * parses it with fastjson into this class and prints a mix of inherited and own fields to check
 * the mapping.
 */
package com.talletia.weidian.bean;

import com.alibaba.fastjson.JSON;

import java.io.FileInputStream;

public class ProductBean extends ProductBaseBean {
	String productName;//商品名称
	String productDescription;//商品描述
	String previewUrl;//商品详细信息的图片路径
	String expressno;//物流单号
	String sub_order_no;//子订单id
	int producttype;//商品类型，5：超级店铺
	String phone;//手机号
	
	/** 订单中下单时，提交购物车需要sku值
	 * 在订单退款中表示关联id
	 */
	String SkuId;
	int isShowDrawback;//是否显示退款标示
    String goodsDrawbackTitle;//退款时，对应商品tittle
    
    public String getProductName() {
		return productName;
	}


	public void setProductName(String productName) {
		this.productName = productName;
	}


	public String getProductDescription() {
		return productDescription;
	}


	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}


	public String getPreviewUrl() {
		return previewUrl;
	}


	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}


	public String getExpressno() {
		return expressno;
	}


	public void setExpressno(String expressno) {
		this.expressno = expressno;
	}


	public String getSub_order_no() {
		return sub_order_no;
	}


	public void setSub_order_no(String sub_order_no) {
		this.sub_order_no = sub_order_no;
	}


	public int getProducttype() {
		return producttype;
	}


	public void setProducttype(int producttype) {
		this.producttype = producttype;
	}


	public String getPhone() {
		return phone;
	}


	public void setPhone(String phone) {
		this.phone = phone;
	}


	public String getSkuId() {
		return SkuId;
	}


	/**
	 * The field name is capitalized, so this setter assigns it without this; the parameter skuId
	 * differs from the field only in case.
	 */
	public void setSkuId(String skuId) {
		SkuId = skuId;
	}


	public int getIsShowDrawback() {
		return isShowDrawback;
	}


	public void setIsShowDrawback(int isShowDrawback) {
		this.isShowDrawback = isShowDrawback;
	}


	public String getGoodsDrawbackTitle() {
		return goodsDrawbackTitle;
	}


	public void setGoodsDrawbackTitle(String goodsDrawbackTitle) {
		this.goodsDrawbackTitle = goodsDrawbackTitle;
	}


	public static void main(String[] args) throws Exception{
		// Same steps as ProductBaseBean.main: one read into a buffer sized by available(), a UTF-8
		// decode, then a parse; a missing file ends main with an exception.
		FileInputStream fis = new FileInputStream("productbean");
		byte[] buffer=new byte[fis.available()];
		fis.read(buffer);
		fis.close();
		String str =new String(buffer,"utf-8");
		 ProductBean b=JSON.parseObject(str, ProductBean.class);
		 // addtime, productImage_300_300 and productPrice are inherited package-access fields,
		 // readable here because both classes share a package.
		 System.out.println(b.addtime);
		 System.out.println(b.productImage_300_300);
		 System.out.println(b.productPrice);
		 System.out.println(b.isShowDrawback);
		 System.out.println(b.producttype);
		 System.out.println(b.sub_order_no);
	}
}
