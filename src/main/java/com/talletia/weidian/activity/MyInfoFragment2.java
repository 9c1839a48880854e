package com.talletia.weidian.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.helper.ImageLoaderHelper;
import com.talletia.weidian.util.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页"我的"标签：登录账号、店铺名称、logo、等级（点击进入个人资料），以及发票管理、设置入口
 */
public class MyInfoFragment2 extends BaseFragment {

	/** 账号或店铺信息在别处改变后置为true，回到本页时重新显示 */
	public static boolean needRefresh = false;

	private ImageView iv_shop_logo;
	private TextView tv_shop_name;
	private TextView tv_level;
	private TextView tv_username;

	public static void setNeedRefresh() {
		needRefresh = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_myinfo2, container, false);
		mContext = getActivity();
		iv_shop_logo = getView(view, R.id.iv_shop_logo);
		tv_shop_name = getView(view, R.id.tv_shop_name);
		tv_level = getView(view, R.id.tv_level);
		tv_username = getView(view, R.id.tv_username);
		view.findViewById(R.id.arrow_myinfo_order_goods).setOnClickListener(this);
		view.findViewById(R.id.arrow_myinfo_order_money).setOnClickListener(this);
		view.findViewById(R.id.arrow_myinfo_settings).setOnClickListener(this);
		view.findViewById(R.id.ll_my_info).setOnClickListener(this);
		view.findViewById(R.id.arrow_myinfo_ticket).setOnClickListener(this);
		showMyInfo();
		needRefresh = false;
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (needRefresh) {
			showMyInfo();
			needRefresh = false;
		}
	}

	private void showMyInfo() {
		SharedPreferencesUtil helper = SharedPreferencesUtil.getInstance(mContext);
		tv_username.setText("账号：" + helper.getStringValue("username"));
		String myshop = helper.getStringValue("myshop");
		if (myshop == null) {
			return;
		}
		try {
			JSONObject shop = new JSONObject(myshop);
			tv_shop_name.setText(shop.optString("storeName"));
			tv_level.setText(shop.optString("levelName"));
			ImageLoaderHelper.getInstance().loadImagge(this, shop.optString("storeLogo"), iv_shop_logo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.arrow_myinfo_order_goods:
			turnToActivity(ActMyBuy.class);
			break;
		case R.id.arrow_myinfo_order_money:
			turnToActivity(ActMySell.class);
			break;
		case R.id.arrow_myinfo_settings:
			turnToActivity(SettingsActivity.class);
			break;
		case R.id.ll_my_info:
			turnToActivity(ProfileActivity.class);
			break;
		case R.id.arrow_myinfo_ticket:
			turnToActivity(InvoiceManagerActivity.class);
			break;
		default:
			break;
		}
	}
}
