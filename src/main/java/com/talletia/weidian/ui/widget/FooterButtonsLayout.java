/*
 * A footer bar whose seven buttons are shown or hidden according to an order. Inflation hides
 * every button and records the pay button's label from the layout. setOrderBean stores the order,
 * hides everything again and shows only the buttons for its type, so each call fully replaces the
 * previous state. Buy and sell types share handlers except when not yet paid, where the sell side
 * may add a wait button and relabels pay.
 */
package com.talletia.weidian.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talletia.weidian.R;
import com.talletia.weidian.bean.OrderBean;
import com.talletia.weidian.util.Contents;

/**
 * Footer buttons shown by different order types
 */
public class FooterButtonsLayout extends LinearLayout {

    @Bind(R.id.tv_close)
    public TextView tv_close;
    @Bind(R.id.tv_pay_wait)
    public TextView tv_pay_wait;
    @Bind(R.id.tv_del_order)
    public TextView tv_del_order;
    @Bind(R.id.tv_pay)
    public TextView tv_pay;
    @Bind(R.id.tv_delivery)
    public TextView tv_delivery;
    @Bind(R.id.tv_transport)
    public TextView tv_transport;
    @Bind(R.id.tv_suredelivery)
    public TextView tv_suredelivery;

    /**
     * Read by the show methods; setOrderBean stores it before any of them run.
     */
    private OrderBean orderBean;

    /**
     * Captured right after binding, so it holds the layout's own label before any relabel.
     */
    private CharSequence defaultPayText;

    public FooterButtonsLayout(Context context) {
        super(context);
        initViews();
    }



    public FooterButtonsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FooterButtonsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void setOrderBean(OrderBean orderBean) {
        this.orderBean = orderBean;
        // The reset must come first, because the show methods only make buttons visible and never
        // hide them.
        resetVisible();
        initVisible();
    }

    private void initViews() {
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.layout_order_details_footer_button, this, true);
        ButterKnife.bind(this);
        defaultPayText = tv_pay.getText();
        // Every button stays hidden until an order is set.
        resetVisible();
        }

    private void resetVisible() {
        tv_close.setVisibility(GONE);
        tv_del_order.setVisibility(GONE);
        tv_delivery.setVisibility(GONE);
        tv_pay.setVisibility(GONE);
        tv_pay_wait.setVisibility(GONE);
        tv_suredelivery.setVisibility(GONE);
        tv_transport.setVisibility(GONE);
    }

    private void initVisible() {
        Contents.OrderType orderType = orderBean.getOrderType();
        // A type not listed here leaves every button hidden.
        switch (orderType) {
            case BUY_NOT_PAY:
                showBuyNotPayVisible();
                break;
            case BUY_WAIT_DELIVER:
                showShowWaitDeliverVisible();
                break;
            case BUY_ALREADY_DELIVER:
                showAlreadyDeliverVisible();
                break;
            case BUY_ALREADY_FINISHED:
                showAlreadyFinishedVisible();
                break;
            case BUY_CLOSED:
                showClosedVisible();
                break;
            case SELL_NOT_PAY:
                showSellNotPayVisible();
                break;
            case SELL_WAIT_DELIVER:
                showShowWaitDeliverVisible();
                break;
            case SELL_ALREADY_DELIVER:
                showAlreadyDeliverVisible();
                break;
            case SELL_ALREADY_FINISHED:
                showAlreadyFinishedVisible();
                break;
            case SELL_CLOSED:
                showClosedVisible();
                break;
        }
    }
    private void showClosedVisible() {
        tv_del_order.setVisibility(VISIBLE);
    }

    private void showAlreadyFinishedVisible() {
        tv_transport.setVisibility(VISIBLE);
    }

    /**
     * Unlike the other show methods this one is public; calling it directly adds buttons on top of
     * the current state with no reset.
     */
    public void showAlreadyDeliverVisible() {
        tv_suredelivery.setVisibility(VISIBLE);
        tv_transport.setVisibility(VISIBLE);
    }
    private void showShowWaitDeliverVisible() {
        // Close and delivery appear only when the drawback type is 0; any other value shows
        // nothing.
        if (orderBean.getDrawbackType() == 0) {
            tv_close.setVisibility(VISIBLE);
            tv_delivery.setVisibility(VISIBLE);
        }
    }
    private void showSellNotPayVisible() {
        // Status 4 shows only delete. Otherwise close and pay are shown, plus wait when paymentid
        // is nonzero.
        if (orderBean.getStatus() == 4) {
            tv_del_order.setVisibility(VISIBLE);
        } else {
            if (orderBean.getPaymentid() != 0) {
                tv_pay_wait.setVisibility(VISIBLE);
            }
            // Only this branch sets the pay-for-another text. showBuyNotPayVisible restores the
            // layout's own pay text.
            tv_pay.setText(getString(R.string.Pay_For_Another));
            tv_close.setVisibility(VISIBLE);
            tv_pay.setVisibility(VISIBLE);
        }
    }
    private void showBuyNotPayVisible() {
        if (orderBean.getStatus() == 4) {
            tv_del_order.setVisibility(VISIBLE);
        } else {
            // Needed because this view may earlier have shown a sell order that changed the label.
            tv_pay.setText(defaultPayText);
            tv_close.setVisibility(VISIBLE);
            tv_pay.setVisibility(VISIBLE);
        }
    }

    /**
     * Resolves a string resource through this view's context.
     */
    private CharSequence getString(int resId) {
        return getContext().getString(resId);
    }
}
