/*
 * Fetches the home-page activity list from the product server with no parameters. A null reply is
 * sent as code 0; otherwise the reply is printed and sent as code 171. FindActivitiesListTask uses
 * the same code, so a handler shared by both cannot tell them apart by code.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 类名： GainIndexActivitiesListTask</br> 内容:获取首页活动列表</br>
 *
 */
public class GainIndexActivitiesListTask extends PublicAsyncTask {

    String page = null;

    public GainIndexActivitiesListTask(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            HashMap<String, Object> hm = new HashMap<String, Object>();

            // Only the path is passed here, whereas GainActivitiesWithBaoKuanOrTeHuiTask prepends
            // a base URL itself.
            result = HttpUtil.getHttp(
                    "/ProductServer/Artivities/GainIndexActivitiesList", hm);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        System.out.println("GainIndexActivitiesList string" + result);
        if (result == null) {
            sendMessage(0, null, 0, 0);
        } else {
            System.out.println("GainIndexActivitiesList Success0 ");
            sendMessage(171, result, 0, 0);
        }
    }
}
