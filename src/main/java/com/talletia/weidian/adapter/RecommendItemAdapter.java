/*
 * Fills the home recommendation grid from a JSON array of activities, showing activityImage and
 * activityName in each cell. Each cell is tagged with its own activity JSONObject and given the
 * fragment as its click listener, so the fragment reads the tapped activity from the view's tag.
 */
package com.talletia.weidian.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.BaseFragment;
import com.talletia.weidian.util.UILApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页推荐网格：每格一张活动图和活动名，点击交给fragment处理（rl_timebuy，tag为活动JSON）
 */
public class RecommendItemAdapter extends BaseAdapter {

	private static final String TAG = "RecommendItemAdapter";

	private BaseFragment mFragment;
	private JSONArray mJsonArray;

	public RecommendItemAdapter(BaseFragment fragment, JSONArray jsonArray) {
		mFragment = fragment;
		mJsonArray = jsonArray;
	}

	@Override
	public int getCount() {
		return mJsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		// opt returns the raw element, or null when the position is out of range.
		return mJsonArray.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mFragment.getActivity()).inflate(
					R.layout.item_recommend_type_new, parent, false);
		}
		ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		// getJSONObject and getString throw on a missing or wrongly typed field. The catch only
		// logs, so the steps after the failing one are skipped for that cell.
		try {
			JSONObject json = mJsonArray.getJSONObject(position);
			ImageLoader.getInstance().displayImage(json.getString("activityImage"), iv_pic,
					UILApplication.setOptions());
			tv_name.setText(json.getString("activityName"));
			convertView.setTag(json);
			convertView.setOnClickListener(mFragment);
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		return convertView;
	}
}
