package com.talletia.weidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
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
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.ui.widget.OrderInfoEntryItem;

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
 * Refunds and after-sale (J5.1–J5.6), from the "my" tab of the main screen, against the backend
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
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !LoadingDialog.isShowing();
            }
        });
    }

    /** The list on the page shown (the pages beside it are scrolled out of sight). */
    private static ListView list(View v) {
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

    /** Shows tab i of the order screen and waits for its list. */
    static void tab(Activity a, int i) throws Exception {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(i).performClick();
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        for (int frame = 0; frame < 100 && pager.getScrollX() != i * pager.getWidth(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        loaded();
    }

    /** The rows of the list shown: order numbers, or refund ids on the refund tab. */
    static List<String> rows(Activity a) {
        List<String> rows = new ArrayList<String>();
        ListView l = list(a.getWindow().getDecorView());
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
        ListView l = list(a.getWindow().getDecorView());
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
     * J5.1: cancel a paid order that is not shipped yet: the reason from the list, a note; the money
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
}
