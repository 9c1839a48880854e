/*
 * Loads one list from the endpoint given by getAction and shows each JSON object as a two-line
 * row. Subclasses change the screen by overriding getTitleRes, getAction, showHeader, getItemTexts
 * and onItemClick; onCreate calls these hooks, so overrides take effect during super.onCreate.
 * Rows are only appended, once, when the request succeeds.
 */
package com.talletia.weidian.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.util.ZteUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 冻结资金明细。卡券、福利豆、充值方式这几个"说明+服务器列表"的页面继承本类，
 * 只换标题、接口、表头和每行文字
 */
public class DisableMoneyDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ArrayAdapter<JSONObject> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disable_money_detail);
		initTopView();
		setTopViewTitleBack(getString(getTitleRes()));
		showHeader((TextView) getView(R.id.tv_money));

		ListView lv_list = getView(R.id.lv_list);
		// The empty view shows while the adapter is empty, including while loading and after a
		// failed or empty reply.
		lv_list.setEmptyView(findViewById(R.id.empty_view));
		// text1 is the field the adapter fills with each object's toString, which getView then
		// overwrites.
		mAdapter = new ArrayAdapter<JSONObject>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// getItemTexts must return at least two strings, one per line.
				String[] texts = getItemTexts(getItem(position));
				((TextView) view.findViewById(android.R.id.text1)).setText(texts[0]);
				((TextView) view.findViewById(android.R.id.text2)).setText(texts[1]);
				return view;
			}
		};
		lv_list.setAdapter(mAdapter);
		lv_list.setOnItemClickListener(this);
		loadItems();
	}

	protected int getTitleRes() {
		return R.string.disable_money_detail;
	}

	protected String getAction() {
		return "/FinanceServer/Finance/GainDisableMoneyList";
	}

	/** 列表上方的说明行 */
	protected void showHeader(TextView header) {
		header.setText(R.string.disable_money_intro);
	}

	/** 一行的两段文字 */
	protected String[] getItemTexts(JSONObject item) {
		return new String[] { item.optString("item_title") + "  " + ZteUtil.getUnitMoney(item.optString("item_amount")),
				item.optString("trans_time") };
	}

	/**
	 * Rows do nothing here; subclasses override this to react to a tap.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	private void loadItems() {
		LoadingDialog.showProgressDialog(mContext);
		// The action serves as both request path and tag, which onDestroy uses to cancel it.
		VolleyHelper.post(getAction(), getAction(), new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String result) {
				LoadingDialog.dismissProgressDialog();
				// datatag is false so any "1000" reply passes; getServerData then returns null for
				// empty Data, leaving the list empty.
				String data = handleHttpResult2(result, false, true) ? getServerData(result) : null;
				if (data == null) {
					return;
				}
				try {
					// Data must be a JSON array of objects; if an element fails to parse, earlier
					// rows stay and a toast is shown.
					JSONArray array = new JSONArray(data);
					for (int i = 0; i < array.length(); i++) {
						mAdapter.add(array.getJSONObject(i));
					}
				} catch (JSONException e) {
					showToast(R.string.common_network_data_fail);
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
		VolleyHelper.cancelRequest(getAction());
		super.onDestroy();
	}
}
