/*
 * Drives the owner's profile, shop-editing and rebate screens under Robolectric against a
 * BackendServer from TestSupport. Each test checks both what the screen shows and what the
 * server's account JSON holds afterwards. Each test signs in as 13800000001 and reaches its screen
 * from the "my" tab. A screen started for a result is built from the recorded intent, and its
 * result is handed back with receiveResult, because the test itself must deliver it. Waits go
 * through TestSupport.idleUntil with a Callable that re-reads a view or server state on each poll.
 */
package com.talletia.weidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.talletia.weidian.activity.EditshopActivity;
import com.talletia.weidian.activity.MainActivity;
import com.talletia.weidian.activity.MasterNameEditActivity;
import com.talletia.weidian.activity.ProfileActivity;
import com.talletia.weidian.activity.RebateActivity;
import com.talletia.weidian.activity.RebateDetailActivity;
import com.talletia.weidian.activity.RegionalDialogFragment;
import com.talletia.weidian.activity.SexSelectActivity;
import com.talletia.weidian.activity.ShopLevelActivity2;
import com.talletia.weidian.ui.widget.ArrowItemView;
import com.talletia.weidian.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** The owner's profile, shop and monthly rebates, each reached from the "my" tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Source of the account JSON the assertions read; set in setUp before every test.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /**
     * Reads the store object from the server on every call instead of keeping it, so polling
     * Callables see whatever the server last wrote.
     */
    private JSONObject store() {
        return server.account("13800000001").getJSONObject("store");
    }

    /** Name, gender, the level page and a new avatar (picked, cropped by the host, uploaded) are saved and shown. */
    @Test
    public void editProfile() throws Exception {
        MainActivity main = TestSupport.myTab("13800000001", "123456");
        main.findViewById(R.id.ll_my_shop).performClick();
        final ProfileActivity profile = TestSupport.open(main, ProfileActivity.class);
        final ArrowItemView name = (ArrowItemView) profile.findViewById(R.id.arrow_profile_name);
        // The name row fills in only after the profile request answers; waiting for the seeded
        // name keeps the click below from running ahead of that load.
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "王小明".equals(name.getRightText());
            }
        });

        name.performClick();
        // The edit screen is built from the intent the profile recorded, so its extras reach it as
        // they would in a real start.
        Intent request = shadowOf(profile).getNextStartedActivity();
        MasterNameEditActivity edit = Robolectric.buildActivity(MasterNameEditActivity.class, request).setup().get();
        ((EditText) edit.findViewById(R.id.edit_name)).setText("王大明");
        edit.findViewById(R.id.btn_save).performClick();
        finished(edit);
        // Hands the edit screen's result back to the profile; the row text and the server copy
        // must then both show the new name.
        shadowOf(profile).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("王大明", name.getRightText());
        assertEquals("王大明", store().getString("masterName"));

        profile.findViewById(R.id.arrow_profile_sex).performClick();
        request = shadowOf(profile).getNextStartedActivity();
        SexSelectActivity sex = Robolectric.buildActivity(SexSelectActivity.class, request).setup().get();
        ListView genders = (ListView) sex.findViewById(R.id.lv_list);
        // Position 1 and id 1 pick the second gender, which the profile shows as "女" and the
        // server stores as gender 1.
        genders.performItemClick(null, 1, 1);
        finished(sex);
        shadowOf(profile).receiveResult(request, Activity.RESULT_OK, shadowOf(sex).getResultIntent());
        assertEquals("女", ((ArrowItemView) profile.findViewById(R.id.arrow_profile_sex)).getRightText());
        assertEquals(1, store().getIntValue("gender"));

        profile.findViewById(R.id.arrow_profile_level).performClick();
        // The seeded account's level reads "普通店主" on the level page.
        ShopLevelActivity2 level = TestSupport.open(profile, ShopLevelActivity2.class);
        assertEquals("普通店主", ((TextView) level.findViewById(R.id.tv_level)).getText().toString());

        profile.findViewById(R.id.arrow_profile_header).performClick();
        // The header click starts the image picker; the test answers it directly with a
        // "select_result" list holding the path of one 300-pixel PNG.
        request = shadowOf(profile).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(png(new File(profile.getCacheDir(), "picked.png"), 300));
        shadowOf(profile).receiveResult(request, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // Receiving the picked path makes the profile start the crop action, checked by its action
        // string.
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        // The crop answer carries a 150x150 bitmap in "data"; the upload that follows is
        // asynchronous, so the logo is polled until the server has one.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return store().getString("storeLogo") != null;
            }
        });
        // The stored logo must point under the server's upload path.
        assertTrue(store().getString("storeLogo").startsWith(server.base() + "/upload/"));
        // The cached "myshop" JSON in shared preferences must then catch up with the same logo, so
        // the local copy and the server agree.
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return store().getString("storeLogo").equals(com.alibaba.fastjson.JSON.parseObject(
                        SharedPreferencesUtil.getInstance(profile).getStringValue("myshop")).getString("storeLogo"));
            }
        });
    }

    /** When the profile cannot be loaded (the session ended and the password was changed elsewhere), the level item does nothing. */
    @Test
    public void levelWithoutProfile() throws Exception {
        MainActivity main = TestSupport.myTab("13800000001", "123456");
        // Lets the sign-in traffic finish before the session is broken, so only the profile load
        // meets the failure.
        TestSupport.settle();
        // Ends the session and changes the password on the server, so the profile request below
        // cannot be answered.
        server.expireTokens();
        server.account("13800000001").put("password", "654321");
        main.findViewById(R.id.ll_my_shop).performClick();
        ProfileActivity profile = TestSupport.open(main, ProfileActivity.class);
        TestSupport.settle();
        profile.findViewById(R.id.arrow_profile_level).performClick();
        // With no profile loaded, the level click must start no screen.
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    /** Background, labels (own and preset), region, name and notice are saved; back on the "my" tab it shows the new name. */
    @Test
    public void editShop() throws Exception {
        MainActivity main = TestSupport.myTab("13800000001", "123456");
        main.findViewById(R.id.arrow_myinfo_editshop).performClick();
        final EditshopActivity shop = TestSupport.open(main, EditshopActivity.class);
        final EditText name = (EditText) shop.findViewById(R.id.et_shopname);
        // Waits for the seeded shop data, so the edits below start from loaded fields; the region
        // field must already show the seeded three-part address.
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "小王的微店".equals(name.getText().toString());
            }
        });
        assertEquals("北京市-北京市-朝阳区", ((EditText) shop.findViewById(R.id.et_shopaddress)).getText().toString());

        ((GridView) shop.findViewById(R.id.gv_shopbg)).getChildAt(2).performClick();
        ((EditText) shop.findViewById(R.id.et_personalitylabel)).setText("手工定制");
        // Adds the typed label, which then appears among the saved labels.
        shop.findViewById(R.id.btn_pastelabel).performClick();
        ((GridView) shop.findViewById(R.id.gv_serverlabel)).getChildAt(1).findViewById(R.id.tv_labelname).performClick();

        // Clicking the address field shows the region dialog; idling the main looper lets its
        // fragment commit so it can be found by tag.
        shop.findViewById(R.id.et_shopaddress).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RegionalDialogFragment region = (RegionalDialogFragment) shop.getSupportFragmentManager()
                .findFragmentByTag("RegionalDialogFragment");
        ListView list = (ListView) region.getDialog().findViewById(R.id.lv_list);
        // Province, city and district are picked in turn from the same list, which must reload
        // after each click; clickItem fails if a name is absent.
        for (String place : new String[] {"浙江省", "杭州市", "西湖区"}) {
            clickItem(list, place);
        }
        name.setText("小王的精品店");
        ((EditText) shop.findViewById(R.id.et_shopnotice)).setText("新品上架，欢迎选购");
        shop.findViewById(R.id.btn_save_editshop).performClick();
        // Saving finishes the screen, and the server checks follow only after that.
        finished(shop);

        assertEquals("小王的精品店", store().getString("storeName"));
        assertEquals("新品上架，欢迎选购", store().getString("Gonggao"));
        // The third background tile (index 2) is stored as id 3.
        assertEquals(3, store().getIntValue("backgroundImgId"));
        // Compared as a JSON string, so order matters: two labels come before the typed one, then
        // one more follows.
        assertEquals("[\"正品保证\",\"当天发货\",\"手工定制\",\"七天退换\"]", store().getJSONArray("bookMarks").toJSONString());
        // The region is split over three fields; joined, they must read the path picked above.
        assertEquals("浙江省杭州市西湖区", store().getString("storeProvice") + store().getString("storeShi") + store().getString("storeArea"));
        // A pause and resume of the main activity, as when the shop screen closes, must refresh
        // the "my" tab; idling lets any request it starts finish.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("小王的精品店", ((TextView) main.findViewById(R.id.tv_shop_name)).getText().toString());
    }

    /** Rebates summed by month, then one month's orders. */
    @Test
    public void monthlyRebates() throws Exception {
        MainActivity main = TestSupport.myTab("13800000001", "123456");
        main.findViewById(R.id.arrow_myinfo_rebate).performClick();
        RebateActivity rebates = TestSupport.open(main, RebateActivity.class);
        ListView months = (ListView) rebates.findViewById(R.id.elv_incoming);
        // ListView children exist only once populateItems lays out the rows.
        shadowOf(months).populateItems();
        // Two months are seeded; the first sums to ￥11.85 and the second to ￥9.85.
        assertEquals(2, months.getChildCount());
        assertEquals("￥11.85", ((TextView) months.getChildAt(0).findViewById(R.id.cb_rebate)).getText().toString());
        assertEquals("￥9.85", ((TextView) months.getChildAt(1).findViewById(R.id.cb_rebate)).getText().toString());

        // Clicking position 1 opens the second month's orders, which load asynchronously until the
        // adapter holds two.
        months.performItemClick(months.getChildAt(1), 1, 1);
        RebateDetailActivity detail = TestSupport.open(rebates, RebateDetailActivity.class);
        final ListView orders = (ListView) detail.findViewById(R.id.lv_list);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return orders.getAdapter().getCount() == 2;
            }
        });
        // Adapter items are maps; the first one's "detail" text joins the order number and its
        // settlement state.
        assertEquals("订单号：20261120100004  已结算", ((java.util.Map<?, ?>) orders.getAdapter().getItem(0)).get("detail"));
    }

    /** Clicks the row of the list whose text is text. */
    static void clickItem(ListView list, String text) {
        // Compares each adapter item with text, so items must be strings equal to the shown text;
        // the first match is clicked with position and id both i.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A missing row fails the test at once, naming the text that was sought.
        throw new AssertionError("no row " + text);
    }

    /**
     * Polls until the activity is finishing, which is how a saving screen signals it is done.
     */
    private static void finished(final Activity a) throws Exception {
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /**
     * Writes a square ARGB bitmap of the given size as a PNG to file and returns its absolute
     * path, the form the picker result carries.
     */
    private static String png(File file, int size) throws Exception {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
