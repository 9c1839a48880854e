/*
 * Holds only a static flag that other screens raise when the shop's information changes.
 */
package com.talletia.weidian.activity;

/**
 * 我的店铺，只保留店铺信息改变后的刷新标记
 */
public class ShopFragment2 extends BaseFragment {

	/** 店铺logo等信息在别处改变后置为true，回到本页时重新显示 */
	public static boolean needRefresh = false;

	public static void setNeedRefresh() {
		needRefresh = true;
	}
}
