/*
 * Keeps one static, process-wide flag that other screens raise through setNeedRefreshGoods.
 */
package com.talletia.weidian.activity;

/**
 * 添加新商品页。商品详情页上架成功后通过setNeedRefreshGoods标记本页需要刷新
 */
public class AddNewGoodsActivity extends BaseActivity {

	/** 商品列表需要刷新 */
	private static boolean needRefreshGoods = false;

	public static void setNeedRefreshGoods() {
		needRefreshGoods = true;
	}
}
