/*
 * Holds the views of one product row in an activity detail list and fills them from an
 * ActivesDetailsInfoBean. It either inflates its own layout or wraps an existing row view. setData
 * must run before any click, because both the buy button and the row body open the product detail
 * screen using the product id of the bean stored there. The holder sets itself as its root view's
 * tag, so it can be recovered from that view later.
 */
package com.talletia.weidian.adapter.holder;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talletia.weidian.R;
import com.talletia.weidian.activity.GoodsDetailActivity2;
import com.talletia.weidian.bean.ActivesDetailsInfoBean;
import com.talletia.weidian.helper.ImageLoaderHelper;

public class ActiveDetailSubItemHolder {
    @Bind(R.id.iv_product_pic)
    ImageView iv_product_pic;

    @Bind(R.id.tv_product_name)
    TextView tv_product_name;
    @Bind(R.id.tv_product_price)
    TextView tv_product_price;
    @Bind(R.id.cb_rebate)
    TextView mTvRebate;
    @Bind(R.id.tv_weidou)
    TextView mTvWeidou;
    @Bind(R.id.iv_sell_out)
    ImageView iv_sell_out;

    Activity activity;

    View convertView;
    ActivesDetailsInfoBean bean;

    public ActiveDetailSubItemHolder(Activity activity) {
        this.activity = activity;
        // The layout is inflated with no parent, so layout params from the XML root are not
        // applied until the view is added to a container.
        convertView = LayoutInflater.from(activity).inflate(R.layout.item_active_detail_sub, null);
        initViews();
    }


    public ActiveDetailSubItemHolder(Activity activity, View view) {
        this.activity = activity;
        this.convertView = view;
        initViews();
    }

    public View getConvertView() {

        return convertView;
    }


    private void initViews() {
        ButterKnife.bind(this, convertView);
        convertView.setTag(this);
    }

    public void setData(ActivesDetailsInfoBean bean) {
        this.bean = bean;
        ImageLoaderHelper.getInstance().loadImagge(activity, bean.getImg_url(), iv_product_pic);
        tv_product_name.setText(bean.getTitle());


        tv_product_price.setText(String.valueOf(bean.getSell_price()));
        // The flags are compared with 1 only; any other value, such as 0 or 2, hides the badge.
        if (bean.getIsBackCash() == 1) {
            mTvRebate.setVisibility(View.VISIBLE);
        } else {
            mTvRebate.setVisibility(View.GONE);
        }
        if (bean.getIsBackWeiDou() == 1) {
            mTvWeidou.setVisibility(View.VISIBLE);
        } else {
            mTvWeidou.setVisibility(View.GONE);
        }
        // Only a stock of exactly 0 shows the sold-out mark. Otherwise the mark is INVISIBLE
        // rather than GONE, so its space in the layout is kept.
        if (bean.getStock() == 0) {
            iv_sell_out.setVisibility(View.VISIBLE);
        } else {
            iv_sell_out.setVisibility(View.INVISIBLE);
        }

    }

    @OnClick(R.id.btn_buy_now)
    public void onBuyNowClicked(View v) {
        Intent intent = new Intent(activity, GoodsDetailActivity2.class);
        // The detail screen receives the product id under the key "id".
        intent.putExtra("id", bean.getProductId());
        activity.startActivity(intent);
    }

    @OnClick(R.id.ll_main)
    public void onMainLayoutClicked(View v) {
        onBuyNowClicked(v);
    }
}
