package com.talletia.weidian.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.talletia.weidian.R;

/**
 * 消息列表（顶部栏消息图标进入）
 */
public class MessageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagelist);
		initTopView();
		ListView lv_message = getView(R.id.lv_list);
		lv_message.setEmptyView(findViewById(R.id.tv_empty));
	}

	@Override
	protected void initTopView() {
		super.initTopView();
		setTopViewTitleBack(getString(R.string.messagetitle));
	}
}
