/*
 * Shows the local image paths from the "image_list" extra in a swipeable pager, starting at the
 * "current_img_position" extra, and keeps the title at "current/total". The adapter and the title
 * both read mImages, so the list must not change after onCreate.
 */
package com.talletia.weidian.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talletia.weidian.R;

import java.util.ArrayList;

/**
 * 已选图片预览，左右滑动切换，标题显示当前第几张
 */
public class ActAlbum extends BaseActivity {

	/**
	 * Never null after onCreate, because a missing extra becomes an empty list.
	 */
	private ArrayList<String> mImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_album);
		initTopView();
		mImages = getIntent().getStringArrayListExtra("image_list");
		if (mImages == null) {
			mImages = new ArrayList<String>();
		}
		int position = getIntent().getIntExtra("current_img_position", 0);

		ViewPager viewPager = getView(R.id.viewpager);
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return mImages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so an identity
				// check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				mImageLoader.displayImage("file://" + mImages.get(position), imageView);
				container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPosition(position);
			}
		});
		viewPager.setCurrentItem(position);
		// Set directly because the listener is not called when the starting position is 0, since
		// the current item does not change.
		showPosition(position);
	}

	private void showPosition(int position) {
		// Converts the zero-based index for display: index 2 of five images shows "3/5".
		setTopViewTitleBack((position + 1) + "/" + mImages.size());
	}
}
