/*
 * Turns a JSON array of finance records into list rows, all inflated from one layout that holds
 * both a month header block and a record block. getItemViewType reads each record's "item_type",
 * and getView shows the header block for type 1 and the record block otherwise, so a recycled row
 * of either type can be rebound in place. setData swaps the whole array and notifies the list.
 * Tapping a record block opens FinanceRecordDetailActivity with that record's JSON text.
 */
package com.talletia.weidian.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.activity.FinanceRecordDetailActivity;
import com.talletia.weidian.util.ZteUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanceRecordAdapter2 extends BaseAdapter {
	private static final String TAG = "FinanceRecordAdapter";
	private Context mContext;
	private JSONArray mItems = null;

	public FinanceRecordAdapter2(Context c) {
		mContext = c;
		// The field starts as null, so this always installs an empty array and the list reports
		// zero rows until setData is called.
		if (mItems == null) {
			mItems = new JSONArray();
		}
	}

	/**
	 * Accepts null too, and getCount then reports 0. It replaces rather than merges, and
	 * notifyDataSetChanged makes the list re-query the count and the rows.
	 */
	public void setData(JSONArray JSONArray) {
		mItems = JSONArray;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.length();
	}

	@Override
	public JSONObject getItem(int position) {
		// Returns null, after printing the exception, when the index is out of range or the
		// element is not an object.
		JSONObject jsonObject = null;
		try {
			jsonObject = mItems.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int viewType = 0;
		try {
			// A non-object element (optJSONObject gives null) or a missing or non-integer
			// "item_type" throws and is swallowed, so such rows fall back to type 0, the record
			// block.
			viewType = mItems.optJSONObject(position).getInt("item_type");
		} catch (Exception e) {
		}
		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and kept in the tag, and recycled rows reuse
		// them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_finance_record, parent, false);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_balance = (TextView) convertView
					.findViewById(R.id.tv_balance);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_total = (TextView) convertView
					.findViewById(R.id.tv_total);
			holder.header_layout = (RelativeLayout) convertView
					.findViewById(R.id.header_layout);
			holder.info_layout = (RelativeLayout) convertView
					.findViewById(R.id.info_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every key read below must be present. The first missing one logs the exception and skips
		// the rest of the binding, including the visibility switch and the click listener.
		try {
			final JSONObject json = mItems.getJSONObject(position);
			Log.d("FinanceRecod", "json=====" + json);
			holder.tv_title.setText(json.getString("item_title"));
			holder.tv_balance.setText(mContext.getResources().getString(R.string.money_balance)
					+ json.getString("finance_balance"));
			holder.tv_time.setText(json.getString("trans_time"));
			String money = json.getString("item_amount");
			// The sign is taken from the raw string: "-12.50" gets the first colour, while "12.50"
			// or "+3" is black.
			if (money.startsWith("-")) {
				holder.tv_money.setTextColor(Color.parseColor("#F3002B"));
			} else {
				holder.tv_money.setTextColor(Color.parseColor("#000000"));
			}
			holder.tv_money.setText(ZteUtil.getUnitMoney(money));
			String headerTime = json.getString("trans_month");
			holder.tv_date.setText(headerTime);
			holder.tv_total.setText(mContext.getResources().getString(R.string.money_total)
					+ json.getString("total_income"));
			int itemViewType = getItemViewType(position);
			if (itemViewType == 1) {
				holder.header_layout.setVisibility(View.VISIBLE);
				holder.info_layout.setVisibility(View.GONE);
			} else {
				holder.header_layout.setVisibility(View.GONE);
				holder.info_layout.setVisibility(View.VISIBLE);
			}

			// A fresh listener is attached on every bind so that a recycled row opens the record
			// it now shows. The final json captured here is sent as the "data" extra.
			holder.info_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, FinanceRecordDetailActivity.class);
					intent.putExtra("data", json.toString());
					Log.e("", "=========json：" + json.toString());
					mContext.startActivity(intent);
				}
			});
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_title, tv_balance, tv_time, tv_money, tv_date, tv_total;
		RelativeLayout header_layout, info_layout;
	}
}
