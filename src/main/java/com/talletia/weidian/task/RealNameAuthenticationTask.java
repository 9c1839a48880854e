/*
 * Submits real-name verification data to the server. The raw reply goes to the handler as message
 * 414 without being parsed.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 用户实名认证
 */
public class RealNameAuthenticationTask extends PublicAsyncTask {

    private static final String TAG = "RealNameAuthenticationTask";

    public RealNameAuthenticationTask(Context context, Handler handler) {
        super.mContext = context;
        super.mHandler = handler;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // The whole verification payload travels as one "authdata" string, already formatted
            // by the caller.
            map.put("authdata", params[0]);
            result = HttpUtil.getHttp("/FinanceServer/Verify/RealNameAuthentication", map);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // An empty body also counts as a failure, so the handler gets message 414 only when
            // the reply has at least one character.
            if (result == null || result.length() < 1) {
                sendMessage(0, null, 0, 0);
            } else {
                sendMessage(414, result, 0, 0);
            }
        } catch (Exception e) {
            sendMessage(0, null, 0, 0);
        }
    }
}
