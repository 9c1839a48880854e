/*
 * Loads the details of one refund record, whose DrawBackId is the first execute argument, from the
 * refund service. On completion LoadingDialog.dismissProgressDialog is called first. Then the raw
 * reply is sent as code 594, or code 0 when the request returned null.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 类名： GainRefundDetailTask</br> 内容:获取退货详情</br>
 *
 */
public class GainRefundDetailTask extends PublicAsyncTask {
    public GainRefundDetailTask(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            HashMap<String, Object> hm = new HashMap<String, Object>();
            hm.put("DrawBackId", params[0]);
            result = HttpUtil.getRefundHttp(Contents.url_refund
                    + "/api/DrawBack/CustomerGetDrawBackInfo", hm);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // Called before the null check, so the dismiss call is made even when the lookup failed.
        LoadingDialog.dismissProgressDialog();
        if (result == null) {
            sendMessage(0, null, 0, 0);
        } else {
            // The reply is forwarded unparsed, so a body with any ResultCode still arrives as code
            // 594.
            try {
                sendMessage(594, result, 0, 0);
            } catch (Exception e) {
                sendMessage(0, null, 0, 0);
            }
        }
    }

}
