/*
 * Checks a payment password with the server. doInBackground Base64-encodes params[0] through
 * Base64Util and sends it as paypwd, and onPostExecute forwards any non-null reply with code 591.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.Base64Util;
import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/*
 *验证支付密码
 */
public class VerifyPaymentPwdTask extends PublicAsyncTask {

    public VerifyPaymentPwdTask(Context context,Handler mHandler){
        this.mContext = context;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
		String strReturn = null;
        try{
			HashMap<String, Object> map = new HashMap<String, Object>();
			String pwd = params[0];
			pwd = Base64Util.encodeStr(pwd);
			map.put("paypwd",pwd);
			strReturn = HttpUtil.getHttp("/FinanceServer/Finance/VerifyPaymentPwd", map);
		}catch(Exception e){
            e.printStackTrace();
		}
        return strReturn;
	}


    @Override
    protected void onPostExecute(String result) {
		// Only null maps to code 0 here, so an empty reply string is still forwarded with code
		// 591.
		if (result == null){
            sendMessage(0,null, 0, 0);
        }else{
            sendMessage(591,result, 0, 0);
		}
	}

}
