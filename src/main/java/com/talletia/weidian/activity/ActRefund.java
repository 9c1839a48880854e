/*
 * Shows an after-sales refund form, prefilled from order JSON passed in the intent, where the user
 * picks the bank's province, city and county in a dialog, attaches photos and submits. With
 * photos, submitting first uploads them through UploadImagesUtils, whose callbacks collect
 * returned paths into a shared comma-joined buffer and set a failure flag. The handler's message
 * 303 ends the upload step and passes the joined paths on to onSubmitRefund. onSubmitRefund checks
 * every field and then runs one ApplyDrawbackTask with a JSON string of the form, giving it the
 * same handler. Message 295 carries a JSON reply to onJsonProcessing, and 295, 155, 0 or any error
 * while handling clears the task through stopAllTask so another submit can start.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.talletia.weidian.R;
import com.talletia.weidian.dialog.ChoiseAreaDialog;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.image.select.BaseSelectActivity;
import com.talletia.weidian.task.ApplyDrawbackTask;
import com.talletia.weidian.typeface.TypefaceHelper;
import com.talletia.weidian.util.CommonTipDialog;
import com.talletia.weidian.util.HttpUtil;
import com.talletia.weidian.util.SignCookie;
import com.talletia.weidian.util.UiUtils;
import com.talletia.weidian.util.UploadImagesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 功能描述：售后退款
 *
 **/
@SuppressLint("HandlerLeak")
public class ActRefund extends BaseSelectActivity {
    
    /**退款原因*/
    private EditText editReasons;
    /**订单号*/
    private EditText editOdd;
    /**退款手机号*/
    private EditText editPhone;
    /**退款人*/
    private EditText editUser;
    /**退款银行卡*/
    private EditText editBankCard;
    /**支行信息*/
    private EditText editPay;
    /**物流单号*/
    private EditText editExpressno;
    /**提交*/
    private Button mSubmitBtn;
    
    /**退款开户行地区*/
    private Button mRefundAddress;
    /**标题栏*/
    private TextView mTopTitle;
    /**返回 */
    private LinearLayout mBackBtn;
    /**订单数据*/
    private JSONObject orders;
    /**处理退款任务*/
    private ApplyDrawbackTask mDrawbackTask = null;
    /**上传图片任务*/
    private UploadImagesUtils.UploadImagesTask uploadImageTask;
    
    /**省*/
    private String provice="";
    /**市*/
    private String city="";
    /**县*/
    private String county="";
    
    String camera_file = "";
    
    /**
    * 默认构造函数
     */
    public ActRefund(){
    }
    
    
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(TypefaceHelper.getInstance().setTypeface(this, R.layout.layout_refund, TypefaceHelper.FONT_NORMAL));
        // mContext is used by the dialogs, toasts and upload helper below, so it must be set
        // before any of them run.
        mContext = this;
        // Pan mode moves the window so the focused input stays visible above the soft keyboard
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The photo grid goes to the base class; the chosen paths end up in mItems, which
        // onActivityResult replaces and the submit button reads.
        initSelect((GridView) findViewById(R.id.select_grid));
        
        /*
       *退款开户行地区
       */
        mRefundAddress    = (Button) findViewById(R.id.bank_regional);
        mRefundAddress.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v){
                // A new dialog is built on each click and is handed the three area parts chosen so
                // far.
                final ChoiseAreaDialog mDialog = new ChoiseAreaDialog(mContext,
                        provice,city,county,true);
                mDialog.setCancelBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(mDialog != null) {
                            mDialog.cancel();
                        }
                    }
                });
                mDialog.setOkBtnListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                      //省市区全选
                        if(!mDialog.isFullArea()){
                            // Until all three levels are chosen the dialog stays open and nothing
                            // is stored.
                            Toast.makeText(mContext,getString(R.string.choise_full_area), Toast.LENGTH_LONG).show();
                        }else{
                            //省市区已全部选择
                            provice = mDialog.getProvince();
                            city = mDialog.getCity();
                            county = mDialog.getCounty();
                            // The button shows the parts joined by single spaces, e.g. province A,
                            // city B and county C give "A B C".
                            String area = provice;
                            area += " " + city;
                            area += " " + county;
                            mRefundAddress.setText(area);
                            if(mDialog != null) {
                                mDialog.cancel();
                            }
                        }
                    }
                });
                mDialog.show();
            }
        });
        
        /*
         * 标题栏
         */
        initTitleBar();
    }

    /*
     * 标题栏
     */
private void initTitleBar(){
    // Besides the title bar, this binds every form field, so it must run before onSubmitRefund
    // reads them; it also calls initView for the submit button.
    editReasons = (EditText) findViewById(R.id.reasons);
    editOdd = (EditText) findViewById(R.id.commodity_odd);
    editPhone = (EditText) findViewById(R.id.user_phone);
    editUser = (EditText) findViewById(R.id.user_name);
    editBankCard = (EditText) findViewById(R.id.bank_card);
    editPay = (EditText) findViewById(R.id.pay_info);
    editExpressno = (EditText) findViewById(R.id.expressno);
    mTopTitle = (TextView) findViewById(R.id.tv_top_title);
    mBackBtn = (LinearLayout) findViewById(R.id.ll_back);
    //显示标题名字
    mBackBtn.setVisibility(View.VISIBLE);
    mTopTitle.setVisibility(View.VISIBLE);
    mTopTitle.setText(getString(R.string.arefund_btn));
    mBackBtn.setOnClickListener(this);
    initView();
    
    try{
        // The order arrives as a JSON string extra; if it is absent or cannot be parsed, the order
        // number and phone fields stay empty because any exception is swallowed.
        String json = getIntent().getStringExtra("weidain_xml");
        orders= JSON.parseObject(json);
        if(orders !=null){
            //自动填写订单号
            editOdd.setText(orders.getString("orderNo"));
            //自动填写手机号
            editPhone.setText(orders.getString("phoneNumber"));
        }
    }catch(Exception e){}
}
    
    private void initView(){
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // The base class gets the click first, so its own views keep working alongside the two
        // cases here.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.ll_back:
            finishWithAnim();
            break;
        case R.id.submit_btn:
            String messsag;
            Log.e("onClick", "mItems================" + mItems);
            // Submitting needs HttpUtil.isWiFiActive to report true; otherwise only a timeout
            // toast is shown and nothing is sent.
            if(HttpUtil.isWiFiActive(this)) {
                LoadingDialog.showProgressDialog(this);
                // With photos, uploads run first and submission waits for the handler's 303
                // message; without photos the form is submitted at once with an empty picture
                // string.
                if(mItems.size()>0 && mItems!= null){
                    onUploadImages(mItems);
                }else{
                    onSubmitRefund("");
                }
            }else{
                messsag = mContext.getString(com.talletia.weidian.R.string.common_network_timeout);
                UiUtils.toastMessage(mContext, messsag);
            }
            break;
        default:
            break;
        }
    }
    
    
    /**
     * 方法描述： 上传图片
     * @return:void
     */
    private UploadImagesUtils uploadImagesUtils;
    
    /**
     * Set by any failed upload in the current batch and reset at the start of each batch; volatile
     * makes a write from a callback visible to whichever thread later reads it in
     * onFinishUploadImagesPatch.
     */
    private volatile boolean uploadFailed = false;
    
    private void onUploadImages(List<String> items) {
    uploadFailed = false;
    uploadImagesUtils = new UploadImagesUtils(mContext,handler, items, new UploadImagesUtils.UploadImageListener() {
        
        @Override
        public void onUploadSuccess(int i, String result) {
            JSONObject jo = JSON.parseObject(result);
            
            // Only status "1" counts as success. Anything else goes to onUploadFail, which logs
            // and records the failure, so that image is left out.
            if(jo.getString("status").equals("1")){
                Log.i("uploadImages", "=========================上传文件成功");
                String url = jo.getString("path");
                // Each successful path is appended with a trailing comma, e.g. two uploads give
                // "p1,p2,", which onFinishUploadImagesPatch trims.
                buffer.append(url+",");
            }else{
                onUploadFail(i,result);
            }
            
        }
        
        @Override
        public void onUploadFail(int i, String result) {
            Log.i("uploadImages", "=========================上传文件失败");
            uploadFailed = true;
        }
    }); 
    uploadImagesUtils.beginUploadImages();
}
    
    /**
     * 方法描述：多线程文件上传完成回调，上传成功的路径，以逗号进行分割
     * @param failUrls 
     * @return:void
     */
    private StringBuffer buffer = new StringBuffer();
    
    /**
     * With no collected path it asks whether to continue and, if so, submits with no pictures.
     * Otherwise it strips the last comma, e.g. "p1,p2," becomes "p1,p2", resets the buffer, and
     * submits at once, or only after the user confirms when any upload in the batch failed.
     */
    protected void onFinishUploadImagesPatch(String failUrls) {
        int in = buffer.length();
        if(in==0){
            final CommonTipDialog lmDialog = new CommonTipDialog(mContext);
            lmDialog.setSecondLineContentVisi(View.GONE);
            lmDialog.setFirstLineContent("部分图片上传失败，是否继续?");
            lmDialog.setNegativeBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lmDialog.dismiss();
                }
            });
            lmDialog.setPositiveBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSubmitRefund("");
                    lmDialog.dismiss();
                }
            });
            lmDialog.show();
        }else{
            final String sb = buffer.deleteCharAt(buffer.length()-1).toString();
            // A fresh buffer keeps this batch's paths out of the next submit; sb already holds the
            // string used below.
            buffer = null;
            buffer = new StringBuffer();
            if(uploadFailed){
                final CommonTipDialog pDialog = new CommonTipDialog(mContext);
                pDialog.setSecondLineContentVisi(View.GONE);
                pDialog.setFirstLineContent("部分图片上传失败，是否继续?");
                pDialog.setNegativeBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pDialog.dismiss();
                    }
                });
                pDialog.setPositiveBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSubmitRefund(sb);
                        pDialog.dismiss();
                    }
                });
                pDialog.show();
            }else{
                onSubmitRefund(sb);
            }
        }
    }

    
    private int executeCount = 0;
    
    
    /**
     * Created as a field initializer, the handler is bound to the looper of the thread that builds
     * the activity. Every branch ends the current step, and any exception while handling a
     * message, such as a reply that cannot be parsed, also clears the task.
     */
    Handler handler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                case 295:
                    // Message 295 carries JSON text in obj; once it is handled the task is cleared
                    // so a new submit can run.
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    onJsonProcessing(jsonObject);
                    stopAllTask();
                    break;
                case 155:
                    stopAllTask();
                    break;
                case 0:
                    Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
                    stopAllTask();
                    break;
                case 303:
                    // Message 303 ends the upload step: the progress dialog closes, the helper is
                    // cleaned up and the text in obj goes to onFinishUploadImagesPatch, which may
                    // submit and reopen the dialog.
                    LoadingDialog.dismissProgressDialog();
                    uploadImagesUtils.clean();
                    onFinishUploadImagesPatch(msg.obj.toString());
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                stopAllTask();
            }
        }
    };
    
    /**
     * 方法描述：退款
     * @return:void
     */
    private void onSubmitRefund(String url) {
        String odd = editOdd.getText().toString().trim();
        String phone = editPhone.getText().toString().trim();
        String user = editUser.getText().toString().trim();
        String card = editBankCard.getText().toString().trim();
        String pay = editPay.getText().toString().trim();
        String expressno = editExpressno.getText().toString().trim();
        String reasons = editReasons.getText().toString().trim();
        // All ten values must be non-empty after trimming, the area parts included; if any is
        // missing the loading dialog is closed, a toast asks the user to complete the form, and
        // nothing is sent.
        if(TextUtils.isEmpty(provice) || TextUtils.isEmpty(city) || TextUtils.isEmpty(county) || TextUtils.isEmpty(pay) ||
                TextUtils.isEmpty(card) || TextUtils.isEmpty(user) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(odd)
                ||TextUtils.isEmpty(expressno) || TextUtils.isEmpty(reasons)){
            LoadingDialog.dismissProgressDialog();
            UiUtils.toastMessage(ActRefund.this, "亲，信息填写不完整，请正确填写哦~");
        }else{
        // Only one refund task exists at a time: while mDrawbackTask is set a repeated call sends
        // nothing, and stopAllTask clears it once the handler receives a result.
        if(mDrawbackTask == null){
            LoadingDialog.showProgressDialog(this, handler);
            mDrawbackTask = new ApplyDrawbackTask(this, handler);
            try{
                // Keys are the server's field names: the bank card text goes under "bankname", the
                // branch under "bank_branch", the county under "area", and the comma-joined image
                // paths, possibly empty, under "goodsPic".
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("orderno", odd);
                map.put("mobile", phone);
                map.put("username", user);
                map.put("bankname", card);
                map.put("bank_branch", pay);
                map.put("province", provice);
                map.put("city", city);
                map.put("area", county);
                map.put("expressno",expressno);
                map.put("goodsPic",url);
                map.put("drawback_reason",reasons);
                // The whole map is serialized to one JSON string, which is the task's single
                // parameter.
                String json = JSON.toJSONString(map, true);
                String[] params = {json};
                mDrawbackTask.execute(params);
            }catch(JSONException e){
                Log.e("JSONException", "JSONException" + e.getMessage());
                e.printStackTrace();
                stopAllTask();
            }
        }
       }
    }
    
    

    

    /*
     * 选择照片，执行onActivityResult
     * (non-Javadoc)
     * @see com.talletia.weidian.image.select.BaseSelectActivity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 8 is used; the returned list replaces mItems,
        // and the newline-joined string is built only for the log.
        if (requestCode == 8 && resultCode == RESULT_OK) {
            mItems = data.getStringArrayListExtra("select_result");
            mAdapter.add(mItems);
            StringBuilder sb = new StringBuilder();
            for (String p : mItems) {
                sb.append(p);
                sb.append("\n");
            }
            Log.e("onActivityResult", "StringBuilder===  " + sb.toString());
        }
    }
    
    /**
     * 方法描述：解析返回结果
     * @param obj
     * @return:void
     */
    private void onJsonProcessing(JSONObject obj) {
        try{
            String resultcode = obj.getString("ResultCode");
            String message = obj.getString("Message");
            // ResultCode "1000" counts as success: the temporary image preference is removed, the
            // server message is shown and the screen closes. Any other code shows the message
            // followed by the code, e.g. "failed" with code 2001 shows "failed2001".
            if(TextUtils.equals(resultcode, "1000")){
                SignCookie.removeSharedPreferences(mContext, "pref_temp_images");
                UiUtils.toastMessage(mContext, message );
                finishWithAnim();
            }else{
                UiUtils.toastMessage(mContext,  message  + resultcode);
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        
    }
    
    /**
     * Nulling the field is what lets onSubmitRefund create a new task on the next submit.
     */
    private void stopAllTask() {
        if (mDrawbackTask != null) {
            mDrawbackTask.cancel(true);
            mDrawbackTask = null;
        }
    }
    
}
