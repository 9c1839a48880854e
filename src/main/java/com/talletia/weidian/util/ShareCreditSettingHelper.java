/*
 * Holds the two fixed lines of text that explain how sharing earns points.
 */
package com.talletia.weidian.util;

/**
 * 分享积分说明
 */
public class ShareCreditSettingHelper {

	public static String[] integral_description = {
			"分享商品到微信、QQ、微博等平台可获得积分",
			"好友通过你分享的链接购买商品，你可获得更多积分" };
}
