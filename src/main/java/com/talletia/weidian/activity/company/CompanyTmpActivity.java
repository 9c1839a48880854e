/*
 * Base class for company-flow screens that close themselves when a local broadcast arrives.
 * onCreate registers a receiver for ACTION_FINISH with LocalBroadcastManager, onDestroy
 * unregisters it, and a matching broadcast makes the activity finish. Subclasses must call
 * super.onCreate and super.onDestroy so that the receiver is registered and then released.
 */
package com.talletia.weidian.activity.company;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.talletia.weidian.activity.BaseActivity;

/**
 * 收到 ACTION_FINISH 本地广播时自动关闭的公司流程页面基类
 *
 */
public class CompanyTmpActivity extends BaseActivity {
    /**
     * Action string that a sender broadcasts locally to close all live company screens that have
     * registered the receiver.
     */
    public static final String ACTION_FINISH = "ACTION_COMPANY_FINISH";
    private CloseSelfBroadcastReceiver mCloseBR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mCloseBR = new CloseSelfBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FINISH);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mCloseBR, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mCloseBR);
    }

    /**
     * 关闭自身的广播接收器
     *
     */
    class CloseSelfBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rechecks the action even though the filter admits only ACTION_FINISH.
            if (ACTION_FINISH.equals(intent.getAction())) {
                finish();
            }
        }
    }
}
