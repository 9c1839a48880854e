/*
 * Lays out a two-tab switch inside this LinearLayout. Every constructor calls initViews, which
 * inflates the tab layout, binds the two text views and selects the first tab, so onTabChanged(0)
 * runs during construction. A click restyles both tabs and then calls onTabChanged with 0 or 1,
 * which is empty here and can be overridden. selectTab changes only the styling and does not call
 * onTabChanged.
 */
package com.talletia.weidian.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talletia.weidian.R;

/**
 * have 'select' feature
 */
public class InvoiceAppliedOrderTab extends LinearLayout {

    @Bind(R.id.tab_all)
    TextView tab_all;
    @Bind(R.id.tab_wait_deliver)
    TextView tab_wait_deliver;

    TextView[] tabs;


    public InvoiceAppliedOrderTab(Context context) {
        super(context);
        initViews(context);
    }

    public InvoiceAppliedOrderTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public InvoiceAppliedOrderTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }



    public  void  initViews(Context context){
        LayoutInflater.from(context).inflate(R.layout.tab_inovice_applied_order, this, true);
        // Must follow the inflate, because the bound ids only exist once the tab layout has been
        // added to this view.
        ButterKnife.bind(this);
        tabs = new TextView[]{tab_all, tab_wait_deliver};
        // Calls onTabChanged(0) from inside the constructor, before any subclass fields have been
        // initialised.
        onTabAllClicked(tab_all);
    }

    @OnClick(R.id.tab_all)
    void onTabAllClicked(View aview) {

        showTabAllClicked();
        onTabChanged(0);
    }

    /**
     * Gives the selected tab a background and red text, and gives the other tab white text and no
     * background.
     */
    public void showTabAllClicked() {
        tab_all.setBackgroundResource(R.drawable.bg_tab_left_selected);
        tab_all.setTextColor(getResources().getColor(R.color.newbg_red));
        tab_wait_deliver.setTextColor(getResources().getColor(R.color.white));
        tab_wait_deliver.setBackgroundDrawable(null);
    }

    @OnClick(R.id.tab_wait_deliver)//等待配送
    void onTabWaitDeliverClicked(View aview) {

        showTabWaitDeliverClicked();
        onTabChanged(1);
    }

    public void showTabWaitDeliverClicked() {
        tab_wait_deliver.setBackgroundResource(R.drawable.bg_tab_right_selected);
        tab_wait_deliver.setTextColor(getResources().getColor(R.color.newbg_red));
        tab_all.setTextColor(getResources().getColor(R.color.white));
        tab_all.setBackgroundDrawable(null);
    }

    /**
     * 0 selects the "all" tab and any other value selects the wait-deliver tab.
     */
    public void selectTab(int posion){
        if (posion == 0) {
            showTabAllClicked();
        }else {
            showTabWaitDeliverClicked();
        }
    }


    /**
     * Called with 0 for the "all" tab and 1 for the wait-deliver tab, after the styling has
     * changed.
     */
    protected void onTabChanged(int posion) {
    }
}
