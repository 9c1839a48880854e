package com.talletia.weidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talletia.weidian.activity.ActMyBuy;
import com.talletia.weidian.activity.ActMySell;
import com.talletia.weidian.activity.MainActivity;
import com.talletia.weidian.activity.OrderInfoDetailActivity;
import com.talletia.weidian.activity.RefunDetailActivity;
import com.talletia.weidian.activity.RefundFirstStepActivity;
import com.talletia.weidian.activity.RefundSecondStepActivity;
import com.talletia.weidian.activity.RefundShipActivity;
import com.talletia.weidian.activity.Refundactivity;
import com.talletia.weidian.activity.applysuccessactivity;
import com.talletia.weidian.activity.order.LogisticsActivity;
import com.talletia.weidian.bean.DrawbackPageDataBean;
import com.talletia.weidian.bean.OrderBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Refunds and after-sale, from the "my" tab of the main screen, against the backend
 * replacement. Seed: 13800000001 has 20261212100002 (paid, to ship), 20261118100005 (finished) and
 * 20261120100004 (finished, 2 cups, one refunded in refund 5001); 13800000002 has refund 5002 (return
 * agreed, waiting for the goods) and the JD after-sale request 5003 (applied).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class RefundTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /** Signs in and opens my purchases (ActMyBuy) from the "my" tab, with its first list shown. */
    static ActMyBuy myPurchases(String phone, String password) throws Exception {
        MainActivity main = TestSupport.myTab(phone, password);
        main.findViewById(R.id.arrow_myinfo_order_goods).performClick();
        ActMyBuy buy = TestSupport.open(main, ActMyBuy.class);
        loaded();
        return buy;
    }

    /** Lets the looper's clock run, then waits until the app has its answer. */
    static void loaded() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TestSupport.settle();
    }

    /** The rows of the list shown: order numbers, or refund ids on the refund tab. */
    static List<String> rows(Activity a) {
        List<String> rows = new ArrayList<String>();
        ListView l = OrderTest.list(a.getWindow().getDecorView());
        for (int i = 0; l != null && i < l.getCount(); i++) {
            Object item = l.getItemAtPosition(i);
            if (item instanceof DrawbackPageDataBean) {
                rows.add(((DrawbackPageDataBean) item).getDrawback().getId());
            } else if (item instanceof OrderBean) {
                rows.add(((OrderBean) item).getOrderNo());
            }
        }
        return rows;
    }

    /** The row of an order number or refund id, scrolled into view. */
    static View row(Activity a, String key) throws Exception {
        ListView l = OrderTest.list(a.getWindow().getDecorView());
        int p = rows(a).indexOf(key) + l.getHeaderViewsCount();
        if (p < l.getHeaderViewsCount()) {
            throw new AssertionError(key + " not listed");
        }
        l.setSelection(p);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return l.getChildAt(p - l.getFirstVisiblePosition());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String right(Activity a, int id) {
        return text(a.findViewById(id), R.id.tv_right);
    }

    /** Waits until the view shows the text, as the server's answer arrives. */
    static void waitForText(final Activity a, final int id, final String expected) throws Exception {
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(text(a, id));
            }
        });
    }

    /** Signs in, shows the refund tab of my purchases and taps the refund's row. */
    static ActMyBuy tapRefund(String phone, String password, String id) throws Exception {
        ActMyBuy buy = myPurchases(phone, password);
        OrderTest.tab(buy, 5);
        row(buy, id).findViewById(R.id.ll_wp_item).performClick();
        return buy;
    }

    /** The order's detail screen, opened from its row. */
    static OrderInfoDetailActivity detail(Activity list, String orderNo) throws Exception {
        row(list, orderNo).findViewById(R.id.ll_wp_item).performClick();
        OrderInfoDetailActivity detail = TestSupport.open(list, OrderInfoDetailActivity.class);
        loaded();
        return detail;
    }

    /** Picks an entry of the popup list the screen shows (reasons, courier companies). */
    static void pick(String entry) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView l = (ListView) popup.getContentView().findViewById(R.id.lv_select_reason);
        for (int i = 0; i < l.getCount(); i++) {
            View v = l.getAdapter().getView(i, null, l);
            if (entry.equals(text(v, R.id.tv_sel_name))) {
                l.performItemClick(v, i, i);
                return;
            }
        }
        throw new AssertionError(entry + " not offered");
    }

    /** Step one of an after-sale request, opened from the product line of a finished order. */
    static RefundFirstStepActivity afterSale(Activity list, String orderNo) throws Exception {
        OrderInfoDetailActivity detail = detail(list, orderNo);
        detail.findViewById(R.id.cancel_btn).performClick();
        RefundFirstStepActivity step1 = TestSupport.open(detail, RefundFirstStepActivity.class);
        loaded();
        return step1;
    }

    /** The gallery's answer to the add cell of the photo grid: one picture. */
    static void attachPhoto(RefundFirstStepActivity step1) throws Exception {
        GridView grid = (GridView) step1.findViewById(R.id.select_grid);
        grid.performItemClick(null, grid.getCount() - 1, 0);
        Intent picker = TestSupport.nextStarted(step1);
        File photo = new File(step1.getCacheDir(), "broken.png");
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFE53935);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> selected = new ArrayList<String>(Arrays.asList(photo.getAbsolutePath()));
        shadowOf(step1).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", selected));
    }

    /** Step two, once its return methods have arrived. */
    static RefundSecondStepActivity secondStep(RefundFirstStepActivity step1) throws Exception {
        step1.findViewById(R.id.btn_submit_next).performClick();
        RefundSecondStepActivity step2 = TestSupport.open(step1, RefundSecondStepActivity.class);
        loaded();
        return step2;
    }

    JSONObject order(String orderNo) {
        for (Object o : server.list("orders")) {
            if (orderNo.equals(((JSONObject) o).getString("orderNo"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    JSONObject refund(String id) {
        for (Object o : server.list("refunds")) {
            if (id.equals(((JSONObject) o).getString("id"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The latest refund record on the server. */
    JSONObject lastRefund() {
        return server.list("refunds").getJSONObject(server.list("refunds").size() - 1);
    }

    /**
     * Cancel a paid order that is not shipped yet: the reason from the list, a note; the money
     * comes back at once (the balance part to the wallet), the success page leads to the details.
     */
    @Test
    public void cancelAPaidOrderAndGetTheMoneyBack() throws Exception {
        order("20261212100002").put("finance_amount", 30.0);
        ActMyBuy buy = myPurchases("13800000001", "123456");
        row(buy, "20261212100002").findViewById(R.id.tv_close).performClick();
        Refundactivity cancel = TestSupport.open(buy, Refundactivity.class);
        cancel.findViewById(R.id.tv_sel_reason).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_buy_wrong).performClick();
        ((EditText) cancel.findViewById(R.id.et_input_reason)).setText("颜色拍错了");
        cancel.findViewById(R.id.btn_submit_apply).performClick();

        applysuccessactivity success = TestSupport.open(cancel, applysuccessactivity.class);
        assertEquals("¥158.00", text(success, R.id.tv_refund_money));
        assertEquals("仅退款", text(success, R.id.tv_refund_type));
        JSONObject r = lastRefund();
        assertEquals("拍错了", r.getString("reson"));
        assertEquals(4, r.getIntValue("state"));
        assertEquals(5, order("20261212100002").getIntValue("status"));
        assertEquals(530.0, server.account("13800000001").getJSONObject("finance").getDoubleValue("available"), 0.001);

        success.findViewById(R.id.btn_end_apply).performClick();
        RefunDetailActivity detail = TestSupport.open(success, RefunDetailActivity.class);
        waitForText(detail, R.id.refund_state, "退款成功");
        assertEquals("颜色拍错了", right(detail, R.id.tv_refund_message));
        ViewGroup fees = (ViewGroup) detail.findViewById(R.id.ll_return_details);
        assertEquals("支付宝支付 - ¥128.00", text(fees.getChildAt(1), R.id.tv_left) + " " + text(fees.getChildAt(1), R.id.tv_right));
        assertEquals("账户余额 - ¥30.00", text(fees.getChildAt(2), R.id.tv_left) + " " + text(fees.getChildAt(2), R.id.tv_right));
    }

    /**
     * Return a delivered T-shirt: goods and refund, a reason, a note and a photo; step two
     * offers the return method and the contact; the photo is uploaded and the order waits on the refund.
     */
    @Test
    public void returnADeliveredProduct() throws Exception {
        ActMyBuy buy = myPurchases("13800000001", "123456");
        OrderTest.tab(buy, 4);
        RefundFirstStepActivity step1 = afterSale(buy, "20261118100005");
        assertEquals("纯棉T恤", text(step1, R.id.tv_product_name));
        assertEquals("×1", text(step1, R.id.tv_count));
        step1.findViewById(R.id.tv_goods_refund).performClick();
        step1.findViewById(R.id.tv_sel_reason).performClick();
        pick("商品错发/漏发");
        ((EditText) step1.findViewById(R.id.et_input_reason)).setText("发成了白色 L");
        attachPhoto(step1);

        RefundSecondStepActivity step2 = secondStep(step1);
        assertEquals("快递至商家", text(step2, R.id.goods_return_type_2));
        assertEquals("王小明", text(step2, R.id.edit_name));
        step2.findViewById(R.id.btn_core_submit).performClick();
        applysuccessactivity success = TestSupport.open(step2, applysuccessactivity.class);
        assertEquals("退货退款", text(success, R.id.tv_refund_type));
        assertEquals("¥79.00", text(success, R.id.tv_refund_money));

        JSONObject r = lastRefund();
        assertEquals(0, r.getIntValue("state"));
        assertEquals(40, r.getIntValue("return_type"));
        assertEquals("商品错发/漏发", r.getString("reson"));
        String photo = r.getJSONArray("feedBackList").getJSONObject(0).getString("attachment_url");
        assertTrue(photo, new java.net.URL(server.base() + "/" + photo).openStream().read() >= 0);
        assertEquals(6, order("20261118100005").getIntValue("status"));
        assertEquals("退款中", order("20261118100005").getJSONArray("productList").getJSONObject(0).getString("goodsDrawbackTitle"));
    }

    /** My refunds, newest first, with order and refund amounts; a row opens its details. */
    @Test
    public void myRefunds() throws Exception {
        ActMyBuy buy = myPurchases("13800000002", "654321");
        OrderTest.tab(buy, 5);
        assertEquals(Arrays.asList("5003", "5002"), rows(buy));
        View agreed = row(buy, "5002");
        assertEquals("商家已同意，请退货", text(agreed, R.id.tv_order_stauts));
        assertEquals("订单金额：￥158.0 退款金额：￥79.0", text(agreed, R.id.tv_total_amount));
        row(buy, "5003").findViewById(R.id.ll_wp_item).performClick();
        Intent next = TestSupport.nextStarted(buy);
        assertEquals(RefunDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5003", next.getStringExtra("orderNo"));
    }

    /** Ten more refunds of 13800000002, for a second page after the first ten. */
    private void tenMoreRefunds() {
        for (int i = 0; i < 10; i++) {
            JSONObject r = (JSONObject) refund("5002").clone();
            r.put("id", String.valueOf(6000 + i));
            server.list("refunds").add(r);
        }
    }

    /** On the refund tab, ten rows; pulling up at the end loads the oldest two. */
    private static void refundTabPages(Activity a) throws Exception {
        OrderTest.tab(a, 5);
        assertEquals(10, rows(a).size());
        OrderTest.pullUp(a);
        loaded();
        assertEquals(Arrays.asList("5003", "5002"), rows(a).subList(10, rows(a).size()));
    }

    /** My refunds come ten a page. */
    @Test
    public void myRefundsByPage() throws Exception {
        tenMoreRefunds();
        refundTabPages(myPurchases("13800000002", "654321"));
    }

    /** The same on the refund tab of my sales. */
    @Test
    public void refundsOfMySalesByPage() throws Exception {
        tenMoreRefunds();
        MainActivity main = TestSupport.myTab("13800000002", "654321");
        main.findViewById(R.id.arrow_myinfo_order_money).performClick();
        ActMySell sell = TestSupport.open(main, ActMySell.class);
        loaded();
        refundTabPages(sell);
    }

    /**
     * A finished refund: state, amount, reason, the last message and the photos, number,
     * times, where the money went, and the return shipment, which opens the tracking screen.
     */
    @Test
    public void refundDetails() throws Exception {
        ActMyBuy buy = tapRefund("13800000001", "123456", "5001");
        RefunDetailActivity detail = TestSupport.open(buy, RefunDetailActivity.class);
        waitForText(detail, R.id.refund_state, "退款成功");
        assertEquals("¥59.00", text(detail, R.id.tv_refund_money));
        assertEquals("2026-11-28 16:30", text(detail, R.id.tv_handle_time));
        assertEquals("退货退款", right(detail, R.id.tv_refund_type));
        assertEquals("收到商品破损", right(detail, R.id.tv_refund_reason));
        assertEquals("商家已收到退货，退款已原路退回", right(detail, R.id.tv_refund_message));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.rv_refund_imgs)).getAdapter().getItemCount());
        assertEquals("TK202611251000000001", right(detail, R.id.tv_refund_number));
        assertEquals("2026-11-25 10:00", right(detail, R.id.tv_apply_date));
        assertEquals("20261120100004", right(detail, R.id.tv_trade_number));
        View fee = ((ViewGroup) detail.findViewById(R.id.ll_return_details)).getChildAt(1);
        assertEquals("银联支付 - ¥59.00", text(fee, R.id.tv_left) + " " + text(fee, R.id.tv_right));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_cancel_rights).getVisibility());

        assertEquals("中通快递 - ZT6600112233", right(detail, R.id.tv_goods_ship));
        detail.findViewById(R.id.tv_goods_ship).performClick();
        final LogisticsActivity logistics = TestSupport.open(detail, LogisticsActivity.class);
        final RecyclerView track = (RecyclerView) logistics.findViewById(R.id.mRecyclerView);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return track.getAdapter().getItemCount() == 2;
            }
        });
        assertEquals("运单编号：ZT6600112233", text(logistics, R.id.tv_orderNo));
        assertEquals("物流状态：已签收", text(logistics, R.id.tv_status));
    }

    /** Withdraw a JD after-sale request still waiting; the order is finished again. */
    @Test
    public void withdrawAJdRequest() throws Exception {
        ActMyBuy buy = tapRefund("13800000002", "654321", "5003");
        RefunDetailActivity detail = TestSupport.open(buy, RefunDetailActivity.class);
        waitForText(detail, R.id.refund_state, "待商家处理");
        detail.findViewById(R.id.tv_cancel_rights).performClick();
        TestSupport.waitForToast("已撤销售后申请");
        assertEquals(6, refund("5003").getIntValue("state"));
        assertEquals(4, order("20261128100010").getIntValue("status"));
        assertEquals(3, order("20261128100010").getIntValue("drawBackType"));
        assertEquals(ActMySell.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    /** The merchant agreed to the return; the buyer picks the courier and gives the waybill number. */
    @Test
    public void submitTheReturnShipment() throws Exception {
        ActMyBuy buy = tapRefund("13800000002", "654321", "5002");
        RefundShipActivity ship = TestSupport.open(buy, RefundShipActivity.class);
        loaded();
        assertEquals("¥79.0", text(ship, R.id.tv_refund_money));
        ship.findViewById(R.id.tv_ship_company).performClick();
        pick("顺丰速运");
        ((EditText) ship.findViewById(R.id.et_ship_num)).setText("SF2233445566");
        ship.findViewById(R.id.btn_core_submit).performClick();
        TestSupport.waitForToast("退货物流信息已提交");
        JSONObject r = refund("5002");
        assertEquals(3, r.getIntValue("state"));
        assertEquals("顺丰速运", r.getString("express_title"));
        assertEquals("SF2233445566", r.getString("express_no"));
        assertTrue(ship.isFinishing());
        assertEquals(596, shadowOf(ship).getResultCode());
    }

    /**
     * Submit tapped while the courier list is still on its way: nothing is sent; once the list is
     * there, the shipment goes in.
     */
    @Test
    public void submitBeforeTheCourierListArrives() throws Exception {
        ActMyBuy buy = tapRefund("13800000002", "654321", "5002");
        RefundShipActivity ship;
        synchronized (server) {   // a slow network: the backend answers once this block ends
            ship = TestSupport.open(buy, RefundShipActivity.class);
            ((EditText) ship.findViewById(R.id.et_ship_num)).setText("SF2233445566");
            ship.findViewById(R.id.btn_core_submit).performClick();
        }
        loaded();
        assertEquals(2, refund("5002").getIntValue("state"));
        ship.findViewById(R.id.tv_ship_company).performClick();
        pick("顺丰速运");
        ship.findViewById(R.id.btn_core_submit).performClick();
        TestSupport.waitForToast("退货物流信息已提交");
        assertEquals("顺丰速运", refund("5002").getString("express_title"));
    }

    /**
     * More than is left to refund: the count stops at what the server says is left (one of two
     * cups was refunded); when the rest is refunded meanwhile, the server refuses the request.
     */
    @Test
    public void noMoreThanWhatIsLeftToRefund() throws Exception {
        ActMyBuy buy = myPurchases("13800000001", "123456");
        OrderTest.tab(buy, 4);
        RefundFirstStepActivity step1 = afterSale(buy, "20261120100004");
        assertEquals("×2", text(step1, R.id.tv_count));
        ((EditText) step1.findViewById(R.id.et_product_count)).setText("2");
        assertEquals("1", text(step1, R.id.et_product_count));
        step1.findViewById(R.id.tv_sel_reason).performClick();
        pick("收到商品破损");
        RefundSecondStepActivity step2 = secondStep(step1);

        refund("5001").getJSONArray("goods").getJSONObject(0).put("count", 2);
        int before = server.list("refunds").size();
        step2.findViewById(R.id.btn_core_submit).performClick();
        TestSupport.waitForToast("该商品已全部退款");
        assertEquals(before, server.list("refunds").size());
        assertEquals(4, order("20261120100004").getIntValue("status"));
        assertFalse(step2.isFinishing());
    }

    /**
     * The count field cleared, then minus and plus: the count goes on from 1. When the rest was
     * refunded meanwhile, nothing is left: what is typed turns to 0.
     */
    @Test
    public void countFieldClearedOrNothingLeft() throws Exception {
        ActMyBuy buy = myPurchases("13800000001", "123456");
        OrderTest.tab(buy, 4);
        RefundFirstStepActivity step1 = afterSale(buy, "20261118100005");
        ((EditText) step1.findViewById(R.id.et_product_count)).setText("");
        step1.findViewById(R.id.ib_reduce).performClick();
        assertEquals("", text(step1, R.id.et_product_count));
        step1.findViewById(R.id.ib_add).performClick();
        assertEquals("1", text(step1, R.id.et_product_count));

        OrderInfoDetailActivity detail = detail(buy, "20261120100004");
        refund("5001").getJSONArray("goods").getJSONObject(0).put("count", 2);
        detail.findViewById(R.id.cancel_btn).performClick();
        RefundFirstStepActivity rest = TestSupport.open(detail, RefundFirstStepActivity.class);
        loaded();
        ((EditText) rest.findViewById(R.id.et_product_count)).setText("2");
        assertEquals("0", text(rest, R.id.et_product_count));
    }

    /** A cancel-and-refund of an order that was shipped meanwhile is refused, and nothing changes. */
    @Test
    public void noCancelOnceShipped() throws Exception {
        ActMyBuy buy = myPurchases("13800000001", "123456");
        View stale = row(buy, "20261212100002");
        order("20261212100002").put("status", 3);
        stale.findViewById(R.id.tv_close).performClick();
        Refundactivity cancel = TestSupport.open(buy, Refundactivity.class);
        cancel.findViewById(R.id.tv_sel_reason).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_long_not_deliver).performClick();
        cancel.findViewById(R.id.btn_submit_apply).performClick();
        TestSupport.waitForToast("卖家已发货，请收货后申请售后");
        assertEquals(3, server.list("refunds").size());
        assertEquals(3, order("20261212100002").getIntValue("status"));
        assertEquals(500.0, server.account("13800000001").getJSONObject("finance").getDoubleValue("available"), 0.001);
        assertFalse(cancel.isFinishing());
    }
}
