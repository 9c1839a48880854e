/*
 * Queries the refund service for the refundable goods count of one sub-order, goods id and SKU id,
 * taken from the first three arguments. onPostExecute parses the reply and sends code 604 with the
 * raw text when ResultCode is "1000".
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 类名： GainDrawBackGoodsCountTask</br> 内容:获取可以退款的商品数量</br>
 *
 */
public class GainDrawBackGoodsCountTask extends PublicAsyncTask {
    public GainDrawBackGoodsCountTask(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            HashMap<String, Object> hm = new HashMap<String, Object>();
            hm.put("SubOrderNo", params[0]);
            hm.put("GoodsId", params[1]);
            hm.put("SkuId", params[2]);
            result = HttpUtil.getRefundHttp("/api/DrawBack/GainDrawBackGoodsCount",
                    hm);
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
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A non-"1000" code still sends code 0, but with the reply text attached. A null
                // reply or unparsable JSON sends code 0 with null, so a handler can use the
                // payload to tell these cases apart.
                if (jsonObject.getString("ResultCode").equals("1000")) {
                    sendMessage(604, result, 0, 0);
                } else {
                    sendMessage(0, result, 0, 0);
                }
            } catch (Exception e) {
                sendMessage(0, null, 0, 0);
            }

        }
    }
}
