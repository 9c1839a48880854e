package com.talletia.weidian.activity;

/**
 * 商品图文详情、评价、物流状态等网页（extra "url"），标题取网页标题
 */
public class GoodsDetailMoreActivity extends WebActivity {
}
