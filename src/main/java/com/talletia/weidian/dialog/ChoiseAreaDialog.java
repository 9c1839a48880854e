/*
 * Reuses ChooseAreaDialog2 as a province/city picker, hides the town spinner and, unless asked,
 * the county spinner, and relaxes completeness to match.
 */
package com.talletia.weidian.dialog;

import android.content.Context;
import android.view.View;

/**
 * 选择地区（省、市、县），数据与ChooseAreaDialog2相同，不显示镇
 */
public class ChoiseAreaDialog extends ChooseAreaDialog2 {

	private final boolean showCounty;

	/**
	 * @param showCounty 是否显示并要求选择区县
	 */
	public ChoiseAreaDialog(Context context, String provice, String city, String county, boolean showCounty) {
		// Null is passed for the town because its spinner is hidden right after.
		super(context, provice, city, county, null);
		this.showCounty = showCounty;
		mSpTown.setVisibility(View.GONE);
		if (!showCounty) {
			mSpCountry.setVisibility(View.GONE);
		}
	}

	/**
	 * 省市区是否已全部选择（没有区县的城市不要求区县）
	 */
	@Override
	public boolean isFullArea() {
		// With showCounty true, a county spinner holding one item or fewer accepts an empty
		// county, while two or more items require a non-empty county name.
		return super.isFullArea() && (!showCounty || mSpCountry.getCount() <= 1 || getCounty().length() > 0);
	}
}
