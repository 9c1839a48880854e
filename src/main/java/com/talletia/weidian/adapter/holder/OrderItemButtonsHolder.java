/*
 * Drives the row of action buttons under one order. setOrderBean hides every button, then shows
 * those that fit the order's type and status, and each click opens a confirmation dialog, a share
 * panel, a payment flow or another screen. A confirmed action shows a loading dialog and starts a
 * background task that reports to the inner handler. The handler dismisses that dialog, parses
 * msg.obj as JSON, then toasts, continues the payment flow or forwards a copy to the outside
 * handler. The constructor binds the views, but setOrderBean must be called before any click,
 * since every handler reads orderBean.
 */
package com.talletia.weidian.adapter.holder;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.Refundactivity;
import com.talletia.weidian.activity.order.LogisticsActivity;
import com.talletia.weidian.bean.OrderBean;
import com.talletia.weidian.dialog.ChoosePaymentDialog;
import com.talletia.weidian.dialog.DeliveryTipDialog;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.dialog.VerifyPayPwdDialog;
import com.talletia.weidian.onekeyshare.MySharePlatformView;
import com.talletia.weidian.onekeyshare.OnekeyShare;
import com.talletia.weidian.pay.PayEvent;
import com.talletia.weidian.pay.PayEventFactory;
import com.talletia.weidian.task.CloseOrderTask;
import com.talletia.weidian.task.ConfirmFullDeductionTask;
import com.talletia.weidian.task.ConfirmReceiptTask;
import com.talletia.weidian.task.DeleteOrderByNoTask;
import com.talletia.weidian.task.ExpediteTask;
import com.talletia.weidian.util.CommonTipDialog;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.Contents.OrderType;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.UiUtils;

import java.util.Random;

public class OrderItemButtonsHolder {
	private static final String TAG = OrderItemButtonsHolder.class.getSimpleName();

	@Bind(R.id.tv_close)
	public TextView tv_close;
	@Bind(R.id.tv_pay_wait)
	public TextView tv_pay_wait;
	@Bind(R.id.tv_del_order)
	public TextView tv_del_order;
	@Bind(R.id.tv_pay)
	public TextView tv_pay;
	@Bind(R.id.tv_delivery)
	public TextView tv_delivery;
	@Bind(R.id.tv_transport)
	public TextView tv_transport;
	@Bind(R.id.tv_suredelivery)
	public TextView tv_suredelivery;
	/**
	 * Null until setOrderBean runs; initVisible and every click handler dereference it.
	 */
	private OrderBean orderBean;

	private Activity activity;
	private View convertView;

	/**
	 * May be null; outputMessage and onDeliverClicked check it before sending, so messages are
	 * simply dropped then.
	 */
	private Handler outputHandler;
	/**
	 * Written from the last code-600 reply in onVerifyPassword and read by runPay; it starts at 0,
	 * so a 593 before any 600 goes the choose-payment way.
	 */
	private int mIsFullDeduction;

	public OrderItemButtonsHolder(Activity activity, View contentView, Handler outHandler) {
		this.activity = activity;
		this.convertView = contentView;
		this.outputHandler = outHandler;

		initViews();
	}

	public void setOutputHandler(Handler outHandler) {
		this.outputHandler = outHandler;
	}

	protected void outputMessage(Message msg) {
		Log.d(TAG, "outputMessage msg=" + msg.what + ",outputHandler=" + outputHandler);
		if (outputHandler != null) {
			// A fresh Message is needed because the one being handled is still marked in use by
			// its looper and would be rejected if sent again; copyFrom carries what, arg1, arg2,
			// obj and data across.
			Message msg1 = new Message();
			msg1.copyFrom(msg);
			outputHandler.sendMessage(msg1);
		}
	}

	public void setOrderBean(OrderBean orderBean, String origin) {
		this.orderBean = orderBean;
		// Hiding everything first keeps buttons from a previously shown order from staying visible
		// when the same row gets a new order.
		resetVisible();
		initVisible();
	}

	private void initViews() {
		// Binding must come before resetVisible, because the button fields are null until
		// ButterKnife fills them.
		ButterKnife.bind(this, convertView);
		resetVisible();
	}

	/**
	 * 隐藏所有
	 */
	public void resetVisible() {
		tv_close.setVisibility(View.GONE);
		tv_del_order.setVisibility(View.GONE);
		tv_delivery.setVisibility(View.GONE);
		tv_pay.setVisibility(View.GONE);
		tv_pay_wait.setVisibility(View.GONE);
		tv_suredelivery.setVisibility(View.GONE);
		tv_transport.setVisibility(View.GONE);
	}

	private void initVisible() {
		convertView.setVisibility(View.VISIBLE);
		OrderType orderType = orderBean.getOrderType();

		Log.d(TAG, "initVisible =" + orderType);
		// Types with no case here, like the refund types whose method adds nothing, leave all
		// buttons hidden; a null order type would throw here, since a switch on a null enum does.
		switch (orderType) {
		case BUY_NOT_PAY:
			showBuyNotPayVisible();
			break;
		case SELL_NOT_PAY:
			showSellNotPayVisible();
			break;
		case BUY_WAIT_DELIVER:
		case SELL_WAIT_DELIVER:
			showShowWaitDeliverVisible();
			break;
		case BUY_ALREADY_DELIVER:
		case SELL_ALREADY_DELIVER:
			showAlreadyDeliverVisible();
			break;

		case BUY_ALREADY_FINISHED:
		case SELL_ALREADY_FINISHED:
			showAlreadyFinishedVisible();
			break;

		case BUY_CLOSED:
		case SELL_CLOSED:
			showClosedVisible();
			break;

		case BUY_REFUND:
		case SELL_REFUND:
			showRunfundVisible();
			break;
		}
	}

	protected void showRunfundVisible() {
	}

	private void showClosedVisible() {
		tv_del_order.setVisibility(View.VISIBLE);
	}

	private void showAlreadyFinishedVisible() {
		tv_transport.setVisibility(View.VISIBLE);
	}

	/**
	 * 已发货情况
	 */
	public void showAlreadyDeliverVisible() {
		tv_suredelivery.setVisibility(View.VISIBLE);
		tv_transport.setVisibility(View.VISIBLE);
	}

	private void showShowWaitDeliverVisible() {
		// Example: drawbackType 0 or 3 shows close, which in these states opens the refund screen;
		// drawbackType 1 shows only tv_delivery.
		if (orderBean.getDrawbackType() == 0 || orderBean.getDrawbackType() == 3) {
			tv_close.setVisibility(View.VISIBLE);
		} else {

			Log.d(TAG, "showShowWaitDeliverVisible convert gone");
		}

		tv_delivery.setVisibility(View.VISIBLE);
	}

	private void showSellNotPayVisible() {
		// Status 4 offers only deletion; any other status offers close and pay.
		if (orderBean.getStatus() == 4) {
			tv_del_order.setVisibility(View.VISIBLE);
		} else {
			// As in FooterButtonsLayout: once the buyer has chosen a payment, the pay link can be shared.
			if (orderBean.getPaymentid() != 0) {
				tv_pay_wait.setVisibility(View.VISIBLE);
			}
			tv_close.setVisibility(View.VISIBLE);
			tv_pay.setVisibility(View.VISIBLE);
		}
	}

	private void showBuyNotPayVisible() {
		if (orderBean.getStatus() == 4) {
			tv_del_order.setVisibility(View.VISIBLE);
		} else {
			tv_close.setVisibility(View.VISIBLE);
			tv_pay.setVisibility(View.VISIBLE);
		}
	}

	@OnClick(R.id.tv_close)
	public void onCloseClicked(View view) {

		OrderType orderType = orderBean.getOrderType();
		// In the two wait-deliver states the close button starts the refund screen with request
		// code 1, whose result goes to the activity; in every other state it asks to cancel and
		// then runs CloseOrderTask.
		if (OrderType.BUY_WAIT_DELIVER != orderType && OrderType.SELL_WAIT_DELIVER != orderType) {
			showDelDialog(orderBean.getOrderNo());

		} else {
			Log.d(TAG, "amount=" + orderBean.getOrder_amount());
			Log.d(TAG, "mainOrderNo=" + orderBean.getMainOrderNo());
			Intent intentRefund = new Intent(activity, Refundactivity.class);
			intentRefund.putExtra("orderNo", orderBean.getOrderNo());
			intentRefund.putExtra("order_amount", orderBean.getOrder_amount());
			intentRefund.putExtra("mainOrderNo", orderBean.getMainOrderNo());

			activity.startActivityForResult(intentRefund, 1);
		}
	}

	@OnClick(R.id.tv_pay_wait)
	public void onPayWaitClicked(View view) {
		MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {

			@Override
			public void onClick(int itembtn) {
			}
		};
		String consignee = orderBean.getConsignee();
		String product = orderBean.getProduct();

		// Plain concatenation, so a null consignee or product appears as the text "null".
		String title = consignee + ",您在中兴微品会购买了商品：" + product + "，请支付!：";
		String img = orderBean.getProductImage_300_300();
		String payurl = orderBean.getPayurl();

		// With flag true, setShareParam ignores the empty text and uses the share-text resource;
		// the empty pid means no caller is set.
		OnekeyShare oks = setShareParam(title, "", img, payurl, shareDialogOnClickListener,
				true, "", "", "", "", "");
		oks.setTvShareTitle(getString(R.string.MyShopActivity_share_to));
		// All four false flags mean no frame button is hidden; this call also shows the panel, so
		// the title must be set before it.
		setShareFrameBtnVisibility(oks, false, false, false, false);

	}

	@OnClick(R.id.tv_del_order)
	public void onDeleteOrderClicked(View view) {
		final CommonTipDialog mDialog = new CommonTipDialog(activity);

		mDialog.setContainHeadVisi(View.GONE);
		mDialog.setOneContentViewVisi(View.VISIBLE);
		mDialog.setOneContentViewText(getString(R.string.Order_del_dialog_mes));
		mDialog.setNegativeBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		mDialog.setPositiveBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDialog != null) {
					mDialog.dismiss();
					runDeleteOrderTask(orderBean.getOrderNo());
				}
			}
		});
		mDialog.show();
	}

	@OnClick(R.id.tv_delivery)
	public void onDeliverClicked(View view) {
//		显示催促发货的弹窗，并添加随机提示
		Log.d(TAG, "onDeliverClicked.....outputHandler=" + outputHandler);
		if (outputHandler != null) {
			// The outside handler is told on every tap, before the dialog opens and whatever the
			// user then picks.
			outputHandler.sendEmptyMessage(12344);
		}
		final DeliveryTipDialog mDialog = new DeliveryTipDialog(activity);

		mDialog.setContainHeadVisi(View.GONE);
		mDialog.setOneContentViewVisi(View.VISIBLE);
		mDialog.setOneContentViewText(getString(R.string.delivery_tips));
		// The positive button gets one of four random labels instead of a fixed one.
		mDialog.setPositiveBtnStr(getRandomTips());
		mDialog.setNegativeBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.setPositiveBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null) {
					mDialog.dismiss();
					runDeliveryTask(orderBean.getOrderNo());
				}
			}
		});
		mDialog.show();
	}

	@OnClick(R.id.tv_transport)
	public void onTransportClicked(View view) {
		Intent intent = new Intent(activity, LogisticsActivity.class);
		intent.putExtra("subOrderno", orderBean.getOrderNo());
		activity.startActivity(intent);
	}

	@OnClick(R.id.tv_suredelivery)
	public void onSureDeliveryClicked(View view) {
		final CommonTipDialog mDialog = new CommonTipDialog(activity);

		mDialog.setContainHeadVisi(View.GONE);
		mDialog.setOneContentViewVisi(View.VISIBLE);
		mDialog.setOneContentViewText(getString(R.string.confirm_receipt_tips));
		// Both buttons are relabelled here; the other dialogs keep the default button labels.
		mDialog.setNegativeBtnStr(getString(R.string.waitting_for_receipt));
		mDialog.setPositiveBtnStr(getString(R.string.confirm_receipt));
		mDialog.setNegativeBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.setPositiveBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null) {
					mDialog.dismiss();
					runSureDeliveryTask(orderBean.getOrderNo());
				}
			}
		});
		mDialog.show();

	}

	
	@OnClick(R.id.tv_pay)
	public void onPayClicked(View view) {
		// Payment runs through the PayEvent, built from the order number and stored payment id;
		// this holder's handler is not passed to it.
		PayEvent payEvent = PayEventFactory.createWaitpayOrderEvent(orderBean.getOrderNo(), orderBean.getPaymentid(),
				activity);
		payEvent.gainPayOrderInfoAndPay();
	}

	private void runSureDeliveryTask(String order_No) {
		// Same pattern in every run*Task method: the loading dialog and the task share handler,
		// and handleMessage dismisses the dialog on whatever message arrives.
		LoadingDialog.showProgressDialog(activity, handler);
		String[] params = new String[] { order_No };
		ConfirmReceiptTask confirmReceiptTask = new ConfirmReceiptTask(activity, handler);
		confirmReceiptTask.execute(params);

	}

	private void runDeleteOrderTask(String order_No) {
		LoadingDialog.showProgressDialog(activity, handler);
		DeleteOrderByNoTask deleteOrderByNoTask = new DeleteOrderByNoTask(activity, handler);
		String[] params = new String[] { order_No };
		deleteOrderByNoTask.execute(params);
	}

	private void showDelDialog(final String order_No) {
		final CommonTipDialog mDialog = new CommonTipDialog(activity);

		mDialog.setContainHeadVisi(View.GONE);
		mDialog.setOneContentViewVisi(View.VISIBLE);
		mDialog.setOneContentViewText(getString(R.string.Order_cancel_dialog_mes));
		mDialog.setNegativeBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.setPositiveBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null) {
					mDialog.dismiss();
					runCloseOrderTask(order_No);
				}
			}
		});
		mDialog.show();
	}

	/**
	 * The no-argument Handler binds to the looper of the constructing thread, so the holder must
	 * be created on the UI thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before anything else so every reply, failures included, closes the loading
			// dialog.
			LoadingDialog.dismissProgressDialog();
			try {
				// Parsing happens before the switch, so a null or non-JSON obj lands in the catch,
				// shows the timeout toast and is not forwarded, whatever its code.
				JSONObject jsonObject = JSON.parseObject(msg.obj.toString());

				switch (msg.what) {
				case 0:
					UiUtils.toastMessage(activity, R.string.common_network_timeout);
					break;

				// These codes only close the loading dialog.
				case 302:
				case 601:
					break;

				case 304:
					UiUtils.toastMessage(activity, jsonObject.getString("Message"), Toast.LENGTH_SHORT);
					break;

				case 600:
					// The flow goes on only with ResultCode 1000 and usable Data; otherwise
					// handleHttpResult2 has already toasted the server message.
					if (handleHttpResult2(msg.obj, true, true)) {
						onVerifyPassword(jsonObject);
					}
					break;
				case 593:
					// Skips password verification and uses mIsFullDeduction as left by the last
					// 600 reply.
					runPay();
					break;
				default:
					// Every other code, including task results not handled here, goes on to the
					// outside handler.
					outputMessage(msg);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				UiUtils.toastMessage(activity, R.string.common_network_timeout);
			}

		}

	};

	protected void runDeliveryTask(String order_No) {
		LoadingDialog.showProgressDialog(activity, handler);
		ExpediteTask expediteTask = new ExpediteTask(activity, handler);
		String[] params = new String[] { order_No };
		expediteTask.execute(params);

	}

	protected void runCloseOrderTask(String order_No) {
		LoadingDialog.showProgressDialog(activity, handler);
		CloseOrderTask closeOrderTask = new CloseOrderTask(activity, handler);
		String[] params = new String[] { order_No };
		closeOrderTask.execute(params);
	}

	private String getString(int resId) {
		return activity.getString(resId);
	}

	/*
	 * 随机选取提示语
	 */
	private String getRandomTips() {
		// Picks one of four label strings with equal chance, using a new Random on each call.
		Random random = new Random();
		int r = random.nextInt(4);//0-3
		String tips = "";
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

	/**
	 * 判断是否有返回内容与相应的状态码是否是成功状态
	 * 
	 * @param obj
	 * @return
	 */
	public Boolean handleHttpResult2(Object obj, boolean datatag, boolean showtag) {
		if (obj == null)
			return false;
		boolean result = false;
		try {
			JSONObject jo = JSON.parseObject(obj.toString());
			// Parsed as 1000 && ((Data not "null" && longer than 6) || !datatag). Example: Data
			// "{}" is false with datatag true and true with datatag false. Data is read before
			// datatag is tested, so a missing Data key throws and gives false either way.
			result = jo.getString("ResultCode").equals("1000")
					&& (!jo.getString("Data").equalsIgnoreCase("null") && jo.getString("Data").length() > 6
							|| !datatag);
			if (!result && showtag)
				Toast.makeText(activity, jo.getString("Message"), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	private void onVerifyPassword(JSONObject jsonObject) {
		try {
			JSONObject object = jsonObject.getJSONObject("Data");
			String gemAmount = object.getString("gem_amount");
			String financeTotalAmount = object.getString("finance_total_amount");
			// Stored before branching so runPay, now or on a later 593, sees this reply's value.
			mIsFullDeduction = object.getIntValue("is_full_deduction");
			// The password dialog appears only when the reply asks to use the finance gem (1) and
			// the local preference says a payment password exists; e.g. 1 with no password goes
			// straight to runPay.
			if (object.getIntValue("is_use_finance_gem") == 1 && isSetPassword()) {
				verifyPayPwd(gemAmount, financeTotalAmount);
			} else {
				runPay();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void runPay() {
		// 1 confirms a full deduction on the server; any other value acts only when no payment
		// method has been chosen yet.
		if (mIsFullDeduction == 1) {
			runConfirmFullDeductionTask();
		} else {
			onPayOrChoosePayType();
		}
	}

	protected void verifyPayPwd(String gemAmount, String financeTotalAmount) {

		// The dialog is given this holder's handler, so anything it posts there comes through
		// handleMessage.
		final VerifyPayPwdDialog mDialog = new VerifyPayPwdDialog(activity, gemAmount, financeTotalAmount, handler, true);

		mDialog.show();
	}

	private void onPayOrChoosePayType() {
		if (orderBean.getPaymentid() == 0) {
			showChoosePayDialog();
		}
	}

	private void showChoosePayDialog() {
		ChoosePaymentDialog dialog = new ChoosePaymentDialog(activity);
		OnClickListener l = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = (Integer) v.getTag();
			}
		};

		dialog.setOKButtonListener(l);
		dialog.show();
	}

	protected boolean isSetPassword() {

		// Reads the locally stored flag IsSetPaymentPwd.
		return SharedPreferencesUtil.getInstance(activity).getBooleanValue("IsSetPaymentPwd");
	}

	private void runConfirmFullDeductionTask() {
		LoadingDialog.showProgressDialog(activity, handler);
		ConfirmFullDeductionTask mConfirmFullDeductionTask = new ConfirmFullDeductionTask(activity, handler);
		// Takes the number from orderBean, unlike the other run*Task methods, which receive it as
		// a parameter.
		String[] params = new String[] { orderBean.getOrderNo() };
		mConfirmFullDeductionTask.execute(params);
	}

	public OnekeyShare setShareParam(String title, String text, String img, String url,
			MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener, boolean flag, String sid, String pid, String rebates,
			String integ, String type) {
		// Only builds and configures the share object; nothing appears until
		// setShareFrameBtnVisibility calls show.
		OnekeyShare oks = new OnekeyShare();
		oks.setMyShopActvity(activity);
		oks.setShareDialogOnClickListener(shareDialogOnClickListener);

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		if (flag) {
			oks.setText(getString(R.string.myshop_share_text));
		} else {
			oks.setText(text);
		}

		oks.setFlag(flag);
		// 图片为空或为gif时使用默认图标
		if (img == null || TextUtils.isEmpty(img) || img.endsWith(".gif")) {
			oks.setImageUrl(Contents.url_image + "images/ic_launcher.png");
		} else {
			oks.setImageUrl(img);
		}
		oks.setUrl(url);
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);

		oks.setComment(getString(R.string.MyShopActivity_share_des));
		oks.setProductId(pid);
		oks.setStoreId(sid);
		oks.setSilent(false);
		// The caller is set only for a non-empty product id, so the pay-wait share never sets one.
		if (pid != null && !pid.equals("")) {
			oks.setCaller("shareAppGoods");
		}

		// 分享类型
		oks.setShareType(type);
		oks.setRebate(rebates);
		oks.setIntegral(integ);

		return oks;
	}

	public void setShareFrameBtnVisibility(OnekeyShare oks, boolean isBtnCopyInfoHidden, boolean isBtnPreHidden,
			boolean isBtnEditHidden, boolean isBtnDelHidden) {
		// Each flag true hides its button; show is called last so every setting is in place before
		// the panel appears.
		oks.setBtnCopyInfoHidden(isBtnCopyInfoHidden);
		oks.setBtnPreHidden(isBtnPreHidden);
		oks.setBtnEditHidden(isBtnEditHidden);
		oks.setBtnDelHidden(isBtnDelHidden);

		oks.show(activity);
	}


}
