/*
 * Shows buy or sell orders in a ListView as OrderBean objects. addBuyJsonArray or addSellJsonArray
 * parses a fastjson array into beans using the adapter's order type. getView hands each bean to a
 * BaseOrderItemViewHolder, which is built with the activity and the outputHandler passed in.
 * Subclasses can supply a different holder through createViewHolder. Neither add method calls
 * notifyDataSetChanged, so the caller does that after loading.
 */
package com.talletia.weidian.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONArray;
import com.talletia.weidian.R;
import com.talletia.weidian.adapter.holder.BaseOrderItemViewHolder;
import com.talletia.weidian.bean.OrderBean;
import com.talletia.weidian.util.Contents;

import java.util.ArrayList;
import java.util.List;

public class OrderItemAdapter2 extends BaseAdapter {
  private static final String TAG = "OrderItemAdapter2";
  Activity context;
  Contents.OrderType orderType;
  List<OrderBean> mItems;
  Handler outputHandler;
  protected String origin = "5";

  public OrderItemAdapter2(Activity context, Contents.OrderType orderType, Handler handler) {
    this.context = context;
    this.outputHandler = handler;
    this.orderType = orderType;
  }

  @Override
  public int getCount() {
    // Before either add method stores data, mItems is null and the list is empty.
    return mItems == null ? 0 : mItems.size();
  }

  @Override
  public Object getItem(int position) {
    return mItems == null ? null : mItems.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Called with an int, so Java picks List.remove(int) and drops the row at that index.
   */
  public void remove(int position) {
    mItems.remove(position);
    notifyDataSetChanged();
  }

  /**
   * Removes the first element equal to bean. The list is left unchanged when no element matches.
   */
  public void remove(OrderBean bean) {
    mItems.remove(bean);
    notifyDataSetChanged();
  }

  public void addBuyJsonArray(JSONArray items) {
    // A null or empty array leaves the previous list untouched, so an empty result does not clear
    // rows already shown. A non-empty array replaces the whole list.
    if (items != null && items.size() != 0) {
      mItems = new ArrayList<>();
      for (int i = 0; i < items.size(); i++) {
        // Each element is serialized back to a JSON string, because OrderBean's parsers take text.
        String json = items.getJSONObject(i).toJSONString();
        OrderBean itemBuyOrder = OrderBean.parsetoBuyOrderBean(json, orderType);
        mItems.add(itemBuyOrder);
      }
    }
  }

  public void addSellJsonArray(JSONArray items) {
    if (items != null && items.size() != 0) {
      mItems = new ArrayList<>();
      for (int i = 0; i < items.size(); i++) {
        String json = items.getJSONObject(i).toJSONString();
        OrderBean itemBuyOrder = OrderBean.parsetoSellOrderBean(json, orderType);
        mItems.add(itemBuyOrder);
      }
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    OrderBean item = mItems.get(position);
    Log.d(TAG, "item status=" + item.getStatus()
        + ",orderStatusName=" + item.getOrderStatusName()
        + ",position=" + position
        + ",orderNo=" + item.getOrderNo()
    );
    BaseOrderItemViewHolder holder;
    if (convertView == null) {
      Log.e(TAG, "new convert position=" + position);
      // Inflated without a parent, so the root layout_* attributes of layout_order_item2 are not
      // applied.
      convertView = LayoutInflater.from(context).inflate(R.layout.layout_order_item2, null);
      holder = createViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      Log.e(TAG, "old convert =" + position);
      holder = (BaseOrderItemViewHolder) convertView.getTag();
    }

    Log.d(TAG, "getView setValue" + position + ",convertView=" + convertView);
    // Runs for both new and recycled rows, so the holder always shows the current item and
    // position.
    holder.setValue(item, position);
    return convertView;
  }

  /**
   * An override must return a BaseOrderItemViewHolder, because getView casts each recycled row's
   * tag to that type.
   */
  @NonNull
  protected BaseOrderItemViewHolder createViewHolder(View convertView) {
    return new BaseOrderItemViewHolder(context,
        convertView, outputHandler);
  }


}
