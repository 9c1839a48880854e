/*
 * Feeds a JSONArray of categories to a list view, one row per element, each showing the element's
 * "Name" in a custom font. The row whose position equals index is highlighted with red text and a
 * visible marker image, and every other row uses the default description colour with the marker
 * gone. Each row's text view carries its JSON object, with the row position added, as its tag.
 * Clicks on that text view go to whichever of the activity or fragment was passed in, so the
 * owner's handler can read which row was tapped.
 */
package com.talletia.weidian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.activity.BaseActivity;
import com.talletia.weidian.activity.BaseFragment;
import com.talletia.weidian.util.FontUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisitSearchLeftAdapter extends BaseAdapter {

    BaseFragment fragment = null;
    BaseActivity activity = null;

    public JSONArray value = null;
    /**
     * Position of the highlighted row; a value outside 0 to count minus 1 highlights no row.
     */
    public int index = 0;

    Context mContext = null;

    public VisitSearchLeftAdapter(BaseActivity context, JSONArray value, int index) {
        this.activity = context;
        this.value = value;
        this.index = index;

        mContext = this.activity;
    }

    public VisitSearchLeftAdapter(BaseFragment context, JSONArray value, int index) {
        this.fragment = context;
        this.value = value;
        this.index = index;

        // The Context comes from the fragment's activity, so the fragment must be attached when
        // the adapter is built.
        mContext = this.fragment.getActivity();
    }

    @Override
    public int getCount() {
        return value.length();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            ItemView view = null;
            if (convertView == null) {
                view = new ItemView();

                try {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_left, null);
                    view.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
                    view.iv_category = (ImageView) convertView.findViewById(R.id.iv_category);


                    FontUtil.setFont(view.tv_category, mContext, "fonts/xiyuan.ttf");


                    convertView.setTag(view);
                } catch (Exception e) {
                    return convertView;
                }
            } else {
                view = (ItemView) convertView.getTag();
            }

            // A missing "Name" key or a non-object element throws here or below; the outer catch
            // swallows it and the row is returned only partly bound.
            JSONObject jo = value.getJSONObject(position);

            view.tv_category.setText(jo.getString("Name"));

            // Both branches set colour and visibility because a recycled row keeps the styling of
            // the row it showed before.
            if (index == position) {
                view.tv_category.setTextColor(mContext.getResources().getColor(R.color.top_background_red));
                view.iv_category.setVisibility(View.VISIBLE);
            } else {
                view.tv_category.setTextColor(mContext.getResources().getColor(R.color.default_text_description));
                view.iv_category.setVisibility(View.GONE);
            }

            // Writes the position into the element stored in value, so the tag seen by the click
            // handler includes "index".
            jo.put("index", position);
            view.tv_category.setTag(jo);
            // The constructor used decides which of the two is set; the activity is the listener
            // when present, otherwise the fragment.
            view.tv_category.setOnClickListener(activity == null ? fragment : activity);
        } catch (Exception e) {

        }

        return convertView;
    }

    private class ItemView {
        TextView tv_category = null;
        ImageView iv_category = null;
    }
}
