/*
 * Exercises each sign-in route of the app under Robolectric against the shared backend
 * replacement: password login into the main screen, automatic sign-in from the splash screen with
 * stored credentials, the routes that fall back to the login screen, and login by SMS code. Each
 * test first calls TestSupport.server, which resets the server's data and the app's static
 * singletons, so no state carries over between tests. A click only starts a request. The tests
 * then idle the main looper through TestSupport until the expected intent or toast appears, and
 * build the next activity from that captured intent.
 */
package com.talletia.weidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.talletia.weidian.activity.LoginActivity2;
import com.talletia.weidian.activity.MainActivity;
import com.talletia.weidian.activity.MyInfoFragment2;
import com.talletia.weidian.activity.WalletFragment;
import com.talletia.weidian.activity.HomeFragment2;
import com.talletia.weidian.activity.discover.DiscoverFragment;
import com.talletia.weidian.activity.SplashActivity;
import com.talletia.weidian.activity.VerifyCodeActivity;
import com.talletia.weidian.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Reset in setUp for each test; laterLaunchWithoutValidAccountOpensLogin also stops it so that
     * requests fail.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Must run before anything reads SharedPreferencesUtil, because it clears the singleton
        // that still holds the previous test's Application.
        server = TestSupport.server();
    }

    /**
     * Phone and password, then the main screen: its start calls (pay-password check, cart
     * count with the top bar's red dot, the once-a-day banner), its four tabs and its exit dialog.
     */
    @Test
    public void signInWithPassword() throws Exception {
        // One empty item in the second account's cart, so the cart count the main screen asks for
        // comes back as 1 and the red dot is expected to show.
        server.account("13800000002").getJSONArray("cart").add(new com.alibaba.fastjson.JSONObject());
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_username)).setText("13800000002");
        ((EditText) login.findViewById(R.id.edit_login_pwd)).setText("654321");
        // The click only sends the request; nothing has been started at this point.
        login.findViewById(R.id.btn_login).performClick();

        Intent next = TestSupport.nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The store name was written during login; setUp's reset binds this singleton to this
        // test's application.
        final SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(login);
        assertEquals("李记好货", prefs.getStringValue("storeName"));

        // Built from the captured intent so MainActivity receives whatever extras the login screen
        // put on it.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The three start requests may answer in any order, so all three results are
                // checked together on each idle pass rather than one after another.
                return prefs.getBooleanValue("IsSetPaymentPwd") && prefs.getIntegerValue("cartCount") == 1
                        && main.findViewById(R.id.iv_redpoint).getVisibility() == View.VISIBLE;
            }
        });
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("company Banner"));
        // A positive stored time records when the banner was last shown, which is what limits it
        // to once a day.
        assertTrue(prefs.getLongValue("company_banner_time") > 0);

        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        Class<?>[] pages = {HomeFragment2.class, DiscoverFragment.class, WalletFragment.class, MyInfoFragment2.class};
        // Runs from the last tab down to the first, so each setCurrentTab call moves away from the
        // tab already current (tab 0 at start) and every page, tab 0 included, is reached through
        // a switch.
        for (int i = pages.length - 1; i >= 0; i--) {
            tabs.setCurrentTab(i);
            // Lets the switch's pending fragment transaction run before the fragment is looked up
            // by tag.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(pages[i].isInstance(main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag())));
        }

        // Back on the main screen opens a confirmation dialog with the exit tip instead of leaving
        // at once.
        main.onBackPressed();
        assertEquals(main.getString(R.string.common_exit_tip),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tipdialog_content1)).getText().toString());
    }

    /** Later runs: the stored account signs in by itself. */
    @Test
    public void laterLaunchSignsInBySavedAccount() throws Exception {
        // The marker file tells the splash screen the app has run before, so it skips the guide
        // and tries the stored account.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), SplashActivity.FILE_APP_LOADED).createNewFile();
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.putStringValue("username", "13800000001");
        prefs.putStringValue("password", "123456");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(splash).getComponent().getClassName());
    }

    /**
     * Later runs: no stored account, a wrong stored password, or a server that does not answer
     * opens the login screen.
     */
    @Test
    public void laterLaunchWithoutValidAccountOpensLogin() throws Exception {
        // Marker file again, but no stored username or password, so the splash screen goes
        // straight to login.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), SplashActivity.FILE_APP_LOADED).createNewFile();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity2.class.getName(), TestSupport.nextStarted(splash).getComponent().getClassName());

        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.putStringValue("username", "13800000001");
        // With a wrong stored password the server refuses, and its message is shown as a toast.
        prefs.putStringValue("password", "wrong1");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity2.class.getName(), TestSupport.nextStarted(splash).getComponent().getClassName());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        // With the server stopped the request gets no answer, and the app shows the
        // network-timeout string instead of a server message.
        server.stop();
        prefs.putStringValue("password", "123456");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity2.class.getName(), TestSupport.nextStarted(splash).getComponent().getClassName());
        assertEquals(splash.getString(R.string.common_network_timeout), ShadowToast.getTextOfLatestToast());
    }

    /** A wrong password keeps the user on the login screen with the server's reason. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edit_login_pwd)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();

        TestSupport.waitForToast("密码错误");
        // No screen was started, so the user stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** "forgot password" → verification code → signed in with the SMS code. */
    @Test
    public void signInWithSmsCode() throws Exception {
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        // The invalid-login link opens a tip dialog whose second button leads to the
        // verification-code screen.
        login.findViewById(R.id.tv_invalid).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tip_dialog_2).performClick();
        Intent next = TestSupport.nextStarted(login);
        assertEquals(VerifyCodeActivity.class.getName(), next.getComponent().getClassName());

        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class, next).setup().get();
        ((EditText) verify.findViewById(R.id.et_phoneNumber)).setText("13800000001");
        verify.findViewById(R.id.tv_send).performClick();
        // Waits until the server has recorded a code for the phone and the app has settled, then
        // returns that code.
        String code = TestSupport.smsCode(server, "13800000001");

        ((EditText) verify.findViewById(R.id.et_reg_sms)).setText(wrongCode(code));
        // A code that differs in its first digit must be refused with the server's message before
        // the right one is tried.
        verify.findViewById(R.id.btn_next).performClick();
        TestSupport.waitForToast("验证码错误");

        ((EditText) verify.findViewById(R.id.et_reg_sms)).setText(code);
        verify.findViewById(R.id.btn_next).performClick();
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(verify).getComponent().getClassName());
        // The saved store name shows that the SMS route signs in the first account, the same
        // account the password test in StartTest checks.
        assertEquals("小王的微店", SharedPreferencesUtil.getInstance(verify).getStringValue("storeName"));
    }

    /**
     * Replaces the first character with '9', or with '1' when it already is '9', so the result
     * always differs from the code: "4821" gives "9821" and "9123" gives "1123". An empty code
     * makes charAt throw StringIndexOutOfBoundsException.
     */
    static String wrongCode(String code) {
        return (code.charAt(0) == '9' ? "1" : "9") + code.substring(1);
    }
}
