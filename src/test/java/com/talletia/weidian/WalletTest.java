/*
 * Drives the wallet area of the app end to end: the wallet tab's overview, money records,
 * withdrawal, binding, verifying and unbinding a bank card, real-name authentication, the pay
 * password, micro-card and online top-ups, and the wealth-management page. Each test signs in
 * through the real login screen, moves between screens by clicking and opening the captured intent
 * with TestSupport.open, and then checks both the screen text and the account JSON held by the
 * backend replacement. Some tests write to that JSON before signing in to seed a state, such as a
 * card waiting for its test amount or a micro card already used. The seeded first account has
 * 500.00 available, 50.00 frozen and no card. The second has a verified card, a pay password and
 * 1280.50 available.
 */
package com.talletia.weidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talletia.weidian.activity.AccountSafeActivity;
import com.talletia.weidian.activity.ActPayMicroCardSuccess;
import com.talletia.weidian.activity.ActPayPhoneFail;
import com.talletia.weidian.activity.ActPayPhoneSuccess;
import com.talletia.weidian.activity.AddBankCardFirstActivity;
import com.talletia.weidian.activity.AddBankCardSecondActivity;
import com.talletia.weidian.activity.BankCardDispAcitivy;
import com.talletia.weidian.activity.BindCardManageActivity;
import com.talletia.weidian.activity.BindcardDoneActivity;
import com.talletia.weidian.activity.DisableMoneyDetailActivity;
import com.talletia.weidian.activity.FillMoneyActivity;
import com.talletia.weidian.activity.FinanceChooseTypeActivity;
import com.talletia.weidian.activity.FinanceCommitMicroCardActivity;
import com.talletia.weidian.activity.FinanceDetailActivity;
import com.talletia.weidian.activity.FinanceMicroCardActivity;
import com.talletia.weidian.activity.FinanceRecordDetailActivity;
import com.talletia.weidian.activity.FinanceRecordsActivity2;
import com.talletia.weidian.activity.FinanceTopupMircoCardActivity;
import com.talletia.weidian.activity.FinanceTopupPayActivity;
import com.talletia.weidian.activity.FinanceWithdrawCashActivity;
import com.talletia.weidian.activity.MainActivity;
import com.talletia.weidian.activity.NameAuthActivity;
import com.talletia.weidian.activity.NameAuthDoneActivity;
import com.talletia.weidian.activity.SearchBankBranchActivity;
import com.talletia.weidian.activity.SetPayPwdActivity;
import com.talletia.weidian.activity.SetPayPwdAuthActivity;
import com.talletia.weidian.activity.SettingsActivity;
import com.talletia.weidian.activity.WebActivity;
import com.talletia.weidian.activity.WithDrawCashDoneActivity;
import com.talletia.weidian.activity.WithdrawFailActivity;
import com.talletia.weidian.db.DbUtilsFactory;
import com.talletia.weidian.dialog.VerifyPayPwdDialog;
import com.talletia.weidian.pass.GridPasswordView;
import com.talletia.weidian.pay.BasePayPhoneActivity;
import com.talletia.weidian.ui.widget.TitleEditView;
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
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** The wallet, money records, withdrawal, bank card, real name, pay password, micro card, top-up. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Reset by setUp for each test; tests read and change its account JSON directly.
     */
    private BackendServer server;
    /**
     * The preferences the app writes, read back to check what it stored.
     */
    private SharedPreferencesUtil prefs;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Fetched only after TestSupport.server has cleared the singleton, so it is bound to this
        // test's Application and not the previous test's.
        prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Signs in and opens the wallet tab once its overview has arrived. */
    private static MainActivity wallet(String phone, String password) throws Exception {
        // Signs in through the login screen; tab index 2 on the main screen is the wallet page.
        final MainActivity main = TestSupport.signIn(phone, password);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row does not exist until the tab's fragment inflates, and its middle text
                // stays empty until the overview answer fills it, so both are checked.
                return main.findViewById(R.id.ll_financial) != null && middle(main, R.id.ll_financial).length() > 0;
            }
        });
        return main;
    }

    /** Waits for the start's pay-password check, which decides whether withdrawing asks for it. */
    private void payPasswordChecked() throws Exception {
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Becomes true only once the start-up check has answered; a test that does not
                // wait may withdraw before the app knows a pay password is set.
                return prefs.getBooleanValue("IsSetPaymentPwd");
            }
        });
    }

    /** The value shown on a labelled row (ArrowItemView). */
    private static String middle(Activity a, int row) {
        // Looks up tv_middle inside the row view, because each ArrowItemView row has its own child
        // with that id.
        return ((TextView) a.findViewById(row).findViewById(R.id.tv_middle)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Fails with ClassCastException if the id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int titleEditView, String text) {
        ((TitleEditView) a.findViewById(titleEditView)).setText(text);
    }

    private static void waitForText(final Activity a, final int id, final String expected) throws Exception {
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls because the value arrives with an asynchronous answer; it times out after
                // 30 s if the value never matches.
                return expected.equals(text(a, id));
            }
        });
    }

    /** The overview on the wallet tab, then the breakdown of the total and the frozen money. */
    @Test
    public void walletOverviewAndBalanceBreakdown() throws Exception {
        MainActivity main = wallet("13800000001", "123456");
        // The total of 550.00 is the available 500.00 plus the frozen 50.00 shown on the breakdown
        // below.
        assertEquals("550.00", text(main, R.id.tv_total_profit));
        assertEquals("100.00元", middle(main, R.id.ll_micro_card));
        assertEquals("2张", middle(main, R.id.ll_sales_card));
        assertEquals("200个", middle(main, R.id.ll_my_diamond));
        assertEquals("未绑定", middle(main, R.id.ll_bank_card));
        assertEquals("未认证", middle(main, R.id.ll_auth_person));

        main.findViewById(R.id.total_profit).performClick();
        // open waits for the intent and fails if a different screen was started.
        FinanceDetailActivity detail = TestSupport.open(main, FinanceDetailActivity.class);
        assertEquals("550.00", middle(detail, R.id.ll_total_money));
        assertEquals("500.00", middle(detail, R.id.ll_available_money));
        assertEquals("50.00", middle(detail, R.id.ll_disable_money));

        detail.findViewById(R.id.ll_disable_money).performClick();
        final DisableMoneyDetailActivity frozen = TestSupport.open(detail, DisableMoneyDetailActivity.class);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One frozen entry, matching the 50.00 frozen amount of the seeded account.
                return ((ListView) frozen.findViewById(R.id.lv_list)).getCount() == 1;
            }
        });
    }

    /** The records grouped by month with their income, and one record's detail. */
    @Test
    public void moneyRecordsAndOneRecordsDetail() throws Exception {
        MainActivity main = wallet("13800000001", "123456");
        main.findViewById(R.id.tv_detail).performClick();
        FinanceRecordsActivity2 records = TestSupport.open(main, FinanceRecordsActivity2.class);
        // PullToRefreshListView wraps the real ListView, so rows are read through
        // getRefreshableView.
        final ListView list = ((PullToRefreshListView) records.findViewById(R.id.lv_finance_records)).getRefreshableView();
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting on the record row also covers its month header, which the list shows
                // above it.
                return row(list, "话费充值 13800000001") != null;
            }
        });
        // The month header carries the month's income total in tv_total.
        assertEquals("本月收入：200.00", ((TextView) row(list, "2026年11月").findViewById(R.id.tv_total)).getText().toString());

        row(list, "话费充值 13800000001").findViewById(R.id.info_layout).performClick();
        FinanceRecordDetailActivity detail = TestSupport.open(records, FinanceRecordDetailActivity.class);
        // The record is a charge of 50.00 paid from the balance, which stood at 382.00 after it.
        assertEquals("¥-50.00", middle(detail, R.id.aiv_item_amount));
        assertEquals("R20261125093000", middle(detail, R.id.aiv_business_orderno));
        assertEquals("余额", middle(detail, R.id.aiv_pay_type));
        assertEquals("¥382.00", middle(detail, R.id.aiv_balance));
    }

    /** The list row that shows text as its title or month. */
    private static View row(ListView list, String text) {
        // Scans only the rows currently laid out (getChildCount), not the whole adapter, so a row
        // scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (int id : new int[] {R.id.tv_title, R.id.tv_date}) {
                TextView t = (TextView) row.findViewById(id);
                // isShown skips a date view hidden on rows that do not start a month, so only a
                // visible title or month label can match.
                if (t != null && t.isShown() && text.equals(t.getText().toString())) {
                    return row;
                }
            }
        }
        // Returning null lets callers poll until the row appears.
        return null;
    }

    /** With a verified card and real name, withdraw 100 with the pay password. */
    @Test
    public void withdrawToTheBankCard() throws Exception {
        MainActivity main = wallet("13800000002", "654321");
        // The withdrawal asks for the pay password only once this check has recorded that one is
        // set.
        payPasswordChecked();
        main.findViewById(R.id.total_profit).performClick();
        FinanceDetailActivity detail = TestSupport.open(main, FinanceDetailActivity.class);
        detail.findViewById(R.id.ll_available_money).performClick();
        FinanceWithdrawCashActivity withdraw = TestSupport.open(detail, FinanceWithdrawCashActivity.class);
        // The card line arrives with the server's answer; waiting on it keeps the confirm click
        // from running before the screen knows the card.
        waitForText(withdraw, R.id.tv_bank, "招商银行(尾号5678)");

        ((EditText) withdraw.findViewById(R.id.et_withdraw_money)).setText("100");
        withdraw.findViewById(R.id.bt_confirm_withdraw_cash).performClick();
        ((GridPasswordView) ShadowDialog.getLatestDialog().findViewById(R.id.gpv_normal)).setPassword("112233");
        WithDrawCashDoneActivity done = TestSupport.open(withdraw, WithDrawCashDoneActivity.class);
        assertEquals("尾号5678", text(done, R.id.tv_card_number));
        assertEquals("￥100", text(done, R.id.tv_crash));

        JSONObject account = server.account("13800000002");
        // 1280.50 available before, minus the 100 withdrawn, leaves 1180.50.
        assertEquals(1180.5, account.getJSONObject("finance").getDoubleValue("available"), 0.001);
        // The newest record is first in the list: the withdrawal, with a negative amount.
        assertEquals("提现", account.getJSONArray("records").getJSONObject(0).getString("title"));
        assertEquals(-100.0, account.getJSONArray("records").getJSONObject(0).getDoubleValue("amount"), 0.001);
    }

    /** Without a verified card and real name the user gets the page of what is missing. */
    @Test
    public void withdrawWithoutCardListsWhatIsMissing() throws Exception {
        // The first account has neither a card nor a real name, so the available-money row opens
        // the fail page.
        MainActivity main = wallet("13800000001", "123456");
        main.findViewById(R.id.total_profit).performClick();
        FinanceDetailActivity detail = TestSupport.open(main, FinanceDetailActivity.class);
        detail.findViewById(R.id.ll_available_money).performClick();
        WithdrawFailActivity fail = TestSupport.open(detail, WithdrawFailActivity.class);
        // Each missing item's row says where to go to fix it; the bank row then opens card
        // management.
        assertEquals(fail.getString(R.string.validate_go_bank), middle(fail, R.id.ll_bank_card));
        assertEquals(fail.getString(R.string.validate_go_nameauth), middle(fail, R.id.ll_auth_person));
        fail.findViewById(R.id.ll_bank_card).performClick();
        TestSupport.open(fail, BindCardManageActivity.class);
    }

    /** Withdrawing more than the balance, and a wrong pay password, move no money. */
    @Test
    public void withdrawRefusesMoreThanTheBalanceAndAWrongPayPassword() throws Exception {
        // Signs in and lets the start calls run; the withdraw screen is then built directly with
        // the seeded balance as its extra.
        wallet("13800000002", "654321");
        payPasswordChecked();
        FinanceWithdrawCashActivity withdraw = Robolectric.buildActivity(FinanceWithdrawCashActivity.class,
                new Intent().putExtra("available_money", 1280.5)).setup().get();
        EditText money = (EditText) withdraw.findViewById(R.id.et_withdraw_money);
        // 1281 is above the 1280.50 balance, so it is refused by a toast before any dialog opens.
        money.setText("1281");
        Dialog before = ShadowDialog.getLatestDialog();
        withdraw.findViewById(R.id.bt_confirm_withdraw_cash).performClick();
        assertEquals(withdraw.getString(R.string.withdraw_more), ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the one from before the click, which proves no pay-password
        // dialog opened.
        assertSame(before, ShadowDialog.getLatestDialog());

        // 1280 fits under 1280.50, so the pay-password dialog opens.
        money.setText("1280");
        withdraw.findViewById(R.id.bt_confirm_withdraw_cash).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VerifyPayPwdDialog);
        ((GridPasswordView) dialog.findViewById(R.id.gpv_normal)).setPassword("112234");
        TestSupport.waitForToast("支付密码错误");
        // After the server's refusal the dialog stays open for another try.
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(withdraw).getNextStartedActivity());
        assertEquals(1280.5, server.account("13800000002").getJSONObject("finance").getDoubleValue("available"), 0.001);
        // The seeded second account has no records, so any withdrawal would have added one.
        assertTrue(server.account("13800000002").getJSONArray("records").isEmpty());
    }

    /** An amount with more digits than a whole number holds is refused like any amount above the balance. */
    @Test
    public void withdrawRefusesAnAmountWithTooManyDigits() throws Exception {
        // No wallet tab is needed here, because the refusal happens on the screen before any
        // request is sent.
        TestSupport.signIn("13800000002", "654321");
        FinanceWithdrawCashActivity withdraw = Robolectric.buildActivity(FinanceWithdrawCashActivity.class,
                new Intent().putExtra("available_money", 1280.5)).setup().get();
        ((EditText) withdraw.findViewById(R.id.et_withdraw_money)).setText("12800000000");
        // 12800000000 exceeds int's largest value, 2147483647, and the test expects the same
        // over-balance toast rather than a failure while the amount is read.
        withdraw.findViewById(R.id.bt_confirm_withdraw_cash).performClick();
        assertEquals(withdraw.getString(R.string.withdraw_more), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Add a card: holder and number, then bank, place (the area dialog) and a branch picked from
     * the searchable list; the card then waits for review.
     */
    @Test
    public void bindABankCard() throws Exception {
        MainActivity main = wallet("13800000001", "123456");
        main.findViewById(R.id.ll_bank_card).performClick();
        BindCardManageActivity manage = TestSupport.open(main, BindCardManageActivity.class);
        // The add button shows because the first account has no card.
        assertEquals(View.VISIBLE, manage.findViewById(R.id.tv_add).getVisibility());
        manage.findViewById(R.id.tv_add).performClick();
        AddBankCardFirstActivity first = TestSupport.open(manage, AddBankCardFirstActivity.class);
        type(first, R.id.tev_bankcard_account, "王小明");
        type(first, R.id.tev_bankcard_number, "6222021234567890");
        // The next button carries the holder and number on to the second page.
        first.findViewById(R.id.btn_next).performClick();
        AddBankCardSecondActivity second = TestSupport.open(first, AddBankCardSecondActivity.class);
        ((TitleEditView) second.findViewById(R.id.tev_bank_company)).setSelectContent("中国工商银行");

        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DbUtilsFactory.getJdDbUtils() != null;   // the app's area database, copied from its assets at start
            }
        });
        // Set only around the area dialog's spinners and cleared in finally, so later tests in the
        // same JVM run with the default spinner behaviour.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            // The address field opens the area dialog on touch, not on click, so a raw touch event
            // is sent.
            touch(((TitleEditView) second.findViewById(R.id.tev_bankcard_address)).getEditText());
            Dialog area = ShadowDialog.getLatestDialog();
            // Province, then city, then county: each choice fills the next spinner's list, and
            // select waits for that list.
            select(area, R.id.sp_province, "北京");
            select(area, R.id.sp_city, "朝阳区");
            select(area, R.id.sp_county, "三环以内");
            area.findViewById(R.id.btn_ok).performClick();
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        // The three names are joined with single spaces in the address field.
        assertEquals("北京 朝阳区 三环以内", ((TitleEditView) second.findViewById(R.id.tev_bankcard_address)).getText());

        // The branch field also reacts to touch, and it starts the branch search screen.
        touch(((TitleEditView) second.findViewById(R.id.tev_bankcard_branch)).getEditText());
        Intent search = TestSupport.nextStarted(second);
        // Built from the captured intent so it receives the bank and area chosen so far.
        SearchBankBranchActivity branches = Robolectric.buildActivity(SearchBankBranchActivity.class, search).setup().get();
        final RecyclerView found = (RecyclerView) branches.findViewById(R.id.mRecyclerView);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {   // the screen lists the bank's branches in the area first; a search replaces them
                return found.getChildCount() == 3;
            }
        });
        ((EditText) branches.findViewById(R.id.et_input)).setText("国贸");
        ((EditText) branches.findViewById(R.id.et_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.settle();   // until the answer, the list shows only its loading row
        // settle runs first because the loading row alone also gives a child count of one; only
        // after the answer does one child mean one found branch.
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return found.getChildCount() == 1;
            }
        });
        // Clicking the found branch sets the search screen's result.
        found.getChildAt(0).performClick();
        // Robolectric does not return results by itself, so the search screen's result intent is
        // handed to the second page as an OK result for the captured request.
        shadowOf(second).receiveResult(search, Activity.RESULT_OK, shadowOf(branches).getResultIntent());
        assertEquals("中国工商银行北京国贸支行", ((TitleEditView) second.findViewById(R.id.tev_bankcard_branch)).getText());

        second.findViewById(R.id.btn_next).performClick();
        BindcardDoneActivity done = TestSupport.open(second, BindcardDoneActivity.class);
        // The done page shows the last four digits of the card number.
        assertEquals("后四位(7890)", text(done, R.id.tv_bank_number));
        JSONObject card = server.account("13800000001").getJSONObject("bankCard");
        assertEquals("中国工商银行北京国贸支行", card.getString("bankSubbranch"));
        assertEquals("朝阳区", card.getString("city"));
        // Status 2 is the same status that the seeded card waiting for its test amount has.
        assertEquals(2, card.getIntValue("status"));

        done.findViewById(R.id.btn_commit).performClick();
        BindCardManageActivity after = TestSupport.open(done, BindCardManageActivity.class);
        // The number is shown grouped in fours, and the status line says the card waits for
        // review.
        waitForText(after, R.id.tv_bank_number, "6222 0212 3456 7890");
        assertEquals(after.getString(R.string.bind_bank_wait_check), text(after, R.id.tv_bank_status));
    }

    /** Leaving the bank-card screen before its card has arrived: the late answer finds the screen gone. */
    @Test
    public void leaveTheCardScreenBeforeItsAnswer() throws Exception {
        TestSupport.signIn("13800000002", "654321");
        // The lock on the server object is held across the whole build, pause, stop and destroy of
        // the screen.
        synchronized (server) {   // the backend answers only after the screen is gone
            Robolectric.buildActivity(BindCardManageActivity.class).setup().pause().stop().destroy();
        }
        // settle then lets the late answer be delivered; the test passes as long as that delivery
        // throws nothing.
        TestSupport.settle();
    }

    private static void touch(View v) {
        // Equal down time and event time: a single press with no release, at (1,1) inside the
        // view.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private static void select(Dialog dialog, int spinnerId, final String name) throws Exception {
        final Spinner spinner = (Spinner) dialog.findViewById(spinnerId);
        // Polls until the named item is present, since a list fills only after the parent choice
        // or the database load; fails after 30 s if the name never appears.
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < spinner.getCount(); i++) {
                    if (name.equals(spinner.getItemAtPosition(i).toString())) {
                        // Selecting inside the poll ends it as soon as the item is found.
                        spinner.setSelection(i);
                        return true;
                    }
                }
                return false;
            }
        });
        // One more idle so the selection's listener runs before the next spinner is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private JSONObject cardWaitingForTestAmount() {
        // A card with status 2 and a test amount of 0.37, which verification must match.
        JSONObject card = JSON.parseObject("{id: 700001, accountholder: '王小明', bankName: '中国工商银行', bankCardcode: '6222021234567890',"
                + " bankType: '借记卡', bankSubbranch: '中国工商银行北京国贸支行', province: '北京', city: '朝阳区', area: '三环以内',"
                + " status: 2, validMoney: 0.37}");
        // Replaces the first account's card before sign-in; the tests read the status back from
        // this returned object, so they rely on the server changing this same instance.
        server.account("13800000001").put("bankCard", card);
        return card;
    }

    /** The card waits for the test amount; the amount the bank credited verifies it. */
    @Test
    public void verifyTheCardWithTheTestAmount() throws Exception {
        JSONObject card = cardWaitingForTestAmount();
        MainActivity main = wallet("13800000001", "123456");
        main.findViewById(R.id.ll_bank_card).performClick();
        BindCardManageActivity manage = TestSupport.open(main, BindCardManageActivity.class);
        // Waiting for the bank name makes sure the card has arrived before the status line is
        // read.
        waitForText(manage, R.id.tv_bank_name, "中国工商银行");
        assertEquals(manage.getString(R.string.bind_bank_wait_fill_money), text(manage, R.id.tv_bank_status));
        // While the card waits, its row opens the test-amount screen.
        manage.findViewById(R.id.rl_bank).performClick();
        FillMoneyActivity fill = TestSupport.open(manage, FillMoneyActivity.class);
        assertEquals("中国工商银行（尾号7890）", text(fill, R.id.et_bank_number));

        // Matches the card's test amount of 0.37.
        type(fill, R.id.te_money, "0.37");
        fill.findViewById(R.id.btn_next).performClick();
        View message = resultDialog(fill);
        assertEquals(fill.getString(R.string.bind_bank_valid_success), ((TextView) message).getText().toString());
        // After success the stored flag and the card status both become 4.
        assertEquals(4, prefs.getIntegerValue("key_isbank"));
        assertEquals(4, card.getIntValue("status"));
        // Clicking the success message closes the screen.
        message.performClick();
        assertTrue(fill.isFinishing());
    }

    /** A wrong test amount leaves the card waiting, and the screen open for another try. */
    @Test
    public void aWrongTestAmountIsRefused() throws Exception {
        JSONObject card = cardWaitingForTestAmount();
        TestSupport.signIn("13800000001", "123456");
        // Built directly with the card's JSON as the bank extra, which skips the wallet and the
        // card list.
        FillMoneyActivity fill = Robolectric.buildActivity(FillMoneyActivity.class,
                new Intent().putExtra("bank", card.toJSONString())).setup().get();
        // 0.73 differs from the 0.37 test amount.
        type(fill, R.id.te_money, "0.73");
        fill.findViewById(R.id.btn_next).performClick();
        View message = resultDialog(fill);
        assertEquals(fill.getString(R.string.bind_bank_valid_fail), ((TextView) message).getText().toString());
        // Flag and status stay 2, so the card still waits.
        assertEquals(2, prefs.getIntegerValue("key_isbank"));
        assertEquals(2, card.getIntValue("status"));
        message.performClick();
        // After a failure the message click leaves the screen open.
        assertFalse(fill.isFinishing());
    }

    /** The message of the result dialog FillMoneyActivity shows, once the server has answered. */
    private static View resultDialog(final FillMoneyActivity fill) throws Exception {
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The dialog is a fragment tagged "RESULT", and its view exists only after the
                // fragment has been created, so both are checked.
                Fragment f = fill.getSupportFragmentManager().findFragmentByTag("RESULT");
                return f != null && f.getView() != null;
            }
        });
        // The tests read the result text from this view and click the same view to dismiss the
        // dialog.
        return fill.getSupportFragmentManager().findFragmentByTag("RESULT").getView().findViewById(R.id.tv_msg);
    }

    /** Unbind the verified card after confirming. */
    @Test
    public void unbindTheCard() throws Exception {
        MainActivity main = wallet("13800000002", "654321");
        main.findViewById(R.id.ll_bank_card).performClick();
        BindCardManageActivity manage = TestSupport.open(main, BindCardManageActivity.class);
        // Waits for the card to load before opening it.
        waitForText(manage, R.id.tv_bank_name, "招商银行");
        manage.findViewById(R.id.rl_bank).performClick();
        BankCardDispAcitivy card = TestSupport.open(manage, BankCardDispAcitivy.class);
        // The card screen shows the full number grouped in fours.
        assertEquals("6225 8802 1234 5678", text(card, R.id.tv_bank_number));
        card.findViewById(R.id.btn_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // In this dialog the negative button confirms the unbinding; success shows the toast and
        // closes the screen.
        TestSupport.waitForToast(card.getString(R.string.bind_bank_dele_ok));
        assertTrue(card.isFinishing());
        // The server removes the card entirely, and the stored bank flag drops to 0.
        assertNull(server.account("13800000002").getJSONObject("bankCard"));
        assertEquals(0, prefs.getIntegerValue("key_isbank"));
    }

    /** The gallery's answer: one picture of the ID card, picked for the button just tapped. */
    private static void pickIdPhoto(NameAuthActivity auth) throws Exception {
        // The front-photo button starts the gallery picker, and its intent is captured so the test
        // can answer it.
        auth.findViewById(R.id.ib_front).performClick();
        Intent picker = TestSupport.nextStarted(auth);
        File photo = new File(auth.getCacheDir(), "id_front.png");
        // A small 64 by 40 bitmap filled with one colour and written as PNG into the cache
        // directory, so the app has a real file to load.
        Bitmap bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF1E88E5);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> selected = new ArrayList<String>();
        selected.add(photo.getAbsolutePath());
        final ImageView front = (ImageView) auth.findViewById(R.id.ib_front);
        // The current drawable is kept so the wait below can tell when the picked photo has
        // replaced it.
        final Drawable placeholder = front.getDrawable();
        // The picker's answer carries the file path in a "select_result" string list.
        shadowOf(auth).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", selected));
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A reference comparison: any new drawable object means the photo was loaded.
                return front.getDrawable() != placeholder;
            }
        });
    }

    /** Name, ID number and the uploaded ID photo; the done page, then the saved data. */
    @Test
    public void realNameAuthentication() throws Exception {
        MainActivity main = wallet("13800000001", "123456");
        main.findViewById(R.id.ll_auth_person).performClick();
        NameAuthActivity auth = TestSupport.open(main, NameAuthActivity.class);
        type(auth, R.id.tev_name, "王小明");
        // An ID number whose last character is a valid check character.
        type(auth, R.id.tev_idnum, "11010519491231002X");
        pickIdPhoto(auth);
        auth.findViewById(R.id.btn_commit).performClick();
        NameAuthDoneActivity done = TestSupport.open(auth, NameAuthDoneActivity.class);
        // The done page shows the last four characters of the ID number.
        assertEquals("后四位(002X)", text(done, R.id.tv_bank_number));

        JSONObject realName = server.account("13800000001").getJSONObject("realName");
        assertEquals("王小明", realName.getString("realName"));
        // After submitting, the status is 2 and the photo is stored under an upload/ path on the
        // server.
        assertEquals(2, realName.getIntValue("status"));
        assertTrue(realName.getString("idCorrectsidePicture").startsWith("upload/"));
        done.findViewById(R.id.btn_commit).performClick();
        // The done page's button writes 1 to the identity flag.
        assertEquals(1, prefs.getIntegerValue("key_isidentity"));

        // Reopened with isidentity 2, the screen loads the saved data and hides the submit button.
        NameAuthActivity again = Robolectric.buildActivity(NameAuthActivity.class, new Intent().putExtra("isidentity", 2)).setup().get();
        final TitleEditView idNum = (TitleEditView) again.findViewById(R.id.tev_idnum);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The saved ID number arrives from the server, so the field is polled.
                return "11010519491231002X".equals(idNum.getText());
            }
        });
        assertEquals(View.GONE, again.findViewById(R.id.btn_commit).getVisibility());
    }

    /** An ID number whose check digit is wrong is refused, and nothing is saved. */
    @Test
    public void aWrongIdNumberIsRefused() throws Exception {
        TestSupport.signIn("13800000001", "123456");
        NameAuthActivity auth = Robolectric.buildActivity(NameAuthActivity.class).setup().get();
        type(auth, R.id.tev_name, "王小明");
        // The same first seventeen digits as the accepted number, but a last character that does
        // not match them.
        type(auth, R.id.tev_idnum, "110105194912310021");
        pickIdPhoto(auth);
        auth.findViewById(R.id.btn_commit).performClick();
        TestSupport.waitForToast("身份证号码不正确");
        // The number is refused before submitting: no next screen opens and no realName entry
        // appears on the server.
        assertNull(shadowOf(auth).getNextStartedActivity());
        assertNull(server.account("13800000001").getJSONObject("realName"));
    }

    /** "my" tab → settings → account safety → pay password: the SMS code, then six digits. */
    @Test
    public void setThePaymentPassword() throws Exception {
        final MainActivity main = TestSupport.signIn("13800000001", "123456");
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The settings row exists only once the "my" tab's fragment has inflated.
                return main.findViewById(R.id.arrow_myinfo_settings) != null;
            }
        });
        main.findViewById(R.id.arrow_myinfo_settings).performClick();
        SettingsActivity settings = TestSupport.open(main, SettingsActivity.class);
        settings.findViewById(R.id.arrow_settings_account_safe).performClick();
        AccountSafeActivity safe = TestSupport.open(settings, AccountSafeActivity.class);
        safe.findViewById(R.id.arrow_settings_pay_pwd).performClick();
        SetPayPwdAuthActivity verify = TestSupport.open(safe, SetPayPwdAuthActivity.class);
        verify.findViewById(R.id.tv_send).performClick();
        ((EditText) verify.findViewById(R.id.et_verifycode)).setText(TestSupport.smsCode(server, "13800000001"));
        // smsCode has already waited for the code that the send click asked for.
        verify.findViewById(R.id.btn_next).performClick();
        SetPayPwdActivity set = TestSupport.open(verify, SetPayPwdActivity.class);
        ((GridPasswordView) set.findViewById(R.id.gpv_normal)).setPassword("135790");

        TestSupport.waitForToast(set.getString(R.string.settings_set_pay_success));
        // The server keeps the new pay password on the account, and the app records that one is
        // set.
        assertEquals("135790", server.account("13800000001").getString("payPassword"));
        assertTrue(prefs.getBooleanValue("IsSetPaymentPwd"));
        // A new account-safety screen reads that flag and shows the pay password as set.
        AccountSafeActivity after = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        assertEquals(after.getString(R.string.settings_pay_pwd_had_set), middle(after, R.id.arrow_settings_pay_pwd));
    }

    /** A micro card's number and password; its money goes into the balance and the records. */
    @Test
    public void topUpWithAMicroCard() throws Exception {
        MainActivity main = wallet("13800000001", "123456");
        main.findViewById(R.id.ll_micro_card).performClick();
        FinanceMicroCardActivity cards = TestSupport.open(main, FinanceMicroCardActivity.class);
        // The cards screen shows the micro-card total of 100.0.
        waitForText(cards, R.id.tv_card_money, "¥100.0");
        cards.findViewById(R.id.bt_next).performClick();
        FinanceTopupMircoCardActivity card = TestSupport.open(cards, FinanceTopupMircoCardActivity.class);
        ((EditText) card.findViewById(R.id.card_num)).setText("8800000000000002");
        ((EditText) card.findViewById(R.id.card_pass)).setText("654321");
        // The number and password of the seeded micro card at index 1, worth 50.00.
        card.findViewById(R.id.bt_next).performClick();
        FinanceCommitMicroCardActivity commit = TestSupport.open(card, FinanceCommitMicroCardActivity.class);
        // The commit screen shows the card's value before the card is used.
        assertEquals("50.00", ((TitleEditView) commit.findViewById(R.id.tev_money_number)).getText());
        commit.findViewById(R.id.bt_commit_microcard).performClick();
        ActPayMicroCardSuccess success = TestSupport.open(commit, ActPayMicroCardSuccess.class);
        assertEquals("¥50.00", text(success, R.id.tv_Money));

        JSONObject account = server.account("13800000001");
        // 500.00 available plus the card's 50.00 gives 550.00.
        assertEquals(550.0, account.getJSONObject("finance").getDoubleValue("available"), 0.001);
        // The order number on the success screen is the one in the newest record.
        assertEquals(text(success, R.id.tv_OrderNo), account.getJSONArray("records").getJSONObject(0).getString("orderNo"));
        success.findViewById(R.id.bt_detail).performClick();
        TestSupport.open(success, FinanceRecordsActivity2.class);
    }

    /** A micro card adds to the balance once: the second use is refused. */
    @Test
    public void aMicroCardIsUsedOnlyOnce() throws Exception {
        ((JSONObject) server.list("microCards").get(1)).put("usedBy", "13800000002");
        // The micro card at index 1, the one entered below, was marked as used by the second
        // account before sign-in.
        TestSupport.signIn("13800000001", "123456");
        FinanceTopupMircoCardActivity card = Robolectric.buildActivity(FinanceTopupMircoCardActivity.class).setup().get();
        ((EditText) card.findViewById(R.id.card_num)).setText("8800000000000002");
        ((EditText) card.findViewById(R.id.card_pass)).setText("654321");
        card.findViewById(R.id.bt_next).performClick();
        TestSupport.waitForToast("该卡已使用");
        assertNull(shadowOf(card).getNextStartedActivity());
        // The first account's balance stays at its seeded 500.00.
        assertEquals(500.0, server.account("13800000001").getJSONObject("finance").getDoubleValue("available"), 0.001);
    }

    /** Top up by Alipay; the stand-in answers unpaid, so the balance stays. */
    @Test
    public void topUpByAlipayStaysUnpaid() throws Exception {
        MainActivity main = wallet("13800000001", "123456");
        main.findViewById(R.id.total_profit).performClick();
        FinanceDetailActivity detail = TestSupport.open(main, FinanceDetailActivity.class);
        detail.findViewById(R.id.bt_topup_finance).performClick();
        FinanceChooseTypeActivity types = TestSupport.open(detail, FinanceChooseTypeActivity.class);
        final ListView list = (ListView) types.findViewById(R.id.lv_list);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three pay types; child 0 is the one this test picks.
                return list.getChildCount() == 3;
            }
        });
        list.performItemClick(list.getChildAt(0), 0, 0);
        FinanceTopupPayActivity pay = TestSupport.open(types, FinanceTopupPayActivity.class);
        // The 88.8 typed here is passed on as "88.80".
        type(pay, R.id.tev_topup_money, "88.8");
        pay.findViewById(R.id.bt_next).performClick();

        ActPayPhoneFail fail = TestSupport.open(pay, ActPayPhoneFail.class);
        // The fail screen receives the amount formatted to two decimals.
        assertEquals("88.80", fail.getIntent().getStringExtra("order_amount"));
        // The unpaid order leaves the balance at 500.00.
        assertEquals(500.0, server.account("13800000001").getJSONObject("finance").getDoubleValue("available"), 0.001);
    }

    /**
     * The top-up's pay order, once paid, goes into the balance: the UnionPay plug-in's answer is
     * "success" here (only a test may answer so), and the app calls the pay callback.
     */
    @Test
    public void aPaidTopUpGoesIntoTheBalance() throws Exception {
        TestSupport.signIn("13800000001", "123456");
        // Built directly with the pay-mode extra this test uses; the next screen it starts is the
        // plug-in's, and the test supplies that screen's result.
        FinanceTopupPayActivity pay = Robolectric.buildActivity(FinanceTopupPayActivity.class,
                new Intent().putExtra(BasePayPhoneActivity.PAY_MODE, 97)).setup().get();
        type(pay, R.id.tev_topup_money, "88.8");
        pay.findViewById(R.id.bt_next).performClick();
        Intent unionPay = TestSupport.nextStarted(pay);
        // The plug-in's reply is given as an OK result carrying pay_result "success".
        shadowOf(pay).receiveResult(unionPay, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));

        TestSupport.open(pay, ActPayPhoneSuccess.class);
        final JSONObject account = server.account("13800000001");
        // The pay callback reaches the server asynchronously after the success screen opens, so
        // the balance is polled.
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return account.getJSONObject("finance").getDoubleValue("available") > 500;
            }
        });
        // 500.00 plus the 88.80 top-up gives 588.80, recorded with the UnionPay mode.
        assertEquals(588.8, account.getJSONObject("finance").getDoubleValue("available"), 0.001);
        assertEquals("银联", account.getJSONArray("records").getJSONObject(0).getString("mode"));
    }

    /** The wealth-management row opens the product's page, which the server serves. */
    @Test
    public void openTheFinancialProductPage() throws Exception {
        MainActivity main = wallet("13800000001", "123456");
        main.findViewById(R.id.ll_financial).performClick();
        WebActivity web = TestSupport.open(main, WebActivity.class);
        // The web view's last loaded URL is the server's page under html/financial/1.html.
        assertEquals(server.base() + "/html/financial/1.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(web.getString(R.string.financial), text(web, R.id.tv_top_title));
        // The page itself is fetched from the server and must contain the product's text.
        assertTrue(ProductTest.fetch(server.base() + "/html/financial/1.html").contains("微店稳盈 年化4.2%"));
    }
}
