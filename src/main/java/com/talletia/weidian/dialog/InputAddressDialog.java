/*
 * Lets the user pick a province, city, county and town from four chained spinners filled with area
 * records from a local database, type a street detail, and receive the joined address through
 * onInputAddress. Picking in one spinner stores that bean and loads the next level's list by its
 * area code, with levels 0 to 3. A spinner given a new non-empty adapter reports a selection of
 * its first row, so one pick cascades down the chain. On OK the chosen names are joined in order,
 * with 市 or 省 after the province, and the typed text goes last. Subclasses override onInputAddress
 * to receive the result.
 */
package com.talletia.weidian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.talletia.weidian.R;
import com.talletia.weidian.bean.JDAreaBean;
import com.talletia.weidian.db.DbUtilsFactory;
import com.talletia.weidian.db.jd.JDAreaUtils;

import java.util.List;

/**
 * 修改地址dialog
 */
public class InputAddressDialog extends Dialog {

    private Context mContext;

    @Bind(R.id.sp_province)
    Spinner sp_province;
    @Bind(R.id.sp_city)
    Spinner sp_city;
    @Bind(R.id.sp_county)
    Spinner sp_county;
    @Bind(R.id.sp_town)
    Spinner sp_town;
    @Bind(R.id.btn_ok)
    Button btn_ok;
    @Bind(R.id.btn_cancel)
    Button btn_cancel;
    @Bind(R.id.ed_address)
    EditText ed_address;
    @Bind(R.id.tv_choise_area)
    TextView mTvChoiseArea;



    /**
     * Rows of each level. Each list is replaced whenever the selection one level up changes.
     */
    private List<JDAreaBean> provinces;
    private List<JDAreaBean> cities;
    private List<JDAreaBean> conties;
    private List<JDAreaBean> towns;

    /**
     * Current pick per level. A pick clears only the next level's pick, which stays null until
     * that spinner reports a new selection.
     */
    JDAreaBean selectedProvince;
    JDAreaBean selectedCity;
    JDAreaBean selectedCounty;
    JDAreaBean selectedTown;



    /**
     * Views must be bound before initData, because loading the provinces fills sp_province.
     */
    public InputAddressDialog(Context context) {
        super(context, R.style.Dialog_common);
        this.mContext = context;

        initViews();
        initData();
    }

    /**
     * setContentView has to come first, since bind looks the views up in the dialog's content.
     */
    private void initViews() {
        setContentView(R.layout.dialog_input_address);

        ButterKnife.bind(this);
    }

    private void initData() {
        initAreaProvinceData();
    }

    private void initAreaProvinceData() {
        // Parent code 0 at level 0 gives the top level. The list goes straight into the adapter,
        // so each bean's toString supplies its row label.
        provinces = JDAreaUtils.findAllByParentAreaCode(0, 0, DbUtilsFactory.getJdDbUtils());
        ArrayAdapter adapter = new ArrayAdapter<>(mContext, R.layout.tv_area_spinner_item, provinces);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_province.setAdapter(adapter);
    }

    private void initAreaCityData(JDAreaBean selectedprovince) {
        // Children of the selected province at level 1; the county and town loaders below follow
        // the same pattern with levels 2 and 3.
        cities = JDAreaUtils.findAllByParentAreaCode(selectedprovince.getAreacode(), 1, DbUtilsFactory.getJdDbUtils());


        ArrayAdapter adapter = new ArrayAdapter<>(mContext, R.layout.tv_area_spinner_item, cities);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_city.setAdapter(adapter);
    }

    private void initAreaCountyData(JDAreaBean selectedcity) {

        conties = JDAreaUtils.findAllByParentAreaCode(selectedcity.getAreacode(), 2, DbUtilsFactory.getJdDbUtils());


        ArrayAdapter adapter = new ArrayAdapter<>(mContext, R.layout.tv_area_spinner_item, conties);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_county.setAdapter(adapter);
    }

    private void initAreaTownData(JDAreaBean selectedCounty) {

        towns = JDAreaUtils.findAllByParentAreaCode(selectedCounty.getAreacode(), 3, DbUtilsFactory.getJdDbUtils());

        ArrayAdapter adapter = new ArrayAdapter<>(mContext, R.layout.tv_area_spinner_item, towns);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_town.setAdapter(adapter);

    }




    @OnClick(R.id.btn_cancel)
    public void onCancelBtnClicked() {
        dismiss();
    }

    @OnClick(R.id.btn_ok)
    public void onOKBtnClicked() {
        //获取选择的地址信息
        StringBuffer customerAddress = new StringBuffer();
        // The province must already be selected here. City, county and town may be null.
        customerAddress.append(selectedProvince.getAreaname());
        // Area codes up to 4 get 市 and all others get 省. For example, code 2 gives the name plus 市
        // and code 12 gives the name plus 省.
        if(selectedProvince.getAreacode()<=4){
            customerAddress.append("市");
        }else{
            customerAddress.append("省");
        }
        // The checks are nested, so a level is appended only when every level above it is set; a
        // town is left out when there is no county.
        if(selectedCity!=null){
            customerAddress.append(selectedCity.getAreaname());
            if(selectedCounty!=null){
                customerAddress.append(selectedCounty.getAreaname());
                if(selectedTown!=null){
                    customerAddress.append(selectedTown.getAreaname());
                }
            }
        }
        // The typed detail is appended last, with no separator between any of the parts.
        customerAddress.append(ed_address.getEditableText().toString());
        // The override runs before dismiss, so it sees the dialog still showing.
        onInputAddress(customerAddress.toString());

        dismiss();
    }

    /**
     * 得到了最终的选择地址
     */
    protected void onInputAddress(String address) {

    }

    /**
     * Restyles each newly selected row to the switch_text colour at 16, which setTextSize reads as
     * sp. The callers cast the row view, so the row layout's root must be a TextView.
     */
    private void resetTextStyle(TextView view) {
        TextView textView = view;
        textView.setTextColor(getContext().getResources().getColor(R.color.switch_text));
        textView.setTextSize(16);
    }

    @OnItemSelected(R.id.sp_province)
    public void onProvinceItemSelected(View selectedView) {
        resetTextStyle((TextView) selectedView);

        // The bean comes from the spinner, not from the passed view. Until the city spinner
        // reports again, OK appends only the province name.
        selectedProvince = (JDAreaBean) sp_province.getSelectedItem();
        selectedCity = null;
        initAreaCityData(selectedProvince);
    }

    @OnItemSelected(R.id.sp_city)
    public void onCityItemSelected(View selectedView) {
        resetTextStyle((TextView) selectedView);

        selectedCity = (JDAreaBean) sp_city.getSelectedItem();
        selectedCounty = null;
        initAreaCountyData(selectedCity);
    }


    @OnItemSelected(R.id.sp_county)
    public void onCountyItemSelected(View selectedView) {
        resetTextStyle((TextView) selectedView);

        selectedCounty = (JDAreaBean) sp_county.getSelectedItem();
        selectedTown = null;
        initAreaTownData(selectedCounty);
    }

    @OnItemSelected(R.id.sp_town)
    public void onTownItemSelected(View selectedView) {
        resetTextStyle((TextView) selectedView);

        // Town is the last level, so nothing further is loaded.
        selectedTown = (JDAreaBean) sp_town.getSelectedItem();
    }

}
