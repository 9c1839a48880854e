/*
 * Loads one page of the customer's refund records from the refund service. Page number and page
 * size arrive as the first two arguments. LoadingDialog.dismissProgressDialog is called before any
 * message; then the raw reply goes out as code 597, or code 0 when it is null.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 类名： GainRefundDataTask</br> 内容:获取退货数据</br>
 *
 */
public class GainRefundDataTask extends PublicAsyncTask {

    public GainRefundDataTask(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            HashMap<String, Object> hm = new HashMap<String, Object>();
            hm.put("PageNum", params[0]);
            hm.put("PageSize", params[1]);
            result = HttpUtil.getRefundHttp(Contents.url_refund
                    + "/api/DrawBack/CustomerGetDrawBackPage", hm);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // Called before the null check, so it happens for failed and successful requests alike.
        LoadingDialog.dismissProgressDialog();
        if (result == null) {
            sendMessage(0, null, 0, 0);
        } else {
            try {
                sendMessage(597, result, 0, 0);
            } catch (Exception e) {
                sendMessage(0, null, 0, 0);
            }
        }
    }

}
