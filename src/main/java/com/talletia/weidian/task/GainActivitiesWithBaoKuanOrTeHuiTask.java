/*
 * Requests the GainActivitiesWithBaoKuanOrTeHui endpoint with no parameters and ignores any
 * execute arguments. The full URL is built by prefixing Contents.ACTIVITY_URL_HTTP to the path. A
 * null reply yields code 0; anything else is printed and sent as code 169.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 类名： GainActivitiesWithBaoKuanOrTeHuiTask</br> 内容:获取爆款或特惠活动</br>
 *
 */
public class GainActivitiesWithBaoKuanOrTeHuiTask extends PublicAsyncTask {

    String page = null;

    public GainActivitiesWithBaoKuanOrTeHuiTask(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            HashMap<String, Object> hm = new HashMap<String, Object>();

            result = HttpUtil.getHttp(Contents.ACTIVITY_URL_HTTP
                    + "/ProductServer/ActivitiesCheck/GainActivitiesWithBaoKuanOrTeHui", hm);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        System.out.println("getActivitiesSuccess0 string" + result);
        // GainActivityByIdTask also sends code 169, so a handler receiving it cannot tell the two
        // sources apart by code alone.
        if (result == null) {
            sendMessage(0, null, 0, 0);
        } else {
            System.out.println("getActivitiesSuccess0 ");
            sendMessage(169, result, 0, 0);
        }
    }
}
