/*
 * Submits a refund application with goods, quantity and attachment details to the refund service.
 * Parameters come from a map injected by setParamsMap before execute, or, when none was injected,
 * from nine positional strings. The reply is forwarded raw as code 595, or as code 0 when it is
 * null or empty.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 类名： ApplyNewDrawbackTask</br> 内容:发布退款申请</br>
 *
 */
public class ApplyNewDrawbackTask extends PublicAsyncTask {

    /**
     * Request body; when it is non-null at the time doInBackground runs, it is sent as is and
     * params is ignored.
     */
    HashMap<String, Object> map;

    public ApplyNewDrawbackTask(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    /**
     * Call this before execute; the task then sends this map and does not read the varargs.
     */
    public void setParamsMap(HashMap<String, Object> paramsMap) {
        this.map = paramsMap;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            // Positional order is goods id, sub-order number, drawback type, back count, mobile,
            // reason, fee, attachment URL, SKU id. Fewer than nine entries throw, and the result
            // is null.
            if (map == null) {
                map = new HashMap<String, Object>();
                map.put("GoodsId", params[0]);
                map.put("SubOrderNo", params[1]);
                map.put("DrawbackType", params[2]);
                map.put("BackCount", params[3]);
                map.put("Mobile", params[4]);
                map.put("Reson", params[5]);
                map.put("FeeBack", params[6]);
                map.put("AttachmentUrl", params[7]);
                map.put("SkuId", params[8]);

            }
            result = HttpUtil.getRefundHttp(Contents.url_refund
                    + "/api/DrawBack/ApplyNewDrawBack", map);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (TextUtils.isEmpty(result)) {
            sendMessage(0, null, 0, 0);
            return;
        }

        try {
            sendMessage(595, result, 0, 0);
        } catch (Exception e) {
            sendMessage(0, null, 0, 0);
        }

    }

}
