/*
 * Lists companies matching the keyword from the intent in a RecyclerView wrapped by a
 * header/footer adapter, fetching 20 per page. onCreate reads the extras, builds the adapter
 * around mDatas and sends the first query. Load-more raises mPageIndex and queries again. The
 * response callbacks append rows, record whether more pages remain, or undo the page increment on
 * failure. An empty or failed first page shows the empty view instead of the list. The create
 * links open the verify screen over this page, and tv_search simply closes it.
 */
package com.talletia.weidian.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.talletia.weidian.R;
import com.talletia.weidian.adapter.CompanyAdapter2;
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
 *
 */
public class CompanySearchResultActivityWithRecycler extends CompanyTmpActivity implements RecyclerAdapterWithHF
        .OnItemClickListener {
    @Bind(R.id.mPtrFrame)
    PtrClassicFrameLayout mPtrFrame;
    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * Rows given to the inner adapter and indexed by onItemClick; each successful response appends
     * to it.
     */
    private List<CompanyInfo> mDatas = new ArrayList<>();

    private RecyclerAdapterWithHF mAdapterWithHF;
    /**
     * 1-based page number; load-more increments it before querying, and a failure decrements it so
     * the same page is requested again.
     */
    private int mPageIndex = 1;
    @Bind(R.id.ll_empty)
    LinearLayout llEmpty;
    @Bind(R.id.tv_create)
    TextView tvCreate;
    @Bind(R.id.tv_search)
    TextView tvSearch;
    /**
     * Query type for the request, 2 when the intent has no type extra; mEmail holds the keyword
     * extra and is sent as query.
     */
    private int mType;
    private String mEmail;

    /**
     * bind needs the layout set first, and initTopView must fill mType and mEmail before initData
     * sends them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_search_result_recycler);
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
        // Item clicks are registered on the wrapping adapter, which reports them to onItemClick.
        mAdapterWithHF = new RecyclerAdapterWithHF(new CompanyAdapter2(mContext, mDatas));
        //添加item的点击事件
        mAdapterWithHF.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapterWithHF);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The decoration overrides nothing, so it adds no spacing or drawing.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
        });
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }

            // Returning false keeps pull-to-refresh from starting, so the frame is used only for
            // load-more.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }
        });

        mPtrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Example: after page 2 this asks for page 3; if that request fails the index
                // returns to 2, so the next load-more retries page 3.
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
                // noMoreData on the first page means there is no match and shows the empty view;
                // on later pages it closes load-more.
                if (noMoreData) {
                    if (mPageIndex == 1) {
                        initEmpty(true);
                    } else {
                        mPtrFrame.loadMoreComplete(false);
                    }
                } else {
                    // Every page, the first included, appends to the rows already held.
                    mDatas.addAll((Collection<? extends CompanyInfo>) obj);
                    mAdapterWithHF.notifyDataSetChanged();
                    // Load-more opens only for results over one page. Example: with totalPages 2
                    // it stays on after page 1 and closes after page 2; with a single page it is
                    // never enabled.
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
                // A failed first-page query shows the empty view along with the server message. A
                // failed later page keeps the list. A network error keeps the list and shows only
                // a timeout toast.
                if (mPageIndex == 1) {
                    initEmpty(true);
                } else {
                    mPageIndex--;
                    mPtrFrame.loadMoreComplete(true);
                }
                LoadingDialog.dismissProgressDialog();
                ToastUtils.show(msg);
            }

            @Override
            public void onError(String error) {
                LoadingDialog.dismissProgressDialog();
                // A first-page error keeps the index at 1 and does not show the empty view; later
                // pages roll back by one.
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
     * Cancels any query still in flight, using the path string the request was posted under.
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
            // Only finishes this page; no other screen is started.
            case R.id.tv_search:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * This page is not finished, so returning from the verify screen lands back on these results.
     */
    private void createCompany() {
        Intent mIntent = new Intent(mContext, CompanyCreateVerifyActivity.class);
        mIntent.putExtra("email", mEmail);
        mIntent.putExtra("createVerify", true);
        startActivity(mIntent);
    }

    /**
     * Item被点击事件
     *
     * @param adapter RecyclerView的Adapter
     * @param holder  被点击的ItemViewHolder
     * @param position 位置
     */
    @Override
    public void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder holder, int position) {
        // position is used as an index into mDatas; only the company itself is passed to the
        // detail page.
        Intent mIntent = new Intent(mContext, CompanyDetailActivity.class);
        mIntent.putExtra("company", mDatas.get(position));
        startActivity(mIntent);
    }
}
