/*
 * Shows one finance record in detail. The record's own fields arrive as a JSON string in the
 * launching Intent's "data" extra, while a background GainFinanceIndexTask fetches the current
 * balance. onCreate binds the views, sets the title bar and starts the task. The task reports back
 * through handler, which calls handleGainFinanceIndex on message 301 to fill the views and in
 * every case ends by cancelling and clearing the task. The record's trade type and audit status
 * choose between a withdrawal progress bar and a plain divider.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talletia.weidian.R;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.GainFinanceIndexTask;
import com.talletia.weidian.ui.widget.ArrowItemView;
import com.talletia.weidian.util.WeiApplication;
import com.talletia.weidian.util.ZteUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FinanceRecordDetailActivity2 extends BaseActivity {
    @Bind(R.id.tv_org)
    TextView tv_org;
    @Bind(R.id.aiv_item_amount)
    ArrowItemView aiv_item_amount;
    @Bind(R.id.aiv_order_goods)
    ArrowItemView aiv_order_goods;
    @Bind(R.id.aiv_trans_orderno)
    ArrowItemView aiv_trans_orderno;
    @Bind(R.id.aiv_business_orderno)
    ArrowItemView aiv_business_orderno;
    @Bind(R.id.aiv_pay_type)
    ArrowItemView aiv_pay_type;
    @Bind(R.id.aiv_time)
    ArrowItemView aiv_time;
    @Bind(R.id.aiv_balance)
    ArrowItemView aiv_balance;
    @Bind(R.id.rl_progress)
    RelativeLayout rl_progress;
    @Bind(R.id.sb_progress)
    SeekBar sb_progress;
    @Bind(R.id.iv_org_logo)
    ImageView iv_org_logo;
    @Bind(R.id.tv_end)
    TextView tv_end;
    @Bind(R.id.lineContent)
    View lineContent;
    protected static final String TAG = "FinanceRecordDetailActivity";
    /**
     * Holds the running task. Non-null means a request is in flight, and stopAllTask resets it to
     * null.
     */
    private GainFinanceIndexTask mGainFinanceIndexTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_record_detail);
        ButterKnife.bind(this);
        // mActivity and mContext are set before the task starts because the task, the handler's
        // toasts and the image loader all use them.
        mActivity = this;
        mContext = this;
        initTopBar();
        initValue();
    }

    private void initValue() {
        runGainFinanceIndexTask();
    }

    /**
     * Starts a task only when none is held, so repeated calls while one is running do nothing.
     */
    private void runGainFinanceIndexTask() {
        if (mGainFinanceIndexTask == null) {
            mGainFinanceIndexTask = new GainFinanceIndexTask(mContext, handler);
            mGainFinanceIndexTask.execute();
        }
    }

    // Only trade type 3 shows the progress bar; other types show the plain divider
    private void setSeekBar(int trade_type, int audit_status) {
        if (trade_type == 3) {
            rl_progress.setVisibility(View.VISIBLE);
            rl_progress.setEnabled(false);
            // Maps audit_status to a bar position. Status 0, status 5 and any unlisted value such
            // as 3 give 0; statuses 1 and 6 give 50; statuses 2, 4, 7 and 8 give 100. Statuses 2,
            // 5, 6, 7 and 8 also replace tv_end's text, so status 6 shows a half-filled bar with
            // the refund-ok label.
            switch (audit_status) {
                case 0:
                    sb_progress.setProgress(0);
                    break;
                case 1:
                    sb_progress.setProgress(50);
                    break;
                case 2:
                    tv_end.setText(R.string.withdraw_fail2);
                    sb_progress.setProgress(100);
                    break;
                case 4:
                    sb_progress.setProgress(100);
                    break;
                case 5:
                    sb_progress.setProgress(0);
                    tv_end.setText(R.string.withdraw_refund_ok);
                    break;
                case 6:
                    sb_progress.setProgress(50);
                    tv_end.setText(R.string.withdraw_refund_ok);
                    break;
                case 7:
                    tv_end.setText(R.string.withdraw_refund_ok);
                    sb_progress.setProgress(100);
                    break;
                case 8:
                    tv_end.setText(R.string.withdraw_refund_fail);
                    sb_progress.setProgress(100);
                    break;
                default:
                    sb_progress.setProgress(0);
                    break;
            }
        } else {
            // The divider is only made visible here; rl_progress keeps whatever visibility the
            // layout gives it.
            lineContent.setVisibility(View.VISIBLE);
        }
    }

    private void initTopBar() {
        super.initTopView();
        setTopViewTitleBack(getString(R.string.record_detail));
    }

    /**
     * Cancelling with true allows the running task to be interrupted. Clearing the field lets
     * runGainFinanceIndexTask start a new task.
     */
    protected void stopAllTask() {
        if (mGainFinanceIndexTask != null) {
            mGainFinanceIndexTask.cancel(true);
            mGainFinanceIndexTask = null;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            LoadingDialog.dismissProgressDialog();
            try {
                switch (msg.what) {
                    case 0:
                        Toast.makeText(mContext,
                                getString(R.string.common_network_timeout),
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 301:
                        handleGainFinanceIndex(msg.obj);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext,
                        getString(R.string.common_network_timeout),
                        Toast.LENGTH_SHORT).show();
            } finally {
                stopAllTask();
            }
        }
    };

    /**
     * Fills the screen only when handleHttpResult2 accepts the response. Record fields are read
     * from the Intent extra; only total_money comes from the response's Data object. getString and
     * getInt throw on a missing key, so one absent field stops the fill at that point, leaves the
     * earlier views set, and shows the order_error toast.
     */
    protected void handleGainFinanceIndex(Object obj) {
        if (handleHttpResult2(obj, true, true)) {
            try {
                Intent intent = getIntent();
                String data = intent.getStringExtra("data");
                JSONObject jo = new JSONObject(data);
                String orgName = jo.getString("store_name");
                String orglogo = jo.getString("org_logo");
                String orgPic = jo.getString("org_id");
                String item_desc = jo.getString("item_desc");
                String item_amount = jo.getString("item_amount");
                String trans_orderno = jo.getString("trans_orderno");
                String business_orderno = jo.getString("business_orderno");
                String trade_mode = jo.getString("trade_mode_name");
                String trans_time = jo.getString("trans_time");
                // trans_type must parse as an int. For example, trade_type 3 with audit_status 1
                // shows the progress bar at 50.
                int trade_type = jo.getInt("trans_type");
                int audit_status = jo.getInt("audit_status");
                tv_org.setText(orgName);
                WeiApplication.getInstance().showImagge(mActivity, orglogo,
                        iv_org_logo);
                // Money values are passed through ZteUtil.getUnitMoney and prefixed with the
                // currency-unit string.
                aiv_item_amount.setMiddleText(getString(R.string.common_money_unit)
                        + ZteUtil.getUnitMoney(item_amount));
                aiv_order_goods.setMiddleText(item_desc);
                aiv_trans_orderno.setMiddleText(trans_orderno);
                aiv_business_orderno.setMiddleText(business_orderno);
                aiv_pay_type.setMiddleText(trade_mode);
                aiv_time.setMiddleText(trans_time);
                setSeekBar(trade_type, audit_status);
                WeiApplication.getInstance().showImagge(mActivity, orglogo,
                        iv_org_logo);
                // The response is parsed again from obj's string form. A missing Data object or
                // total_money key lands in the same catch.
                JSONObject json = new JSONObject(obj.toString())
                        .getJSONObject("Data");
                String finance_balance = json.getString("total_money");
                aiv_balance.setMiddleText(getString(R.string.common_money_unit)
                        + ZteUtil.getUnitMoney(finance_balance));
            } catch (JSONException e) {
                showToast(R.string.order_error);
                e.printStackTrace();
            }
        }
    }
}
