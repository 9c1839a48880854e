/*
 * Sends push payloads to CustomReceiver as broadcasts and checks which activity each message type
 * starts, and with what extras. push(String) delivers one payload and returns the intent it
 * started. The static push builds a payload from type, object id and extra fields. Several started
 * intents are then built into real activities, so that their content loaded from BackendServer can
 * be checked as well.
 */
package com.talletia.weidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.talletia.weidian.activity.GoodsDetailActivity2;
import com.talletia.weidian.activity.OrderInfoDetailActivity;
import com.talletia.weidian.activity.OrderShareActivity;
import com.talletia.weidian.activity.SalesActivity;
import com.talletia.weidian.activity.SalesBestDoubleActivity;
import com.talletia.weidian.activity.TaskDetailActivity2;
import com.talletia.weidian.activity.TaskHelperDetailActivity;
import com.talletia.weidian.activity.WebActivity;
import com.talletia.weidian.jpush.CustomReceiver;
import com.talletia.weidian.util.Contents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

/** Pushes reach jpush/CustomReceiver as a broadcast with the "push" JSON; each type opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private BackendServer server;
    /**
     * The receiver starts screens through the application, so started intents are read from the
     * application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /** Delivers a push and returns the screen it started, or null. */
    private Intent push(String json) {
        // An explicit intent to the receiver class; idling the main looper lets onReceive and
        // anything it posts run before the started activity is read.
        app.sendBroadcast(new Intent(app, CustomReceiver.class).putExtra("push", json));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Builds the lenient JSON fastjson accepts: unquoted keys, single-quoted values, msgtype as a
     * string. more is pasted before the closing brace, so it must begin with a comma, e.g.
     * ",status:'3'".
     */
    private static String push(int type, String id, String more) {
        return "{msgtype:'" + type + "',objectid:'" + id + "',url:'',activitytype:'',msg:'m'" + more + "}";
    }

    private static void assertOpens(Class<?> screen, Intent started) {
        // Compares only the target class name; extras are checked separately.
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    /** A product, an order or its share page, a web page, a hot list, a task (claimed, with its sales), the task helper. */
    @Test
    public void eachPushTypeOpensItsScreen() throws Exception {
        TestSupport.signIn("13800000001", "123456");
        Intent goods = push(push(1, "101", ""));
        assertOpens(GoodsDetailActivity2.class, goods);
        assertEquals("101", goods.getStringExtra("id"));
        // For type 2 the status field chooses the screen: status '3' opens the order detail and
        // '2' the share page.
        Intent order = push(push(2, "20261212100002", ",status:'3'"));
        assertOpens(OrderInfoDetailActivity.class, order);
        assertEquals("20261212100002", order.getStringExtra("orderNo"));
        assertOpens(OrderShareActivity.class, push(push(2, "20261212100002", ",status:'2'")));
        Intent page = push("{msgtype:'3',objectid:'9',url:'" + server.base() + "/html/rebate.html',activitytype:'',msg:'m'}");
        assertOpens(WebActivity.class, page);
        assertEquals(server.base() + "/html/rebate.html", page.getStringExtra("url"));
        // The hot list is built from the started intent, and its grid loads four goods from the
        // server.
        final SalesBestDoubleActivity hot = Robolectric.buildActivity(SalesBestDoubleActivity.class,
                push(push(4, "202", ""))).setup().get();
        final GridView goodsGrid = (GridView) hot.findViewById(R.id.gridview);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return goodsGrid.getAdapter().getCount() == 4;
            }
        });
        assertEquals("爆款直降", ((TextView) hot.findViewById(R.id.tv_top_title)).getText().toString());
        shadowOf(goodsGrid).populateItems();
        // The first tile's click opens product 102.
        goodsGrid.getChildAt(0).findViewById(R.id.fr_goods).performClick();
        assertEquals("102", shadowOf(hot).getNextStartedActivity().getStringExtra("id"));

        Intent task = push(push(6, "1", ""));
        final TaskDetailActivity2 detail = Robolectric.buildActivity(TaskDetailActivity2.class, task).setup().get();
        final WebView h5 = (WebView) detail.findViewById(R.id.wv_task_detail);
        // Task 1's page loads task1.html from the server before its links are tried.
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (server.base() + "/html/task1.html").equals(shadowOf(h5).getLastLoadedUrl());
            }
        });
        // A link starting with Contents.URL_TASK is caught by the web view client and opens the
        // product whose id follows it.
        shadowOf(h5).getWebViewClient().shouldOverrideUrlLoading(h5, Contents.URL_TASK + "102");
        Intent product = shadowOf(detail).getNextStartedActivity();
        assertOpens(GoodsDetailActivity2.class, product);
        assertEquals("102", product.getStringExtra("id"));
        // Claiming shows "领取成功", records task "1" on the account and opens its sales, which fill
        // in 8 sold and ¥552.0.
        detail.findViewById(R.id.btn_get_task).performClick();
        final SalesActivity sales = TestSupport.open(detail, SalesActivity.class);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[\"1\"]", server.account("13800000001").getJSONArray("tasks").toJSONString());
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "销量：8".equals(((TextView) sales.findViewById(R.id.tv_sales_count)).getText().toString());
            }
        });
        assertEquals("销售额：¥552.0", ((TextView) sales.findViewById(R.id.tv_sales_money)).getText().toString());

        final TaskHelperDetailActivity helper = Robolectric.buildActivity(TaskHelperDetailActivity.class,
                push(push(7, "1", ""))).setup().get();
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (server.base() + "/html/strategy1.html").equals(
                        shadowOf((WebView) helper.findViewById(R.id.wv_task_helper_detail)).getLastLoadedUrl());
            }
        });
    }

    /** A type the receiver does not know opens nothing, and neither does a product push before sign-in. */
    @Test
    public void unknownPushTypeOpensNothing() throws Exception {
        // Before sign-in, a product push starts nothing.
        assertNull(push(push(1, "101", "")));
        TestSupport.signIn("13800000001", "123456");
        // Clears any screens recorded before this point, so the null check below reflects the push
        // alone.
        shadowOf(app).clearNextStartedActivities();
        assertNull(push(push(9, "101", "")));
        // A known type still opens its screen afterwards, so the null above comes from type 9 and
        // not from a receiver that stopped answering.
        assertOpens(SalesBestDoubleActivity.class, push(push(4, "5", "")));
    }
}
