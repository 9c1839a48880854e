/*
 * Adapter for the image grid: one cell per path, followed by an add cell until three paths are
 * held. getView has two cell kinds, tagged by ItemView type (0 for add, 1 for image), and reuses a
 * recycled view only when its type matches. Images load from local files through the shared
 * ImageLoader and fade in only the first time each URI is shown.
 */
package com.talletia.weidian.image.select;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.talletia.weidian.R;
import com.talletia.weidian.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SelectAdapter extends BaseAdapter {

    private ImageLoader mImageLoader;
    private LayoutInflater inflater;

    private List<String> mItems;

    /**
     * URIs that have already faded in. It is never cleared, so each URI animates at most once for
     * the adapter's life.
     */
    private final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    public SelectAdapter(Context context, List<String> items) {
        mItems = items;
        inflater = LayoutInflater.from(context);
        // Taken from BaseActivity's static loader, which must be set before this adapter is built.
        mImageLoader = BaseActivity.mImageLoader;
    }
    @Override
    public int getCount() {
    	// A null list gives 1 (add cell only), and exactly 3 paths give 3 (no add cell). Any other
    	// size n gives n + 1, so 2 paths give 3 cells and 4 paths give 5.
    	return mItems == null ? 1 : (mItems.size() == 3) ? 3 : (mItems.size() + 1);
    }

    @Override
    public Object getItem(int index) {
		// The index maps straight through to the list, and the add cell past the list
		// (or any index outside it) gives null.
		return (mItems != null && index >= 0 && index < mItems.size()) ? mItems.get(index) : null;
    }

    /**
     * Replaces the list reference, so after this the adapter no longer shares the list it was
     * built with.
     */
    public void add(ArrayList<String> items){
    	mItems = items;
        notifyDataSetChanged();
    }
    
    public void remove(int val) {
    	Log.i("uploadImages", "============上传成功，删除position============="+val);
    	// Removes by position from the current list, which is the activity's own list until add()
    	// replaces it.
    	mItems.remove(val);
	    notifyDataSetChanged();
	}

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
    	ViewHolder holder;
		ItemView itemView;
    	if(isShowAddItem(i)){
			// A recycled view of the other type is not reused, and a fresh one is inflated
			// instead.
			if(convertView != null && ((ItemView) convertView.getTag()).type == 0){
				itemView = (ItemView) convertView.getTag();
				holder = (ViewHolder) itemView.obj;
			}else{
				convertView = inflater.inflate(R.layout.layout_select_item, viewGroup, false);
				holder = new ViewHolder();
				holder.mSelectImage = (ImageView) convertView.findViewById(R.id.select_image);
				itemView = new ItemView(0, holder);
				convertView.setTag(itemView);
			}
			holder.mSelectImage.setImageResource(R.drawable.wish_add_picture);
    	}else{
			if(convertView != null && ((ItemView) convertView.getTag()).type == 1){
				itemView = (ItemView) convertView.getTag();
				holder = (ViewHolder) itemView.obj;
			}else{
				convertView = inflater.inflate(R.layout.layout_select_item, viewGroup, false);
				holder = new ViewHolder();
				holder.mSelectImage = (ImageView) convertView.findViewById(R.id.select_image);
				itemView = new ItemView(1, holder);
				convertView.setTag(itemView);
			}
            String path = "file://" + mItems.get(i);
            mImageLoader.displayImage(path, holder.mSelectImage, new SimpleImageLoadingListener() {
            	@Override
            	public void onLoadingComplete(String imageUri, View view,
            			Bitmap loadedImage) {
            		super.onLoadingComplete(imageUri, view, loadedImage);
            		// Fades in over 500 ms only the first time this URI finishes loading, then
            		// records it.
            		if (loadedImage != null) {
            			ImageView imageView = (ImageView) view;
            			boolean firstDisplay = !displayedImages.contains(imageUri);
            			if (firstDisplay) {
            				FadeInBitmapDisplayer.animate(imageView, 500);
            				displayedImages.add(imageUri);
            			}
            		}
            	}
            });
    	}
    	
        return convertView;
    }

    class ViewHolder {
        ImageView mSelectImage;
    }
    
    /**
     * type 0 marks the add cell and 1 an image cell; obj holds that cell's ViewHolder.
     */
    private static class ItemView{
    	int type = 0;
    	Object obj;
    	
    	public ItemView(int type, Object obj){
    		this.type  = type;
    		this.obj = obj;
    	}
    }

    /**
     * True only for the position just past the last path, where the add cell goes.
     */
    private boolean isShowAddItem(int position) {
        int size = mItems == null ? 0 : mItems.size();
        return position == size;
    }
}
