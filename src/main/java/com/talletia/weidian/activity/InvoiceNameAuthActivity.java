/*
 * Shows and submits a company's special VAT invoice qualification application. On creation it
 * binds the views, collects the inputable children of the info and photo containers into lists,
 * and locks or unlocks them from the isApplyTaxQua extra. It then fetches the saved record and
 * fills each view by its tag key. On commit, checkInput copies the text values into a fresh
 * authdata object, and each photo is uploaded one at a time, with its URL added under that photo's
 * key. Only after the last upload is authdata posted and the result screen opened; authdata and
 * currentUploadPhotoIndex carry this chain's state between callbacks.
 */
package com.talletia.weidian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talletia.weidian.R;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.dialog.InputAddressDialog;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.image.select.BaseSelectActivity;
import com.talletia.weidian.ui.widget.AuthProcessStatusView;
import com.talletia.weidian.ui.widget.ItemUploadPhoto;
import com.talletia.weidian.ui.widget.OrderInfoEntryItem;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.InputableView;
import com.talletia.weidian.util.UiUtils;
import com.talletia.weidian.util.UploadImagesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 增值税专用发票资质审核
 */

public class InvoiceNameAuthActivity extends BaseSelectActivity implements Handler.Callback {
    private static final String TAG="InvoiceNameAuthActivity";
    @Bind(R.id.ll_upload_photos)
    LinearLayout ll_upload_photos;
    @Bind(R.id.tv_company)
    OrderInfoEntryItem tv_company;
    @Bind(R.id.tv_registered_address)
    TextView tv_registered_address;
    @Bind(R.id.tv_bankName)
    TextView tv_bankName;
    @Bind(R.id.rl_registered_address)
    RelativeLayout rl_registered_address;
    @Bind(R.id.rl_bank_name)
    RelativeLayout rl_bank_name;
    @Bind(R.id.auth_process)
    AuthProcessStatusView authProcess;
    @Bind(R.id.ll_invoice_info)
    LinearLayout ll_invoice_info;
    @Bind(R.id.btn_commit)
    Button btn_commit;
    InputAddressDialog inputAddressDialog;

    /**
     * These lists are filled once in initViews; allInputViews holds the text and photo views
     * together, so enabling and disabling can treat them alike.
     */
    List<ItemUploadPhoto> inputPhotoViews;
    List<InputableView> inputTextViews;
    List<InputableView> allInputViews;
    /**
     * Paths appended to Contents.URL_HTTP: the first fetches the saved qualification record, the
     * second submits a new application.
     */
    private String gainAction = "/CompanyServer/Company/GainTaxInvoiceAuthentication";
    private String applyAction = "/CompanyServer/Company/TaxInvoiceAuthentication";

    /**
     * data is the last record fetched from the server and is read by setData; authdata is rebuilt
     * on each commit click and becomes the posted payload.
     */
    JSONObject data;
    JSONObject authdata;
    String Appid;
    String companyName;
    Handler handler = new Handler(this);
    /**
     * Position in inputPhotoViews of the photo that is uploading during a commit.
     */
    int currentUploadPhotoIndex;
    /**
     * Status from the launching intent; it stays -1 when the extra is absent, and any value above
     * zero makes the form read only.
     */
    int isApplyTaxQua = -1;

    /**
     * Last intent returned by the bank screen, reused as the base of the next launch so that
     * screen receives its previous extras back.
     */
    Intent bankIntent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTranslucentTheme();
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_invoic_name_auth);
        // The dialog is built before initViews, and refreshData comes last because setData walks
        // the lists that initViews fills.
        inputDialog();
        initViews();
        refreshData();
    }

    private void inputDialog() {
        // Anonymous subclass: the entered address is written straight into the registered address
        // view, which checkInput reads later.
        inputAddressDialog = new InputAddressDialog(this) {
            @Override
            protected void onInputAddress(String address) {
                tv_registered_address.setText(address);
            }
        };
    }

    private void initViews() {

        // Binding has to run first, because the loops below read ll_invoice_info and
        // ll_upload_photos.
        ButterKnife.bind(this);
        allInputViews = new ArrayList<>();
        inputTextViews = new ArrayList<>();
        // Only direct children that implement InputableView are collected, in layout order; views
        // nested deeper are not seen.
        int childCount = ll_invoice_info.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = ll_invoice_info.getChildAt(i);
            if (v instanceof InputableView) {
                inputTextViews.add((InputableView) v);
                allInputViews.add((InputableView) v);
            }
        }
        inputPhotoViews = new ArrayList<>();
        childCount = ll_upload_photos.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = ll_upload_photos.getChildAt(i);
            if (v instanceof ItemUploadPhoto) {
                inputPhotoViews.add((ItemUploadPhoto) v);
                allInputViews.add((ItemUploadPhoto) v);
            }
        }
        // The extras are read after the lists are built because refreshStatus toggles every view
        // in allInputViews.
        isApplyTaxQua = getIntent().getIntExtra("isApplyTaxQua", -1);
        companyName = getIntent().getStringExtra("companyName");
        refreshStatus();
    }

    private void refreshStatus() {
        authProcess.setProcessStatus(isApplyTaxQua);
        // Example: isApplyTaxQua 1 hides the commit button and disables every input and both rows;
        // the default -1, or 0, shows the button and enables them.
        if (isApplyTaxQua > 0) {
            btn_commit.setVisibility(View.GONE);
            setAllViewEnable(false);
            rl_registered_address.setEnabled(false);
            rl_bank_name.setEnabled(false);
        } else {
            btn_commit.setVisibility(View.VISIBLE);
            setAllViewEnable(true);
            rl_registered_address.setEnabled(true);
            rl_bank_name.setEnabled(true);
        }
        tv_company.setRightText(companyName);
    }

    private void setAllViewEnable(boolean b) {
        for (InputableView v : allInputViews) {

            v.setInputEnable(b);
        }
    }

    private void refreshData() {

        LoadingDialog.showProgressDialog(this);
        // The request is posted with no parameters. An empty body, or a result code other than
        // 1000, is routed to onFailed, which closes the loading dialog and shows the message as a
        // toast.
        VolleyHelper.post(Contents.URL_HTTP, gainAction, new VolleyHelper.VolleyResponse() {
            @Override
            public void onSucceed(String result) {
                LoadingDialog.dismissProgressDialog();
                Log.d(TAG, "result=" + result);
                if (TextUtils.isEmpty(result)) {
                    onFailed(result);
                    return;
                }
                HttpResultBean resultBean = HttpResultBean.parse(result);
                if (resultBean.getResultCode() != 1000) {
                    onFailed(resultBean.getMessage());
                    return;
                }
                data = JSON.parseObject(resultBean.getData());
                setData();
            }

            @Override
            public void onFailed(String error) {
                LoadingDialog.dismissProgressDialog();
                UiUtils.toastMessage(InvoiceNameAuthActivity.this, error);
            }
        });
    }

    private void setData() {
        for (InputableView view : inputTextViews) {

            // Each view's tag key doubles as the JSON field name; an empty or absent value leaves
            // the view unchanged.
            String value = data.getString(view.getTagKey());
            if (!TextUtils.isEmpty(value)) {
                view.input(value);

            }
        }
        for (ItemUploadPhoto view : inputPhotoViews) {

            String url = data.getString(view.getTagKey());
            if (!TextUtils.isEmpty(url)) {
                view.input(url);

            }
        }
        Appid = data.getString("AppId");
        // These two views need a tag set in the layout, because its string is the JSON key;
        // setText receives null when the key is absent from the record.
        tv_registered_address.setText(data.getString(tv_registered_address.getTag().toString()));
        tv_bankName.setText(data.getString(tv_bankName.getTag().toString()));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            // photo picker results
            case 1001:
            case 1002:
            case 1003:


                // Photo results are routed by request code to the matching upload view; a null
                // intent is ignored.
                if (data != null) {
                    handleUploadPhoto(requestCode, resultCode, data);
                }
                break;
            case 3000:

                // The bank screen reports success with result code 1000. The whole returned intent
                // is kept so its extras can be sent back on the next launch.
                if (resultCode == 1000 && data != null) {
                    bankIntent = data;
                    String bankName = bankIntent.getStringExtra("bankSubbranch");
                    tv_bankName.setText(bankName);
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleUploadPhoto(int requestCode, int resultCode, Intent data) {
        // Scans the container's children again rather than inputPhotoViews and picks the first
        // ItemUploadPhoto whose request code equals the result's; if none matches, the result is
        // only logged.
        int size = ll_upload_photos.getChildCount();
        ItemUploadPhoto uploadPhoto = null;
        for (int i = 0; i < size; i++) {
            View v = ll_upload_photos.getChildAt(i);
            if (v instanceof ItemUploadPhoto) {
                ItemUploadPhoto p = (ItemUploadPhoto) v;
                if (p.getImageRequestCode() == requestCode) {
                    uploadPhoto = p;
                    break;
                }
            }
        }
        Log.d(TAG, "handleUploadPhoto uploadPhoto=" + uploadPhoto);
        if (uploadPhoto != null) {
            uploadPhoto.displaySelectImage(data);
        }
    }


    private String getUploadedPicUrl(String result) {
        // Reads the thumb field from the upload response JSON; that value is what gets submitted
        // as the photo's URL.
        return JSON.parseObject(result).getString("thumb");
    }


    /**
     * Wraps one local path in a single-item list, so each call uploads exactly one image. The
     * activity's handler is passed to the uploader, and handleMessage returns false for every
     * message.
     */
    private void upLoadPhoto(String localImgPath, UploadImagesUtils.UploadImageListener listener) {
        List<String> items = new ArrayList<>();
        items.add(localImgPath);
        UploadImagesUtils uploadImagesUtils = new UploadImagesUtils(mContext,
                handler, items, listener);
        // The loading dialog stays up until the whole chain ends or an upload fails.
        LoadingDialog.showProgressDialog(this);
        uploadImagesUtils.beginUploadImages();
    }


    /**
     * Validates in on-screen order and stops at the first view that fails, leaving authdata partly
     * filled; the next click starts from a new object anyway.
     */
    private boolean checkInput() {
        for (InputableView view : inputTextViews) {
            if (!view.checkInput())
                return false;
            authdata.put(view.getTagKey(), view.getInputValue());
        }
        // Photos are only checked here; their values go into authdata after each upload succeeds.
        for (InputableView view : inputPhotoViews) {
            if (!view.checkInput())
                return false;

        }
        // Example: an address made only of spaces trims to empty, so the toast shows and false is
        // returned.
        String reg_address = tv_registered_address.getText().toString().trim();
        if (TextUtils.isEmpty(reg_address)) {
            UiUtils.toastMessage(this, "请输入注册地址");
            tv_registered_address.requestFocus();
            return false;
        }
        authdata.put(tv_registered_address.getTag().toString(), reg_address);
        String bankName = tv_bankName.getText().toString().trim();
        if (TextUtils.isEmpty(bankName)) {
            UiUtils.toastMessage(this, "请输入开户银行");
            tv_bankName.requestFocus();
            return false;
        }
        authdata.put(tv_bankName.getTag().toString(), bankName);
        return true;
    }

    /**
     * Required by Handler.Callback; returning false leaves every message to the handler's own
     * handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @OnClick(R.id.btn_commit)
    public void onCommitClicked(View v) {
        // A new object is created on every click, so values from an earlier failed attempt are not
        // sent.
        authdata = new JSONObject();
        if (checkInput()) {
            // Starting at index 0 uploads every photo again, including ones already uploaded in a
            // previous attempt.
            currentUploadPhotoIndex = 0;
            startNextUploadPhotoOrCommit();
        }

    }

    private void startApplyCommit() {
        // Fixed fields are added just before sending; the whole payload travels as a JSON string
        // in the single form field authdata.
        authdata.put("AuditStatus", "0");
        authdata.put("Id", "0");
        HashMap<String, String> map = new HashMap<>();
        map.put("authdata", authdata.toJSONString());
        LoadingDialog.showProgressDialog(this);
        VolleyHelper.post(Contents.URL_HTTP, applyAction, map, new VolleyHelper.VolleyResponse() {
            @Override
            public void onSucceed(String result) {
                LoadingDialog.dismissProgressDialog();
                Log.d(TAG, "apply result=" + result);
                if (TextUtils.isEmpty(result)) {
                    onFailed(result);
                    return;
                }
                HttpResultBean resultBean = HttpResultBean.parse(result);
                if (resultBean.getResultCode() != 1000) {
                    onFailed(resultBean.getMessage());
                    return;
                }
                // Only a result code of 1000 leads to the result screen.
                turnToCommitResult();
            }

            @Override
            public void onFailed(String error) {

                LoadingDialog.dismissProgressDialog();
                UiUtils.toastMessage(InvoiceNameAuthActivity.this, error);
            }
        });

    }

    private void turnToCommitResult() {


        Intent intent = new Intent(this, CommitResultAcitivity.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("申请类型", "专票资质审核");
        // CompanyName is present in authdata only if some text view's tag key is CompanyName;
        // otherwise the map gets null.
        map.put("公司名称", authdata.getString("CompanyName"));

        intent.putExtra("details_map", map);
        intent.putExtra("tip", "提示：您所在公司的增值税专用发票审核申请已提交成功，我们将在1-2个工作日进行审核，一旦申请通过，您所在公司的员工在购物时即可申请增值税专用发票。");
        startActivity(intent);
        finishWithAnim();

    }


    private void startNextUploadPhotoOrCommit() {

        // The chain advances through callbacks. With three photo views, index 0 uploads first; its
        // success stores the thumb URL and calls back in with index 1, then 2. At index 3 this
        // check fails and the application is posted.
        if (currentUploadPhotoIndex < inputPhotoViews.size()) {
            final ItemUploadPhoto currentUploadPhotoView = inputPhotoViews.get(currentUploadPhotoIndex);
            UploadImagesUtils.UploadImageListener listener = new UploadImagesUtils.UploadImageListener() {
                @Override
                public void onUploadSuccess(int i, String result) {
                    authdata.put(currentUploadPhotoView.getTagKey(),
                            getUploadedPicUrl(result));
                    currentUploadPhotoIndex++;
                    startNextUploadPhotoOrCommit();
                }

                @Override
                public void onUploadFail(int i, String result) {
                    LoadingDialog.dismissProgressDialog();
                    Log.i("uploadImages", "upload photo error =" + result);
                    UiUtils.toastMessage(InvoiceNameAuthActivity.this,
                            "上传 " + currentUploadPhotoView.getTitle() + " 照片失败，请重试");
                }
            };
            upLoadPhoto(currentUploadPhotoView.getImagePath(), listener);
            return;
        }
        // With no photo views at all, the chain comes straight here on the first call.
        LoadingDialog.dismissProgressDialog();
        currentUploadPhotoIndex = 0;
        startApplyCommit();
    }

    @OnClick(R.id.rl_registered_address)
    public void onRegisteryAddressClicked(View v) {
        inputAddressDialog.show();
    }

    @OnClick(R.id.rl_bank_name)
    public void onRegBankClicked(View v) {

        // Copies the stored intent so the bank screen opens with whatever extras it returned last
        // time; onActivityResult matches request code 3000.
        Intent intent = new Intent(bankIntent);
        intent.setClass(this, InputBankInfoActivity.class);
        startActivityForResult(intent, 3000);

    }
}
