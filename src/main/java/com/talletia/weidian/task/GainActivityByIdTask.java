/*
 * Fetches one page of an activity's items by id, type and store id. The page index is fixed at
 * construction and the page size is the string "20". The reply is sent raw as code 169, or as code
 * 0 when it is null.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

public class GainActivityByIdTask extends PublicAsyncTask {

    /**
     * Always replaced by the constructor argument before doInBackground can run.
     */
    int page = 1;

    public GainActivityByIdTask(Context context, Handler handler, int page) {
        mContext = context;
        mHandler = handler;
        this.page = page;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            HashMap<String, Object> hm = new HashMap<String, Object>();
            // params holds id, type and store id, in that order. The store id must parse as an
            // int: "12" becomes 12, while "" or "abc" throws and ends as code 0.
            String id = params[2];
            hm.put("id", params[0]);
            hm.put("Type", params[1]);
            hm.put("StoreId", Integer.parseInt(id));
            hm.put("pageIndex", page);
            hm.put("pageCount", "20");
            result = HttpUtil.getHttp(
                    Contents.url_timeBuy_http + "/ProductServer/ActivitiesCheck/GainActivityByPageAndId", hm);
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
            sendMessage(169, result, 0, 0);
        }
    }
}
