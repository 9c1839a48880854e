/*
 * Shows an about screen with the app version and four arrow rows, and routes every tap through the
 * single onClick. Those taps open the company introduction screen, the phone dialer with the
 * service number, an in-app web page for the official microblog, or the WeChat app. The WeChat
 * handle is created on each WeChat tap by isWeixinInstall, which must run before openWXApp because
 * it is what assigns api.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talletia.weidian.R;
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
        // Assigned before initView, which passes mContext to ZteUtil.getVersion.
        mContext = this;
        setContentView(R.layout.activity_aboutus2);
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
        String version = ZteUtil.getVersion(mContext);
        // The version is shown with a "V" prefix, so a returned "1.0.1" reads "V1.0.1".
        tv_versionName.setText("V" + version);

    }

    /**
     * Every row's listener is this activity, so all four taps arrive in onClick; this must run
     * after initView because it dereferences the fields set there.
     */
    private void initEvent() {
        arrow_myinfo_introduce.setOnClickListener(this);
        arrow_myinfo_service_phone.setOnClickListener(this);
        arrow_myinfo_sina_weibo.setOnClickListener(this);
        arrow_myinfo_weixin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not matched below are ignored.
        switch (v.getId()) {
            case R.id.arrow_myinfo_introduce: // 公司介绍
                turnToActivity(AboutUsIntroduceActivity.class, false);
                break;
            case R.id.arrow_myinfo_service_phone: // 客服电话
                Intent intent = new Intent();
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call.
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
        // WebActivity receives the page title and address as the "title" and "url" extras.
        Intent weiboIntent = new Intent(this, WebActivity.class);
        weiboIntent.putExtra("title", getString(R.string.myinfo_guanfang_weibo));
        String weibourl = "http://m.weibo.cn/d/sampleshop?jumpfrom=weibocom";
        weiboIntent.putExtra("url", weibourl);
        startActivity(weiboIntent);
    }

    /** 跳转到官方微信 */
    private void turnToWeixin() {
        // isWeixinInstall also creates and registers api, so the else branch always has a non-null
        // handle.
        if (!isWeixinInstall()) {
            showToast(R.string.wechat_client_is_not_installed_correctly);
        }
        else {
            api.openWXApp();
        }
    }

    private Boolean isWeixinInstall() {
        // A new handle is created and registered with PW_ID on every call, replacing any earlier
        // one.
        api = WXAPIFactory.createWXAPI(this, Contents.PW_ID);
        api.registerApp(Contents.PW_ID);
        return api.isWXAppInstalled();
    }

}
