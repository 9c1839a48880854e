/*
 * Creates or edits a delivery address on the store server from sixteen positional strings.
 * doInBackground builds the request map in a fixed key order, converts only the default flag to an
 * integer, and returns null on any error. onPostExecute parses the reply and sends 192 for a
 * ResultCode of "1000", 193 for any other code, and 0 when there is no usable reply.
 */
package com.talletia.weidian.task;

import android.content.Context;
import android.os.Handler;

import com.talletia.weidian.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 类名： EditBookTask</br> 内容: 新增/编辑收货地址</br>
 *
 */
public class EditBookTask extends PublicAsyncTask {

    /**
     * 新增/编辑收货地址
     *
     * @param context
     * @param mHandler
     */
    public EditBookTask(Context context, Handler mHandler) {
        this.mContext = context;
        this.mHandler = mHandler;
    }

    /**
     * The caller must pass all sixteen values in the order of the key comments below. Fewer
     * entries throw ArrayIndexOutOfBoundsException, which is caught below.
     */
    @Override
    protected String doInBackground(String... param) {
        String result = null;
        try {
            HashMap<String, Object> hm = new HashMap<String, Object>();

            hm.put("consignee_id", param[0]);// 自提点编号，如果不等于0，表示是编辑自提点地址
            hm.put("pay_username", param[1]);// 买家用户名
            hm.put("pay_usertel", param[2]);// 买家电话
            // Integer.parseInt("1") gives 1. A non-numeric or null flag throws, the catch sets
            // result to null, and the handler receives code 0.
            hm.put("isdefult", Integer.parseInt(param[3]));// 是否设置为默认选项，0表示否，1表示是
            hm.put("receiveUserName", param[4]);// 收货人
            hm.put("receiveUserTel", param[5]);// 收货人电话
            hm.put("provice", param[6]);// 省名称
            hm.put("provicecode", param[7]);// 省代码
            hm.put("city", param[8]);// 市名称
            hm.put("citycode", param[9]);// 市代码
            hm.put("deliveryArea", param[10]);// 县名称
            hm.put("deliveryAreacode", param[11]);// 县编码
            hm.put("deliveryAddress", param[12]);// 收货地址
            hm.put("deliveryZip", param[13]);// 邮编
            hm.put("town", param[14]);// 镇/区/街道办事处名称
            hm.put("towncode", param[15]);// 镇/区/街道办事处编码

            result = HttpUtil.getHttp("/StoreServer/Store/EditBook", hm);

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
                // A body that is not JSON or lacks ResultCode throws JSONException and is reported
                // as code 0 without the text, unlike 193, which carries it.
                if (jsonObject.getString("ResultCode").equals("1000")) {
                    sendMessage(192, result, 0, 0);//刷新收货地址
                } else {
                    sendMessage(193, result, 0, 0);
                }
            } catch (Exception e) {
                sendMessage(0, null, 0, 0);
            }
        }
    }
}
