/*
 * Checks an SMS verification code with the server, with params[0] as signcode and params[1] as the
 * phone number. A non-null reply is forwarded with code 7, and a null reply with code 0.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/*
 *验证验证码
 */
public class VerifySignCodeTask extends PublicAsyncTask {

    public VerifySignCodeTask(Context context,Handler mHandler){
        this.mContext = context;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        String strReturn = null;
        try{
            HashMap<String,Object> map = new HashMap<String,Object>();

            map.put("signcode",params[0]);
            map.put("phonenumber",params[1]);

            // Reads the phone number back from the map only to log it under the devtag tag; the
            // request itself does not depend on this value.
            String str1 = (String)map.get("phonenumber");
            Log.i("devtag","str1:" + str1);
            strReturn = HttpUtil.getHttp("/SmsServer/SMS/VerifySignCode", map);
        }catch(Exception e){
            e.printStackTrace();
        }
        return strReturn;
    }


    @Override
    protected void onPostExecute(String result) {

        // Only null counts as failure, so an empty reply string is still sent with code 7.
        if (result == null){
            sendMessage(0,null, 0, 0);
        }else{
            sendMessage(7,result, 0, 0);
        }
    }

}
