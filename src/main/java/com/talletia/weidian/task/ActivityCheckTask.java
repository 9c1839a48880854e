/*
 * Posts an activity check with four positional arguments to the activity server and turns the
 * reply into a handler message. doInBackground turns every failure into null. onPostExecute then
 * picks the message code from whether the reply is null and from its ResultCode field.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ActivityCheckTask extends PublicAsyncTask {

    public ActivityCheckTask(Context context, Handler mHandler) {
        this.mContext = context;
        this.mHandler = mHandler;
    }

    /**
     * params must hold at least four entries: activity id, mobile, products, type. Fewer entries
     * raise an index exception, which the catch turns into null.
     */
    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            HashMap<String, Object> hm = new HashMap<String, Object>();

            hm.put("ActivityId", params[0]);
            hm.put("Mobile", params[1]);
            hm.put("Products", params[2]);
            hm.put("type", params[3]);
            // Here the base URL and the path are passed as separate arguments, followed by a true
            // flag.
            result = HttpUtil.getHttpWithUrl(Contents.ACTIVITY_URL_HTTP,
                    "/ProductServer/ActivitiesCheck/ActivityCheck", hm, true);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result == null) {
            sendMessage(0, null, 0, 0);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A reply of {"ResultCode":"1000"} yields code 218 with the raw text, and any
                // other code string yields 219. A missing field or non-JSON text throws and falls
                // to code 0 with no payload.
                if (jsonObject.getString("ResultCode").equals("1000")) {
                    sendMessage(218, result, 0, 0);
                } else {
                    sendMessage(219, result, 0, 0);
                }

            } catch (Exception e) {
                sendMessage(0, null, 0, 0);
            }

        }
    }
}
