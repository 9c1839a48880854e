/*
 * Deletes the chat messages from one store by sending that store's id to the server, then reports
 * the outcome on the UI thread. doInBackground returns the raw response or null. onPostExecute
 * hides the shared loading dialog, then either shows a toast or posts message 2268 or 2269 to the
 * handler.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.util.HttpUtil;
import com.talletia.weidian.util.UiUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 删除一个聊天信息
 */
public class MessageDeleteTask extends PublicAsyncTask {

    public MessageDeleteTask(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    @Override
    protected String doInBackground(String... s) {
        String result = null;
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // The first argument is required. Calling with no arguments throws inside the try, so
            // the task ends with a null result and shows the timeout toast.
            map.put("fromStoreId", s[0]);
            result = HttpUtil.getHttp("/PrivateMessage/PrivateMessageManager/MessageDelete", map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        // The dialog is dismissed first so that it closes on every outcome, including both
        // timeout-toast paths.
        LoadingDialog.dismissProgressDialog();
        if (s == null) {
            UiUtils.toastMessage(mContext, mContext.getString(R.string.common_network_timeout));
        } else { // 正常处理
            try {
                JSONObject jsonObject = new JSONObject(s);
                String rscode = jsonObject.getString("ResultCode");
                if (rscode.equals("1000")) {
                    sendMessage(2268, s, 0, 0);
                } else {
                    sendMessage(2269, s, 0, 0);
                }
            } catch (Exception e) {
                UiUtils.toastMessage(mContext, mContext.getString(R.string.common_network_timeout));
            }
        }
    }

}
