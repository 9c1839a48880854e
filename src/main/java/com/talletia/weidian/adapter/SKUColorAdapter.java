/*
 * Shows the colour choices of a SKU picker as buttons and marks which of them can still be picked.
 * A colour is available when the helper reports as visible the key made of the dialog's current
 * unit, this colour and the dialog's current package. The selected colour is always clickable and
 * highlighted. Clicks go to the dialog, which gets the position from the button's keyed tag;
 * clickTemp holds the selected position, with -1 meaning none.
 */
package com.talletia.weidian.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.talletia.weidian.R;
import com.talletia.weidian.helper.SKUSearchHelper;
import com.talletia.weidian.util.MoreInfoDialog;

import java.util.List;

/**
 *@Description：SKU颜色适配器
 */
public class SKUColorAdapter extends BaseAdapter {

    private final static String TAG = SKUColorAdapter.class.getSimpleName();
    private List<String> mData;
    private MoreInfoDialog mDialog;
    private SKUSearchHelper mHelper;

    public SKUColorAdapter(MoreInfoDialog mDialog, List<String> mData, SKUSearchHelper mHelper) {
        this.mDialog = mDialog;
        this.mData = mData;
        this.mHelper = mHelper;
    }

    /**
     * setSeclection toggles: a new position is selected and returns true, and the selected one
     * picked again clears to -1 and returns false. From -1, setSeclection(2) gives 2 and true;
     * calling setSeclection(2) again gives -1 and false.
     */
    public int clickTemp = -1;
    public boolean setSeclection(int position) {
        if (clickTemp != position) {
            clickTemp = position;
            return true;
        }
        else {
            clickTemp = -1;
            return false;
        }
    }

    @Override
    public int getCount(){
        return mData.size();
    }

    @Override
    public String getItem(int position){
        return mData.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        Button button;
        // The view's plain tag holds the Button itself; a recycled view without that tag is
        // inflated afresh.
        if (convertView != null && convertView.getTag() != null) {
            button = (Button)convertView.getTag();
        }
        else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_info_color, null);
            button = (Button)convertView.findViewById(R.id.btn_color);
            convertView.setTag(button);
        }

        button.setText(mData.get(position));
        if (clickTemp == position) {
            button.setClickable(true);
            // The position goes under the getJsonKey0 key, so the dialog's shared click listener
            // can tell which colour was pressed.
            button.setTag(R.string.getJsonKey0, position);
            button.setOnClickListener(mDialog);
            button.setBackgroundResource(R.drawable.bg_solid_red);
            button.setTextColor(parent.getContext().getResources().getColor(R.color.white));
        }
        else {
            button.setBackgroundResource(R.drawable.bg_solid_blackline);
            // The key is unit, color and package, separated by ";", and must match how the
            // helper builds its keys and the order used by the unit and package adapters.
            String selectSKU = mDialog.getSkuUnit() + ";" + getItem(position) + ";" + mDialog.getSkuPackage();
            Log.i(TAG, "selectSKU = " + selectSKU + " " + mHelper.getSkuVisible(selectSKU));
            // Unavailable colours stay on screen but cannot be clicked and are greyed with the
            // divider colour.
            if (mHelper.getSkuVisible(selectSKU)) {
                button.setClickable(true);
                button.setTag(R.string.getJsonKey0, position);
                button.setOnClickListener(mDialog);
                button.setTextColor(parent.getContext().getResources().getColor(R.color.black));
            }
            else {
                button.setClickable(false);
                button.setTextColor(parent.getContext().getResources().getColor(R.color.bg_divider));
            }
        }

        return convertView;
    }

}
