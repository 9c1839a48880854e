/*
 * Shows a paged product search as a pull-to-refresh grid, seeded from the keyword and category in
 * the launching intent. Each query change (new keyword, sort tab, page) updates the shared fields
 * keyWord, categoryId, page, orderBy and sortType, then calls initValue to cancel any running task
 * and start a SearchProductTask. The task reports back through handler, which routes success to
 * reflashView; that method appends the returned items to value and pushes them to the adapter. On
 * any failed or empty page the page counter is stepped back, so the next pull asks for the same
 * page again.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.talletia.weidian.R;
import com.talletia.weidian.adapter.SearchResultAdapter;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.task.SearchProductTask;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.WeiApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity{
	
	/**
	 * Sort direction values passed to the search task. A newly selected sort tab always starts
	 * with SEARCH_DESC.
	 */
	static String SEARCH_ASC = "asc";
	static String SEARCH_DESC = "desc";
	
	/**
	 * Field names sent as orderBy; one for each sort tab, in tab order: default, sales, price,
	 * newest.
	 */
	static String SEARCH_REBATES = "rebates";
	static String SEARCH_SALE = "SellCount";
	static String SEARCH_PRICE = "sell_price";
	static String SEARCH_CATEGORY = "update_time";
	
	SearchResultAdapter adapter;
	
	LinearLayout ll_back;
    LinearLayout ll_search;
    EditText et_search;
    
    LinearLayout ll_default;
    LinearLayout ll_sale;
    LinearLayout ll_price;
    LinearLayout ll_new;
    
    ImageView iv_menu;
    
    TextView tv_default;
    TextView tv_sale;
    TextView tv_price;
    TextView tv_new;
    
    ImageView iv_default;
    ImageView iv_sale;
    ImageView iv_price;
    ImageView iv_new;
    
    /**
     * Zero means no category filter; initValue then sends null instead of "0" as the first task
     * argument.
     */
    int categoryId = 0;
    
    PullToRefreshGridView gv_search_result;
    
    GridView actualGridView = null;
    
    String sortType = SEARCH_DESC;
    String orderBy = "";
    String keyWord = "";
   
    /**
     * Accumulated items across loaded pages. The adapter holds its own reference, so replacing
     * this array has no visible effect until reflashView or the column toggle hands the new array
     * to the adapter.
     */
    JSONArray value = new JSONArray();
    
    /**
     * Selected sort tab, 0 to 3 matching ll_default, ll_sale, ll_price, ll_new. -1 means no tab
     * chosen yet, so the first tap on any tab sets descending.
     */
    int index = -1;
    
    /**
     * Grid layout flag, also copied to adapter.sort: 0 shows two columns, 1 shows one.
     */
    int type = 1;
    int sort = 0;
    
    int page = 1;
    int pageSize = 20;
    
    /**
     * Only one search runs at a time; stopAllTask cancels and clears this before each new request
     * and after each reply.
     */
    SearchProductTask searchProductTask = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        
        mContext = SearchResultActivity.this;
        initView();
        initValue(true, true);
    }
	
	/**
	 * Walks only the grid children that currently exist and passes each product image to
	 * destroyView. Any exception is swallowed so teardown still reaches super.onDestroy.
	 */
	@Override
    public void onDestroy() {
		
		try {
			for (int i = 0; i < actualGridView.getChildCount(); i++) {
				View childView = actualGridView.getChildAt(i);
	            destroyView(childView.findViewById(R.id.iv_product));
	        }
		} catch (Exception e) {
		} finally {
			System.gc();
		}
		
		super.onDestroy();
	}
	
	@Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
            	case R.id.ll_search_result:
            		// Each result cell carries its product JSON as the view tag; its "Id" becomes
            		// the "id" extra for the detail screen.
            		JSONObject data = (JSONObject)v.getTag();
            		Intent intent = new Intent(mContext,GoodsDetailActivity2.class);
            		intent.putExtra("id", data.getString("Id"));
                	startActivity(intent);
            		break;
                case R.id.ll_back:
                	onBackPressed();
                    break;
                case R.id.ll_menu:
                	// Toggles between one and two columns. A new adapter is built over the same
                	// value array and sort is set before setAdapter, so the cells inflate in the
                	// new layout.
                	if(sort == 0){
                		sort = 1;
                		actualGridView.setNumColumns(1);
                		iv_menu.setBackgroundResource(R.drawable.ic_search_sort1);
                	}else{
                		sort = 0;
                		actualGridView.setNumColumns(2);
                		iv_menu.setBackgroundResource(R.drawable.ic_search_sort2);
                	}
                	
                	adapter = new SearchResultAdapter(this,value);
            		adapter.sort = sort;
                	actualGridView.setAdapter(adapter);
                	break;
                case R.id.ll_search:
                case R.id.iv_top_right:
                	// A blank or whitespace-only query only shows a hint. Otherwise the search
                	// restarts at page 1, descending, with an empty result list and no category
                	// filter. The current orderBy and tab index are kept.
                	if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
                        Toast.makeText(mContext, getString(R.string.search_hit), Toast.LENGTH_SHORT).show();
                    } else {
                    	categoryId = 0;
                    	keyWord = et_search.getText().toString().trim();
                    	SharedPreferencesUtil.getInstance(mContext).addSearchHistory(mContext,keyWord);
                    	page = 1;
                    	sortType = SEARCH_DESC;
                    	value = new JSONArray();
                    	initValue(false,true);
                    }
                    break;
                // Tapping the active tab flips the direction; tapping another tab selects it in
                // descending order. Example: price tapped first gives index 2 and desc, and
                // tapping it again gives asc. The same pattern repeats for the next three tabs.
                case R.id.ll_default:
                	if(index == 0){
                		if(sortType.equals(SEARCH_ASC)){
                			sortType = SEARCH_DESC;
                		}else{
                			sortType = SEARCH_ASC;
                		}
                	}else{
                		index = 0;
                		sortType = SEARCH_DESC;
                	}
                	page = 1;
                	orderBy = SEARCH_REBATES;
                	// Must run before initValue: reflashTextView clears value and re-reads keyWord
                	// from the search box, so the new sort starts from an empty list.
                	reflashTextView();
                	initValue(false,true);
                	break;
                case R.id.ll_sale:
                	if(index == 1){
                		if(sortType.equals(SEARCH_ASC)){
                			sortType = SEARCH_DESC;
                		}else{
                			sortType = SEARCH_ASC;
                		}
                	}else{
                		index = 1;
                		sortType = SEARCH_DESC;
                	}
                	page = 1;
                	orderBy = SEARCH_SALE;
                	reflashTextView();
                	initValue(false,true);
                	break;
                case R.id.ll_price:
                	if(index == 2){
                		if(sortType.equals(SEARCH_ASC)){
                			sortType = SEARCH_DESC;
                		}else{
                			sortType = SEARCH_ASC;
                		}
                	}else{
                		index = 2;
                		sortType = SEARCH_DESC;
                	}
                	page = 1;
                	orderBy = SEARCH_PRICE;
                	reflashTextView();
                	initValue(false,true);
                	break;
                case R.id.ll_new:
                	if(index == 3){
                		if(sortType.equals(SEARCH_ASC)){
                			sortType = SEARCH_DESC;
                		}else{
                			sortType = SEARCH_ASC;
                		}
                	}else{
                		index = 3;
                		sortType = SEARCH_DESC;
                	}
                	page = 1;
                	orderBy = SEARCH_CATEGORY;
                	reflashTextView();
                	initValue(false,true);
                	break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
	
	 /**
	  * Binds the header, the four sort tabs and the grid, and wires them to onClick. Also sets up
	  * the keyboard action search and pull-from-end paging.
	  */
	 private void initView() {
		findViewById(R.id.view_top).setVisibility(View.VISIBLE);
		findViewById(R.id.view_top_agency).setVisibility(View.GONE);
		
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ll_back.setVisibility(View.VISIBLE);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);
        ll_search.setVisibility(View.VISIBLE);
        iv_menu = (ImageView)findViewById(R.id.iv_menu);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setVisibility(View.VISIBLE);
        findViewById(R.id.top_search_bar).setVisibility(View.VISIBLE);
        
        ll_default = (LinearLayout) findViewById(R.id.ll_default);
        ll_default.setOnClickListener(this);
        ll_sale = (LinearLayout) findViewById(R.id.ll_sale);
        ll_sale.setOnClickListener(this);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        ll_price.setOnClickListener(this);
        ll_new = (LinearLayout) findViewById(R.id.ll_new);
        ll_new.setOnClickListener(this);
        
        iv_default = (ImageView)findViewById(R.id.iv_default);
        iv_sale = (ImageView)findViewById(R.id.iv_sale);
        iv_price = (ImageView)findViewById(R.id.iv_price);
        iv_new = (ImageView)findViewById(R.id.iv_new);
        
        tv_default = (TextView)findViewById(R.id.tv_default);
        tv_sale = (TextView)findViewById(R.id.tv_sale);
        tv_price = (TextView)findViewById(R.id.tv_price);
        tv_new = (TextView)findViewById(R.id.tv_new);
        
        getView(R.id.ll_sort).setVisibility(View.GONE);
        
        //监听回车直接搜索
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    Toast.makeText(mContext, getString(R.string.search_hit), Toast.LENGTH_SHORT).show();
                } else {
                	categoryId = 0;
                	keyWord = et_search.getText().toString().trim();
                	page = 1;
                	sortType = SEARCH_DESC;
                	value = new JSONArray();
                	initValue(false,true);
                }
				return true;
			}
		});
        
		gv_search_result = (PullToRefreshGridView)findViewById(R.id.gv_search_result);
		adapter = new SearchResultAdapter(this, value);
        // Only pulling from the bottom is enabled, so refresh always means loading the next page.
        gv_search_result.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        
        actualGridView = gv_search_result.getRefreshableView();
        registerForContextMenu(actualGridView);
        
        actualGridView.setAdapter(adapter);
        gv_search_result.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            	// Advances to the next page and loads it without the loading dialog. reflashView
            	// steps page back if that page fails or comes back empty.
            	page++;
            	initValue(false,false);          
    		}
        });
	 }
	 
	 /**
	  * init is true only on first creation, to read the intent extras; show controls the blocking
	  * progress dialog. The keyWord extra is expected to be non-null, since its length is read to
	  * put the cursor at the end.
	  */
	 private void initValue(boolean init,boolean show){
         if(init){
       	  keyWord = getIntent().getStringExtra("keyWord");
       	  categoryId = getIntent().getIntExtra("categoryId", 0);
         
           et_search.setText(keyWord);
           et_search.setSelection(keyWord.length());
         }
         
	      stopAllTask();
	      if(show)LoadingDialog.showProgressDialog(mContext, handler);
	      searchProductTask = new SearchProductTask(mContext, handler);
	      // Argument order: category (or null), keyword, page, page size, orderBy, sortType, and
	      // the org id from the current agency info.
	      searchProductTask.execute(new String[]{categoryId == 0?null:String.valueOf(categoryId),keyWord,String.valueOf(page),String.valueOf(pageSize),orderBy,sortType,String.valueOf(WeiApplication.getInstance().getAgencyInfo().getOrgid())});
	  }
	 
	 /**
	  * Clears the result list, then highlights the selected tab in red and grays the other three.
	  * Only that tab's arrow is shown, pointing down for descending and up otherwise.
	  */
	 private void reflashTextView(){
		 value = new JSONArray();
		 keyWord = et_search.getText().toString().trim();
		 if(index == 0){
			 tv_default.setTextColor(getResources().getColor(R.color.top_background_red));
			 tv_sale.setTextColor(getResources().getColor(R.color.default_text_description));
			 tv_price.setTextColor(getResources().getColor(R.color.default_text_description));
			 tv_new.setTextColor(getResources().getColor(R.color.default_text_description));
			 if(sortType == SEARCH_DESC){
				 iv_default.setBackgroundResource(R.drawable.ic_sort_down);
			 }else{
				 iv_default.setBackgroundResource(R.drawable.ic_sort_up);
			 }
			 iv_default.setVisibility(View.VISIBLE);
			 iv_sale.setVisibility(View.GONE);
			 iv_price.setVisibility(View.GONE);
			 iv_new.setVisibility(View.GONE);
		 }else if(index == 1){
			 tv_default.setTextColor(getResources().getColor(R.color.default_text_description));
			 tv_sale.setTextColor(getResources().getColor(R.color.top_background_red));
			 tv_price.setTextColor(getResources().getColor(R.color.default_text_description));
			 tv_new.setTextColor(getResources().getColor(R.color.default_text_description));
			 
			 if(sortType == SEARCH_DESC){
				 iv_sale.setBackgroundResource(R.drawable.ic_sort_down);
			 }else{
				 iv_sale.setBackgroundResource(R.drawable.ic_sort_up);
			 }
			 iv_default.setVisibility(View.GONE);
			 iv_sale.setVisibility(View.VISIBLE);
			 iv_price.setVisibility(View.GONE);
			 iv_new.setVisibility(View.GONE);
		 }else if(index == 2){
			 tv_default.setTextColor(getResources().getColor(R.color.default_text_description));
			 tv_sale.setTextColor(getResources().getColor(R.color.default_text_description));
			 tv_price.setTextColor(getResources().getColor(R.color.top_background_red));
			 tv_new.setTextColor(getResources().getColor(R.color.default_text_description));
			 if(sortType == SEARCH_DESC){
				 iv_price.setBackgroundResource(R.drawable.ic_sort_down);
			 }else{
				 iv_price.setBackgroundResource(R.drawable.ic_sort_up);
			 }
			 iv_default.setVisibility(View.GONE);
			 iv_sale.setVisibility(View.GONE);
			 iv_price.setVisibility(View.VISIBLE);
			 iv_new.setVisibility(View.GONE);
		 }else if(index == 3){
			 tv_default.setTextColor(getResources().getColor(R.color.default_text_description));
			 tv_sale.setTextColor(getResources().getColor(R.color.default_text_description));
			 tv_price.setTextColor(getResources().getColor(R.color.default_text_description));
			 tv_new.setTextColor(getResources().getColor(R.color.top_background_red));
			 if(sortType == SEARCH_DESC){
				 iv_new.setBackgroundResource(R.drawable.ic_sort_down);
			 }else{
				 iv_new.setBackgroundResource(R.drawable.ic_sort_up);
			 }
			 iv_default.setVisibility(View.GONE);
			 iv_sale.setVisibility(View.GONE);
			 iv_price.setVisibility(View.GONE);
			 iv_new.setVisibility(View.VISIBLE);
		 }
	 }
	
    /**
     * Expects the reply as JSON text. Only when handleHttpResult accepts it are the items in its
     * "Data" array appended to value. An empty Data array or a parse error rolls page back by one,
     * never below 1. Every path ends the pull-to-refresh spinner.
     */
    private void reflashView(Object obj){
    	try{
		    JSONObject jo = new JSONObject(obj.toString());
		          if (handleHttpResult(jo,true,true)) {
		        	  try{
		        		  JSONArray temp = jo.getJSONArray("Data");
		        		  if(temp.length() > 0){
		        			  for(int i = 0; i < temp.length(); i++){
		        				  value.put(temp.getJSONObject(i));
		        			  }
		        		  }else{
		        			  if(page > 1)page--;
		        		  }
		        	  }catch (Exception e) {
		        		  if(page > 1)page--;
		        		  e.printStackTrace();
		        		  Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
		        	  }
		        	  // The adapter gets the current array each time, because value may have been
		        	  // replaced since the adapter was built.
		        	  adapter.value = value;
		        	  adapter.notifyDataSetChanged();
		        	  gv_search_result.onRefreshComplete();
		          } else {
		        	  if(page > 1)page--;
		        	  gv_search_result.onRefreshComplete();
		          }
          }catch (Exception e){
        	  if(page > 1)page--;
        	  gv_search_result.onRefreshComplete();
        	  e.printStackTrace();
        	  Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
          }
    }
    
    /**
     * Runs on the main thread for task replies. The dialog is dismissed first. what 0 is a failure
     * that rolls back page; 280 carries a result for reflashView. The finally block clears the
     * task reference.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                LoadingDialog.dismissProgressDialog();
                switch (msg.what) {
                    case 0:
                        if(page > 1)page--;
                        gv_search_result.onRefreshComplete();
                        Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
                        break;
                    case 280:
                    	reflashView(msg.obj);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
            } finally {
                stopAllTask();
            }
        }
    };

	private void stopAllTask() {
		if (searchProductTask != null) {
			searchProductTask.cancel(true);
			searchProductTask = null;
		}
	}
}
