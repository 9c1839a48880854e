/*
 * Binds SearchResultGoodsInfo beans to a recycler list through BaseQuickAdapter, showing every row
 * in either a list layout or a grid layout. One field holds the mode: getDefItemViewType returns
 * it for all positions, onCreateDefViewHolder inflates the matching layout, and convert dispatches
 * on the holder's type to setItemView or setGridView. Both binders fill in name, price and store,
 * toggle the out-of-stock and rebate markers, and load the picture.
 */
package com.talletia.weidian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talletia.weidian.R;
import com.talletia.weidian.bean.SearchResultGoodsInfo;
import com.talletia.weidian.helper.ImageLoaderHelper;
import com.talletia.weidian.util.ZteUtil;

import java.util.List;

public class SearchResultGoodsAdapter extends BaseQuickAdapter<SearchResultGoodsInfo> {
    /**
     * 0 is the list layout and 1 the grid layout.
     */
    private int mItemViewType = 0;

    public SearchResultGoodsAdapter(Context context, List<SearchResultGoodsInfo> data) {
        super(data);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return (viewType == 0) ? super.createBaseViewHolder(parent, R.layout.item_goods)
                : super.createBaseViewHolder(parent, R.layout.item_goods_grid);
    }

    /**
     * Only changes what later type lookups return; holders that already exist keep their layout
     * until the list rebinds or recreates them.
     */
    public void setViewType(int itemViewType) {
        mItemViewType = itemViewType;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mItemViewType;
    }

    @Override
    protected void convert(BaseViewHolder holder, SearchResultGoodsInfo info) {
        switch (holder.getItemViewType()) {
            case 0:
                setItemView(holder, info);
                break;
            case 1:
                setGridView(holder, info);
                break;
        }
    }

    private void setItemView(BaseViewHolder holder, SearchResultGoodsInfo info) {
        holder.setText(R.id.tv_name, info.getTitle())
                .setText(R.id.tv_price, mContext.getString(R.string.unit_¥, ZteUtil.getUnitMoney(info.getSell_price())))
                .setText(R.id.tv_store, mContext.getString(R.string.unit_store, info.getBrandName()))
        ;

        holder.getView(R.id.tv_store).setVisibility(View.VISIBLE);

        // A stock quantity of exactly zero shows the iv_out marker, and any other value hides it,
        // which also resets a recycled holder.
        if (info.getStock_quantity() == 0) {
            holder.getView(R.id.iv_out).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_out).setVisibility(View.GONE);
        }

        // The rebate marker is hidden only when ZteUtil.getUnitMoney formats the rebate as exactly
        // "0.00", so this test depends on that method's output format.
        if ("0.00".equals(ZteUtil.getUnitMoney(info.getRebates()))) {
            holder.getView(R.id.cb_rebate).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.cb_rebate).setVisibility(View.VISIBLE);
        }

        // Only the list layout shows tv_microBean and hides tv_operate; the grid binder leaves
        // those views untouched.
        holder.getView(R.id.tv_microBean).setVisibility(View.VISIBLE);
        holder.getView(R.id.tv_operate).setVisibility(View.GONE);

        ImageLoaderHelper.getInstance().loadImagge(mContext, info.getImgUrl(), (ImageView) holder.getView(R.id.iv_pic));
    }

    private void setGridView(BaseViewHolder holder, SearchResultGoodsInfo info) {
        holder.setText(R.id.tv_name, info.getTitle())
                .setText(R.id.tv_price, mContext.getString(R.string.unit_¥, ZteUtil.getUnitMoney(info.getSell_price())))
                .setText(R.id.tv_store, mContext.getString(R.string.unit_store, info.getBrandName()))
        ;

        holder.getView(R.id.tv_store).setVisibility(View.VISIBLE);
        if (info.getStock_quantity() == 0) {
            holder.getView(R.id.iv_out).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_out).setVisibility(View.GONE);
        }

        if ("0.00".equals(ZteUtil.getUnitMoney(info.getRebates()))) {
            holder.getView(R.id.cb_rebate).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.cb_rebate).setVisibility(View.VISIBLE);
        }
        ImageLoaderHelper.getInstance().loadImagge(mContext, info.getImgUrl(), (ImageView) holder.getView(R.id.iv_pic));
    }

}
