/*
 * Lists phone-recharge orders from a fastjson array and sends actions to the owning fragment.
 * getView fills in the row text and a status label, then shows only the buttons allowed for that
 * status. Each button is tagged with a JSON string of the order plus its position and uses the
 * fragment as its click listener, so the fragment carries out the action. A tap on the row starts
 * ActPhoneOrderInfo for a result with request code 1, passing the order fields and position as
 * extras.
 */
package com.talletia.weidian.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.ActPhoneOrderInfo;
import com.talletia.weidian.activity.MyPhoneRechargeFragment;

/**
 * 手机充值订单列表。按钮点击交给fragment（tag为订单JSON加position），点击整行打开订单详情。
 * Status: 0 待付款（取消、付款），1 已支付充值失败（再次提交），3 已关闭（删除），其余为已完成。
 */
public class PhoneOrderAdapter extends BaseAdapter {

	private MyPhoneRechargeFragment mFragment;
	/**
	 * Starts empty, so the list shows nothing until addJsonArray supplies orders. That call
	 * replaces the reference and does not refresh.
	 */
	private JSONArray mOrders = new JSONArray();

	public PhoneOrderAdapter(MyPhoneRechargeFragment fragment) {
		mFragment = fragment;
	}

	/** fragment每次传入的是累计后的全部订单 */
	public void addJsonArray(JSONArray orders) {
		mOrders = orders;
	}

	public void remove(int position) {
		// Orders after the removed one shift down by one, and the refresh rebinds each row so its
		// tags and extras carry the new positions.
		mOrders.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mOrders.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrders.getJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemView itemView;
		if (convertView == null) {
			convertView = LayoutInflater.from(mFragment.getActivity()).inflate(
					R.layout.layout_phonerecharge_item, parent, false);
			itemView = new ItemView();
			itemView.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
			itemView.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			itemView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			itemView.tv_phone_number = (TextView) convertView.findViewById(R.id.tv_phone_number);
			itemView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			itemView.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
			itemView.tv_cancel = (TextView) convertView.findViewById(R.id.tv_cancel);
			itemView.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
			itemView.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			itemView.tv_recommit = (TextView) convertView.findViewById(R.id.tv_recommit);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		final JSONObject order = mOrders.getJSONObject(position);
		String status = order.getString("Status");
		itemView.tv_store_name.setText(order.getString("StoreName"));
		itemView.tv_title.setText(order.getString("Recharge_Title"));
		itemView.tv_phone_number.setText(order.getString("Recharge_Phone"));
		itemView.tv_price.setText(mFragment.getString(R.string.common_money_unit) + order.getString("Pay_Amount"));
		itemView.tv_order_time.setText(order.getString("Operate_Time"));
		// Example: Status "2" matches none of the three branches, so the row shows the completed
		// text and all four buttons are hidden below.
		if ("0".equals(status)) {
			itemView.tv_status.setText("待付款");
		} else if ("1".equals(status)) {
			itemView.tv_status.setText("充值失败");
		} else if ("3".equals(status)) {
			itemView.tv_status.setText("交易关闭");
		} else {
			itemView.tv_status.setText("交易完成");
		}

		// The position is added to a clone, not to the order held in mOrders, and the order data
		// and its row index then travel together in one tag.
		JSONObject tag = (JSONObject) order.clone();
		tag.put("position", position);
		// The tag is a string, so the fragment has to parse it back into JSON to read the order
		// and its position.
		String tagText = tag.toJSONString();
		// Each call sets visibility and also rebinds the tag and listener, so a recycled row never
		// keeps the buttons or tag of the order it showed before.
		setButton(itemView.tv_cancel, "0".equals(status), tagText);
		setButton(itemView.tv_pay, "0".equals(status), tagText);
		setButton(itemView.tv_recommit, "1".equals(status), tagText);
		setButton(itemView.tv_delete, "3".equals(status), tagText);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mFragment.getActivity(), ActPhoneOrderInfo.class);
				intent.putExtra("Recharge_Phone", order.getString("Recharge_Phone"));
				intent.putExtra("StoreName", order.getString("StoreName"));
				intent.putExtra("Recharge_Title", order.getString("Recharge_Title"));
				intent.putExtra("Recharge_Amount", order.getString("Pay_Amount"));
				// getDoubleValue gives 0 when Recharge_Pervalue is missing, and the extra is
				// stored under the key recharge_rervalue exactly as written.
				intent.putExtra("recharge_rervalue", order.getDoubleValue("Recharge_Pervalue"));
				intent.putExtra("Tel", order.getString("Tel"));
				intent.putExtra("Business_Orderno", order.getString("Business_Orderno"));
				intent.putExtra("Operate_Time", order.getString("Operate_Time"));
				intent.putExtra("Usercharge_Orderno", order.getString("Usercharge_Orderno"));
				intent.putExtra("Trade_Mode", order.getString("Trade_Mode"));
				intent.putExtra("Status", order.getString("Status"));
				intent.putExtra("position", position);
				mFragment.startActivityForResult(intent, 1);
			}
		});
		return convertView;
	}

	/**
	 * All four buttons share the fragment as their listener, so the fragment has to tell them
	 * apart by the clicked view.
	 */
	private void setButton(TextView button, boolean show, String tag) {
		button.setVisibility(show ? View.VISIBLE : View.GONE);
		button.setTag(tag);
		button.setOnClickListener(mFragment);
	}

	/**
	 * Cached child views of one row, stored as the row's tag so recycled rows skip findViewById.
	 */
	private static class ItemView {
		TextView tv_store_name;
		TextView tv_status;
		TextView tv_title;
		TextView tv_phone_number;
		TextView tv_price;
		TextView tv_order_time;
		TextView tv_cancel;
		TextView tv_pay;
		TextView tv_delete;
		TextView tv_recommit;
	}
}
