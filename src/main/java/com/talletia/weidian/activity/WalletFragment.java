/*
 * Shows the user's wallet screen: total balance, shop card money, coupon count, diamond count,
 * finance product name, and bank card and real-name verification status. On creation it shows a
 * loading dialog and starts GainFinanceIndexTask, which reports back through the shared handler
 * with code 301. handleGainFinanceIndex stores the returned Data object in PROFIT_JSON and saves
 * the two status flags to SharedPreferences; then reflashFinanceView fills the rows. Tapping the
 * finance row fetches the purchase URL once (code 300), caches it in financeUrl and opens it in
 * WebActivity. Every handled message cancels both tasks.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.GainCartCountTask;
import com.talletia.weidian.task.GainFinanceIndexTask;
import com.talletia.weidian.task.GainFinanceUrlTask;
import com.talletia.weidian.ui.widget.ArrowItemView;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.ZteUtil;

/**
 * 零钱、钱包
 */
public class WalletFragment extends BaseFragment {

	private static final String TAG = "WalletFragment";
	private static final int RESULT_CART = 0X01;

	private TextView tv_detail;
	private TextView tv_total_profit;
	private ArrowItemView ll_topup_phone;
	private ArrowItemView ll_financial;
	private ArrowItemView ll_micro_card;
	private ArrowItemView ll_sales_card;
	private ArrowItemView ll_my_diamond;
    private ArrowItemView ll_bank_card;
	private ArrowItemView ll_auth_person;

	/** 零钱详情 */
    private JSONObject PROFIT_JSON;

	private Activity mActivity;

	private GainFinanceIndexTask gainFinanceIndexTask;
	private GainCartCountTask gainCartCountTask;
    private GainFinanceUrlTask gainFinanceUrlTask;

	/** 钻石数量 */
	private int gem_num;

	/**金融产品Id*/
	private String financeId;
    /**金融产品购买地址*/
    private String financeUrl;

	/** 我的 fragment 有变化时，需要刷新 */
	public static boolean needRefresh = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wallet, container, false);
		// mContext must be set before initValue runs, because the tasks and the loading dialog are
		// built from it.
		mContext = mActivity = getActivity();

		initView(view);
		initValue();
		return view;
	}

	@SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// Dismissed first for every message code, so a reply or a timeout always closes the
			// dialog opened before the request.
			LoadingDialog.dismissProgressDialog();
			try {
				switch (msg.what) {
				case 300:// 金融购买地址
                    handleGainFinanceUrl(msg.obj.toString());
                    break;
                case 301:// 零钱信息
					handleGainFinanceIndex(msg.obj.toString());
					break;
				// What 0 means is handled here as a network timeout and only produces a toast.
				case 0:// 超时
					Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}

			} catch (Exception e) {
				// Any failure while handling a reply, such as a null msg.obj or a body that is not
				// JSON, shows the same timeout toast as code 0.
				e.printStackTrace();
				Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
			} finally {
				// Runs after every message, whatever its code, so one reply cancels and clears
				// both the index task and the URL task.
				stopAllTask();
			}
		};
	};

	protected void handleGainFinanceUrl(String value) {

		JSONObject jo = JSON.parseObject(value);

        // Only ResultCode "1000" counts as success; for any other code the server's Message text
        // is shown and nothing is stored.
        if(!jo.getString("ResultCode").equals("1000")){

            Toast.makeText(mContext, jo.getString("Message"), Toast.LENGTH_SHORT).show();

        }else{
            // Cached so that onClickFinancial opens the page directly on later taps without
            // another request.
            financeUrl = jo.getString("Data");

            jumpToFinanceBuyUrl(financeUrl);
        }
    }

    protected void handleGainFinanceIndex(String value) {
		JSONObject jo = JSON.parseObject(value);
		if(!jo.getString("ResultCode").equals("1000")){

			Toast.makeText(mContext, jo.getString("Message"), Toast.LENGTH_SHORT).show();

		}else{

            // Kept as the latest Data object; onResume, onClick and reflashFinanceView treat a
            // non-null value as "data already loaded".
            PROFIT_JSON = jo.getJSONObject("Data");

            // Both flags are saved so that refreshAuthAndBandcardView, which runs on every resume,
            // and other screens reading the same keys can show status without a new request.
            SharedPreferencesUtil.getInstance(mContext).putIntegerValue("key_isidentity",PROFIT_JSON.getIntValue("isidentity"));
            SharedPreferencesUtil.getInstance(mContext).putIntegerValue("key_isbank", PROFIT_JSON.getIntValue("isbank"));

            // An empty or missing financial_id makes taps on the finance row do nothing (see
            // onClickFinancial).
            financeId = PROFIT_JSON.getString("financial_id");

            reflashFinanceView();
        }
	}

	// 停止网络请求
	protected void stopAllTask() {
		if (gainFinanceIndexTask != null) {
			// cancel(true) also interrupts the worker thread if the request is already running.
			gainFinanceIndexTask.cancel(true);
			gainFinanceIndexTask = null;
		}
		// 停止获取金融购买地址的请求
        if(gainFinanceUrlTask != null){
            gainFinanceUrlTask.cancel(true);
            gainFinanceUrlTask = null;
        }
	}

	@Override
	public void onResume() {
		super.onResume();

		// 已有数据或需要刷新时，重新获取零钱信息
		if (PROFIT_JSON != null || needRefresh) {
			LoadingDialog.showProgressDialog(mContext, handler);
			runGainFinanceIndexTask();
			needRefresh = false;
		}
		refreshAuthAndBandcardView();
	}

	/**
     * 刷新认证状态
     */
    private void refreshAuthAndBandcardView() {
        SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getInstance(mContext);
        // Defaults to 0 ("not bound" / "not verified") until a successful reply has stored the
        // flags.
        int isidentity = sharedPreferencesUtil.getIntegerValue("key_isidentity",0);
        final int isbank = sharedPreferencesUtil.getIntegerValue("key_isbank",0);
        ll_bank_card.setMiddleText(getBankStatusStrByKey(isbank));
        ll_auth_person.setMiddleText(getNameAuthStatusStrByKey(isidentity));
    }

	private void initValue() {
		LoadingDialog.showProgressDialog(mContext, handler);
		runGainFinanceIndexTask();

        // 暂时不获取购物车
		runGainCartCountTask();

        // Cleared here so that the onResume that follows onCreateView does not start a duplicate
        // request.
        needRefresh = false;
	}

    private void reflashFinanceView() {
		// total_money is passed as a string; the numeric shop card balance below goes through the
		// overload of getUnitMoney that takes a double.
		tv_total_profit.setText(ZteUtil.getUnitMoney(PROFIT_JSON.getString("total_money")));
		double shoppingcard_money = PROFIT_JSON.getDoubleValue("shopping_card_money");
		ll_micro_card.setMiddleText(ZteUtil.getUnitMoney(shoppingcard_money) + getResources().getString(R.string.common_yuan));
		ll_sales_card.setMiddleText(String.valueOf(PROFIT_JSON.getIntValue("coupons_num")) + getResources().getString(R.string.unit_piece));
		// Kept in a field because the diamond screen gets this count as an extra; it stays 0 until
		// a reply arrives.
		gem_num = PROFIT_JSON.getIntValue("gem_num");
		ll_my_diamond.setMiddleText(String.valueOf(gem_num) + getResources().getString(R.string.unit_ge));
		ll_financial.setMiddleText(PROFIT_JSON.getString("financial_name"));
		// Uses the values from the reply itself rather than the preferences, although both come
		// from the same Data object.
		ll_bank_card.setMiddleText(getBankStatusStrByKey(PROFIT_JSON.getIntValue("isbank")));
        ll_auth_person.setMiddleText(getNameAuthStatusStrByKey(PROFIT_JSON.getIntValue("isidentity")));
	}

    private String getBankStatusStrByKey(int key) {
		String status;
		// Also the fallback: a key outside 0–4, for example 7, falls through to default and shows
		// "no bank card".
		int resId = R.string.validate_no_bank;
		switch (key) {
			case 0:
				resId = R.string.validate_no_bank;
				break;
			case 1:
				resId = R.string.validate_approve_ongoing;
				break;
			case 2:
				resId = R.string.validate_ongoing;
				break;
			case 3:
				resId = R.string.validate_fail;
				break;
			case 4:
				resId = R.string.validate_succeed_bank;
				break;
			default:
				break;
		}
		status = getResources().getString(resId);
		return status;
	}

   /**
     * 根据key值返回认证状态字符串
     * @param key 状态值
     * @return
     */
	private String getNameAuthStatusStrByKey(int key) {
		String status;
		// Also the fallback: a key outside 0–3, for example 5, falls through to default and shows
		// "not verified".
		int resId = R.string.validate_no_nameauth;
		switch (key) {
			case 0:
				resId = R.string.validate_no_nameauth;
				break;
			case 1:
				resId = R.string.validate_ongoing;
				break;
			case 2:
				resId = R.string.validate_succeed_nameauth;
				break;
			case 3:
				resId = R.string.validate_fail;
				break;
			default:
				break;
		}
		status = getResources().getString(resId);
		return status;
	}

	/**
	 * 获取零钱信息
	 */
    private void runGainFinanceIndexTask() {
		gainFinanceIndexTask = new GainFinanceIndexTask(mContext, handler);
		gainFinanceIndexTask.execute();
	}

    /**
     * 获取金融购买地址
     */
    private void runGainFinanceUrlTask(){
        // The task takes its arguments as a varargs String array; financeId is the only one
        // passed.
        String [] para = {financeId};
        gainFinanceUrlTask = new GainFinanceUrlTask(mContext, handler);
        gainFinanceUrlTask.execute(para);
    }

    // 获取购物车数量
    private void runGainCartCountTask() {
    }

    private void initView(View v) {
		ButterKnife.bind(this, v);

		tv_detail = (TextView) v.findViewById(R.id.tv_detail);
		tv_total_profit = (TextView) v.findViewById(R.id.tv_total_profit);
		ll_topup_phone = (ArrowItemView) v.findViewById(R.id.ll_topup_phone);
		ll_financial = (ArrowItemView) v.findViewById(R.id.ll_financial);
		ll_micro_card = (ArrowItemView) v.findViewById(R.id.ll_micro_card);
		ll_sales_card = (ArrowItemView) v.findViewById(R.id.ll_sales_card);
		ll_my_diamond = (ArrowItemView) v.findViewById(R.id.ll_my_diamond);
        ll_bank_card = (ArrowItemView) v.findViewById(R.id.ll_bank_card);
        ll_auth_person = (ArrowItemView) v.findViewById(R.id.ll_auth_person);

		tv_detail.setOnClickListener(this);
		tv_total_profit.setOnClickListener(this);
		v.findViewById(R.id.total_profit).setOnClickListener(this);
		ll_topup_phone.setOnClickListener(this);
		ll_financial.setOnClickListener(this);
		ll_micro_card.setOnClickListener(this);
		ll_sales_card.setOnClickListener(this);
		ll_my_diamond.setOnClickListener(this);
        ll_bank_card.setOnClickListener(this);
        ll_auth_person.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.total_profit://所有收益
		case R.id.tv_total_profit://所有收益
            // Nothing happens until the first successful index reply, because the detail screen
            // receives the whole Data object as JSON text.
            if(PROFIT_JSON != null){
                Intent detailIntent = new Intent(mContext, FinanceDetailActivity.class);
                detailIntent.putExtra("financeDetail", PROFIT_JSON.toString());
                startActivity(detailIntent);
            }
			break;
        case R.id.tv_detail://详细
			Intent intent = new Intent(mContext, FinanceRecordsActivity2.class);
			startActivity(intent);
			break;
		case R.id.ll_topup_phone://话费充值
			startActivity(new Intent(mContext, ActRecharge.class));
			break;
		case R.id.ll_financial://金融产品
			onClickFinancial();
			break;
		case R.id.ll_micro_card://微店卡
			startActivity(new Intent(mContext, FinanceMicroCardActivity.class));
			break;
		case R.id.ll_sales_card://销售卡
			startActivity(new Intent(mContext, CouponActivity.class));
			break;
		case R.id.ll_my_diamond://我的钻石
			Intent intent2 = new Intent(mContext, FinanceDiamond2Activity.class);
			intent2.putExtra("gem_num", gem_num);
			startActivity(intent2);
			break;
        case R.id.ll_bank_card://绑定银行卡
            Intent bindcardIntent = new Intent(mContext, BindCardManageActivity.class);
            startActivity(bindcardIntent);
            break;
        case R.id.ll_auth_person://实名认证
            // The activity gets isidentity from the latest reply, not from the saved preference.
            if(PROFIT_JSON != null){
                Intent nameAuthIntent = new Intent(mContext, NameAuthActivity.class);
                nameAuthIntent.putExtra("isidentity",PROFIT_JSON.getIntValue("isidentity"));
                startActivity(nameAuthIntent);
            }
            break;
		}
    }

    private void onClickFinancial() {
        // Three outcomes: no product id does nothing; a cached URL opens at once; otherwise the
        // URL is requested and opened from handleGainFinanceUrl.
        if(!TextUtils.isEmpty(financeId)){
            if(!TextUtils.isEmpty(financeUrl)){
                jumpToFinanceBuyUrl(financeUrl);
            }else{
                LoadingDialog.showProgressDialog(mContext, handler);
                runGainFinanceUrlTask();
            }
        }
    }

    private void jumpToFinanceBuyUrl(String url){
        Intent strategyIntent = new Intent(mContext, WebActivity.class);
        // These extras tell WebActivity it is showing the finance product, set its two titles and
        // right-hand label, and pass event 1 with the URL to load.
        strategyIntent.putExtra("financial", true);
        strategyIntent.putExtra("titleFirst",
                mContext.getString(R.string.financial));
        strategyIntent.putExtra("titleSecond",
                mContext.getString(R.string.financial_support));
        strategyIntent.putExtra("rightTitle",
                mContext.getString(R.string.fragment_mysales_invest));
        strategyIntent.putExtra("event", 1);

        strategyIntent.putExtra("url", url);
        mContext.startActivity(strategyIntent);
    }
}
