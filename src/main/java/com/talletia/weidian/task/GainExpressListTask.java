/*
 * Loads the list of express companies from the refund service, sending an empty parameter map. In
 * onPostExecute, ResultCode "1000" yields code 598 with the raw text and any other code yields
 * code 0 carrying the text. A null or non-JSON reply yields code 0 with no payload.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 类名： GainExpressListTask</br> 内容:获取物流公司列表</br>
 *
 */
public class GainExpressListTask extends PublicAsyncTask {
    public GainExpressListTask(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            HashMap<String, Object> hm = new HashMap<String, Object>();

            result = HttpUtil.getRefundHttp(Contents.url_refund
                    + "/api/DrawBack/CustomerGetExpressList", hm);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // super.onPostExecute runs first, before the reply is parsed or any message is sent.
        super.onPostExecute(result);
        if (result == null) {
            sendMessage(0, null, 0, 0);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("ResultCode").equals("1000")) {
                    sendMessage(598, result, 0, 0);
                } else {
                    sendMessage(0, result, 0, 0);
                }
            } catch (Exception e) {
                sendMessage(0, null, 0, 0);
            }

        }
    }
}
