/*
 * Requests a mobile phone top-up from the finance server in the background and forwards the reply
 * through sendMessage. A non-empty reply goes out with code 2277, and a null or empty reply with
 * code 0. The recharge type and goods code are fixed, and callers supply the remaining fields in
 * params order.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/*
 *手机话费充值
 */
public class TopUpPhoneTask extends PublicAsyncTask {

    public TopUpPhoneTask(Context context,Handler mHandler){
        this.mContext = context;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        String strReturn = null;
        try{
            // params[0] is the face value, params[1] the phone number and params[2] the gasname
            // field; fewer than three params throws, is caught, and leaves strReturn null, which
            // later becomes code 0.
            HashMap<String, Object>map = new HashMap<String, Object>();
            map.put("recharge_type","1");
            map.put("recharge_goodscode","140101");
            map.put("recharge_pervalue",params[0]);
            map.put("recharge_phone",params[1]);
            map.put("recharge_gasname",params[2]);

            strReturn = HttpUtil.getHttp(Contents.URL_FINANCE_INDEX +
                    "/FinanceServer/Recharge/TopUpPhone", map);

        }catch(Exception e){
            e.printStackTrace();
        }
        return strReturn;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if(TextUtils.isEmpty(result)){
            sendMessage(0,null, 0, 0);
        }else{
            try{
                sendMessage(2277,result, 0, 0);
            }catch(Exception e){
                sendMessage(0,null, 0, 0);
            }
        }
    }

}
