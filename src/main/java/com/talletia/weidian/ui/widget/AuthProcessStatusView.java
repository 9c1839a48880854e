/*
 * Shows a three-step progress strip in which one step label is highlighted at a time. initView
 * inflates view_auth_process_status, binds the labels and collects them in viewList.
 * setProcessStatus chooses the focused label, and updateViewStatus gives it the focus icon and
 * colour and every other label the normal ones. Attaching rebinds the fields and detaching unbinds
 * them.
 */
package com.talletia.weidian.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talletia.weidian.R;

import java.util.ArrayList;

public class AuthProcessStatusView extends RelativeLayout {


    @Bind(R.id.tv_first)
    TextView mTvFirst;

    @Bind(R.id.view_seprator_1)
    View mViewSeprator1;

    @Bind(R.id.tv_second)
    TextView mTvSecond;

    @Bind(R.id.view_seprator_2)
    View mViewSeprator2;

    @Bind(R.id.tv_end)
    TextView mTvEnd;

    /**
     * Holds first, second and end labels in that order; filled once in initView and kept across
     * detach.
     */
    private ArrayList<TextView> viewList;


    public AuthProcessStatusView(Context context) {
        super(context);
        initView(context);
    }

    public AuthProcessStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAttrs(attrs);
    }

    public AuthProcessStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Neither of these two constructors calls initView, so an instance built through them has
        // no inflated layout, null fields and a null viewList.
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AuthProcessStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_auth_process_status, this, true);
        ButterKnife.bind(this);

        if (viewList == null) {
            viewList = new ArrayList<>();
            viewList.add(mTvFirst);
            viewList.add(mTvSecond);
            viewList.add(mTvEnd);
        }
    }

    private void initAttrs(AttributeSet attrs) {

    }

    /**
     * 设置进度显示
     *
     * @param status 0:第一个焦点1:第二个焦点2:第三个焦点 成功3:第三个焦点 失败
     */
    public void setProcessStatus(int status, String endText) {
        setProcessStatus(status);
        // endText replaces the end label only for status 2 or above; for 0 or 1 it is ignored. For
        // example, status 3 with "X" first sets the fail text and then shows "X".
        if (!TextUtils.isEmpty(endText) && status >= 2) {
            mTvEnd.setText(endText);
        }
    }

    public void setProcessStatus(int status) {
        // Only 0 to 3 have a case. Status 4 passes the check but changes nothing, and negative
        // values or values above 4 are ignored too. Statuses 2 and 3 both focus the end label and
        // differ only in its text.
        if (status <= 4) {
            switch (status) {
                case 0:
                    updateViewStatus(mTvFirst);
                    break;
                case 1:
                    updateViewStatus(mTvSecond);
                    break;
                case 2:
                    mTvEnd.setText(R.string.name_auth_success);
                    updateViewStatus(mTvEnd);
                    break;
                case 3:
                    mTvEnd.setText(R.string.name_auth_fail);
                    updateViewStatus(mTvEnd);
                    break;
            }
        }
    }

    private void updateViewStatus(TextView tvFocus) {
        // Fresh drawables are loaded on each call, and the one normal drawable is shared by both
        // unfocused labels. Their bounds are set to the minimum size because setCompoundDrawables
        // draws at the drawable's own bounds.
        Drawable drawableFocus = getResources().getDrawable(R.mipmap.common_process_focus);
        Drawable drawableNor = getResources().getDrawable(R.mipmap.common_process_nor);
        drawableFocus.setBounds(0, 0, drawableFocus.getMinimumWidth(), drawableFocus.getMinimumHeight());
        drawableNor.setBounds(0, 0, drawableNor.getMinimumWidth(), drawableNor.getMinimumHeight());
        for (TextView item : viewList) {
            // Labels are matched by view id, so the three need distinct ids in the layout.
            if (tvFocus.getId() == item.getId()) {
                item.setCompoundDrawables(null, drawableFocus, null, null);
                item.setTextColor(getResources().getColor(R.color.switch_text));
            } else {
                item.setCompoundDrawables(null, drawableNor, null, null);
                item.setTextColor(getResources().getColor(R.color.title_text));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A non-null viewList means initView has run, so the layout exists to rebind the fields
        // that the last detach set to null.
        if (viewList != null) {
            ButterKnife.bind(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulls the bound views on detach; they are bound again on attach.
        ButterKnife.unbind(this);
    }
}
