/*
 * Holds a static product id and refresh flag that other screens set through setNeeRefreshGoods;
 * every instance shares both values.
 */
package com.talletia.weidian.activity;

/**
 * 旧版首页（现由HomeFragment2显示），只保留商品上架后的刷新标记
 */
public class HomeFragment extends BaseFragment {

	/** 需要刷新的商品id */
	private static String mProductID;
	private static boolean neeRefreshGoods = false;

	public static void setNeeRefreshGoods(String id, boolean needRefresh) {
		mProductID = id;
		neeRefreshGoods = needRefresh;
	}
}
