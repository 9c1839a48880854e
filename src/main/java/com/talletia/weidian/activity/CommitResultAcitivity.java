/*
 * Shows the result of a submission: an optional tip and one label/value row per entry of a map
 * passed in the intent, with a button that closes the screen. initViews binds the views through
 * ButterKnife before initData fills them, so onCreate must keep that order.
 */
package com.talletia.weidian.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talletia.weidian.R;
import com.talletia.weidian.ui.widget.OrderInfoEntryItem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CommitResultAcitivity extends BaseActivity {

    @Bind(R.id.ll_detail)
    LinearLayout ll_detail;

    @Bind(R.id.tv_tip)
    TextView tv_tip;

    HashMap<String, String> details_map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTranslucentTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_result);
        initViews();
        initData();
    }

    private void initData() {
        String tip = getIntent().getStringExtra("tip");
        // A null or empty "tip" keeps the text set in the layout.
        if(!TextUtils.isEmpty(tip)){
            tv_tip.setText(tip);
        }
        Serializable ser = getIntent().getSerializableExtra("details_map");
        // The instanceof check also turns away null and other Serializable types, and then no rows
        // are added.
        if(ser instanceof HashMap){
            details_map = (HashMap<String, String>) ser;
            showDetails();
        }

    }

    private void showDetails() {
        // HashMap gives no fixed order, so the rows may not come in the order the sender put them
        // in.
        Set<Map.Entry<String, String>> entrySet = details_map.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            OrderInfoEntryItem item = new OrderInfoEntryItem(this);
            item.setLeftText(entry.getKey());
            item.setRightText(entry.getValue());
            ll_detail.addView(item);
        }
    }

    private void initViews() {
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_compelete)
    public void onCompeleteClicked(View v) {
        finishWithAnim();
    }
}
