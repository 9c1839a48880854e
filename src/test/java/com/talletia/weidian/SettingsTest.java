/*
 * Robolectric tests that drive the settings, update and about-us screens from the "my" tab against
 * the backend replacement. Each test takes the server in setUp, and newVersion edits its "version"
 * object in place so the app's next version check sees 1.0.2. Update dialogs come from server
 * answers that arrive later, so updateDialog and the install check poll with TestSupport.idleUntil
 * instead of asserting at once. settings() empties the shared image folder first, so the cache
 * size it reads comes from its own file.
 */
package com.talletia.weidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talletia.weidian.activity.AboutUsIntroduceActivity;
import com.talletia.weidian.activity.FunctionIntroActivity;
import com.talletia.weidian.activity.MainActivity;
import com.talletia.weidian.activity.SettingsActivity;
import com.talletia.weidian.activity.UpdateActivity;
import com.talletia.weidian.activity.WebActivity;
import com.talletia.weidian.ui.widget.ArrowItemView;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.VersionUpdateDialog;
import com.welretra.qgb.activity.AboutUsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** Settings, the app update and "about us", from the "my" tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The backend replacement; tests steer what the app is told by changing its objects before the
     * app asks.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /** The backend replacement offers version 1.0.2 (the app is 1.0.1). */
    private void newVersion(int force) {
        // The object is changed in place; versionCode and vcode both carry 102, and the download
        // file name later follows vcode.
        JSONObject version = server.object("version");
        version.put("versionCode", 102);
        version.put("vcode", "102");
        version.put("appName", "微店 V1.0.2");
        // 0 gives an optional update and 1 a forced one, as forcedVersusOptionalUpdate checks.
        version.put("isForceUpdate", force);
    }

    private static VersionUpdateDialog updateDialog() throws Exception {
        // A one-element array lets the anonymous Callable hand its find back, since the locals it
        // captures must be effectively final.
        final VersionUpdateDialog[] found = new VersionUpdateDialog[1];
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All dialogs shown so far are scanned, but only one still showing counts, so an
                // update dialog that was already dismissed is skipped.
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof VersionUpdateDialog && d.isShowing()) {
                        found[0] = (VersionUpdateDialog) d;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static void deleteFiles(File dir) {
        // dir must exist, since listFiles returns null otherwise; only files are deleted,
        // recursively.
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                deleteFiles(f);
            } else {
                f.delete();
            }
        }
    }

    /** Cache size and clearing, rating in the market, the feature intro and the new-version hint. */
    @Test
    public void settings() throws Exception {
        MainActivity main = TestSupport.myTab("13800000001", "123456");
        deleteFiles(new File(Contents.imagepath));   // pictures left by other tests; the folders stay
        File cached = new File(Contents.imagepath, "cached.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 300 × 1024 = 307200 bytes, which the settings screen should show as 307200 / 1024 =
            // "300.00KB".
            out.write(new byte[300 * 1024]);
        }
        // Set before settings opens, so the check made when the screen opens sees 1.0.2 and the
        // hint below can appear.
        newVersion(0);
        main.findViewById(R.id.arrow_myinfo_settings).performClick();
        final SettingsActivity settings = TestSupport.open(main, SettingsActivity.class);
        final ArrowItemView cache = (ArrowItemView) settings.findViewById(R.id.arrow_settings_clear_cache);
        // Asserted right after opening, with no waiting, since the size is expected as soon as the
        // screen is up.
        assertEquals("300.00KB", cache.getRightText());
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "有新版本V1.0.2".equals(((ArrowItemView) settings.findViewById(R.id.arrow_settings_update)).getRightText());
            }
        });

        // Clearing must show the success toast, delete the file and leave the size text empty.
        cache.performClick();
        assertEquals(settings.getString(R.string.set_menu_clear_cache_success), ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        assertEquals("", cache.getRightText());

        settings.findViewById(R.id.arrow_settings_score).performClick();
        Intent market = shadowOf(settings).getNextStartedActivity();
        // The rating entry opens the market page for this app's own package.
        assertEquals("market://details?id=" + settings.getPackageName(), market.getDataString());
        settings.findViewById(R.id.arrow_settings_function_intro).performClick();
        TestSupport.open(settings, FunctionIntroActivity.class);
    }

    /** Check on demand, accept the optional update; the file is downloaded and handed to the installer. */
    @Test
    public void checkAndInstallUpdate() throws Exception {
        MainActivity main = TestSupport.myTab("13800000001", "123456");
        main.findViewById(R.id.arrow_myinfo_settings).performClick();
        SettingsActivity settings = TestSupport.open(main, SettingsActivity.class);
        settings.findViewById(R.id.arrow_settings_update).performClick();
        UpdateActivity update = TestSupport.open(settings, UpdateActivity.class);
        // Set after UpdateActivity is open but before the tap, since this check only runs on
        // demand.
        newVersion(0);
        update.findViewById(R.id.btn_check).performClick();
        updateDialog().findViewById(R.id.btn_tip_dialog_positive).performClick();
        // The toast confirms that a download task was queued; the file itself arrives later.
        assertEquals(update.getString(R.string.Set_exit_adddownloadtask), ShadowToast.getTextOfLatestToast());

        final Intent[] install = new Intent[1];
        // The download runs in the background, so the application's started activities are polled
        // until the installer intent shows up.
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return install[0] != null;
            }
        });
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        // The name follows from vcode: "weidian_" + "102" + ".apk"; the length must match the size
        // the server gives.
        assertEquals("weidian_102.apk", apk.getName());
        assertEquals(server.object("version").getLongValue("size"), apk.length());
    }

    /** An optional update can be put off; a forced one has no "later" button and cannot be cancelled. */
    @Test
    public void forcedVersusOptionalUpdate() throws Exception {
        // Built directly, without signing in, since the update check does not need the "my" tab.
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        newVersion(0);
        update.findViewById(R.id.btn_check).performClick();
        VersionUpdateDialog optional = updateDialog();
        assertTrue(shadowOf(optional).isCancelable());
        // "Later" dismisses the dialog, and no activity is started, so nothing is downloaded.
        optional.findViewById(R.id.btn_tip_dialog_negative).performClick();
        assertFalse(optional.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        newVersion(1);
        // A second check with force set to 1; updateDialog skips the optional dialog, which is no
        // longer showing.
        update.findViewById(R.id.btn_check).performClick();
        VersionUpdateDialog forced = updateDialog();
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals(View.GONE, forced.findViewById(R.id.btn_tip_dialog_negative).getVisibility());
    }

    /** Version line, company introduction, hotline, the Weibo page and WeChat (not installed here). */
    @Test
    public void aboutUs() throws Exception {
        MainActivity main = TestSupport.myTab("13800000001", "123456");
        main.findViewById(R.id.arrow_myinfo_about).performClick();
        AboutUsActivity about = TestSupport.open(main, AboutUsActivity.class);
        // The version line joins the app name with the installed version.
        assertEquals("微店 7gou8 v1.0.1", ((TextView) about.findViewById(R.id.tv_versionName)).getText().toString());
        about.findViewById(R.id.arrow_myinfo_introduce).performClick();
        TestSupport.open(about, AboutUsIntroduceActivity.class);
        about.findViewById(R.id.arrow_myinfo_service_phone).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + about.getString(R.string.myinfo_service_phone), dial.getDataString());
        about.findViewById(R.id.arrow_myinfo_sina_weibo).performClick();
        WebActivity weibo = TestSupport.open(about, WebActivity.class);
        assertEquals("http://m.weibo.cn/d/sampleshop?jumpfrom=weibocom", weibo.getIntent().getStringExtra("url"));
        // WeChat is not installed on the Robolectric device, so the tap only shows the
        // not-installed toast.
        about.findViewById(R.id.arrow_myinfo_weixin).performClick();
        assertEquals(about.getString(R.string.wechat_client_is_not_installed_correctly), ShadowToast.getTextOfLatestToast());
    }
}
