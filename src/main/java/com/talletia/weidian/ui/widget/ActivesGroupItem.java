/*
 * Custom view for one promotional activity: it shows the activity's banner and a horizontal strip
 * of its products, opens the activity detail screen when the group is tapped, and opens the
 * product detail screen when a product is tapped. Each constructor inflates item_actives_group and
 * binds views before anything else, so the bound fields exist by the time setData runs. setData
 * stores the bean that onItemGroupClick later reads and builds a new ActivesItemAdapter over the
 * product list on every call.
 */
package com.talletia.weidian.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talletia.weidian.R;
import com.talletia.weidian.activity.ActivesDetailsActivity;
import com.talletia.weidian.activity.GoodsDetailActivity2;
import com.talletia.weidian.bean.ActivesItemBean;
import com.talletia.weidian.bean.ActivesProductBean;
import com.talletia.weidian.helper.ImageLoaderHelper;
import com.talletia.weidian.util.ZteUtil;

import java.util.List;

public class ActivesGroupItem extends RelativeLayout {

    private static final String TAG = "ActivesGroupItem";
    /**
     * Set only by setData; onItemGroupClick dereferences it, so a click before setData throws a
     * NullPointerException.
     */
    ActivesItemBean data;
    @Bind(R.id.iv_actives_top_img)
    ImageView iv_actives_top_img;
    @Bind(R.id.lv_actives_item)
    RecyclerView lv_actives_item;

    public ActivesGroupItem(Context context) {
        super(context);
        initViews();
    }

    public ActivesGroupItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ActivesGroupItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // attachToRoot true places the layout's children inside this RelativeLayout, and
        // ButterKnife.bind must come after it because it looks the ids up in those children.
        LayoutInflater.from(getContext()).inflate(R.layout.item_actives_group, this, true);
        ButterKnife.bind(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Horizontal orientation lays the products side by side in a strip that scrolls sideways.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        lv_actives_item.setLayoutManager(layoutManager);
    }

    public void setData(ActivesItemBean data) {
        this.data = data;
        // The banner loads even when the product list is empty, so an activity with no products
        // still shows its image.
        ImageLoaderHelper.getInstance().loadImagge(getContext(), data.getActivityImage(), iv_actives_top_img);
        List<ActivesProductBean> list = this.data.getActivesProductList();
        // A null or empty list hides the strip with GONE so it takes no space; because the old
        // adapter is hidden rather than cleared, reusing this view with an empty list after a full
        // one shows nothing stale.
        if (list != null && !list.isEmpty()) {
            lv_actives_item.setVisibility(View.VISIBLE);
            ActivesItemAdapter adapter = new ActivesItemAdapter(getContext(), list);
            Log.d(TAG, "showActives product=" + list.size());
            lv_actives_item.setAdapter(adapter);
        } else {
            lv_actives_item.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.ll_actives_group)
    public void onItemGroupClick(View view) {
        Log.d(TAG, "onItemGroupClick type=" + data.getType());
        Intent intent = new Intent(getContext(), ActivesDetailsActivity.class);
        intent.putExtra("activesId", data.getId());
        // The type is put as a String through String.valueOf, which matches ActivitiesLayout
        // putting it with getString, so a receiver must read it as a string extra.
        intent.putExtra("type", String.valueOf(data.getType()));
        intent.putExtra("title", data.getActivityName());
        getContext().startActivity(intent);
    }

    /**
     * Declared as an inner, non-static class so it can use the outer view's getContext for loading
     * images and starting activities.
     */
    public class ActivesItemAdapter extends RecyclerView.Adapter<ActivesViewHolder> {

        private List<ActivesProductBean> mDatas;
        private LayoutInflater mInflater;

        public ActivesItemAdapter(Context context, List<ActivesProductBean> list) {
            mDatas = list;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public ActivesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // passed only so the row's layout params are read.
            View view = mInflater.inflate(R.layout.item_actives, parent, false);
            ActivesViewHolder holder = new ActivesViewHolder(view);
            // The child views are looked up once per holder here and then reused on every bind,
            // which avoids repeated findViewById calls while scrolling.
            holder.ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
            holder.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            holder.tv_product_price = (TextView) view.findViewById(R.id.tv_product_price);
            holder.tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
            holder.iv_sell_out = (ImageView) view.findViewById(R.id.iv_sell_out);
            return holder;
        }

        @Override
        public void onBindViewHolder(ActivesViewHolder holder, int position) {
            final ActivesProductBean product = mDatas.get(position);
            // Only a stock of exactly 0 shows the sold-out mark, so a negative stock displays as
            // in stock; INVISIBLE keeps the mark's space so rows do not shift.
            if (product.getStock() == 0) {
                holder.iv_sell_out.setVisibility(VISIBLE);
            } else {
                holder.iv_sell_out.setVisibility(INVISIBLE);
            }
            ImageLoaderHelper.getInstance().loadImagge(getContext(), product.getProductImage(), holder.iv_pic);
            holder.tv_product_price.setText(ZteUtil.getUnitMoney(product.getSellPrice()));
            holder.tv_product_name.setText(product.getProductName());
            // A new listener is set on each bind and captures the final product, so a recycled row
            // opens the product it currently shows.
            holder.ll_main.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(getContext(), GoodsDetailActivity2.class);
                    mIntent.putExtra("id", product.getProductId());
                    getContext().startActivity(mIntent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // mDatas is never null here, because setData creates the adapter only for a non-null,
            // non-empty list.
            return mDatas.size();
        }
    }

    public class ActivesViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_main;
        ImageView iv_pic;
        TextView tv_product_price;
        ImageView iv_sell_out;
        TextView tv_product_name;

        public ActivesViewHolder(View view) {
            super(view);
        }
    }

}
