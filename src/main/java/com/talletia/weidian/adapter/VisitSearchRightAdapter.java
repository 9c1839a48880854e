/*
 * Feeds a JSONArray of brand entries to a list view, one row per element, each showing the
 * element's "Name" in a custom font and the picture at its "ImgUrl". The whole row layout is
 * clickable and carries its JSON object as a tag. Clicks go to the activity or fragment passed in,
 * so the owner's handler can tell which entry was tapped. A recycled row keeps its holder in the
 * view tag, so inflation and view lookup happen only once per row view.
 */
package com.talletia.weidian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.BaseActivity;
import com.talletia.weidian.activity.BaseFragment;
import com.talletia.weidian.util.FontUtil;
import com.talletia.weidian.util.UILApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisitSearchRightAdapter extends BaseAdapter {

    BaseFragment fragment = null;
    BaseActivity activity = null;

    public JSONArray value = null;

    Context mContext = null;

    public VisitSearchRightAdapter(BaseActivity context, JSONArray value) {
        this.activity = context;
        this.value = value;

        mContext = this.activity;
    }

    public VisitSearchRightAdapter(BaseFragment context, JSONArray value) {
        this.fragment = context;
        this.value = value;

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
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_right, null);
                    view.ll_brand = (LinearLayout) convertView.findViewById(R.id.ll_brand);
                    view.iv_brand = (ImageView) convertView.findViewById(R.id.iv_brand);
                    view.tv_brand = (TextView) convertView.findViewById(R.id.tv_brand);

                    FontUtil.setFont(view.tv_brand, mContext, "fonts/xiyuan.ttf");

                    convertView.setTag(view);
                } catch (Exception e) {
                    // If inflation or view lookup fails, the row is returned without any data
                    // bound.
                    return convertView;
                }
            } else {
                view = (ItemView) convertView.getTag();
            }

            // Any JSON error from here on, such as a missing "Name" or "ImgUrl" key, is swallowed
            // by the outer catch, and the row keeps only what was bound before the failure.
            JSONObject jo = value.getJSONObject(position);

            view.tv_brand.setText(jo.getString("Name"));
            view.ll_brand.setTag(jo);
            // The activity is the listener when present, otherwise the fragment.
            view.ll_brand.setOnClickListener(activity == null ? fragment : activity);

            DisplayImageOptions options = UILApplication.setOptions(UILApplication.DEGREE_90);
            ImageLoader imageLoader = ImageLoader.getInstance();
            // An empty URL shows the default round placeholder; setting it explicitly also
            // replaces a picture left over from a recycled row.
            if (TextUtils.isEmpty(jo.getString("ImgUrl"))) {
                view.iv_brand.setImageResource(R.drawable.ic_load_default_round);
            } else {
                imageLoader.displayImage(jo.getString("ImgUrl"), view.iv_brand, options);
            }

        } catch (Exception e) {

        }

        return convertView;
    }

    private class ItemView {
        LinearLayout ll_brand = null;
        ImageView iv_brand = null;
        TextView tv_brand = null;
    }
}
