/*
 * Runs the second step of a refund application. It reads the order, goods and first-step choices
 * from the launching intent and asks the server which return types the goods allow. It then shows
 * one button per allowed kind and, when needed, a four-level area picker fed from a local area
 * database. On submit it checks the contact fields, uploads any chosen pictures, then posts the
 * refund request through ApplyNewDrawbackTask. Upload and task results come back as messages on
 * handler, handleMessage routes them by their what code, and a success opens the result screen and
 * finishes this one.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talletia.weidian.R;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.bean.JDAreaBean;
import com.talletia.weidian.bean.ProductBean;
import com.talletia.weidian.db.DbUtilsFactory;
import com.talletia.weidian.db.jd.JDAreaUtils;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.image.select.BaseSelectActivity;
import com.talletia.weidian.task.ApplyNewDrawbackTask;
import com.talletia.weidian.util.CommonTipDialog;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.UiUtils;
import com.talletia.weidian.util.UploadImagesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 申请退款第二步
 */
@SuppressLint("HandlerLeak")
public class RefundSecondStepActivity extends BaseSelectActivity implements Handler.Callback {
	/**
	 * Holds the running submit task so stopAllTask can cancel it; null when no task is running.
	 */
	ApplyNewDrawbackTask mNewDrawbackTask;
	/**
	 * Copied from the intent in initData and sent unchanged in the refund request, except
	 * mGoodsId, which is read from the parsed item JSON.
	 */
	private String mSkuId, mOrderNo, mGoodsId, mRefundtype, mRefundnum, mSelreason, mInputreason;
	/**
	 * Local paths of pictures from the first step; null or empty means no upload and a request
	 * with an empty attachment list.
	 */
	private ArrayList<String> picpaths;
	/**
	 * Parsed from the same JSON as item; its getIsJDGoods value decides whether the address picker
	 * appears and is sent as OrderType.
	 */
	ProductBean bean;
	InputMethodManager imm;
	Context context;
	@Bind(R.id.edit_name)
	EditText edit_name;
	@Bind(R.id.edit_phone)
	EditText edit_phone;
	JSONObject item;
	private static final String TAG = "RefundSecond";
	/**
	 * Created with this activity as its callback, so every message sent to it by the uploader or
	 * the task ends up in handleMessage.
	 */
	Handler handler = new Handler(this);
	/** 服务状态 **/
	@Bind(R.id.goods_return_type_1)
	Button goods_return_type_1;
	@Bind(R.id.goods_return_type_2)
	Button goods_return_type_2;
	@Bind(R.id.goods_return_type_3)
	Button goods_return_type_3;
	@Bind(R.id.goods_return_type_tip)
	TextView goods_return_type_tip;

	@Bind(R.id.rl_address)
	LinearLayout rl_address;
	@Bind(R.id.sp_province)
	Spinner sp_province;
	@Bind(R.id.sp_city)
	Spinner sp_city;
	@Bind(R.id.sp_county)
	Spinner sp_county;
	@Bind(R.id.sp_town)
	Spinner sp_town;
	@Bind(R.id.et_input_address)
	EditText et_input_address;

	/**
	 * Rows loaded for each spinner; provinces also acts as the loaded flag in showAddressSelector.
	 */
	List<JDAreaBean> provinces, cities, conties, towns;
	/**
	 * Current choice at each level; choosing a level resets the level below to null until that
	 * spinner reports a selection again.
	 */
	JDAreaBean selectedProvince, selectedCity, selectedCounty, selectedTown;
	UploadImagesUtils uploadImagesUtils;
	/**
	 * Uploaded picture URLs, each stored as "url,"; filled by the upload listener, then trimmed
	 * and replaced in onFinishUploadImagesPatch.
	 */
	StringBuffer buffer = new StringBuffer();
	/**
	 * Set by the upload listener when any picture fails; volatile so the write is seen whichever
	 * thread runs the listener.
	 */
	private volatile boolean uploadFailed = false;


	@Bind(R.id.ll_return_btns)
	LinearLayout ll_return_btns;


	/**
	 *  商品退货类型
	 */
	HashMap<String, String> tips = new HashMap<>();
	/**
	 * Tag text of the chosen return type button, for example "2"; sent as ReturnType, and
	 * String.valueOf turns it into "null" if no button was chosen.
	 */
	String returnType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme and the input manager are set up before super.onCreate and before any content
		// view exists.
		setTranslucentTheme();
		context = this;
		mContext = context;
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_secondstep);
		// Views are bound before initData, because initData writes the contact fields and its
		// server reply clicks the type buttons.
		initViews();
		initData();
	}

	private void initViews() {
		ButterKnife.bind(this);
	}

	private void initData() {
		String json = getIntent().getStringExtra("weidain_xml");
		// The same JSON is parsed twice: here as a loose object for its id, and below as a
		// ProductBean.
		item = JSON.parseObject(json);
		mGoodsId = item.getString("id");
		Log.e("getIntent", "JSON=====" + item);
		mRefundtype = getIntent().getStringExtra("refundtype");
		mRefundnum = getIntent().getStringExtra("refundnum");
		mSelreason = getIntent().getStringExtra("selreason");
		mInputreason = getIntent().getStringExtra("inputreason");
		mOrderNo = getIntent().getStringExtra("orderno");
		mSkuId = getIntent().getStringExtra("SkuId");
		picpaths = getIntent().getStringArrayListExtra("picpaths");
		String userName = getIntent().getStringExtra("consignee");
		String userPhone = getIntent().getStringExtra("phoneNumber");
		// Contact fields are prefilled only when the intent carries non-empty values; otherwise
		// they keep whatever the layout gives them.
		if (!TextUtils.isEmpty(userName)) {
			edit_name.setText(userName);
		}
		if (!TextUtils.isEmpty(userPhone)) {
			edit_phone.setText(userPhone);
		}
		bean = JSON.parseObject(json, ProductBean.class);
		// Fetching return types last lets the reply work on bound views and an already parsed
		// bean.
		runGainReturnType();
	}


	/** 提交 **/
	@OnClick(R.id.btn_core_submit)
	public void onCommitClicked(View view) {
		if (checkInput()) {
			// The progress dialog shown here is closed by handleMessage or stopAllTask. With
			// pictures, the request waits for the upload result; without them, it goes straight
			// out with an empty attachment list.
			LoadingDialog.showProgressDialog(this, handler);
			if (picpaths != null && !picpaths.isEmpty()) {
				onUploadImages(picpaths);
			}else{
				onSubmitRefund("");
			}
		}
	}
	/**
	 * Checks the name, then the phone, then the detail address, but the address only while its
	 * block is visible. The first empty field gets a toast, the focus and the soft keyboard, and
	 * the method returns false. Input made only of spaces counts as empty because of trim.
	 */
	private boolean checkInput() {
		boolean rtn = false;
		if (TextUtils.isEmpty(edit_name.getText().toString().trim())) {
			UiUtils.toastMessage(context, R.string.un_input_name);
			edit_name.requestFocus();
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else if (TextUtils.isEmpty(edit_phone.getText().toString().trim())) {
			UiUtils.toastMessage(context, R.string.tv_phonenumber_tip);
			edit_phone.requestFocus();
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else if (rl_address.getVisibility() == View.VISIBLE && TextUtils.isEmpty(et_input_address.getText().toString().trim())) {
			UiUtils.toastMessage(context, R.string.un_input_address);
			et_input_address.requestFocus();
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			rtn = true;
		}
		return rtn;
	}
	@OnClick(R.id.goods_return_type_1)
	public void onGoodsReturType1Clicked(View view) {
		// getTag().toString() works for both the String tag set on this button and the Integer
		// tags set on the other two in runGainReturnType.
		returnType = view.getTag().toString();
		// Exactly one button carries the pressed background; the other two are reset.
		goods_return_type_1.setBackgroundResource(R.drawable.shap_bg_goods_return_type_pressed);
		goods_return_type_2.setBackgroundResource(R.drawable.shap_bg_goods_return_type);
		goods_return_type_3.setBackgroundResource(R.drawable.shap_bg_goods_return_type);
		// 设置对应的提示语
		goods_return_type_tip.setText(tips.get(returnType));
		// 设置京东地址
		if (bean.getIsJDGoods() == 1) {
			// Goods whose getIsJDGoods is 1 get the area picker; otherwise the block is hidden,
			// which also leaves the address out of checkInput and the request.
			showAddressSelector();
		} else {
			rl_address.setVisibility(View.GONE);
		}
	}
	/**
	 * Shows the address block and loads provinces only on first use, so switching return types
	 * keeps the current area choice.
	 */
	private void showAddressSelector() {
		rl_address.setVisibility(View.VISIBLE);
		if (provinces == null || provinces.isEmpty()) {
			initAreaProvinceData();
		}
	}
	@OnClick(R.id.goods_return_type_2)
	public void onGoodsReturType2Clicked(View view) {
		returnType = view.getTag().toString();
		goods_return_type_2.setBackgroundResource(R.drawable.shap_bg_goods_return_type_pressed);
		goods_return_type_3.setBackgroundResource(R.drawable.shap_bg_goods_return_type);
		goods_return_type_1.setBackgroundResource(R.drawable.shap_bg_goods_return_type);
		// 设置对应的提示语
		goods_return_type_tip.setText(tips.get(returnType));
		// 设置京东地址
		if (bean.getIsJDGoods() == 1) {
			showAddressSelector();
		} else {
			rl_address.setVisibility(View.GONE);
		}
	}
	@OnClick(R.id.goods_return_type_3)
	public void onGoodsReturType3Clicked(View view) {
		returnType = view.getTag().toString();
		goods_return_type_3.setBackgroundResource(R.drawable.shap_bg_goods_return_type_pressed);
		goods_return_type_1.setBackgroundResource(R.drawable.shap_bg_goods_return_type);
		goods_return_type_2.setBackgroundResource(R.drawable.shap_bg_goods_return_type);
		// 设置对应的提示语
		goods_return_type_tip.setText(tips.get(returnType));
		// 设置京东地址
		showAddressSelector();
	}

	private void initAreaProvinceData() {
		// Provinces are the rows with parent code 0 at level 0; each deeper loader passes the
		// chosen parent's area code and a level one higher, up to 3 for towns.
		provinces = JDAreaUtils.findAllByParentAreaCode(0, 0, DbUtilsFactory.getJdDbUtils());
		ArrayAdapter<JDAreaBean> adapter = new ArrayAdapter<JDAreaBean>(this, R.layout.tv_area_spinner_item, provinces);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_province.setAdapter(adapter);
	}
	private void initAreaCityData(JDAreaBean selectedprovince) {
		cities = JDAreaUtils.findAllByParentAreaCode(selectedprovince.getAreacode(), 1, DbUtilsFactory.getJdDbUtils());
		ArrayAdapter<JDAreaBean> adapter = new ArrayAdapter<JDAreaBean>(this, R.layout.tv_area_spinner_item, cities);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_city.setAdapter(adapter);
	}
	private void initAreaCountyData(JDAreaBean selectedcity) {
		conties = JDAreaUtils.findAllByParentAreaCode(selectedcity.getAreacode(), 2, DbUtilsFactory.getJdDbUtils());
		ArrayAdapter<JDAreaBean> adapter = new ArrayAdapter<JDAreaBean>(this, R.layout.tv_area_spinner_item, conties);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_county.setAdapter(adapter);
	}
	private void initAreaTownData(JDAreaBean selectedCounty) {
		towns = JDAreaUtils.findAllByParentAreaCode(selectedCounty.getAreacode(), 3, DbUtilsFactory.getJdDbUtils());
		ArrayAdapter<JDAreaBean> adapter = new ArrayAdapter<JDAreaBean>(this, R.layout.tv_area_spinner_item, towns);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_town.setAdapter(adapter);
	}
	/**
	 * Each selection handler stores the spinner's current item, clears the next level's choice and
	 * reloads the next spinner from that item; the town handler ends the chain.
	 */
	@OnItemSelected(R.id.sp_province)
	public void onProvinceItemSelected(View view) {
		selectedProvince = (JDAreaBean) sp_province.getSelectedItem();
		selectedCity = null;
		initAreaCityData(selectedProvince);
	}
	@OnItemSelected(R.id.sp_city)
	public void onCityItemSelected(View view) {
		selectedCity = (JDAreaBean) sp_city.getSelectedItem();
		selectedCounty = null;
		initAreaCountyData(selectedCity);
	}
	@OnItemSelected(R.id.sp_county)
	public void onCountyItemSelected(View view) {
		selectedCounty = (JDAreaBean) sp_county.getSelectedItem();
		selectedTown = null;
		initAreaTownData(selectedCounty);
	}
	@OnItemSelected(R.id.sp_town)
	public void onTownItemSelected(View view) {
		selectedTown = (JDAreaBean) sp_town.getSelectedItem();
	}

	/**
	 * 提交请求
	 */
	private void onSubmitRefund(String fileList) {
		// Builds the two address strings only while the address block is visible; otherwise both
		// stay null and runApplyNewDrawBack leaves them out.
		StringBuffer address = new StringBuffer();
		StringBuffer Addresscode = new StringBuffer();
		String customerAddress = null;
		String addressCode = null;
		if (rl_address.getVisibility() == View.VISIBLE) {
			address.append(selectedProvince.getAreaname());
			// Province codes up to 4 get the suffix 市 and higher codes get 省: a province named A
			// with code 3 gives "A市", and with code 12 gives "A省".
			if (selectedProvince.getAreacode() <= 4) {
				address.append("市");
			} else {
				address.append("省");
			}
			// Codes are joined with commas from province down: codes 12, 904 and 3379 give
			// "12,904,3379", and a chosen town with code 52001 makes it "12,904,3379,52001". Names
			// are joined with no separator, and the typed detail address is appended last.
			Addresscode.append(selectedProvince.getAreacode());
			Addresscode.append(",");
			address.append(selectedCity.getAreaname());
			Addresscode.append(selectedCity.getAreacode());
			Addresscode.append(",");
			address.append(selectedCounty.getAreaname());
			Addresscode.append(selectedCounty.getAreacode());
			if (selectedTown != null) {
				address.append(selectedTown.getAreaname());
				Addresscode.append(",");
				Addresscode.append(selectedTown.getAreacode());
			}
			address.append(et_input_address.getEditableText().toString());

			customerAddress = address.toString();
			addressCode = Addresscode.toString();
			Log.e(TAG, "address = " + address.toString() + "  " + Addresscode.toString());
		}
		runApplyNewDrawBack(customerAddress, addressCode, fileList);
	}


	@Override
	public boolean handleMessage(Message msg) {
		try {
			// Every message first closes the progress dialog. A what code not listed here does
			// nothing more. Any exception, such as a reply that fails to parse, stops all work and
			// shows the timeout toast. Returning false lets the Handler's own handleMessage run as
			// well.
			LoadingDialog.dismissProgressDialog();
			// 通用
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
				stopAllTask();
				break;

			case 155: {
				stopAllTask();
				break;
			}
			// 图片上传服务器回馈
			case 303: {
				// The uploader is released before the collected URLs are handled.
				releaseUploadImages();
				String compeleteJson = (String) msg.obj;
				onFinishUploadImagesPatch(compeleteJson);
				break;
			}
			// json结果回馈（代表网络端的服务器都没问题）
			case 595:
				stopAllTask();
				HttpResultBean bean = HttpResultBean.parse(msg.obj.toString());
				// Only a reply with non-empty data goes on to onJsonProcessing; otherwise its
				// message is toasted.
				if (!TextUtils.isEmpty(bean.getData())) {
					JSONObject ja = JSON.parseObject(msg.obj.toString());
					onJsonProcessing(ja);
				} else {
					UiUtils.toastMessage(context, bean.getMessage());
				}
				break;
			}
		} catch (Exception e) {
			stopAllTask();
			Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	/**
	 * @Title: onFinishUploadImagesPatch
	 * @Description: 图片上传完毕
	 * @param files
	 * @return void
	 */
	protected void onFinishUploadImagesPatch(String files) {
		// An empty buffer means no picture came back with status 1. The dialog then offers to
		// submit with no attachments, and its negative button only closes it, leaving the screen
		// open for another try.
		if (buffer.length() == 0) {
			final CommonTipDialog lmDialog = new CommonTipDialog(mContext);
			lmDialog.setSecondLineContentVisi(View.GONE);
			lmDialog.setFirstLineContent("部分图片上传失败，是否继续?");
			lmDialog.setNegativeBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					lmDialog.dismiss();
				}
			});
			lmDialog.setPositiveBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSubmitRefund("");
					lmDialog.dismiss();
				}
			});
			lmDialog.show();
		} else {
			// deleteCharAt drops the trailing comma, so "u1,u2," becomes "u1,u2". result is
			// captured before the buffer is replaced below, so a later dialog click still sends
			// these URLs.
			final String result = buffer.deleteCharAt(buffer.length()-1).toString();
			// When some pictures failed, the user confirms before the request goes out with only
			// the ones that succeeded.
			if (uploadFailed) {
				final CommonTipDialog pDialog = new CommonTipDialog(mContext);
				pDialog.setSecondLineContentVisi(View.GONE);
				pDialog.setFirstLineContent("部分图片上传失败，是否继续?");
				pDialog.setNegativeBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pDialog.dismiss();
					}
				});
				pDialog.setPositiveBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onSubmitRefund( result );
						pDialog.dismiss();
					}
				});
				pDialog.show();
			} else {
				onSubmitRefund( result );
			}
			// A fresh buffer keeps a later submit from reusing this round's URLs.
			buffer = null;
			buffer = new StringBuffer();
		}
	}
	/**
	 * 上传图片
	 */
	private void onUploadImages(List<String> paths) {
		// The failure flag is cleared for each upload round; the uploader gets handler, so its
		// messages reach handleMessage.
		uploadFailed = false;
		uploadImagesUtils = new UploadImagesUtils(mContext, handler, paths, new UploadImagesUtils.UploadImageListener() {
			@Override
			public void onUploadSuccess(int send, String result) {
				JSONObject ja = JSON.parseObject(result);
				// Only status "1" adds a path. Any other status goes to onUploadFail, which logs
				// and records the failure, so that image is left out.
				if (ja.getString("status").equals("1")) {
					Log.i("uploadImages", "=========================上传文件成功");
					String url = ja.getString("path");
					// Each accepted path is stored with a trailing comma, which
					// onFinishUploadImagesPatch trims.
					buffer.append(url+",");
				} else {
					onUploadFail(send, result);
				}
			}

			@Override
			public void onUploadFail(int send, String result) {
				Log.i("uploadImages", "=========================上传文件失败");
				uploadFailed = true;
			}
		});
		uploadImagesUtils.beginUploadImages();
	}

	/**
	 * Nulling the reference makes later calls, such as handleMessage followed by stopAllTask, do
	 * nothing.
	 */
	private void releaseUploadImages() {
		if (uploadImagesUtils != null) {
			uploadImagesUtils.clean();
			uploadImagesUtils = null;
		}
	}

	/**
	 * Each step either checks for or tolerates absent work, so this can be called when nothing is
	 * running; it is the shared cleanup for the dialog, the uploader and the submit task.
	 */
	private void stopAllTask() {
		LoadingDialog.dismissProgressDialog();
		releaseUploadImages();
		if (mNewDrawbackTask != null) {
			mNewDrawbackTask.cancel(true);
			mNewDrawbackTask = null;
		}
	}


	/**
	 * api处理
	 *
	 * @param ja
	 */
	private void onJsonProcessing(JSONObject ja) {
		// 先处理逻辑层错误
		if (handleHttpResult2(ja, true, true)) {
			// handleHttpResult2 comes from the base class; the refund fields are read from Data
			// only when it returns true.
			Log.e("JSONObject", "obj====" + ja);
			JSONObject objData = ja.getJSONObject("Data");
			String monies = objData.getString("TotalMoney");
			String dawbackType = objData.getString("DrawbackType");
			String rawbackId = objData.getString("DrawbackId");
			Intent intent = new Intent(this, applysuccessactivity.class);
			intent.putExtra("totalMoney", monies);
			intent.putExtra("drawbackId", rawbackId);
			// A DrawbackType of "0" is labelled 退货退款; any other value, null included, is labelled
			// 仅退款.
			if (dawbackType != null && dawbackType.equals("0")) {
				intent.putExtra("dawbackType", "退货退款");
			} else {
				intent.putExtra("dawbackType", "仅退款");
			}
			startActivityForResult(intent, 7);
			// The caller receives result code 1 once this screen finishes; the success screen is
			// started with request code 7 just before.
			setResult(1);
			finish();
		}

	}

	/**
	 * 提交
	 */
	public void runApplyNewDrawBack(String CustomerAddress,String AddressCode,String fileList) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("SubOrderNo", mOrderNo);
		map.put("OrderType", String.valueOf(bean.getIsJDGoods()));
		map.put("GoodsId", mGoodsId);
		map.put("SkuId", String.valueOf(mSkuId));
		map.put("DrawbackType", mRefundtype);
		map.put("ReturnType", String.valueOf(returnType));
		map.put("BackCount", mRefundnum);
		map.put("CustomerName", edit_name.getText().toString().trim());
		map.put("Mobile", edit_phone.getText().toString().trim());
		map.put("Reson", mSelreason);
		map.put("FeeBack", mInputreason);
		map.put("AttachmentUrl", fileList);
		// The address keys are added only while the address block is visible, which is when
		// onSubmitRefund built them.
		if (rl_address.getVisibility() == View.VISIBLE) {
			map.put("CustomerAddress", CustomerAddress);
			map.put("AddressCode", AddressCode);
		}
		Log.d(TAG, "runApplyNewDrawBack = " + map);

		// This dialog call covers the path through the upload dialogs, where the first progress
		// dialog has already been closed by handleMessage.
		LoadingDialog.showProgressDialog(RefundSecondStepActivity.this, handler);
		ApplyNewDrawbackTask task = new ApplyNewDrawbackTask(RefundSecondStepActivity.this, handler);
		// Stored so stopAllTask can cancel it; the task is given handler, so its results arrive in
		// handleMessage.
		mNewDrawbackTask = task;
		task.setParamsMap(map);
		task.execute();
	}

	/**
	 * 服务状态
	 */
	public void runGainReturnType() {
		String api = "/OrderServer/Order/AfterSaleWareReturnJd";
		String url = Contents.url_refund;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("suborderno", mOrderNo);
		params.put("goodsid", mGoodsId);
		Log.e(TAG, "ruanGainReturnType map=====" + params);
		// The dialog is closed in both callbacks, so a failed request does not leave it up.
		LoadingDialog.showProgressDialog(RefundSecondStepActivity.this, handler);
		VolleyHelper.post(api, api, params, new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String result) {
				LoadingDialog.dismissProgressDialog();
				Log.e("refrund2", "volley result=" + result);
				HttpResultBean bean = HttpResultBean.parse(result);
				if (!TextUtils.isEmpty(bean.getData())) {
					List<JSONObject> returnTypes = JSONArray.parseArray(bean.getData(), JSONObject.class);
					if (returnTypes != null && !returnTypes.isEmpty()) {
						// 重置按钮
						int childCount = 3;
						// All three buttons start hidden and tips is rebuilt, so only the types in
						// this reply can be shown or chosen.
						goods_return_type_1.setVisibility(View.GONE);
						goods_return_type_2.setVisibility(View.GONE);
						goods_return_type_3.setVisibility(View.GONE);
						tips = new HashMap<>();
						for (JSONObject json : returnTypes) {
							int code = json.getInteger("code");
							// Codes map to fixed buttons: 1 and 7 to the first, 2 and 40 to the
							// second, 3 and 4 to the third; other codes are ignored. Two codes for
							// the same button leave the later one's name and tag on it, while tips
							// keeps both entries.
							switch (code) {
							case 1:
							case 7:{
								goods_return_type_1.setVisibility(View.VISIBLE);
								goods_return_type_1.setText(json.getString("name"));
								goods_return_type_1.setTag(String.valueOf(code));
								String tip1 = json.getString("description");
								// An empty description falls back to that button's default tip
								// string.
								if(TextUtils.isEmpty(tip1))tip1 = getString(R.string.goods_return_type_tip1);

								tips.put(String.valueOf(code), tip1);
								break;
							}
							case 2:
							case 40:{
								goods_return_type_2.setVisibility(View.VISIBLE);
								goods_return_type_2.setText(json.getString("name"));
								// The tag here is the Integer code, and its toString gives the
								// same digits as the String keys put into tips.
								goods_return_type_2.setTag(code);
								String tip2 = json.getString("description");
								if(TextUtils.isEmpty(tip2))tip2 = getString(R.string.goods_return_type_tip2);
								tips.put(String.valueOf(code), tip2);
								break;
							}
							case 3:
							case 4: {
								goods_return_type_3.setVisibility(View.VISIBLE);
								goods_return_type_3.setText(json.getString("name"));
								goods_return_type_3.setTag(code);
								String tip3 = json.getString("description");
								if(TextUtils.isEmpty(tip3))tip3 = getString(R.string.goods_return_type_tip3);
								tips.put(String.valueOf(code), tip3);
								break;
							}
							}
						}
						// 设置默认的
						for (int i = 0; i < childCount; i++) {
							// Clicking the first visible child runs its handler as if it were
							// tapped, which sets returnType and the tip. If the three buttons are
							// the container's first children in order, a reply with codes 3 and 40
							// hides the first child and clicks the second, giving returnType "40".
							View child = ll_return_btns.getChildAt(i);
							if (child.getVisibility() == View.VISIBLE) {
								child.callOnClick();
								break;
							}
						}
					} else {
						// An empty list leaves all three buttons hidden, and only the message is
						// toasted.
						UiUtils.toastMessage(context, bean.getMessage());
					}

				} else {
					UiUtils.toastMessage(context, bean.getMessage());
				}

			}

			@Override
			public void onFailed(String error) {
				LoadingDialog.dismissProgressDialog();
				Log.e("refrund2", "volley error=" + error);
				// On failure no return type is chosen, so returnType stays null.
				showToast(R.string.common_network_timeout);
			}
		});
	}
}
