/*
 * Fetches the platform activity list from the product server, optionally paged. The raw reply is
 * sent as code 171, or as code 0 when the request returned null. Both the reply and the success
 * branch are printed to standard output.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取平台限时购活动列表 消息ID 171
 *
 */
public class FindActivitiesListTask extends PublicAsyncTask {

    public FindActivitiesListTask(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            HashMap<String, Object> hm = new HashMap<String, Object>();
            // Paging keys are added only when exactly two arguments arrive, page size first and
            // page index second. With zero, one or three arguments, the request goes out with an
            // empty map.
            if (params.length == 2) {
                hm.put("pagesize", params[0]);
                hm.put("pageindex", params[1]);
            }

            result = HttpUtil.getHttp("/ProductServer/Artivities/FindActivitiesList", hm);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        System.out.println("FindActivitiesListTask string" + result);
        if (result == null) {
            sendMessage(0, null, 0, 0);
        } else {
            System.out.println("FindActivitiesListTask Success0 ");
            sendMessage(171, result, 0, 0);
        }
    }
}
