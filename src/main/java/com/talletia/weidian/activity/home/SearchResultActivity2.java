/*
 * Shows paged product search results for a keyword, with rebate and JD checkboxes as filters, a
 * price sort that toggles between ascending and descending, and a switch between a list and a
 * two-column grid. onCreate binds the views and builds the adapter and layout managers;
 * handleIntent then reads the keyword and initData sends the first request. onNewIntent repeats
 * handleIntent when the activity receives a new intent. loadSearchProduct posts the filters,
 * mPageIndex and mSortType; its callbacks append results, reset the list, or roll back the page
 * index. Load-more requests advance mPageIndex until it reaches mPageTotal, and then a footer
 * marks the end.
 */
package com.talletia.weidian.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.BaseActivity;
import com.talletia.weidian.adapter.SearchResultGoodsAdapter;
import com.talletia.weidian.bean.SearchResultGoodsInfo;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper2;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.ToastUtils;
import com.talletia.weidian.util.ZteUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 简介：搜索结果界面
 */
public class SearchResultActivity2 extends BaseActivity implements BaseQuickAdapter.OnRecyclerViewItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Intent extra key written by searchAllGoods and read by handleIntent, so both sides must use
     * this constant.
     */
    public static final String EXTRA_KEYWORD = "keyword";


    @Bind(R.id.cb_rebate)
    CheckBox cbRebate;
    @Bind(R.id.cb_jd)
    CheckBox cbJd;
    @Bind(R.id.tv_orderBy)
    TextView tvOrderBy;
    @Bind(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.ib_show)
    ImageButton ibShow;
    @Bind(R.id.iv_sorttype)
    ImageView ivSorttype;
    @Bind(R.id.etSearch)
    EditText etSearch;

    //排序类型：升序asc,降序desc
    private String mSortType = "desc";

    //当前页码
    private int mPageIndex = 1;

    //总页数
    private int mPageTotal = 1;

    /**
     * Set only from the intent in handleIntent; editing etSearch does not change it until a new
     * search relaunches the screen.
     */
    private String mKeyword;

    private SearchResultGoodsAdapter mAdapter;

    /**
     * List handed to the adapter when it is constructed in initView.
     */
    private List<SearchResultGoodsInfo> mData = new ArrayList<SearchResultGoodsInfo>();

    /**
     * Single decoration instance, so showList can remove exactly the one that showGird added.
     */
    private RecyclerView.ItemDecoration mVerticalItemDecoration;

    /**
     * Both layout managers are built once in initView and swapped on each toggle rather than
     * recreated.
     */
    private RecyclerView.LayoutManager listManager;

    private RecyclerView.LayoutManager gridManager;

    /**
     * Starts true to match the list manager set in initView, so the first ib_show click switches
     * to the grid.
     */
    private boolean isList = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result2);
        //黄油刀注册Activity
        ButterKnife.bind(this);
        // initTopView sets mContext, which initView needs; initView must also run before
        // handleIntent because the first load calls clearData on mAdapter.
        initTopView();
        initView();
        handleIntent();
        // Checkbox listeners are attached after the first load, so that load is not triggered a
        // second time by them.
        initEvent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent();
    }

    /**
     * 处理关键词
     */
    private void handleIntent() {
        // A missing keyword extra leaves mKeyword null, and loadSearchProduct then omits the
        // keyword parameter.
        mKeyword = getIntent().getExtras().getString(EXTRA_KEYWORD, null);
        initData();
    }

    /**
     * 初始化顶部导航栏
     */
    @Override
    protected void initTopView() {
        super.initTopView();
        // mContext is used throughout for the adapter, dialogs and toasts, so it must be set
        // before initView runs.
        mContext = SearchResultActivity2.this;
    }

    /**
     * 作用：初始化控件,设置显示样式.
     */
    private void initView() {
        mAdapter = new SearchResultGoodsAdapter(mContext, mData);
        //设置Item点击事件
        mAdapter.setOnRecyclerViewItemClickListener(this);
        //设置上拉加载,首次加载的数据可显示在手机屏幕内
        mAdapter.openLoadMore(20, true);
        //监听上拉加载更多
        mAdapter.setOnLoadMoreListener(this);
        //设置Item加载动画
        mAdapter.openLoadAnimation(3);

        //数据为空时,提示没有数据
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        mAdapter.setEmptyView(emptyView);

        //初始化RecyclerView布局管理（列表显示）
        listManager = new LinearLayoutManager(mContext);

        //网格显示：每一行有两个Item
        gridManager = new GridLayoutManager(mContext, 2);
        //网格显示时的竖直分割线
        mVerticalItemDecoration = new VerticalDividerItemDecoration.Builder(mContext)
                .color(Color.parseColor("#D9D9D9"))
                .size(ZteUtil.dip2px(mContext, 0.5f))
                .build();

        //设置列表布局管理
        mRecyclerView.setLayoutManager(listManager);
        mRecyclerView.setHasFixedSize(false);
        //设置Item增加、移除动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        //设置适配器
        mRecyclerView.setAdapter(mAdapter);
    }


    private void initData() {
        // The edit box shows the searched keyword so the user can change it and submit again.
        etSearch.setText(mKeyword);
        loadSearchProduct(true);
    }

    /**
     * 作用：初始化监听事件
     */
    private void initEvent() {
        //是否返现
        cbRebate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any filter change starts over from page 1 with the list cleared.
                loadSearchProduct(true);
            }
        });
        //是否京东商品
        cbJd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                loadSearchProduct(true);
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submitting does not reload this screen; searchAllGoods launches the activity
                // again with the typed text as its keyword. Returning true consumes every editor
                // action.
                searchAllGoods();
                return true;
            }
        });
    }

    /**
     * 查询全站商品
     */
    private void searchAllGoods() {
        String keyword = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(mContext, getString(R.string.search_hit), Toast.LENGTH_SHORT).show();
            return;
        }
        //将搜索关键词保存起来
        SharedPreferencesUtil.getInstance(mContext).addSearchHistory(mContext, keyword);

        //进入搜索结果页面
        Bundle data = new Bundle();
        data.putString(SearchResultActivity2.EXTRA_KEYWORD, keyword);
        // The keyword travels in EXTRA_KEYWORD, which handleIntent reads in the screen that opens.
        turnToActivity(SearchResultActivity2.class, false, data);
    }

    /**
     * 请求数据
     */
    private void loadSearchProduct(final boolean isFirstLoad) {
        // true resets mPageIndex to 1 and empties the list; false keeps the rows already loaded
        // and requests the page that onLoadMoreRequested has already incremented.
        if (isFirstLoad) {
            //清除前面的所有数据，重新加载
            clearData();
        }

        HashMap<String, String> params = new HashMap<>();
        //是否显示返现,0-不显示；1-显示
        params.put("isBackCash", cbRebate.isChecked() ? "1" : "0");
        //是否是京东返现商品：1-是，3-否
        params.put("expType", cbJd.isChecked() ? "1" : "3");
        //搜索关键词
        if (!TextUtils.isEmpty(mKeyword))
            params.put("keyword", mKeyword);
        // For example, the second pull after a fresh load sends pageIndex "3".
        params.put("pageIndex", String.valueOf(mPageIndex));
        params.put("pageSize", String.valueOf(20));
        // Only price ordering is requested; the sort buttons change just the direction in
        // sortType.
        params.put("orderBy", "Sell_price");
        //排序类型：升序asc,降序desc
        params.put("sortType", mSortType);

        //显示转圈圈dialog
        LoadingDialog.showProgressDialog(mContext);
        //获取数据
        VolleyHelper2<SearchResultGoodsInfo> volleyHelper = new VolleyHelper2<SearchResultGoodsInfo>();
        // The first argument is the request tag that onDestroy passes to cancelRequest, so the two
        // strings must stay identical.
        volleyHelper.post("/SearchServer/Search/SearchProduct_7gou8", Contents.URL_SEARCH + "/SearchServer/Search/SearchProduct_7gou8", params, new VolleyHelper2.VolleyResponse<List<SearchResultGoodsInfo>>() {
            @Override
            public void onSucceed(boolean isEmpty, List<SearchResultGoodsInfo> data, String msg, int totalPage, int totalCount) {
                //关闭转圈圈dialog
                LoadingDialog.dismissProgressDialog();
                //总页数
                mPageTotal = totalPage;

                // An empty result resets the page to 1 and gives the adapter an empty list, so the
                // empty view set in initView can take the list's place.
                if (isEmpty) {
                    clearData();
                    mAdapter.setNewData(mData);
                }
                else {
                    //显示数据
                    mAdapter.notifyDataChangedAfterLoadMore(data, true);
                }
            }

            @Override
            public void onFailure(String msg) {
                //关闭转圈圈dialog
                LoadingDialog.dismissProgressDialog();
                ToastUtils.show(msg);
                // A failed first load has nothing to undo. A failed load-more steps back the
                // increment from onLoadMoreRequested; for example, if page 2 fails, mPageIndex
                // returns to 1 and the next pull asks for page 2 again.
                if (!isFirstLoad) {
                    mPageIndex--;
                    mAdapter.notifyDataChangedAfterLoadMore(false);
                }
            }

            @Override
            public void onError(String error) {
                //关闭转圈圈dialog
                LoadingDialog.dismissProgressDialog();
                // Network errors get the same page rollback as failures but show a fixed timeout
                // message instead of the server's text.
                ToastUtils.show(R.string.common_network_timeout);
                if (!isFirstLoad) {
                    mPageIndex--;
                    mAdapter.notifyDataChangedAfterLoadMore(false);
                }
            }
        }, SearchResultGoodsInfo.class);
    }

    /**
     * 清除数据，准备重新加载
     */
    private void clearData() {
        //当前页码
        mPageIndex = 1;
        //清空已有数据
        mAdapter.getData().clear();
        // The adapter is refreshed right away, so the old rows disappear before the new request
        // answers.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The request is cancelled by the same tag that loadSearchProduct passes to post.
        ButterKnife.unbind(this);

        //取消搜索请求
        VolleyHelper2.cancelRequest("/SearchServer/Search/SearchProduct_7gou8");
    }

    @OnClick(R.id.btnCancel)
    public void onClick() {
        //按下了返回按键
        onBackPressed();
    }

    /**
     * 排序切换、显示样式切换的点击事件
     */
    @Override
    @OnClick({R.id.tv_orderBy, R.id.iv_sorttype, R.id.ib_show})
    public void onClick(View view) {
        // tv_orderBy and iv_sorttype fall through to the same sort toggle.
        switch (view.getId()) {
            case R.id.tv_orderBy:
            case R.id.iv_sorttype:
                //升降序切换
                if ("desc".equals(mSortType)) {
                    mSortType = "asc"; //价格由低到高
                    //显示UI
                    Animation roateUpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_sort_type_up);
                    ivSorttype.startAnimation(roateUpAnimation);
                } else {
                    mSortType = "desc"; //价格由高到低
                    //显示UI
                    Animation roateDownAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_sort_type_down);
                    ivSorttype.startAnimation(roateDownAnimation);
                }
                loadSearchProduct(true);
                break;
            case R.id.ib_show:
                //列表、网格显示切换
                exchangeListGrid();
                break;
        }
    }

    /**
     * 列表、网格显示样式切换
     */
    private void exchangeListGrid() {

        //取反
        isList = !isList;
        // showGird and showList alternate strictly, so the shared decoration is added once on
        // entering grid mode and removed on leaving it.
        if (isList) {
            showList(); //列表显示
        } else {
            showGird();//网格显示
        }
        //避免改变布局时显示闪烁和错乱
        //swapAdapter(mAdapter, false);会触发onCreateViewHolder和onBindViewHolder方法
        mRecyclerView.swapAdapter(mAdapter, false);
    }

    /**
     * 网格显示
     */
    private void showGird() {
        ibShow.setBackgroundResource(R.mipmap.show_list);
        //设置显示View类型
        mAdapter.setViewType(1);
        //添加间距
        mRecyclerView.addItemDecoration(mVerticalItemDecoration);
        //设置布局管理
        mRecyclerView.setLayoutManager(gridManager);
    }

    /**
     * 列表显示
     */
    private void showList() {
        ibShow.setBackgroundResource(R.mipmap.show_grid);
        //设置显示View类型
        mAdapter.setViewType(0);
        //移除间距
        mRecyclerView.removeItemDecoration(mVerticalItemDecoration);
        //设置布局管理
        mRecyclerView.setLayoutManager(listManager);
    }

    /**
     * RecyclerView Item 点击事件
     *
     * @param view     view
     * @param position position
     */
    @Override
    public void onItemClick(View view, final int position) {
        // position indexes the adapter's data list, which holds every page loaded so far.
        SearchResultGoodsInfo goodsInfo = mAdapter.getData().get(position);
        goToGoodsDetail(goodsInfo.getId(), false);
    }

    /**
     * 上拉事件
     */
    @Override
    public void onLoadMoreRequested() {
        // Once the last known page is loaded, no request is sent. For example, with totalPage 3
        // and mPageIndex 3, a dialog shows for 2000 ms and loadComplete then ends loading. After
        // an empty result, mPageTotal is whatever totalPage the server returned, so a 0 also ends
        // here.
        if (mPageIndex >= mPageTotal) {
            //显示转圈圈dialog
            LoadingDialog.showProgressDialog(mContext);
            //显示：加载中
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    //关闭加载中
                    LoadingDialog.dismissProgressDialog();
                    //显示：没有了
                    loadComplete();
                }
            }, 2000);
        } else {
            //页码+1
            mPageIndex++;
            //请求数据
            loadSearchProduct(false);
        }
    }

    /**
     * 加载已全部加载结束，没有更多数据了
     */
    private void loadComplete() {
        //设置不显示：加载中
        mAdapter.notifyDataChangedAfterLoadMore(false);
        //显示：已经全部加载完毕
        View notLoading = getLayoutInflater().inflate(com.talletia.weidian.R.layout.not_loading, (ViewGroup) mRecyclerView.getParent(), false);
        // The footer is inflated without being attached to the parent, so the adapter places it
        // below the last item.
        mAdapter.addFooterView(notLoading);
    }
}
