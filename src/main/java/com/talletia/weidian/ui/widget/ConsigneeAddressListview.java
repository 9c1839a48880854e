/*
 * Loads consignee addresses from the server, shows them as rows and keeps a selection on them.
 * refreshData posts the request under a loading dialog. On success it parses the reply into mData,
 * and onRefreshCompelete picks a default, hands the list to the adapter and redraws. Selection
 * lives as a flag on each AddressBean: onItemSelected sets it on one bean and clears it on the
 * rest, and each row reads the flag when it is drawn. Holder rows are inner objects that use this
 * view's inflater and call back into onItemSelected on click.
 */
package com.talletia.weidian.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.talletia.weidian.R;
import com.talletia.weidian.bean.AddressBean;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.util.Contents;

import java.util.ArrayList;
import java.util.List;

/**
 * This Listview show AddressBeans, user can select a address item.
 */
public class ConsigneeAddressListview extends ListView {

    /**
     * Created once in initViews; each refresh swaps the list it holds instead of creating a new
     * adapter.
     */
    AddressAdapter adapter;
    /**
     * Used by every Holder constructor to inflate a row; initViews sets it before any row can be
     * built.
     */
    LayoutInflater mInflater;
    protected Context context;
    /**
     * Null until the first refresh completes or fails; onItemSelected iterates it, so it must be
     * non-null by then.
     */
    protected List<AddressBean> mData;
    /**
     * The bean last flagged selected; it keeps its old value if onItemSelected is given a bean
     * that is not in mData.
     */
    AddressBean selectedAddress;

    public ConsigneeAddressListview(Context context) {
        super(context);
        initViews();
    }

    public ConsigneeAddressListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ConsigneeAddressListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    protected void showProcessDialog() {
        LoadingDialog.showProgressDialog(context);
    }

    protected void dismissProcessDialog() {
        LoadingDialog.dismissProgressDialog();
    }

    protected void initViews() {
        // Cached so the loading dialog and the inflater both use this view's context.
        context = getContext();

        adapter = new AddressAdapter();
        mInflater = LayoutInflater.from(context);
        setAdapter(adapter);
    }

    /**
     * Matching is by reference, not equals, so the argument must be the same instance held in
     * mData, which is what the rows pass. Example: with three beans and the second passed in, the
     * flags become false, true, false and selectedAddress is the second bean.
     */
    public void onItemSelected(AddressBean selectedBean) {
        for (AddressBean bean : mData) {
            if (bean == selectedBean) {
                bean.setSelected(true);
                selectedAddress = bean;
            } else {
                bean.setSelected(false);
            }
        }
        // Redraw so every visible row re-reads its flag.
        onNotifyDataSetChanged();
    }

    protected void onNotifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public AddressBean getSelectedAddress() {
        return selectedAddress;
    }

    /**
     * Picks the first bean whose isdefult is 1, otherwise the first bean. For flags 0, 1, 1 the
     * second bean is chosen. An empty list selects nothing and leaves selectedAddress unchanged.
     */
    protected void setDefaultSelected(List<AddressBean> beans) {
        if (!beans.isEmpty()) {
            AddressBean defaultBean = beans.get(0);
            for (AddressBean bean : beans) {
                if (bean.getIsdefult() == 1) { // 1: default address
                    defaultBean = bean;
                    break;
                }
            }
            onItemSelected(defaultBean);
        }
    }

    protected void onRefreshCompelete() {
        // onItemSelected walks mData, so this relies on mData already holding the new list. Its
        // redraw runs before the adapter has that list, which is why the adapter is updated and
        // redrawn again below.
        setDefaultSelected(mData);
        adapter.setData(mData);
        onNotifyDataSetChanged();
    }

    /**
     * Keeps the current mData, so it stays the list the adapter shows. An empty list is set only
     * when no refresh has completed yet.
     */
    protected void onRefreshFailed() {
        // Nothing is handed to the adapter here, so rows from the previous result stay on screen.
        if (mData == null) {
            mData = new ArrayList<>();
        }
    }

    public void refreshData() {
        String subUrl = "/StoreServer/Store/GainBook";
        // The dialog shown here is dismissed first in both callbacks.
        showProcessDialog();
        VolleyHelper.post(Contents.URL_HTTP, subUrl, new VolleyHelper.VolleyResponse() {
            @Override
            public void onSucceed(String result) {
                dismissProcessDialog();
                // Starts empty, so a blank reply, a result code other than 1000 or data that
                // parses to null all clear the list instead of keeping the old rows.
                mData = new ArrayList<AddressBean>();

                if (!TextUtils.isEmpty(result)) {
                    HttpResultBean httpResult = HttpResultBean.parse(result);
                    if (httpResult.getResultCode() == 1000) {
                        // Data is read only when the code is 1000, as a JSON array of AddressBean.
                        List<AddressBean> parsed = JSONArray.parseArray(httpResult.getData(), AddressBean.class);
                        if (parsed != null) {
                            mData = parsed;
                        }
                    }
                }

                onRefreshCompelete();
            }

            @Override
            public void onFailed(String result) {
                dismissProcessDialog();
                onRefreshFailed();
            }
        });
    }

    /**
     * Holds its own reference to the list passed to setData; getCount is 0 until that is called.
     */
    class AddressAdapter extends BaseAdapter {
        List<AddressBean> list;

        public void setData(List<AddressBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            // Null for a missing or empty list; otherwise get is called directly and throws for a
            // position out of range.
            return (list == null || list.isEmpty() ? null : list.get(position));
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddressBean bean = list.get(position);

            Holder holder;
            // A recycled row carries its Holder as its tag, and a new Holder inflates and tags a
            // fresh row. In both cases setData rewrites text, colours and icon, because a recycled
            // row still shows the previous item.
            if (convertView == null) {
                holder = new Holder();
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.setData(bean);
            return holder.getConvertView();
        }
    }

    /**
     * Owns one inflated row, its bound child views and the bean currently shown in it; it is also
     * the tag of that row.
     */
    class Holder {
        @Bind(R.id.ll_address_item)
        LinearLayout ll_address_item;
        @Bind(R.id.tv_name)
        TextView tv_name;
        @Bind(R.id.tv_phone)
        TextView tv_phone;
        @Bind(R.id.tv_address)
        TextView tv_address;
        @Bind(R.id.iv_selected)
        ImageView iv_selected;
        /**
         * The three texts that are recoloured together when selection changes.
         */
        TextView[] textViews = null;
        View convertView;
        AddressBean bean;

        public Holder() {
            convertView = mInflater.inflate(R.layout.item_consignee_address, null);
            convertView.setTag(this);
            // Binding comes after inflation because it looks up ids inside convertView.
            ButterKnife.bind(this, convertView);
            // Built after bind; before it these fields are still null.
            textViews = new TextView[]{tv_name, tv_phone, tv_address};
        }

        @OnClick(R.id.ll_address_item)
        public void onItemClicke(View v) {
            // Selects this row's bean; onItemSelected then clears every other bean and redraws the
            // list.
            bean.setSelected(true);
            onItemSelected(bean);
        }

        public void setData(AddressBean bean) {
            this.bean = bean;

            tv_name.setText(bean.getReceiveUserName());

            showUserPhone(bean);

            showAddress(bean);

            setSelected(bean.isSelected());
        }

        /**
         * Selected rows use the address_bg background, font_white text and a visible icon. Other
         * rows use white, font_black and an INVISIBLE icon that still keeps its space, so row
         * width does not shift.
         */
        private void setSelected(boolean selected) {
            int textColor = getResources().getColor(R.color.font_black);
            int bgColor = getResources().getColor(R.color.white);
            if (selected) {
                bgColor = getResources().getColor(R.color.address_bg);
                textColor = getResources().getColor(R.color.font_white);
                iv_selected.setVisibility(VISIBLE);
            } else {
                iv_selected.setVisibility(INVISIBLE);
            }

            ll_address_item.setBackgroundColor(bgColor);
            for (TextView v : textViews) {
                v.setTextColor(textColor);
            }
        }

        private void showAddress(AddressBean bean) {
            // The parts are joined with no separator between them.
            String address = bean.getProvice() + bean.getCity() + bean.getDeliveryArea() + bean.getTown() + bean.getDeliveryAddress();
            if (bean.getIsdefult() == 1) {
                address = "[默认]" + address;
            }
            tv_address.setText(address);
        }

        private void showUserPhone(AddressBean bean) {
            String phone = bean.getReceiveUserTel();
            // Hides the fourth through seventh characters: 13812345678 becomes 138****5678 and
            // 12345678 becomes 123****8. Numbers of seven characters or fewer are shown unmasked.
            if (phone.length() > 7) {
                String showPhone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
                tv_phone.setText(showPhone);
            } else {
                tv_phone.setText(phone);
            }
        }

        public View getConvertView() {
            return convertView;
        }
    }

}
