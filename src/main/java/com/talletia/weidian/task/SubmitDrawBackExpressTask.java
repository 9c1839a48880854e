/*
 * Sends the return-shipment details of a refund to the refund server off the UI thread and
 * forwards the raw reply through sendMessage. The request map is either supplied beforehand
 * through setMap or, when none was set, built from five positional params. A non-empty reply goes
 * out with code 596, and a null or empty one with code 0.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 提交退货物流信息
 */
public class SubmitDrawBackExpressTask extends PublicAsyncTask {
    HashMap<String,Object> map;


    public SubmitDrawBackExpressTask(Context context, Handler handler) {

        this.mContext = context;
        this.mHandler = handler;
    }

    public void setMap(HashMap<String,Object> map){
        this.map = map;
    }

    @Override
    protected String doInBackground(String... params) {

        String returnString = null;
        try {
            // setMap must run before execute for a prepared map to be used; otherwise params must
            // hold five entries in the order DrawBackId, State, ExpressCode, ExpressTitle,
            // ExpressNo, and fewer throws an index exception that is caught below, leaving the
            // result null.
            if(map == null){
                map = new HashMap<>();
                map.put("DrawBackId",params[0]);
                map.put("State",params[1]);
                map.put("ExpressCode",params[2]);
                map.put("ExpressTitle",params[3]);
                map.put("ExpressNo",params[4]);
            }
            returnString = HttpUtil.getRefundHttp(Contents.url_refund
                    + "/api/DrawBack/SubmitDrawBackExpress", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnString;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // TextUtils.isEmpty treats both null and "" as failure, so either one sends code 0.
        if (TextUtils.isEmpty(result)) {
            sendMessage(0, null, 0, 0);
        } else {
            try {
                sendMessage(596, result, 0, 0);
            } catch (Exception e) {
                sendMessage(0, null, 0, 0);
            }
        }
    }
}
