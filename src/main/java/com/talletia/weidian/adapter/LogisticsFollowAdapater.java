/*
 * Shows a tracking timeline in a RecyclerView, where each ExpressTrackBean supplies content and
 * time. Position 0 gets its own view type, so onCreateViewHolder inflates
 * item_logistics_follow_current for it and item_logistics_follow for every other row. Whatever the
 * list holds at index 0 is drawn with the highlighted layout.
 */
package com.talletia.weidian.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.bean.LogisticsInfo;

import java.util.List;

/**
 * 物流跟踪列表，第一条（最新）用高亮样式
 */
public class LogisticsFollowAdapater extends RecyclerView.Adapter<LogisticsFollowAdapater.TrackHolder> {

	/**
	 * The two view types keep the two layouts in separate recycle pools, so a holder inflated for
	 * the first row is never rebound to a later row.
	 */
	private static final int TYPE_CURRENT = 0;
	private static final int TYPE_NORMAL = 1;

	/**
	 * Held by reference, so changes to this list show only after the caller issues a notify call.
	 */
	private List<LogisticsInfo.ExpressTrackBean> mDatas;

	public LogisticsFollowAdapater(List<LogisticsInfo.ExpressTrackBean> datas) {
		mDatas = datas;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_CURRENT : TYPE_NORMAL;
	}

	@Override
	public TrackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int layout = viewType == TYPE_CURRENT ? R.layout.item_logistics_follow_current
				: R.layout.item_logistics_follow;
		return new TrackHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
	}

	@Override
	public void onBindViewHolder(TrackHolder holder, int position) {
		LogisticsInfo.ExpressTrackBean track = mDatas.get(position);
		holder.tv_msg.setText(track.getContent());
		holder.tv_time.setText(track.getTime());
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	static class TrackHolder extends RecyclerView.ViewHolder {
		TextView tv_msg;
		TextView tv_time;

		TrackHolder(View itemView) {
			super(itemView);
			tv_msg = (TextView) itemView.findViewById(R.id.tv_msg);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time);
		}
	}
}
