/*
 * Shows a paged grid of activities and opens the details screen for a tapped item. Creating the
 * view binds the widgets, attaches the adapter over mDatas, turns off pull-to-refresh and loads
 * page 1. Each load-more raises mPageIndex and fetches the next page of 20. The response handler
 * replaces the list on page 1 and appends on later pages. It switches to the empty view when page
 * 1 is empty or fails, and steps mPageIndex back when a later page fails. The static instance
 * points at the fragment while its view exists.
 */
package com.talletia.weidian.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.ActivesDetailsActivity;
import com.talletia.weidian.activity.BaseFragment;
import com.talletia.weidian.adapter.DiscoverAdapter;
import com.talletia.weidian.bean.ActivitysInfo;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper2;
import com.talletia.weidian.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 发现
 */
public class DiscoverFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @Bind(R.id.mGridView)
    GridViewWithHeaderAndFooter mGridView;
    @Bind(R.id.mPtrFrame)
    PtrClassicFrameLayout mPtrFrame;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;

    private DiscoverAdapter mAdapter;
    /**
     * Passed to the adapter and only changed in place, never reassigned.
     */
    private List<ActivitysInfo> mDatas = new ArrayList<>();
    /**
     * 1-based number of the page last requested. loadMore increments it before the call, and
     * failures on later pages decrement it again.
     */
    private int mPageIndex = 1;
    public static DiscoverFragment instance = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_grid, container, false);
        ButterKnife.bind(this, view);
        initView();
        initEvent();
        initData();
        instance = this;
        return view;
    }

    private void initView() {
        mContext = getActivity();
        mAdapter = new DiscoverAdapter(mDatas);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
    }

    private void initEvent() {
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Always false, so pulling down never starts a refresh and onRefreshBegin stays
                // empty; new data only comes from load-more.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }
        });
        mPtrFrame.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                mPageIndex += 1;
                loadFindActivitys();
            }
        });
    }

    /**
     * 请求发现页面的活动列表数据
     */

    public void initData() {
        loadFindActivitys();
    }

    private void loadFindActivitys() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pagesize", String.valueOf(20));
        params.put("pageindex", String.valueOf(mPageIndex));
        LoadingDialog.showProgressDialog(mContext);
        VolleyHelper2<ActivitysInfo> volleyHelper2 = new VolleyHelper2<>();
        volleyHelper2.post("/ProductServer/Artivities/FindActivitiesList", "/ProductServer/Artivities/FindActivitiesList", params, new VolleyHelper2.VolleyResponse<Object>() {
            @Override
            public void onSucceed(boolean isEmpty, Object obj, String msg, int totalPage, int totalCount) {
                LoadingDialog.dismissProgressDialog();
                // An empty page 1 shows the empty view. An empty later page ends load-more by
                // completing with false.
                if (isEmpty) {
                    if (mPageIndex == 1) {
                        initEmpty(true);
                    } else {
                        mPtrFrame.loadMoreComplete(false);
                    }
                } else {
                    // Page 1 replaces the list, so a reload does not duplicate items; later pages
                    // append to it.
                    if (mPageIndex == 1) {
                        mDatas.clear();
                    }
                    mDatas.addAll((Collection<ActivitysInfo>) obj);
                    mAdapter.notifyDataSetChanged();
                    // Load-more is only changed when there is more than one page. Example: with
                    // totalPage 3 it stays on after pages 1 and 2 and completes with false after
                    // page 3; with totalPage 1 it is left untouched.
                    if (totalPage > 1) {
                        if (mPageIndex < totalPage) {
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
                // On page 1 the empty view replaces the grid. On a later page the index is stepped
                // back so the next load-more retries the same page.
                if (mPageIndex == 1) {
                    initEmpty(true);
                } else {
                    mPageIndex -= 1;
                    mPtrFrame.loadMoreComplete(true);
                }
                LoadingDialog.dismissProgressDialog();
                ToastUtils.show(msg);
            }

            @Override
            public void onError(String error) {
                LoadingDialog.dismissProgressDialog();
                ToastUtils.show(R.string.common_network_timeout);
                // Unlike onFailure, an error on page 1 leaves the grid visible and does not show
                // the empty view.
                if (mPageIndex > 1) {
                    mPageIndex -= 1;
                    mPtrFrame.loadMoreComplete(true);
                }
            }
        }, ActivitysInfo.class);
    }

    private void initEmpty(boolean vis) {
        if (vis) {
            mPtrFrame.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
            mPtrFrame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared first so instance no longer reaches this fragment while its views are being
        // unbound.
        instance = null;
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Cancels requests by path so a late response does not reach the unbound views.
        VolleyHelper2.cancelRequest("/ProductServer/Artivities/FindActivitiesList");
        VolleyHelper2.cancelRequest("/ProductServer/ShopCart/GainCartCount");
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item's id and name are passed as extras to the details screen, together with
        // the fixed type "7".
        ActivitysInfo info = mDatas.get(position);
        Intent intent = new Intent(getContext(), ActivesDetailsActivity.class);
        intent.putExtra("activesId", String.valueOf(info.getId()));
        intent.putExtra("type", "7");
        intent.putExtra("title", info.getActivityName());
        getContext().startActivity(intent);
    }
}
