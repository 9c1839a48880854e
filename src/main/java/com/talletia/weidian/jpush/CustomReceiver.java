/*
 * Turns a push broadcast into opening one app screen. The JSON string in the "push" extra picks
 * the screen: msgtype chooses the activity, and objectid is passed as that screen's id under the
 * key it expects. All choices fill one Bundle and a single Intent, which are merged and started at
 * the end. An unknown type, an empty payload, or any parse failure opens nothing. Type 1 also
 * needs a non-empty Contents.TOKEN.
 */
package com.talletia.weidian.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.talletia.weidian.activity.GoodsDetailActivity2;
import com.talletia.weidian.activity.OrderInfoDetailActivity;
import com.talletia.weidian.activity.OrderShareActivity;
import com.talletia.weidian.activity.SalesBestDoubleActivity;
import com.talletia.weidian.activity.TaskDetailActivity2;
import com.talletia.weidian.activity.TaskHelperDetailActivity;
import com.talletia.weidian.activity.WebActivity;
import com.talletia.weidian.util.Contents;

import org.json.JSONObject;

/**
 * 自定义接受器。
 */
public class CustomReceiver extends BroadcastReceiver {
    private String TAG = "CustomReceiver";
    
    @Override
    public void onReceive(final Context context, Intent intent) {
        try {

            // A null or empty extra skips all handling, so no page opens.
            String content = intent.getStringExtra("push");
            Log.d(TAG, "content : " + content);
            if(!TextUtils.isEmpty(content)) {
                Intent intent2 = null;
                Bundle bundle = new Bundle();
                // 1：商品详情页面；
                // 2：订单（status为2时进入分享页，否则进入订单详情）；
                // 3：网页链接地址；
                // 4：爆款(热卖)详情
                // 6：任务详情
                // 7：任务小助手
                JSONObject jo = new JSONObject(content);
                // getString throws when a key is absent, so all five keys must be present even
                // when the type ignores them. A missing key jumps to the catch block and nothing
                // opens.
                String msgtype = jo.getString("msgtype");
                String objectid = jo.getString("objectid");
                String url = jo.getString("url");
                jo.getString("activitytype");
                jo.getString("msg");
                // msgtype arrives as a string. A non-numeric value makes parseInt throw, and the
                // catch block then ends handling.
                switch (Integer.parseInt(msgtype)) {
                    case 1:
                        // Without a token the method returns at once, before anything starts. For
                        // this type the id goes straight onto the Intent, and the later putExtras
                        // adds only an empty bundle.
                        if (!TextUtils.isEmpty(Contents.TOKEN)) {
                            intent2 = new Intent(context, GoodsDetailActivity2.class);
                            intent2.putExtra("id", objectid);
                        }else{
                            return;
                        }
                        break;

                    case 2:
                        // status is read only for orders. For example,
                        // {"msgtype":"2","status":"2",...} opens the share page, and any other
                        // number opens order detail.
                        int orderType = Integer.parseInt(jo.getString("status"));
                        if (orderType == 2) {
                            intent2 = new Intent(context, OrderShareActivity.class);
                            bundle.putString("orderid", objectid);
                            bundle.putInt("order_type", orderType);
                        } else {
                            intent2 = new Intent(context, OrderInfoDetailActivity.class);
                            // The detail page gets the object id as "orderNo" and a fixed int 0
                            // under "orderid". The share page instead gets the id as a string
                            // under "orderid".
                            bundle.putString("orderNo", objectid);
                            bundle.putInt("orderid", 0);
                            bundle.putInt("order_type", orderType);
                        }
                        break;

                    case 3:
                        intent2 = new Intent(context, WebActivity.class);
                        bundle.putBoolean("sharenews", false);
                        bundle.putString("id", objectid);
                        bundle.putString("url", url);
                        bundle.putBoolean("load_info", false);
                        break;

                    case 4:
                        intent2 = new Intent(context, SalesBestDoubleActivity.class);
                        // The same object id is stored under two keys for this screen.
                        bundle.putString("hot_view", objectid);
                        bundle.putString("ORDERSTYLE_ID", objectid);
                        bundle.putString("isHotSale", "2");
                        break;

                    case 6:
                        intent2 = new Intent(context, TaskDetailActivity2.class);
                        bundle.putString("taskId", objectid);
                        break;
                    case 7:
                        intent2 = new Intent(context, TaskHelperDetailActivity.class);
                        bundle.putString("Strategy_Id", objectid);
                        break;
                    // Types 5, 8 and any other value leave intent2 null, so the check below
                    // returns.
                    default:

                        break;
                }

                // 未知的消息类型不打开任何页面
                if (intent2 == null) {
                    return;
                }
                intent2.putExtras(bundle);
                // A receiver's Context is not an Activity, so Android needs FLAG_ACTIVITY_NEW_TASK
                // to start an activity from here.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
            }

        } catch (Exception e) {
            // Errors are only printed. The broadcast ends with no screen opened.
            e.printStackTrace();
        }
    }
}
