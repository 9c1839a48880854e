/*
 * Base activity for screens that show a grid of picked image paths with an add cell after them.
 * initSelect must run first: it creates mItems and a SelectAdapter that shares that same list.
 * Tapping the add cell opens MultiImageSelectorActivity with request code REQUEST_IMAGE, and
 * tapping an image opens ActAlbum at that position. Each launcher passes the current list as the
 * default selection.
 */
package com.talletia.weidian.image.select;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talletia.weidian.activity.ActAlbum;
import com.talletia.weidian.activity.BaseActivity;

import java.util.ArrayList;

public class BaseSelectActivity extends BaseActivity {

    private GridView mGridView;

    public SelectAdapter mAdapter;
    public ArrayList<String> mItems;

    public void initSelect(GridView gridView) {
        mGridView = gridView;
        mItems = new ArrayList<String>();
        mAdapter = new SelectAdapter(this, mItems);
        mGridView.setAdapter(mAdapter);
        
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The add cell sits at position mItems.size(). With three paths the adapter shows
            	// no add cell, so this branch cannot run. For example, with 2 paths, position 2
            	// opens the selector.
            	if(position == getItemCount()){
            		onSelectPhotos();
            	}else{
            		Intent intent = new Intent(BaseSelectActivity.this, ActAlbum.class);
                    intent.putExtra("image_list", mItems);
                    intent.putExtra("current_img_position", position);
                    startActivity(intent);
            	}
            }
        });
    }


    public static final int REQUEST_IMAGE = 8;
    /**
     * Camera shown, at most 3 picks, select_count_mode 1.
     */
    private void onSelectPhotos() {
        Intent intent = new Intent(BaseSelectActivity.this, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", true);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", 3);
        // 多选模式
        intent.putExtra("select_count_mode", 1);
        // 默认选择
        if (mItems != null && mItems.size() > 0) {
            intent.putExtra("default_list", mItems);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Like onSelectPhotos, but with select_count_mode 0.
     */
    public void onSelectPhoto() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);

        intent.putExtra("show_camera", true );

        intent.putExtra("max_select_count", 3);

        intent.putExtra("select_count_mode", 0);

        if (mItems != null && mItems.size() > 0) {
            intent.putExtra("default_list", mItems);
        }

        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Like onSelectPhoto, but with the camera hidden.
     */
    public void onlySelectPhoto() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);

        intent.putExtra("show_camera", false );

        intent.putExtra("max_select_count", 3);

        intent.putExtra("select_count_mode", 0);

        if (mItems != null && mItems.size() > 0) {
            intent.putExtra("default_list", mItems);
        }

        startActivityForResult(intent, REQUEST_IMAGE);
    }

    private int getItemCount(){
        return mItems == null ? 0 : mItems.size();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on return so changes to the shared list made while another screen was in front
		// are shown.
		if(mAdapter != null)mAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the text after the last "/", for example "/sdcard/a/b.jpg" gives "b.jpg". A path
	 * with no "/" is returned whole, since lastIndexOf gives -1 and the substring starts at 0.
	 */
	public String getPathName(String path){
    	return path.substring(path.lastIndexOf("/") + 1, path.length());
    }
}
