/*
 * Shows one tab of the buyer's order list, chosen by arg_position: tabs 0 to 4 load orders of one
 * Contents.OrderType through GainMyOrderTask into OrderItemAdapter2, and tab 5 loads refunds
 * through GainRefundDataTask into RefundOrderItemAdapter2. Each task reports to the single handler
 * by message code, and the handler's finally block closes the loading dialog, ends the pull and
 * calls stopAllTask after each message. Pages accumulate in mSellJsonArray or mRefundJsonArray as
 * pageindex rises, and refreshCurrentList resets both to page one. Row buttons carry a JSON tag
 * that onClick reads to start paying, closing, deleting, hurrying delivery, tracking or confirming
 * receipt.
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
import com.talletia.weidian.pay.OrderPayUtils;
import com.talletia.weidian.task.CloseOrderTask;
import com.talletia.weidian.task.ConfirmFullDeductionTask;
import com.talletia.weidian.task.ConfirmPayOrderTask;
import com.talletia.weidian.task.ConfirmReceiptTask;
import com.talletia.weidian.task.DeleteOrderByNoTask;
import com.talletia.weidian.task.ExpediteTask;
import com.talletia.weidian.task.GainMyOrderTask;
import com.talletia.weidian.task.GainPayInfoTask;
import com.talletia.weidian.task.GainRefundDataTask;
import com.talletia.weidian.task.IsFullDeductionTask;
import com.talletia.weidian.task.PayCallBackTask;
import com.talletia.weidian.task.PublicAsyncTask;
import com.talletia.weidian.util.CommonTipDialog;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.UiUtils;

import java.util.Random;

@SuppressLint({"HandlerLeak", "ValidFragment", "SimpleDateFormat" })
public class MyBuyFragment extends BaseFragment {

	public String TAG = MyBuyFragment.class.getSimpleName();

	private final static int RESULT_PAY = 11;
	private final static int RESULT_UNIPAY = 10;

	private TextView mEmptyView;
	private PullToRefreshListView mPullRefreshList;

	private OrderItemAdapter2 mAdapter = null;
	private RefundOrderItemAdapter2 mRefundAdapter = null;

	// Rows gathered so far across pages of the order list; null means nothing is loaded yet, and
	// onJsonProcessing creates it on the first good reply.
	private JSONArray mSellJsonArray = null;
	// Rows gathered so far across pages of the refund list, built the same way by
	// onRefundJsonProcessing.
	private JSONArray mRefundJsonArray = null;
	// Page requested next, starting at 1; raised before a pull loads more and stepped back, never
	// below 1, when that page brings nothing or fails.
	private int pageindex = 1;
	private int pagesize = 10;

	// Tag JSON of the row whose pay button was pressed; onPayOrChoosePayType reads paymentid,
	// orderNo and order_amount from it.
	private JSONObject ORDER_INFO = null;
	private JSONObject ORDER_PAY = null;

	private GainMyOrderTask mMyOrderTask = null;
	private PublicAsyncTask mLoadingTask = null;
	private GainRefundDataTask mGainRefundDataTask = null;

	private CloseOrderTask closeOrderTask = null;
	private DeleteOrderByNoTask deleteOrderByNoTask = null;

	// 获取交易支付信息
	private GainPayInfoTask gainPayInfoTask = null;
	// 确认支付订单
	ConfirmPayOrderTask confirmPayOrderTask = null;
	private PayCallBackTask payCallBackTask = null;
	// 加速发货
	private ExpediteTask expediteTask = null;
	// 确认收货
	private ConfirmReceiptTask confirmReceiptTask = null;

	// Server type sent with each list request, indexed by arg_position: tab 0 sends 6, and tabs 1
	// to 5 send their own number, so tab 3 sends 3.
	private int[] dataType = new int[] { 6, 1, 2, 3, 4, 5 };

	// mPayment is set to a payment name in onPayOrChoosePayType; mOrderNo and mOrderAmount hold
	// the order being paid.
	String mPayment = "";
	String mOrderNo = "";
	String mOrderAmount = "";

	// Payment method of the order being paid; 0 means none is chosen yet and opens
	// ChoosePaymentDialog.
	int paymentId = 0;

	// For the system, which restores its fragments when the activity is recreated. ActMyBuy
	// removes such copies at once and adds six new pages.
	public MyBuyFragment() {
	}

	// Builds a page for ActMyBuy: argPosition picks the tab and with it the order type and the
	// server type.
	public MyBuyFragment(int argPosition, Context context) {
		this.arg_position = argPosition;
		this.mContext = context;
	}

	// Tab index from 0 to 5, where 5 is the refund tab.
	public int arg_position;
	// Row position and all-orders flag taken from the tag of the last pressed button, kept for the
	// handler's cancel and delete cases.
	int position;
	boolean isAllOrders;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 1 is handled; 276 and 570 mirror the handler's cancel and delete
		// cases, and 542 reloads the list.
		if (1 == requestCode) {
			int pos;
			// 返回结果
			switch (resultCode) {
			case 276:
				pos = data.getExtras().getInt("position");
				// An extra of 0 means all orders; Bundle.getInt also gives 0 when the extra is
				// missing, so a missing value counts as all orders.
				isAllOrders = data.getExtras().getInt("isAllOrders") == 0 ? true
						: false;

				cancelOrderSuccess(pos);
				break;

			case 279:
				data.getExtras().getInt("position");
				break;

			case 539:
				data.getExtras().getInt("position");
				break;

			case 542:
				Log.d(TAG, "refreshCurrentList 3");
				refreshCurrentList();
				break;

			case 570:
				pos = data.getExtras().getInt("position");
				deleteOrderSuccess(pos);
				break;

			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void cancelOrderSuccess(final int position) {
		UiUtils.toastMessage(getActivity(), "取消订单成功");
	}

	private void deleteOrderSuccess(final int position) {
		UiUtils.toastMessage(getActivity(), "删除订单成功");
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_mybuy, container, false);

		mEmptyView = (TextView) v.findViewById(R.id.empty_view);
		mPullRefreshList = (PullToRefreshListView) v
				.findViewById(R.id.pull_refresh_scrollview);
		// Only pulling up from the end of the list is enabled, so a pull only pages forward; going
		// back to page one is done by refreshCurrentList.
		mPullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshList.getRefreshableView().setEmptyView(mEmptyView);
		mPullRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {

						// Pulling from the end loads the next page, of refunds on the refund tab. On an
						// empty or failed reply, onJsonProcessing or onRefundJsonProcessing steps
						// pageindex back.
						pageindex++;
						if (arg_position == 5) {
							runRefundInfoTask(dataType[arg_position]);
						} else {
							runSellDataTask(dataType[arg_position]);
						}
					}

				});
		// Tab 0 loads its first page as soon as its view exists, through the same path as becoming
		// visible.
		if (arg_position == 0) {
			setUserVisibleHint(true);
		}
		return v;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		// Each time the page becomes visible, the list is reset and reloaded from page one, so the
		// pages loaded before are dropped.
		if (isVisibleToUser) {
			refreshCurrentList();
		}

		super.setUserVisibleHint(isVisibleToUser);

	}

	public void refreshCurrentList() {
		// 清空缓存数据并重新加载第一页
		mSellJsonArray = null;
		mRefundJsonArray = null;
		pageindex = 1;
		// initValue also sets a new adapter, so the old rows leave the view even before the reply
		// arrives.
		initValue(arg_position);
	}

	// True when visible and either nothing is loaded or ActMyBuy marked this tab; the mark check
	// runs first, so the mark is consumed even when the page is hidden.
	private boolean needRefreshData(boolean isVisibleToUser) {
		boolean refreshTag = checkNeedRefreshAndInitTag();
		return (isVisibleToUser && (mSellJsonArray == null || refreshTag));
	}

	private boolean checkNeedRefreshAndInitTag() {
		// ActMyBuy keeps one tab index to refresh, and resetting it to -1 lets only one fragment
		// act on it.
		boolean needRefresh = ((ActMyBuy) getActivity())
				.getNeedRefreshPosition() == arg_position;
		if (needRefresh)
			((ActMyBuy) getActivity()).setNeedRefreshPosition(-1);
		return needRefresh;
	}

	@Override
	public void onClick(View v) {
		try {
			// Each row button's tag is a JSON string with position, isAllOrders and order fields;
			// a missing tag or bad JSON ends in the empty catch, and the click does nothing.
			final JSONObject obj = JSONObject.parseObject(v.getTag().toString());

			// Stored before the switch so that the handler's cases 276 and 570 receive the row
			// that was acted on.
			isAllOrders = obj.getBoolean("isAllOrders");
			position = obj.getIntValue("position");

			switch (v.getId()) {
			case R.id.tv_pay:
				ORDER_INFO = obj;
				// Kept in fields because the full-deduction tasks read mOrderNo later, once their
				// replies come back.
				mOrderNo = ORDER_INFO.getString("orderNo");
				mOrderAmount = ORDER_INFO.getString("order_amount");
				// 支付之前先判断是否全额抵扣，校验支付密码成功后会接着支付流程
				runIsFullDeductionTask();
				break;
			case R.id.tv_close:
				showCancelDialog(obj.getString("orderNo"));
				break;
			case R.id.tv_del_order:
				showDeleteDialog(obj.getString("orderNo"));
				break;
			case R.id.tv_delivery:
				showDeliveryDialog(obj.getString("orderNo"));
				break;
			case R.id.tv_transport:
				onTransport(obj);
				break;
			case R.id.tv_suredelivery:
				showSureDeliveryDialog(obj.getString("orderNo"));
				break;

			}
		} catch (Exception e) {
		}

	}

	/**
	 * 交易支付
	 */
	private void onPayOrChoosePayType() {
		// getIntValue gives 0 when paymentid is absent, which leads to the choose-payment branch
		// below; an id other than the three known ones leaves mPayment as it was.
		paymentId = ORDER_INFO.getIntValue("paymentid");
		if (paymentId == OrderPayUtils.ALIPAY) {
			mPayment = "支付宝支付";
		} else if (paymentId == OrderPayUtils.UNIPAY) {
			mPayment = "银联支付";
		} else if (paymentId == OrderPayUtils.WEIXINPAY) {
			mPayment = "微信支付";
		}
		mOrderNo = ORDER_INFO.getString("orderNo");
		mOrderAmount = ORDER_INFO.getString("order_amount");

		// 如果未选择支付方式，就选择一下
		if (paymentId == 0) {
			gotoChoosePayTypeActivity(mOrderNo, mOrderNo, mOrderAmount);
		} else {
			startGainPayInfoTask(paymentId, mOrderNo);
		}

	}

	// Shows the loading dialog, then requests pay info with the order number and the payment type
	// as text, in that order.
	private void startGainPayInfoTask(final int payType, final String orderNo) {
		LoadingDialog.showProgressDialog(mContext, handler);
		// The pay-info task is started on the UI thread, once the message being handled is done.
		// The task created here is a local variable, not the gainPayInfoTask field.
		handler.post(new Runnable() {
			@Override
			public void run() {
				GainPayInfoTask gainPayInfoTask = new GainPayInfoTask(mContext, handler);
				String[] par = { orderNo, String.valueOf(payType) };
				gainPayInfoTask.execute(par);
			}
		});
	}

	// Lets the user pick a payment method; the view tag of the OK button must be an Integer id,
	// which is stored in paymentId before the pay-info request.
	private void gotoChoosePayTypeActivity(final String orderNo,
			String show_order_no, String order_amount) {
		final ChoosePaymentDialog dialog = new ChoosePaymentDialog(
				getActivity());
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paymentId = (Integer) v.getTag();
				startGainPayInfoTask(paymentId, orderNo);
			}
		};
		dialog.setOKButtonListener(l);
		dialog.show();
	}

	// Maps the tab to an order type, sets a fresh adapter and starts loading page pageindex.
	private void initValue(int argPosition) {
		LoadingDialog.showProgressDialog(mContext, handler);
		Contents.OrderType orderType = null;
		switch (argPosition) {
		case 0:
			orderType = Contents.OrderType.BUY_ALL;
			break;
		case 1:
			orderType = Contents.OrderType.BUY_NOT_PAY;
			break;
		case 2:
			orderType = Contents.OrderType.BUY_WAIT_DELIVER;
			break;
		case 3:
			orderType = Contents.OrderType.BUY_ALREADY_DELIVER;
			break;
		case 4:
			orderType = Contents.OrderType.BUY_ALREADY_FINISHED;

			break;
		// The refund tab leaves orderType null, so its adapter gets null and the order-list block
		// after the switch is skipped.
		case 5:
			mRefundAdapter = new RefundOrderItemAdapter2(getActivity(),
					orderType, handler);
			mPullRefreshList.setAdapter(mRefundAdapter);
			runRefundInfoTask(dataType[argPosition]);
			break;
		default:
			break;
		}
		if (orderType != null) {
			mAdapter = new OrderItemAdapter2(getActivity(), orderType, handler);
			mPullRefreshList.setAdapter(mAdapter);
			runSellDataTask(dataType[argPosition]);
		}
	}

	private void runRefundInfoTask(int type) {
		LoadingDialog.showProgressDialog(mContext, handler);
		// A local task, and a load still on its way is cancelled, as in runSellDataTask below.
		if (mLoadingTask != null) {
			mLoadingTask.cancel(true);
		}
		GainRefundDataTask mGainRefundDataTask = new GainRefundDataTask(mContext, handler);
		mLoadingTask = mGainRefundDataTask;
		// Params are page index, page size and server type, in that order, as in runSellDataTask.
		String[] params = { String.valueOf(pageindex),
				String.valueOf(pagesize), String.valueOf(type) };
		mGainRefundDataTask.execute(params);
	}

	private void runSellDataTask(int type) {
		LoadingDialog.showProgressDialog(mContext, handler);
		// A local task, as in MySellFragment: the handler's finally block runs stopAllTask() after a
		// reload started by 276, 570 or 279, and would cancel the field's task before its reply.
		// A load still on its way is cancelled by the next one: when two refreshes meet (ActMyBuy's
		// onResume selects the page and refreshes it), both replies would be added to the list.
		if (mLoadingTask != null) {
			mLoadingTask.cancel(true);
		}
		GainMyOrderTask mMyOrderTask = new GainMyOrderTask(mContext, handler);
		mLoadingTask = mMyOrderTask;
		String[] params = { String.valueOf(pageindex),
				String.valueOf(pagesize), String.valueOf(type) };
		mMyOrderTask.execute(params);

		Log.i("dbg", "dbg mMyOrderTask.execute runSellDataTask type=" + type);
	}

	/**
	 * 订单列表响应数据处理
	 * 
	 * @param jsonObject
	 */
	private void onJsonProcessing(final JSONObject jsonObject) {

		// Rejects a reply whose ResultCode is not 1000, whose Data text is null, or whose Data
		// text has 6 characters or fewer; for example Data "[]" has length 2, so a pull to page 3
		// steps pageindex back to 2 and the rows stay as they are.
		try {
			if (!jsonObject.getString("ResultCode").equals("1000")
					|| jsonObject.getString("Data").equalsIgnoreCase("null")
					|| jsonObject.getString("Data").length() <= 6) {

				if (pageindex > 1) {
					pageindex--;
				}
				mPullRefreshList.onRefreshComplete();
				return;
			}
			try {
				// Rows are appended, so each page adds to the earlier ones until
				// refreshCurrentList clears the array.
				if (mSellJsonArray == null) {
					mSellJsonArray = new JSONArray();
				}
				final JSONArray temp = jsonObject.getJSONArray("Data");
				if (temp.size() > 0) {
					for (int i = 0; i < temp.size(); i++) {
						mSellJsonArray.add(temp.getJSONObject(i));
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
				// A Data that is not a JSON array, or one that holds non-object items, lands here
				// and is shown as a network timeout.
				Toast.makeText(mContext,
						getString(R.string.common_network_timeout),
						Toast.LENGTH_SHORT).show();
			}
			// The whole accumulated array is handed to the adapter, not only the new page.
			if (arg_position != 5) {
				mAdapter.addBuyJsonArray(mSellJsonArray);
				mAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {

		} finally {
			// Runs on every path, including the early return above.
			mPullRefreshList.onRefreshComplete();
		}
	}

	// Same checks and paging rules as onJsonProcessing, but the rows come from Data.PageData, so
	// Data must be an object here.
	private void onRefundJsonProcessing(final JSONObject jsonObject) {

		try {
			if (!jsonObject.getString("ResultCode").equals("1000")
					|| jsonObject.getString("Data").equalsIgnoreCase("null")
					|| jsonObject.getString("Data").length() <= 6) {

				if (pageindex > 1) {
					pageindex--;
				}
				mPullRefreshList.onRefreshComplete();
				return;
			}
			try {
				if (mRefundJsonArray == null) {
					mRefundJsonArray = new JSONArray();
				}
				final JSONArray temp = jsonObject.getJSONObject("Data")
						.getJSONArray("PageData");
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
				Toast.makeText(mContext,
						getString(R.string.common_network_timeout),
						Toast.LENGTH_SHORT).show();
			}
			// Only the refund tab sets mRefundAdapter; on other tabs the rows are kept but not
			// shown.
			switch (arg_position) {
			case 5:
				Log.d(TAG, "mRefundAdapter add " + mRefundJsonArray);
				mRefundAdapter.addBuyJsonArray(mRefundJsonArray);
				mRefundAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();

		} finally {
			mPullRefreshList.onRefreshComplete();
		}
	}

	/*
	 * 关闭订单
	 */
	private void runCloseOrderTask(String order_No) {

		LoadingDialog.showProgressDialog(mContext, handler);
		// Kept in a field so that stopAllTask, which runs after each handled message, cancels it
		// and clears the field.
		closeOrderTask = new CloseOrderTask(mContext, handler);
		String[] params = { order_No };
		closeOrderTask.execute(params);
	}

	/*
	 * 删除订单
	 */
	private void runDeleteOrderTask(String order_No) {
		LoadingDialog.showProgressDialog(mContext, handler);
		deleteOrderByNoTask = new DeleteOrderByNoTask(mContext, handler);
		String[] params = { order_No };
		deleteOrderByNoTask.execute(params);

	}

	// Cancels and clears each task field that is set, and runs after every message the handler
	// takes. It does not touch mLoadingTask or the two full-deduction tasks, so a list load
	// started by runSellDataTask or runRefundInfoTask keeps running.
	private void stopAllTask() {

		if (mMyOrderTask != null) {
			mMyOrderTask.cancel(true);
			mMyOrderTask = null;
		}
		if (confirmPayOrderTask != null) {
			confirmPayOrderTask.cancel(true);
			confirmPayOrderTask = null;
		}
		if (gainPayInfoTask != null) {
			gainPayInfoTask.cancel(true);
			gainPayInfoTask = null;
		}
		if (closeOrderTask != null) {
			closeOrderTask.cancel(true);
			closeOrderTask = null;
		}
		if (deleteOrderByNoTask != null) {
			deleteOrderByNoTask.cancel(true);
			deleteOrderByNoTask = null;
		}
		if (payCallBackTask != null) {
			payCallBackTask.cancel(true);
			payCallBackTask = null;
		}
		// 加速发货
		if (expediteTask != null) {
			expediteTask.cancel(true);
			expediteTask = null;
		}
		// 确认收货
		if (confirmReceiptTask != null) {
			confirmReceiptTask.cancel(true);
			confirmReceiptTask = null;
		}
		if (mGainRefundDataTask != null) {
			mGainRefundDataTask.cancel(true);
			mGainRefundDataTask = null;
		}
	}

	// One handler for every task and dialog in this fragment, keyed by msg.what and bound to the
	// looper of the thread that builds the fragment.
	Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			try {
				Log.d(TAG, "message what=" + msg.what);
				switch (msg.what) {
				case 0:
					// Only a pull that is still spinning had raised pageindex, so only then is it
					// stepped back.
					if (mPullRefreshList.isRefreshing() && pageindex > 1) {
						pageindex--;
					}
					Toast.makeText(mContext,
							getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();
					break;

				case 155:
					stopAllTask();
					break;

				case 258:
					// msg.obj is the reply text; a parse error falls to the catch below and shows
					// a timeout toast.
					JSONObject jsonObject = JSONObject.parseObject(msg.obj
							.toString());
					onJsonProcessing(jsonObject);
					break;

				// 取消订单
				case 276:
					// Reloading from page one drops every loaded page, so the list is fetched
					// again after the order change.
					cancelOrderSuccess(position);
					refreshCurrentList();
					break;

				// 删除订单
				case 570:
					deleteOrderSuccess(position);
					refreshCurrentList();
					break;

				// 卖出时最后一条数据
				case 259:
					UiUtils.toastMessage(mContext,
							getString(R.string.get_sell));
					break;

				// 继续支付流程
				case 593:
					onCommitPay();
					break;

				// 显示服务器返回的提示信息
				case 304:
					jsonObject = JSONObject.parseObject(msg.obj.toString());
					Toast.makeText(mContext,
							jsonObject.getString("Message"),
							Toast.LENGTH_SHORT).show();
					break;

				case 279:
					jsonObject = JSONObject.parseObject(msg.obj.toString());
					Toast.makeText(mContext,
							jsonObject.getString("Message"),
							Toast.LENGTH_SHORT).show();
					refreshCurrentList();
					break;

				case 597:
					onRefundJsonProcessing(JSONObject.parseObject(msg.obj
							.toString()));
					break;

				// 是否全额抵扣查询结果
				case 600:
					// Only a true result from handleHttpResult2 lets the reply go on to
					// onVerifyPassword.
					if (handleHttpResult2(msg.obj, true, true)) {
						onVerifyPassword(JSONObject.parseObject(msg.obj
								.toString()));
					}
					break;

				default:
					break;
				}
			} catch (Exception e) {

				// isAdded guards getString, which needs the fragment to be attached.
				if (isAdded()) {
					UiUtils.toastMessage(mContext,
							getString(R.string.common_network_timeout));
				}
				// The finally block below still runs after this return.
				return;
			} finally {
				// After every message, handled or not, the loading dialog closes and the pull
				// ends.
				LoadingDialog.dismissProgressDialog();
				mPullRefreshList.onRefreshComplete();
				stopAllTask();

			}
		}

	};

	/**
	 * 物流查询
	 * 
	 * @param jo
	 * @throws Exception
	 */
	private void onTransport(JSONObject jo) throws Exception {
		// Opens the order's orderStatusUrl in WebActivity under a fixed title.
		Intent webIntent = new Intent();
		webIntent.setClass(mContext, WebActivity.class);
		webIntent.putExtra("title", "物流查询");
		webIntent.putExtra("url", jo.getString("orderStatusUrl"));
		startActivity(webIntent);
	}

	private void showCancelDialog(final String order_No) {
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
				// Closing only starts after this confirmation; the other button just dismisses the
				// dialog.
				if (mDialog != null) {
					mDialog.dismiss();
					runCloseOrderTask(order_No);
				}
			}
		});
		mDialog.show();
	}

	private void showDeleteDialog(final String order_No) {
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
				if (mDialog != null) {
					mDialog.dismiss();
					runDeleteOrderTask(order_No);
				}
			}
		});
		mDialog.show();
	}

	private void showDeliveryDialog(final String order_No) {
		final DeliveryTipDialog mDialog = new DeliveryTipDialog(mContext);
		mDialog.setContainHeadVisi(View.GONE);
		mDialog.setOneContentViewVisi(View.VISIBLE);
		mDialog.setOneContentViewText(getString(R.string.delivery_tips));
		// The confirm button shows one of four tip strings, picked at random.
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
				if (mDialog != null) {
					mDialog.dismiss();
					runDeliveryTask(order_No);
				}

			}
		});
		mDialog.show();
	}

	private String getRandomTips() {
		Random random = new Random();
		// nextInt(4) gives 0 to 3, and each value picks one tip string.
		int raInt = random.nextInt(4);
		String tips;
		switch (raInt) {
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

	// Hurry-delivery request for one order; its task is kept in a field for stopAllTask.
	private void runDeliveryTask(String order_no) {
		LoadingDialog.showProgressDialog(mContext, handler);
		expediteTask = new ExpediteTask(mContext, handler);
		String[] params = { order_no };
		expediteTask.execute(params);

	}

	private void showSureDeliveryDialog(final String order_No) {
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
				if (mDialog != null) {
					mDialog.dismiss();
					runSureDeliveryTask(order_No);
				}
			}
		});
		mDialog.show();
	}

	private void runSureDeliveryTask(String order_No) {
		// Only one receipt confirmation at a time: stopAllTask clears the field after the handler
		// takes its next message, and until then a second confirm does nothing.
		if (null == confirmReceiptTask) {
			LoadingDialog.showProgressDialog(mContext, handler);
			String[] params = { order_No };
			confirmReceiptTask = new ConfirmReceiptTask(mContext, handler);
			confirmReceiptTask.execute(params);
		}
	}

	private IsFullDeductionTask mIsFullDeductionTask = null;
	private ConfirmFullDeductionTask mConfirmFullDeductionTask = null;

	// First step of paying: asks about full deduction for mOrderNo; the handler's case 600 passes
	// the reply on to onVerifyPassword.
	private void runIsFullDeductionTask() {
		LoadingDialog.showProgressDialog(mContext, handler);
		mIsFullDeductionTask = new IsFullDeductionTask(mContext, handler);
		String[] params = { mOrderNo };
		mIsFullDeductionTask.execute(params);
	}

	// 1 when the last full-deduction reply marked the order as fully covered; onCommitPay reads it
	// after the password step.
	int mIsFullDeduction;

	private void onVerifyPassword(final JSONObject jsonObject) {
		try {
			// With is_full_deduction equal to 1 the user must enter the pay password first; any
			// other value goes straight to payment.
			JSONObject object = jsonObject.getJSONObject("Data");
			String gemAmount = object.getString("gem_amount");
			String financeTotalAmount = object
					.getString("finance_total_amount");
			mIsFullDeduction = object.getInteger("is_full_deduction");
			if (mIsFullDeduction == 1) {
				verifyPayPwd(gemAmount, financeTotalAmount);
			} else {
				onPayOrChoosePayType();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	// The dialog gets the handler, and the handler's case 593 then continues with onCommitPay.
	protected void verifyPayPwd(String gemAmount, String financeTotalAmount) {
		final String gem = gemAmount;
		final String finance = financeTotalAmount;
		VerifyPayPwdDialog mDialog = new VerifyPayPwdDialog(mContext, gem,
				finance, handler, true);
		mDialog.show();
	}

	// Full deduction is confirmed with the server; otherwise the usual payment path runs.
	private void onCommitPay() {
		if (mIsFullDeduction == 1) {
			runConfirmFullDeductionTask();
		} else {
			onPayOrChoosePayType();
		}
	}

	// Confirms paying the order mOrderNo wholly by deduction.
	private void runConfirmFullDeductionTask() {
		LoadingDialog.showProgressDialog(mContext, handler);
		mConfirmFullDeductionTask = new ConfirmFullDeductionTask(mContext,
				handler);
		String[] params = { mOrderNo };
		mConfirmFullDeductionTask.execute(params);
	}
}
