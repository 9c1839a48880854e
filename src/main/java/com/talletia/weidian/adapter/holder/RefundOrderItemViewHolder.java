/*
 * Shows one refund entry in an order list, reading the inherited orderBean as a
 * DrawbackPageDataBean. Its DrawbackBean decides which screen a tap opens and what amount line is
 * shown.
 */
package com.talletia.weidian.adapter.holder;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.View;

import com.talletia.weidian.activity.RefunDetailActivity;
import com.talletia.weidian.activity.RefundShipActivity;
import com.talletia.weidian.bean.DrawbackBean;
import com.talletia.weidian.bean.DrawbackPageDataBean;

public class RefundOrderItemViewHolder extends BaseOrderItemViewHolder {

    public RefundOrderItemViewHolder(Activity context, View convertView, Handler outputHandler) {
        super(context, convertView, outputHandler);
    }

    /**
     * Drawback state 2 opens RefundShipActivity with the id, state, refund total, update time, the
     * whole page bean and the list position. Any other state opens RefunDetailActivity with only
     * the id, position and the calling activity's class name. Both branches use request code 1, so
     * the result comes back to the context activity's onActivityResult.
     */
    @Override
    protected void gotoOrderInfoDetailActivity() {
        Intent intent = new Intent();
        // The cast requires that this holder is only bound to DrawbackPageDataBean items; any
        // other OrderBean subtype throws ClassCastException here.
        DrawbackPageDataBean drawbackPageDataBean = (DrawbackPageDataBean) orderBean;
        DrawbackBean drawbackBean = drawbackPageDataBean.getDrawback();
        if (drawbackBean.getDrawback_state() == 2) {
            intent.setClass(context, RefundShipActivity.class);
            intent.putExtra("orderNo", drawbackBean.getId());
            intent.putExtra("orderStatus", String.valueOf(drawbackBean.getDrawback_state()));
            intent.putExtra("refund_amount",  String.valueOf(drawbackBean.getDrawback_totalmoney()));
            intent.putExtra("refund_time", drawbackBean.getUpdatetime());
            intent.putExtra("drawbackPageDataBean", drawbackPageDataBean);
            intent.putExtra("position", position);
            context.startActivityForResult(intent, 1);
        } else {
            intent.setClass(context, RefunDetailActivity.class);
            intent.putExtra("orderNo", drawbackBean.getId());
            intent.putExtra("position", position);
            intent.putExtra("request",context.getClass().getName());
            context.startActivityForResult(intent, 1);
        }
    }
    /**
     * All three parameters are ignored. The line shows the order amount in black and the refund
     * total in red using HTML font tags; an order amount of 100.0 and a refund of 30.0 render as
     * ￥100.0 and ￥30.0.
     */
    protected void setTotalAmount(int totalProductsNum, String real_amount, double freight) {
        DrawbackPageDataBean drawbackPageDataBean = (DrawbackPageDataBean) orderBean;
        DrawbackBean drawbackBean = drawbackPageDataBean.getDrawback();
        tv_total_amount.setText(Html.fromHtml("<font color=#000000>订单金额：￥"+drawbackBean.getOrder_amount()+"    退款金额：</font>"+"<font color=#F3002B>￥" + drawbackBean.getDrawback_totalmoney() + "</font>"));
    }

}
