/*
 * Lists search keywords from a JSON array, filling one TextView per row from each object's keyword
 * field. setData swaps the array without refreshing, whereas clear empties the list and refreshes
 * it.
 */
package com.talletia.weidian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talletia.weidian.R;

import org.json.JSONArray;

/**
 * 搜索历史列表，每项为{"keyword": 关键字}
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private Context mContext;
    private JSONArray mJsonArray;

    public SearchHistoryAdapter(Context context, JSONArray jsonArray) {
        this.mContext = context;
        this.mJsonArray = jsonArray;
    }

    /**
     * Call notifyDataSetChanged after this for the new history to appear.
     */
    public void setData(JSONArray jsonArray) {
        this.mJsonArray = jsonArray;
    }

    /** 清空列表并刷新 */
    public void clear() {
        mJsonArray = new JSONArray();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mJsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw element, or null past the end. getView does not use it and reads the
        // array directly.
        return mJsonArray.opt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search, parent, false);
        }
        TextView tv_search_text = (TextView) convertView.findViewById(R.id.tv_search_text);
        // A missing keyword shows as an empty row, since optString returns an empty string.
        tv_search_text.setText(mJsonArray.optJSONObject(position).optString("keyword"));
        return convertView;
    }
}
