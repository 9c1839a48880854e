/*
 * A paged search for bank sub-branches. The bank name, province and city come from the launching
 * intent, and the user can narrow the search with a typed branch-name keyword. Every request sends
 * those fields together with the current page number and a page size of 20, and the callback
 * either fills the list, appends a page, or ends load-more. The first page loads on open. A search
 * action resets paging and clears the list, and scrolling to the end asks for the next page.
 * Tapping a row returns its sub-branch name to the caller with RESULT_OK and closes the screen.
 */
package com.talletia.weidian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talletia.weidian.R;
import com.talletia.weidian.adapter.BankBranchQuickAdapter;
import com.talletia.weidian.bean.BankBranchInfo;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper2;
import com.talletia.weidian.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class SearchBankBranchActivity extends BaseActivity implements BaseQuickAdapter.OnRecyclerViewItemClickListener {
    private static final String TAG = SearchBankBranchActivity.class.getSimpleName();

    @Bind(R.id.et_input)
    EditText etInput;
    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    private BankBranchQuickAdapter mAdapter;

    /**
     * One-based page number sent as "pageindex". It is set back to 1 by a new search and raised by
     * one before each load-more request.
     */
    private int mPageIndex = 1;
    private int mTotalCount = 0;
    private int mCurrentCount = 0;
    /**
     * Optional filter. When it is null or empty, no "subbranchname" parameter is sent.
     */
    private String mKeyword;
    private String mBankName;
    private String mProvince;
    private String mCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_bankbranch);
        ButterKnife.bind(this);
        initTopView();
        initAdapter();
        initView();
        initData();
    }

    private void initAdapter() {
        mAdapter = new BankBranchQuickAdapter(mContext);
        // The 20 here matches the "pagesize" sent in loadGainBankBranch, so a full page is what
        // lets the adapter ask for more.
        mAdapter.openLoadMore(20, true);
        mAdapter.openLoadAnimation(4);
        // Inflated with the RecyclerView's parent only for layout parameters. The false leaves
        // attaching it to the adapter.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter.setEmptyView(emptyView);
        mAdapter.setOnRecyclerViewItemClickListener(this);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is raised before the request, so loadGainBankBranch asks for the
                // next page. For example, after page 1 it requests page 2.
                mPageIndex++;
                loadGainBankBranch();
            }
        });
    }

    @Override
    protected void initTopView() {
        super.initTopView();
        // Set here because initTopView runs before initAdapter and initView, which both use
        // mContext.
        mContext = this;
        // Read once. These extras fix the bank, province and city for every request on this
        // screen.
        mBankName = getIntent().getStringExtra("bankName");
        mProvince = getIntent().getStringExtra("province");
        mCity = getIntent().getStringExtra("city");
        setTopViewTitleBack(getString(R.string.bankcard_branch));
    }

    private void initView() {
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = true;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        mPageIndex = 1;
                        // A new search starts at page 1 with an empty list. setNewData redraws the
                        // adapter with the now-empty data before the keyword is read and the first
                        // page is fetched.
                        mAdapter.getData().clear();
                        mAdapter.setNewData(mAdapter.getData());
                        mKeyword = etInput.getText().toString().trim();
                        loadGainBankBranch();
                        break;
                    default:
                        // Returning false for other actions leaves them to the default editor
                        // handling.
                        handled = false;
                        break;
                }
                return handled;
            }
        });
    }

    private void initData() {
        loadGainBankBranch();
    }

    private void loadGainBankBranch() {
        HashMap<String, String> params = new HashMap<>();
        params.put("bankname", mBankName);
        params.put("province", mProvince);
        params.put("city", mCity);
        params.put("pageindex", String.valueOf(mPageIndex));
        params.put("pagesize", String.valueOf(20));
        if(!TextUtils.isEmpty(mKeyword))    params.put("subbranchname", mKeyword);

        // Each request shows the progress dialog, and each of the three callbacks dismisses it.
        LoadingDialog.showProgressDialog(mContext);
        // The same path is passed twice, and onDestroy passes this string to cancelRequest.
        // BankBranchInfo.class, passed last, is the type the response list is built from.
        new VolleyHelper2<BankBranchInfo>().post("/FinanceServer/Finance/GainSubbranchBankList", "/FinanceServer/Finance/GainSubbranchBankList", params, new VolleyHelper2.VolleyResponse() {
            @Override
            public void onSucceed(boolean isEmpty, Object obj, String msg, int pages, int size) {
                LoadingDialog.dismissProgressDialog();
                // An empty first page clears the list, so the empty view shows. An empty later
                // page ends load-more and adds the not_loading footer.
                if(isEmpty) {
                    if (mPageIndex == 1) {
                        mAdapter.getData().clear();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter.notifyDataChangedAfterLoadMore(false);
                        View view = getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) mRecyclerView.getParent(), false);
                        mAdapter.addFooterView(view);
                    }
                } else {
                    List<BankBranchInfo> infoList = (List<BankBranchInfo>)obj;
                    // Load-more stays open while the current page is below pages. For example,
                    // with pages 3, page 2 keeps it open and page 3 closes it.
                    if (mPageIndex < pages) {
                        mAdapter.notifyDataChangedAfterLoadMore(infoList, true);
                    } else {
                        mAdapter.notifyDataChangedAfterLoadMore(infoList, false);
                    }
                }
            }

            @Override
            public void onFailure(String failureMsg) {
                // A failure reply shows the server's message, while onError always shows the
                // network-timeout string.
                LoadingDialog.dismissProgressDialog();
                ToastUtils.show(failureMsg);
            }

            @Override
            public void onError(String message) {
                LoadingDialog.dismissProgressDialog();
                ToastUtils.show(R.string.common_network_timeout);
            }
        }, BankBranchInfo.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Cancels requests under the path string used in loadGainBankBranch.
        VolleyHelper2.cancelRequest("/FinanceServer/Finance/GainSubbranchBankList");
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position is checked against the adapter's item count before getItem is called.
        if(position < mAdapter.getItemCount()) {
            String branchName = mAdapter.getItem(position).getSubbranchName();
            Intent intent = new Intent();
            // The caller gets the chosen name under "branchName".
            intent.putExtra("branchName", branchName);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
