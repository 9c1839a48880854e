/*
 * A gallery grid for picking images, with an optional camera cell at position 0. onCreate reads
 * the options, builds an inline adapter over mImages, and starts an AsyncTask that fills mImages
 * from MediaStore. Taps either launch the camera, return at once in single mode, or toggle
 * membership in mSelected up to mMaxCount in multi mode. Each exit path returns mSelected under
 * "select_result"; a camera photo is added to it and returned right away.
 */
package com.talletia.weidian.image.select;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.talletia.weidian.R;
import com.talletia.weidian.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 从系统图库选图，可拍照。extra：show_camera 是否显示拍照格；max_select_count 最多张数；
 * select_count_mode 0单选（点图即返回）、1多选；default_list 已选图片路径。
 * 返回"select_result"：所选图片的文件路径
 */
public class MultiImageSelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final String TAG = "MultiImageSelector";
	private static final int REQUEST_CAMERA = 100;

	private boolean mShowCamera;
	private int mMaxCount;
	private boolean mMultiMode;
	private final ArrayList<String> mImages = new ArrayList<String>();
	private ArrayList<String> mSelected;
	private BaseAdapter mAdapter;
	private CameraIntentHelper mCameraIntentHelper;
	private int mItemSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_image);
		initTopView();
		Intent intent = getIntent();
		// Defaults when extras are absent: camera shown, up to 9 images, multi mode.
		mShowCamera = intent.getBooleanExtra("show_camera", true);
		mMaxCount = intent.getIntExtra("max_select_count", 9);
		mMultiMode = intent.getIntExtra("select_count_mode", 1) == 1;
		// The passed list becomes the initial selection and is the same list that gets changed and
		// returned.
		mSelected = intent.getStringArrayListExtra("default_list");
		if (mSelected == null) {
			mSelected = new ArrayList<String>();
		}
		// Only multi mode shows the done button with its count; single mode returns on the first
		// tap.
		if (mMultiMode) {
			setTopViewTitleRight(getString(R.string.choise_image), "", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					returnResult();
				}
			});
			refreshDoneText();
		} else {
			setTopViewTitleBack(getString(R.string.choise_image));
		}
		mCameraIntentHelper = new CameraIntentHelper(this, REQUEST_CAMERA);
		// Each cell's height is one third of the screen width, set on newly inflated cells below.
		mItemSize = getResources().getDisplayMetrics().widthPixels / 3;

		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// The camera cell adds one position, which shifts every image index by one in
				// getItem.
				return mImages.size() + (mShowCamera ? 1 : 0);
			}

			/** 拍照格返回null */
			@Override
			public Object getItem(int position) {
				if (mShowCamera) {
					return position == 0 ? null : mImages.get(position - 1);
				}
				return mImages.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled cells already have their size, so layout params are set only when
				// inflating.
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_select_image_item, parent, false);
					convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemSize));
				}
				ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				ImageView iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
				String path = (String) getItem(position);
				if (path == null) {
					// Cancels any pending load on a recycled cell, so a late image does not cover
					// the camera icon.
					mImageLoader.cancelDisplayTask(iv_pic);
					iv_pic.setImageResource(R.drawable.bg_camera);
					iv_selected.setVisibility(View.GONE);
				} else {
					mImageLoader.displayImage("file://" + path, iv_pic);
					iv_selected.setVisibility(mMultiMode ? View.VISIBLE : View.GONE);
					// The check state is read from mSelected on every bind, so
					// notifyDataSetChanged refreshes it.
					iv_selected.setImageResource(mSelected.contains(path) ? R.drawable.default_check_s : R.drawable.default_check);
				}
				return convertView;
			}
		};
		GridView grid = getView(R.id.mGridView);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(this);
		loadImages();
	}

	/** 按加入时间倒序读取图库里的图片 */
	private void loadImages() {
		new AsyncTask<Void, Void, ArrayList<String>>() {
			@Override
			protected ArrayList<String> doInBackground(Void... params) {
				ArrayList<String> paths = new ArrayList<String>();
				Cursor cursor = null;
				try {
					cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.Media.DATA }, MediaStore.Images.Media.SIZE + ">0", null,
							MediaStore.Images.Media.DATE_ADDED + " DESC");
					while (cursor != null && cursor.moveToNext()) {
						String path = cursor.getString(0);
						// Rows whose file no longer exists on disk are skipped.
						if (path != null && new File(path).exists()) {
							paths.add(path);
						}
					}
				} catch (SecurityException e) {
					Log.e(TAG, e.toString());
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				return paths;
			}

			@Override
			protected void onPostExecute(ArrayList<String> paths) {
				// Runs on the main thread, so changing the adapter's list here is allowed.
				mImages.addAll(paths);
				mAdapter.notifyDataSetChanged();
			}
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null item is the camera cell.
		String path = (String) parent.getItemAtPosition(position);
		// Worked out before the tap is handled, so it reflects the selection as it was before.
		boolean full = mSelected.size() >= mMaxCount;
		if (path == null) {
			// Only multi mode is capped; in single mode the camera always opens.
			if (mMultiMode && full) {
				showMaxToast();
			} else {
				mCameraIntentHelper.startCameraIntent();
			}
		} else if (!mMultiMode) {
			mSelected.clear();
			mSelected.add(path);
			returnResult();
		} else if (mSelected.contains(path) || !full) {
			// remove returns false when the path was not selected, in which case it is added, so
			// one call toggles.
			if (!mSelected.remove(path)) {
				mSelected.add(path);
			}
			refreshDoneText();
			mAdapter.notifyDataSetChanged();
		} else {
			showMaxToast();
		}
	}

	private void showMaxToast() {
		showToast("最多只能选择" + mMaxCount + "张图片");
	}

	private void refreshDoneText() {
		tv_right_title.setText(getString(R.string.common_complete) + "(" + mSelected.size() + "/" + mMaxCount + ")");
	}

	private void returnResult() {
		Intent data = new Intent();
		// The current list is returned even when empty, always with RESULT_OK.
		data.putStringArrayListExtra("select_result", mSelected);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA) {
			// getPhotoPath returns null on cancel, so nothing changes and the screen stays open.
			String path = mCameraIntentHelper.getPhotoPath(resultCode);
			if (path != null) {
				// Single mode replaces any earlier pick with the photo; multi mode appends it.
				if (!mMultiMode) {
					mSelected.clear();
				}
				mSelected.add(path);
				// The activity returns straight after a successful photo instead of going back to
				// the grid.
				returnResult();
			}
		}
	}
}
