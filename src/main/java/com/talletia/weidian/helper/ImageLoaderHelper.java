/*
 * A singleton wrapping three Glide loads of a URL into an ImageView. All three use the same
 * default drawable as placeholder and error image, and all apply centerCrop. They differ only in
 * the Glide scope (Context or BaseFragment) and in animation: the two loadImagge overloads
 * cross-fade, while loadCircleImagge uses dontAnimate.
 */
package com.talletia.weidian.helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.BaseFragment;

public class ImageLoaderHelper {


    private ImageLoaderHelper() {
    }

    private static class Holder {
        private static final ImageLoaderHelper instance = new ImageLoaderHelper();
    }


    public static ImageLoaderHelper getInstance() {

        return Holder.instance;
    }


    /**
     * 加载图片（centerCrop，淡入动画）
     */
    public void loadImagge(Context mContext, String imgUrl, ImageView imgeView) {

        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(mContext)
                .load(imgUrl)
                .placeholder(R.drawable.ic_load_default)
                .error(R.drawable.ic_load_default)
                .centerCrop()
                .crossFade()
                .into(imgeView);
    }


    /**
     * 加载图片（centerCrop，无动画）
     */
    public void loadCircleImagge(Context mContext, String imgUrl, ImageView imgeView) {

        Glide.with(mContext)
                .load(imgUrl)
                .placeholder(R.drawable.ic_load_default)
                .error(R.drawable.ic_load_default)
                .centerCrop()
                .dontAnimate()
                .into(imgeView);
    }


    /**
     * Scoping to the fragment lets Glide pause or clear this request along with the fragment's
     * lifecycle.
     */
    public void loadImagge(BaseFragment mFragment, String imgUrl, ImageView imgeView) {

        Glide.with(mFragment)
                .load(imgUrl)
                .placeholder(R.drawable.ic_load_default)
                .error(R.drawable.ic_load_default)
                .centerCrop()
                .crossFade()
                .into(imgeView);
    }


}
