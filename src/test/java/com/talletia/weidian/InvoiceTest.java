/*
 * Exercises the invoice screens under Robolectric against the backend from TestSupport, and checks
 * the screens and the server's invoiceOrders, orders and companies lists. invoiceManager opens the
 * manager and waits for its status row. applyFor118 ticks one order and presses next twice to
 * submit. clickRow waits for a visible text anywhere below a view and then clicks the nearest
 * clickable view at or above it. member edits the account JSON the server returns so that an
 * account counts as a company member without any screen. Tests call member after opening the
 * manager, and the rules test calls it between a refused application and one that succeeds.
 */
package com.talletia.weidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talletia.weidian.activity.ApplyInvoiceActivity;
import com.talletia.weidian.activity.CommitResultAcitivity;
import com.talletia.weidian.activity.InputBankInfoActivity;
import com.talletia.weidian.activity.InvoiceActivity;
import com.talletia.weidian.activity.InvoiceAppliedOrderActivity;
import com.talletia.weidian.activity.InvoiceDeliverShipActivity;
import com.talletia.weidian.activity.InvoiceManagerActivity;
import com.talletia.weidian.activity.InvoiceNameAuthActivity2;
import com.talletia.weidian.activity.InvoiceOrderDetailActivity;
import com.talletia.weidian.activity.MainActivity;
import com.talletia.weidian.bean.ConfirmOrderInfos;
import com.talletia.weidian.ui.widget.ConsigneeAddressListview;
import com.talletia.weidian.ui.widget.EntryTextView;
import com.talletia.weidian.ui.widget.ItemUploadPhoto2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** Invoices: an order's invoice, the manager, the tax qualification, applying, the applied invoices, and the rules of an invoice application. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /** The invoice manager, opened from the "my" tab as a user does. */
    private static InvoiceManagerActivity invoiceManager(String phone, String password) throws Exception {
        MainActivity main = TestSupport.myTab(phone, password);
        // The ticket arrow on the "my" tab opens the manager.
        TestSupport.click(main, R.id.arrow_myinfo_ticket);
        final InvoiceManagerActivity manager = TestSupport.open(main, InvoiceManagerActivity.class);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {   // the screens it opens take along what its answer brings (status, company, contact)
                return right(manager, R.id.tv_invoice_msg).length() > 0;
            }
        });
        return manager;
    }

    /** The account joins the company on the server (after signing in), as JoinCompany leaves it. */
    private void member(String phone, int companyId) {
        // The puts go into the account JSON the server returns; later applications in these tests
        // depend on the server seeing them.
        JSONObject store = server.account(phone).getJSONObject("store");
        store.put("userType", 2);
        JSONObject org = new JSONObject();
        // orgid is the key CompanyTest's joined reads back; every caller here passes 203.
        org.put("orgid", companyId);
        store.put("userOrgConfig", org);
    }

    /**
     * Rows share a layout whose right-hand text is an EditText with id tv_right, looked up inside
     * the row with the given id.
     */
    private static String right(Activity a, int id) {
        return ((EditText) a.findViewById(id).findViewById(R.id.tv_right)).getText().toString();
    }

    /** Waits until a row shows the text, then clicks the row (its first clickable ancestor). */
    private static void clickRow(final View list, final String text) throws Exception {
        // A one-slot array lets the anonymous Callable hand the found view back, since captured
        // locals must be final.
        final View[] found = new View[1];
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = find(list, text);
                return found[0] != null;
            }
        });
        View v = found[0];
        // Walks up from the matched text to the nearest clickable view, normally the row that
        // holds it.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Runs the looper so the click's effects, such as a started activity or a redrawn list,
        // are processed before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, checking a view before its children, and returning the first TextView
     * (EditTexts included) whose whole text equals the given text. A view that is not shown,
     * because it or an ancestor is gone or invisible, never matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // The loop condition doubles as the type test, so a view that is not a ViewGroup runs no
        // iterations and gives null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** The apply screen with the order of 118.00 ticked, on its address page, submitted. */
    private static ApplyInvoiceActivity applyFor118(InvoiceManagerActivity manager) throws Exception {
        // The billable-amount row opens the apply screen.
        TestSupport.click(manager, R.id.tv_apply_amount);
        ApplyInvoiceActivity apply = TestSupport.open(manager, ApplyInvoiceActivity.class);
        final ViewGroup pager = (ViewGroup) apply.findViewById(R.id.view_pager);
        // Ticks the order by its number, found in the pager's order page.
        clickRow(pager, "M20261120100004");
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {   // the address book comes in an answer of its own, before or after the orders
                // Looks through the pager's pages for an address list that has at least one row.
                for (int i = 0; i < pager.getChildCount(); i++) {
                    if (pager.getChildAt(i) instanceof ConsigneeAddressListview
                            && ((ConsigneeAddressListview) pager.getChildAt(i)).getChildCount() > 0) {
                        return true;
                    }
                }
                return false;
            }
        });
        // The first press leaves the order page; the second submits from the address page, which
        // the wait above made sure has an entry.
        TestSupport.click(apply, R.id.bt_next);
        TestSupport.click(apply, R.id.bt_next);
        return apply;
    }

    /**
     * The invoice for an order, run as the checkout (ConfirmOrderActivity2) starts it: without
     * an approved qualification the VAT invoice can't be confirmed and links to the manager; a
     * normal invoice to a company title comes back as the result.
     */
    @Test
    public void chooseInvoiceForOrder() throws Exception {
        MainActivity main = TestSupport.signIn("13800000001", "123456");
        Intent intent = new Intent(main, InvoiceActivity.class);
        // Starts from the default InvoiceInfo of a new ConfirmOrderInfos, as a fresh checkout
        // would pass it.
        intent.putExtra("invoice", new ConfirmOrderInfos().getInvoiceInfo());
        final InvoiceActivity invoice = Robolectric.buildActivity(InvoiceActivity.class, intent).setup().get();
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {   // the choice shows from the start; the answer ticks the order's invoice type
                return ((RadioGroup) invoice.findViewById(R.id.rg_invoice_type)).getCheckedRadioButtonId() != View.NO_ID
                        && invoice.findViewById(R.id.rb_invoice_add).getVisibility() == View.VISIBLE;
            }
        });

        // This account has no approved qualification, so choosing the VAT invoice leaves confirm
        // disabled.
        TestSupport.click(invoice, R.id.rb_invoice_add);
        assertFalse(invoice.findViewById(R.id.btn_confirm).isEnabled());
        // The direct arrow is the link from the VAT choice to the manager.
        TestSupport.click(invoice, R.id.iv_direct);
        TestSupport.open(invoice, InvoiceManagerActivity.class);

        TestSupport.click(invoice, R.id.rb_invoice_normal);
        // Choosing a company title makes et_company the title that is sent back.
        TestSupport.click(invoice, R.id.rb_company);
        ((EditText) invoice.findViewById(R.id.et_company)).setText("北京小王商贸有限公司");
        TestSupport.click(invoice, R.id.btn_confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(invoice).getResultCode());
        ConfirmOrderInfos.InvoiceInfo chosen = (ConfirmOrderInfos.InvoiceInfo) shadowOf(invoice).getResultIntent()
                .getSerializableExtra("invoice");
        // The normal invoice choice comes back as type 1.
        assertEquals(1, chosen.getInvoiceType());
        assertEquals(InvoiceActivity.INVOICE_COMPANY, chosen.getInvoiceTitleType());
        assertEquals("北京小王商贸有限公司", chosen.getInvoice());
    }

    /** The manager, from the "my" tab, shows the qualification status and the finished orders' amount. */
    @Test
    public void qualificationStatusAndBillableAmount() throws Exception {
        final InvoiceManagerActivity manager = invoiceManager("13800000001", "123456");
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "未申请认证".equals(right(manager, R.id.tv_invoice_msg));
            }
        });
        // 207.00 is the sum the server gives for this account's finished orders.
        assertEquals("可开票金额：¥207.00", ((TextView) manager.findViewById(R.id.tv_apply_amount).findViewById(R.id.tv_left))
                .getText().toString());
    }

    /**
     * A company user fills in the tax details, gets the bank from the bank screen, picks the
     * three licence photos, which are uploaded, and submits; the company's record waits for review.
     * The registered address is set as its area dialog returns it (the area database is the
     * address area's).
     */
    @Test
    public void applyForQualification() throws Exception {
        // 13900000001 is a company user, so the manager leads to the company's qualification form.
        InvoiceManagerActivity manager = invoiceManager("13900000001", "123456");
        TestSupport.click(manager, R.id.tv_invoice_msg);
        final InvoiceNameAuthActivity2 auth = TestSupport.open(manager, InvoiceNameAuthActivity2.class);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The company name arriving from the server shows the form has loaded before any
                // field is typed into.
                return "华远科技有限公司".equals(((EntryTextView) auth.findViewById(R.id.tv_company)).getRightText());
            }
        });
        ((EditText) auth.findViewById(R.id.tv_tax_number).findViewById(R.id.tv_right_edit)).setText("91110105MA01HY2016");
        ((EditText) auth.findViewById(R.id.tv_registered_phone).findViewById(R.id.tv_right_edit)).setText("010-85881234");
        ((EditText) auth.findViewById(R.id.tv_bank_number).findViewById(R.id.tv_right_edit)).setText("6225880112345678");
        ((EntryTextView) auth.findViewById(R.id.tv_registered_address)).setRightText("北京市朝阳区建国路93号");
        TestSupport.click(auth, R.id.tv_bank_name);
        // The bank screen is only checked to have started; its answer is passed straight to
        // onActivityResult with a bank name and a branch.
        Intent bank = TestSupport.nextStarted(auth);
        assertEquals(InputBankInfoActivity.class.getName(), bank.getComponent().getClassName());
        auth.onActivityResult(3000, 1000, new Intent().putExtra("bankName", "招商银行").putExtra("bankSubbranch", "招商银行北京建国路支行"));

        LinearLayout photos = (LinearLayout) auth.findViewById(R.id.ll_upload_photos);
        // Each photo item in turn is clicked, its picker intent is taken, a real PNG is written to
        // the cache directory, and the path is returned under select_result.
        for (int i = 0; i < photos.getChildCount(); i++) {
            ItemUploadPhoto2 photo = (ItemUploadPhoto2) photos.getChildAt(i);
            photo.findViewById(R.id.iv_upload_photo).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Takes the picker's started intent; the picker itself never runs.
            TestSupport.nextStarted(auth);
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence" + i + ".png");
            // A 16 by 16 PNG is written as the picked licence; the quality of 100 does not matter
            // for PNG, which is lossless.
            Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            ArrayList<String> picked = new ArrayList<String>();
            picked.add(file.getPath());
            // Each item has its own request code, so the result reaches the item that asked for
            // it.
            auth.onActivityResult(photo.getImageRequestCode(), Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("select_result", picked));
        }
        TestSupport.click(auth, R.id.btn_commit);
        TestSupport.open(auth, CommitResultAcitivity.class);

        // The record is read from the first entry of the server's companies list.
        JSONObject record = server.list("companies").getJSONObject(0).getJSONObject("taxInvoice");
        assertEquals("91110105MA01HY2016", record.getString("TaxNumber"));
        // BankName holds the branch extra rather than the bank name.
        assertEquals("招商银行北京建国路支行", record.getString("BankName"));
        // The audit status is stored as the string 0, which the reopened manager below shows as
        // waiting for review.
        assertEquals("0", record.getString("AuditStatus"));
        // The uploaded certificate is stored as a path under upload/.
        assertTrue(record.getString("TaxpayerCertificate").startsWith("upload/"));
        // A new manager is built rather than reusing the old one, so the status is fetched again.
        final InvoiceManagerActivity again = Robolectric.buildActivity(InvoiceManagerActivity.class).setup().get();
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "待审核".equals(right(again, R.id.tv_invoice_msg));
            }
        });
    }

    /** A member of an approved company ticks a finished order, keeps the default address and submits. */
    @Test
    public void applyForVatInvoice() throws Exception {
        InvoiceManagerActivity manager = invoiceManager("13800000001", "123456");
        // Membership is granted only after the manager has loaded, and only on the server.
        member("13800000001", 203);
        ApplyInvoiceActivity apply = applyFor118(manager);
        TestSupport.open(apply, CommitResultAcitivity.class);

        JSONObject invoice = server.list("invoiceOrders").getJSONObject(0);
        // Only the 118.00 order was ticked, so that is the total; the title comes from the company
        // and the receiver from the default address.
        assertEquals(118.0, invoice.getDoubleValue("totalAmount"), 0.001);
        assertEquals("星河贸易有限公司", invoice.getString("invoiceTitle"));
        assertEquals("王小明", invoice.getString("receiverName"));
        assertEquals("13800000001", invoice.getString("contactTel"));
        // The ticked order is the fourth entry in the server's orders list, and it is now marked
        // invoiced.
        assertTrue(server.list("orders").getJSONObject(3).getBooleanValue("invoiced"));
    }

    /** The applied invoices, one application's detail and its delivery. */
    @Test
    public void appliedInvoiceDetailAndDelivery() throws Exception {
        InvoiceManagerActivity manager = invoiceManager("13800000001", "123456");
        member("13800000001", 203);
        TestSupport.open(applyFor118(manager), CommitResultAcitivity.class);
        // The number the server generated for the application is kept to compare with the detail
        // screen.
        String no = server.list("invoiceOrders").getJSONObject(0).getString("orderNo");

        TestSupport.click(manager, R.id.tv_invoice_apply_order);
        InvoiceAppliedOrderActivity applied = TestSupport.open(manager, InvoiceAppliedOrderActivity.class);
        // The application's row is found by the text of its title line.
        clickRow(applied.findViewById(R.id.layoutFrame), "发票抬头：星河贸易有限公司");
        final InvoiceOrderDetailActivity detail = TestSupport.open(applied, InvoiceOrderDetailActivity.class);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One sub-order row under the application shows that the detail answer has been
                // drawn.
                return ((LinearLayout) detail.findViewById(R.id.ll_order_invoice_subs)).getChildCount() == 1;
            }
        });
        assertEquals(no, right(detail, R.id.tv_order_order_no));
        assertEquals("¥118.00", right(detail, R.id.tv_total_amount2));
        assertEquals("收货人：王小明", ((TextView) detail.findViewById(R.id.tv_receiver_name)).getText().toString());

        // The status row opens the delivery screen.
        TestSupport.click(detail, R.id.tv_order_status_name2);
        InvoiceDeliverShipActivity ship = TestSupport.open(detail, InvoiceDeliverShipActivity.class);
        assertEquals("待开票", ((TextView) ship.findViewById(R.id.express_status)).getText().toString());
        assertEquals(1, ((android.widget.ListView) ship.findViewById(R.id.lv_delivery)).getAdapter().getCount());
    }

    /**
     * Rules: with no order chosen the apply screen stays on its first page; without an approved
     * qualification the server refuses; an order already invoiced (submitted again from a screen
     * opened before) is refused.
     */
    @Test
    public void applicationRules() throws Exception {
        InvoiceManagerActivity manager = invoiceManager("13800000001", "123456");
        TestSupport.click(manager, R.id.tv_apply_amount);
        ApplyInvoiceActivity apply = TestSupport.open(manager, ApplyInvoiceActivity.class);
        // Clicking the same order twice ticks it and then unticks it, leaving nothing chosen.
        clickRow(apply.findViewById(R.id.view_pager), "M20261120100004");
        clickRow(apply.findViewById(R.id.view_pager), "M20261120100004");
        TestSupport.click(apply, R.id.bt_next);
        assertEquals("您还没有选择发票金额", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((android.support.v4.view.ViewPager) apply.findViewById(R.id.view_pager)).getCurrentItem());

        // This screen is kept: its submission is refused for lack of a qualification, and it is
        // submitted again at the end.
        ApplyInvoiceActivity early = applyFor118(manager);
        TestSupport.waitForToast("尚未通过增值税专用发票资质审核");

        // Only from here does the account belong to the approved company.
        member("13800000001", 203);
        TestSupport.open(applyFor118(manager), CommitResultAcitivity.class);
        // Submits again from the first screen, whose order the second application has meanwhile
        // invoiced, so the server refuses it by order number.
        TestSupport.click(early, R.id.bt_next);
        TestSupport.waitForToast("订单20261120100004已申请过发票");
        assertNull(shadowOf(early).getNextStartedActivity());
        // Exactly one application exists: neither refused attempt added one.
        assertEquals(1, server.list("invoiceOrders").size());
    }
}
