/*
 * Closes one order by its number on the order server. addToList is called before the request, and
 * removeFromListAndoCancel is called as soon as onPostExecute runs. After that, code 276 is sent
 * with the raw reply, or code 0 when it is null.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 类名： CloseOrderTask</br> 内容:关闭订单</br>
 *
 */
public class CloseOrderTask extends PublicAsyncTask {
    public CloseOrderTask(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... param) {
        // Paired with removeFromListAndoCancel in onPostExecute, which runs on both success and
        // failure, so the pair stays balanced whenever onPostExecute is reached.
        addToList();
        String result = null;
        try {
            HashMap<String, Object> hm = new HashMap<String, Object>();
            // The order number is sent under the lower-case key orderno.
            hm.put("orderno", param[0]);
            result = HttpUtil.getHttp("/OrderServer/Order/CloseOrder", hm);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        removeFromListAndoCancel();
        try {

            if (result == null) {
                sendMessage(0, null, 0, 0);
            } else {
                System.out.println("onPostExecute=CloseOrder_SUCCESS");
                sendMessage(276, result, 0, 0);
            }

        } catch (Exception e) {
            sendMessage(0, null, 0, 0);
        }

    }
}
