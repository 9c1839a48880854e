/*
 * Grid adapter for the discover page's activities: it loads each activity's image with
 * ImageLoaderHelper and shows its name. A ViewHolder stored in the tag keeps the view lookups to
 * one per inflated cell.
 */
package com.talletia.weidian.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.bean.ActivitysInfo;
import com.talletia.weidian.helper.ImageLoaderHelper;

import java.util.List;

/**
 * 发现页的活动网格：活动图片和名称
 */
public class DiscoverAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes show after notifyDataSetChanged.
     */
    private List<ActivitysInfo> mDatas;

    public DiscoverAdapter(List<ActivitysInfo> datas) {
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover, parent, false);
            holder = new ViewHolder();
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ActivitysInfo info = mDatas.get(position);
        // The image is reloaded on every bind because a recycled cell still shows the previous
        // activity's picture.
        ImageLoaderHelper.getInstance().loadImagge(parent.getContext(), info.getActivityImage(), holder.iv_pic);
        holder.tv_title.setText(info.getActivityName());
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_pic;
        TextView tv_title;
    }
}
