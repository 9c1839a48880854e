package com.talletia.weidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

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

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /** J1.2: phone and password, then the main screen with its four tabs. */
    @Test
    public void signInWithPassword() throws Exception {
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_username)).setText("13800000002");
        ((EditText) login.findViewById(R.id.edit_login_pwd)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();

        Intent next = TestSupport.nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(login);
        assertEquals("李记好货", prefs.getStringValue("storeName"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final SharedPreferencesUtil p = prefs;
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return p.getBooleanValue("IsSetPaymentPwd");
            }
        });
        android.widget.TabHost tabs = (android.widget.TabHost) main.findViewById(android.R.id.tabhost);
        Class<?>[] pages = {MyInfoFragment2.class, WalletFragment.class, DiscoverFragment.class, HomeFragment2.class};
        for (int i = 3; i >= 0; i--) {
            tabs.setCurrentTab(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(pages[3 - i].isInstance(main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag())));
        }
    }

    /** J1.1 later runs: the stored account signs in by itself. */
    @Test
    public void laterLaunchSignsInBySavedAccount() throws Exception {
        new File(RuntimeEnvironment.getApplication().getFilesDir(), SplashActivity.FILE_APP_LOADED).createNewFile();
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.putStringValue("username", "13800000001");
        prefs.putStringValue("password", "123456");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(splash).getComponent().getClassName());
    }

    /** J1.1 later runs: a wrong stored password, or no stored account, opens the login screen. */
    @Test
    public void laterLaunchWithoutValidAccountOpensLogin() throws Exception {
        new File(RuntimeEnvironment.getApplication().getFilesDir(), SplashActivity.FILE_APP_LOADED).createNewFile();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity2.class.getName(), TestSupport.nextStarted(splash).getComponent().getClassName());

        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.putStringValue("username", "13800000001");
        prefs.putStringValue("password", "wrong1");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity2.class.getName(), TestSupport.nextStarted(splash).getComponent().getClassName());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    /** J1.2: a wrong password keeps the user on the login screen with the server's reason. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edit_login_pwd)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();

        TestSupport.waitForToast("密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** J1.3: "forgot password" → verification code → signed in with the SMS code. */
    @Test
    public void signInWithSmsCode() throws Exception {
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        login.findViewById(R.id.tv_invalid).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tip_dialog_2).performClick();
        Intent next = TestSupport.nextStarted(login);
        assertEquals(VerifyCodeActivity.class.getName(), next.getComponent().getClassName());

        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class, next).setup().get();
        ((EditText) verify.findViewById(R.id.et_phoneNumber)).setText("13800000001");
        verify.findViewById(R.id.tv_send).performClick();
        String code = TestSupport.smsCode(server, "13800000001");

        ((EditText) verify.findViewById(R.id.et_reg_sms)).setText(wrongCode(code));
        verify.findViewById(R.id.btn_next).performClick();
        TestSupport.waitForToast("验证码错误");

        ((EditText) verify.findViewById(R.id.et_reg_sms)).setText(code);
        verify.findViewById(R.id.btn_next).performClick();
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(verify).getComponent().getClassName());
        assertEquals("小王的微店", SharedPreferencesUtil.getInstance(verify).getStringValue("storeName"));
    }

    static String wrongCode(String code) {
        return (code.charAt(0) == '9' ? "1" : "9") + code.substring(1);
    }
}
