/*
 * Keeps its own reference to each array passed to setData so getData can return it, and passes the
 * same array on to FinanceRecordAdapter2 for display.
 */
package com.talletia.weidian.adapter;

import android.content.Context;

import org.json.JSONArray;

/**
 * 资金明细列表（旧版页面用），显示同FinanceRecordAdapter2，另可取回当前数据
 */
public class FinanceRecordAdapter extends FinanceRecordAdapter2 {

	private JSONArray mData;

	public FinanceRecordAdapter(Context c, JSONArray data) {
		super(c);
		setData(data);
	}

	@Override
	public void setData(JSONArray data) {
		mData = data;
		super.setData(data);
	}

	public JSONArray getData() {
		return mData;
	}
}
