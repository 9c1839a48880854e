/*
 * Drives the company screens under Robolectric against the backend from TestSupport, and checks
 * both what the screens show and the account the server stores. The private helpers build on each
 * other: profile signs in and opens the profile, search continues through the normal-user screen
 * to the company search, and searchByCode switches that screen to code entry and submits. dialog
 * waits for a dialog fragment by its tag so its view can be read. joined ends both successful join
 * tests by checking the success dialog, the client's company info and the server's record
 * together.
 */
package com.talletia.weidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talletia.weidian.activity.MainActivity;
import com.talletia.weidian.activity.ProfileActivity;
import com.talletia.weidian.activity.company.CompanyCreateVerifyActivity;
import com.talletia.weidian.activity.company.CompanyDetailActivity;
import com.talletia.weidian.activity.company.CompanySearchActivity;
import com.talletia.weidian.activity.company.CompanySearchResultActivity;
import com.talletia.weidian.activity.company.CompanyUserActivity;
import com.talletia.weidian.activity.company.NormalUserActivity;
import com.talletia.weidian.bean.CompanyUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

/** Companies: joining one by invitation code or work email, a company user's profile, and the codes that let a user in. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {

    /**
     * Kept so tests can read, and in some tests change, the backend's accounts and lists after
     * acting through the screens.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /** Signs in and opens the profile from the header of the "my" tab. */
    private static ProfileActivity profile(String phone, String password) throws Exception {
        MainActivity main = TestSupport.myTab(phone, password);
        TestSupport.click(main, R.id.ll_my_shop);
        return TestSupport.open(main, ProfileActivity.class);
    }

    /** The company search screen, signed in, reached from the profile's role row as a normal user. */
    private static CompanySearchActivity search(String phone, String password) throws Exception {
        ProfileActivity profile = profile(phone, password);
        // The normal-role arrow is used here; a company user's profile is reached through
        // arrow_profile_role instead, as in viewAndCopyInvitationCode.
        TestSupport.click(profile, R.id.arrow_profile_role_normal);
        NormalUserActivity normal = TestSupport.open(profile, NormalUserActivity.class);
        TestSupport.click(normal, R.id.btn_join);
        return TestSupport.open(normal, CompanySearchActivity.class);
    }

    /** 13800000001 looks up a company by invitation code. */
    private static CompanySearchActivity searchByCode(String code) throws Exception {
        // Both code tests therefore act as this first seeded account.
        CompanySearchActivity search = search("13800000001", "123456");
        // Without this toggle the same input takes a work email, which is how joinByWorkEmail uses
        // it.
        TestSupport.click(search, R.id.tv_change);
        ((EditText) search.findViewById(R.id.et_input)).setText(code);
        TestSupport.click(search, R.id.btn_next);
        return search;
    }

    /**
     * The tag is SUCCEED for the join dialog and FAILURE for a refused code or join.
     */
    private static DialogFragment dialog(final FragmentActivity a, final String tag) throws Exception {
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.getSupportFragmentManager().findFragmentByTag(tag) != null;
            }
        });
        // A fragment can be findable by tag before its view exists, so the looper is run once
        // more; callers read getView() straight away.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Confirms the success dialog; the profile opens and the account is a member on the server. */
    private void joined(CompanyDetailActivity detail, String phone, long companyId) throws Exception {
        DialogFragment succeed = dialog(detail, "SUCCEED");
        assertEquals(detail.getString(R.string.company_join_succeed),
                ((TextView) succeed.getView().findViewById(R.id.tv_msg)).getText().toString());
        // Clicking the message closes the dialog and leads to the profile, which the next line
        // expects to have been started.
        succeed.getView().findViewById(R.id.tv_msg).performClick();
        TestSupport.open(detail, ProfileActivity.class);
        // The client's cached company info must agree with the server record read below.
        assertTrue(CompanyUserInfo.getInfo().isCompany());
        // Reads the account as the server holds it after the app's join request.
        JSONObject store = server.account(phone).getJSONObject("store");
        assertEquals(2, store.getIntValue("userType"));
        // The stored org id must be the company that was joined, for example 203 for the
        // invitation code.
        assertEquals(companyId, store.getJSONObject("userOrgConfig").getLongValue("orgid"));
    }

    /** Joining by invitation code: profile, role, join, code, the company, join, success. */
    @Test
    public void joinByInvitationCode() throws Exception {
        // XH2017 is the valid code; wrongCodes uses XH2071 to reach the failure dialog.
        CompanySearchActivity search = searchByCode("XH2017");
        CompanyDetailActivity detail = TestSupport.open(search, CompanyDetailActivity.class);
        assertEquals("星河贸易有限公司", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        TestSupport.click(detail, R.id.btn_join);
        joined(detail, "13800000001", 203);
        // The join also records which invitation code was used.
        assertEquals("XH2017", server.account("13800000001").getJSONObject("store").getString("companyinvitecode"));
    }

    /** Joining by work email: the companies of the mail domain, one of them, the emailed code, then joined. */
    @Test
    public void joinByWorkEmail() throws Exception {
        // A second account is used, so the member checked at the end is 13800000002.
        CompanySearchActivity search = search("13800000002", "654321");
        ((EditText) search.findViewById(R.id.et_input)).setText("li.hong@huayuan.com");
        TestSupport.click(search, R.id.btn_next);
        final CompanySearchResultActivity result = TestSupport.open(search, CompanySearchResultActivity.class);
        final ListView list = (ListView) result.findViewById(R.id.mListView);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The mail domain matches two companies; waiting for exactly two rows keeps the
                // click from landing on a list still loading.
                return list.getAdapter().getCount() == 2;
            }
        });
        // Position 1 is the second company, which joined expects as id 202.
        list.performItemClick(null, 1, 1);
        CompanyDetailActivity detail = TestSupport.open(result, CompanyDetailActivity.class);
        TestSupport.click(detail, R.id.btn_join);
        // Joining by email first starts the verification screen; its intent is kept so that screen
        // can be built here and the result answered later.
        Intent verifyIntent = TestSupport.nextStarted(detail);
        // Robolectric records started activities but does not launch them, so the screen is built
        // by hand from the intent.
        CompanyCreateVerifyActivity verify = Robolectric.buildActivity(CompanyCreateVerifyActivity.class, verifyIntent).setup().get();
        TestSupport.click(verify, R.id.btn_get_verifycode);
        TestSupport.waitForToast("验证码已发送至li.hong@huayuan.com");
        ((EditText) verify.findViewById(R.id.et_verifycode)).setText(server.list("emailCodes").getJSONObject(0).getString("code"));
        TestSupport.click(verify, R.id.btn_next);
        TestSupport.waitForToast(verify.getString(R.string.company_verify_succeed));
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // Hands the verification result back to the detail screen, which then completes the join.
        shadowOf(detail).receiveResult(verifyIntent, Activity.RESULT_OK, null);
        joined(detail, "13800000002", 202);
    }

    /**
     * Rules: a wrong invitation code shows the failure dialog and opens no company; a wrong email
     * code does not verify, and the server does not let an unverified email join.
     */
    @Test
    public void wrongCodes() throws Exception {
        CompanySearchActivity search = searchByCode("XH2071");
        DialogFragment failure = dialog(search, "FAILURE");
        assertEquals(search.getString(R.string.company_invitate_failure),
                ((TextView) failure.getView().findViewById(R.id.tv_msg)).getText().toString());
        // A refused code must not start the company detail screen.
        assertNull(shadowOf(search).getNextStartedActivity());

        // The verification screen is built directly with an email extra, without going through the
        // search.
        Intent intent = new Intent(search, CompanyCreateVerifyActivity.class).putExtra("email", "wang@xinghe.com");
        CompanyCreateVerifyActivity verify = Robolectric.buildActivity(CompanyCreateVerifyActivity.class, intent).setup().get();
        TestSupport.click(verify, R.id.btn_get_verifycode);
        TestSupport.waitForToast("验证码已发送至wang@xinghe.com");
        ((EditText) verify.findViewById(R.id.et_verifycode)).setText("000000");
        TestSupport.click(verify, R.id.btn_next);
        TestSupport.waitForToast("验证码错误");
        assertFalse(verify.isFinishing());

        // A detail screen is built with verify set for the same email, although nothing was
        // verified, to see that the server itself refuses the join.
        com.talletia.weidian.bean.CompanyInfo company = new com.talletia.weidian.bean.CompanyInfo();
        company.setId(203);
        company.setName("星河贸易有限公司");
        Intent detailIntent = new Intent(search, CompanyDetailActivity.class).putExtra("company", company)
                .putExtra("verify", true).putExtra("email", "wang@xinghe.com");
        CompanyDetailActivity detail = Robolectric.buildActivity(CompanyDetailActivity.class, detailIntent).setup().get();
        TestSupport.click(detail, R.id.btn_join);
        // A RESULT_OK is delivered as if verification had passed, so only the server's own check
        // can stop the join.
        shadowOf(detail).receiveResult(TestSupport.nextStarted(detail), Activity.RESULT_OK, null);
        dialog(detail, "FAILURE");
        // The account still has no org config, so the refused join wrote nothing.
        assertNull(server.account("13800000001").getJSONObject("store").get("userOrgConfig"));
    }

    /** A company user's profile, the role row, the invitation code, copied by a long press. */
    @Test
    public void viewAndCopyInvitationCode() throws Exception {
        // 13900000001 is a seeded company user, whose profile shows the company role row.
        ProfileActivity profile = profile("13900000001", "123456");
        TestSupport.click(profile, R.id.arrow_profile_role);
        final CompanyUserActivity user = TestSupport.open(profile, CompanyUserActivity.class);
        final TextView code = (TextView) user.findViewById(R.id.tv_invitateCode);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The code comes from a server answer, so the test waits for the text rather than
                // reading it at once.
                return "HY2016".equals(code.getText().toString());
            }
        });
        // A long press copies the code to the clipboard and shows a toast.
        code.performLongClick();
        assertEquals(user.getString(R.string.company_invitatecode_copy_succeed), ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) user.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("HY2016", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
