/*
 * Asks the SMS server to send a verification code, with params[0] as the sms type and params[1] as
 * the phone number. A non-null reply reaches the handler with code 5, and a null one, including
 * one left by a caught exception, gives code 0.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

public class VerifyPhoneNumberTask extends PublicAsyncTask {

    public VerifyPhoneNumberTask(Context context,Handler mHandler){
        this.mContext = context;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        String strReturn = null;
        try{
            HashMap<String, Object>map = new HashMap<String, Object>();
            map.put("smstype",params[0]);
            map.put("phonenumber",params[1]);

            strReturn = HttpUtil.getHttp("/SmsServer/SMS/SendSmsCode", map);
        }catch(Exception e){
            e.printStackTrace();
        }
        return strReturn;
    }


    @Override
    protected void onPostExecute(String result) {
        // An empty reply string is not null, so it is still forwarded with code 5.
        if (result == null){
            sendMessage(0,null, 0, 0);
        }else{
            sendMessage(5,result, 0, 0);
        }
    }

}
