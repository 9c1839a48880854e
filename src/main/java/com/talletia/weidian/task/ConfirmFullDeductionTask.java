/*
 * Confirms a full deduction for one sub-order on the order server, taking the sub-order number as
 * the first argument. Any exception during the request becomes null. onPostExecute sends code 601
 * with the raw reply, or code 0 with no payload when it is null.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 类名： ConfirmFullDeductionTask</br> 内容:确认全额抵扣</br>
 *
 */
public class ConfirmFullDeductionTask extends PublicAsyncTask {

    public ConfirmFullDeductionTask(Context ctx, Handler handler) {
        mContext = ctx;
        mHandler = handler;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            HashMap<String, Object> hm = new HashMap<String, Object>();
            // Only params[0] is read; if it is missing, the call throws and ends as code 0.
            hm.put("subOrderNo", params[0]);

            result = HttpUtil.getHttp("/OrderServer/Order/ConfirmFullDeduction", hm);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            sendMessage(0, null, 0, 0);
        } else {
            sendMessage(601, result, 0, 0);
        }
    }
}
