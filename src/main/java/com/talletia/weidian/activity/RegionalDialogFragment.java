/*
 * A three-step picker in a single list: province, then city, then county. Each step replaces the
 * title and adapter through showList and records the level. Provinces come from resources, city
 * arrays from RegionalUtils.city by province index, and county arrays from COUNTIES by province
 * index and then city index. The result goes to the host activity if it implements ResultCallBack,
 * and the dialog then closes.
 */
package com.talletia.weidian.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.weidian.R;
import com.talletia.weidian.util.RegionalUtils;

/**
 * 地区选择：依次选择省、市、区县，选完后把三者交给宿主Activity（须实现ResultCallBack）
 */
public class RegionalDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

	public interface ResultCallBack {
		/** str[0]省、str[1]市、str[2]区县 */
		void onResultCallBack(CharSequence... str);
	}

	/** 按province_item的顺序，每个省的各城市对应的区县数组 */
	private static final int[][] COUNTIES = { RegionalUtils.countyOfBeiJing, RegionalUtils.countyOfTianJing,
			RegionalUtils.countyOfHeBei, RegionalUtils.countyOfShanXi1, RegionalUtils.countyOfNeiMengGu,
			RegionalUtils.countyOfLiaoNing, RegionalUtils.countyOfJiLin, RegionalUtils.countyOfHeiLongJiang,
			RegionalUtils.countyOfShangHai, RegionalUtils.countyOfJiangSu, RegionalUtils.countyOfZheJiang,
			RegionalUtils.countyOfAnHui, RegionalUtils.countyOfFuJian, RegionalUtils.countyOfJiangXi,
			RegionalUtils.countyOfShanDong, RegionalUtils.countyOfHeNan, RegionalUtils.countyOfHuBei,
			RegionalUtils.countyOfHuNan, RegionalUtils.countyOfGuangDong, RegionalUtils.countyOfGuangXi,
			RegionalUtils.countyOfHaiNan, RegionalUtils.countyOfChongQing, RegionalUtils.countyOfSiChuan,
			RegionalUtils.countyOfGuiZhou, RegionalUtils.countyOfYunNan, RegionalUtils.countyOfXiZang,
			RegionalUtils.countyOfShanXi2, RegionalUtils.countyOfGanSu, RegionalUtils.countyOfQingHai,
			RegionalUtils.countyOfNingXia, RegionalUtils.countyOfXinJiang, RegionalUtils.countyOfHongKong,
			RegionalUtils.countyOfAoMen, RegionalUtils.countyOfTaiWan };

	private TextView tvTitle;
	private ListView lvList;
	/** 0省 1市 2区县 */
	private int level;
	/**
	 * Kept so the city step can find this province's county arrays in COUNTIES.
	 */
	private int provinceIndex;
	private String province;
	private String city;
	private String[] items;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_TITLE drops the dialog's own title bar; the layout's tv_title shows the step
		// title instead.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.regional_fragment, container, false);
		tvTitle = (TextView) v.findViewById(R.id.tv_title);
		lvList = (ListView) v.findViewById(R.id.lv_list);
		lvList.setOnItemClickListener(this);
		showList(0, R.array.province_item, getString(R.string.choise_province));
		return v;
	}

	private void showList(int level, int arrayId, String title) {
		this.level = level;
		// items always holds the strings currently shown, so onItemClick can map a position back
		// to its text.
		items = getResources().getStringArray(arrayId);
		tvTitle.setText(title);
		lvList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, items));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (level == 0) {
			provinceIndex = position;
			province = items[position];
			showList(1, RegionalUtils.city[position], province);
		} else if (level == 1) {
			city = items[position];
			int[] counties = COUNTIES[provinceIndex];
			// A city with no county array at its index finishes the choice with an empty county.
			// For example, if a province's county array has 3 entries, tapping its fourth city
			// ends the picker without a county step.
			if (position < counties.length) {
				showList(2, counties[position], province + " " + city);
			} else {
				onChosen("");
			}
		} else {
			onChosen(items[position]);
		}
	}

	private void onChosen(String county) {
		// If the host does not implement ResultCallBack, the choice is dropped, but the dialog
		// still closes.
		if (getActivity() instanceof ResultCallBack) {
			((ResultCallBack) getActivity()).onResultCallBack(province, city, county);
		}
		dismiss();
	}
}
