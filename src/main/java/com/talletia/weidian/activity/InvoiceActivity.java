/*
 * Lets the user choose a normal or VAT invoice and a person or company title, then returns the
 * edited ConfirmOrderInfos.InvoiceInfo to the caller. onCreate binds the views, reads the
 * "invoice" extra and asks the parent to fetch store-master info. When the reply arrives,
 * onGainedStoreMasterInfo restores the radios and text from the invoice. Each check change or edit
 * then recomputes visibility and the confirm button's state from the radios and the inherited
 * isApplyTaxQua and companyName, and onClick writes the choices back and finishes with RESULT_OK.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.talletia.weidian.R;
import com.talletia.weidian.bean.ConfirmOrderInfos;

public class InvoiceActivity extends InvoiceBaseActivity {


    @Bind(R.id.rb_person)
    RadioButton rb_person;
    @Bind(R.id.rb_company)
    RadioButton rb_company;
    @Bind(R.id.et_company)
    EditText et_company;

    @Bind(R.id.rb_detail)
    RadioButton mRbDetail;

    @Bind(R.id.btn_confirm)
    Button btn_confirm;
    @Bind(R.id.rb_invoice_add)
    RadioButton rb_invoice_add;
    @Bind(R.id.rb_invoice_normal)
    RadioButton rb_invoice_normal;
    @Bind(R.id.rg_invoice_type)
    RadioGroup rg_invoice_type;
    @Bind(R.id.rl_invoice_add_company_status)
    RelativeLayout rl_invoice_add_company_status;
    @Bind(R.id.tv_authed)
    TextView tv_authed;
    @Bind(R.id.iv_direct)
    ImageView iv_direct;
    @Bind(R.id.tv_tip)
    TextView tv_tip;

    // 发票抬头类型(个人)
    final static public int INVOICE_PERSON = 1;
    // 发票抬头类型(单位)
    final static public int INVOICE_COMPANY = 2;
    // 发票抬头类型(增值税)
    final static public int INVOICE_ADD = 3;

    // 增值税
    public static final int INVOICE_TYPE_ADD = 1;
    // 普通发票
    public static final int INVOICE_TYPE_NOMAL = 0;


    //发票数据
    ConfirmOrderInfos.InvoiceInfo invoiceInfo;
    //发票类型
    int invoiceType = INVOICE_TYPE_NOMAL;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        // Binding comes before initValue because the asynchronous store-info reply calls
        // onGainedStoreMasterInfo, which writes to these views.
        ButterKnife.bind(this);

        initView();

        initValue();
    }

    private void initView() {
    }

    private void initValue() {
    	// The radios keep their layout defaults until the reply arrives and
    	// onGainedStoreMasterInfo applies this invoice.
    	invoiceInfo = (ConfirmOrderInfos.InvoiceInfo) getIntent().getSerializableExtra("invoice");
    	runGainStoreMasterInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * invoiceInfo is read from the intent in initValue and again in onGainedStoreMasterInfo.
     */
    @OnClick(R.id.btn_confirm)
    public void onClick() {

    	// 1: 普通发票, 2: 增值税发票
    	int invoiceType = 1;
    	if(rb_invoice_normal.isChecked()){
    		invoiceType = 1;
    	}else
    	{
    		invoiceType = 2;
    	}
    	// The title type comes from rb_person first and VAT then overrides it: normal with the
    	// person radio checked gives 1, with company gives 2, and VAT checked gives 3 whatever the
    	// person radio shows.
    	int invoiceTitleType = rb_person.isChecked() ? INVOICE_PERSON : INVOICE_COMPANY;
    	if(rb_invoice_add.isChecked())
    	{
    		invoiceTitleType = INVOICE_ADD;
    	}
    	
    	String invoice = et_company.getText().toString();
    	// The field text is stored as it stands, even when the person title is chosen and the
    	// field is hidden.
    	invoiceInfo.setInvoice(invoice);
    	invoiceInfo.setInvoiceTitleType(invoiceTitleType);
    	invoiceInfo.setInvoiceType(invoiceType);
    	
        Intent intent = new Intent();
        intent.putExtra("invoice", invoiceInfo);
        setResult(RESULT_OK,intent);
        finish();
    }

    @OnCheckedChanged({R.id.rb_invoice_normal, R.id.rb_person, R.id.rb_company,R.id.rb_invoice_add})
    public void onRadionClicked(CompoundButton v, boolean isChecked) {
        // Every value is derived from the current radio states and the parent's isApplyTaxQua
        // rather than from v or isChecked, so the same state always gives the same result.
        // Example: VAT checked with isApplyTaxQua 2 hides rb_person, disables et_company, shows
        // the status row, tip and tv_authed, and hides iv_direct.
        int rb_person_visible = (rb_invoice_add.isChecked()) ? View.GONE : View.VISIBLE;
        String showCompany = (rb_person.isChecked()) ? "" : companyName;
        int et_company_visible = (rb_person.isChecked()) ? View.GONE : View.VISIBLE;
        boolean et_company_enable = (rb_invoice_add.isChecked()) ? false : true;
        int status_visible = (rb_invoice_add.isChecked()) ? View.VISIBLE : View.GONE;
        int authed_visible = (isApplyTaxQua == 2) ? View.VISIBLE : View.GONE;
        int direct_visible = (isApplyTaxQua == 2) ? View.GONE : View.VISIBLE;

        rb_person.setVisibility(rb_person_visible);
        et_company.setVisibility(et_company_visible);
        et_company.setEnabled(et_company_enable);
        rl_invoice_add_company_status.setVisibility(status_visible);
        if (rb_invoice_add.isChecked()) {
            // When this changes rb_company's state its listener fires, so this method can run
            // again, nested, before the lines below execute.
            rb_company.setChecked(true);
            et_company.setText(showCompany);
            tv_authed.setVisibility(authed_visible);
            iv_direct.setVisibility(direct_visible);
        }

        int tipVisible = rb_invoice_add.isChecked() ? View.VISIBLE : View.GONE;
        tv_tip.setVisibility(tipVisible);

        reSetCommitButtonStatus();
    }

    @OnTextChanged(R.id.et_company)
    public void onCompanyEditChanged(CharSequence s, int start, int before, int count) {
        reSetCommitButtonStatus();
    }

    /**
     * 重设提交按钮状态
     */
    private void reSetCommitButtonStatus() {
        // Enabled for a normal invoice with the person title, or with a non-empty company text;
        // for VAT only when isApplyTaxQua is 2. Example: normal, company title, empty text gives
        // false; VAT with isApplyTaxQua 0 also gives false.
        boolean enabled = (rb_invoice_normal.isChecked() && (rb_person.isChecked() || !TextUtils.isEmpty(et_company.getText().toString())))
                || (rb_invoice_add.isChecked() && isApplyTaxQua == 2);
        btn_confirm.setEnabled(enabled);
    }

    @OnClick(R.id.iv_direct)
    public void onDirectedOnClicked(View v) {
        Intent intent = new Intent(this, InvoiceManagerActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onGainedStoreMasterInfo() {

    	invoiceInfo = (ConfirmOrderInfos.InvoiceInfo) getIntent().getSerializableExtra("invoice");
        // The VAT radio stays hidden while isApplyTaxQua still holds the parent's default of -1.
        rb_invoice_add.setVisibility((isApplyTaxQua == -1) ? View.GONE : View.VISIBLE);

        //普通发票
        boolean normal_invoice_type_checked = (invoiceInfo.getInvoiceType() == 1);
        // Invoice type 1 checks the normal radio and any other value checks VAT; each setChecked
        // that changes a state runs onRadionClicked through the bound listener.
        rb_invoice_normal.setChecked(normal_invoice_type_checked);
        rb_invoice_add.setChecked(!normal_invoice_type_checked);

        //个人
        boolean person_invoice_title_type_checked = (invoiceInfo.getInvoiceTitleType() == INVOICE_PERSON);
        // The title field stays editable unless the saved title type is 3, INVOICE_ADD.
        boolean et_company_eanble = (invoiceInfo.getInvoiceTitleType() != INVOICE_ADD);
        rb_person.setChecked(person_invoice_title_type_checked);
        rb_company.setChecked(!person_invoice_title_type_checked);
        et_company.setEnabled(et_company_eanble);

        // An empty saved title leaves the field's current text in place; setText here also
        // rechecks the confirm button through onCompanyEditChanged.
        if(!TextUtils.isEmpty(invoiceInfo.getInvoice())){
            et_company.setText(invoiceInfo.getInvoice());
        }

    }

}
