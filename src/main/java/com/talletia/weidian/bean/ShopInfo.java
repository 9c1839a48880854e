/*
 * A value holder for the user's own store details: the eight-argument constructor sets every
 * field, there are no setters, and only the id can be read back.
 */
package com.talletia.weidian.bean;

/**
 * 本地保存的我的店铺信息（来自登录返回的myshop）
 */
public class ShopInfo {

	/**
	 * Of the eight fields, only this one has a getter, so callers can read back nothing else from
	 * an instance.
	 */
	private int id;
	private String storeLogo;
	private String storeName;
	private String storeUrl;
	private String defaultStoreBgImg;
	private String levelName;
	private String storePhone;
	private String sex;

	public ShopInfo() {
	}

	public ShopInfo(int id, String storeLogo, String storeName, String storeUrl,
			String defaultStoreBgImg, String levelName, String storePhone, String sex) {
		this.id = id;
		this.storeLogo = storeLogo;
		this.storeName = storeName;
		this.storeUrl = storeUrl;
		this.defaultStoreBgImg = defaultStoreBgImg;
		this.levelName = levelName;
		this.storePhone = storePhone;
		this.sex = sex;
	}

	public int getId() {
		return id;
	}
}
