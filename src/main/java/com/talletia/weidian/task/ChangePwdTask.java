/*
 * Sends an old and a new login password to the store server and forwards the raw reply. param[0]
 * becomes oldPwd and param[1] becomes newPwd, and any exception becomes null. onPostExecute sends
 * code 43 with the reply, or code 0 when it is null.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

/**
 * 类名： ChangePwdTask</br> 内容:修改登录密码</br>
 *
 */
public class ChangePwdTask extends PublicAsyncTask {

    public ChangePwdTask(Context ctx, Handler handler) {
        mContext = ctx;
        mHandler = handler;
    }

    @Override
    protected String doInBackground(String... param) {
        String result = null;
        try {
            HashMap<String, Object> hm = new HashMap<String, Object>();
            hm.put("oldPwd", param[0]);
            hm.put("newPwd", param[1]);
            result = HttpUtil.getHttp("/StoreServer/StoreSet/ChangePassword", hm);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // Only null counts as failure here; an empty string is still sent as code 43.
        if (result == null) {
            sendMessage(0, null, 0, 0);
        } else {
            sendMessage(43, result, 0, 0);
        }
    }
}
