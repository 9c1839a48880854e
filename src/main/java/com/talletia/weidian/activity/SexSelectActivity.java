/*
 * Lets the user pick a gender from a single-choice list built from R.array.genderType, and posts
 * the chosen position to URL_MODIFY. On result code 1000 it returns the position as a string in
 * the "gender" extra with RESULT_OK and closes. Tapping the row that is already checked just
 * closes without a request. The request is tagged with its URL so onDestroy can cancel it.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talletia.weidian.R;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;

import java.util.HashMap;

/**
 * 选择性别：extra "gender"为当前性别在R.array.genderType中的下标（字符串），
 * 保存成功后以同样形式在结果的"gender"中返回
 */
public class SexSelectActivity extends BaseActivity {

	/**
	 * Passed as both the request URL and its cancel tag.
	 */
	private static final String URL_MODIFY = "/StoreServer/StoreMasterInfo/ModifyGender";

	private int mGender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sex_select);
		initTopView();
		String[] genders = getResources().getStringArray(R.array.genderType);
		try {
			// Integer.parseInt throws NumberFormatException for a null or non-numeric extra, so
			// both cases fall back to -1.
			mGender = Integer.parseInt(getIntent().getStringExtra("gender"));
		} catch (NumberFormatException e) {
			mGender = -1;
		}
		ListView lv_list = getView(R.id.lv_list);
		lv_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv_list.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_single_choice, genders));
		// The row is only checked for an index inside the array. For example, "1" checks the
		// second row, while "5" or -1 leaves nothing checked.
		if (mGender >= 0 && mGender < genders.length) {
			lv_list.setItemChecked(mGender, true);
		}
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No setResult is called on this path, so the caller gets the default cancelled
				// result.
				if (position == mGender) {
					finish();
				} else {
					saveGender(position);
				}
			}
		});
	}

	@Override
	protected void initTopView() {
		super.initTopView();
		setTopViewTitleBack(getString(R.string.profile_sex));
	}

	private void saveGender(final int gender) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The list position itself is sent, so the server's values follow the order of
		// R.array.genderType.
		params.put("gender", String.valueOf(gender));
		LoadingDialog.showProgressDialog(mContext);
		VolleyHelper.post(URL_MODIFY, URL_MODIFY, params, new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String result) {
				LoadingDialog.dismissProgressDialog();
				HttpResultBean bean = HttpResultBean.parse(result);
				// An unparseable reply is treated like a network failure and shows the timeout
				// toast.
				if (bean == null) {
					onFailed("");
				} else if (bean.getResultCode() == 1000) {
					Intent data = new Intent();
					data.putExtra("gender", String.valueOf(gender));
					setResult(RESULT_OK, data);
					finish();
				} else {
					// Other result codes show the server's message and keep the screen open for
					// another choice.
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
