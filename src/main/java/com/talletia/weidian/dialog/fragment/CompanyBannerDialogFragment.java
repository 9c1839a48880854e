/*
 * A DialogFragment that shows a company logo image with a close button. The logo address travels
 * through the fragment arguments set by newInstance and is read back when the view is built.
 */
package com.talletia.weidian.dialog.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talletia.weidian.R;
import com.talletia.weidian.helper.ImageLoaderHelper;

/**
 * 企业用户登录后弹出的企业logo横幅
 */
public class CompanyBannerDialogFragment extends DialogFragment {

    /**
     * Storing the logo in the arguments Bundle lets it survive when the system recreates the
     * fragment, which fields would not.
     */
    public static CompanyBannerDialogFragment newInstance(String companyLogo) {
        CompanyBannerDialogFragment dialogFragment = new CompanyBannerDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("companyLogo", companyLogo);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate, before the dialog is built, so the no-title style and the
        // device-default light dialog theme take effect.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_company_banner, container, false);
        ImageView ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
        // getArguments() is non-null only when the fragment was made with newInstance; a fragment
        // built with the bare constructor would throw a NullPointerException here.
        ImageLoaderHelper.getInstance().loadImagge(getActivity(), getArguments().getString("companyLogo"), ivLogo);
        view.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing through the fragment, not the inner dialog, keeps the FragmentManager
                // state consistent.
                dismiss();
            }
        });
        return view;
    }
}
