/*
 * Lets the owner edit the shop master name. The current name comes from the "masterName" extra;
 * saving posts the trimmed name and returns it to the caller through setResult. When the identity
 * status locks the name, the field is disabled, the save button is hidden and a notice is shown,
 * so no save click is ever wired. The request path is also the Volley tag cancelled in onDestroy.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talletia.weidian.R;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;

import java.util.HashMap;

/**
 * 修改店主名称，成功后把新名称放在结果的"masterName"中返回。
 * 实名认证通过或审核中（isIdentity为1或2，同NameAuthActivity的锁定规则）时名称即实名，不能修改
 */
public class MasterNameEditActivity extends BaseActivity {

	private static final String URL_MODIFY = "/StoreServer/StoreMasterInfo/ModifyMasterName";

	private EditText edit_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_master_name_edit);
		initTopView();
		edit_name = getView(R.id.edit_name);
		edit_name.setText(getIntent().getStringExtra("masterName"));
		Button btn_save = getView(R.id.btn_save);
		// Defaults to 0 when absent, which leaves editing enabled.
		int isIdentity = getIntent().getIntExtra("isIdentity", 0);
		if (isIdentity == 1 || isIdentity == 2) {
			edit_name.setEnabled(false);
			btn_save.setVisibility(View.GONE);
			findViewById(R.id.tv_isIdentity).setVisibility(View.VISIBLE);
		} else {
			btn_save.setOnClickListener(this);
		}
	}

	@Override
	protected void initTopView() {
		super.initTopView();
		setTopViewTitleBack(getString(R.string.profile_name));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_save) {
			return;
		}
		// Final so the success callback returns exactly the value that was sent, without reading
		// the field again.
		final String name = edit_name.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showToast(R.string.profile_name_null);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("masterName", name);
		LoadingDialog.showProgressDialog(mContext);
		VolleyHelper.post(URL_MODIFY, URL_MODIFY, params, new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String result) {
				LoadingDialog.dismissProgressDialog();
				HttpResultBean bean = HttpResultBean.parse(result);
				if (bean == null) {
					// An unparsable reply is routed to onFailed, so it shows the same timeout
					// toast as a network error.
					onFailed("");
				} else if (bean.getResultCode() == 1000) {
					Intent data = new Intent();
					data.putExtra("masterName", name);
					setResult(RESULT_OK, data);
					finish();
				} else {
					showToast(bean.getMessage());
				}
			}

			@Override
			public void onFailed(String error) {
				LoadingDialog.dismissProgressDialog();
				showToast(R.string.common_network_timeout);
			}
		});
	}

	@Override
	protected void onDestroy() {
		VolleyHelper.cancelRequest(URL_MODIFY);
		super.onDestroy();
	}
}
