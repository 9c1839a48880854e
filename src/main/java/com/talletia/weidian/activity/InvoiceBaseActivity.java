/*
 * Fetches the store-master record for invoice screens and caches isApplyTaxQua, totalKPAmount and
 * companyName in protected fields. A subclass calls runGainStoreMasterInfo and overrides
 * onGainedStoreMasterInfo, which runs only after a successful reply has filled those fields. On
 * failure a toast is shown and the fields keep their previous values.
 */
package com.talletia.weidian.activity;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.UiUtils;

public class InvoiceBaseActivity extends BaseActivity {

    private static final String TAG = "InvoiceBaseActivity";
    /**
     * -1 means no reply has been applied yet.
     */
    protected int isApplyTaxQua = -1;
    protected double totalKPAmount;
    protected String companyName = "";
	
    protected void runGainStoreMasterInfo() {
        String methodName = "/StoreServer/StoreMasterInfo/GainStoreMasterInfo";

        // The loading dialog is dismissed first thing in both the success and the failure
        // callback.
        LoadingDialog.showProgressDialog(this);
        VolleyHelper.post(Contents.URL_HTTP, methodName,
                new VolleyHelper.VolleyResponse() {

                    @Override
                    public void onSucceed(String result) {
                        LoadingDialog.dismissProgressDialog();

                        Log.d(TAG, "result=" + result);
                        // An empty body is routed to onFailed, which then toasts that empty text.
                        if (TextUtils.isEmpty(result)) {
                            onFailed(result);
                            return;
                        }
                        HttpResultBean resultBean = HttpResultBean
                                .parse(result);
                        // Any result code other than 1000 counts as failure, and the server's
                        // message is toasted.
                        if (resultBean.getResultCode() != 1000) {
                            onFailed(resultBean.getMessage());
                            return;
                        }
                        JSONObject data = JSON.parseObject(resultBean.getData());
                        // fastjson's getIntValue and getDoubleValue return 0 for a missing key, so
                        // isApplyTaxQua becomes 0 instead of staying -1 when the key is absent.
                        isApplyTaxQua = data.getIntValue("isApplyTaxQua");
                        totalKPAmount = data.getDoubleValue("totalKPAmount");
                        companyName = data.getString("companyName");
                        
                        onGainedStoreMasterInfo();


                    }

                    @Override
                    public void onFailed(String error) {
                        LoadingDialog.dismissProgressDialog();
                        UiUtils.toastMessage(InvoiceBaseActivity.this, error);
                    }
                });
    }
    
    protected void onGainedStoreMasterInfo(){
    	
    }
}
