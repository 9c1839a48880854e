/*
 * Runs the star store, chat and message centre screens under Robolectric against the backend from
 * TestSupport, and checks the server's messages list. list waits until a ListView's adapter holds
 * an exact count and then has Robolectric create its row views so getChildAt can be used; rows
 * does the same for the list inside a PullToRefreshListView. To act as the other store, tests add
 * messages straight into the server's list and then advance the main looper's clock so the chat's
 * polling brings them in.
 */
package com.talletia.weidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talletia.weidian.activity.ChatActivity;
import com.talletia.weidian.activity.GoodsDetailActivity2;
import com.talletia.weidian.activity.MainActivity;
import com.talletia.weidian.activity.MessageActivity;
import com.talletia.weidian.activity.ShopShowActivity;
import com.talletia.weidian.activity.StarShopInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** A star store and its chat, and the message centre, between the seeded stores 10001 and 10002. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /**
     * The count must be matched exactly; a list that goes past it does not satisfy the wait.
     */
    private static ListView list(final ListView list, final int count) throws Exception {
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        // Creates child views for the adapter's items so later getChildAt calls find rows.
        shadowOf(list).populateItems();
        return list;
    }

    private static ListView rows(android.app.Activity a, int id, int count) throws Exception {
        return list(((PullToRefreshListView) a.findViewById(id)).getRefreshableView(), count);
    }

    /**
     * A star store from the "my" tab: its info, a category, a product, the store details;
     * then a chat: the history, a message with a face, and the store's reply polled in.
     */
    @Test
    public void starStoreAndChat() throws Exception {
        MainActivity main = TestSupport.myTab("13800000001", "123456");
        final GridView stars = (GridView) main.findViewById(R.id.gv_star_store);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting on child views rather than adapter items makes sure there is a view to
                // click for each of the two stores.
                return stars.getAdapter() != null && stars.getChildCount() == 2;
            }
        });
        // The first star store is the one whose category, product, details and chat are checked
        // below.
        stars.getChildAt(0).performClick();
        ShopShowActivity shop = TestSupport.open(main, ShopShowActivity.class);
        rows(shop, R.id.pull_starstore_firstpage_list, 2 + 3);   // info, one row of categories, one row of goods
        TestSupport.settle();   // the store's own info comes in its own answer
        assertEquals("李记好货", ((TextView) shop.findViewById(R.id.tv_shop_name)).getText().toString());
        assertEquals("家居", ((TextView) shop.findViewById(R.id.tv_type_1)).getText().toString());

        // Choosing the first category loads its goods; the left goods name shows once that answer
        // has arrived.
        shop.findViewById(R.id.ll_type_1).performClick();
        final TextView goods = (TextView) shop.findViewById(R.id.tv_left_goodsname);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "保温杯 500ml".equals(goods.getText().toString());
            }
        });
        shop.findViewById(R.id.ll_left).performClick();
        Intent product = TestSupport.nextStarted(shop);
        assertEquals(GoodsDetailActivity2.class.getName(), product.getComponent().getClassName());
        // The product id reaches the detail screen as a string extra.
        assertEquals("102", product.getStringExtra("id"));

        shop.findViewById(R.id.rl_shop).performClick();
        final StarShopInfoActivity info = TestSupport.open(shop, StarShopInfoActivity.class);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "店铺标签：满99包邮  七天退换".equals(((TextView) info.findViewById(R.id.tv_shop_label)).getText().toString());
            }
        });

        shop.findViewById(R.id.ll_shop_message).performClick();
        ChatActivity chat = TestSupport.open(shop, ChatActivity.class);
        // The chat opens with the two seeded messages between 10001 and 10002.
        rows(chat, R.id.pull_detailchat_list, 2 + 2);
        chat.findViewById(R.id.btn_face).performClick();
        EditText input = (EditText) chat.findViewById(R.id.etNewComment);
        input.setText("有<黑色>L码吗");
        // The caret is put at 0, so the face goes in front of the text, as the stored content
        // shows.
        input.setSelection(0);
        GridView faces = (GridView) chat.findViewById(R.id.gv_face);
        // Picks the first face in the grid; its adapter item is the string that gets inserted.
        faces.performItemClick(null, 0, 0);
        chat.findViewById(R.id.btn_submit).performClick();
        rows(chat, R.id.pull_detailchat_list, 2 + 3);
        JSONArray messages = server.list("messages");
        JSONObject sent = messages.getJSONObject(2);
        // The half-width angle brackets that were typed are stored as full-width ones.
        assertEquals(faces.getAdapter().getItem(0) + "有＜黑色＞L码吗", sent.getString("Content"));
        // The message goes from the signed-in store 10001 to the viewed store 10002.
        assertEquals("10001>10002", sent.getString("FromStoreId") + ">" + sent.getString("ToStoreId"));

        // A reply from 10002 is added straight into the server's list, as if the other store had
        // sent it.
        messages.add(JSON.parseObject("{\"Id\":4,\"FromStoreId\":\"10002\",\"ToStoreId\":\"10001\",\"Content\":\"有的\","
                + "\"CreateTime\":\"2099-01-01 00:00:00.000\",\"deletedBy\":[]}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the chat polls every 2 s
        ListView lines = rows(chat, R.id.pull_detailchat_list, 2 + 4);
        assertEquals("有的", ((TextView) lines.getChildAt(4).findViewById(R.id.tv_message_content)).getText().toString());
    }

    /**
     * A chat with a store that has sent nothing yet: its first messages are polled in, a pull
     * for older ones does not bring them twice, and a second send while the first is on its way
     * keeps the text typed.
     */
    @Test
    public void newChat() throws Exception {
        MainActivity main = TestSupport.signIn("13800000001", "123456");
        // Store 10003 is passed as both id and name, and the chat starts with no messages.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(main, ChatActivity.class).putExtra("storeid", "10003").putExtra("name", "10003")).setup().get();
        TestSupport.settle();
        JSONArray messages = server.list("messages");
        // Both messages are added only after the chat has opened, so only polling can show them.
        messages.add(JSON.parseObject("{\"Id\":3,\"FromStoreId\":\"10003\",\"ToStoreId\":\"10001\",\"Content\":\"欢迎光临\","
                + "\"CreateTime\":\"2099-01-01 00:00:00.000\",\"deletedBy\":[]}"));
        messages.add(JSON.parseObject("{\"Id\":4,\"FromStoreId\":\"10003\",\"ToStoreId\":\"10001\",\"Content\":\"新品上架\","
                + "\"CreateTime\":\"2099-01-01 00:00:01.000\",\"deletedBy\":[]}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the chat polls every 2 s
        ListView lines = rows(chat, R.id.pull_detailchat_list, 2 + 2);

        PullToRefreshListView pull = (PullToRefreshListView) chat.findViewById(R.id.pull_detailchat_list);
        // Touch events are built by hand: down at y 10, moves every 20 px from y 30 up to the
        // list's height, then up at the bottom.
        long t = SystemClock.uptimeMillis();   // the user drags the list down for older messages
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 30; y < pull.getHeight(); y += 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, pull.getHeight(), 0));
        // The drag must start a refresh; once settled it has ended and the list still holds the
        // same two messages, not four.
        assertTrue(pull.isRefreshing());
        TestSupport.settle();
        assertFalse(pull.isRefreshing());
        assertEquals(2 + 2, lines.getAdapter().getCount());

        EditText input = (EditText) chat.findViewById(R.id.etNewComment);
        input.setText("还有货吗");
        chat.findViewById(R.id.btn_submit).performClick();
        input.setText("今天能发吗");
        chat.findViewById(R.id.btn_submit).performClick();   // the first is still on its way
        // Pressing send while the first message is pending neither sends nor clears the second
        // text.
        assertEquals("今天能发吗", input.getText().toString());
        TestSupport.settle();
        // The second text is sent only after the first send has finished.
        chat.findViewById(R.id.btn_submit).performClick();
        TestSupport.settle();
        // Indexes 4 and 5 come after the two seeded and the two added messages, in the order sent.
        assertEquals("还有货吗", messages.getJSONObject(4).getString("Content"));
        assertEquals("今天能发吗", messages.getJSONObject(5).getString("Content"));
    }

    /** The message centre from the top bar: the latest message per store, open the chat, delete it for me. */
    @Test
    public void readAndDeleteMessages() throws Exception {
        // This account is store 10002, whose only conversation is with 10001.
        MainActivity main = TestSupport.signIn("13800000002", "654321");
        main.findViewById(R.id.iv_msg).performClick();
        MessageActivity centre = TestSupport.open(main, MessageActivity.class);
        ListView stores = list((ListView) centre.findViewById(R.id.lv_list), 1);
        Map<?, ?> row = (Map<?, ?>) stores.getAdapter().getItem(0);
        // Each row is a map; its title joins the store name and the time of the latest message.
        assertEquals("小王的微店  2026-12-15 09:32", row.get("title"));
        assertEquals("有的，今天下单当天发货", row.get("Content"));

        stores.performItemClick(stores.getChildAt(0), 0, 0);
        Intent chat = TestSupport.nextStarted(centre);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10001", chat.getStringExtra("storeid"));

        // The long-press listener is called directly for the first row, and then the confirm
        // dialog's positive button is pressed.
        stores.getOnItemLongClickListener().onItemLongClick(stores, stores.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tip_dialog_positive).performClick();
        list(stores, 0);
        // Deleting only adds 10002 to the message's deletedBy list; the message itself stays in
        // the server's list.
        assertEquals("[\"10002\"]", server.list("messages").getJSONObject(0).getJSONArray("deletedBy").toJSONString());
    }
}
