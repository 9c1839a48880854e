/*
 * Presents four linked drop-down lists for choosing a province, city, county and town, filled from
 * an area table reached through DbUtilsFactory and JDAreaUtils. Each list shows a prompt string at
 * position 0 followed by the names of the children of the area chosen one level up, and the
 * listeners set in initView reload the next level when a choice changes. getCode maps a shown name
 * back to an area code by searching the matching bean list, so each name array and its bean list
 * must stay in step. The constructor can preselect a default at each level.
 */
package com.talletia.weidian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lidroid.xutils.DbUtils;
import com.talletia.weidian.R;
import com.talletia.weidian.bean.JDAreaBean;
import com.talletia.weidian.db.DbUtilsFactory;
import com.talletia.weidian.db.jd.JDAreaUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区（省、市、县、镇）
 */
public class ChooseAreaDialog2 extends Dialog {

    @Bind(R.id.tv_choise_area)
    TextView mTvChoiseArea;
    @Bind(R.id.sp_province)
    Spinner mSpProvince;
    @Bind(R.id.sp_city)
    Spinner mSpCity;
    @Bind(R.id.sp_county)
    Spinner mSpCountry;
    @Bind(R.id.sp_town)
    Spinner mSpTown;
    @Bind(R.id.btn_cancel)
    Button mBtnCancel;
    @Bind(R.id.btn_ok)
    Button mBtnOk;

    /**
     * Display names for each spinner; index 0 holds the prompt string, so the area at list index i
     * is shown at array index i + 1.
     */
    private String[] arrayProvince;
    private String[] arrayCity;
    private String[] arrayCounty;
    private String[] arrayTown;

    /**
     * Beans behind the name arrays, used by getCode to turn a selected name back into an area
     * code; each is replaced whenever its level is reloaded.
     */
    private List<JDAreaBean> lstProvince; // 省
    private List<JDAreaBean> lstCity; // 市
    private List<JDAreaBean> lstCounty; // 县
    private List<JDAreaBean> lstTown; // 镇

    private ArrayAdapter adapterProvince = null;
    private ArrayAdapter adapterCity = null;
    private ArrayAdapter adapterCounty = null;
    private ArrayAdapter adapterTown = null;

    private DbUtils jdDbUtils;
    private final Context mContext;

    /**
     * Names to preselect at each level; the constructor, updateCity and updateCounty call length()
     * on the first three directly, while the town default is also checked for null.
     */
    private final String defaultProvice;
    private final String defaultCity;
    private final String defaultCounty;
    private final String defaultTown;

    /**
     * 构造方法
     * @param context 上下文
     * @param provice 默认省
     * @param city 默认市
     * @param county 默认县
     * @param town 默认镇
     */
    public ChooseAreaDialog2(Context context, String provice, String city, String county, String town) {
        super(context, R.style.Dialog_common);
        // The layout must be set before ButterKnife.bind, because binding looks the views up in
        // it.
        setContentView(R.layout.activity_choose_area);
        ButterKnife.bind(this);
        this.mContext = context;
        this.defaultProvice = provice;
        this.defaultCity = city;
        this.defaultCounty = county;
        this.defaultTown = town;
        // Order matters: the placeholder arrays need mContext, initView registers the cascade
        // listeners, and initValue then loads the provinces and installs the adapters.
        initSpinnerData();
        initView();
        initValue();

        // Selecting the default province goes through the province spinner's listener, which loads
        // its cities; the city, county and town defaults are then applied level by level as each
        // update method reloads the next spinner.
        if (defaultProvice.length() > 0) {
            setValueToSpinner(defaultProvice, arrayProvince, mSpProvince);
        }
    }

    /*
    * init Value
    */
    private void initValue() {
        jdDbUtils = DbUtilsFactory.getJdDbUtils();
        // Parent code 0 with level 0 gives the top-level list; the level argument rises by one for
        // each deeper spinner (1 for cities, 2 for counties, 3 for towns).
        lstProvince = JDAreaUtils.findAllByParentAreaCode(0, 0, jdDbUtils);
        arrayProvince = new String[lstProvince.size() + 1];
        arrayProvince[0] = mContext.getString(R.string.choise_province);
        for (int i = 0; i < lstProvince.size(); i++) {
            JDAreaBean jdBean = lstProvince.get(i);
            arrayProvince[i + 1] = jdBean.getAreaname();
        }

        // Loads cities for the default province right away; if that name is not among the
        // provinces, getCode returns an empty string and the city list falls back to the prompt
        // alone.
        updateCity(defaultProvice);
        // Installs adapters for all four levels from the current arrays, including the city array
        // just built by updateCity.
        initSpinner();
    }

    private void initView() {
        // Position 0 is the prompt: choosing it resets the lower spinners to their prompts instead
        // of reloading them, while any other position reloads the cities for that province name.
        mSpProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String provinceValue = (String) mSpProvince.getItemAtPosition(position);
                if (position > 0) {
                    updateCity(provinceValue);
                } else {
                    mSpCity.setSelection(0);
                    mSpCountry.setSelection(0);
                    mSpTown.setSelection(0);
                }
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {
                mSpProvince.setSelection(0);
            }
        });
        // Same rule one level down: a real city reloads the counties, the prompt resets county and
        // town.
        mSpCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String cityValue = (String) mSpCity.getItemAtPosition(position);
                if (position > 0) {
                    updateCounty(cityValue);
                } else {
                    mSpCountry.setSelection(0);
                    mSpTown.setSelection(0);
                }
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {
                mSpCity.setSelection(0);
            }
        });
        mSpCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String countName = (String) mSpCountry.getItemAtPosition(position);
                if (position > 0) {
                    updateTown(countName);
                } else {
                    mSpTown.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mSpCountry.setSelection(0);
            }
        });

        // Town is the last level, so a selection needs no further loading.
        mSpTown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {
                mSpTown.setSelection(0);
            }
        });
    }

    /**
     * Compares every entry with name and selects each match, so with duplicate names the last one
     * wins; if none matches, the selection is left as it was.
     */
    private void setValueToSpinner(String name, String[] arrayValue, Spinner sp) {
        for (int i = 0; i < arrayValue.length; i++) {
            if (arrayValue[i].toString().equals(name)) {
                sp.setSelection(i, true);
            }
        }
    }


    private void initSpinner() {
        setDataForSpinner(1, arrayProvince);
        setDataForSpinner(2, arrayCity);
        setDataForSpinner(3, arrayCounty);
        setDataForSpinner(4, arrayTown);
    }

    /**
     * type picks the spinner: 1 province, 2 city, 3 county, and any other value the town spinner.
     */
    private void setDataForSpinner(int type, String[] arrayValue) {
        if (type == 1) {
            adapterProvince = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, arrayValue);
            adapterProvince.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpProvince.setAdapter(adapterProvince);
        } else if (type == 2) {
            adapterCity = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, arrayValue);
            adapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpCity.setAdapter(adapterCity);
        } else if (type == 3) {
            adapterCounty = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, arrayValue);
            adapterCounty.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpCountry.setAdapter(adapterCounty);
        } else {
            adapterTown = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, arrayValue);
            adapterTown.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpTown.setAdapter(adapterTown);
        }
    }

    /**
     * Rebuilds the city list for the province with this name; an unknown name or a province with
     * no children leaves only the prompt, and for example three cities give an array of four
     * entries with the prompt first. lstCity is reset to an empty list first, so getCode and
     * isFullArea do not see the previous province's cities when the name is unknown.
     */
    private void updateCity(String getProviceName) {
        lstCity = new ArrayList<JDAreaBean>();
        String getProvice = getCode(getProviceName, lstProvince);
        if (getProvice.length() > 0) {
            // The code string comes from String.valueOf of an area code, so it parses back to that
            // number.
            lstCity = JDAreaUtils.findAllByParentAreaCode(Integer.parseInt(getProvice), 1, jdDbUtils);
            if (lstCity.size() <= 0) {
                arrayCity = new String[]{ mContext.getString(R.string.choise_city)};
            } else {
                arrayCity = new String[lstCity.size() + 1];
                arrayCity[0] = mContext.getString(R.string.choise_city);
                for (int i = 0; i < lstCity.size(); i++) {
                    JDAreaBean cityC = lstCity.get(i);
                    arrayCity[i + 1] = cityC.getAreaname();
                }
            }
        } else {
            arrayCity = new String[]{ mContext.getString(R.string.choise_city) };
        }
        adapterCity = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, arrayCity);
        adapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpCity.setAdapter(adapterCity);

        // The default city is tried on every reload, but only selects something when the new list
        // contains that name.
        if (defaultCity.length() > 0) {
            setValueToSpinner(defaultCity, arrayCity, mSpCity);
        }
    }

    /**
     * Works like updateCity one level down, looking the city name up in lstCity and loading its
     * children at level 2.
     */
    private void updateCounty(String cityValue) {
        lstCounty = new ArrayList<JDAreaBean>();
        String getCity = getCode(cityValue, lstCity);
        if (getCity.length() > 0) {
            List<JDAreaBean> lstC = JDAreaUtils.findAllByParentAreaCode(Integer.parseInt(getCity), 2, jdDbUtils);
            lstCounty = lstC;
            if (lstC.size() <= 0) {
                arrayCounty = new String[]{ mContext.getString(R.string.choise_county)};
            } else {
                arrayCounty = new String[lstC.size() + 1];
                arrayCounty[0] = mContext.getString(R.string.choise_county);
                for (int i = 0; i < lstC.size(); i++) {
                    JDAreaBean cityC = lstC.get(i);
                    arrayCounty[i + 1] = cityC.getAreaname();
                }
            }
        } else {
            arrayCounty = new String[]{ mContext.getString(R.string.choise_county)};
        }
        adapterCounty = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, arrayCounty);
        adapterCounty.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpCountry.setAdapter(adapterCounty);

        if (defaultCounty.length() > 0) {
            setValueToSpinner(defaultCounty, arrayCounty, mSpCountry);
        }
    }

    /**
     * Same pattern for towns; lstTown is only reassigned when the county name resolves to a code.
     */
    private void updateTown(String countryValue) {
        String countryCode = getCode(countryValue, lstCounty);
        if (countryCode.length() > 0) {
            lstTown = JDAreaUtils.findAllByParentAreaCode(Integer.parseInt(countryCode), 3, jdDbUtils);
            if (lstTown.size() <= 0) {
                arrayTown = new String[]{ mContext.getString(R.string.choise_town)};
            } else {
                arrayTown = new String[lstTown.size() + 1];
                arrayTown[0] = mContext.getString(R.string.choise_town);
                for (int i = 0; i < lstTown.size(); i++) {
                    JDAreaBean cityC = lstTown.get(i);
                    arrayTown[i + 1] = cityC.getAreaname();
                }
            }
        } else {
            arrayTown = new String[]{ mContext.getString(R.string.choise_town)};
        }
        adapterTown = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, arrayTown);
        adapterTown.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpTown.setAdapter(adapterTown);

        // Unlike the other defaults, a null town default is tolerated and simply skips
        // preselection.
        if (defaultTown != null) {
            if (defaultTown.length() > 0) {
                setValueToSpinner(defaultTown, arrayTown, mSpTown);
            }
        }
    }

    /**
     * Linear search that returns, as a string, the code of the first bean whose name equals name,
     * or an empty string when there is no match; for example, a list with one bean of code 42
     * gives "42" for that bean's name and "" for any other name.
     */
    private String  getCode(String name, List<JDAreaBean> lstData) {
        String code = "";
        for (int i = 0; i < lstData.size(); i++) {
            if (name.equals(lstData.get(i).getAreaname())) {
                code = String.valueOf(lstData.get(i).getAreacode());
                break;
            }
        }
        return code;
    }

    /**
     * 读取数据
     * @param inputStream 输入流
     * @return 按UTF-8逐行读取的文本
     */
    public static String getString(InputStream inputStream) {
        // Decodes the stream as UTF-8 and rebuilds the text line by line; readLine strips each
        // line terminator and a "\n" is appended instead, so "a\r\nb" comes back as "a\nb\n".
        // Exceptions are printed and the text read so far is returned.
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "utf8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Gives every level a one-entry array holding only its prompt, so each spinner has content
     * before the database is read.
     */
    private void initSpinnerData() {
        arrayProvince = new String[1];
        arrayCity = new String[1];
        arrayCounty = new String[1];
        arrayTown = new String[1];

        arrayProvince[0] = mContext.getString(R.string.choise_province);
        arrayCity[0] = mContext.getString(R.string.choise_city);
        arrayCounty[0] = mContext.getString(R.string.choise_county);
        arrayTown[0] = mContext.getString(R.string.choise_town);
    }

    @Override
    public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        // Wraps the caller's listener so the view fields are unbound on dismiss after that
        // listener has run; a null listener still gets the unbinding, but nothing unbinds unless
        // this method has been called.
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
                ButterKnife.unbind(ChooseAreaDialog2.this);
            }
        });
    }

    /**
     * Each getter treats position 0, the prompt, as no choice and returns an empty string; the
     * code getters resolve the shown name through getCode against that level's bean list.
     */
    public String getProvince() {
        return mSpProvince.getSelectedItemPosition() == 0 ? "" : mSpProvince.getSelectedItem().toString();
    }

    public String getProvinceCode() {
        return mSpProvince.getSelectedItemPosition() == 0 ? "" : getCode(mSpProvince.getSelectedItem().toString(), lstProvince);
    }

    public String getCity() {
        return mSpCity.getSelectedItemPosition() == 0 ? "" :mSpCity.getSelectedItem().toString();
    }

    public String getCityCode() {
        return mSpCity.getSelectedItemPosition() == 0 ? "" : getCode(mSpCity.getSelectedItem().toString(), lstCity);
    }

    public String getCounty() {
        return mSpCountry.getSelectedItemPosition() == 0 ? "" : mSpCountry.getSelectedItem().toString();
    }

    public String getCountyCode() {
        return mSpCountry.getSelectedItemPosition() == 0 ? "" : getCode(mSpCountry.getSelectedItem().toString(), lstCounty);
    }

    /**
     * 省市选择是否全部
     * @return 省市是否全部
     */
    public boolean isFullArea() {
        // True when a province is chosen and either that province has no cities or a city is
        // chosen too; counties and towns are not checked. For example, a province with two cities
        // but the city left on its prompt gives false.
        boolean isFull = false;
        if (getProvince() != "") {
            if (lstCity.size() == 0) {
                isFull = true;
            } else if (lstCity.size() > 0 && getCity() != "") {
                isFull = true;
            }
        }
        return isFull;
    }

    /**
     * 设置取消button监听器
     * @param listener View.OnClickListener
     */
    public void setCancelBtnListener(View.OnClickListener listener) {
        // The listener receives the button view; nothing in this class dismisses the dialog when
        // either button is tapped, so the listener must do that if needed.
        mBtnCancel.setOnClickListener(listener);
    }

    /**
     * 选择Button监听器
     * @param listener View.OnClickListener
     */
    public void setOkBtnListener(View.OnClickListener listener) {
        mBtnOk.setOnClickListener(listener);
    }

    public String getTown() {
        return mSpTown.getSelectedItemPosition() == 0 ? "" : mSpTown.getSelectedItem().toString();
    }

    public String getTownCode() {
        return mSpTown.getSelectedItemPosition() == 0 ? "" : getCode(mSpTown.getSelectedItem().toString(), lstTown);
    }
}
