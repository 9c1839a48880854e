/*
 * Drives the shopping cart's expandable list, with one group per shop and one child per product.
 * Check state lives on the ShoppingcartShopInfo and ShoppingcartProductInfo beans and is kept in
 * step both ways: a shop click sets all its products, and a product click recomputes its shop. The
 * overridden notifyDataSetChanged passes the checked total and the all-checked flag to the
 * activity on every refresh. Quantity changes run one ModifyProductNumTask at a time, and the
 * handler changes the local quantity only when the task reports success.
 */
package com.talletia.weidian.adapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.activity.shoppingcart.ShoppingcartActivity;
import com.talletia.weidian.bean.ShoppingcartProductInfo;
import com.talletia.weidian.bean.ShoppingcartShopInfo;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.helper.ImageLoaderHelper;
import com.talletia.weidian.task.ModifyProductNumTask;
import com.talletia.weidian.util.ZteUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 购物车列表：按店铺分组，店铺和商品都可勾选，商品可加减数量。
 * 每次刷新都把勾选商品的合计和是否全选告诉ShoppingcartActivity
 */
public class ShoppingcardAdapter extends BaseExpandableListAdapter {
    /** ModifyPrpductNum的type：加一、减一 */
    private static final String TYPE_ADD = "1";
    private static final String TYPE_REDUCE = "2";

    private ShoppingcartActivity mActivity;
    private List<ShoppingcartShopInfo> mGroupList;
    /**
     * Non-null while a quantity request runs. The handler clears it, which lets the next plus or
     * minus click start a request.
     */
    private ModifyProductNumTask mModifyTask;
    /**
     * The product and delta of the running request are remembered here because the handler only
     * receives the task's message, not which item it was for.
     */
    private ShoppingcartProductInfo mModifyingProduct;
    private int mModifyDelta;

    public ShoppingcardAdapter(ShoppingcartActivity activity, List<ShoppingcartShopInfo> groupList) {
        this.mActivity = activity;
        this.mGroupList = groupList;
    }

    public void setData(List<ShoppingcartShopInfo> groupList) {
        this.mGroupList = groupList;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Every refresh, including those from checkbox clicks and quantity changes, recalculates
        // the total and the all-checked state for the activity, so no caller has to update them
        // separately.
        mActivity.setTotalPrice(getTotalPrice());
        mActivity.isCheckAll(isAllChecked());
    }

    /**
     * All checked means every shop is checked, and an empty cart counts as not all checked.
     */
    private boolean isAllChecked() {
        if (mGroupList.isEmpty()) {
            return false;
        }
        for (ShoppingcartShopInfo shop : mGroupList) {
            if (!shop.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /** 勾选商品的单价×数量之和 */
    public double getTotalPrice() {
        // Example: two checked items, one at 12.5 × 2 and one at 3.0 × 1, give 28.0, and unchecked
        // products add nothing.
        double total = 0;
        for (ShoppingcartProductInfo product : getCheckdProductsList()) {
            total += product.getCurrentPrice() * product.getGoodsnum();
        }
        return total;
    }

    public List<ShoppingcartProductInfo> getCheckdProductsList() {
        List<ShoppingcartProductInfo> checkedList = new ArrayList<ShoppingcartProductInfo>();
        for (ShoppingcartShopInfo shop : mGroupList) {
            for (ShoppingcartProductInfo product : shop.getProductsList()) {
                if (product.isChecked()) {
                    checkedList.add(product);
                }
            }
        }
        return checkedList;
    }

    /** 勾选的购物车记录id，逗号分隔 */
    public String getDeleteId() {
        StringBuilder ids = new StringBuilder();
        for (ShoppingcartProductInfo product : getCheckdProductsList()) {
            // A comma goes before every id except the first, so ids a, b and c give "a,b,c", and
            // no checked products give an empty string.
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(product.getId());
        }
        return ids.toString();
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mGroupList.get(groupPosition).getProductsList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroupList.get(groupPosition).getProductsList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_shoppingcart_group, parent, false);
        }
        final ShoppingcartShopInfo shop = mGroupList.get(groupPosition);
        final CheckBox cb_shop = (CheckBox) convertView.findViewById(R.id.cb_shop);
        // An OnClickListener fires only on user clicks, so setting the checked state here while
        // binding a recycled view never triggers a handler.
        cb_shop.setChecked(shop.isChecked());
        cb_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the CheckBox has already toggled, so its new state is
                // copied to the shop and then to every product in it.
                shop.setChecked(cb_shop.isChecked());
                for (ShoppingcartProductInfo product : shop.getProductsList()) {
                    product.setIsChecked(cb_shop.isChecked());
                }
                notifyDataSetChanged();
            }
        });
        ((TextView) convertView.findViewById(R.id.tv_shop_name)).setText(shop.getStoreName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_shoppingcart_child, parent, false);
        }
        final ShoppingcartShopInfo shop = mGroupList.get(groupPosition);
        final ShoppingcartProductInfo product = shop.getProductsList().get(childPosition);

        final CheckBox cb_product = (CheckBox) convertView.findViewById(R.id.cb_product);
        cb_product.setChecked(product.isChecked());
        cb_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                product.setIsChecked(cb_product.isChecked());
                // Recomputes the shop flag from all its products, so unticking one product clears
                // the shop box and ticking the last unticked one sets it.
                boolean allChecked = true;
                for (ShoppingcartProductInfo item : shop.getProductsList()) {
                    allChecked &= item.isChecked();
                }
                shop.setChecked(allChecked);
                notifyDataSetChanged();
            }
        });

        ImageLoaderHelper.getInstance().loadImagge(mActivity, product.getImg_url(),
                (ImageView) convertView.findViewById(R.id.iv_product));
        ((TextView) convertView.findViewById(R.id.tv_product_name)).setText(product.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_sku)).setText(getSkuText(product));
        ((TextView) convertView.findViewById(R.id.tv_product_price)).setText("¥" + ZteUtil.getUnitMoney(product.getCurrentPrice()));
        ((TextView) convertView.findViewById(R.id.tv_num)).setText(String.valueOf(product.getGoodsnum()));

        convertView.findViewById(R.id.ib_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with goodsnum 5 and stock 5, the add is refused with a toast and no
                // request is sent.
                if (product.getGoodsnum() >= product.getStock()) {
                    mActivity.showToast("库存不足");
                } else {
                    runModifyProductNumTask(product, 1);
                }
            }
        });
        convertView.findViewById(R.id.ib_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button never takes the quantity below 1, and at 1 a click does nothing.
                if (product.getGoodsnum() > 1) {
                    runModifyProductNumTask(product, -1);
                }
            }
        });
        return convertView;
    }

    /** 规格：颜色、单位、套餐中id不为"0"的标题 */
    private String getSkuText(ShoppingcartProductInfo product) {
        StringBuilder sku = new StringBuilder();
        appendSku(sku, product.getColor_id(), product.getColor_basetitle(), product.getColor_title());
        appendSku(sku, product.getUnit_id(), product.getUnit_basetitle(), product.getUnit_title());
        appendSku(sku, product.getPackage_id(), product.getPackage_basetitle(), product.getPackage_title());
        return sku.toString();
    }

    private void appendSku(StringBuilder sku, String id, String baseTitle, String title) {
        // An empty or "0" id adds nothing. Example: with colour and package set and unit "0", the
        // text is the colour base title, a colon and the colour title, then two spaces and the
        // package pair.
        if (TextUtils.isEmpty(id) || "0".equals(id)) {
            return;
        }
        if (sku.length() > 0) {
            sku.append("  ");
        }
        sku.append(baseTitle).append("：").append(title);
    }

    private void runModifyProductNumTask(ShoppingcartProductInfo product, int delta) {
        // Clicks while a request runs are ignored, so only one quantity change is in flight and
        // mModifyingProduct is not overwritten before its result arrives.
        if (mModifyTask != null) {
            return;
        }
        mModifyingProduct = product;
        mModifyDelta = delta;
        LoadingDialog.showProgressDialog(mActivity);
        mModifyTask = new ModifyProductNumTask(mActivity, mHandler);
        // The request sends the goods id, TYPE_ADD or TYPE_REDUCE chosen by the sign of delta, and
        // the SKU id, all as strings.
        mModifyTask.execute(String.valueOf(product.getGoodsid()), delta > 0 ? TYPE_ADD : TYPE_REDUCE,
                String.valueOf(product.getSkuid()));
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed and the task slot freed before the result is examined, so
            // even a failure or an exception re-enables the buttons.
            LoadingDialog.dismissProgressDialog();
            mModifyTask = null;
            try {
                switch (msg.what) {
                case 186:
                    // Only this branch changes the local quantity, adding the remembered delta,
                    // and the refresh then updates the shown total.
                    mModifyingProduct.setGoodsnum(mModifyingProduct.getGoodsnum() + mModifyDelta);
                    notifyDataSetChanged();
                    break;
                case 187:
                    // msg.obj is parsed as JSON and its Message field is shown. A parse failure
                    // falls through to the catch, which shows the generic failure text.
                    mActivity.showToast(new JSONObject(msg.obj.toString()).optString("Message"));
                    break;
                case 0:
                    // Result 0 shows the network-timeout text, and any other code not listed above
                    // is ignored.
                    mActivity.showToast(R.string.common_network_timeout);
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                mActivity.showToast(R.string.cart_num_fail);
            }
        }
    };
}
