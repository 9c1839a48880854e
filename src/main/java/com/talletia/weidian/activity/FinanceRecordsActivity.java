/*
 * Lists the user's finance records page by page in a pull-to-refresh list and opens a record's
 * detail on tap. Pulling down resets mPage to 0 and pulling up increments it. Either way, initData
 * starts a GainFinanceRecordsTask that asks for page mPage + 1 with ten rows. mHandler receives
 * the result, and refreshListView either replaces or extends the adapter's JSONArray, while
 * failures call refreshProductNull to roll the page back. Only one task runs at a time, because
 * the handler clears it in a finally block.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talletia.weidian.R;
import com.talletia.weidian.adapter.FinanceRecordAdapter;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.GainFinanceRecordsTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanceRecordsActivity extends BaseActivity {
    private LinearLayout ll_back;
    private TextView tv_top_title;
    private FinanceRecordAdapter financeRecordAdapter;
    private JSONArray value = new JSONArray();
    private PullToRefreshListView lv_finance_records;
    private GainFinanceRecordsTask gainFinanceRecordsTask;
    private ListView actualListView;
    /**
     * Zero-based page index. The request sends mPage + 1, so mPage 0 asks for page 1.
     */
    private int mPage;
    private String TAG = "FinanceRecordsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_records);
        mContext = this;
        initTopBar();
        initView();
        initData();
    }

    protected void refreshListView(Object obj) {
        try {
            if (obj == null) {
                refreshProductNull();
            } else {
                JSONObject jo = new JSONObject(obj.toString());
                String resultCode = jo.getString("ResultCode");
                // Accepts only ResultCode "1000" with a Data value whose text is not "null" and is
                // longer than six characters. So an empty array "[]" (two characters) is treated
                // as a failure and rolls the page back.
                if (resultCode.equals("1000") && !jo.getString("Data").equalsIgnoreCase("null") && jo.getString("Data").length() > 6) {
                    JSONArray jsonArray = jo.getJSONArray("Data");
                    JSONArray moreArray = financeRecordAdapter.getData();
                    // Page 0, or an empty current list, replaces the data outright; later pages
                    // are merged into the existing array.
                    if (mPage == 0 || moreArray == null || moreArray.length() == 0) {
                        financeRecordAdapter.setData(jsonArray);
                    } else {
                        // Append only records not already in the list
                        int index = moreArray.length();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // The duplicate check compares text: a record is skipped when its JSON
                            // string already appears anywhere in the serialized list. With records
                            // A and B shown, a next page of B and C adds only C, at index 2.
                            if (!moreArray.toString().contains(jsonArray.get(i).toString())) {
                                moreArray.put(index, jsonArray.get(i));
                                index++;
                            }
                        }
                        financeRecordAdapter.setData(moreArray);
                    }
                    financeRecordAdapter.notifyDataSetChanged();
                    lv_finance_records.onRefreshComplete();
                } else {
                    showToast(jo.getString("Message"));
                    refreshProductNull();
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            refreshProductNull();
        }
    }

    /**
     * Undoes the page step taken before the failed request, so the next pull-up asks for the same
     * page again. A failure on page 0 leaves mPage at -1, and the next pull-up brings it back to
     * 0, requesting page 1.
     */
    private void refreshProductNull() {
        mPage--;
        lv_finance_records.onRefreshComplete();
    }

    /**
     * Clearing the reference is what lets runGainFinanceRecordsTask start another request.
     */
    protected void stopAllTask() {
        if (gainFinanceRecordsTask != null) {
            gainFinanceRecordsTask.cancel(true);
            gainFinanceRecordsTask = null;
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

    private void initView() {
        lv_finance_records = (PullToRefreshListView) findViewById(R.id.lv_finance_records);
        lv_finance_records.setEmptyView(findViewById(R.id.tv_empty));
        financeRecordAdapter = new FinanceRecordAdapter(mContext, value);
        lv_finance_records.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = lv_finance_records.getRefreshableView();
        registerForContextMenu(actualListView);
        actualListView.setAdapter(financeRecordAdapter);
        lv_finance_records.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down reloads page 1; pulling up loads the next page.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    mPage = 0;
                } else {
                    mPage++;
                }
                initData();
            }
        });
        lv_finance_records.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Positions are shifted down by one before indexing the adapter's array, so
                    // the first row position does not map to a record. The chosen record goes to
                    // the detail screen as a JSON string under "data".
                    JSONObject jo = (JSONObject) financeRecordAdapter.getData().get(position - 1);
                    Intent intent = new Intent(mContext, FinanceRecordDetailActivity.class);
                    intent.putExtra("data", jo.toString());
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initData() {
        runGainFinanceRecordsTask();
    }

    private void runGainFinanceRecordsTask() {
        // A refresh that arrives while a request is running starts nothing, though onRefresh has
        // already changed mPage.
        if (gainFinanceRecordsTask == null) {
            LoadingDialog.showProgressDialog(mContext, mHandler);
            int sort = 0;
            int sequence = 1;
            // The arguments are page, page size 10, sort 0 and sequence 1, all passed as strings.
            String[] ss = {String.valueOf(mPage + 1), "10", String.valueOf(sort), String.valueOf(sequence)};
            gainFinanceRecordsTask = new GainFinanceRecordsTask(mContext, mHandler);
            gainFinanceRecordsTask.execute(ss);
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                LoadingDialog.dismissProgressDialog();
                // Message 0 is a timeout and rolls the page back; 305 carries the records
                // response. The finally block releases the task in every case.
                switch (msg.what) {
                    case 0:
                        showToast(getString(R.string.common_network_timeout));
                        refreshProductNull();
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
