/*
 * Shows at most the first three products of an activity in a RecyclerView. Each row is inflated at
 * the display width (when the context is an Activity) and 120dp high. onBindViewHolder fills the
 * image, title, price and the rebate and weidou badges from an ActivesDetailsInfoBean, then hands
 * the bean to the holder. A tap on the row then opens GoodsDetailActivity2 for that bean's
 * product. The adapter's context is used for inflation, image loading and starting the detail
 * screen.
 */
package com.talletia.weidian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talletia.weidian.R;
import com.talletia.weidian.activity.GoodsDetailActivity2;
import com.talletia.weidian.bean.ActivesDetailsInfoBean;
import com.talletia.weidian.helper.ImageLoaderHelper;
import com.talletia.weidian.util.ZteUtil;

import java.util.List;

/**
 * 文件名：JumpPageViewAdapter
 * 描述：活动商品列表（RecyclerView）的适配器，最多显示3个商品
 */
public class JumpPageViewAdapter extends RecyclerView.Adapter<JumpPageViewAdapter.ImageHolder> {

    Context context;
    /**
     * Stays 0 when the context is not an Activity, and onCreateViewHolder then gives each row a
     * width of 0.
     */
    int windowWidth = 0;
    /**
     * Kept as passed in, so later changes the caller makes to this list show up on the next count
     * or bind.
     */
    List<ActivesDetailsInfoBean> list;

    public JumpPageViewAdapter(Context context, List<ActivesDetailsInfoBean> list) {
        this.context = context;
        this.list = list;
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            this.windowWidth = act.getWindowManager().getDefaultDisplay().getWidth();
        }
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_active_detail_head_product, viewGroup, false);
        ImageHolder viewHolder = new ImageHolder(view);


        // Replaces the row's layout params, so the width and height set in the item layout XML are
        // ignored for rl_main.
        viewHolder.rl_main.setLayoutParams(new RelativeLayout.LayoutParams(windowWidth, ZteUtil.dip2px(context, 120)));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // position is below getItemCount, so only indexes 0 to 2 are ever read here.
        ActivesDetailsInfoBean bean = list.get(position);
        ImageLoaderHelper.getInstance().loadImagge(context, bean.getImg_url(), holder.iv_actives_head);
        holder.tv_product_name.setText(bean.getTitle());//设置商品标题
        holder.tv_product_price.setText(String.valueOf(bean.getSell_price()));//设置商品价格


        // Only the exact value 1 shows the badge. Both branches set visibility because a recycled
        // holder may still show the badge from its previous product.
        if (bean.getIsBackCash() == 1) {
            holder.mTvRebate.setVisibility(View.VISIBLE);
        } else {
            holder.mTvRebate.setVisibility(View.GONE);
        }

        if (bean.getIsBackWeiDou() == 1) {
            holder.mTvWeidou.setVisibility(View.VISIBLE);
        } else {
            holder.mTvWeidou.setVisibility(View.GONE);
        }
        // This must run on every bind, or a recycled holder's click would open the product it
        // showed before.
        holder.setData(bean);
    }

    @Override
    public int getItemCount() {
        // Caps the row count at three: a list of 5 shows 3, a list of 2 shows 2, and an empty list
        // shows none.
        return list.size() < 3 ? list.size() : 3;
    }

    /**
     * An inner (non-static) class, so the click handler can reach the adapter's context.
     */
    public class ImageHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.iv_actives_head)
        ImageView iv_actives_head;
        @Bind(R.id.rl_main)
        RelativeLayout rl_main;
        @Bind(R.id.tv_product_name)
        TextView tv_product_name;
        @Bind(R.id.tv_product_price)
        TextView tv_product_price;
        @Bind(R.id.cb_rebate)
        TextView mTvRebate;
        @Bind(R.id.tv_weidou)
        TextView mTvWeidou;
        ActivesDetailsInfoBean bean;

        public ImageHolder(View convertView) {
            super(convertView);
            // Fills the view fields and wires the rl_main click to onMainItemClicked, so the
            // fields are usable only after this call.
            ButterKnife.bind(this, convertView);
        }

        @OnClick(R.id.rl_main)
        public void onMainItemClicked(View view) {
            Intent intent = new Intent(context, GoodsDetailActivity2.class);
            // The detail screen receives the product id under the extra key "id".
            intent.putExtra("id", bean.getProductId());
            context.startActivity(intent);
        }

        public void setData(ActivesDetailsInfoBean bean) {
            this.bean = bean;
        }
    }
}
