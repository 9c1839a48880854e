/*
 * Shows finance records as a single fixed list with no paging or pull-to-refresh. onCreate starts
 * one GainFinanceRecordsTask for the first 50 records. mHandler passes a 305 result to
 * refreshListView, which replaces the adapter's data wholesale. The handler dismisses the loading
 * dialog and clears the task in a finally block.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talletia.weidian.R;
import com.talletia.weidian.adapter.FinanceRecordAdapter2;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.GainFinanceRecordsTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class FinanceRecordsActivity2 extends BaseActivity {
    private LinearLayout ll_back;
    private TextView tv_top_title;
    private FinanceRecordAdapter2 mAdapter;
    private PullToRefreshListView mListView;
    private GainFinanceRecordsTask mRecordsTask;
    /**
     * Never changed in this class, so it stays 0 and every request asks for page 1.
     */
    private int mPage;
    private String TAG = "FinanceRecordsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_records2);
        mContext = this;
        initTopBar();
        initView();
        runGainFinanceRecordsTask();
    }

    /**
     * On ResultCode "1000" the Data array replaces the adapter's contents; any other code shows
     * the response's Message. A missing key is logged and leaves the list as it was. A null obj
     * throws from toString and is caught by the handler, which shows the timeout toast.
     */
    protected void refreshListView(Object obj) {
        try {
            JSONObject json = new JSONObject(obj.toString());
            String resultCode = json.getString("ResultCode");
            if (!resultCode.equals("1000")) {
                showToast(json.getString("Message"));
            } else {
                JSONArray array = json.getJSONArray("Data");
                if (array != null) {
                    mAdapter.setData(array);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    protected void stopAllTask() {
        if (mRecordsTask != null) {
            mRecordsTask.cancel(true);
            mRecordsTask = null;
        }
    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.lv_finance_records);
        mListView.setEmptyView(findViewById(R.id.tv_empty));
        // Mode DISABLED turns off both pull directions, so the list is loaded only once, from
        // onCreate.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mAdapter = new FinanceRecordAdapter2(this);
        mListView.setAdapter(mAdapter);
    }

    private void runGainFinanceRecordsTask() {
        if (mRecordsTask == null) {
            LoadingDialog.showProgressDialog(mContext, mHandler);
            // Page 1, page size 50, sort 0, sequence 1, in the argument order
            // GainFinanceRecordsTask takes.
            String[] ss = { String.valueOf(mPage + 1), "50", "0", "1" };
            mRecordsTask = new GainFinanceRecordsTask(mContext, mHandler);
            mRecordsTask.execute(ss);
        }
    }

    private void initTopBar() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        ll_back.setVisibility(View.VISIBLE);
        tv_top_title.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_top_title.setText(R.string.money_detail);
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                LoadingDialog.dismissProgressDialog();
                // Message 0 only shows the timeout toast; nothing is retried and the list keeps
                // its current contents.
                switch (msg.what) {
                case 0:
                    showToast(getString(R.string.common_network_timeout));
                    break;
                case 305:
                    refreshListView(msg.obj);
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                showToast(getString(R.string.common_network_timeout));
                e.printStackTrace();
            } finally {
                stopAllTask();
            }
        };
    };
}
