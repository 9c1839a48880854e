/*
 * Robolectric tests for delivery addresses. They open the address list as a signed-in user, add
 * addresses through the area dialog, and check both the screen and the address array the server
 * keeps for 13800000001. The helpers chain: openList waits for the single starting address, add
 * fills in the name and phone and hands back the launching Intent, chooseArea picks the regions,
 * and saved waits for the edit screen to finish after a save or delete.
 */
package com.talletia.weidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talletia.weidian.activity.AddAddressActivity;
import com.talletia.weidian.activity.MainActivity;
import com.talletia.weidian.activity.ManageAddressActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Delivery addresses from the "my" tab; regions come from the JD area database asset.
 * The area dialog's spinners are driven without idling the looper while it is open. Robolectric's
 * spinner fires its listener again on setSelection(0); the dialog calls that from a spinner's
 * onItemSelected only on the spinners below it (a city back at its prompt resets the county and
 * the town), and on a spinner itself only from its onNothingSelected.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    private JSONArray addresses() {
        // Fetched again on each call, so it reflects the latest save or delete.
        return server.account("13800000001").getJSONArray("addresses");
    }

    private ManageAddressActivity openList() throws Exception {
        // Signs in and opens the my tab; the account starts with one address.
        MainActivity main = TestSupport.myTab("13800000001", "123456");
        main.findViewById(R.id.arrow_myinfo_address).performClick();
        ManageAddressActivity list = TestSupport.open(main, ManageAddressActivity.class);
        rows(list, 1);
        return list;
    }

    private static ListView rows(ManageAddressActivity list, final int count) throws Exception {
        // The inner ListView, whose adapter also counts the pull-to-refresh header and footer.
        final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pull_address)).getRefreshableView();
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getCount() == count + 2;   // the pull-to-refresh header and footer
            }
        });
        // Lays out the adapter's rows as child views so getChildAt and findViewById work on them;
        // child 0 is the header, so address rows start at 1.
        shadowOf(rows).populateItems();
        return rows;
    }

    private static AddAddressActivity add(ManageAddressActivity list, Intent[] request) throws Exception {
        list.findViewById(R.id.add_address).performClick();
        // Kept in the caller's array so the test can later feed a result back for exactly this
        // request.
        request[0] = shadowOf(list).getNextStartedActivity();
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, request[0]).setup().get();
        ((EditText) add.findViewById(R.id.et_consignee_name)).setText("张三");
        ((EditText) add.findViewById(R.id.et_consignee_phone)).setText("13912345678");
        return add;
    }

    /** Opens the area dialog and chooses the places level by level; returns the dialog. */
    private static Dialog chooseArea(AddAddressActivity add, String... places) {
        add.findViewById(R.id.tv_address).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] spinners = {R.id.sp_province, R.id.sp_city, R.id.sp_county, R.id.sp_town};
        for (int i = 0; i < places.length; i++) {
            Spinner spinner = (Spinner) dialog.findViewById(spinners[i]);
            int position = -1;
            // Scans every item and keeps the last match; a place that is not listed leaves -1.
            for (int k = 0; k < spinner.getAdapter().getCount(); k++) {
                position = places[i].equals(spinner.getAdapter().getItem(k)) ? k : position;
            }
            // Levels are set top to bottom, because each spinner's items come from the choice
            // above it.
            spinner.setSelection(position);
        }
        dialog.findViewById(R.id.btn_ok).performClick();
        return dialog;
    }

    private static void saved(final Activity a) throws Exception {
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Finishing is the screen's signal that the server accepted the change.
                return a.isFinishing();
            }
        });
    }

    /** Add a default address with a town, see both in the list, then edit and delete the old one. */
    @Test
    public void manageAddresses() throws Exception {
        ManageAddressActivity list = openList();
        Intent[] request = new Intent[1];
        AddAddressActivity add = add(list, request);
        chooseArea(add, "北京", "朝阳区", "管庄", "双桥");
        assertEquals("北京 朝阳区 管庄 双桥", ((TextView) add.findViewById(R.id.tv_address)).getText().toString());
        ((EditText) add.findViewById(R.id.et_consignee_address)).setText("双桥东路12号");
        // Marks the new address as default before saving.
        add.findViewById(R.id.ll_default).performClick();
        add.findViewById(R.id.btn_save).performClick();
        saved(add);
        assertEquals("添加地址成功", ShadowToast.getTextOfLatestToast());
        JSONObject added = addresses().getJSONObject(1);
        // The four area codes of the places picked above, the street, and default flag 1.
        assertEquals(Arrays.asList("1", "72", "2810", "52002", "双桥东路12号", 1), Arrays.asList(added.getString("provicecode"),
                added.getString("citycode"), added.getString("deliveryAreacode"), added.getString("towncode"),
                added.getString("deliveryAddress"), added.getIntValue("isdefult")));
        // Making the new address the default cleared the flag on the existing one.
        assertEquals(0, addresses().getJSONObject(0).getIntValue("isdefult"));

        // Returning RESULT_OK to the list makes it load again, now with two rows.
        shadowOf(list).receiveResult(request[0], Activity.RESULT_OK, new Intent());
        ListView rows = rows(list, 2);
        // The new default is child 2, after the header and the older address; it has a [默认] prefix
        // and no spaces between the parts.
        assertEquals("[默认]北京朝阳区管庄双桥双桥东路12号",
                ((TextView) rows.getChildAt(2).findViewById(R.id.tv_address)).getText().toString());

        // Child 1 is the starting address; tapping it opens the edit screen filled in with its
        // consignee.
        rows.getChildAt(1).findViewById(R.id.ll_address).performClick();
        AddAddressActivity edit = Robolectric.buildActivity(AddAddressActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("王小明", ((EditText) edit.findViewById(R.id.et_consignee_name)).getText().toString());
        edit.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tip_dialog_positive).performClick();
        // Deleting needs the confirmation, and the screen finishes once the server has removed the
        // address.
        saved(edit);
        assertEquals(1, addresses().size());
        // The deleted entry was the starting address, which leaves the one added above.
        assertEquals("3", addresses().getJSONObject(0).getString("consignee_id"));
    }

    /** An address without its street is refused on the screen, and nothing reaches the server. */
    @Test
    public void addressWithMissingFieldIsRefused() throws Exception {
        AddAddressActivity add = add(openList(), new Intent[1]);
        chooseArea(add, "上海", "徐汇区", "城区");
        add.findViewById(R.id.btn_save).performClick();
        // The save click stops at the empty street and shows this toast.
        assertEquals(add.getString(R.string.consignee_address_not_null), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // The screen stays open and the server still has only the starting address.
        assertEquals(1, addresses().size());
    }

    /**
     * Each level lists the children of the one above from the area database; a province alone is
     * refused, and the codes of all four levels are saved.
     */
    @Test
    public void regionChosenAtEachLevel() throws Exception {
        AddAddressActivity add = add(openList(), new Intent[1]);
        Dialog dialog = chooseArea(add, "浙江");
        // With only a province chosen, OK is refused with this toast and the address field stays
        // empty; the dialog stays open for the steps below.
        assertEquals(add.getString(R.string.choise_full_area), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) add.findViewById(R.id.tv_address)).getText().toString());
        Spinner city = (Spinner) dialog.findViewById(R.id.sp_city);
        // The prompt at position 0 plus the one city under this province.
        assertEquals(2, city.getAdapter().getCount());
        city.setSelection(1);
        Spinner county = (Spinner) dialog.findViewById(R.id.sp_county);
        assertEquals(Arrays.asList("上城区", "西湖区", "余杭区"),
                Arrays.asList(county.getAdapter().getItem(1), county.getAdapter().getItem(2), county.getAdapter().getItem(3)));
        county.setSelection(2);
        Spinner town = (Spinner) dialog.findViewById(R.id.sp_town);
        // Picking the second county fills the town spinner with the prompt and two towns.
        assertEquals(3, town.getAdapter().getCount());
        town.setSelection(2);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("浙江 杭州市 西湖区 西溪街道", ((TextView) add.findViewById(R.id.tv_address)).getText().toString());

        ((EditText) add.findViewById(R.id.et_consignee_address)).setText("文三路90号");
        add.findViewById(R.id.btn_save).performClick();
        saved(add);
        JSONObject added = addresses().getJSONObject(1);
        // The codes of all four chosen levels, joined with slashes so one comparison checks them
        // all.
        assertEquals("15/1213/1216/52102", added.getString("provicecode") + "/" + added.getString("citycode") + "/"
                + added.getString("deliveryAreacode") + "/" + added.getString("towncode"));
    }
}
