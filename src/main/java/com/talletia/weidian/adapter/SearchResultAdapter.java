/*
 * Binds search results from a JSON array to list rows in one of two layouts, chosen by the public
 * sort field. Each row's views are cached in an ItemView tag. Row clicks go to the activity, which
 * receives the row's JSON object as the view tag.
 */
package com.talletia.weidian.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.activity.BaseActivity;
import com.talletia.weidian.util.WeiApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultAdapter extends BaseAdapter {
    BaseActivity activity;
    /**
     * 0 selects item_search_result0 and any other value selects item_search_result1. It is read
     * only when a new row is inflated, so recycled rows keep the layout they were built with.
     */
    public int sort = 0;
    public JSONArray value = null;

    public SearchResultAdapter(BaseActivity act, JSONArray val) {
        activity = act;
        value = val;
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
            ItemView itemView;
            if (convertView == null) {
                itemView = new ItemView();
                if (sort == 0) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.item_search_result0, null);
                } else {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.item_search_result1, null);
                }

                itemView.sort = sort;
                itemView.ll_search_result = (LinearLayout) convertView.findViewById(R.id.ll_search_result);
                itemView.iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
                itemView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                itemView.tv_sale = (TextView) convertView.findViewById(R.id.tv_sale);
                itemView.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
                convertView.setTag(itemView);
            } else {
                itemView = (ItemView) convertView.getTag();
            }
            // These keys are capitalised (SellCount, Sell_price, Title, ImgUrl). A missing key
            // ends binding at that field, and the row is returned with only the earlier fields
            // updated.
            JSONObject jo = value.getJSONObject(position);
            itemView.tv_sale.setText(activity.getString(R.string.search_sale_tip) + jo.getString("SellCount"));
            itemView.tv_price.setText(activity.getString(R.string.common_money_unit) + jo.getString("Sell_price"));
            itemView.tv_des.setText(jo.getString("Title"));
            // With the JSON object as its tag, the activity's shared click handler can identify
            // which result was tapped.
            itemView.ll_search_result.setTag(jo);
            itemView.ll_search_result.setOnClickListener(activity);

            // The image is loaded through WeiApplication with the activity as context, on every
            // bind, so a recycled row gets the new product's picture.
            WeiApplication.getInstance().showImagge(activity,jo.getString("ImgUrl"),itemView.iv_product);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Cached as the row tag; sort records which layout the row was inflated with.
     */
    private class ItemView {
        LinearLayout ll_search_result;
        ImageView iv_product;
        TextView tv_price;
        TextView tv_sale;
        TextView tv_des;
        int sort;
    }

}
