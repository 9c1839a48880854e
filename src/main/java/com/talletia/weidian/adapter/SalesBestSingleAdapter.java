/*
 * Shows a list whose first row is a cover image and whose other rows are goods taken from a JSON
 * array. The cover URL and the goods array are static fields, so every instance shares them, and
 * each bind shows whatever they hold at that moment. getView sends row 0 to addCoverView and row n
 * to addGoodSingleView with index n-1. Each builder reuses a recycled view only when its ItemTag
 * type matches and otherwise inflates its own layout. Goods clicks go to the owning
 * SalesBestSingleActivity, which receives the row's JSON object as the view tag.
 */
package com.talletia.weidian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.SalesBestSingleActivity;
import com.talletia.weidian.util.FontUtil;
import com.talletia.weidian.util.UILApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesBestSingleAdapter extends BaseAdapter {

    /**
     *  First row shows the cover image, the remaining rows show the goods.
     *
     */

    private Context mContext = null;
    SalesBestSingleActivity activity;
    public static String coverImage = null;
    public static JSONArray visibleJsonArray = new JSONArray();

    public SalesBestSingleAdapter(SalesBestSingleActivity salesBestSingleActivity) {

        this.activity = salesBestSingleActivity;
        mContext = activity;

    }

    @Override
    public int getCount() {

        // The extra row is for the cover, so an empty array still yields one cover row.
        return visibleJsonArray.length() + 1;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (position == 0){

            return addCoverView(convertView);

        } else {

            // Shifts by one so goods index 0 maps to list row 1.
            return addGoodSingleView(position - 1, convertView);

        }

    }

    private View addCoverView(View convertView){

        goodCoverView itemView;

        // The list treats all rows as one type, so it may hand a recycled goods row to this
        // method. The type check discards such a row and inflates a cover layout instead.
        if (convertView != null && isTypeCorrect(convertView, ItemType.TYPE_COVER)) {

            ItemTag tag = (ItemTag) convertView.getTag();
            itemView = tag.itemCover;

        } else {

            itemView = new goodCoverView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_salebest_cover, null);

            itemView.im_salebest_cover = (ImageView) convertView.findViewById(R.id.im_salebest_cover);

            ItemTag tag = new ItemTag(); // Create a new tag for this view
            tag.type = ItemType.TYPE_COVER;
            tag.itemCover = itemView;
            convertView.setTag(tag);

        }

        DisplayImageOptions options = UILApplication.setOptionsDefaultType(UILApplication.DEFAULT_BANNER);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The image is reloaded on every bind because the static coverImage may have changed since
        // the view was built.
        imageLoader.displayImage(coverImage, itemView.im_salebest_cover,options);

        return convertView;
    }

    private View addGoodSingleView(final int position, View convertView){

        goodSingleView itemView;

        // Same type check as for the cover, so a recycled cover view is never filled with goods
        // data.
        if (convertView != null && isTypeCorrect(convertView, ItemType.TYPE_GOOD)) {

            ItemTag tag = (ItemTag) convertView.getTag();
            itemView = tag.itemGood;

        } else {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_good_single, null);
            itemView = new goodSingleView();

            itemView.fr_goods = (FrameLayout)convertView.findViewById(R.id.fr_goods);
            itemView.img_goods = (ImageView)convertView.findViewById(R.id.img_goods);
            itemView.tv_goods_price = (TextView)convertView.findViewById(R.id.tv_goods_price);
            itemView.tv_goods_sales = (TextView)convertView.findViewById(R.id.tv_goods_sales);
            itemView.img_goods_add = (ImageView)convertView.findViewById(R.id.img_goods_add);
            itemView.img_goods_share = (ImageView)convertView.findViewById(R.id.img_goods_share);
            itemView.tv_goods_name = (TextView)convertView.findViewById(R.id.tv_goods_name);

            FontUtil.setFont(itemView.tv_goods_price, activity, "fonts/xiyuan.ttf");
            FontUtil.setFont(itemView.tv_goods_name, activity, "fonts/zhunyuan.ttf");

            ItemTag tag = new ItemTag(); // Create a new tag for this view
            tag.type = ItemType.TYPE_GOOD;
            tag.itemGood = itemView;
            convertView.setTag(tag);

        }

        try {
            JSONObject json = visibleJsonArray.getJSONObject(position);

            itemView.fr_goods.setTag(position);

            String productImage = json.getString("img_y");
            itemView.tv_goods_name.setText(json.getString("title"));
            itemView.tv_goods_price.setText("￥" + json.getString("sell_price"));
            itemView.tv_goods_sales.setText(activity.getString(R.string.search_sale_tip) + json.getString("sales") + activity.getString(R.string.addgoods_stock_unit));
            // The row's JSON object becomes the tag of fr_goods, so the activity, registered as
            // its click listener, can tell which product was tapped.
            itemView.fr_goods.setTag(json);
            itemView.fr_goods.setOnClickListener(activity);

            DisplayImageOptions options = UILApplication.setOptionsDefaultType(UILApplication.DEFAULT_SINGLE);
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(productImage, itemView.img_goods, options);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return convertView;
    }

    /**
     * ListView item type
     */
    private class ItemType {
        public static final int TYPE_COVER = 0;
        public static final int TYPE_GOOD = 1;
    }

    /**
     * Tag of a ListView item
     */
    private class ItemTag {
        int type;
        goodSingleView itemGood;
        goodCoverView itemCover;
    }

    private class goodSingleView {
        FrameLayout fr_goods;
        ImageView img_goods;
        TextView tv_goods_price;
        TextView tv_goods_sales;
        ImageView img_goods_add;
        ImageView img_goods_share;
        TextView tv_goods_name;
    }

    class goodCoverView {
        ImageView im_salebest_cover;
    }

    /**
     * Returns true only when the view has a tag whose type equals the requested one; a non-null
     * tag of another class makes the cast throw ClassCastException.
     */
    private boolean isTypeCorrect(View convertView, int type){
        boolean flag = false;

        if (convertView != null && convertView.getTag() != null){

            ItemTag tag = (ItemTag) convertView.getTag();
            if (tag.type == type){

                flag = true;
            }
        }

        return flag;
    }

}
