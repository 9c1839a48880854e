/*
 * Static helpers for the UI layer: short toasts, density-based dp/pixel conversion, and a
 * drop-down list shown in a PopupWindow under an anchor view. Both popup methods store their
 * window in one static field so that onDismissPopWindow can close it later. Only the most recently
 * shown popup is held there.
 */
package com.talletia.weidian.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.talletia.weidian.R;

public class UiUtils {

	private static PopupWindow popupWindow;
	
	public static void toastMessage(Context cont,String msg) {
		Toast toast = Toast.makeText(cont, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * msg is a string resource id that Toast.makeText resolves, not a number to display.
	 */
	public static void toastMessage(Context cont,int msg) {
		Toast toast = Toast.makeText(cont, msg,Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * time is passed as the Toast duration, normally Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
	 */
	public static void toastMessage(Context cont,String msg, int time) {
		Toast toast = Toast.makeText(cont, msg, time);
		toast.show();
	}
	
	public static int dip2px(Context context, float dpValue){
		final float scale=context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest integer: at density
		// 1.5, 15 dp gives 22.5 + 0.5 = 23 px. Negative results are truncated toward zero instead.
		return (int)(dpValue*scale+0.5f);
	}
	
	public static int px2dip(Context context, float pxValue){
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse conversion with the same rounding: 45 px at density 1.5 gives 30 + 0.5, which is
		// cast to 30 dp.
		return (int) (pxValue / scale + 0.5f);
		
	}

	// 下拉列表
	public static void onShowListPopWindows(Context context, View view, String[] array,
			AdapterView.OnItemClickListener listClick) {
		ListView listView = new ListView(context);
		listView.setCacheColorHint(context.getResources().getColor(
				android.R.color.transparent));
		listView.setDrawSelectorOnTop(true);
		listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(layoutParams);
		listView.setAdapter(new ArrayAdapter<String>(context,
				R.layout.simple_list_item, array));
		listView.setOnItemClickListener(listClick);
		// Width is a fixed 200 pixels, not dp, so the list is narrower on denser screens. The last
		// argument makes the window focusable.
		popupWindow = new PopupWindow(listView, 200,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Alpha 0xb0 makes this a mostly opaque black backdrop. A non-null background is what lets
		// the PopupWindow close on outside touches and the back key.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 作为弹窗的背景
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Drops below the anchor, shifted 30 px to the left.
		popupWindow.showAsDropDown(view, -30, 0);
	}

	// 下拉列表
	public static void onShowListPopWindows(Context context, View view, String[] array,int width,int height,
			AdapterView.OnItemClickListener listClick) {
		ListView listView = new ListView(context);
		listView.setCacheColorHint(context.getResources().getColor(
				android.R.color.transparent));
		// A transparent selector hides the pressed-row highlight in this variant.
		listView.setSelector(android.R.color.transparent);
		listView.setDrawSelectorOnTop(true);
		listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		listView.setLayoutParams(layoutParams);
		listView.setAdapter(new ArrayAdapter<String>(context,
				R.layout.simple_list_item, array));
		listView.setOnItemClickListener(listClick);
		popupWindow = new PopupWindow(listView, width,height, true);
		ColorDrawable dw = new ColorDrawable(Color.WHITE);
		// 作为弹窗的背景
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(view, 0, 0);
	}

	
	public static void onDismissPopWindow() {
		if(popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			// Clearing the field makes a second call do nothing. A popup that is not showing stays
			// referenced.
			popupWindow = null;
		}
	}
	
}
