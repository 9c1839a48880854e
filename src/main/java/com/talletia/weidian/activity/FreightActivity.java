/*
 * Shows freight information as a list of rows. Each row is built from one entry of the
 * "ship_type_map" map in the intent and added to ll_ship_type.
 */
package com.talletia.weidian.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talletia.weidian.R;
import com.talletia.weidian.ui.widget.EntryTextView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * @Description: 运费信息
 */
public class FreightActivity extends BaseActivity {
    @Bind(R.id.ll_ship_type)
    LinearLayout ll_ship_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentTheme();
        setContentView(R.layout.activity_freight);
        // Must come after setContentView so the view can be found, and before initValue, which
        // adds rows to ll_ship_type.
        ButterKnife.bind(this);
        initView();
        initValue();
    }

    private void initValue() {
        // Each entry becomes one EntryTextView row, with the key on the left, the value on the
        // right and no arrow. Rows follow the HashMap's iteration order, and a missing extra makes
        // entrySet throw.
        HashMap<String,String> map = (HashMap) getIntent().getSerializableExtra("ship_type_map");
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            EntryTextView textView = new EntryTextView(this);
            textView.setLeftText(entry.getKey());
            textView.setRightText(entry.getValue());
            textView.showRightArrow(false);
            ll_ship_type.addView(textView);
        }
    }

    private void initView() {
    }

}
