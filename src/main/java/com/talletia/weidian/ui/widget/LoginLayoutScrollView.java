/*
 * LinearLayout that slides its content vertically by 220 pixels over 1000 ms, driven by a
 * Scroller. beginScroll toggles between offset 0 and offset 220, and s1 records which one it is
 * heading to. computeScroll applies each animation step during drawing.
 */
package com.talletia.weidian.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class LoginLayoutScrollView extends LinearLayout {


    /**
     * True while the view is at, or moving to, scroll offset 0. beginScroll flips it, and
     * isScrolled reports its inverse.
     */
    private boolean s1 = true;
    Scroller mScroller = null;

    public LoginLayoutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    /**
     * 注意滑动的坐标问题.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // Each step schedules another redraw until the Scroller reports it has finished.
            postInvalidate();
        }
    }

    public void beginScroll() {
        if (s1 == false) {
            Log.e("MyViewGroup", "startScroll 0,0,0,0");
            mScroller.startScroll(0, 220, 0, -220, 1000);


            s1 = true;
        } else {
            Log.e("MyViewGroup", "startScroll 0, 0, -500, 0");
            mScroller.startScroll(0, 0, 0, 220, 1000);
            s1 = false;

        }
        invalidate();
    }

    public boolean isScrolled() {
        return !s1;

    }

    /**
     * scrollUp and scrollDown leave s1 as it is, so isScrolled only follows beginScroll.
     */
    public void scrollUp() {
        mScroller.startScroll(0, 0, 0, 220, 1000);
        invalidate();

    }

    public void scrollDown() {
        mScroller.startScroll(0, 220, 0, -220, 1000);
        invalidate();
    }
}
