/*
 * Offers two static entry points for customer service: install does nothing, and showConversation
 * only shows a short toast.
 */
package com.talletia.weidian.util;

import android.app.Activity;
import android.widget.Toast;

import com.talletia.weidian.R;

/**
 * 在线客服。客服原由外部会话SDK提供，本应用不含该SDK：
 * install() 无需初始化任何东西；应用自带的ChatActivity是店铺之间的私信，要有对方店铺id，
 * 客服入口没有这个id，所以showConversation只提示客服暂不可用。
 */
public class HelpUtils {

	public static void install() {
	}

	public static void showConversation(Activity activity) {
		Toast.makeText(activity, R.string.hs__could_not_reach_support_msg, Toast.LENGTH_SHORT).show();
	}
}
