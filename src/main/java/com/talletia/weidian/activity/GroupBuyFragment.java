/*
 * Shows one pull-to-refresh list of group-buy goods, ordered by the "sort" value from the fragment
 * arguments. onCreateView puts the adapter over jsonArrayGroupBuy and starts the goods and
 * my-group tasks, and a pull gesture reruns only the goods task. Both tasks report back through
 * GroupBuyHandler. That handler closes the loading dialog and, when a response parses, replaces
 * jsonArrayGroupBuy and hands it to the adapter with the current mOrderType. Each task field
 * doubles as a guard: a new run starts only while it is null, and the handler or stopAllTask sets
 * it back to null.
 */
package com.talletia.weidian.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talletia.weidian.R;
import com.talletia.weidian.adapter.GroupBuyAdapter;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.GetGroupGoodsTask;
import com.talletia.weidian.task.GetMyGroupInfoTask;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyFragment extends BaseFragment {
    /**
     * Read in onCreateView through getArguments(), so the fragment must be created with an
     * arguments Bundle.
     */
    private static final String ARG_KEY_SORT = "sort";
    private PullToRefreshListView ll_pullview;
    private LinearLayout ll_null;
    private GroupBuyAdapter mAdapter;
    /**
     * Starts empty so the adapter has a list before the first response; the handler swaps in a new
     * array on each parsed response.
     */
    private JSONArray jsonArrayGroupBuy = new JSONArray();
    private GroupBuyHandler handler = new GroupBuyHandler();
    /**
     * Non-null while a goods request is in flight; runGetGroupGoodsTask refuses to start another
     * until the handler or stopAllTask clears it.
     */
    private GetGroupGoodsTask getGroupGoodsTask = null;
    private GetMyGroupInfoTask getMyGroupInfoTask = null;
    /**
     * Passed to the adapter with every data update; set from the argument, then changed by
     * resumeView.
     */
    private int mOrderType;
    public static final String TAG = "GroupBuyFragment";
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_group_goods, container, false); 
        mContext = getActivity();
        mContext = getActivity();
        ll_pullview = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
        ll_null = (LinearLayout) v.findViewById(R.id.ll_null);
        // Bundle.getInt returns 0 when the key is absent, which getData treats as the empty case.
        int sort = getArguments().getInt(ARG_KEY_SORT);
        WeakReference<Context> wrContext =new WeakReference<Context>(mContext);
        mAdapter = new GroupBuyAdapter(sort,jsonArrayGroupBuy, wrContext);
        
        Log.i("zy", "zy onCreateView sort="+sort);
        ListView actualListView = ll_pullview.getRefreshableView();
        actualListView.setAdapter(mAdapter);
        
        
        // Stored before the tasks start so that responses arriving later in the handler use this
        // order type.
        mOrderType = sort;
        initData();
        initEvent();
        return v;
    }

    private void initEvent() {
       
        // A pull only reruns the goods task; if one is still running, nothing new starts and the
        // indicator waits for that task's message.
        ll_pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                runGetGroupGoodsTask();
            }
        });
    }
    private void initData() {
        runGetGroupGoodsTask();
        runGetMyGroupInfoTask();
    }
    private void runGetMyGroupInfoTask() {
        if (getMyGroupInfoTask == null) {
            // One dialog per started task; every handler message dismisses it, whatever its code.
            LoadingDialog.showProgressDialog(mContext, handler);
            getMyGroupInfoTask = new GetMyGroupInfoTask(mContext, handler);
            getMyGroupInfoTask.execute ();
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    public void resumeView(int type)
    {
        mOrderType = type;
        Log.i("zy", "zy,resumeView myAdapter=" + mAdapter);
        // The list is reloaded only when it is still empty; otherwise the existing data is kept
        // and no request is sent.
        if (jsonArrayGroupBuy == null || jsonArrayGroupBuy.length() == 0)
        {
            runGetGroupGoodsTask();
        }
        // The adapter receives getData(type), not jsonArrayGroupBuy, so this call replaces what is
        // shown with that array.
        mAdapter.updateData(type,getData(type));
        mAdapter.notifyDataSetChanged();
       
    }
    @Override
    public void onClick(View v) {
    }
    /**
     * Returns an empty array for type 0; for any other type it returns a single fixed entry with
     * currprice 800, grbuy 600 and groupbuystate 1.
     */
    private JSONArray getData(int type) {
        JSONArray jsonarray=new JSONArray();
        if(0!=type){
	        try {
	            JSONObject mygrjson=new JSONObject();
	            mygrjson.put("currprice", 800);
	            mygrjson.put("grbuy", 600);
	            mygrjson.put("goodsname", "中兴语音手机");
	            mygrjson.put("groupbuystate", 1);
	            jsonarray.put(mygrjson);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return jsonarray;
    }
    private void runGetGroupGoodsTask() {
        if (getGroupGoodsTask == null) {
            LoadingDialog.showProgressDialog(mContext, handler);
            getGroupGoodsTask = new GetGroupGoodsTask(mContext, handler);
            getGroupGoodsTask.execute ();
        }
    }
    
    //该方法是Fragment的一个回调，在ViewPager中，判断Fragment是否显示；
    @Override  
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("zy", "current fragment sort="+mOrderType);
    }
    /**
     * Every message dismisses the loading dialog first. 0 cancels both tasks; 240 and 242 parse
     * the "Data" array; 241 and 243 clear the goods-task guard and end the pull.
     */
    class GroupBuyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            LoadingDialog.dismissProgressDialog();
            switch (msg.what) {
                // Cancels both tasks and clears both guards so the next refresh or resume can
                // start fresh, then stops the pull indicator.
                case 0://网络超时
                    stopAllTask();
                    ll_pullview.onRefreshComplete();
                    break;
                case 240:
                	// The guard is cleared before parsing so that a malformed response still lets
                	// the next pull start a request.
                	getGroupGoodsTask = null;
                    if(msg.obj!=null){
                        try
                        {
                            // msg.obj is parsed from its string form and must hold a "Data" array;
                            // on JSONException the old array and adapter stay and only the error
                            // is logged.
                            JSONObject jsobj= new JSONObject(msg.obj.toString());
                            jsonArrayGroupBuy=jsobj.getJSONArray("Data");
                            mAdapter.updateData(mOrderType, jsonArrayGroupBuy);
                            ll_pullview.onRefreshComplete();
                            mAdapter.notifyDataSetChanged();
                        }
                        catch (JSONException e)
                        {
                           Log.e(TAG, e.toString());
                        }
                    }
                    break;
                // Ends the pull and frees the guard without touching the shown data.
                case 241:
                	getGroupGoodsTask = null;
                	ll_pullview.onRefreshComplete();
                    break;

                // Handled exactly like 240: the "Data" array replaces the list and the refresh
                // ends.
                case 242:
                	getGroupGoodsTask = null;
                    if(msg.obj!=null){
                        try
                        {
                            JSONObject jsobj= new JSONObject(msg.obj.toString());
                            jsonArrayGroupBuy=jsobj.getJSONArray("Data");
                            mAdapter.updateData(mOrderType, jsonArrayGroupBuy);
                            ll_pullview.onRefreshComplete();
                            mAdapter.notifyDataSetChanged();
                        }
                        catch (JSONException e)
                        {
                           Log.e(TAG, e.toString());
                        }
                    }
                    break;
                // Same handling as 241.
                case 243:
                	getGroupGoodsTask = null;
                	ll_pullview.onRefreshComplete();
                    break;
                default:
            }
        }
    }
    /**
     * Cancels each running task with interrupt allowed and nulls its field, which reopens both run
     * methods' guards.
     */
    protected void stopAllTask() {
    	if(getGroupGoodsTask!=null){
            getGroupGoodsTask.cancel(true);
            getGroupGoodsTask=null;
        }
    	if(getMyGroupInfoTask!=null){
            getMyGroupInfoTask.cancel(true);
            getMyGroupInfoTask=null;
        }
    }
}
