/*
 * A search screen that lists earlier search keywords read from shared preferences as a JSON array.
 * The user either taps one of them or types a new keyword, and the keyword is added to the history
 * and passed to SearchResultActivity2 under "keyword". onCreate needs its order: the adapter is
 * built over the empty mJsonArray, then initValue swaps in the stored history, then taps are wired
 * to read from that array. clearHistory comes last because it decides from the adapter's row count
 * whether the clear-history row is shown. The clear button deletes the stored history and empties
 * the list.
 */
package com.talletia.weidian.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.weidian.R;
import com.talletia.weidian.activity.home.SearchResultActivity2;
import com.talletia.weidian.adapter.SearchHistoryAdapter;
import com.talletia.weidian.util.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAgencyActivity extends BaseActivity {
    private static final String TAG = SearchAgencyActivity.class.getSimpleName();

    private ImageView iv_clear;
    private RelativeLayout rl_clear_history;
    private EditText et_top_title;
    private ListView mListView;
    private SearchHistoryAdapter mAdapter;
    /**
     * Starts empty so the adapter has something to show before the stored history loads. Item taps
     * look up their keyword by position in this array, so it must hold the same rows the adapter
     * was given.
     */
    private JSONArray mJsonArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_agency);
        // Set before the init calls because initValue and the click handlers pass mContext to
        // SharedPreferencesUtil.
        mContext = this;
        initTopView();
        initView();
        initValue();
        initEvent();
        // Must follow initValue, since the clear row's visibility depends on how many history rows
        // were loaded.
        clearHistory();
    }

    private void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject obj = null;
                try {
                    // Each entry must be an object with a "keyword" string. Anything else throws
                    // JSONException, which is logged, and the tap does nothing.
                    obj = mJsonArray.getJSONObject(position);
                    String keyword = obj.getString("keyword");
                    // A chosen history entry goes back through addSearchHistory, just like a typed
                    // keyword in searchAllGoods.
                    SharedPreferencesUtil.getInstance(mContext).addSearchHistory(mContext, keyword);
                    Bundle bundle = new Bundle();
                    bundle.putString("keyword", keyword);
                    turnToActivity(SearchResultActivity2.class, true, bundle);
                } catch (JSONException e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    private void initValue() {
        try {
            String historys = SharedPreferencesUtil.getInstance(mContext).getStringValue("key_search_history");
            // A null value means nothing was ever stored, so the list keeps its empty array. If
            // the stored text is malformed, the constructor throws before the assignment, so
            // mJsonArray stays empty.
            if(historys != null){
                mJsonArray = new JSONArray(historys);
                // The adapter gets the new array here because the one it was built with in
                // initView has just been replaced.
                mAdapter.setData(mJsonArray);
                mAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
    }

    private void initView() {
        iv_clear = (ImageView) getView(R.id.iv_clear);
        rl_clear_history = (RelativeLayout) getView(R.id.rl_clear_history);

        et_top_title = (EditText) getView(R.id.et_top_title);

        mListView = (ListView) findViewById(R.id.lv_pull);
        mAdapter = new SearchHistoryAdapter(this, mJsonArray);
        mListView.setAdapter(mAdapter);

        // The keyboard shows a search action. Focus is taken and the soft keyboard is asked for at
        // once, so the user can type without tapping the field.
        et_top_title.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_top_title.setHint("搜索商品");
        et_top_title.requestFocus();
        et_top_title.setFocusable(true);
        InputMethodManager inputManager = (InputMethodManager) et_top_title.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et_top_title, 0);
        et_top_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action runs the search whatever its actionId, and returning true
                // marks the action as consumed.
                searchAllGoods();
                return true;
            }
        });
    }

    private void clearHistory() {
        // The clear row is only visible when the adapter has at least one history row.
        if (mAdapter.getCount() > 0) {
            rl_clear_history.setVisibility(View.VISIBLE);
        } else {
            rl_clear_history.setVisibility(View.GONE);
        }
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the stored array, so initValue finds null next time, and empties the
                // visible list.
                SharedPreferencesUtil.getInstance(mContext).removePreference("key_search_history");
                mAdapter.clear();
                rl_clear_history.setVisibility(View.GONE);
                showToast("成功清除历史记录！");
            }
        });
    }

    @Override
    protected void initTopView() {
        // The search icon runs the same search as the keyboard's action key.
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAllGoods();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 去搜索
     */
    protected void searchAllGoods() {
        // Trimming makes input of only spaces count as empty. Such input shows the search_hit
        // toast instead of navigating.
        String keyword = et_top_title.getText().toString().trim();
        if(TextUtils.isEmpty(keyword)){
            Toast.makeText(mContext, getString(R.string.search_hit), Toast.LENGTH_SHORT).show();
        }else{
            SharedPreferencesUtil.getInstance(mContext).addSearchHistory(mContext, keyword);
            Bundle bundle = new Bundle();
            bundle.putString("keyword", keyword);
            turnToActivity(SearchResultActivity2.class, true, bundle);
        }
    }
}
