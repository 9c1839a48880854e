/*
 * Runs phone recharge from the wallet tab: a quote for a face value and number, payment from the
 * balance or through UnionPay's PayActivity, then the resulting orders in the two-tab records
 * screen. Tests check both the screens and the order objects in the server's "recharge" data. The
 * Status values asserted are 0 for an unpaid order, 2 once paid or resubmitted and 3 once
 * cancelled. Helpers open each screen and wait for a list row in an expected state. They also
 * count a tab's orders without header and footer views, confirm the latest tip dialog and look
 * orders up by business number.
 */
package com.talletia.weidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talletia.weidian.activity.ActMyPhoneRecharge;
import com.talletia.weidian.activity.ActPayConfirm;
import com.talletia.weidian.activity.ActPayPhoneFail;
import com.talletia.weidian.activity.ActPayPhoneSuccess;
import com.talletia.weidian.activity.ActPhoneOrderInfo;
import com.talletia.weidian.activity.ActRecharge;
import com.talletia.weidian.activity.MainActivity;
import com.talletia.weidian.pass.GridPasswordView;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.unionpay.uppay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

/** Phone recharge from the wallet tab, against the backend replacement's seed. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /** A quote for another number, paid from the balance after the pay password. */
    @Test
    public void rechargeFromBalance() throws Exception {
        // The test waits until the stored preference reports a pay password for 13800000002 before
        // paying.
        final ActRecharge recharge = rechargeScreen("13800000002", "654321");
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SharedPreferencesUtil.getInstance(recharge).getBooleanValue("IsSetPaymentPwd");
            }
        });
        // For this number, index 4 is quoted at 99.00, with the carrier shown as the address.
        ActPayConfirm confirm = quote(recharge, "18612345678", 4);
        assertEquals("归属地：中国联通", text(confirm, R.id.tv_address));
        assertEquals("共计：99.00元", text(confirm, R.id.tv_total));
        // Paying opens a dialog for the pay password; filling the GridPasswordView with six digits
        // lets payment go ahead.
        confirm.findViewById(R.id.btn_recharge).performClick();
        ((GridPasswordView) ShadowDialog.getLatestDialog().findViewById(R.id.gpv_normal)).setPassword("112233");

        ActPayPhoneSuccess done = TestSupport.open(confirm, ActPayPhoneSuccess.class);
        assertEquals("¥99.00", text(done, R.id.tv_Money));
        // The newest order keeps the recharged number and status 2, and the account's available
        // balance reads 1181.5 afterwards.
        JSONObject order = newestOrder();
        assertEquals("18612345678", order.getString("Recharge_Phone"));
        assertEquals(2, order.getIntValue("Status"));
        assertEquals(1181.5, server.account("13800000002").getJSONObject("finance").getDoubleValue("available"), 0.001);
    }

    /** A recharge left unpaid (the UnionPay stand-in cancels), then paid from the recharge orders. */
    @Test
    public void payUnpaidOrderFromList() throws Exception {
        // Index 2 quotes a 30.00 face value, which the list later shows at ¥29.85.
        ActPayConfirm confirm = quote(rechargeScreen("13800000001", "123456"), "13912345678", 2);
        ((CheckBox) confirm.findViewById(R.id.cb_finance)).setChecked(false);
        // With the balance box cleared and UnionPay chosen, the pay button starts PayActivity.
        confirm.findViewById(R.id.unipay).performClick();
        confirm.findViewById(R.id.btn_recharge).performClick();
        Intent pay = TestSupport.nextStarted(confirm);
        // PayActivity is built from the started intent, and the result code and intent it sets are
        // relayed back; they lead to the fail screen with the order still unpaid (status 0).
        ShadowActivity standIn = shadowOf(Robolectric.buildActivity(PayActivity.class, pay).setup().get());
        shadowOf(confirm).receiveResult(pay, standIn.getResultCode(), standIn.getResultIntent());

        ActPayPhoneFail fail = TestSupport.open(confirm, ActPayPhoneFail.class);
        assertEquals("30.00元话费充值", text(fail, R.id.tv_productName));
        final JSONObject order = newestOrder();
        assertEquals(0, order.getIntValue("Status"));
        fail.findViewById(R.id.bt_detail).performClick();
        ActMyPhoneRecharge orders = TestSupport.open(fail, ActMyPhoneRecharge.class);
        // The unpaid order heads the unfinished tab.
        View row = row(orders, 0, 0, "待付款");
        assertEquals("¥29.85", text(row, R.id.tv_price));

        // The row's pay action goes straight to PayActivity, answered below by the test.
        row.findViewById(R.id.tv_pay).performClick();
        pay = TestSupport.nextStarted(orders);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // the test answers for UnionPay as if the payment went through
        shadowOf(orders).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        ActPayPhoneSuccess done = TestSupport.open(orders, ActPayPhoneSuccess.class);
        assertEquals("¥29.85", text(done, R.id.tv_Money));
        // The success screen shows first and the server status reaches 2 later, so it is polled
        // before the balance is read at 500.0.
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return order.getIntValue("Status") == 2;
            }
        });
        assertEquals(500.0, server.account("13800000001").getJSONObject("finance").getDoubleValue("available"), 0.001);
    }

    /** Unfinished and finished orders in two tabs; a row opens its detail. */
    @Test
    public void myRechargeOrders() throws Exception {
        ActMyPhoneRecharge orders = ordersScreen();
        // The unfinished tab holds exactly two seeded orders: the unpaid one first, then the
        // failed one.
        row(orders, 0, 0, "待付款");
        row(orders, 0, 1, "充值失败");
        listed(orders, 0, 2);

        ((ViewPager) orders.findViewById(R.id.pager)).setCurrentItem(1);
        // The finished tab lists the completed order first and the closed one second; clicking the
        // first opens its detail.
        row(orders, 1, 1, "交易关闭");
        row(orders, 1, 0, "交易完成").performClick();
        ActPhoneOrderInfo info = TestSupport.open(orders, ActPhoneOrderInfo.class);
        assertEquals("交易完成，请注意查看话费到账情况。", text(info, R.id.pay_state));
        assertEquals("13912345678", text(info, R.id.recipients_tel));
        assertEquals("RC202612050003", text(info, R.id.tv_order_num));
        assertEquals("¥99.50", text(info, R.id.tv_total_price));
    }

    /** The system recreates the records screen (a rotation): the finished tab lists its orders again. */
    @Test
    public void recreatedOrdersScreen() throws Exception {
        ActRecharge recharge = rechargeScreen("13800000001", "123456");
        recharge.findViewById(R.id.tv_right_title).performClick();
        // Built through a controller kept in c so recreate can run later; setup takes the activity
        // through create, start and resume.
        ActivityController<ActMyPhoneRecharge> c = Robolectric.buildActivity(ActMyPhoneRecharge.class,
                TestSupport.nextStarted(recharge)).setup();
        ((ViewPager) c.get().findViewById(R.id.pager)).setCurrentItem(1);
        // recreate destroys and rebuilds the activity from saved state; the pager must come back
        // on tab 1, and that tab's fragment must list its two orders again.
        ActMyPhoneRecharge orders = c.recreate().get();
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.pager)).getCurrentItem());
        row(orders, 1, 0, "交易完成");
        listed(orders, 1, 2);
    }

    /** An unpaid order cancelled in the list moves to the finished tab, where it is deleted. */
    @Test
    public void cancelThenDeleteOrder() throws Exception {
        ActMyPhoneRecharge orders = ordersScreen();
        // Cancelling asks for confirmation in a tip dialog before the request goes out.
        row(orders, 0, 0, "待付款").findViewById(R.id.tv_cancel).performClick();
        confirmDialog();
        TestSupport.waitForToast(orders.getString(R.string.phoneorders_close));
        // Cancelling sets status 3, and the failed order moves up to row 0 of the unfinished tab.
        assertEquals(3, order("RC202612140001").getIntValue("Status"));
        row(orders, 0, 0, "充值失败");

        ((ViewPager) orders.findViewById(R.id.pager)).setCurrentItem(1);
        // The cancelled order now heads the finished tab; deleting it removes it from the server
        // data and leaves the tab at its seeded two.
        row(orders, 1, 0, "交易关闭").findViewById(R.id.tv_delete).performClick();
        confirmDialog();
        TestSupport.waitForToast(orders.getString(R.string.phoneorders_order_cancel_ok));
        assertNull(order("RC202612140001"));
        listed(orders, 1, 2);
    }

    /** A paid order whose recharge was not submitted is submitted again from its detail. */
    @Test
    public void resubmitFailedOrder() throws Exception {
        ActMyPhoneRecharge orders = ordersScreen();
        row(orders, 0, 1, "充值失败").performClick();
        // The detail is started for a result; building it from that intent lets its result be
        // relayed back below.
        Intent detail = TestSupport.nextStarted(orders);
        ActPhoneOrderInfo info = Robolectric.buildActivity(ActPhoneOrderInfo.class, detail).setup().get();
        info.findViewById(R.id.tv_recommit).performClick();
        finished(info);
        // Resubmitting sets the order to 2 on the server and finishes the detail.
        assertEquals(2, order("RC202612100002").getIntValue("Status"));

        // The list answers the detail's result with a toast and a reload that leaves one
        // unfinished order.
        shadowOf(orders).receiveResult(detail, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        TestSupport.waitForToast(orders.getString(R.string.phoneorders_recommit_ok));
        listed(orders, 0, 1);
    }

    /** The screen refuses a malformed number; the server refuses a value the number's carrier does not offer. */
    @Test
    public void rechargeRefusesBadNumberAndValue() throws Exception {
        ActRecharge recharge = rechargeScreen("13800000001", "123456");
        ((EditText) recharge.findViewById(R.id.et_phone)).setText("1380000001");
        // Ten digits fail the screen's own number check, which shows the right-number toast.
        recharge.findViewById(R.id.btn_recharge).performClick();
        assertEquals(recharge.getString(R.string.RegActivity_input_right_phone), ShadowToast.getTextOfLatestToast());

        ((EditText) recharge.findViewById(R.id.et_phone)).setText("18612345678");
        ((GridView) recharge.findViewById(R.id.gridview)).setItemChecked(0, true);
        recharge.findViewById(R.id.btn_recharge).performClick();
        // Index 0 is a face value the server refuses for this carrier; its message arrives as a
        // toast, and no screen starts.
        TestSupport.waitForToast("中国联通暂不提供10元充值");
        assertNull(shadowOf(recharge).getNextStartedActivity());
    }

    /** A list row left behind by the detail screen: cancel and resubmit are refused once the state moved on. */
    @Test
    public void changedOrderRefusesCancelAndResubmit() throws Exception {
        ActMyPhoneRecharge orders = ordersScreen();
        // Both rows are kept while their orders change in the detail screens, so they still offer
        // the actions of the old state.
        View unpaid = row(orders, 0, 0, "待付款");
        View failed = row(orders, 0, 1, "充值失败");
        // The unpaid order is cancelled and the failed one resubmitted, each from its own detail
        // screen.
        for (View row : new View[] {unpaid, failed}) {
            row.performClick();
            ActPhoneOrderInfo info = TestSupport.open(orders, ActPhoneOrderInfo.class);
            if (row == unpaid) {
                info.findViewById(R.id.tv_cancel).performClick();
                confirmDialog();
            } else {
                info.findViewById(R.id.tv_recommit).performClick();
            }
            finished(info);
        }

        // The kept rows send the same actions again; the server refuses both, and the cancelled
        // order stays at 3.
        unpaid.findViewById(R.id.tv_cancel).performClick();
        confirmDialog();
        TestSupport.waitForToast("只有待付款的订单可以取消");
        failed.findViewById(R.id.tv_recommit).performClick();
        TestSupport.waitForToast("只有充值失败的订单可以重新提交");
        assertEquals(3, order("RC202612140001").getIntValue("Status"));
    }

    /** When its last order is cancelled or resubmitted, the unfinished tab empties. */
    @Test
    public void lastUnfinishedOrderLeavesTheList() throws Exception {
        ActMyPhoneRecharge orders = ordersScreen();
        // After the cancel, the failed order becomes row 0; once it is resubmitted the tab lists
        // no orders.
        row(orders, 0, 0, "待付款").findViewById(R.id.tv_cancel).performClick();
        confirmDialog();
        row(orders, 0, 0, "充值失败").findViewById(R.id.tv_recommit).performClick();
        TestSupport.waitForToast(orders.getString(R.string.phoneorders_recommit_ok));
        listed(orders, 0, 0);
    }

    /** Signs in and opens 话费充值 from the wallet tab. */
    private static ActRecharge rechargeScreen(String phone, String password) throws Exception {
        // Tab index 2 of the main TabHost holds the wallet; idling lets the tab's content settle
        // before its recharge entry is clicked.
        MainActivity main = TestSupport.signIn(phone, password);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_topup_phone).performClick();
        return TestSupport.open(main, ActRecharge.class);
    }

    /** Asks for a quote of the face value at index for the number and opens the confirmation. */
    private static ActPayConfirm quote(ActRecharge recharge, String number, int index) throws Exception {
        ((EditText) recharge.findViewById(R.id.et_phone)).setText(number);
        ((GridView) recharge.findViewById(R.id.gridview)).setItemChecked(index, true);
        // The quote is requested on this click, and open waits for the confirmation screen it
        // starts.
        recharge.findViewById(R.id.btn_recharge).performClick();
        return TestSupport.open(recharge, ActPayConfirm.class);
    }

    /** The recharge records of 13800000001, from the recharge screen's top bar. */
    private static ActMyPhoneRecharge ordersScreen() throws Exception {
        // Always signs in as 13800000001, the account whose seeded orders the list tests expect.
        ActRecharge recharge = rechargeScreen("13800000001", "123456");
        recharge.findViewById(R.id.tv_right_title).performClick();
        return TestSupport.open(recharge, ActMyPhoneRecharge.class);
    }

    private static ListView rows(ActMyPhoneRecharge orders, int tab) {
        // Takes the fragment at index tab of the fragment manager's list as that tab's page and
        // returns the ListView inside its pull-to-refresh wrapper.
        View page = orders.getSupportFragmentManager().getFragments().get(tab).getView();
        return ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_scrollview)).getRefreshableView();
    }

    /** Row i of the tab, once the list shows it in that state. */
    private static View row(final ActMyPhoneRecharge orders, final int tab, final int i, final String status)
            throws Exception {
        // A one-slot array, because the anonymous Callable cannot assign a local; it ends holding
        // the row that passed the last poll.
        final View[] row = new View[1];
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = rows(orders, tab);
                // Header views come before the rows, so row i is offset by their count; a child
                // without tv_status, or one showing another state, keeps the wait going.
                row[0] = list.getChildAt(list.getHeaderViewsCount() + i);
                return row[0] != null && row[0].findViewById(R.id.tv_status) != null
                        && status.equals(text(row[0], R.id.tv_status));
            }
        });
        return row[0];
    }

    /** Waits until the tab lists n orders. */
    private static void listed(final ActMyPhoneRecharge orders, final int tab, final int n) throws Exception {
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = rows(orders, tab);
                // getCount includes header and footer views, so both are subtracted to count
                // orders alone; one header, one footer and two orders give 4 - 1 - 1 = 2.
                return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n;
            }
        });
    }

    private static void confirmDialog() {
        // Uses the most recently shown dialog and presses its positive button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_tip_dialog_positive).performClick();
    }

    /**
     * Polls until the activity is finishing.
     */
    private static void finished(final Activity a) throws Exception {
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private JSONObject newestOrder() {
        // The first entry of the server's orders array, which these tests read as the newest
        // order.
        return server.object("recharge").getJSONArray("orders").getJSONObject(0);
    }

    private JSONObject order(String businessNo) {
        // Linear search by Business_Orderno; returns null when no order matches, as after a
        // delete.
        JSONArray all = server.object("recharge").getJSONArray("orders");
        for (int i = 0; i < all.size(); i++) {
            if (all.getJSONObject(i).getString("Business_Orderno").equals(businessNo)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }
}
