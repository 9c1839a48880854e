/*
 * Fills a ListView with tasks read directly from a JSONArray of JSON objects. Each row shows a
 * task image, loaded through Universal Image Loader with options from UILApplication. It also
 * shows the price, rebate and participant count, each formatted through a string resource, plus
 * the goods title. Row views are reused through an ItemView holder stored as the view's tag.
 * setData swaps the array but does not call notifyDataSetChanged, so the caller must do that for
 * the list to redraw.
 */
package com.talletia.weidian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.weidian.R;
import com.talletia.weidian.util.UILApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名：NewTaskAdapter
 * 描述：新任务的适配器
 */
@SuppressLint("InflateParams")
public class NewTaskAdapter extends BaseAdapter {

    private static final String TAG = "NewTaskAdapter";

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Read by position on every getView and by getCount, so it must not be null while the list is
     * shown.
     */
    private JSONArray mJsonArray;

    private Resources mResources;

    /**
     * 构造器
     */
    public NewTaskAdapter(Context context, JSONArray jsonArray) {

        mContext = context;
        mJsonArray = jsonArray;
        mInflater = LayoutInflater.from(context);

        mResources = context.getResources();
    }

    /**
     * 更新数据
     */
    @SuppressWarnings("unused")
    public void setData(JSONArray jsonArray) {

        // Only the reference changes; rows on screen keep their old content until the adapter is
        // notified.
        mJsonArray = jsonArray;
    }

    @Override
    public int getCount() {

        return mJsonArray.length();
    }

    @Override
    public Object getItem(int position) {

        // Returns null for every position, so the adapter gives no access to a row's JSON through
        // getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemView itemView;

        if (convertView == null) {

            // Inflated without a parent, so the layout_* attributes on the item layout's root are
            // not applied.
            convertView = mInflater.inflate(R.layout.item_new_task, null);

            itemView = new ItemView();
            itemView.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            itemView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            itemView.tv_rebate = (TextView) convertView.findViewById(R.id.cb_rebate);
            itemView.tv_joiners = (TextView) convertView.findViewById(R.id.tv_joiners);
            itemView.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);

            // The holder is stored in the tag so a recycled row skips the findViewById lookups.
            convertView.setTag(itemView);
        } else {

            itemView = (ItemView) convertView.getTag();
        }

        try {
            // getJSONObject and getString throw JSONException for a missing key or a non-object
            // element. The fields set before that point keep their new values, while the rest keep
            // whatever the recycled row showed before.
            JSONObject json = mJsonArray.getJSONObject(position);

            // getString also returns numeric JSON values as text.
            String Task_Img = json.getString("Task_Img"); // 图片

            DisplayImageOptions options = UILApplication.setOptions(); // 显示图片的配置参数
            ImageLoader imageLoader = ImageLoader.getInstance(); // 取得imageLoader单例
            // The image request is keyed to this ImageView, so a recycled row starts loading the
            // new URL for the view it reuses.
            imageLoader.displayImage(Task_Img, itemView.iv_pic, options); // 显示图片

             /* 商品价格： */
            itemView.tv_price.setText(
                    mResources.getString(R.string.my_task_price, json.getString("GoodsSellPrice")));

             /* 返利金额： */
            itemView.tv_rebate.setText(
                    mResources.getString(R.string.my_task_rebate, json.getString("Task_Rabates")));

             /* 参与人数： */
            itemView.tv_joiners.setText(
                    mResources.getString(R.string.my_task_joiners, json.getString("ParticipateNum")));

            // The title is set as is, while the three values above are passed into the format
            // strings my_task_price, my_task_rebate and my_task_joiners.
            itemView.tv_desc.setText(json.getString("GoodsTitle")); // 简述
        } catch (JSONException e) {

            // The error is only logged; the row is still returned and shown, partly filled.
            Log.e(TAG, e.toString());
        }

        return convertView;
    }

    /**
     * Static holder for one row's views, kept in the row's tag.
     */
    private static class ItemView {
        private ImageView iv_pic;
        private TextView tv_price;
        private TextView tv_rebate;
        private TextView tv_joiners;
        private TextView tv_desc;
    }
}
