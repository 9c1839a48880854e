/*
 * Checks the app's first start, where the guide pages end on the login screen, and checks that a
 * request sent through HttpUtil is answered by the backend replacement.
 */
package com.talletia.weidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.talletia.weidian.activity.LoginActivity2;
import com.talletia.weidian.activity.SplashActivity;
import com.talletia.weidian.util.Base64Util;
import com.talletia.weidian.util.HttpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** First run: the four-page guide, its last page's button opens the login screen. */
    @Test
    public void firstLaunchShowsGuideThenLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.guidePages);
        // The adapter holds five pages; index 4 is the last, the one that carries the start
        // button.
        assertEquals(5, pager.getAdapter().getCount());

        pager.setCurrentItem(4);
        splash.findViewById(R.id.start_btn1).performClick();

        // The click starts the login screen directly, so no idling is needed before reading the
        // intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity2.class.getName(), next.getComponent().getClassName());
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class, next).setup().get();
        assertNotNull((EditText) login.findViewById(R.id.edit_login_username));
        assertNotNull((EditText) login.findViewById(R.id.edit_login_pwd));
    }

    /** A request through HttpUtil carries the signed envelope the backend replacement checks. */
    @Test
    public void signedRequestIsAnswered() throws Exception {
        // Called for its reset of the server and the app's static state; the returned server is
        // not needed.
        TestSupport.server();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("username", "13800000001");
        // The password is Base64-encoded before sending, as the login screen does.
        params.put("password", Base64Util.encodeStr("123456"));

        JSONObject reply = new JSONObject(HttpUtil.getHttp("/StoreServer/Store/VerifyAccount", params));

        // ResultCode "1000" marks success, and Data carries the first account's store.
        assertEquals("1000", reply.getString("ResultCode"));
        assertEquals("小王的微店", reply.getJSONObject("Data").getString("storeName"));
    }
}
