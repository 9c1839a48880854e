/*
 * Submits a refund application to the refund service and forwards the raw reply. The five
 * caller-supplied values go into a map with DrawbackType fixed to "1". onPostExecute sends code
 * 602 with the reply, or code 0 when the reply is null or empty.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 类名： ApplyNewDrawBackSuspenseTask</br> 内容:发布退款申请</br>
 *
 */
public class ApplyNewDrawBackSuspenseTask extends PublicAsyncTask {

    public ApplyNewDrawBackSuspenseTask(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    /**
     * Expected order is sub-order number, reason, fee, mobile, order number. A shorter array
     * throws, and the result becomes null.
     */
    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            HashMap<String, Object> hm = new HashMap<String, Object>();
            hm.put("SubOrderNo", params[0]);
            hm.put("Reson", params[1]);
            hm.put("FeeBack", params[2]);
            hm.put("Mobile", params[3]);
            hm.put("OrderNo", params[4]);
            // This value is hard-coded, so callers of this task cannot choose the drawback type.
            hm.put("DrawbackType", "1");
            result = HttpUtil.getRefundHttp(Contents.url_refund
                    + "/api/DrawBack/ApplyNewDrawBackSuspense", hm);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // TextUtils.isEmpty covers both null and "", so an empty body is treated as a failure
        // rather than passed on as 602.
        if (TextUtils.isEmpty(result)) {
            sendMessage(0, null, 0, 0);
            return;
        }

        try {
            sendMessage(602, result, 0, 0);
        } catch (Exception e) {
            sendMessage(0, null, 0, 0);
        }

    }

}
