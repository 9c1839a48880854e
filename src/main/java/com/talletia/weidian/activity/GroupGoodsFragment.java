/*
 * Shows group goods in a pull-to-refresh grid backed by jsonArrayGroupGoods, which
 * GroupGoodsAdapter receives at creation and again through seeData. onCreateView wires the grid,
 * then initData starts GetGroupGoodsTask and initEvent installs the pull and item-click listeners.
 * The task answers through GroupGoodsHandler. On code 240 it parses the "Data" array into
 * jsonArrayGroupGoods, which the click listener also indexes. getGroupGoodsTask guards against
 * overlapping requests and is cleared by the handler or by stopAllTask, which onDestroy calls.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.talletia.weidian.R;
import com.talletia.weidian.adapter.GroupGoodsAdapter;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.GetGroupGoodsTask;
import com.talletia.weidian.typeface.TypefaceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of group goods. Tapping a cell opens GoodsDetailActivity2 for that item.
 */
public class GroupGoodsFragment extends BaseFragment {
    private PullToRefreshGridView ll_pullview;
    private LinearLayout ll_null;
    private GridView actualGridView;
    private GroupGoodsAdapter mAdapter;
    /**
     * Replaced on each parsed response; item clicks index this field, so positions match what the
     * adapter last received through seeData.
     */
    private JSONArray jsonArrayGroupGoods = new JSONArray();
    private GroupGoodsHandler handler = new GroupGoodsHandler();
    /**
     * Non-null while a request is running; runGetGroupGoodsTask starts nothing until it is
     * cleared.
     */
    private GetGroupGoodsTask getGroupGoodsTask = null;
    public static final String TAG = "GroupGoodsFragment";
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_group_goods, container, false); // resource id to inflate , root view, attach to root during inflation
        TypefaceHelper.getInstance().setTypeface(container,TypefaceHelper.FONT_BOLD);
        mContext = getActivity();
        ll_pullview = (PullToRefreshGridView) v.findViewById(R.id.pull_refresh_gridview);
        ll_null = (LinearLayout) v.findViewById(R.id.ll_null);
        mAdapter = new GroupGoodsAdapter(jsonArrayGroupGoods,mContext);
        actualGridView = ll_pullview.getRefreshableView();
        actualGridView.setAdapter(mAdapter);
        // The grid shows ll_null whenever the adapter reports no items, including before the first
        // response.
        actualGridView.setEmptyView(ll_null);
        initData();
        initEvent();
        return v;
    }

    private void initEvent() {
       
        ll_pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // Reruns the request only if none is in flight; otherwise the pull waits for the
                // running task's message.
                runGetGroupGoodsTask();
            }
        });
        actualGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try
                {
                    // The grid position is used directly as the array index; an index outside the
                    // array or a missing "Article_Id" throws JSONException, which is logged and no
                    // activity opens.
                    JSONObject json=(JSONObject)jsonArrayGroupGoods.get(position);
                    Intent intent = new Intent(getActivity(), GoodsDetailActivity2.class);
                    // The detail screen gets the whole item as JSON text under "groupbuy" plus its
                    // "Article_Id" under "id".
                    intent.putExtra("groupbuy", json.toString());
                    intent.putExtra("id",json.getString("Article_Id"));
                    getActivity().startActivity(intent);
                }
                catch (JSONException e)
                {
                   Log.e(TAG, e.toString());
                }
            }
        });
       
    }
    private void initData() {
        runGetGroupGoodsTask();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any running request and clears its guard when the fragment goes away.
        destroyValue();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
            
    }
    private void destroyValue() {
        this.stopAllTask();
    }
    private void initValue() {
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @SuppressLint("NewApi")
	protected void destroyView(View v) {
         if (v != null) {  
             try {  
                Drawable d = v.getBackground();  
                if(d!=null){  
                   d.setCallback(null);  
                   // setBackground exists only from API 16, so older platforms use
                   // setBackgroundDrawable.
                   if(Build.VERSION.SDK_INT<16){  
                      v.setBackgroundDrawable(null);  
                   }else{  
                      v.setBackground(null);  
                   }  
                   v.setBackgroundResource(0);  
                }  
	   
                if(v instanceof ImageView){//ImageView 有单独的背景  
                   d=((ImageView)v).getDrawable();  
                   if(d!=null){  
                      d.setCallback(null);  
                      ((ImageView)v).setImageDrawable(null);  
                      ((ImageView)v).setImageResource(0);  
                   }  
                }  
        
                v.destroyDrawingCache();  
             } catch (Exception e) {  
              e.printStackTrace();  
                                                      
             }  
                                           
         }  
	  }  
    private void runGetGroupGoodsTask() {
        if (getGroupGoodsTask == null) {
            LoadingDialog.showProgressDialog(mContext, handler);
            getGroupGoodsTask = new GetGroupGoodsTask(mContext, handler);
            getGroupGoodsTask.execute ();
        }
    }
    @SuppressLint("HandlerLeak")
	class GroupGoodsHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Every message closes the loading dialog first, whatever its code.
            LoadingDialog.dismissProgressDialog();
            switch (msg.what) {
                // Cancels the request, clears the guard and stops the pull indicator.
                case 0://网络超时
                    stopAllTask();
                    ll_pullview.onRefreshComplete();
                    break;
                case 240:
                    // Cleared before parsing so a bad response still allows the next pull to start
                    // a request.
                    getGroupGoodsTask = null;
                    if(msg.obj!=null){
                        try
                        {
                            // msg.obj is parsed from its string form and must contain a "Data"
                            // array; on failure the previous list stays in the adapter.
                            JSONObject jsobj= new JSONObject(msg.obj.toString());
                            jsonArrayGroupGoods=jsobj.getJSONArray("Data");
                            mAdapter.seeData(jsonArrayGroupGoods);
                            Log.e(TAG, "refresh jsonArrayGroupGoods = " + String.valueOf(jsonArrayGroupGoods));
                            mAdapter.notifyDataSetChanged();
                        }
                        catch (JSONException e)
                        {
                           Log.e(TAG, e.toString());
                        }
                    }
                    // Outside the try, so the pull indicator stops whether parsing succeeded,
                    // failed, or msg.obj was null.
                    ll_pullview.onRefreshComplete();
                    
                    break;
                case 241:
                	// Only frees the guard; the data and the pull indicator are left as they are.
                	getGroupGoodsTask = null;
                    break;
                default:
            }
        }
    }
    /**
     * cancel(true) allows interrupting the running task; nulling the field reopens
     * runGetGroupGoodsTask's guard.
     */
    protected void stopAllTask() {
    	if(getGroupGoodsTask!=null){
            getGroupGoodsTask.cancel(true);
            getGroupGoodsTask=null;
        }
    }
}
