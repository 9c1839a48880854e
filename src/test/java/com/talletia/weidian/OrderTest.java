package com.talletia.weidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talletia.weidian.activity.ActMyBuy;
import com.talletia.weidian.activity.ActMySell;
import com.talletia.weidian.activity.ActOrderPayDetails;
import com.talletia.weidian.activity.MainActivity;
import com.talletia.weidian.activity.OrderInfoDetailActivity;
import com.talletia.weidian.activity.order.LogisticsActivity;
import com.talletia.weidian.bean.OrderBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * My orders, from the "my" tab of the main screen, against the backend replacement.
 * Seed orders of 13800000001 through its store 10001: 20261215100001 unpaid, 20261212100002 to ship,
 * 20261209100003 shipped, 20261120100004 and 20261118100005 finished, 20261201100006 closed;
 * 20261214100007 (to ship) and 20261210100008 (shipped) are sales to web customers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class OrderTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /** Signs in, opens the "my" tab and one of its order entries. */
    private <T extends Activity> T openOrders(int entry, Class<T> cls) throws Exception {
        MainActivity main = TestSupport.signIn("13800000001", "123456");
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(entry).performClick();
        T screen = TestSupport.open(main, cls);
        rowsShown(screen);
        return screen;
    }

    /** The order list on the page shown (the pages beside it are scrolled out of sight). */
    static ListView list(View v) {
        Rect r = new Rect();
        if (v instanceof ListView && v.isShown() && v.getGlobalVisibleRect(r) && r.width() == v.getWidth()) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets the looper's clock run, so that layout passes and scrolling happen. */
    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The order numbers in the list on the page shown (none while it is hidden for being empty). */
    private static List<String> rows(Activity a) {
        List<String> rows = new ArrayList<String>();
        ListView l = list(a.getWindow().getDecorView());
        for (int i = 0; l != null && i < l.getCount(); i++) {
            if (l.getItemAtPosition(i) instanceof OrderBean) {
                rows.add(((OrderBean) l.getItemAtPosition(i)).getOrderNo());
            }
        }
        return rows;
    }

    /** The order numbers in the list on the page shown, once the app has the answer to its request. */
    private static List<String> rowsShown(Activity a) throws Exception {
        frames();
        TestSupport.settle();
        return rows(a);
    }

    /** Waits until the list on the page shown holds the order numbers. */
    private static void waitForRows(final Activity a, final List<String> expected) throws Exception {
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(a).equals(expected);
            }
        });
    }

    /** Clicks tab i of the order screen and waits for its list. */
    static List<String> tab(Activity a, int i) throws Exception {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(i).performClick();
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        for (int frame = 0; frame < 100 && pager.getScrollX() != i * pager.getWidth(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();   // the pager's smooth scroll moves on as frames are drawn
        }
        return rowsShown(a);
    }

    /** The row of the order, scrolled into view. */
    private static View row(Activity a, String orderNo) {
        ListView l = list(a.getWindow().getDecorView());
        for (int p = 0; p < l.getCount(); p++) {
            if (l.getItemAtPosition(p) instanceof OrderBean && orderNo.equals(((OrderBean) l.getItemAtPosition(p)).getOrderNo())) {
                l.setSelection(p);
                frames();
                return l.getChildAt(p - l.getFirstVisiblePosition());
            }
        }
        throw new AssertionError(orderNo + " not listed");
    }

    /** The ids of the action buttons that a view shows. */
    private static List<Integer> buttons(View v) {
        List<Integer> shown = new ArrayList<Integer>();
        for (int id : new int[] {R.id.tv_close, R.id.tv_pay_wait, R.id.tv_del_order, R.id.tv_pay, R.id.tv_delivery,
                R.id.tv_transport, R.id.tv_suredelivery}) {
            if (v.findViewById(id).getVisibility() == View.VISIBLE) {
                shown.add(id);
            }
        }
        return shown;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The dialog on top that has the tip dialogs' buttons. */
    private static Dialog tipDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.btn_tip_dialog_positive) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no tip dialog");
    }

    private static void confirmDialog() {
        tipDialog().findViewById(R.id.btn_tip_dialog_positive).performClick();
    }

    private JSONObject order(String orderNo) {
        for (Object o : server.list("orders")) {
            if (orderNo.equals(((JSONObject) o).getString("orderNo"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private OrderInfoDetailActivity openDetail(Activity list, String orderNo) throws Exception {
        row(list, orderNo).findViewById(R.id.ll_wp_item).performClick();
        final OrderInfoDetailActivity detail = TestSupport.open(list, OrderInfoDetailActivity.class);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.order_num).length() > 0;
            }
        });
        return detail;
    }

    /** My purchase orders, newest first, then by status tab. */
    @Test
    public void purchaseOrdersByStatus() throws Exception {
        ActMyBuy buy = openOrders(R.id.arrow_myinfo_order_goods, ActMyBuy.class);
        assertEquals(Arrays.asList("20261215100001", "20261212100002", "20261209100003", "20261201100006",
                "20261120100004", "20261118100005"), rowsShown(buy));
        View unpaid = row(buy, "20261215100001");
        assertEquals("等待买家付款", text(unpaid, R.id.tv_order_stauts));
        assertEquals("保温杯 500ml", text(unpaid, R.id.title));
        assertEquals("共1件商品  合计订单金额：￥59.00(含运费 0.00 元） ", text(unpaid, R.id.tv_total_amount));

        assertEquals(Arrays.asList("20261209100003"), tab(buy, 3));
        assertEquals(Arrays.asList("20261120100004", "20261118100005"), tab(buy, 4));
        assertEquals("交易完成", text(row(buy, "20261118100005"), R.id.tv_order_stauts));
    }

    /** My shop's sales to other buyers, by status tab. */
    @Test
    public void salesOrdersByStatus() throws Exception {
        ActMySell sell = openOrders(R.id.arrow_myinfo_order_money, ActMySell.class);
        assertEquals(Arrays.asList("20261214100007", "20261210100008"), rowsShown(sell));
        assertEquals("买家已付款", text(row(sell, "20261214100007"), R.id.tv_order_stauts));
        assertEquals(Arrays.asList("20261210100008"), tab(sell, 3));
        assertTrue(tab(sell, 1).isEmpty());
    }

    /** The system recreates an order screen (a rotation): the tab shown lists its orders again. */
    @Test
    public void orderScreensRecreated() throws Exception {
        assertEquals(Arrays.asList("20261209100003"), rowsShown(recreatedOnTab3(R.id.arrow_myinfo_order_goods, ActMyBuy.class)));
        assertEquals(Arrays.asList("20261210100008"), rowsShown(recreatedOnTab3(R.id.arrow_myinfo_order_money, ActMySell.class)));
    }

    /** Opens the order screen from the "my" tab on tab 3, has the system recreate it, and checks it holds its six pages once. */
    private static <T extends Activity> T recreatedOnTab3(int entry, Class<T> cls) throws Exception {
        MainActivity main = TestSupport.myTab("13800000001", "123456");
        main.findViewById(entry).performClick();
        ActivityController<T> screen = Robolectric.buildActivity(cls, TestSupport.nextStarted(main)).setup();
        tab(screen.get(), 3);
        T recreated = screen.recreate().get();
        assertEquals(6, ((ViewGroup) recreated.findViewById(R.id.pager)).getChildCount());
        return recreated;
    }

    /** An order's details; the order number is copied on a long press, the merchant called. */
    @Test
    public void orderDetails() throws Exception {
        ActMyBuy buy = openOrders(R.id.arrow_myinfo_order_goods, ActMyBuy.class);
        OrderInfoDetailActivity detail = openDetail(buy, "20261120100004");
        assertEquals("交易完成\n\n买家已确认收货", text(detail, R.id.tv_paystate_tips));
        assertEquals("收货人: 王小明", text(detail, R.id.recipients_name));
        assertEquals("收货地址: 北京朝阳区三环以内建国路88号SOHO现代城2号楼1201", text(detail, R.id.recipients_address));
        assertEquals("良品生活馆", text(detail, R.id.tv_store_name));
        assertEquals("中通快递 运单号：ZT7788990011\n已签收，签收人：本人", text(detail, R.id.tv_express));
        assertEquals("本单返利：¥11.80", text(detail, R.id.tv_profit));
        assertEquals("2026-11-20 09:12:30", text(detail, R.id.order_time));
        assertEquals("银联支付", text(detail, R.id.tv_payment));
        assertEquals("不需要发票", text(detail, R.id.invoice_title));
        assertEquals("118.00", text(detail, R.id.total_price));
        assertEquals("保温杯 500ml", text(detail, R.id.title));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cancel_btn).getVisibility());

        detail.findViewById(R.id.order_num).performLongClick();
        ClipboardManager cm = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("20261120100004", cm.getPrimaryClip().getItemAt(0).getText().toString());
        detail.findViewById(R.id.iv_phone_img).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
    }

    /** The payment breakdown of a paid order: card, rebate balance, beans, then UnionPay. */
    @Test
    public void paymentBreakdown() throws Exception {
        ActMyBuy buy = openOrders(R.id.arrow_myinfo_order_goods, ActMyBuy.class);
        OrderInfoDetailActivity detail = openDetail(buy, "20261120100004");
        detail.findViewById(R.id.ll_fund_details).performClick();
        final ActOrderPayDetails pay = TestSupport.open(detail, ActOrderPayDetails.class);
        final ViewGroup rows = (ViewGroup) pay.findViewById(R.id.ll_amount_details);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() > 0;
            }
        });
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            lines.add(text(rows.getChildAt(i), R.id.tv_left) + " " + text(rows.getChildAt(i), R.id.tv_right));
        }
        assertEquals(Arrays.asList("订单应付金额 =  118.00", "账户余额 - 购物卡抵扣 10.00", "账户余额 - 返利抵扣 20.00",
                "账户余额 - 充值余额抵扣 0.00", "福利豆抵扣 8.00", "银联支付 80.0"), lines);
        assertEquals("支付详情", text(pay, R.id.tv_top_title));
    }

    /** Cancel an unpaid order from its row; it turns into a closed order that may be deleted. */
    @Test
    public void cancelUnpaidOrder() throws Exception {
        ActMyBuy buy = openOrders(R.id.arrow_myinfo_order_goods, ActMyBuy.class);
        row(buy, "20261215100001").findViewById(R.id.tv_close).performClick();
        assertEquals(buy.getString(R.string.Order_cancel_dialog_mes),
                ((TextView) tipDialog().findViewById(R.id.tv_tip_dialog_content)).getText().toString());
        confirmDialog();
        TestSupport.waitForToast("取消订单成功");
        assertEquals(5, order("20261215100001").getIntValue("status"));
        waitForRows(buy, Arrays.asList("20261215100001", "20261212100002", "20261209100003", "20261201100006",
                "20261120100004", "20261118100005"));
        View closed = row(buy, "20261215100001");
        assertEquals("交易关闭", text(closed, R.id.tv_order_stauts));
        assertEquals(Arrays.asList(R.id.tv_del_order), buttons(closed));
    }

    /** Delete a closed order; it leaves my list but stays on the server. */
    @Test
    public void deleteClosedOrder() throws Exception {
        ActMyBuy buy = openOrders(R.id.arrow_myinfo_order_goods, ActMyBuy.class);
        row(buy, "20261201100006").findViewById(R.id.tv_del_order).performClick();
        confirmDialog();
        TestSupport.waitForToast("删除订单成功");
        assertEquals("buyer", order("20261201100006").getJSONArray("deletedBy").getString(0));
        waitForRows(buy, Arrays.asList("20261215100001", "20261212100002", "20261209100003", "20261120100004",
                "20261118100005"));
    }

    /** Remind the seller to ship, with a random tip on the button; the seller's detail shows it. */
    @Test
    public void remindSellerToShip() throws Exception {
        ActMyBuy buy = openOrders(R.id.arrow_myinfo_order_goods, ActMyBuy.class);
        row(buy, "20261212100002").findViewById(R.id.tv_delivery).performClick();
        String tip = ((TextView) tipDialog().findViewById(R.id.btn_tip_dialog_positive)).getText().toString();
        assertTrue(tip, Arrays.asList("快点发货", "等不及了", "催一下", "提醒发货").contains(tip));
        confirmDialog();
        TestSupport.waitForToast("已提醒卖家尽快发货");
        String reminded = order("20261212100002").getString("remindedTime");
        assertNotNull(reminded);

        OrderInfoDetailActivity detail = openDetail(buy, "20261212100002");
        assertEquals("买家已付款\n\n买家已提醒发货（" + reminded + "）", text(detail, R.id.tv_paystate_tips));
    }

    /** Confirm receipt of a shipped order from its detail; the order is finished. */
    @Test
    public void confirmReceipt() throws Exception {
        ActMyBuy buy = openOrders(R.id.arrow_myinfo_order_goods, ActMyBuy.class);
        OrderInfoDetailActivity detail = openDetail(buy, "20261209100003");
        assertEquals(Arrays.asList(R.id.tv_transport, R.id.tv_suredelivery), buttons(detail.findViewById(R.id.order_details_footer_button)));
        detail.findViewById(R.id.tv_suredelivery).performClick();
        confirmDialog();
        TestSupport.waitForToast("确认收货成功");
        assertTrue(detail.isFinishing());
        assertEquals(4, order("20261209100003").getIntValue("status"));
        assertEquals(Arrays.asList("20261209100003", "20261120100004", "20261118100005"), tab(buy, 4));
    }

    /** Back in the list from the detail where receipt was confirmed, the order has left the shipped tab. */
    @Test
    public void confirmReceiptUpdatesTheList() throws Exception {
        ActMyBuy buy = openOrders(R.id.arrow_myinfo_order_goods, ActMyBuy.class);
        tab(buy, 3);
        OrderInfoDetailActivity detail = openDetail(buy, "20261209100003");
        detail.findViewById(R.id.tv_suredelivery).performClick();
        confirmDialog();
        TestSupport.waitForToast("确认收货成功");
        shadowOf(buy).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitForRows(buy, new ArrayList<String>());
    }

    /** Track the shipment of an order from its row: courier, number, status, newest step first. */
    @Test
    public void trackShipment() throws Exception {
        ActMyBuy buy = openOrders(R.id.arrow_myinfo_order_goods, ActMyBuy.class);
        row(buy, "20261209100003").findViewById(R.id.tv_transport).performClick();
        final LogisticsActivity logistics = TestSupport.open(buy, LogisticsActivity.class);
        final android.support.v7.widget.RecyclerView track =
                (android.support.v7.widget.RecyclerView) logistics.findViewById(R.id.mRecyclerView);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return track.getAdapter().getItemCount() > 0 && track.getChildCount() > 0;
            }
        });
        assertEquals("物流状态：运输中", text(logistics, R.id.tv_status));
        assertEquals("物流公司：顺丰速运", text(logistics, R.id.tv_company));
        assertEquals("运单编号：SF1029384756", text(logistics, R.id.tv_orderNo));
        assertEquals(3, track.getAdapter().getItemCount());
        assertEquals("【北京转运中心】已到达", text(track.getChildAt(0), R.id.tv_msg));
        assertEquals("2026-12-10 09:20:00", text(track.getChildAt(2), R.id.tv_time));
    }

    /**
     * The buttons each status shows: in my purchase list, on an order under refund, and in the
     * detail footer of a sales order.
     */
    @Test
    public void buttonsFollowStatus() throws Exception {
        order("20261212100002").put("drawBackType", 1);
        ActMyBuy buy = openOrders(R.id.arrow_myinfo_order_goods, ActMyBuy.class);
        assertEquals(Arrays.asList(R.id.tv_close, R.id.tv_pay), buttons(row(buy, "20261215100001")));
        assertEquals(Arrays.asList(R.id.tv_delivery), buttons(row(buy, "20261212100002")));
        assertEquals(Arrays.asList(R.id.tv_transport, R.id.tv_suredelivery), buttons(row(buy, "20261209100003")));
        assertEquals(Arrays.asList(R.id.tv_del_order), buttons(row(buy, "20261201100006")));
        assertEquals(Arrays.asList(R.id.tv_transport), buttons(row(buy, "20261118100005")));

        OrderInfoDetailActivity detail = openDetail(buy, "20261212100002");
        assertEquals("买家已申请退款", text(detail, R.id.tv_orderDrawBackTitle));
        assertEquals(Arrays.asList(R.id.tv_delivery), buttons(detail.findViewById(R.id.order_details_footer_button)));
        detail = openDetail(buy, "20261215100001");
        assertEquals(Arrays.asList(R.id.tv_close, R.id.tv_pay), buttons(detail.findViewById(R.id.order_details_footer_button)));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_express).getVisibility());
    }

    /**
     * Refused actions: a row left over from before the order was finished cannot confirm receipt
     * again, and the seller may not confirm receipt of a sale; neither changes the order.
     */
    @Test
    public void refusedActions() throws Exception {
        ActMyBuy buy = openOrders(R.id.arrow_myinfo_order_goods, ActMyBuy.class);
        View stale = row(buy, "20261209100003");
        order("20261209100003").put("status", 4);
        stale.findViewById(R.id.tv_suredelivery).performClick();
        confirmDialog();
        TestSupport.waitForToast("该订单已确认收货");
        assertNull(order("20261209100003").getString("receivedTime"));

        ActMySell sell = openOrders(R.id.arrow_myinfo_order_money, ActMySell.class);
        OrderInfoDetailActivity detail = openDetail(sell, "20261210100008");
        detail.findViewById(R.id.tv_suredelivery).performClick();
        confirmDialog();
        TestSupport.waitForToast("只有买家可以确认收货");
        assertEquals(3, order("20261210100008").getIntValue("status"));
        assertFalse(detail.isFinishing());
    }

    /** Paging: ten rows a page; pulling up at the end loads the next page, and past the last one nothing. */
    @Test
    public void pagesOfTen() throws Exception {
        for (int i = 0; i < 12; i++) {
            JSONObject o = (JSONObject) order("20261215100001").clone();
            o.put("orderNo", "20261216" + (200000 + i));
            o.put("orderedTime", "2026-12-16 10:" + (10 + i) + ":00");
            server.list("orders").add(o);
        }
        ActMyBuy buy = openOrders(R.id.arrow_myinfo_order_goods, ActMyBuy.class);
        List<String> first = tab(buy, 1);
        assertEquals(10, first.size());
        assertEquals("20261216200011", first.get(0));
        pullUp(buy);
        assertEquals(13, rowsShown(buy).size());
        assertEquals("20261215100001", rowsShown(buy).get(12));
        pullUp(buy);
        assertEquals(13, rowsShown(buy).size());
    }

    /** Scrolls to the end of the list and drags it up, as a user pulls to load more. */
    static void pullUp(final Activity a) throws Exception {
        ListView l = list(a.getWindow().getDecorView());
        for (int i = 0; i < 10; i++) {
            l.scrollListBy(l.getHeight());
            frames();
        }
        View v = l;
        while (!(v instanceof PullToRefreshListView)) {
            v = (View) v.getParent();
        }
        final PullToRefreshListView ptr = (PullToRefreshListView) v;
        long t = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ptr.getHeight() - 10, 0));
        for (int y = ptr.getHeight() - 30; y > 0; y -= 20) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 0, 0));
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ptr.isRefreshing();
            }
        });
    }
}
