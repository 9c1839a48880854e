/*
 * Shows a ListView timeline of InvoiceOrderDetailBean.ExpressTrack entries. The constructors
 * create and attach the adapter, and setData stores the caller's list, passes it to the adapter
 * and redraws. getView fills each row's text and then styles it: row 0 as the newest entry, with a
 * green dot, green text and the mask, and every other row grey. When the list holds a single
 * entry, getView also hides that row's connecting line.
 */
package com.talletia.weidian.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talletia.weidian.R;
import com.talletia.weidian.bean.InvoiceOrderDetailBean;

import java.util.List;

public class InvoiceDeliveryListView extends ListView {

    Context context;
    LayoutInflater mInflater;
    List<InvoiceOrderDetailBean.ExpressTrack> mData;
    InnerAdapter adapter;
    /**
     * Text colours for row 0 and for all other rows.
     */
    int TEXT_COLOR_GREEN = Color.rgb(0, 99, 0);
    int TEXT_COLOR_GRAY = Color.rgb(99, 99, 99);


    public InvoiceDeliveryListView(Context context) {
        super(context);
        initViews();
    }

    public InvoiceDeliveryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InvoiceDeliveryListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        context = getContext();
        mInflater = LayoutInflater.from(context);
        adapter = new InnerAdapter();
        setAdapter(adapter);



    }
    /**
     * Keeps the caller's list by reference; passing null gives an empty list, because getCount
     * returns 0.
     */
    public void setData(List<InvoiceOrderDetailBean.ExpressTrack> express_track) {
        mData = express_track;
        adapter.setData(mData);
        adapter.notifyDataSetChanged();
    }

    class InnerAdapter extends BaseAdapter {
        private List<InvoiceOrderDetailBean.ExpressTrack> list;

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list == null || list.isEmpty() ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            InvoiceOrderDetailBean.ExpressTrack bean = list.get(position);
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.setData(bean);
            // The style is set on every bind because holders are recycled: a view that showed row
            // 0 must turn grey again when it is reused for row 3.
            if (position == 0) {
                //第一个变色的
                holder.showFirstItem();
            } else {
                holder.showNomarlItem();
            }
            // A single entry is also row 0, so it is styled green first and then has its line
            // hidden; both show methods make the line visible again, so a recycled view gets it
            // back.
            if (list.size() ==1 ){
               holder.showOnlyOneItem();
            }
            return holder.getConvertView();
        }

        public void setData(List<InvoiceOrderDetailBean.ExpressTrack> data) {
            list = data;
        }
    }


    class Holder {
        View convertView;
        @Bind(R.id.iv_gray_point)
        ImageView iv_gray_point; //灰色的小点
        @Bind(R.id.iv_green_point)
        ImageView iv_green_point; //绿色的小点
        @Bind(R.id.grey_line)
        View grey_line;//灰色的线
        @Bind(R.id.tv_content)
        TextView tv_content;//配送内容

        @Bind(R.id.tv_time)
        TextView tv_time;//配送时间
        @Bind(R.id.iv_mask)
        View iv_mask;//蒙版

        Holder() {
            convertView = mInflater.inflate(R.layout.item_invoice_delivery, null, true);
            ButterKnife.bind(this, convertView);
            convertView.setTag(this);
        }


        View getConvertView() {

            return convertView;
        }

        /**
         * Sets only the text; the colours and dot visibility come from the show method that
         * getView calls next.
         */
        private void setData(InvoiceOrderDetailBean.ExpressTrack bean) {
            tv_content.setText(bean.getContent());
            tv_time.setText(bean.getTime());
        }



        /**
         * 最新的
         */
        private void showFirstItem() {
            // Swaps the grey dot for the green one and shows the mask.
            iv_green_point.setVisibility(VISIBLE);
            iv_gray_point.setVisibility(INVISIBLE);
            grey_line.setVisibility(VISIBLE);
            iv_mask.setVisibility(VISIBLE);

            tv_content.setTextColor(TEXT_COLOR_GREEN);
            tv_time.setTextColor(TEXT_COLOR_GREEN);
        }

        /**
         * 里面一般样式的
         */
        private void showNomarlItem() {
            // Shows the grey dot, hides the mask and resets the text to grey.
            iv_green_point.setVisibility(INVISIBLE);
            iv_gray_point.setVisibility(VISIBLE);
            grey_line.setVisibility(VISIBLE);
            iv_mask.setVisibility(INVISIBLE);
            tv_content.setTextColor(TEXT_COLOR_GRAY);
            tv_time.setTextColor(TEXT_COLOR_GRAY);
        }


        /**
         * Only hides the line; since it runs after showFirstItem, the dot and the colours stay
         * green.
         */
        private void showOnlyOneItem() {
            grey_line.setVisibility(INVISIBLE);

        }
    }
}
