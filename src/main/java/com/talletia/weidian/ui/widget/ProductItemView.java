/*
 * Product row showing an image, name, specs, quantity and price. The constructors only inflate
 * item_product and bind its views. create builds a row in code, fills it from a ProductBean and
 * loads the image asynchronously.
 */
package com.talletia.weidian.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.weidian.R;
import com.talletia.weidian.bean.ProductBean;
import com.talletia.weidian.util.UILApplication;

public class ProductItemView extends LinearLayout {

    @Bind(R.id.iv_pic)
    ImageView iv_pic;
    @Bind(R.id.product_name)
    TextView product_name;
    @Bind(R.id.specs)
    TextView specs;
    @Bind(R.id.tv_sell_num)
    TextView tv_sell_num;
    @Bind(R.id.tv_sell_price)
    TextView tv_sell_price;

    /**
     * The constructors leave all views empty; use create to fill them from data.
     */
    public ProductItemView(Context context) {
        super(context);
        initViews();
    }

    public ProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProductItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_product, this, true);
        ButterKnife.bind(this);

    }

    /**
     * 根据商品数据创建条目
     */
    public static ProductItemView create(Context context, ProductBean bean) {
        ProductItemView item = new ProductItemView(context);
        item.product_name.setText(bean.getProductName());
        item.specs.setText(bean.getSpecs());
        // The quantity gets an x prefix, so 3 shows as "x3". The price is shown through
        // String.valueOf with no formatting.
        item.tv_sell_num.setText("x" + bean.getQuantity());
        item.tv_sell_price.setText(String.valueOf(bean.getProductPrice()));
        DisplayImageOptions options = UILApplication.setOptions();
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The image loads in the background with the app-wide display options, so it may appear
        // after create returns.
        imageLoader.displayImage(bean.getProductImage_300_300(), item.iv_pic, options);
        return item;
    }
}
