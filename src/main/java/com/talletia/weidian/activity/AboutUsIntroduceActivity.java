/*
 * Shows the static company introduction screen, inflating its layout through TypefaceHelper with
 * the normal font; it handles no clicks.
 */
package com.talletia.weidian.activity;

import android.os.Bundle;

import com.talletia.weidian.R;
import com.talletia.weidian.typeface.TypefaceHelper;

/**
 * 关于我们---》公司介绍*
 */
public class AboutUsIntroduceActivity extends BaseActivity {

    int t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTranslucentTheme();
        super.onCreate(savedInstanceState);
        setContentView(TypefaceHelper.getInstance().setTypeface(this, R.layout.activity_aboutus_introduce,
                TypefaceHelper.FONT_NORMAL));
    }

}
