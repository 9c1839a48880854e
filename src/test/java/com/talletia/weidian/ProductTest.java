/*
 * Drives the app's product screens under Robolectric against a backend server from TestSupport,
 * signing in as a seeded account, then clicking, typing and dragging real views. Each test follows
 * the same pattern: act on a view, let the main looper run until some condition about an adapter,
 * a dialog or the server's data holds, then assert on shown text, started intents, toasts or the
 * account data the server stores. The helpers at the bottom find lists inside the home tab's
 * nested fragments, fake finger drags for pull-up and pull-down, wait for dialogs of a given class
 * and collect the text of visible views by id. Tests that stop the server start it again and put
 * the new instance in the shared field, so later server calls reach it.
 */
package com.talletia.weidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talletia.weidian.activity.ActivesDetailsActivity;
import com.talletia.weidian.activity.ConfirmOrderActivity2;
import com.talletia.weidian.activity.GoodsDetailActivity2;
import com.talletia.weidian.activity.GoodsDetailMoreActivity;
import com.talletia.weidian.activity.MainActivity;
import com.talletia.weidian.activity.QRCodeActivity;
import com.talletia.weidian.activity.SearchAgencyActivity;
import com.talletia.weidian.activity.home.SearchResultActivity2;
import com.talletia.weidian.ui.widget.ActivesGroupItem;
import com.talletia.weidian.adapter.RecommendAdapter;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.onekeyshare.MyPlatformListPage;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.MoreInfoDialog;
import com.talletia.weidian.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import backend.BackendServer;

/** Products: home, categories, discover, activities, search, product detail, shop, cart, buy now, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class ProductTest {

    /**
     * Holds the backend for the running test; tests that stop the server replace it with
     * BackendServer.startShared(), so later account() and base() calls go to the live instance.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Fetched before every test, so the server lookups made by the test and the requests made
        // by the app go to the same backend.
        server = TestSupport.server();
    }

    /** The category grid pop-up picks 服饰; its list pages in by 20 and a row opens the product. */
    @Test
    public void browseCategoryFromThePopupGrid() throws Exception {
        // home returns only once the Recommend feed holds its first 15 goods, so the screen is
        // laid out before the pop-up button is clicked.
        MainActivity main = home("13800000001", "123456");
        main.findViewById(R.id.ib_popdown).performClick();
        // The grid is not in the activity's view tree, so it is reached through the application
        // shadow's latest popup window.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView cells = (RecyclerView) pop.getContentView().findViewById(R.id.mRecyclerView);
        // Lets the RecyclerView lay out its cells; without it getChildAt(1) can be null.
        idle();
        assertEquals(7, cells.getAdapter().getItemCount());
        assertEquals("服饰", ((TextView) cells.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());

        // Clicking the second cell should switch the home ViewPager to page 1 and dismiss the
        // pop-up, which the next two asserts check.
        cells.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertFalse(pop.isShowing());
        // Page 1's list must hold exactly 20 goods, the category's first page.
        ListView list = rowsShown(main, 20);
        assertEquals("纯棉T恤", texts(list, R.id.tv_name).get(0));

        list.performItemClick(list.getChildAt(1), 1, 1);
        // The started detail screen gets the product id as the string extra "id".
        assertEquals("101", TestSupport.open(main, GoodsDetailActivity2.class).getIntent().getStringExtra("id"));
    }

    /** The Recommend tab shows banners, the hot/discount grid, activity groups and paged goods. */
    @Test
    public void recommendFeed() throws Exception {
        final MainActivity main = home("13800000001", "123456");
        final GridView tiles = (GridView) main.findViewById(R.id.gv_actives);
        // The condition checks the grid's children and the visible activity groups together,
        // because either can arrive first.
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {   // the tiles and the activity groups come in answers of their own, beside the goods
                return tiles.getChildCount() > 0 && !shown(main.getWindow().getDecorView(), ActivesGroupItem.class).isEmpty();
            }
        });
        // Counts adapter items, not children, so tiles outside the grid's visible area still
        // count.
        assertEquals(4, tiles.getAdapter().getCount());
        assertEquals("爆款直降", ((TextView) tiles.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // shown() counts only groups on screen, so groups on other pager pages are left out.
        assertEquals(2, shown(main.getWindow().getDecorView(), ActivesGroupItem.class).size());
        ListView list = rowsShown(main, 15);
        // A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter, so
        // the goods adapter is unwrapped to read its JSON data.
        RecommendAdapter goods = (RecommendAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals("保温杯 500ml", goods.getmJsonArrayGoods().getJSONObject(0).getString("productName"));

        // A pull-up at the end of the feed should load a second page of 15, taking the count from
        // 15 to 30.
        pullUp(list);
        rowsShown(main, 30);

        tiles.getChildAt(1).performClick();
        // The tile opens ActivesDetailsActivity through an intent that carries the activity id;
        // the test reads it without starting the screen.
        Intent activity = TestSupport.nextStarted(main);
        assertEquals(ActivesDetailsActivity.class.getName(), activity.getComponent().getClassName());
        assertEquals("203", activity.getStringExtra("activesId"));
        // Positions count header views first, so adding getHeaderViewsCount() targets goods row 1,
        // which is product 101.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        assertEquals("101", TestSupport.open(main, GoodsDetailActivity2.class).getIntent().getStringExtra("id"));
    }

    /** The Discover tab pages through the activities and opens one as a type-7 topic. */
    @Test
    public void discoverTab() throws Exception {
        MainActivity main = home("13800000001", "123456");
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Lets the Discover fragment attach and lay out before its grid is looked up.
        idle();
        // The grid is found among views actually on screen, because grids of other tabs may still
        // be attached but hidden.
        final GridView grid = shown(main.getWindow().getDecorView(), GridViewWithHeaderAndFooter.class).get(0);
        countReaches(grid, 20);
        // Selecting the last of the first 20 items reaches the end of the grid, which loads the
        // next page; 22 means that page held 2 items.
        grid.setSelection(19);
        countReaches(grid, 22);

        // Position 21 is the last item loaded; its intent extras should carry the topic's id, the
        // type "7" and the title.
        grid.performItemClick(null, 21, 21);
        Intent topic = TestSupport.nextStarted(main);
        assertEquals("222", topic.getStringExtra("activesId"));
        assertEquals("7", topic.getStringExtra("type"));
        assertEquals("清仓特卖", topic.getStringExtra("title"));
    }

    /** A Discover page that fails to load (no network) comes with the next scroll; none is skipped. */
    @Test
    public void discoverPageAfterANetworkFailure() throws Exception {
        MainActivity main = home("13800000001", "123456");
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        GridView grid = shown(main.getWindow().getDecorView(), GridViewWithHeaderAndFooter.class).get(0);
        countReaches(grid, 20);
        // With the server down, the load triggered by reaching the end fails and shows the network
        // timeout toast.
        server.stop();
        grid.setSelection(19);
        TestSupport.waitForToast(main.getString(R.string.common_network_timeout));
        // A fresh server instance goes into the field, so the rest of the test and later server
        // calls use it.
        server = BackendServer.startShared();
        // Scrolling back to the top and idling first, so that selecting position 19 again counts
        // as a new arrival at the end and triggers a new load.
        grid.setSelection(0);
        idle();
        grid.setSelection(19);
        // 22 items, not more, shows the retry loaded the failed second page rather than skipping
        // ahead to a later one.
        countReaches(grid, 22);
    }

    /** An activity group opens its topic: three headline products, a grid paged by 10, a product. */
    @Test
    public void activityPage() throws Exception {
        final MainActivity main = home("13800000001", "123456");
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {   // the activity groups come in an answer of their own, beside the goods
                // findViewById returns the first group in the tree, which is the one clicked next.
                return main.findViewById(R.id.ll_actives_group) != null;
            }
        });
        main.findViewById(R.id.ll_actives_group).performClick();
        ActivesDetailsActivity topic = TestSupport.open(main, ActivesDetailsActivity.class);
        GridView grid = (GridView) topic.findViewById(R.id.gv_active_sub_items);
        // The topic's first grid page holds 7 items; the headline carousel is checked separately
        // and starts at "1/3".
        countReaches(grid, 7);
        assertEquals(3, ((RecyclerView) topic.findViewById(R.id.jpv_head_product)).getAdapter().getItemCount());
        assertEquals("1/3", text(topic, R.id.tv_page_num));
        assertEquals("服饰上新：100%新疆长绒棉，透气亲肤，四季百搭", text(topic, R.id.tv_description));

        // Passing the scroll view takes pullUp's non-list branch, which scrolls the content to its
        // bottom before dragging.
        pullUp(topic.findViewById(R.id.pull_refresh_scrollview));
        // Two more items on the second page make 9; idle then lays out the new cells before child
        // 8, the ninth and last, is clicked.
        countReaches(grid, 9);
        idle();
        grid.getChildAt(8).findViewById(R.id.ll_main).performClick();
        assertEquals("123", TestSupport.open(topic, GoodsDetailActivity2.class).getIntent().getStringExtra("id"));
    }

    /** An activity's page that fails to load (no network) comes with the next pull; none is skipped. */
    @Test
    public void activityPageAfterANetworkFailure() throws Exception {
        // Builds the topic screen straight from an Intent carrying the extras a group click would
        // pass, without going through the home screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivesDetailsActivity.class)
                .putExtra("activesId", "201").putExtra("type", "2").putExtra("title", "服饰上新");
        ActivesDetailsActivity topic = Robolectric.buildActivity(ActivesDetailsActivity.class, intent).setup().get();
        GridView grid = (GridView) topic.findViewById(R.id.gv_active_sub_items);
        countReaches(grid, 7);
        // Stopping the server makes the next pull fail with the timeout toast; the pull after the
        // restart must bring the same second page, 7 plus 2 items.
        server.stop();
        pullUp(topic.findViewById(R.id.pull_refresh_scrollview));
        TestSupport.waitForToast(topic.getString(R.string.common_network_timeout));
        server = BackendServer.startShared();
        pullUp(topic.findViewById(R.id.pull_refresh_scrollview));
        countReaches(grid, 9);
    }

    /** The top bar's search: keyword, price order, JD filter, the history, then a result. */
    @Test
    public void searchByKeyword() throws Exception {
        MainActivity main = home("13800000001", "123456");
        main.findViewById(R.id.iv_search).performClick();
        SearchAgencyActivity agency = TestSupport.open(main, SearchAgencyActivity.class);
        ((EditText) agency.findViewById(R.id.et_top_title)).setText("耳机");
        agency.findViewById(R.id.iv_search).performClick();
        SearchResultActivity2 results = TestSupport.open(agency, SearchResultActivity2.class);
        // The keyword matches two products in the default order.
        RecyclerView list = resultsShown(results, 2);
        assertEquals("[蓝牙耳机, 耳机收纳包]", texts(list, R.id.tv_name).toString());

        // The order-by control flips the order of the same two results.
        results.findViewById(R.id.tv_orderBy).performClick();
        resultsShown(results, 2);
        assertEquals("[耳机收纳包, 蓝牙耳机]", texts(list, R.id.tv_name).toString());
        ((CheckBox) results.findViewById(R.id.cb_jd)).setChecked(true);
        resultsShown(results, 1);
        assertEquals("[蓝牙耳机]", texts(list, R.id.tv_name).toString());
        list.getChildAt(0).performClick();
        assertEquals("103", TestSupport.open(results, GoodsDetailActivity2.class).getIntent().getStringExtra("id"));

        // A new search screen reads the history that the first search stored, so the keyword shows
        // as the first history row.
        SearchAgencyActivity again = Robolectric.buildActivity(SearchAgencyActivity.class).setup().get();
        ListView history = (ListView) again.findViewById(R.id.lv_pull);
        assertEquals("耳机", ((TextView) history.getChildAt(0).findViewById(R.id.tv_search_text)).getText().toString());
        history.performItemClick(history.getChildAt(0), 0, 0);
        assertEquals("耳机", TestSupport.nextStarted(again).getStringExtra("keyword"));
        // Clearing the history empties the list adapter and removes the stored preference key, so
        // reading it gives null.
        again.findViewById(R.id.iv_clear).performClick();
        assertEquals(0, history.getAdapter().getCount());
        assertNull(SharedPreferencesUtil.getInstance(again).getStringValue("key_search_history"));
    }

    /** A product's details for a gold shop owner, its comments page, its "more" page, the phone. */
    @Test
    public void productDetails() throws Exception {
        // The second seeded account; the rebate line checked below depends on its shop level.
        MainActivity main = home("13800000002", "654321");
        // Row 2 of the feed by sales opens 蓝牙耳机, whose detail fields follow.
        GoodsDetailActivity2 detail = fromFeed(main, 2);
        assertEquals("蓝牙耳机", text(detail, R.id.tv_name));
        assertEquals("¥199.00", text(detail, R.id.tv_price));
        assertEquals("金牌店主返利¥15.00", text(detail, R.id.tv_rebate_desc));
        assertEquals("返20微豆", text(detail, R.id.tv_microBean_desc));
        assertEquals("赠品：耳机收纳包", text(detail, R.id.tv_gift));
        assertEquals("由良品生活馆从京东北京仓发货", text(detail, R.id.tv_gooddetail_delivery));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_mail_99).getVisibility());
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.viewpager_default)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.ll_goods_related)).getChildCount());

        detail.findViewById(R.id.ll_good_comment).performClick();
        GoodsDetailMoreActivity comments = TestSupport.open(detail, GoodsDetailMoreActivity.class);
        // Robolectric's WebView records the URL it is told to load without fetching it, so the
        // page body is read with fetch.
        String url = shadowOf((WebView) comments.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(fetch(url).contains("降噪不错，京东第二天就到了"));
        // Pulling the detail up opens another screen; its "url" extra is fetched the same way to
        // check the longer description.
        pullUp(detail.findViewById(R.id.pull_refresh_scrollview));
        assertTrue(fetch(TestSupport.nextStarted(detail).getStringExtra("url")).contains("主动降噪，续航30小时"));
        detail.findViewById(R.id.ll_call).performClick();
        assertEquals("tel:400-800-1234", TestSupport.nextStarted(detail).getDataString());
    }

    /** A product taken off the shelf: pulling up for its details opens nothing. Leaving a product before it arrives is fine too. */
    @Test
    public void productDetailsNotThere() throws Exception {
        TestSupport.signIn("13800000001", "123456");
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity2.class).putExtra("id", "999");
        // Product id 999 is not on sale, so the detail screen shows the not-found toast instead of
        // fields.
        GoodsDetailActivity2 detail = Robolectric.buildActivity(GoodsDetailActivity2.class, gone).setup().get();
        TestSupport.waitForToast("商品不存在或已下架");
        pullUp(detail.findViewById(R.id.pull_refresh_scrollview));
        // After the failed load a pull-up must start no activity, so the next started intent is
        // null.
        assertNull(shadowOf(detail).getNextStartedActivity());

        Intent tee = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity2.class).putExtra("id", "101");
        // create then destroy before the answer arrives; the test passes when settling afterwards
        // throws nothing.
        Robolectric.buildActivity(GoodsDetailActivity2.class, tee).create().destroy();
        TestSupport.settle();   // its answer comes after the screen has gone
    }

    /** A category row's button puts the product on my shop, then offers cart and buy. */
    @Test
    public void putProductOnMyShop() throws Exception {
        MainActivity main = home("13800000002", "654321");
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        ListView list = rowsShown(main, 20);
        list.getChildAt(1).findViewById(R.id.tv_operate).performClick();
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The server's account gains product 101 in shopProducts once the request is
                // handled; the array may be absent before that.
                JSONArray shop = server.account("13800000002").getJSONArray("shopProducts");
                return shop != null && shop.contains(101);
            }
        });
        TestSupport.idleUntil(new Callable<Boolean>() {   // the app shows the popup once it has the answer
            @Override
            public Boolean call() {
                PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return pop != null && pop.isShowing();
            }
        });
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop.getContentView().findViewById(R.id.btn_addCart));
        // The app also records the action in a stored boolean flag.
        assertTrue(SharedPreferencesUtil.getInstance(main).getBooleanValue("IsSetAddproduct"));
    }

    /** From the detail, pick size L and black, two pieces, into the cart; the cart marks turn on. */
    @Test
    public void addToCartWithSkuAndQuantity() throws Exception {
        MainActivity main = home("13800000002", "654321");
        GoodsDetailActivity2 detail = fromFeed(main, 1);
        detail.findViewById(R.id.btn_add_cart0).performClick();
        // The add-to-cart button opens the SKU dialog with the buy button hidden, so only adding
        // to the cart is offered.
        Dialog sku = dialogShown(MoreInfoDialog.class);
        assertEquals(View.GONE, sku.findViewById(R.id.btn_buygoods).getVisibility());
        choose(sku, R.id.btn_unit, "L");
        choose(sku, R.id.btn_color, "黑色");
        // The plus button raises the quantity from 1 to 2, which the cart line below stores as
        // goodsnum 2.
        sku.findViewById(R.id.ib_add).performClick();
        sku.findViewById(R.id.btn_addgoods).performClick();
        TestSupport.waitForToast("加入购物车成功");

        // The first cart line joins goods id, sku, count, store id and store name into one string
        // so a single assert checks them all.
        JSONObject line = server.account("13800000002").getJSONArray("cart").getJSONObject(0);
        assertEquals("101/1013/2/10002/李记好货", line.get("goodsid") + "/" + line.get("skuid") + "/" + line.get("goodsnum")
                + "/" + line.get("storeid") + "/" + line.get("storeName"));
        assertEquals("L 黑色 85.0", line.get("unit_title") + " " + line.get("color_title") + " " + line.get("currentPrice"));
        // Adding to the cart also put the product on the account's shop.
        assertTrue(server.account("13800000002").getJSONArray("shopProducts").contains(101));
        assertEquals(1, SharedPreferencesUtil.getInstance(main).getIntegerValue("cartCount"));
        // The red point is refreshed by an explicit call here, and the test waits for it to become
        // visible.
        main.refreshShopCartPoint();
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.iv_redpoint).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Buy now hands the chosen line and its gift to the order confirmation screen. */
    @Test
    public void buyNowOpensOrderConfirmation() throws Exception {
        MainActivity main = home("13800000002", "654321");
        GoodsDetailActivity2 detail = fromFeed(main, 2);
        detail.findViewById(R.id.btn_buy_puton0).performClick();
        Dialog sku = dialogShown(MoreInfoDialog.class);
        ((EditText) sku.findViewById(R.id.et_num)).setText("2");
        sku.findViewById(R.id.btn_buygoods).performClick();

        Intent confirm = TestSupport.nextStarted(detail);
        assertEquals(ConfirmOrderActivity2.class.getName(), confirm.getComponent().getClassName());
        assertTrue(confirm.getBooleanExtra("isBuy", false));
        // The confirmation screen gets its lines as a JSON string in the "data" extra: the chosen
        // line first, then the gift.
        JSONArray lines = JSONArray.parseArray(confirm.getStringExtra("data"));
        JSONObject main0 = lines.getJSONObject(0);
        JSONObject gift = lines.getJSONObject(1);
        assertEquals("103/1031/标准版/2/199.00/10002", main0.get("goodsid") + "/" + main0.get("skuid") + "/"
                + main0.get("package_title") + "/" + main0.get("goodsnum") + "/" + main0.get("currentPrice") + "/" + main0.get("storeid"));
        // The gift line has type 2 and points to the main product 103 through parentid, with the
        // same count of 2.
        assertEquals("104/2/103/2", gift.get("goodsid") + "/" + gift.get("type") + "/" + gift.get("parentid") + "/" + gift.get("goodsnum"));
    }

    /** Share to WeChat through the share link, then make, read and save the product's QR code. */
    @Test
    public void shareProductAndItsQrCode() throws Exception {
        MainActivity main = home("13800000001", "123456");
        GoodsDetailActivity2 detail = fromFeed(main, 1);
        detail.findViewById(R.id.btn_share).performClick();
        dialogShown(MyPlatformListPage.class).findViewById(R.id.ll_share_wx_f).performClick();
        TestSupport.waitForToast("分享成功");

        detail.findViewById(R.id.btn_share).performClick();
        dialogShown(MyPlatformListPage.class).findViewById(R.id.ll_share_erweima).performClick();
        QRCodeActivity qr = TestSupport.open(detail, QRCodeActivity.class);
        // The QR screen writes its image into this temporary folder; the wait ends once a file is
        // there, and dir.list() is null while the folder is missing.
        final File dir = new File(Contents.SELECT_TEMPORARY_PATH);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dir.list() != null && dir.list().length > 0;
            }
        });
        // The saved file is decoded with ImageIO and ZXing on the JVM, so the test checks the
        // encoded content, not just that a file exists.
        BufferedImage image = ImageIO.read(new File(dir, dir.list()[0]));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        String content = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        // The code links the product page on the server for product 101 and the store 10001.
        assertEquals(server.base() + "/html/product/101?store=10001", content);
        assertEquals("纯棉T恤", text(qr, R.id.tv_goods_spec));

        // DCIM is created beforehand so the save has a folder; exactly one file there afterwards
        // proves one save.
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        qr.findViewById(R.id.tv_right_title).performClick();
        assertEquals("保存到相册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, dcim.list().length);
    }

    /** SKU dialog: a choice must be made, unsold combinations are off, stock caps the quantity, the cart merges. */
    @Test
    public void skuChoiceAndStockLimits() throws Exception {
        TestSupport.signIn("13800000002", "654321");
        GoodsDetailActivity2 detail = detail("101");
        Dialog sku = skuDialog(detail);
        // The size list starts on M, shown in quotes in the chosen-size field.
        assertEquals("\"M\"", ((TextView) sku.findViewById(R.id.tv_choose1)).getText().toString());
        // Black is not sold in M, so its button is not clickable.
        assertFalse(button(sku, R.id.btn_color, "黑色").isClickable());
        choose(sku, R.id.btn_color, "白色");
        // With only a colour picked the add is refused with a toast, and the server cart stays
        // empty.
        sku.findViewById(R.id.btn_addgoods).performClick();
        assertEquals(detail.getString(R.string.ChooseInfoDialog_select_first), ShadowToast.getTextOfLatestToast());
        assertTrue(server.account("13800000002").getJSONArray("cart").isEmpty());

        choose(sku, R.id.btn_unit, "L");
        choose(sku, R.id.btn_color, "黑色");
        // L black costs ¥85.00 with 2 in stock, which caps the quantity below.
        assertEquals("¥85.00 库存2件", text(sku, R.id.tv_price) + " " + text(sku, R.id.tv_storecount));
        EditText num = (EditText) sku.findViewById(R.id.et_num);
        // Typing 5 is clamped to the stock of 2 with one toast; pressing plus at the cap shows
        // another.
        num.setText("5");
        assertEquals("2", num.getText().toString());
        assertEquals(detail.getString(R.string.ChooseInfoDialog_bigger_than_stock2), ShadowToast.getTextOfLatestToast());
        sku.findViewById(R.id.ib_add).performClick();
        assertEquals(detail.getString(R.string.ChooseInfoDialog_bigger_than_stock), ShadowToast.getTextOfLatestToast());
        sku.findViewById(R.id.btn_addgoods).performClick();
        TestSupport.waitForToast("加入购物车成功");

        // The cart already holds the 2 in stock of L black, so adding it again fails.
        sku = skuDialog(detail);
        choose(sku, R.id.btn_unit, "L");
        choose(sku, R.id.btn_color, "黑色");
        sku.findViewById(R.id.btn_addgoods).performClick();
        TestSupport.waitForToast(detail.getString(R.string.ChooseInfoDialog_addtocart_fail));
        // Two adds of L with the dialog's default colour go in one each; the server merges them
        // into one line of 2.
        for (int i = 0; i < 2; i++) {
            sku = skuDialog(detail);
            choose(sku, R.id.btn_unit, "L");
            // The toast record is cleared so the second add's toast, with the same text, is seen
            // as new.
            ShadowToast.reset();
            sku.findViewById(R.id.btn_addgoods).performClick();
            TestSupport.waitForToast("加入购物车成功");
        }
        JSONArray cart = server.account("13800000002").getJSONArray("cart");
        assertEquals(2, cart.size());
        // The cart holds two lines, the L black line first and the merged line second, each with a
        // count of 2.
        assertEquals("1013x2 1012x2", cart.getJSONObject(0).get("skuid") + "x" + cart.getJSONObject(0).get("goodsnum") + " "
                + cart.getJSONObject(1).get("skuid") + "x" + cart.getJSONObject(1).get("goodsnum"));
    }

    /** Quantity: never below 1, an empty or zero count is refused, a sold-out colour cannot go into the cart. */
    @Test
    public void quantityBounds() throws Exception {
        TestSupport.signIn("13800000002", "654321");
        GoodsDetailActivity2 detail = detail("102");
        Dialog sku = skuDialog(detail);
        EditText num = (EditText) sku.findViewById(R.id.et_num);
        // Minus at a quantity of 1 leaves it at 1.
        sku.findViewById(R.id.ib_minus).performClick();
        assertEquals("1", num.getText().toString());
        // An empty field and "0" both give the smaller-than-one toast.
        for (String typed : new String[] {"", "0"}) {
            num.setText(typed);
            sku.findViewById(R.id.btn_addgoods).performClick();
            assertEquals(detail.getString(R.string.ChooseInfoDialog_smaller_than_one), ShadowToast.getTextOfLatestToast());
        }

        num.setText("1");
        // White has no stock, shown as 0, so the add fails and the cart stays empty.
        choose(sku, R.id.btn_color, "白色");
        assertEquals("库存0件", text(sku, R.id.tv_storecount));
        sku.findViewById(R.id.btn_addgoods).performClick();
        TestSupport.waitForToast(detail.getString(R.string.ChooseInfoDialog_addtocart_fail));
        assertTrue(server.account("13800000002").getJSONArray("cart").isEmpty());
    }

    /** Closing the SKU dialog works with the quantity cleared, and the detail then shows the size picked last. */
    @Test
    public void closeSkuDialogAfterChangingSize() throws Exception {
        TestSupport.signIn("13800000002", "654321");
        GoodsDetailActivity2 detail = detail("101");
        Dialog sku = skuDialog(detail);
        choose(sku, R.id.btn_unit, "L");
        ((EditText) sku.findViewById(R.id.et_num)).setText("");
        sku.findViewById(R.id.bt_close).performClick();
        idle();
        assertFalse(sku.isShowing());
        // The detail's SKU summary shows L, the size picked before closing.
        assertEquals("已选择 L, 白色 等", text(detail, R.id.tv_skus));
    }

    /** Paging: a category and the Recommend feed stop at their last page; the search list ends with its footer. */
    @Test
    public void pagingStopsAtTheLastPage() throws Exception {
        MainActivity main = home("13800000001", "123456");
        // The feed grows 15, 30, 36 and stays at 36: the third page holds 6 and a fourth pull adds
        // nothing.
        ListView feed = rowsShown(main, 15);
        for (int rows : new int[] {30, 36, 36}) {
            pullUp(feed);
            rowsShown(main, rows);
        }
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The category grows from 20 to 21 and stays there, so its second page holds one item and
        // is the last.
        ListView category = rowsShown(main, 20);
        for (int rows : new int[] {21, 21}) {
            pullUp(category);
            rowsShown(main, rows);
        }

        SearchResultActivity2 results = search("服饰");
        RecyclerView list = resultsShown(results, 20);
        // Scrolling to position 20 loads the second search page; scrolling to 21 then reaches the
        // footer.
        list.scrollToPosition(20);
        resultsShown(results, 21);
        list.scrollToPosition(21);
        // Three seconds of looper time let the list settle before the footer text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // id 0 makes texts collect every visible non-empty TextView under the list, which includes
        // the footer's text.
        assertTrue(texts(list, 0).contains("没有更多了"));
    }

    /** Pulling a category list down reloads its first page instead of adding the next one. */
    @Test
    public void pullDownReloadsTheCategory() throws Exception {
        MainActivity main = home("13800000001", "123456");
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        ListView category = rowsShown(main, 20);
        // After a pull-down the wrapped adapter still holds 20 goods: the first page was reloaded,
        // not added to.
        pullDown(category);
        assertEquals(20, ((HeaderViewListAdapter) category.getAdapter()).getWrappedAdapter().getCount());
    }

    /** A keyword nothing matches, and a filter that leaves nothing, show the empty view. */
    @Test
    public void searchWithNoHits() throws Exception {
        TestSupport.signIn("13800000001", "123456");
        SearchResultActivity2 results = search("手机壳");
        RecyclerView list = resultsShown(results, 0);
        // With no hits the list holds 0 data items and shows only the empty view's text.
        assertEquals("[暂无数据]", texts(list, 0).toString());

        results = search("服饰");
        // The keyword has hits, but the JD filter leaves none, which must also show the empty
        // view.
        resultsShown(results, 20);
        ((CheckBox) results.findViewById(R.id.cb_jd)).setChecked(true);
        assertEquals("[暂无数据]", texts(resultsShown(results, 0), 0).toString());
    }

    // ---- helpers ----

    private static MainActivity home(String phone, String password) throws Exception {
        MainActivity main = TestSupport.signIn(phone, password);
        // Waits for the Recommend feed's first 15 goods, so every test starts from a loaded home
        // screen.
        rowsShown(main, 15);
        return main;
    }

    /** Taps the Recommend feed's row (by sales: 0 保温杯, 1 纯棉T恤, 2 蓝牙耳机) and opens its details. */
    private static GoodsDetailActivity2 fromFeed(MainActivity main, int row) throws Exception {
        ListView list = rowsShown(main, 15);
        // Positions count header views first, so header count plus row is the goods row picked.
        list.performItemClick(null, list.getHeaderViewsCount() + row, 0);
        return loaded(TestSupport.open(main, GoodsDetailActivity2.class));
    }

    /** The goods list of the home tab's current page once its adapter holds rows goods. */
    private static ListView rowsShown(final MainActivity main, final int rows) throws Exception {
        idle();
        // A one-element array carries the found list out of the anonymous Callable, which can only
        // read final locals.
        final ListView[] list = new ListView[1];
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The home fragment is found by the tag equal to the tab_home string, and its
                // current pager page gives the child fragment.
                Fragment home = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.tab_home));
                int page = ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem();
                // FragmentPagerAdapter tags each page fragment "android:switcher:" plus the pager
                // id and the page index.
                Fragment shown = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page);
                View view = shown == null ? null : shown.getView();
                // Each null check lets the condition return false, not throw, while the fragment,
                // its view or the adapter is not there yet.
                list[0] = view == null ? null : ((PullToRefreshListView) view.findViewById(R.id.mPullView)).getRefreshableView();
                ListAdapter adapter = list[0] == null ? null : list[0].getAdapter();
                // The count must match exactly, so a list that has grown past rows keeps the wait
                // going as well.
                return adapter instanceof HeaderViewListAdapter
                        && ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() == rows;
            }
        });
        // A last idle lays out the new rows before callers read children.
        idle();
        return list[0];
    }

    private static RecyclerView resultsShown(SearchResultActivity2 results, final int rows) throws Exception {
        // The search list is a RecyclerView, unlike the home lists.
        final RecyclerView list = (RecyclerView) results.findViewById(R.id.mRecyclerView);
        idle();
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The wait also needs the loading dialog closed, so a request still running is not
                // read as its result.
                return !LoadingDialog.showing() && dataSize(list) == rows;
            }
        });
        idle();
        return list;
    }

    private static int dataSize(RecyclerView list) throws Exception {
        // getData() counts data items only, so header, footer and empty views are not counted; a
        // different adapter type fails the cast.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?>) list.getAdapter()).getData().size();
    }

    private static SearchResultActivity2 search(String keyword) throws Exception {
        // A fresh search screen is built for every search, and each search is added to the stored
        // history.
        SearchAgencyActivity agency = Robolectric.buildActivity(SearchAgencyActivity.class).setup().get();
        ((EditText) agency.findViewById(R.id.et_top_title)).setText(keyword);
        agency.findViewById(R.id.iv_search).performClick();
        return TestSupport.open(agency, SearchResultActivity2.class);
    }

    private static void countReaches(final android.widget.AdapterView<?> view, final int count) throws Exception {
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter may be null before the first answer; the count must equal the target
                // exactly.
                return view.getAdapter() != null && view.getAdapter().getCount() == count;
            }
        });
        idle();
    }

    private GoodsDetailActivity2 detail(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity2.class).putExtra("id", id);
        // Opens the detail straight from an intent; callers sign in first.
        return loaded(Robolectric.buildActivity(GoodsDetailActivity2.class, intent).setup().get());
    }

    private static GoodsDetailActivity2 loaded(final GoodsDetailActivity2 detail) throws Exception {
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The product name is filled in only once the detail's answer is shown, so a
                // non-empty name means loaded.
                return text(detail, R.id.tv_name).length() > 0;
            }
        });
        return detail;
    }

    private static Dialog skuDialog(GoodsDetailActivity2 detail) throws Exception {
        // Clicking the SKU row opens the same MoreInfoDialog as the cart and buy buttons.
        detail.findViewById(R.id.ll_good_skus).performClick();
        return dialogShown(MoreInfoDialog.class);
    }

    /** The SKU dialog or the share panel, once it shows. */
    private static Dialog dialogShown(final Class<? extends Dialog> c) throws Exception {
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest dialog is checked, so a dialog of another class opened later
                // keeps the wait going.
                return c.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // Idles so the dialog's views are laid out before callers find buttons in it.
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the SKU button with that title. */
    private static void choose(Dialog sku, int id, String title) {
        button(sku, id, title).performClick();
        // Idles so price, stock and which buttons can be clicked are updated for the new choice.
        idle();
    }

    private static View button(Dialog sku, int id, String title) {
        List<View> found = new ArrayList<View>();
        // The size and colour buttons share one id each, so all visible views with the id are
        // gathered and matched by their text.
        collect(sku.getWindow().getDecorView(), id, found);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(title)) {
                return v;
            }
        }
        // No visible button with that title fails the test at once.
        throw new AssertionError("no button " + title);
    }

    /** Pulls a pull-to-refresh view (or the one around a list) up from its end, as a finger does, until it settles. */
    private static void pullUp(View target) throws Exception {
        // A ListView sits two levels under its pull-to-refresh view, so its grandparent is taken;
        // any other target must be the pull-to-refresh view.
        final PullToRefreshBase<?> v = (PullToRefreshBase<?>) (target instanceof ListView ? target.getParent().getParent() : target);
        View content = v.getRefreshableView();
        if (content instanceof ListView) {
            ListView list = (ListView) content;
            // Selects the last goods row, header count plus goods count minus 1, so the list is at
            // its end and a drag pulls up.
            list.setSelection(list.getHeaderViewsCount() + ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() - 1);
        } else {
            // Other content, such as a scroll view, is scrolled by its first child's height to
            // reach the bottom.
            content.scrollTo(0, ((ViewGroup) content).getChildAt(0).getHeight());
        }
        idle();
        int x = v.getWidth() / 2;
        // The drag starts at three quarters of the height and moves up 40 px per step for 12
        // steps, 480 px in all; on a 1000 px view it runs from 750 to 270.
        int y = v.getHeight() * 3 / 4;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 12; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 480, 0));
        // A second of looper time lets the release animation finish and the load start before the
        // wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Refreshing turns off once the load ends, with rows or with a failure.
                return !v.isRefreshing();
            }
        });
    }

    /** Pulls a list down from its top, as a finger does, until it settles. */
    private static void pullDown(ListView list) throws Exception {
        // Same grandparent rule as pullUp, but only a ListView is taken here.
        final PullToRefreshBase<?> v = (PullToRefreshBase<?>) list.getParent().getParent();
        list.setSelection(0);
        idle();
        int x = v.getWidth() / 2;
        // Starts at a quarter of the height and drags down 480 px in 12 steps, mirroring pullUp.
        int y = v.getHeight() / 4;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 12; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 40, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 480, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !v.isRefreshing();
            }
        });
    }

    /** Runs the main looper a little past now, so that layout frames and scrolls are done too. */
    private static void idle() {
        // 100 ms of looper time also runs delayed posts, which idling only up to now would leave
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(Activity a, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Texts of the views with that id (or of all TextViews for 0) under root, in screen order. */
    private static List<String> texts(View root, int id) {
        List<View> found = new ArrayList<View>();
        collect(root, id, found);
        List<String> texts = new ArrayList<String>();
        for (View v : found) {
            // For id 0 empty TextViews are skipped; for a given id empty texts are kept.
            if (v instanceof TextView && (id != 0 || ((TextView) v).length() > 0)) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    private static void collect(View v, int id, List<View> out) {
        // Hidden subtrees are left out as a whole, so views under a gone parent never count.
        if (!v.isShown()) {
            return;
        }
        // id 0 matches every TextView; any other id matches views with that id.
        if (id == 0 ? v instanceof TextView : v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** The views of that class on screen (a pager's other pages are not). */
    private static <T extends View> List<T> shown(View v, Class<T> c) {
        List<T> out = new ArrayList<T>();
        // getGlobalVisibleRect is false for views wholly out of sight, such as a pager's
        // scrolled-away pages, and their subtrees are skipped.
        if (v.isShown() && v.getGlobalVisibleRect(new Rect())) {
            if (c.isInstance(v)) {
                out.add(c.cast(v));
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    out.addAll(shown(((ViewGroup) v).getChildAt(i), c));
                }
            }
        }
        return out;
    }

    static String fetch(String url) throws Exception {
        // The "\\A" delimiter makes the whole stream one token, so next() returns the full body;
        // an empty body throws, and both streams are closed.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }
}
