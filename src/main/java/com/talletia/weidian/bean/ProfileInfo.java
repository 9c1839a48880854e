/*
 * Holds the shop owner's profile with every field of ShopInfo. Both constructors only forward to
 * the superclass, and the full one keeps ShopInfo's argument order.
 */
package com.talletia.weidian.bean;

/**
 * 店主个人资料：与店铺信息同样的字段，来自本地保存的profile
 */
public class ProfileInfo extends ShopInfo {

	public ProfileInfo() {
	}

	public ProfileInfo(int id, String storeLogo, String storeName, String storeUrl,
			String defaultStoreBgImg, String levelName, String storePhone, String sex) {
		super(id, storeLogo, storeName, storeUrl, defaultStoreBgImg, levelName, storePhone, sex);
	}
}
