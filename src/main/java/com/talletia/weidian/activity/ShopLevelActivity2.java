/*
 * Shows the master's name and level name taken from the "masterInfo" JSON extra. A JSONException
 * is only printed, leaving both text views as the layout set them.
 */
package com.talletia.weidian.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.talletia.weidian.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺等级：显示资料页传来的店主信息（extra "masterInfo"）中的名称和等级
 */
public class ShopLevelActivity2 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_level_2);
		initTopView();
		TextView tv_name = getView(R.id.tv_name);
		TextView tv_level = getView(R.id.tv_level);
		try {
			JSONObject masterInfo = new JSONObject(getIntent().getStringExtra("masterInfo"));
			tv_name.setText(masterInfo.optString("masterName"));
			// optString returns "" for an absent key, so an object that lacks one field still
			// shows the other.
			tv_level.setText(masterInfo.optString("levelName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initTopView() {
		super.initTopView();
		setTopViewTitleBack(getString(R.string.profile_level));
	}
}
