/*
 * Loads one order by the "orderid" extra, shows its number, its orderMyTitle text and a product
 * list, and opens the share panel for a tapped product. mProducts keeps the productList array, so
 * a tapped list position indexes the same product. It starts as an empty array, so it is never
 * null before the order arrives. The request path is also the Volley tag cancelled in onDestroy.
 */
package com.talletia.weidian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.onekeyshare.MySharePlatformView;
import com.talletia.weidian.onekeyshare.OnekeyShare;
import com.talletia.weidian.util.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已付款订单的分享页（推送消息打开，Bundle "orderid"为订单号）：显示订单的商品，点击商品分享给好友
 */
public class OrderShareActivity extends BaseActivity {

	private static final String URL_ORDER = "/OrderServer/Order/GainOrder";

	private TextView tv_order_no;
	private TextView tv_order_rebate;
	private ListView lv_products;
	private JSONArray mProducts = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_share);
		initTopView();
		tv_order_no = getView(R.id.tv_order_no);
		tv_order_rebate = getView(R.id.tv_order_rebate);
		lv_products = getView(R.id.lv_products);
		lv_products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				shareProduct(mProducts.optJSONObject(position));
			}
		});
		loadOrder(getIntent().getStringExtra("orderid"));
	}

	@Override
	protected void initTopView() {
		super.initTopView();
		setTopViewTitleBack(getString(R.string.Activity_ordershare_share));
	}

	private void loadOrder(String orderNo) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The extra is sent under the key "orderNo" as it stands.
		params.put("orderNo", orderNo);
		LoadingDialog.showProgressDialog(mContext);
		VolleyHelper.post(URL_ORDER, URL_ORDER, params, new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String result) {
				LoadingDialog.dismissProgressDialog();
				HttpResultBean bean = HttpResultBean.parse(result);
				if (bean == null) {
					onFailed("");
				} else if (bean.getResultCode() != 1000) {
					showToast(bean.getMessage());
				} else {
					try {
						// The data field is itself a JSON string and is parsed again here; a parse
						// failure is reported through onFailed.
						showOrder(new JSONObject(bean.getData()));
					} catch (JSONException e) {
						onFailed(e.getMessage());
					}
				}
			}

			@Override
			public void onFailed(String error) {
				LoadingDialog.dismissProgressDialog();
				showToast(R.string.common_network_timeout);
			}
		});
	}

	private void showOrder(JSONObject order) throws JSONException {
		tv_order_no.setText(order.getString("orderNo"));
		tv_order_rebate.setText(order.optString("orderMyTitle"));
		// Replaced before the rows are built, so adapter positions line up with indexes in this
		// array. A missing productList throws before the array is replaced, so the previous array
		// is kept.
		mProducts = order.getJSONArray("productList");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < mProducts.length(); i++) {
			JSONObject p = mProducts.getJSONObject(i);
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", p.getString("productName"));
			// Price and quantity share the second line. For example, price 12.50 and quantity 2
			// give "¥12.50 × 2"; a missing quantity leaves nothing after the ×.
			row.put("price", "¥" + p.getString("productPrice") + " × " + p.optString("quantity"));
			rows.add(row);
		}
		lv_products.setAdapter(new SimpleAdapter(mContext, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "price" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	/** 分享商品：有productId时由分享面板向服务器取商品分享链接 */
	private void shareProduct(JSONObject product) {
		// optJSONObject yields null when the index is outside the array or the entry is not an
		// object.
		if (product == null) {
			return;
		}
		SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(mContext);
		// The title joins the stored shop name, the share-title text and the product name with no
		// separators.
		String title = prefs.getStringValue("storeName") + getString(R.string.myshop_goods_share_title)
				+ product.optString("productName");
		// The panel's click callback does nothing here.
		MySharePlatformView.ShareDialogOnClickListener listener = new MySharePlatformView.ShareDialogOnClickListener() {
			@Override
			public void onClick(int itembtn) {
			}
		};
		// Arguments are positional: the title, the 300×300 product image, the listener, the flag
		// true, the stored store id and the product id, with empty strings in the other slots.
		OnekeyShare oks = setShareParam(title, "", product.optString("productImage_300_300"), "", listener, true,
				prefs.getStringValue("storeid"), product.optString("productId"), "", "", "");
		oks.setTvShareTitle(getString(R.string.MyShopActivity_share_to));
		oks.show(mContext);
	}

	@Override
	protected void onDestroy() {
		VolleyHelper.cancelRequest(URL_ORDER);
		super.onDestroy();
	}
}
