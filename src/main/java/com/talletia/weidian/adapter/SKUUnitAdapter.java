/*
 * Shows the unit choices of a SKU picker as buttons, highlighting the selected one and greying
 * those the helper reports as unavailable. Each unit is checked with a key of this unit, the
 * dialog's current colour and its current package, joined by semicolons. Clicks go to the dialog,
 * with the position kept in the button's keyed tag.
 */
package com.talletia.weidian.adapter;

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
 *@Description：SKU规格适配器
 */
public class SKUUnitAdapter extends BaseAdapter {

    private List<String> mData;
    private MoreInfoDialog mDialog;
    private SKUSearchHelper mHelper;

    public SKUUnitAdapter(MoreInfoDialog mDialog, List<String> mData, SKUSearchHelper mHelper) {
        this.mDialog = mDialog;
        this.mData = mData;
        this.mHelper = mHelper;
    }

    public int clickTemp = -1;
    /**
     * Toggles the selection: a new position selects it and returns true, and the same position
     * again resets to -1 and returns false. From -1, setSeclection(0) gives 0 and true.
     */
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
        // The Button is stored as the row view's plain tag, so recycled rows reuse it without
        // findViewById.
        if (convertView != null && convertView.getTag() != null) {
            button = (Button)convertView.getTag();
        }
        else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_info_unit, null);
            button = (Button)convertView.findViewById(R.id.btn_unit);
            convertView.setTag(button);
        }

        button.setText(mData.get(position));
        if (clickTemp == position) {
            // The selected unit stays clickable whatever the helper says, so it can be tapped
            // again to clear it.
            button.setClickable(true);
            button.setTag(R.string.getJsonKey0, position);
            button.setOnClickListener(mDialog);
            button.setBackgroundResource(R.drawable.bg_solid_red);
            button.setTextColor(parent.getContext().getResources().getColor(R.color.white));
        }
        else {
            button.setBackgroundResource(R.drawable.bg_solid_blackline);
            // This unit fills the first slot; with unit "M", colour "red" and package "box" the
            // key is "M;red;box".
            String selectSKU = getItem(position) + ";" + mDialog.getSkuColor() + ";" + mDialog.getSkuPackage();
            if (mHelper.getSkuVisible(selectSKU)) {
                button.setClickable(true);
                button.setTag(R.string.getJsonKey0, position);
                button.setOnClickListener(mDialog);
                button.setTextColor(parent.getContext().getResources().getColor(R.color.black));
            }
            else {
                // An unavailable unit cannot be clicked and is shown in the divider colour.
                button.setClickable(false);
                button.setTextColor(parent.getContext().getResources().getColor(R.color.bg_divider));
            }
        }

        return convertView;
    }

}
