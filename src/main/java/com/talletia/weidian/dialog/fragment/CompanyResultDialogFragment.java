/*
 * A dialog fragment that shows a message with an icon above it and passes taps on that text to an
 * optional listener. newInstance stores the message and a drawable resource id in the arguments
 * and makes the dialog non-cancelable. onCreateView inflates the layout, binds tvMsg, and calls
 * initView, which reads both arguments. onDestroyView releases the binding.
 */
package com.talletia.weidian.dialog.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talletia.weidian.R;
import com.talletia.weidian.util.ZteUtil;

public class CompanyResultDialogFragment extends DialogFragment {
    private OnDialogClick mOnDialogClick;

    /**
     * Create instances only through this method: initView reads getArguments(), which would be
     * null for a fragment built with the plain constructor.
     */
    public static CompanyResultDialogFragment newInstance(String msg, int resId) {
        CompanyResultDialogFragment dialogFragment = new CompanyResultDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putInt("resId", resId);
        dialogFragment.setArguments(bundle);
        // With cancel disabled, Back and outside touches do not close the dialog, so the listener
        // or the caller has to dismiss it.
        dialogFragment.setCancelable(false);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_company, container, false);
        // Binding must happen before initView, since tvMsg stays null until ButterKnife assigns
        // it.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Bind(R.id.tv_msg)
    TextView tvMsg;

    private void initView() {
        tvMsg.setText(getArguments().getString("msg"));
        Drawable drawable=getResources().getDrawable(getArguments().getInt("resId"));
        // The drawable goes in the top slot at its intrinsic size, so the icon sits above the
        // message text.
        tvMsg.setCompoundDrawablesWithIntrinsicBounds(null, drawable,null,null);
        tvMsg.setCompoundDrawablePadding(ZteUtil.dip2px(getActivity(),15));

        tvMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so it can be set before or after showing. If
                // none is set, a tap does nothing and the dialog stays open.
                if (mOnDialogClick != null) {
                    mOnDialogClick.onClick(CompanyResultDialogFragment.this);
                }
            }
        });

    }

    public void setOnDialogClick(OnDialogClick onDialogClick) {
        this.mOnDialogClick = onDialogClick;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears tvMsg once the view is gone, so the fragment holds no reference to the destroyed
        // view.
        ButterKnife.unbind(this);
    }

    public interface OnDialogClick {
        void onClick(CompanyResultDialogFragment dialogFragment);
    }
}
