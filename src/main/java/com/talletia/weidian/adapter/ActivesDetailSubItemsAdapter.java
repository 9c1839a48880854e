/*
 * Adapts a list of ActivesDetailsInfoBean to a grid, leaving inflation and binding to
 * ActiveDetailSubItemHolder. The list is held by reference, so changes made by its owner show
 * after notifyDataSetChanged.
 */
package com.talletia.weidian.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talletia.weidian.adapter.holder.ActiveDetailSubItemHolder;
import com.talletia.weidian.bean.ActivesDetailsInfoBean;

import java.util.List;

/**
 * 活动详情页的商品网格
 */
public class ActivesDetailSubItemsAdapter extends BaseAdapter {
    private Activity activity;
    private List<ActivesDetailsInfoBean> dataList;

    public ActivesDetailSubItemsAdapter(Activity activity, List<ActivesDetailsInfoBean> dataList) {
        this.activity = activity;
        // Not copied; getCount and getView read whatever the list holds when the view asks.
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActiveDetailSubItemHolder holder;
        if (convertView == null) {
            holder = new ActiveDetailSubItemHolder(activity);
        } else {
            // A recycled view's holder is taken back from its tag, so the holder's view must carry
            // the holder as its tag.
            holder = (ActiveDetailSubItemHolder) convertView.getTag();
        }
        holder.setData(dataList.get(position));
        // Returns the holder's own view, which is the new one or the recycled one.
        return holder.getConvertView();
    }
}
