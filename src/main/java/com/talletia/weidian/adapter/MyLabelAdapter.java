/*
 * Manages the shop's own labels, held in a JSON array and shown in a grid with a delete button on
 * each cell. Edit mode is stored twice, in the editable field and as an editable flag written into
 * every label object, and getView reads only the per-label flag. openEditMyLabel and
 * closeEditMyLabel rewrite every flag and refresh. addNewLabel copies the current mode into the
 * new label so it matches the others, and deletion removes items from the same array that
 * getJsonLabels returns.
 */
package com.talletia.weidian.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.weidian.R;
import com.talletia.weidian.activity.EditshopActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的标签网格（每项labelname、labeltype、editable），编辑状态下每个标签可删除
 */
public class MyLabelAdapter extends BaseAdapter {

	/** 自定义标签最多4个 */
	private static final int MAX_LABELS = 4;
	private final EditshopActivity mActivity;
	private JSONArray mData;
	private boolean editable = false;

	public MyLabelAdapter(EditshopActivity activity, JSONArray data) {
		mActivity = activity;
		mData = data;
	}

	public void updateData(JSONArray data) {
		mData = data;
	}

	/**
	 * 返回适配器正在显示的数组本身，向它添加的标签会直接显示
	 */
	public JSONArray getJsonLabels() {
		return mData;
	}

	public boolean getEditableState() {
		return editable;
	}

	public void openEditMyLabel() {
		setEditable(true);
	}

	public void closeEditMyLabel() {
		setEditable(false);
	}

	private void setEditable(boolean editable) {
		// The field is set first so that labels added later by addNewLabel pick up the same mode.
		this.editable = editable;
		for (int i = 0; i < mData.length(); i++) {
			try {
				mData.getJSONObject(i).put("editable", editable);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 加入选中的系统标签，已有同名或已满时只提示
	 */
	public void addNewLabel(String name) {
		// Example: with four labels present, length 4 >= 4, so a fifth is refused with the
		// overflow toast before the name check runs.
		if (mData.length() >= MAX_LABELS) {
			Toast.makeText(mActivity, R.string.mylabeloverflow, Toast.LENGTH_SHORT).show();
			return;
		}
		for (int i = 0; i < mData.length(); i++) {
			// Names are compared exactly, so case and spacing count.
			if (name.equals(mData.optJSONObject(i).optString("labelname"))) {
				Toast.makeText(mActivity, R.string.mylabelduplicate, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		try {
			JSONObject jo = new JSONObject();
			jo.put("labelname", name);
			// Labels added here always get labeltype 1, whatever type the existing entries carry.
			jo.put("labeltype", 1);
			jo.put("editable", editable);
			mData.put(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.length();
	}

	@Override
	public JSONObject getItem(int position) {
		return mData.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_editshop_label, parent, false);
		}
		JSONObject json = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_labelname)).setText(json.optString("labelname"));
		View btnDel = convertView.findViewById(R.id.btn_del);
		btnDel.setVisibility(json.optBoolean("editable") ? View.VISIBLE : View.GONE);
		btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured when the view is bound. Removing an item shifts later items
				// down, and the refresh rebinds their buttons with the new positions.
				mData.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
