package com.talletia.weidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talletia.weidian.activity.ActMyBuy;
import com.talletia.weidian.activity.ActMySell;
import com.talletia.weidian.activity.ConfirmOrderActivity2;
import com.talletia.weidian.activity.ConfirmPayActivity;
import com.talletia.weidian.activity.InvoiceActivity;
import com.talletia.weidian.activity.MainActivity;
import com.talletia.weidian.activity.OrderInfoDetailActivity;
import com.talletia.weidian.activity.ShowPayFailActivity3;
import com.talletia.weidian.activity.ShowPaySuccessActivity;
import com.talletia.weidian.activity.ShowPaySuccessActivity3;
import com.talletia.weidian.activity.shoppingcart.ShoppingcartActivity;
import com.talletia.weidian.bean.OrderBean;
import com.talletia.weidian.dialog.ChoosePaymentDialog;
import com.talletia.weidian.pass.GridPasswordView;
import com.talletia.weidian.pay.PayOrder;
import com.talletia.weidian.task.PayCallBackTask;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.unionpay.uppay.PayActivity;
import com.welretra.qgb.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Cart, checkout and payment against the backend replacement's seed: 13800000001's cart holds
 * 纯棉T恤 黑色 L ×1 (85, 2 in stock) and 保温杯 黑色 ×2 (59) from 良品生活馆 and 修身牛仔裤 ×1 (129) from 棉语服饰;
 * it has 200 welfare beans and 500 yuan but no pay password. 13800000002 (pay password 112233, 1280.5 yuan)
 * owes 20261216100011 (59, all of it from the balance) and has sold 20261216100012 to a web customer, unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class CartTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /** Signs in and opens the cart from the main screen's top bar, once its lines show. */
    private static ShoppingcartActivity cart(String phone, String password) throws Exception {
        MainActivity main = TestSupport.signIn(phone, password);
        main.findViewById(R.id.rl_shop_cart).performClick();
        ShoppingcartActivity cart = TestSupport.open(main, ShoppingcartActivity.class);
        TestSupport.settle();
        return cart;
    }

    /** The cart as shown: a shop's name, then its lines as "name sku price ×count". */
    private static List<String> lines(ShoppingcartActivity cart) {
        List<String> lines = new ArrayList<String>();
        ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.mExpandableListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            lines.add(row.findViewById(R.id.tv_shop_name) != null ? text(row, R.id.tv_shop_name) : text(row, R.id.tv_product_name)
                    + " " + text(row, R.id.tv_sku) + " " + text(row, R.id.tv_product_price) + " ×" + text(row, R.id.tv_num));
        }
        return lines;
    }

    private static View row(ShoppingcartActivity cart, String name) {
        ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.mExpandableListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.tv_product_name) != null && name.equals(text(row, R.id.tv_product_name))
                    || row.findViewById(R.id.tv_shop_name) != null && name.equals(text(row, R.id.tv_shop_name))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps a line's + or − and waits until the app has the answer. */
    private static void tap(ShoppingcartActivity cart, String name, int button) throws Exception {
        row(cart, name).findViewById(button).performClick();
        TestSupport.settle();
    }

    /** Ticks the whole cart and goes to the order confirmation, once it has its address, freight and deductions. */
    private static ConfirmOrderActivity2 checkout(ShoppingcartActivity cart) throws Exception {
        cart.findViewById(R.id.cb_all).performClick();
        ViewGroup bar = (ViewGroup) cart.findViewById(R.id.ll_buy);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        final ConfirmOrderActivity2 confirm = TestSupport.open(cart, ConfirmOrderActivity2.class);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return confirm.findViewById(R.id.btn_pay_bill).isEnabled();
            }
        });
        TestSupport.settle();
        return confirm;
    }

    /** Submits the order; where the app asks for the pay password, enters it. */
    private static void submit(ConfirmOrderActivity2 confirm, String password) throws Exception {
        TestSupport.click(confirm, R.id.btn_pay_bill);
        if (password != null) {
            enterPassword(password);
        }
    }

    private static void enterPassword(String password) throws Exception {
        TestSupport.settle();
        ((GridPasswordView) ShadowDialog.getLatestDialog().findViewById(R.id.gpv_normal)).setPassword(password);
    }

    /** 13800000001, with a pay password, orders the whole cart using its welfare beans; the pay screen it gets. */
    private ConfirmPayActivity newOrder() throws Exception {
        server.account("13800000001").put("payPassword", "112233");
        ConfirmOrderActivity2 confirm = checkout(cart("13800000001", "123456"));
        TestSupport.click(confirm, R.id.ll_gem);
        submit(confirm, "112233");
        return TestSupport.open(confirm, ConfirmPayActivity.class);
    }

    /** Pays on the pay screen with UnionPay; the stand-in's answer, or the one the test gives. */
    private static Intent unionPay(Activity a, String answer) throws Exception {
        Intent pay = TestSupport.nextStarted(a);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        if (answer == null) {
            ShadowActivity standIn = shadowOf(Robolectric.buildActivity(PayActivity.class, pay).setup().get());
            shadowOf(a).receiveResult(pay, standIn.getResultCode(), standIn.getResultIntent());
        } else {
            shadowOf(a).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("pay_result", answer));
        }
        return TestSupport.nextStarted(a);
    }

    /** Opens "my" tab's purchases (or sales) and the row of the order. */
    private static View orderRow(String phone, String password, int entry, Class<? extends Activity> cls, String orderNo) throws Exception {
        MainActivity main = TestSupport.myTab(phone, password);
        main.findViewById(entry).performClick();
        Activity orders = TestSupport.open(main, cls);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TestSupport.settle();
        ListView list = OrderTest.list(orders.getWindow().getDecorView());
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof OrderBean && orderNo.equals(((OrderBean) item).getOrderNo())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(orderNo + " not listed");
    }

    private List<JSONObject> newOrders() {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : server.list("orders")) {
            if (((JSONObject) o).getString("orderNo").length() > 14) {
                list.add((JSONObject) o);
            }
        }
        return list;
    }

    private JSONObject order(String orderNo) {
        for (Object o : server.list("orders")) {
            if (orderNo.equals(((JSONObject) o).getString("orderNo"))) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError(orderNo);
    }

    private JSONObject finance(String phone) {
        return server.account(phone).getJSONObject("finance");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** What is left to pay, at the foot of the order confirmation. */
    private static String due(ConfirmOrderActivity2 confirm) {
        return text((View) confirm.findViewById(R.id.btn_pay_bill).getParent(), R.id.tv_price);
    }

    private static String right(Activity a, int id) {
        return text(a.findViewById(id), R.id.tv_right_text);
    }

    /** The cart from the top bar, by merchant; ticking a shop or everything adds up the total. */
    @Test
    public void viewCart() throws Exception {
        ShoppingcartActivity cart = cart("13800000001", "123456");
        assertEquals(Arrays.asList("良品生活馆", "纯棉T恤 颜色：黑色  尺码：L ¥85.00 ×1", "保温杯 500ml 颜色：黑色 ¥59.00 ×2",
                "棉语服饰", "修身牛仔裤  ¥129.00 ×1"), lines(cart));
        assertEquals("合计：¥0.00", text(cart, R.id.tv_price_all));
        row(cart, "良品生活馆").findViewById(R.id.cb_shop).performClick();
        assertEquals("合计：¥203.00", text(cart, R.id.tv_price_all));
        cart.findViewById(R.id.cb_all).performClick();
        assertEquals("合计：¥332.00", text(cart, R.id.tv_price_all));
    }

    /** + and − change a line's quantity on the server and in the total. */
    @Test
    public void changeQuantity() throws Exception {
        ShoppingcartActivity cart = cart("13800000001", "123456");
        cart.findViewById(R.id.cb_all).performClick();
        tap(cart, "保温杯 500ml", R.id.ib_add);
        assertEquals("3", text(row(cart, "保温杯 500ml"), R.id.tv_num));
        assertEquals(3, server.account("13800000001").getJSONArray("cart").getJSONObject(1).getIntValue("goodsnum"));
        assertEquals("合计：¥391.00", text(cart, R.id.tv_price_all));
        tap(cart, "纯棉T恤", R.id.ib_add);
        tap(cart, "保温杯 500ml", R.id.ib_minus);
        assertEquals(Arrays.asList(2, 2, 1), counts(server.account("13800000001").getJSONArray("cart")));
        assertEquals("合计：¥417.00", text(cart, R.id.tv_price_all));
    }

    private static List<Integer> counts(JSONArray cart) {
        List<Integer> counts = new ArrayList<Integer>();
        for (int i = 0; i < cart.size(); i++) {
            counts.add(cart.getJSONObject(i).getIntValue("goodsnum"));
        }
        return counts;
    }

    /** In edit mode the ticked line is deleted, then "all" clears the cart. */
    @Test
    public void removeAndClear() throws Exception {
        ShoppingcartActivity cart = cart("13800000001", "123456");
        cart.findViewById(R.id.tv_right_title).performClick();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.rl_delete).getVisibility());
        row(cart, "修身牛仔裤").findViewById(R.id.cb_product).performClick();
        cart.findViewById(R.id.tv_delete_confirm).performClick();
        TestSupport.waitForToast("删除成功");
        TestSupport.settle();
        assertEquals(2, server.account("13800000001").getJSONArray("cart").size());
        assertEquals(Arrays.asList("良品生活馆", "纯棉T恤 颜色：黑色  尺码：L ¥85.00 ×1", "保温杯 500ml 颜色：黑色 ¥59.00 ×2"), lines(cart));

        cart.findViewById(R.id.cb_all_delete).performClick();
        cart.findViewById(R.id.tv_delete_confirm).performClick();
        TestSupport.waitForToast("购物车已清空");
        assertTrue(server.account("13800000001").getJSONArray("cart").isEmpty());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(0, SharedPreferencesUtil.getInstance(cart).getIntegerValue("cartCount"));
    }

    /**
     * Checking out the cart with a company invoice, a message and the welfare beans, after the pay
     * password: one order per merchant, beans spent on them in turn, the rest to pay; the cart is emptied.
     */
    @Test
    public void checkOut() throws Exception {
        server.account("13800000001").put("payPassword", "112233");
        ConfirmOrderActivity2 confirm = checkout(cart("13800000001", "123456"));
        assertEquals("收货人：王小明", text(confirm, R.id.tv_receiver_name));
        assertEquals("商家配送-免运费", right(confirm, R.id.tv_ship_type));
        assertEquals("应付:¥332.00", due(confirm));

        confirm.findViewById(R.id.tv_invoice).performClick();
        Intent chosen = TestSupport.nextStarted(confirm);
        InvoiceActivity invoice = Robolectric.buildActivity(InvoiceActivity.class, chosen).setup().get();
        TestSupport.settle();
        TestSupport.click(invoice, R.id.rb_company);
        ((EditText) invoice.findViewById(R.id.et_company)).setText("北京小王商贸有限公司");
        TestSupport.click(invoice, R.id.btn_confirm);
        shadowOf(confirm).receiveResult(chosen, shadowOf(invoice).getResultCode(), shadowOf(invoice).getResultIntent());
        assertEquals("明细-北京小王商贸有限公司", right(confirm, R.id.tv_invoice));
        ((EditText) confirm.findViewById(R.id.et_leave_message)).setText("周末送货");
        TestSupport.click(confirm, R.id.ll_gem);
        assertEquals("应付:¥132.00", due(confirm));

        submit(confirm, "112233");
        Intent pay = TestSupport.nextStarted(confirm);
        assertEquals(ConfirmPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("132.0", pay.getStringExtra("order_amount"));
        List<JSONObject> orders = newOrders();
        assertEquals(2, orders.size());
        assertEquals(pay.getStringExtra("show_order_no"), orders.get(0).getString("orderNo"));
        assertEquals("棉语服饰 129.0 129 / 良品生活馆 203.0 71", orders.get(0).getString("businessName") + " "
                + orders.get(0).get("order_amount") + " " + orders.get(0).get("gem_amount") + " / " + orders.get(1).getString("businessName")
                + " " + orders.get(1).get("order_amount") + " " + orders.get(1).get("gem_amount"));
        for (JSONObject o : orders) {
            assertEquals(pay.getStringExtra("order_no"), o.getString("payFlowNo"));
            assertEquals("1 北京小王商贸有限公司 周末送货", o.get("status") + " " + o.get("invoicetitle") + " "
                    + o.getJSONObject("customer").getString("buyerRemark"));
        }
        assertEquals(200, finance("13800000001").getIntValue("gem"));   // taken when the order is paid
        assertTrue(server.account("13800000001").getJSONArray("cart").isEmpty());
    }

    /** The new order paid with UnionPay (the test answers for it as paid); its details show it paid. */
    @Test
    public void payNewOrder() throws Exception {
        ConfirmPayActivity pay = newOrder();
        assertEquals("还需支付: ¥132.0", text(pay, R.id.tv_pay));
        TestSupport.click(pay, R.id.ll_unpay);
        TestSupport.click(pay, R.id.btn_pay_bill);
        Intent result = unionPay(pay, "success");
        ShowPaySuccessActivity3 done = Robolectric.buildActivity(ShowPaySuccessActivity3.class, result).setup().get();
        assertEquals("¥132.0", text(done, R.id.tv_Money));
        for (JSONObject o : newOrders()) {
            assertEquals("2 97", o.get("status") + " " + o.get("paymentid"));
        }
        assertEquals(0, finance("13800000001").getIntValue("gem"));

        TestSupport.click(done, R.id.bt_detail);
        final OrderInfoDetailActivity detail = TestSupport.open(done, OrderInfoDetailActivity.class);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.tv_paystate_tips).startsWith("买家已付款");
            }
        });
        assertEquals("修身牛仔裤", text(detail, R.id.title));
        TestSupport.settle();   // the paid event loads the detail again; that answer lands here, not in the next test
    }

    /** A pending order covered by the balance, paid from my purchases after the pay password. */
    @Test
    public void payPendingOrder() throws Exception {
        View row = orderRow("13800000002", "654321", R.id.arrow_myinfo_order_goods, ActMyBuy.class, "20261216100011");
        Activity buy = (Activity) row.getContext();
        row.findViewById(R.id.tv_pay).performClick();
        enterPassword("112233");
        ShowPaySuccessActivity3 done = TestSupport.open(buy, ShowPaySuccessActivity3.class);
        assertEquals("¥59.0", text(done, R.id.tv_Money));
        assertEquals(2, order("20261216100011").getIntValue("status"));
        assertEquals(1221.5, finance("13800000002").getDoubleValue("available"), 0.001);
        assertEquals("订单支付 -59.0", server.account("13800000002").getJSONArray("records").getJSONObject(0).getString("title") + " "
                + server.account("13800000002").getJSONArray("records").getJSONObject(0).get("amount"));
    }

    /** The seller of an unpaid sale shares its pay link (copied for the buyer). */
    @Test
    public void sharePayLink() throws Exception {
        View row = orderRow("13800000002", "654321", R.id.arrow_myinfo_order_money, ActMySell.class, "20261216100012");
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_pay_wait).getVisibility());
        row.findViewById(R.id.tv_pay_wait).performClick();
        TestSupport.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_copy).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        String copied = ((ClipboardManager) row.getContext().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith("周敏,") && copied.contains("纯棉T恤") && copied.endsWith(server.base() + "/pay/20261216100012"));
    }

    /**
     * Quantity bounds: + stops at the stock without asking, − at one; the server refuses what its stock no
     * longer holds, and an order with a line sold out since is refused.
     */
    @Test
    public void quantityBounds() throws Exception {
        ShoppingcartActivity cart = cart("13800000001", "123456");
        tap(cart, "纯棉T恤", R.id.ib_add);
        tap(cart, "纯棉T恤", R.id.ib_add);
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        tap(cart, "修身牛仔裤", R.id.ib_minus);
        assertEquals(Arrays.asList(2, 2, 1), counts(server.account("13800000001").getJSONArray("cart")));

        server.list("products").getJSONObject(1).getJSONArray("skus").getJSONObject(0).put("stock", 2);
        tap(cart, "保温杯 500ml", R.id.ib_add);
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(row(cart, "保温杯 500ml"), R.id.tv_num));

        ConfirmOrderActivity2 confirm = checkout(cart);
        server.list("products").getJSONObject(0).getJSONArray("skus").getJSONObject(2).put("stock", 0);
        submit(confirm, null);
        TestSupport.waitForToast("纯棉T恤（黑色 L）已售罄");
        assertTrue(newOrders().isEmpty());
    }

    /**
     * Totals: a JD line under the free-shipping line pays the Beijing freight; beans, then the balance,
     * cover both orders, which are paid at once; stock goes down.
     */
    @Test
    public void totalsAndDeductions() throws Exception {
        JSONObject jd = (JSONObject) server.account("13800000001").getJSONArray("cart").getJSONObject(0).clone();
        jd.putAll(JSONObject.parseObject("{id:9,goodsid:103,skuid:1031,title:'蓝牙耳机',currentPrice:199,unit_id:'0',color_id:'0',"
                + "package_id:'1',package_title:'标准版',package_basetitle:'套餐',unit_title:'',color_title:''}"));
        server.account("13800000001").getJSONArray("cart").add(jd);
        server.account("13800000001").put("payPassword", "112233");
        ConfirmOrderActivity2 confirm = checkout(cart("13800000001", "123456"));
        assertEquals("商家配送-免运费\n京东配送-6.0元", right(confirm, R.id.tv_ship_type));
        assertEquals("应付:¥537.00", due(confirm));
        TestSupport.click(confirm, R.id.ll_gem);
        TestSupport.click(confirm, R.id.ll_finance);
        assertEquals("应付:¥0.00", due(confirm));
        submit(confirm, "112233");

        ShowPaySuccessActivity done = TestSupport.open(confirm, ShowPaySuccessActivity.class);
        assertEquals("¥537.0", text(done, R.id.tv_Money));
        List<JSONObject> orders = newOrders();
        assertEquals("棉语服饰 0.0 129.0 129 0.0 2", summary(orders.get(0)));
        assertEquals("良品生活馆 6.0 408.0 71 337.0 2", summary(orders.get(1)));
        assertEquals("0 163.0", finance("13800000001").getIntValue("gem") + " " + finance("13800000001").get("available"));
        assertEquals(1, server.list("products").getJSONObject(0).getJSONArray("skus").getJSONObject(2).getIntValue("stock"));
    }

    private static String summary(JSONObject o) {
        return o.getString("businessName") + " " + o.get("freight") + " " + o.get("order_amount") + " " + o.get("gem_amount") + " "
                + o.get("finance_amount") + " " + o.get("status");
    }

    /**
     * The pay password: a wrong one leaves the dialog up and the order unpaid; without one set the
     * balance and beans can't be used at all.
     */
    @Test
    public void wrongOrMissingPayPassword() throws Exception {
        View row = orderRow("13800000002", "654321", R.id.arrow_myinfo_order_goods, ActMyBuy.class, "20261216100011");
        row.findViewById(R.id.tv_pay).performClick();
        enterPassword("123456");
        TestSupport.waitForToast("支付密码错误");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, order("20261216100011").getIntValue("status"));
        assertEquals(1280.5, finance("13800000002").getDoubleValue("available"), 0.001);

        ConfirmOrderActivity2 confirm = checkout(cart("13800000001", "123456"));
        TestSupport.click(confirm, R.id.ll_gem);
        submit(confirm, null);
        TestSupport.waitForToast("请先设置支付密码，再用余额或福利豆支付");
        assertTrue(newOrders().isEmpty());
    }

    /**
     * SDKs that answer unpaid leave the order unpaid: WeChat answering cancelled (the test answers for
     * it, as WeChat is never installed) and the UnionPay stand-in on a new order, Alipay on a pending one.
     */
    @Test
    public void unpaidSdkLeavesOrderUnpaid() throws Exception {
        ConfirmPayActivity pay = newOrder();
        TestSupport.click(pay, R.id.btn_pay_bill);
        TestSupport.settle();
        WXPayEntryActivity wechat = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        wechat.onResp(new BaseResp() {
            {
                errCode = -2;
            }

            @Override
            public int getType() {
                return 5;
            }
        });
        ShowPayFailActivity3 fail = TestSupport.open(pay, ShowPayFailActivity3.class);
        assertEquals("微信支付 ", text(fail, R.id.tv_paymentMode));
        TestSupport.click(pay, R.id.ll_unpay);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the button rests after a tap
        TestSupport.click(pay, R.id.btn_pay_bill);
        assertEquals(ShowPayFailActivity3.class.getName(), unionPay(pay, null).getComponent().getClassName());
        TestSupport.settle();
        for (JSONObject o : newOrders()) {
            assertEquals("1 97", o.get("status") + " " + o.get("paymentid"));
        }
        assertEquals(200, finance("13800000001").getIntValue("gem"));

        View row = orderRow("13800000001", "123456", R.id.arrow_myinfo_order_goods, ActMyBuy.class, "20261215100001");
        Activity buy = (Activity) row.getContext();
        row.findViewById(R.id.tv_pay).performClick();
        TestSupport.settle();
        Dialog choose = ShadowDialog.getLatestDialog();
        assertTrue(choose instanceof ChoosePaymentDialog);
        choose.findViewById(R.id.ll_alipay).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife takes one click per pass of the looper
        choose.findViewById(R.id.btn_ok).performClick();
        fail = TestSupport.open(buy, ShowPayFailActivity3.class);
        assertEquals("支付宝支付 ", text(fail, R.id.tv_paymentMode));
        assertEquals("1 14", order("20261215100001").get("status") + " " + order("20261215100001").get("paymentid"));
    }

    /**
     * Paying twice: once paid, the order refuses another payment, and a late "paid" for an earlier attempt
     * goes back to the balance; the beans are taken once.
     */
    @Test
    public void payingTwice() throws Exception {
        ConfirmPayActivity pay = newOrder();
        TestSupport.click(pay, R.id.ll_unpay);
        TestSupport.click(pay, R.id.btn_pay_bill);
        ShowPayFailActivity3 fail = Robolectric.buildActivity(ShowPayFailActivity3.class, unionPay(pay, null)).setup().get();
        PayOrder first = (PayOrder) fail.getIntent().getSerializableExtra("pay_order");
        TestSupport.click(fail, R.id.bt_continuePay);
        assertEquals(ShowPaySuccessActivity3.class.getName(), unionPay(pay, "success").getComponent().getClassName());
        TestSupport.settle();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.click(pay, R.id.btn_pay_bill);
        TestSupport.waitForToast("订单已支付，请勿重复支付");
        new PayCallBackTask().execute(first.getPayOrderNo(), first.getTn(), first.getPayOrderNo(), "1", "132.0", "97", "", "", "success");
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return finance("13800000001").getDoubleValue("available") == 632;
            }
        });
        assertEquals("订单重复支付退款", server.account("13800000001").getJSONArray("records").getJSONObject(0).getString("title"));
        assertEquals(0, finance("13800000001").getIntValue("gem"));
        JSONArray beans = server.account("13800000001").getJSONArray("gemRecords");
        assertEquals("-71 -129 购物返福利豆", beans.getJSONObject(0).get("item_amount") + " " + beans.getJSONObject(1).get("item_amount")
                + " " + beans.getJSONObject(2).get("item_title"));
    }
}
