/*
 * Lists the product lines of orders in a ListView from a JSONArray given together with an order
 * type. Each row shows the product image, name, price prefixed with ￥, quantity prefixed with ×,
 * specs and an optional refund-status label. A refund button appears only when the order type's
 * status value is 5 and the item's isShowDrawback is 1. The button carries the item JSONObject as
 * its tag and uses the hosting BaseActivity as its click listener, so the activity reads the tag
 * to learn which item was tapped. remove relies on JSONArray.remove, which exists from API 19,
 * matching the KITKAT target.
 */
package com.talletia.weidian.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.BaseActivity;
import com.talletia.weidian.util.Contents;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.KITKAT)
public class OrderInfoAdapter extends BaseAdapter {

    private static final String TAG = OrderInfoAdapter.class.getSimpleName();
    private ImageLoader mImageLoader;
    private JSONArray mItems;
    /**
     * Shared by all rows and overwritten on every getView call, so it holds only the row bound
     * most recently.
     */
    private JSONObject item;
    private BaseActivity mContext;
    private Contents.OrderType mOrderType;

    public OrderInfoAdapter(BaseActivity context) {
        mContext = context;
        // Uses the static image loader held by BaseActivity rather than a loader of its own.
        mImageLoader = BaseActivity.mImageLoader;
    }

    @Override
    public int getCount() {
        try {
            // Before addJsonArray has been called, mItems is null and the list has no rows.
            return mItems == null ? 0 : mItems.length();
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        try {
            // An out-of-range position, or a null array, gives null through the catch.
            return mItems.get(position);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void remove(int position) {
        // mItems must already be set by addJsonArray; this call is outside any catch.
        mItems.remove(position);
        notifyDataSetChanged();
    }

    public void addJsonArray(JSONArray items, Contents.OrderType orderType) {
        // Replaces the current array rather than appending to it. Later remove calls change this
        // same array object.
        mItems = items;
        mOrderType = orderType;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            // Any exception from here on is caught below. If this lookup fails, nothing is
            // inflated and the passed-in convertView, which may be null, is returned.
            item = (JSONObject) mItems.get(position);
            if (convertView == null) {
                convertView = mContext.getLayoutInflater().inflate(
                        R.layout.layout_order_info_item, parent, false);
                ViewHolders holder = new ViewHolders();
                holder.mHttpImages = (ImageView) convertView.findViewById(R.id.http_images);
                holder.mTitle = (TextView) convertView.findViewById(R.id.title);
                holder.mColors = (TextView) convertView.findViewById(R.id.colors);
                holder.mPrice = (TextView) convertView.findViewById(R.id.price);
                holder.mCount = (TextView) convertView.findViewById(R.id.count);
                holder.mIsdrawback = (TextView) convertView.findViewById(R.id.tv_isdrawback);
                holder.mCancelBtn = (Button) convertView.findViewById(R.id.cancel_btn);
                convertView.setTag(holder);
            }
            // Taken from the tag for both new and recycled rows, since the new-row branch stored
            // it just above.
            ViewHolders holder = (ViewHolders) convertView.getTag();
            if (TextUtils.isEmpty(item.toString()) == false) {
                int isShowDrawback = item.getInt("isShowDrawback");
                // 状态值为5的订单可申请退款
                if (mOrderType.getStatusValue() == 5
                        && isShowDrawback == 1) {
                    // Refund is offered only for orders whose type has status value 5 and only for
                    // items the server flags with isShowDrawback 1.
                    Log.d(TAG, "Drawback able item=" + item);
                    // The tag carries this row's JSONObject so the activity's onClick can tell
                    // which item the button belongs to.
                    holder.mCancelBtn.setTag(item);
                    holder.mCancelBtn.setVisibility(View.VISIBLE);
                    // The activity itself is the listener, so BaseActivity must implement
                    // View.OnClickListener.
                    holder.mCancelBtn.setOnClickListener(mContext);
                } else {
                    // Clearing the tag keeps a hidden button on a recycled row from still pointing
                    // at an older item.
                    holder.mCancelBtn.setTag(null);
                    holder.mCancelBtn.setVisibility(View.GONE);
                }
                // A missing key makes getString throw, leaving the rest of the row as the recycled
                // view last showed it.
                String url = item.getString("productImage_300_300");
                mImageLoader.displayImage(url, holder.mHttpImages);
                CharSequence title = item.getString("productName");
                holder.mTitle.setText(title);
                CharSequence price = item.getString("productPrice");
                // A productPrice of "12.50" is shown as "￥12.50".
                holder.mPrice.setText("￥" + price);
                String goodsDrawbackTitle = item.getString("goodsDrawbackTitle");
                // A non-empty title such as "退款中" shows as "(退款中)". An empty one hides the label.
                if (!goodsDrawbackTitle.equals("")) {
                    holder.mIsdrawback.setText("(" + goodsDrawbackTitle + ")");
                    holder.mIsdrawback.setVisibility(View.VISIBLE);
                } else {
                    holder.mIsdrawback.setVisibility(View.GONE);
                }
                CharSequence size = item.getString("specs");
                // Empty specs only blank the text and leave the view's visibility as it was.
                // Non-empty specs also force it visible.
                if (TextUtils.isEmpty(size)) {
                    holder.mColors.setText("");
                } else {
                    holder.mColors.setVisibility(View.VISIBLE);
                    holder.mColors.setText(size);
                }
                CharSequence count = item.getString("quantity");
                // A quantity of "2" is shown as "×2".
                holder.mCount.setText("×" + count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolders {
        ImageView mHttpImages;
        TextView mTitle;
        TextView mColors;
        TextView mPrice;
        TextView mCount;
        Button mCancelprogress_btn;
        Button mCancelBtn;
        TextView mIsdrawback;
    }
}
