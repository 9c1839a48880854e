/*
 * Shows an about screen whose layout is inflated through TypefaceHelper with the normal font. Its
 * version label joins the app name, a fixed tag and a "v"-prefixed version in bold. Taps on the
 * four arrow rows all reach onClick. That opens the shared introduction screen, the dialer with
 * the service number, an in-app page for the official microblog, or the WeChat app.
 * isWeixinInstall creates and registers the WeChat handle on every WeChat tap and must run before
 * openWXApp uses api.
 */
package com.welretra.qgb.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welretra.qgb.R;
import com.talletia.weidian.activity.AboutUsIntroduceActivity;
import com.talletia.weidian.activity.BaseActivity;
import com.talletia.weidian.activity.WebActivity;
import com.talletia.weidian.typeface.TypefaceHelper;
import com.talletia.weidian.ui.widget.ArrowItemView;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.ZteUtil;

/**
 * 关于我们*
 */
public class AboutUsActivity extends BaseActivity {
    private ArrowItemView arrow_myinfo_introduce;
    private ArrowItemView arrow_myinfo_service_phone;
    private ArrowItemView arrow_myinfo_sina_weibo;
    private ArrowItemView arrow_myinfo_weixin;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTranslucentTheme();
        super.onCreate(savedInstanceState);
        // Must be set before initView, which passes mContext to ZteUtil.getVersion.
        mContext = this;
        setContentView(TypefaceHelper.getInstance().setTypeface(this, R.layout.activity_aboutus_qgb,
                TypefaceHelper.FONT_NORMAL));
        initView();
        initEvent();
        String pw=Contents.PW_ID;
        String ap= Contents.APPKEY;
        String se =Contents.SECRET;

    }

    private void initView() {
        arrow_myinfo_introduce = (ArrowItemView) getView(R.id.arrow_myinfo_introduce);
        arrow_myinfo_service_phone = (ArrowItemView) getView(R.id.arrow_myinfo_service_phone);
        arrow_myinfo_sina_weibo = (ArrowItemView) getView(R.id.arrow_myinfo_sina_weibo);
        arrow_myinfo_weixin = (ArrowItemView) getView(R.id.arrow_myinfo_weixin);
        TextView tv_versionName = (TextView) findViewById(R.id.tv_versionName);
        // The returned version must be non-null, since startsWith is called on it directly.
        String version = ZteUtil.getVersion(mContext);
        // Adds a lowercase prefix only when none is present: "1.0.1" becomes "v1.0.1", while
        // "V1.0.1" and "v1.0.1" stay as they are.
        if(!version.startsWith("V") && !version.startsWith("v")){
        	version = "v"+version;
        }
        String appName = getString(R.string.app_name);
        // With version "1.0.1" the label reads the app name, then " 7gou8 ", then "v1.0.1".
        tv_versionName.setText(appName+" 7gou8 "+version);
        // Bold is applied to this one view after the whole layout was set to the normal font.
        TypefaceHelper.getInstance().setTypeface(tv_versionName, TypefaceHelper.FONT_BOLD);

    }

    /**
     * Must run after initView, since it dereferences the row fields; the listener is this
     * activity.
     */
    private void initEvent() {
        arrow_myinfo_introduce.setOnClickListener(this);
        arrow_myinfo_service_phone.setOnClickListener(this);
        arrow_myinfo_sina_weibo.setOnClickListener(this);
        arrow_myinfo_weixin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_myinfo_introduce: // 公司介绍
                turnToActivity(AboutUsIntroduceActivity.class, false);
                break;
            case R.id.arrow_myinfo_service_phone: // 客服电话
                Intent intent = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in but does not start the
                // call.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + getString(R.string.myinfo_service_phone)));
                startActivity(intent);
                break;
            case R.id.arrow_myinfo_sina_weibo: // 官方微博
                turnToWeibo();
                break;
            case R.id.arrow_myinfo_weixin: // 官方微信
                turnToWeixin();
                break;
        }
    }

    /** 跳转到官方微博 */
    public void turnToWeibo() {
        // WebActivity reads the page title and address from the "title" and "url" extras.
        Intent weiboIntent = new Intent(this, WebActivity.class);
        weiboIntent.putExtra("title", getString(R.string.myinfo_guanfang_weibo));
        String weibourl = "http://m.weibo.cn/d/sampleshop?jumpfrom=weibocom";
        weiboIntent.putExtra("url", weibourl);
        startActivity(weiboIntent);
    }

    /** 跳转到官方微信 */
    private void turnToWeixin() {
        // isWeixinInstall assigns api, so the else branch has a handle to use.
        if (!isWeixinInstall()) {
            showToast(R.string.wechat_client_is_not_installed_correctly);
        }
        else {
            api.openWXApp();
        }
    }

    private Boolean isWeixinInstall() {
        // A fresh handle replaces the previous one on each call.
        api = WXAPIFactory.createWXAPI(this, Contents.PW_ID);
        api.registerApp(Contents.PW_ID);
        return api.isWXAppInstalled();
    }

}
