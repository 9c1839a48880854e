/*
 * Shows an invoice's shipment from the intent's expressInfo: the number, title and status as text
 * and the tracking entries in lv_delivery. When the track list is empty, one entry is added with
 * the current status as its content and the intent's deal_time as its time, so the list shows at
 * least the present state.
 */
package com.talletia.weidian.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talletia.weidian.R;
import com.talletia.weidian.bean.InvoiceOrderDetailBean;
import com.talletia.weidian.ui.widget.InvoiceDeliveryListView;

import java.util.List;

public class InvoiceDeliverShipActivity extends BaseActivity {
    @Bind(R.id.lv_delivery)
    InvoiceDeliveryListView lv_delivery;
    @Bind(R.id.express_no)
    TextView express_no;
    @Bind(R.id.express_status)
    TextView express_status;
    @Bind(R.id.express_title)
    TextView express_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setTranslucentTheme();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inovice_delivery);
        initViews();
        initData();
    }

    private void initViews() {
        // The views are bound here, so initData must run after initViews.
        ButterKnife.bind(this);
    }

    private void initData() {
        // 传递过来的物流信息
        InvoiceOrderDetailBean.ExpressInfo expressInfo = (InvoiceOrderDetailBean.ExpressInfo) getIntent().getSerializableExtra("expressInfo");
        // deal_time is used only as the time of the filler entry added below.
        String add_time = getIntent().getStringExtra("deal_time");
     // 物流轨迹为空时用当前状态补一条
        List<InvoiceOrderDetailBean.ExpressTrack> list = expressInfo.getExpress_track();
        if(list.isEmpty()){
        	InvoiceOrderDetailBean.ExpressTrack et =new InvoiceOrderDetailBean.ExpressTrack();
        	et.setContent(expressInfo.getExpress_status());
        	et.setTime(add_time);
        	list.add(et);
        }
        lv_delivery.setData(expressInfo.getExpress_track());
        express_no.setText(expressInfo.getExpress_no());
        express_title.setText(expressInfo.getExpress_title());
        express_status.setText(expressInfo.getExpress_status());
    }


}
