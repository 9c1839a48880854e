/*
 * Reads real-name verification data from the finance server, sending an empty parameter map.
 * onPostExecute treats both null and an empty string as failure and sends code 0. Any non-empty
 * reply goes out unparsed as code 415.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 类名： GainRealNameAuthenticationTask</br> 内容:微点实名认证实现</br>
 *
 */
public class GainRealNameAuthenticationTask extends PublicAsyncTask {

    private static final String TAG = "GainRealNameAuthenticationTask";

    public GainRealNameAuthenticationTask(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            HashMap<String, Object> hm = new HashMap<String, Object>();
            result = HttpUtil.getHttp("/FinanceServer/Verify/GainRealNameAuthentication",
                    hm);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        try {

            // The second clause catches "", which the null check alone would let through as code
            // 415.
            if (result == null
                    || ((result != null) && (result.length() < 1))) {
                sendMessage(0, null, 0, 0);
            } else {

                sendMessage(415, result, 0, 0);
            }

        } catch (Exception e) {
            // If the first sendMessage throws, this sends code 0 with no payload once.
            sendMessage(0, null, 0, 0);
        }
    }

}
