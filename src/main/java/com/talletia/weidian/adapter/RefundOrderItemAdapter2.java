/*
 * Refund-order form of OrderItemAdapter2: it turns buyer or seller JSON arrays into
 * DrawbackPageDataBean entries in the inherited mItems list and supplies a refund-specific row
 * holder. Both loaders replace the list rather than add to it.
 */
package com.talletia.weidian.adapter;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.talletia.weidian.adapter.holder.BaseOrderItemViewHolder;
import com.talletia.weidian.adapter.holder.RefundOrderItemViewHolder;
import com.talletia.weidian.bean.DrawbackPageDataBean;
import com.talletia.weidian.util.Contents;

import java.util.ArrayList;

public class RefundOrderItemAdapter2 extends OrderItemAdapter2 {

    private final static String TAG = RefundOrderItemAdapter2.class.getSimpleName();

    public RefundOrderItemAdapter2(Activity context, Contents.OrderType orderType, Handler outputHandler) {
        super(context, orderType, outputHandler);
    }

    @Override
    public void addBuyJsonArray(JSONArray array) {
        // A null or empty array returns at once and keeps the items loaded before.
        if(array == null || array.size() == 0){
            return;
        }
        mItems = new ArrayList<>();
        for(int i=0;i<array.size();i++){
            // Buyer entries are built by DrawbackPageDataBean.parse with argument 0.
            DrawbackPageDataBean bean = DrawbackPageDataBean.parse(array.getJSONObject(i), 0);
            Log.d(TAG, "addBuyJsonArray orderNo="+bean.getOrderNo());
            mItems.add(bean);
        }
    }

    @Override
    public void addSellJsonArray(JSONArray array) {
        if(array == null || array.size() == 0){
            return;
        }
        mItems = new ArrayList<>();
        for(int i=0;i<array.size();i++){
            String text = array.getJSONObject(i).toJSONString();
            Log.d(TAG, "addSellJsonObject text="+text);
            // Seller entries are turned into text and bound by fastjson; the business name is
            // copied from the nested drawback's store name before init(1).
            DrawbackPageDataBean data = JSON.parseObject(text, DrawbackPageDataBean.class);
            data.setBusinessName(data.getDrawback().getStoreName());
            data.init(1);
            mItems.add(data);
        }
    }

    /**
     * Each row holder gets this adapter's context and outputHandler.
     */
    @Override
    protected BaseOrderItemViewHolder createViewHolder(View convertView){
        return new RefundOrderItemViewHolder(context, convertView,outputHandler);
    }


}
