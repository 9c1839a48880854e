/*
 * Shows one tab of a seller's order list inside ActMySell. Tab positions 1 to 5 list orders by
 * status through OrderItemAdapter2, and position 6 lists refund orders through
 * RefundOrderItemAdapter2. Every network task is started with the shared handler, which routes
 * list pages into onJsonProcessing or onRefundJsonProcessing and, after each message, dismisses
 * the loading dialog, ends the pull-to-refresh and calls stopAllTask. Pages build up in one JSON
 * array per tab, while pageindex moves ahead on each pull and steps back when a page fails or
 * comes back empty. Row buttons carry their order as a JSON tag, and onClick turns a press into a
 * confirm dialog, a share panel, a tracking page or the payment chain: deduction check, then
 * password dialog or payment choice, then the pay-info task.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talletia.weidian.R;
import com.talletia.weidian.adapter.OrderItemAdapter2;
import com.talletia.weidian.adapter.RefundOrderItemAdapter2;
import com.talletia.weidian.dialog.ChoosePaymentDialog;
import com.talletia.weidian.dialog.DeliveryTipDialog;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.dialog.VerifyPayPwdDialog;
import com.talletia.weidian.onekeyshare.MySharePlatformView;
import com.talletia.weidian.onekeyshare.OnekeyShare;
import com.talletia.weidian.task.CloseOrderTask;
import com.talletia.weidian.task.ConfirmReceiptTask;
import com.talletia.weidian.task.DeleteOrderByNoTask;
import com.talletia.weidian.task.ExpeditePayTask;
import com.talletia.weidian.task.ExpediteTask;
import com.talletia.weidian.task.GainBuyerOrderTask;
import com.talletia.weidian.task.GainPayInfoTask;
import com.talletia.weidian.task.GainRefundDataTask;
import com.talletia.weidian.task.IsFullDeductionTask;
import com.talletia.weidian.task.PayCallBackTask;
import com.talletia.weidian.util.CommonTipDialog;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.UiUtils;

import java.util.Random;

@SuppressLint({ "HandlerLeak", "ValidFragment" })
public class MySellFragment extends BaseFragment{
	// Logs from this fragment appear under MyBuyFragment's simple name.
	public String TAG=MyBuyFragment.class.getSimpleName();
	// Order picked for payment; it is kept here because the payment chain goes on in later handler
	// messages and reads it back in onPayOrChoosePayType.
	private JSONObject ORDER_INFO = null;
	private static final int RESULT_PAY = 11;
	private JSONObject ORDER_PAY = null;
	private OrderItemAdapter2 mAdapter = null;
	private RefundOrderItemAdapter2 mRefundAdapter = null;
	private TextView mEmptyView;
	private GainPayInfoTask gainPayInfoTask = null;
	private PayCallBackTask payCallBackTask = null;
	private PullToRefreshListView mPullRefreshList;
	// One-based page number sent with each list request; refreshCurrentList resets it to 1.
	private int pageindex = 1;
	// Rows asked for per page.
	private int pagesize = 10;
	private ExpediteTask expediteTask = null;// 加急发货
	private CloseOrderTask closeOrderTask = null;// 关闭订单
	private ExpeditePayTask expeditePayTask = null;// 加急付款
	private ConfirmReceiptTask confirmReceiptTask = null;// 确认收货
	private DeleteOrderByNoTask deleteOrderByNoTask = null;// 删除订单
	private GainRefundDataTask mGainRefundDataTask = null;// 退款退货订单

	private GainBuyerOrderTask mGainBuyerTask;
	// Every sell row loaded since the last refresh; null means nothing is loaded yet for this tab.
	private JSONArray mSellJsonArray = null;
	// Every refund row loaded since the last refresh, used only on tab 6.
	private JSONArray mRefundJsonArray = null;
	// Tab position given by ActMySell; 1 to 5 pick an order status and 6 picks refunds.
	private int arg_position;
	// 各标签页位置对应的订单类型参数
	private int[] dataType = { 0, 6, 1, 2, 3, 4, 5 };
	
	// Both are parsed from the tag of the last clicked row button.
	Boolean isAllOrders;
	int position;
	// For the system, which restores its fragments when the activity is recreated. ActMySell
	// removes such copies at once and adds six new pages.
	public MySellFragment() {
	}

	// argPosition picks the tab, and the context goes into mContext, which later toasts, dialogs
	// and tasks use.
	public MySellFragment(int argPosition,Context context) {
		this.arg_position = argPosition;
		this.mContext = context;
	};

	// Only logs the request and result codes before passing them to the base class.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG,
				"onActivityResult requestCode=" + requestCode + ",resultCode="
						+ resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Marks the row at pos as closed in place (status 4 with a closed status name) and redraws it;
	// the old keys are removed before the new values are put.
	private void cancelOrderSuccess(int pos) {
		Object obj = mAdapter.getItem(pos);
		if (obj != null) {
			JSONObject order_item = (JSONObject) obj;
			order_item.remove("orderStatusName");
			order_item.put("orderStatusName", "交易关闭");
			order_item.remove("status");
			order_item.put("status", 4);
			mAdapter.notifyDataSetChanged();
		}
		UiUtils.toastMessage(getActivity(), "取消订单成功");
	}

	// Drops the row at pos from the adapter and confirms with a toast.
	private void deleteOrderSuccess(int pos) {
		mAdapter.remove(pos);
		UiUtils.toastMessage(getActivity(), "删除订单成功");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_mybuy, container, false);
		mEmptyView = (TextView) view.findViewById(R.id.empty_view);
		mPullRefreshList = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_scrollview);
		// Only a pull at the bottom of the list loads the next page; the first page comes from
		// refreshCurrentList, not from a pull.
		mPullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// The empty view shows whenever the adapter has no rows.
		mPullRefreshList.getRefreshableView().setEmptyView(mEmptyView);
		mPullRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page index moves ahead before the request, a refund request on the
						// refund tab. The response handlers move it back when nothing arrives.
						pageindex++;
						if (arg_position == 6) {
							runRefundInfoTask(dataType[arg_position]);
						} else {
							runSellDataTask(dataType[arg_position]);
						}
					}
				});
		// Tab 1 loads its first page as soon as its view exists by calling the visibility hook
		// itself, while other tabs load when they are shown.
		if (arg_position == 1) {
			setUserVisibleHint(true);
		}

		return view;
	}

	// Each time the tab becomes visible its list is rebuilt from page 1, so switching tabs always
	// fetches again.
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			refreshCurrentList();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	// Clears this tab's rows, resets paging and lets initValue build a new adapter and ask for
	// page 1. Handler codes 276, 570 and 279 also land here.
	public void refreshCurrentList() {
		Log.d(TAG, "refreshCurrentList arg_position : " + arg_position);
		if(arg_position != 6){
			mSellJsonArray = null;
		} else{
			mRefundJsonArray = null;
		}
		pageindex = 1;
		initValue(arg_position);
	}


	// The flag check runs before the visibility test, so a matching flag is used up even when the
	// tab is hidden; for a visible tab with rows and no flag the result is false.
	private boolean needRefreshData(boolean isVisibleToUser) {
		boolean refreshTag = checkNeedRefreshAndInitTag();
		return isVisibleToUser && (mSellJsonArray == null || refreshTag);
	}


	// ActMySell's need-refresh position is a one-shot flag: when it matches this tab it is reset
	// to -1, so only one call sees true.
	private boolean checkNeedRefreshAndInitTag() {
		boolean needRefresh = ((ActMySell) getActivity())
				.getNeedRefreshPosition() == arg_position;
		if (needRefresh) {
			((ActMySell) getActivity()).setNeedRefreshPosition(-1);
		}
		return needRefresh;
	}
	
	
	// Every row button carries a JSON string tag with the order fields plus isAllOrders and
	// position; any exception, such as a missing tag or bad JSON, ends the click with no action.
	@Override
	public void onClick(View v) {
		try {
			//获取批量按钮状态和按钮位置
			JSONObject object = JSONObject.parseObject(v.getTag().toString());
			isAllOrders = object.getBoolean("isAllOrders");
			position = object.getIntValue("position");
			switch (v.getId()) {
			case R.id.tv_pay:// 付款
				// The order number and amount are kept in fields because runIsFullDeductionTask
				// and later steps read them after the handler answers.
				ORDER_INFO = object;
				mOrderNo = ORDER_INFO.getString("orderNo");
				mOrderAmount = ORDER_INFO.getString("order_amount");
				runIsFullDeductionTask();
				break;
			case R.id.tv_close:// 关闭交易
				showCancelDialog(object.getString("orderNo"));
				break;
			case R.id.tv_pay_wait:
				shareOrder(object);
				break;
			case R.id.tv_del_order:// 删除订单
				showDeleteDialog(object.getString("orderNo"));
				break;
			case R.id.tv_delivery:// 发货
				showDeliveryDialog(object.getString("orderNo"));
				break;
			case R.id.tv_transport:// 物流
				onTransport(object);
				break;
			case R.id.tv_suredelivery:// 确认收货
				showSureDeliveryDialog(object.getString("orderNo"));
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}

	}
	


	// Positions 1 to 5 map to an order type, a fresh OrderItemAdapter2 and a sell request; 6 gets
	// a refund adapter and a refund request; any other value does nothing.
	private void initValue(int argPosition) {
		Log.d(TAG, "initValue argPosition=" + argPosition);
		Contents.OrderType orderType = null;
		switch (argPosition) {
		case 1:
			orderType = Contents.OrderType.SELL_ALL;
			break;
		case 2:
			orderType = Contents.OrderType.SELL_NOT_PAY;
			break;
		case 3:
			orderType = Contents.OrderType.SELL_WAIT_DELIVER;
			break;
		case 4:
			orderType = Contents.OrderType.SELL_ALREADY_DELIVER;
			break;
		case 5:
			orderType = Contents.OrderType.SELL_ALREADY_FINISHED;
			break;
		// orderType stays null here, so the block below is skipped and only the refund adapter and
		// request are set up.
		case 6:
			mRefundAdapter = new RefundOrderItemAdapter2(getActivity(),
					orderType,handler);
			mPullRefreshList.setAdapter(mRefundAdapter);
			runRefundInfoTask(dataType[argPosition]);
			break;
		default:
			break;
		}

		if (orderType != null) {
			mAdapter = new OrderItemAdapter2(getActivity(), orderType,handler);
			mPullRefreshList.setAdapter(mAdapter);
			runSellDataTask(dataType[argPosition]);
		}
	}


	// Params are page, page size and type; for example tab 3 asking for its second page sends
	// {"2","10","2"}.
	private void runSellDataTask(int type) {

		Log.d(TAG, "runSellDataTask=" + type);
		LoadingDialog.showProgressDialog(getActivity(),handler);
		// This task is held only in a local, so stopAllTask does not reach it.
		GainBuyerOrderTask mGainBuyerTask = new GainBuyerOrderTask(getActivity(),handler);
		String[] params = new String[3];
		params[0] = String.valueOf(pageindex);
		params[1] = String.valueOf(pagesize);
		params[2] = String.valueOf(type);
		mGainBuyerTask.execute(params);
	}


	// Every task and dialog in this fragment reports here; msg.obj carries the response text that
	// each case parses as JSON.
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			try {
				Log.d(TAG, "handleMessage msg.what=" + msg.what);
				switch (msg.what) {
				case 258:
					onJsonProcessing(JSONObject.parseObject(msg.obj.toString()));
					break;
				case 597:
					onRefundJsonProcessing(JSONObject.parseObject(msg.obj.toString()));
					break;
				case 600:
					// handleHttpResult2 from the base fragment decides whether the deduction
					// answer is usable; only then does the payment chain go on.
					if (handleHttpResult2(msg.obj, true,true)) {
						// 校验成功后，按是否全额抵扣继续处理
						onVerifyPassword(JSONObject.parseObject(msg.obj.toString()));
					}
					break;
				// Both codes reload the tab from page 1.
				case 276:
				case 570:
					refreshCurrentList();
					break;
				case 279:
					Toast.makeText(
							mContext,
							JSONObject.parseObject(msg.obj.toString()).getString("Message"),
							Toast.LENGTH_SHORT).show();
					refreshCurrentList();
					break;
				case 304:
					Toast.makeText(
							mContext,
							JSONObject.parseObject(msg.obj.toString()).getString("Message"),
							Toast.LENGTH_SHORT).show();
					 break;
				case 302:
				case 1000:
					 Toast.makeText(
							 MySellFragment.this.mContext,
							 JSONObject.parseObject(msg.obj.toString()).getString("Message"),
							 Toast.LENGTH_SHORT).show();
					break;
				case 209:
					Toast.makeText(MySellFragment.this.mContext,
							JSONObject.parseObject(msg.obj.toString()).getString("Message"), Toast.LENGTH_SHORT).show();
					// stopAllTask runs here and then once more in the finally block.
					stopAllTask();
					break;
				case 259:
					UiUtils.toastMessage(MySellFragment.this.mContext,
							MySellFragment.this.getString(R.string.get_sell));
					break;
				// Rolls back the page taken by a pull that timed out; for example a pull to page 2
				// that times out leaves pageindex at 1, so the next pull asks for page 2 again.
				case 0:
					if (mPullRefreshList.isRefreshing() && pageindex > 1) {
						pageindex--;
					}
					Toast.makeText(MySellFragment.this.mContext,
							MySellFragment.this.getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();
					break;

				}
			} catch (Exception e) {
				e.printStackTrace();
				if (isAdded()){
					UiUtils.toastMessage(
							MySellFragment.this.mContext,
							MySellFragment.this.getString(R.string.common_network_timeout));
				}
			} finally {
				LoadingDialog.dismissProgressDialog();

				mPullRefreshList.onRefreshComplete();
				stopAllTask();
			}
		}

	};


	// Expects Data to be an array of orders, and takes it only when ResultCode is "1000", Data is
	// not the text "null" and its text is longer than six characters; otherwise the page number
	// steps back.
	private void onJsonProcessing(JSONObject jsonObject) {

		try {
			if (jsonObject.getString("ResultCode").equals("1000") && !jsonObject.getString("Data").equalsIgnoreCase("null") && jsonObject.getString("Data").length() > 6 ) {
				try {
					// Created lazily, so the first page after a refresh starts a new array and
					// later pages append to it.
					if (mSellJsonArray == null) {
						mSellJsonArray = new JSONArray();
					}
					JSONArray temp = jsonObject.getJSONArray("Data");
					if (temp.size() > 0) {
						for (int i = 0; i < temp.size(); i++) {
							mSellJsonArray.add(temp.getJSONObject(i));
						}
					} else {
						// An empty page undoes the pull's increment; for example an empty page 3
						// leaves pageindex at 2, so the next pull asks for page 3 again.
						if (pageindex > 1) {
							pageindex--;
						}
					}
				} catch (Exception e) {
					if (pageindex > 1) {
						pageindex--;
					}
					e.printStackTrace();
					Toast.makeText(mContext, getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();
				}
				// The whole array built so far, not just the new page, goes to the adapter each
				// time.
				if (arg_position == 6) {
					mRefundAdapter.addSellJsonArray(mSellJsonArray);
					mRefundAdapter.notifyDataSetChanged();
				} else {
					mAdapter.addSellJsonArray(mSellJsonArray);
					mAdapter.notifyDataSetChanged();
				}
			}
			else{
				if (pageindex > 1) {
					pageindex--;
				}
				mPullRefreshList.onRefreshComplete();
			}
		} catch (Exception e) {
		} finally {
			mPullRefreshList.onRefreshComplete();
		}

	}


	// Starts only when no expedite-pay task is held; the handler's finally clears the field after
	// the next message, which allows a new request.
	private void onPayWait(JSONObject jo) throws Exception {
		// 加急付款
		if (expeditePayTask == null) { 
			LoadingDialog.showProgressDialog(mContext,handler);
			String [] params = new String[1];
			params[0] = jo.getString("orderNo");
			expeditePayTask = new ExpeditePayTask(mContext,handler);
			expeditePayTask.execute(params);
		}

	}
	// Confirming dismisses the dialog and sends the close request; Cancel only dismisses.
	private void showCancelDialog(String order_No){
		final CommonTipDialog mDialog = new CommonTipDialog(mContext);
		mDialog.setContainHeadVisi(View.GONE);
		mDialog.setOneContentViewVisi(View.VISIBLE); 
		mDialog.setOneContentViewText(getString(R.string.Order_cancel_dialog_mes)); 
		mDialog.setNegativeBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.setPositiveBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				if(mDialog != null){
					mDialog.dismiss(); 
					runCloseOrderTask(order_No);
				} 
			}
		});
		mDialog.show();
	}
	
	// Replaces any close task already held, with no check.
	private void runCloseOrderTask(String order_No){
		LoadingDialog.showProgressDialog(mContext,handler);
		closeOrderTask = new CloseOrderTask(mContext,handler);  
		String [] params = new String[1];
		params[0] = order_No;
		closeOrderTask.execute(params);
	}
	// The confirm button gets one of four random labels; confirming sends the delivery request for
	// this order.
	private void showDeliveryDialog(final String order_No){
		final DeliveryTipDialog mDialog = new DeliveryTipDialog(mContext); 
		mDialog.setContainHeadVisi(View.GONE);
		mDialog.setOneContentViewVisi(View.VISIBLE); 
		mDialog.setOneContentViewText(getString(R.string.delivery_tips)); 
		mDialog.setPositiveBtnStr(getRandomTips()); 
		mDialog.setNegativeBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.setPositiveBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				if(mDialog != null){
					mDialog.dismiss(); 
					runDeliveryTask(order_No);
				} 
			}
		});
		mDialog.show();
	}
	
	// nextInt(4) yields 0 to 3 and each has its own string, so the default branch only completes
	// the switch.
	private String getRandomTips(){
		String tips;
		Random rand = new Random();  
		int r = rand.nextInt(4);
		switch (r) {
		case 0:
			tips = getString(R.string.delivery_tips_r1);
			break;
		case 1:
			tips = getString(R.string.delivery_tips_r2);
			break;
		case 2:
			tips = getString(R.string.delivery_tips_r3);
			break;
		case 3:
			tips = getString(R.string.delivery_tips_r4);
			break;
		default:
			tips = getString(R.string.delivery_tips_r1);
			break;
		}
		return tips;
	}
	
	private void runDeliveryTask(String order_No){ 
		LoadingDialog.showProgressDialog(mContext,handler);
		expediteTask = new ExpediteTask(mContext,handler); 
		String [] params = new String[1];
		params[0] = order_No; 
		expediteTask.execute(params); 
	}
	
	// Opens WebActivity on the order's orderStatusUrl with a fixed title.
	private void onTransport(JSONObject jo) throws Exception{
		Intent webIntent = new Intent();
		webIntent.setClass(mContext, WebActivity.class);
		webIntent.putExtra("title", "物流查询");
		webIntent.putExtra("url", jo.getString("orderStatusUrl"));
		startActivity(webIntent);
	}
	// Both buttons get their own labels; only the confirm button sends the receipt request.
	private void showSureDeliveryDialog(String order_No){
		final CommonTipDialog mDialog = new CommonTipDialog(mContext);
		mDialog.setContainHeadVisi(View.GONE);
		mDialog.setOneContentViewVisi(View.VISIBLE); 
		mDialog.setOneContentViewText(getString(R.string.confirm_receipt_tips));
		mDialog.setNegativeBtnStr(getString(R.string.waitting_for_receipt));
		mDialog.setPositiveBtnStr(getString(R.string.confirm_receipt));
		mDialog.setNegativeBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.setPositiveBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				if(mDialog != null){
					mDialog.dismiss(); 
					runSureDeliveryTask(order_No);
				} 
			}
		});
		mDialog.show();
	}
	// Skips the request while a confirm-receipt task is still held.
	private void runSureDeliveryTask(String order_No){
		if (confirmReceiptTask == null) {// 确认收货
			LoadingDialog.showProgressDialog(mContext,handler);
			String [] params = new String[1];
			params[0] = order_No;
			confirmReceiptTask = new ConfirmReceiptTask(mContext,handler);
			confirmReceiptTask.execute(params);
		}
	}
	// Confirming dismisses the dialog and sends the delete request for this order number.
	private void showDeleteDialog(String order_No){
		final CommonTipDialog mDialog = new CommonTipDialog(mContext);
		mDialog.setContainHeadVisi(View.GONE);
		mDialog.setOneContentViewVisi(View.VISIBLE); 
		mDialog.setOneContentViewText(getString(R.string.Order_del_dialog_mes)); 
		mDialog.setNegativeBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.setPositiveBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				if(mDialog != null){
					mDialog.dismiss(); 
					runDeleteOrderTask(order_No);
				} 
			}
		});
		mDialog.show();
	}
	private void runDeleteOrderTask(String order_No){
		LoadingDialog.showProgressDialog(mContext,handler);
		deleteOrderByNoTask = new DeleteOrderByNoTask(mContext,handler);  
		String [] params = new String[1];
		params[0] = order_No;
		deleteOrderByNoTask.execute(params);
	}

	// getIntValue gives 0 when paymentid is missing, so such orders also go to the chooser. The
	// amount is scaled by 100, for example 12.5 becomes 1250.0.
	private void onPayOrChoosePayType() {
		int payType = ORDER_INFO.getIntValue("paymentid");
		String orderNo = ORDER_INFO.getString("orderNo");
		Double order_amount = ORDER_INFO.getDouble("order_amount")*100;
		if (payType == 0) {
			// 未指定付款方式时，先选择付款方式
			gotoChoosePayTypeActivity(orderNo,order_amount); 
		} else {
			// 已有付款方式时，直接获取支付信息
			startGainPayInfoTask(payType, orderNo);

		}
	}
	// The loading dialog shows at once, while the task itself starts from the posted runnable with
	// order number and pay type as its two params.
	private void startGainPayInfoTask(final int payType, final String orderNo){
		LoadingDialog.showProgressDialog(mContext,handler);
		// The pay-info task is created and started on the UI thread once the message being handled
		// is done, so the stopAllTask() in the handler's finally block does not cancel it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				gainPayInfoTask = new GainPayInfoTask(mContext,handler);
				 
				String[] par = new String[2];
				par[0] = orderNo;
				par[1] = String.valueOf(payType);
				
				gainPayInfoTask.execute(par);
			}
		});
	}
    // Each option in the chooser must carry its payment id as an Integer tag, since the click
    // handler casts the tag straight to Integer.
    private void gotoChoosePayTypeActivity(final String orderNo,Double order_amount){
    	ChoosePaymentDialog dialog = new ChoosePaymentDialog(getActivity());
		android.view.View.OnClickListener l = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int paymentId = (Integer) v.getTag();
				 
				startGainPayInfoTask(paymentId, orderNo);
			}
		};

		dialog.setOKButtonListener(l); 
		dialog.show();
    }

	 
	// Cancels and clears every task held in a field; the cleared fields let the null guards in
	// onPayWait and runSureDeliveryTask start a new request.
	private void stopAllTask() {
		if (mGainBuyerTask != null) {
			mGainBuyerTask.cancel(true);
			mGainBuyerTask = null;
		}
		if (expediteTask != null) {
			expediteTask.cancel(true);
			expediteTask = null;
		}
		if (expeditePayTask != null) {
			expeditePayTask.cancel(true);
			expeditePayTask = null;
		}
		if (closeOrderTask != null) {
			closeOrderTask.cancel(true);
			closeOrderTask = null;
		}
		if (confirmReceiptTask != null) {
			confirmReceiptTask.cancel(true);
			confirmReceiptTask = null;
		}
		if (deleteOrderByNoTask != null) {
			deleteOrderByNoTask.cancel(true);
			deleteOrderByNoTask = null;
		}

		if (gainPayInfoTask != null) {
			gainPayInfoTask.cancel(true);
			gainPayInfoTask = null;
		}
		if (payCallBackTask != null) {
			payCallBackTask.cancel(true);
			payCallBackTask = null;
		}

	}
	
	

	// Builds the share title from consignee and product, for example consignee A and product B
	// give "A,您在示例商城购买了商品：B，请支付!：", and shares it with the product image and the order's pay link.
	private void shareOrder(JSONObject object) {
		MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {
			@Override
			public void onClick(int itembtn) {

			}
		};

		String consignee = object.getString("consignee");
		String product = object.getString("product");
		String title =consignee+",您在示例商城购买了商品："+product+"，请支付!："; 
		String img = object.getString("productImage_300_300");
		String payurl = object.getString("payurl");
		OnekeyShare oks = setShareParam(title, "", img, payurl,
				shareDialogOnClickListener, true, "", "", "", "", "");
		oks.setTvShareTitle(getString(R.string.MyShopActivity_share_to));
		setShareFrameBtnVisibility(oks, false, false, false,false);
	}
	
	// Same param shape as runSellDataTask; the task is held only in a local, so stopAllTask does
	// not reach it.
	private void runRefundInfoTask(int type) {

		LoadingDialog.showProgressDialog(getActivity(),handler);
		GainRefundDataTask mGainRefundDataTask = new GainRefundDataTask(mContext,handler);
		String[] params = new String[3];
		params[0] = String.valueOf(pageindex);
		params[1] = String.valueOf(pagesize);
		params[2] = String.valueOf(type);
		mGainRefundDataTask.execute(params);
	}
	// Here Data is an object whose PageData array holds the rows. Only fastjson's JSONException is
	// caught outside, so another exception, such as a missing ResultCode, reaches the handler's
	// catch and shows the timeout text.
	private void onRefundJsonProcessing(JSONObject jsonObject) {
		try {
			if (jsonObject.getString("ResultCode").equals("1000") && !jsonObject.getString("Data").equalsIgnoreCase("null") && jsonObject.getString("Data").length() > 6) {
				try {
					if (mRefundJsonArray == null) {
						mRefundJsonArray = new JSONArray();
					}
					JSONArray temp = jsonObject.getJSONObject("Data").getJSONArray("PageData");
					if (temp.size() > 0) {
						for (int i = 0; i < temp.size(); i++) {
							mRefundJsonArray.add(temp.getJSONObject(i));
						}
					} else {
						if (pageindex > 1) {
							
							pageindex--;
						}
					}
				} catch (Exception e) {
					if (pageindex > 1) {
						pageindex--;
					}
					e.printStackTrace();
					Toast.makeText(mContext, getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();
				}
				// The adapter is updated only on tab 6; other tabs keep the rows but do not
				// redraw.
				switch (arg_position) {

				case 6:
					mRefundAdapter.addSellJsonArray(mRefundJsonArray);
					mRefundAdapter.notifyDataSetChanged();
					Log.d(TAG, "refresh refund list");

					break;
				}
			} else {
				if (pageindex > 1) {
					pageindex--;
				}
				mPullRefreshList.onRefreshComplete();
			}
		} catch (JSONException e) {
		} finally {
			mPullRefreshList.onRefreshComplete();
		}
	}

	 
	// Sends the stored order number; the answer comes back to the handler as code 600.
	private void runIsFullDeductionTask() {
		LoadingDialog.showProgressDialog(mContext,handler); 
		IsFullDeductionTask mIsFullDeductionTask = new IsFullDeductionTask(mContext,handler);
		String [] params = new String[1];
		params[0] = mOrderNo;
		mIsFullDeductionTask.execute(params);
	}
	String mOrderNo = "";
	String mOrderAmount = "";
	// An is_full_deduction of 1 opens the password dialog with the two amounts; any other value
	// goes straight on to the payment method and pay info.
	private void onVerifyPassword(JSONObject jsonObject) {
		try {
			JSONObject object = jsonObject.getJSONObject("Data");
			String gemAmount = object.getString("gem_amount");
			String financeTotalAmount = object.getString("finance_total_amount");
			int isFullDeduction = object.getInteger("is_full_deduction");
			if (isFullDeduction == 1) {
				verifyPayPwd(gemAmount, financeTotalAmount);
			} else {
				onPayOrChoosePayType();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// The dialog gets the shared handler along with the gem and finance amounts as text.
	protected void verifyPayPwd(String gemAmount, String financeTotalAmount) {
		Log.e(TAG, "verifyPayPwd 1");
		String gem = gemAmount;
		String finance = financeTotalAmount;
		Log.e(TAG, "verifyPayPwd 2 dialog ");
		final VerifyPayPwdDialog mDialog = new VerifyPayPwdDialog(mContext, gem, finance, handler,true);
		Log.e(TAG, "verifyPayPwd 3 dialog show");
		mDialog.show();
	}


	
}
