/*
 * Shows the details of the entry whose id arrives as the activesId extra, posting that id and the
 * type extra to FindActivityById in pages of ten. Up to three items of the first page fill a
 * header pager with a page counter and description, and all other items fill a grid. Pulling up at
 * the bottom of the scroll view requests the next page until the server's TotalPage is reached.
 * currentIndex and totalPage are shared by the request, its callbacks and the pull handler, and
 * refreshData treats currentIndex 1 as the first page.
 */
package com.talletia.weidian.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talletia.weidian.R;
import com.talletia.weidian.adapter.ActivesDetailSubItemsAdapter;
import com.talletia.weidian.adapter.JumpPageViewAdapter;
import com.talletia.weidian.bean.ActivesDetailsInfoBean;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.ui.widget.ItemTopBarView;
import com.talletia.weidian.ui.widget.JumpPageRecylerView;
import com.talletia.weidian.ui.widget.NoScrollGridView;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ActivesDetailsActivity extends BaseActivity implements JumpPageRecylerView.OnPageJumpedListener, PullToRefreshBase.OnRefreshListener<ScrollView> {

    private static final String TAG = "ActivesDetailsActivity";
    Activity activity;
    @Bind(R.id.gv_active_sub_items)
    NoScrollGridView gv_active_sub_items;
    @Bind(R.id.tv_page_num)
    TextView tv_page_num;
    @Bind(R.id.jpv_head_product)
    JumpPageRecylerView jpv_head_product;
    @Bind(R.id.tv_description)
    TextView tv_description;
    @Bind(R.id.view_top)
    ItemTopBarView view_top;
    @Bind(R.id.pull_refresh_scrollview)
    PullToRefreshScrollView pull_refresh_scrollview;
    ActivesDetailSubItemsAdapter subItemsAdapter;
    List<ActivesDetailsInfoBean> headList;
    List<ActivesDetailsInfoBean> dataList;
    String activesId;

    /**
     * currentIndex is the 1-based page most recently requested; totalPage stays 0 until a
     * successful reply sets it.
     */
    int currentIndex = 1;
    int totalPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTranslucentTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_details_layout2);
        activity = this;
        initViews();
        initData();
    }


    private void initData() {

        // The lists are created before the first request because refreshData adds to them; page 1
        // with size 10 starts the loading.
        headList = new ArrayList<>();
        dataList = new ArrayList<>();
        currentIndex = 1;
        runGainActivesDetailDataTask(currentIndex,10);
    }

    private void appendData(){
        // Moves to the next page but never past totalPage: with totalPage 3 and currentIndex 3 the
        // index becomes 4, is set back to 3, and no request is sent.
        currentIndex ++;
        if(currentIndex > totalPage){
            currentIndex = totalPage;
            return;
        }
        runGainActivesDetailDataTask(currentIndex,10);
    }

    private void runGainActivesDetailDataTask(final int pageIndex, int pageSize){
        // The id, type and title are read from the intent on every request, and the title bar is
        // set again each time.
        activesId = getIntent().getStringExtra("activesId");
        String type = getIntent().getStringExtra("type");
        String title = getIntent().getStringExtra("title");
        view_top.setTopTitle(title);
        String action = "/ProductServer/Artivities/FindActivityById";
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("id", activesId);
        hm.put("Type", type);
        hm.put("pagesize", String.valueOf(pageSize));
        hm.put("pageindex", String.valueOf(pageIndex));
        LoadingDialog.showProgressDialog(activity);
        VolleyHelper.post(Contents.URL_HTTP, action, hm, new VolleyHelper.VolleyResponse() {
            @Override
            public void onSucceed(String result) {
                if (TextUtils.isEmpty(result)) {
                    onFailed("");
                    LoadingDialog.dismissProgressDialog();
                    return;
                }
                // The reply is read into ActivesHttpResult to get the paging fields; only
                // ResultCode 1000 with non-empty Data goes on, and anything else shows the server
                // message.
                ActivesHttpResult httpResultBean = JSONObject.parseObject(result,ActivesHttpResult.class);
                if(httpResultBean.getResultCode() == 1000
                        && !TextUtils.isEmpty(httpResultBean.getData())) {

                    // TotalPage is taken from each successful reply, so the limit in appendData
                    // follows the latest response.
                    totalPage = httpResultBean.TotalPage;
                    List<ActivesDetailsInfoBean> resultList = JSONArray.parseArray(httpResultBean.getData(), ActivesDetailsInfoBean.class);
                    // refreshData needs a non-empty list because page 1 reads headList.get(0).
                    if(resultList != null && !resultList.isEmpty()) {
                        Log.d(TAG, "resultList=" + resultList.size());
                        refreshData(resultList);
                        LoadingDialog.dismissProgressDialog();
                    }else {
                        UiUtils.toastMessage(activity, httpResultBean.getMessage());
                        LoadingDialog.dismissProgressDialog();
                    }
                }else {
                    UiUtils.toastMessage(activity, httpResultBean.getMessage());
                    LoadingDialog.dismissProgressDialog();
                }

            }

            @Override
            public void onFailed(String error) {
                // Rolls back a failed later page so the next pull asks for it again: if page 3
                // fails while currentIndex is still 3, it becomes 2 and appendData retries page 3.
                // An empty reply body also takes this path through onSucceed.
                if (pageIndex > 1 && currentIndex == pageIndex) {
                    currentIndex = pageIndex - 1;
                }
                LoadingDialog.dismissProgressDialog();
                UiUtils.toastMessage(activity, R.string.common_network_timeout);
            }



        });
    }

    private void initViews(){
        ButterKnife.bind(this);
        jpv_head_product.setPageJumpedListener(this);
        // Only pulling from the end triggers onRefresh, which loads the next page; the release
        // label is left blank.
        pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pull_refresh_scrollview.getLoadingLayoutProxy().setReleaseLabel(" ");
        pull_refresh_scrollview.setOnRefreshListener(this);
    }

    protected void refreshData(List<ActivesDetailsInfoBean> resultList){
        if(currentIndex == 1) {
            int i = 0;
            // On page 1 the first three items, or fewer if the page is shorter, are moved out of
            // resultList into headList, so ten items give three to the header and seven to the
            // grid.
            for (Iterator<ActivesDetailsInfoBean> iterator = resultList.iterator(); iterator.hasNext(); ) {
                ActivesDetailsInfoBean bean = iterator.next();
                headList.add(bean);
                iterator.remove();
                i++;
                if (i == 3) {
                    break;
                }
            }

            //绑定数据
            JumpPageViewAdapter adapter = new JumpPageViewAdapter(this, headList);
            jpv_head_product.setAdapter(adapter);

            //第一页
            tv_page_num.setText("1" + "/" + headList.size());
            tv_description.setText(headList.get(0).getActivitylead());
        }

        // Later pages are appended, and a new adapter is set over the whole dataList each time.
        dataList.addAll(resultList);
        subItemsAdapter = new ActivesDetailSubItemsAdapter(this,dataList);
        gv_active_sub_items.setAdapter(subItemsAdapter);


    }

    @Override
    public void onPageJumped(int position) {
        // position is 0-based and shown 1-based, e.g. position 1 of three header items shows
        // "2/3"; positions beyond the list are pinned to the last item.
        int pageIndex = position + 1;
        int size = headList.size();
        if(position > size){
            position =size -1;
            pageIndex = size;
        }
        tv_page_num.setText(pageIndex +"/" + headList.size());
        tv_description.setText(headList.get(position).getActivitylead());
    }



    @Override
    public void onRefresh(final PullToRefreshBase<ScrollView> refreshView) {
        appendData();
        // The pull indicator closes straight away; the loading dialog shows the request's progress
        // instead.
        pull_refresh_scrollview.onRefreshComplete();
    }

    /**
     * Adds the reply's paging fields to HttpResultBean; fastjson fills them by name, and only
     * TotalPage is read here.
     */
    public static class ActivesHttpResult extends HttpResultBean{

        int PageIndex;

        int TotalCount;

        int TotalPage;

        public int getTotalCount() {
            return TotalCount;
        }

        public void setTotalCount(int totalCount) {
            TotalCount = totalCount;
        }

        public int getPageIndex() {
            return PageIndex;
        }

        public void setPageIndex(int pageIndex) {
            PageIndex = pageIndex;
        }

        public int getTotalPage() {
            return TotalPage;
        }

        public void setTotalPage(int totalPage) {
            TotalPage = totalPage;
        }
    }
}
