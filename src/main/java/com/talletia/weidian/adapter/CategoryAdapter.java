/*
 * Binds ImageTextInfo items to the home category cell, setting the caption text and filling the
 * icon either from a bundled resource or by loading the item's image URL through ImageLoaderHelper
 * with the context stored at construction.
 */
package com.talletia.weidian.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talletia.weidian.R;
import com.talletia.weidian.bean.ImageTextInfo;
import com.talletia.weidian.helper.ImageLoaderHelper;

import java.util.List;

public class CategoryAdapter extends BaseQuickAdapter<ImageTextInfo> {
    private Context mContext;

    public CategoryAdapter(Context context, List<ImageTextInfo> data) {
        super(R.layout.item_home_category, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ImageTextInfo item) {
        baseViewHolder.setText(R.id.tv_name, item.getText());
        // The exact value "category_recommend" stands for a bundled icon and is not loaded as a
        // URL; any other value is passed to the image loader.
        if ("category_recommend".equals(item.getImgUrl())) {
            baseViewHolder.setImageResource(R.id.iv_pic, R.mipmap.category_recommend);
        } else {
            ImageLoaderHelper.getInstance().loadImagge(mContext, item.getImgUrl(), (ImageView) baseViewHolder.getView(R.id.iv_pic));
        }
    }
}
