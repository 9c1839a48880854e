/*
 * Receives WeChat payment results. Both onCreate and onNewIntent hand the incoming intent to a
 * WeChat handle registered with PW_ID, which reports back through onResp. For a pay response it
 * saves the error code under "weixinErrCode", notifies the current pay event if there is one, and
 * closes the activity.
 */
package com.welretra.qgb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welretra.qgb.R;
import com.talletia.weidian.pay.PayEventFactory;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.SharedPreferencesUtil;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private Button gotoBtn, regBtn, launchBtn, checkBtn;
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    private static final String TAG = "WXPayEntryActivity";
    SharedPreferencesUtil sharedPreferencesHelper = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_callback);
        TextView tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        tvTopTitle.setText(getString(R.string.ConfirmOrderActivity_top_title));

        // The handle is kept in a field so onNewIntent can reuse it for later intents.
        api = WXAPIFactory.createWXAPI(this, Contents.PW_ID);
        api.registerApp(Contents.PW_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return this newer one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every response is logged, whatever its type.
        Log.i(TAG, "onPayFinish,  weixin errCode = " + resp.errCode);

        // 5: pay response type
        if (resp.getType() == 5) {
            sharedPreferencesHelper = SharedPreferencesUtil.getInstance(this);

            // The code is written before the pay event is run.
            sharedPreferencesHelper.putIntegerValue("weixinErrCode",resp.errCode);
            // Without a current pay event the callback is skipped, but the activity still closes
            // below.
            if (PayEventFactory.getCurrentPayEvent() !=null)
                PayEventFactory.getCurrentPayEvent().runWeixinCallbak();
            // Only pay responses close the activity; other types leave it open.
            finish();
        }
    }
}
