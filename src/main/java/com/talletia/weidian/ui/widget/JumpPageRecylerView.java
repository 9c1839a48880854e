/*
 * Horizontal RecyclerView that snaps to whole pages after a scroll, using the screen width as the
 * page width. onScrolled adds every horizontal delta to fDest, the total offset since
 * construction. When scrolling goes idle, onScrollStateChanged divides that total by windowWidth
 * and rounds to the nearest page. It then smooth-scrolls to that adapter position and reports it
 * through OnPageJumpedListener.
 */
package com.talletia.weidian.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

/**
 * RecylerView 的 item 滑动
 */
public class JumpPageRecylerView extends RecyclerView {
    private static final String TAG = JumpPageRecylerView.class.getSimpleName();

    /**
     * Running sum of horizontal scroll in pixels, including the snap scrolls themselves.
     */
    float fDest = 0;

    /**
     * Screen width in pixels. It stays 0 when the context is not an Activity, and 0 disables
     * snapping.
     */
    float windowWidth = 0;

    OnPageJumpedListener pageJumpedListener;

    public JumpPageRecylerView(Context context) {
        super(context);
        intViews();
    }

    public JumpPageRecylerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        intViews();
    }

    public JumpPageRecylerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        intViews();
    }

    public void intViews() {

        Context context = getContext();
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            windowWidth = act.getWindowManager().getDefaultDisplay().getWidth();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Each constructor installs its own horizontal LinearLayoutManager after super runs, which
        // replaces any layout manager set from XML attributes.
        setLayoutManager(linearLayoutManager);

    }

    /**
     * 触摸滑动
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        Log.d("MyRecyclerView", "onScrolled x=" + dx + ",y=" + dy);
        fDest += dx;


    }

    /**
     * 滚动停止时按窗口宽度对齐到最近的一页，SCROLL_STATE_SETTLING 状态不处理
     *
     * @param state 滚动状态
     */
    @Override
    public void onScrollStateChanged(int state) {

        // Settling events are dropped entirely, including the super call, so only dragging and
        // idle changes are handled.
        if (state != RecyclerView.SCROLL_STATE_SETTLING) {
            super.onScrollStateChanged(state);

            Log.e(TAG, "onScrollStateChanged state=" + state);
            if (state == RecyclerView.SCROLL_STATE_IDLE && windowWidth > 0) {
                // Example: a width of 1080 and fDest of 1700 give y 1.57, index 1 and fraction
                // 0.57, so the list snaps forward to position 2. An fDest of 1400 gives fraction
                // 0.30 and stays at position 1.
                float y = fDest / windowWidth;
                int index = (int) (fDest / windowWidth);
                float s = y - index;


                Log.e(TAG, "onScrollStateChanged index=" + index);
                Log.e(TAG,
                      "onScrollStateChanged windowWidth=" + windowWidth + ",move distance=" + fDest
                      + ",y=" + y);
                // Exactly on a page boundary no scroll is needed, but the page is still reported.
                if (s == 0) {
                    onPageJumped(index);

                } else {

                    if (s >= 0.5) {
                        index++;
                    }
                    Log.e(TAG, "smoothScrollToPosition index=" + index);
                    smoothScrollToPosition(index);
                    onPageJumped(index);
                }
            }
        }
    }

    public void onPageJumped(int position) {
        if (pageJumpedListener != null) {

            // The listener is optional; with none set, page changes are not reported.
            pageJumpedListener.onPageJumped(position);
        }
    }

    public void setPageJumpedListener(OnPageJumpedListener l) {

        this.pageJumpedListener = l;
    }

    public interface OnPageJumpedListener {

        void onPageJumped(int position);
    }

}
