/*
 * Shows companies matching a keyword passed in by intent, 20 at a time, in a list with load-more
 * paging. onCreate reads the extras, builds the adapter over mDatas and sends the first query.
 * Each load-more raises mPageIndex and queries again. The response callbacks add rows, set the
 * load-more footer, or roll the page index back. An empty or failed first page swaps the list for
 * an empty view, and the create and search links leave for other company screens and close this
 * one.
 */
package com.talletia.weidian.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.talletia.weidian.R;
import com.talletia.weidian.adapter.CompanyAdapter;
import com.talletia.weidian.bean.CompanyInfo;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper2;
import com.talletia.weidian.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 公司搜索结果页
 */
public class CompanySearchResultActivity extends CompanyTmpActivity implements AdapterView.OnItemClickListener {
    @Bind(R.id.mPtrFrame)
    PtrClassicFrameLayout mPtrFrame;
    @Bind(R.id.mListView)
    ListView mListView;
    /**
     * Rows shown in the list and read by onItemClick; successful responses add to it and then
     * notify the adapter.
     */
    private List<CompanyInfo> mDatas = new ArrayList<>();
    private CompanyAdapter mAdapter;
    /**
     * 1-based page number sent as pageindex; it advances before each load-more request and steps
     * back when that request fails.
     */
    private int mPageIndex = 1;
    @Bind(R.id.ll_empty)
    LinearLayout llEmpty;
    @Bind(R.id.tv_create)
    TextView tvCreate;
    @Bind(R.id.tv_search)
    TextView tvSearch;
    /**
     * Query type sent to the server, 2 when the intent carries no type extra.
     */
    private int mType;
    private String mEmail;

    /**
     * Order matters here: the layout must be set before bind finds views, and the extras must be
     * read before the first query uses them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_search_result);
        ButterKnife.bind(this);
        initTopView();
        initView();
        initData();
    }

    @Override
    protected void initTopView() {
        super.initTopView();
        mContext = this;
        mType = getIntent().getIntExtra("type", 2);
        mEmail = getIntent().getStringExtra("keyword");
        setTopViewTitleBack(getString(R.string.company_search_title));
    }

    private void initView() {
        mAdapter = new CompanyAdapter(mDatas);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // checkCanDoRefresh returning false keeps pull-to-refresh from ever starting, so the frame
        // serves only load-more.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }
        });

        mPtrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Example: with page 1 shown, this requests page 2; a failure brings the index
                // back to 1, so the next scroll retries page 2.
                mPageIndex++;
                loadQueryCompany();
            }
        });
    }

    private void initData() {
        loadQueryCompany();
    }

    /**
     * 邮箱尝试匹配公司
     */
    private void loadQueryCompany() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(mType));
        map.put("query", mEmail);
        map.put("pagesize", String.valueOf(20));
        map.put("pageindex", String.valueOf(mPageIndex));
        LoadingDialog.showProgressDialog(mContext);
        new VolleyHelper2<CompanyInfo>().post("/CompanyServer/Company/QueryCompany",
                "/CompanyServer/Company/QueryCompany", map, new VolleyHelper2.VolleyResponse() {
            @Override
            public void onSucceed(boolean noMoreData, Object obj, String msg, int totalPages, int totalCount) {
                LoadingDialog.dismissProgressDialog();
                // noMoreData on page 1 means there is no match, so the empty view replaces the
                // list; on a later page it only ends load-more.
                if (noMoreData) {
                    if (mPageIndex == 1) {
                        initEmpty(true);
                    } else {
                        mPtrFrame.loadMoreComplete(false);
                    }
                } else {
                    // Only the first page resets the list; later pages append after the rows
                    // already shown.
                    if (mPageIndex == 1) {
                        mDatas.clear();
                    }
                    mDatas.addAll((Collection<? extends CompanyInfo>) obj);
                    mAdapter.notifyDataSetChanged();
                    // Load-more is enabled only when the result spans more than one page. Example:
                    // with totalPages 3 it stays on after pages 1 and 2 and closes after page 3;
                    // with totalPages 1 it is never turned on.
                    if (totalPages > 1) {
                        if (mPageIndex < totalPages) {
                            mPtrFrame.setLoadMoreEnable(true);
                            mPtrFrame.loadMoreComplete(true);
                        } else {
                            mPtrFrame.loadMoreComplete(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed first-page query shows the empty view with no message. A network error
                // keeps the current list and shows a timeout toast.
                if (mPageIndex == 1) {
                    initEmpty(true);
                } else {
                    mPageIndex--;
                    mPtrFrame.loadMoreComplete(true);
                }
                LoadingDialog.dismissProgressDialog();
            }

            @Override
            public void onError(String error) {
                LoadingDialog.dismissProgressDialog();
                // Only a later page steps the index back; a first-page error leaves the index at 1
                // and the views as they were.
                if (mPageIndex > 1) {
                    mPageIndex--;
                    mPtrFrame.loadMoreComplete(true);
                }
                ToastUtils.show(R.string.common_network_timeout);
            }
        }, CompanyInfo.class);
    }

    /**
     * Shows one of two exclusive sets: the list frame with tv_create, or the empty view with
     * tv_search.
     */
    private void initEmpty(boolean empty) {
        if (empty) {
            mPtrFrame.setVisibility(View.GONE);
            tvCreate.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
            tvSearch.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.GONE);
            tvSearch.setVisibility(View.GONE);
            mPtrFrame.setVisibility(View.VISIBLE);
            tvCreate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels any query still pending, using the same path string the request was posted with.
     */
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        VolleyHelper2.cancelRequest("/CompanyServer/Company/QueryCompany");
    }

    @OnClick({R.id.btn_create, R.id.tv_create, R.id.tv_search})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create:
                createCompany();
                break;
            case R.id.tv_create:
                createCompany();
                break;
            // Opens the search page with isInvitateCode set and closes this page, so back does not
            // return here.
            case R.id.tv_search:
                Intent intent = new Intent(mContext, CompanySearchActivity.class);
                intent.putExtra("isInvitateCode", true);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the searched keyword on as email, then finishes this page.
     */
    private void createCompany() {
        Intent mIntent = new Intent(mContext, CompanyCreateVerifyActivity.class);
        mIntent.putExtra("email", mEmail);
        mIntent.putExtra("createVerify", true);
        startActivity(mIntent);
        finish();
    }

    /**
     * position indexes mDatas directly, since this list adds no header rows; the company, the
     * verify flag and the keyword go to the detail page, and this page stays open.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent mIntent = new Intent(mContext, CompanyDetailActivity.class);
        mIntent.putExtra("company", mDatas.get(position));
        mIntent.putExtra("verify", true);
        mIntent.putExtra("email", mEmail);
        startActivity(mIntent);
    }
}
