/*
 * Binds a JSON array of flash-sale products to list rows, each with an image, prices, a title, a
 * countdown and a buy button. getView inflates item_sale_flash only for a new view, caches its
 * children in an ItemView tag, then rebinds every field from the JSON object at that position.
 * Each row is put into one of three states (not started, ended, running) from CountDownSeconds and
 * TotalSeconds. The buy button opens the product detail screen through onPreview, which needs the
 * hosting activity to be a SaleFlashActivity.
 */
package com.talletia.weidian.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.BaseActivity;
import com.talletia.weidian.activity.GoodsDetailActivity2;
import com.talletia.weidian.activity.SaleFlashActivity;
import com.talletia.weidian.ui.widget.TimeView;
import com.talletia.weidian.util.FontUtil;
import com.talletia.weidian.util.UILApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleFlashAdapter extends BaseAdapter {
    private static final String TAG = "SaleFlashAdapter";
    BaseActivity activity;
    /**
     * getCount and getView read this directly, so it must be non-null before the list asks for
     * rows; assigning a new array changes what the next layout pass shows.
     */
    public JSONArray value = null;

    public SaleFlashAdapter(BaseActivity act, JSONArray val) {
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
            // Only a freshly inflated row gets its children looked up and its fonts applied. A
            // recycled row reuses the ItemView stored as its tag, so every state below is set on
            // each call to clear what the previous position left behind.
            if (convertView == null) {
                itemView = new ItemView();
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.item_sale_flash, null);
                itemView.ll_sale_flash = (LinearLayout) convertView.findViewById(R.id.ll_sale_flash);
                itemView.iv_sale = (ImageView) convertView.findViewById(R.id.iv_sale);
                itemView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                itemView.tv_price_ori = (TextView) convertView.findViewById(R.id.tv_price_ori);
                itemView.tv_time = (TimeView) convertView.findViewById(R.id.tv_time);
                itemView.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
                itemView.tv_sale = (Button) convertView.findViewById(R.id.tv_sale);
                itemView.tv_time_tip = (TextView) convertView.findViewById(R.id.tv_time_tip);
                // Keeps the layout's original tip text so the running state can restore it after a
                // recycled row showed the not-started or ended text.
                itemView.tv_time_tip_default = itemView.tv_time_tip.getText();

                FontUtil.setFont(itemView.tv_price, activity, "fonts/xiyuan.ttf");
                FontUtil.setFont(itemView.tv_price_ori, activity, "fonts/xiyuan.ttf");
                FontUtil.setFont(itemView.tv_des, activity, "fonts/xiyuan.ttf");
                FontUtil.setFont(itemView.tv_time, activity, "fonts/xiyuan.ttf");
                FontUtil.setFont(itemView.tv_sale, activity, "fonts/zhunyuan.ttf");
                convertView.setTag(itemView);
            } else {
                itemView = (ItemView) convertView.getTag();
            }
            // Final so the click listener created below captures this row's object; rebinding the
            // row installs a new listener over the old one.
            final JSONObject jo = value.getJSONObject(position);
            itemView.tv_price.setText(activity.getString(R.string.common_money_unit) + jo.getString("sell_price"));
            itemView.tv_price_ori.setText(activity.getString(R.string.GoodsDetailActivity_oldprice) + jo.getString("market_price"));
            itemView.tv_des.setText(jo.getString("title"));
            itemView.tv_sale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPreview(jo);
                }
            });
            DisplayImageOptions options = UILApplication.setOptions();
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(jo.getString("img_url"), itemView.iv_sale, options);
            // This is the countdown length in the running state, and a value of zero or less marks
            // the sale as over.
            Long remindSecondsLong = jo.getLong("TotalSeconds");
            itemView.tv_time.setTimeBuyFlag(true);
            itemView.tv_time.setActivity(activity);

            Long CountDownSeconds = jo.getLong("CountDownSeconds");
            // Both values are whole seconds, so this test means at least one second is left before
            // the start. The timer then gets a server time of zero and an end time in
            // milliseconds, and the button is disabled; for example CountDownSeconds 90 gives
            // setEndTime(90000).
            if (CountDownSeconds > 0.0001) {
                itemView.tv_time.setVisibility(View.VISIBLE);
                itemView.tv_sale.setEnabled(false);
                itemView.tv_time_tip.setText(activity.getString(R.string.sale_flash_start_distance));
                itemView.ll_sale_flash.setClickable(false);
                itemView.tv_time.setTimeBuyFlag(true);
                itemView.tv_time.setServerTime(0);
                itemView.tv_time.setEndTime(CountDownSeconds * 1000);
            } else if (remindSecondsLong < 0.0001) {
                itemView.tv_time.setVisibility(View.GONE);
                itemView.tv_time_tip.setText(activity.getString(R.string.sale_flash_stop));
                itemView.tv_sale.setEnabled(false);
                itemView.ll_sale_flash.setClickable(false);
            } else {
                // Otherwise the sale is running: the default tip text is restored, the button and
                // row are enabled, and the timer counts down TotalSeconds times 1000.
                itemView.tv_time.setVisibility(View.VISIBLE);
                itemView.tv_time_tip.setText(itemView.tv_time_tip_default);
                itemView.tv_sale.setEnabled(true);
                Log.i("devtrace","itemView.tv_sale.setClickable(true)");
                itemView.ll_sale_flash.setClickable(true);
                itemView.tv_time.setTimeBuyFlag(true);
                itemView.tv_time.setServerTime(0);
                itemView.tv_time.setEndTime(remindSecondsLong * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Opens GoodsDetailActivity2 for the clicked product with the flash-sale extras. The cast
     * throws ClassCastException if the adapter was built with another BaseActivity. Only a
     * JSONException from a missing productId is caught and logged.
     */
    private void onPreview(JSONObject jo) {
        try{
            Intent intent = new Intent(activity, GoodsDetailActivity2.class);
            intent.putExtra("id", jo.getString("productId"));
            intent.putExtra("isFromTimeBuy", true);
            intent.putExtra("ACTIVITY_ID", ((SaleFlashActivity) activity).getActivityId());
            intent.putExtra("ORDERSTYLE_ID", "4");
            intent.putExtra("ACTIVITY_TYPE", "4");
            activity.startActivity(intent);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Stored as the row's tag, so recycled rows skip findViewById and font setup.
     */
    private class ItemView {
        LinearLayout ll_sale_flash;
        ImageView iv_sale;
        TextView tv_des;
        TextView tv_price;
        TextView tv_price_ori;
        TimeView tv_time;
        Button tv_sale;
        TextView tv_time_tip;
        CharSequence tv_time_tip_default;
    }

}
