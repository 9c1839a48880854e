/*
 * Robolectric tests that walk the account screens (registration, password reset, password change
 * and sign-out) by clicking real views. Each test works against the backend taken in setUp, reads
 * SMS codes and stored accounts back from it, and checks which activity each screen starts next.
 * Every later screen is built from the Intent its predecessor started, so it sees only what that
 * Intent and the shared preferences carry.
 */
package com.talletia.weidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talletia.weidian.activity.ChangePwdActivity;
import com.talletia.weidian.activity.LoginActivity2;
import com.talletia.weidian.activity.MainActivity;
import com.talletia.weidian.activity.RegisterFirstStepActivity;
import com.talletia.weidian.activity.RegisterSecondStepActivity;
import com.talletia.weidian.activity.ResetPwdFirstStepActivity;
import com.talletia.weidian.activity.ResetPwdSecondStepActivity;
import com.talletia.weidian.activity.ResetPwdThirdStepActivity;
import com.talletia.weidian.activity.SettingsActivity;
import com.talletia.weidian.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test reads accounts and SMS codes from the server it
        // gets here.
        server = TestSupport.server();
    }

    private static void typeCode(android.app.Activity a, String code) {
        // The screens take the code one character per box; the code needs at least five
        // characters, and only the first five are typed.
        int[] boxes = {R.id.et_code1, R.id.et_code2, R.id.et_code3, R.id.et_code4, R.id.et_code5};
        for (int i = 0; i < 5; i++) {
            ((EditText) a.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
    }

    /** Phone and password, the SMS code in five boxes, then the new store is signed in. */
    @Test
    public void registerStore() throws Exception {
        RegisterFirstStepActivity first = Robolectric.buildActivity(RegisterFirstStepActivity.class).setup().get();
        // Opens the license dialog before registering; its content view must show the
        // register_license string.
        first.findViewById(R.id.tv_reg_info_web).performClick();
        assertEquals(first.getString(R.string.register_license),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_dialog_content)).getText().toString());
        ((EditText) first.findViewById(R.id.et_phone)).setText("13712345678");
        ((EditText) first.findViewById(R.id.et_set_pwd)).setText("abc1234");
        first.findViewById(R.id.btn_register).performClick();
        // The second screen is built from this Intent, the way a real launch would deliver it.
        Intent next = TestSupport.nextStarted(first);
        assertEquals(RegisterSecondStepActivity.class.getName(), next.getComponent().getClassName());

        RegisterSecondStepActivity second = Robolectric.buildActivity(RegisterSecondStepActivity.class, next).setup().get();
        // Types the code the server issued for this number.
        typeCode(second, TestSupport.smsCode(server, "13712345678"));
        second.findViewById(R.id.btn_next).performClick();

        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(second).getComponent().getClassName());
        // The server stored the password typed on the first screen.
        assertEquals("abc1234", server.account("13712345678").getString("password"));
    }

    /** The screen's own checks (password length, phone pattern) stop the request. */
    @Test
    public void registerRejectsBadInput() throws Exception {
        RegisterFirstStepActivity first = Robolectric.buildActivity(RegisterFirstStepActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.et_phone)).setText("13712345678");
        ((EditText) first.findViewById(R.id.et_set_pwd)).setText("abc12");
        // The phone is valid, so the five-character password alone triggers the length toast.
        first.findViewById(R.id.btn_register).performClick();
        assertEquals(first.getString(R.string.RegActivity_password_length_error), ShadowToast.getTextOfLatestToast());

        ((EditText) first.findViewById(R.id.et_phone)).setText("12712345678");
        ((EditText) first.findViewById(R.id.et_set_pwd)).setText("abc123");
        first.findViewById(R.id.btn_register).performClick();
        // The latest toast now carries the phone message.
        assertEquals(first.getString(R.string.RegActivity_input_right_phone), ShadowToast.getTextOfLatestToast());
        // The server issued no code for the rejected number.
        assertNull(server.lastSmsCode("12712345678"));
        // Neither click started another screen.
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    /** Phone, SMS code, new password, then signed in with it. */
    @Test
    public void resetForgottenPassword() throws Exception {
        ResetPwdFirstStepActivity first = Robolectric.buildActivity(ResetPwdFirstStepActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.et_input_phone)).setText("13800000001");
        // Only the phone is entered on the first reset step.
        first.findViewById(R.id.btn_next).performClick();
        Intent next = TestSupport.nextStarted(first);
        assertEquals(ResetPwdSecondStepActivity.class.getName(), next.getComponent().getClassName());

        ResetPwdSecondStepActivity second = Robolectric.buildActivity(ResetPwdSecondStepActivity.class, next).setup().get();
        typeCode(second, TestSupport.smsCode(server, "13800000001"));
        second.findViewById(R.id.btn_next).performClick();
        next = TestSupport.nextStarted(second);
        assertEquals(ResetPwdThirdStepActivity.class.getName(), next.getComponent().getClassName());

        ResetPwdThirdStepActivity third = Robolectric.buildActivity(ResetPwdThirdStepActivity.class, next).setup().get();
        ((EditText) third.findViewById(R.id.et_input_pwd)).setText("newpass88");
        third.findViewById(R.id.btn_next).performClick();

        // Finishing the reset lands on the main screen, and the server holds the new password.
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(third).getComponent().getClassName());
        assertEquals("newpass88", server.account("13800000001").getString("password"));
    }

    /**
     * Change the login password. The session has expired (no token), so the request goes
     * through HttpUtil's silent re-login with the stored account first; a wrong old password is refused.
     */
    @Test
    public void changePasswordAfterSilentRelogin() throws Exception {
        // The stored username and password must be in place before the activity is created, so the
        // re-login has an account to use.
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.putStringValue("username", "13800000002");
        prefs.putStringValue("password", "654321");
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();

        ((EditText) change.findViewById(R.id.et_old_pwd)).setText("111111");
        ((EditText) change.findViewById(R.id.et_new_pwd)).setText("abcdef");
        ((EditText) change.findViewById(R.id.et_new_pwd2)).setText("abcdef");
        change.findViewById(R.id.btn_change_pwd).performClick();
        // The request completes asynchronously, so the test waits for the toast instead of
        // asserting at once.
        TestSupport.waitForToast("原密码错误");
        // The refused attempt left the server password unchanged.
        assertEquals("654321", server.account("13800000002").getString("password"));

        ((EditText) change.findViewById(R.id.et_old_pwd)).setText("654321");
        // Same new-password fields, now with the correct old password.
        change.findViewById(R.id.btn_change_pwd).performClick();
        TestSupport.waitForToast(change.getString(R.string.RegActivity_modify_password_success));
        assertEquals("abcdef", server.account("13800000002").getString("password"));
        // Success updates the locally stored password as well as the server's.
        assertEquals("abcdef", prefs.getStringValue("password"));
    }

    /** Sign out after confirming; the login screen opens, the password is gone, the phone kept. */
    @Test
    public void signOut() throws Exception {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.putStringValue("username", "13800000001");
        prefs.putStringValue("password", "123456");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.tv_settings_logout).performClick();
        // Sign-out happens only after the confirmation dialog's positive button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tip_dialog_positive).performClick();

        assertEquals(LoginActivity2.class.getName(), TestSupport.nextStarted(settings).getComponent().getClassName());
        assertNull(prefs.getStringValue("password"));
        // Only the password key is removed; the username stays for the next login.
        assertEquals("13800000001", prefs.getStringValue("username"));
    }
}
