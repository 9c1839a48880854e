/*
 * Runs an order confirmation screen. Products come from the launching intent; receiver address,
 * freight and gem and finance amounts are gathered by a queue of sub-requests. The user can then
 * change the address, invoice and balance options and submit the order. GainConfirmOrderTasks runs
 * its sub-tasks one after another, and each writes into one shared ConfirmOrderInfos. When the
 * queue ends, whether it succeeded or not, the activity redraws every section and decides again
 * whether paying is allowed. Paying may first ask for a password in a dialog. It then posts the
 * order and opens a payment or success screen depending on the status returned.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.weidian.R;
import com.talletia.weidian.bean.AddressBean;
import com.talletia.weidian.bean.ConfirmOrderInfos;
import com.talletia.weidian.bean.HttpResultBean;
import com.talletia.weidian.bean.ShoppingcartProductInfo;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.dialog.VerifyPayPwdDialog2;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.task.SubHttpTask;
import com.talletia.weidian.ui.widget.EntryTextView;
import com.talletia.weidian.ui.widget.NoScrollListView;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.UILApplication;
import com.talletia.weidian.util.UiUtils;
import com.talletia.weidian.util.ZteUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the pull-to-refresh listener, so a pull from the top reruns the whole gathering sequence
 * on the current ConfirmOrderInfos.
 */
@SuppressLint("ValidFragment")
public class ConfirmOrderActivity2 extends  BaseActivity  implements  PullToRefreshBase.OnRefreshListener<ScrollView> {
    @Bind(R.id.tv_ship_type)
    EntryTextView tv_ship_type;

    @Bind(R.id.lv_good_agency)
    NoScrollListView lv_good_agency;
    @Bind(R.id.ll_receiver_info)
    LinearLayout ll_receiver_info;
    @Bind(R.id.tv_receiver_name)
    TextView tv_receiver_name;
    @Bind(R.id.tv_receiver_info)
    TextView tv_receiver_info;
    @Bind(R.id.tv_receiver_tel)
    TextView tv_receiver_tel;
    @Bind(R.id.tv_gem_num)
    TextView tv_gem_num;
    @Bind(R.id.tv_finance_num)
    TextView tv_finance_num;
    @Bind(R.id.cb_gem)
    CheckBox cb_gem;
    @Bind(R.id.cb_finance)
    CheckBox cb_finance;
    @Bind(R.id.ll_gem)
    LinearLayout ll_gem;
    @Bind(R.id.ll_finance)
    LinearLayout ll_finance;

    @Bind(R.id.btn_pay_bill)
    TextView btn_pay_bill;
    @Bind(R.id.pull_refresh_view)
    PullToRefreshScrollView pull_refresh_view;

    /**
     * Set from a string resource in onCreate. It is static so ProductInfoHolder can compare each
     * business name with it when choosing the brand logo.
     */
    static  String JINGDONG;

    @Bind(R.id.et_leave_message)
    EditText et_leave_message;

    @Bind(R.id.tv_price)
    TextView tvPrice;

    @Bind(R.id.tv_invoice)
    EntryTextView tv_invoice;

    /**
     * Payer name and phone come from preferences; if either stays empty, the pay button stays
     * disabled.
     */
    String pay_username="";
    String pay_usertel="";
    /**
     * Shared state of the screen: the gather tasks write into it, the show methods read it, and
     * both end callbacks replace it with the gathered instance.
     */
    ConfirmOrderInfos confirmOrderInfos = new ConfirmOrderInfos();
    GainConfirmOrderTasks gainConfirmOrderTasks;
    Activity activity;
    /**
     * Request code for the address manager. onActivityResult switches on it, so it must differ
     * from REQUEST_INVOICE and RESULT_PAY.
     */
    private  final static  int     RESULT_MANAGE_ADDRESS = 2;
    public  final static int  REQUEST_INVOICE = 1000;
    /**
     * Replaced on every initFragment call. GainConfirmOrderTasks queues it as the first
     * sub-task whenever no receiver address is set yet.
     */
    ConsigeeAddressFragment consigeeAddressFragment;

    /**
     * Order matters. The theme is set before super.onCreate, and views are bound before anything
     * writes to them. initFragment must run before initData, because the first gather may queue
     * consigeeAddressFragment, which would otherwise still be null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTranslucentTheme();
        activity = this;
        JINGDONG = getString(R.string.jingdong);
        // Built once per activity; its field initializers create the freight task and the gem and
        // finance task that every later gather reuses.
        gainConfirmOrderTasks = new GainConfirmOrderTasks();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order2);
        initViews();
        initFragment();
        initData();
    }

    public void  initViews(){
        // Binding must come after setContentView, because each view is looked up in the inflated
        // layout.
        ButterKnife.bind(this);//使用绑定类
        initPullRefreshView();
        initGemFinanceViews();
        initProductInofListview();
    }
    private  void initPullRefreshView(){
        pull_refresh_view.setOnRefreshListener(this);
        // Only a pull from the top triggers onRefresh; the release label is set to a single space.
        pull_refresh_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//设置默认刷新模式
        pull_refresh_view.getLoadingLayoutProxy().setReleaseLabel(" ");
    }

    /**
     * Each row carries its check box as its tag for onLayoutGemFinaceClicked. The boxes start
     * unclickable, so tapping a box directly does nothing; showGemFinace later makes a box
     * clickable only when its amount is non-zero.
     */
    private  void initGemFinanceViews(){
        ll_gem.setTag(cb_gem);
        ll_finance.setTag(cb_finance);
        cb_gem.setClickable(false);
        cb_finance.setClickable(false);
    }


    private void  initProductInofListview(){
        productInfoAdapter = new ProductInfoAdapter();
        lv_good_agency.setAdapter(productInfoAdapter);
    }


    ProductInfoAdapter  productInfoAdapter;

/**
 * Toggles the row's box only while that box is clickable, so a zero-amount option cannot be
 * selected. The toggle then fires onLayoutGemFinaceCheckChanged.
 */
@OnClick({R.id.ll_gem,R.id.ll_finance})
public void onLayoutGemFinaceClicked(View v){
    CheckBox  box = (CheckBox)v.getTag();
    if(box.isClickable()){
        box.setChecked(!box.isChecked());
    }
}

    /**
     * Stores the choice on the GemFinance object and recalculates the total and the button state.
     * Nothing happens while getGemFinance returns null.
     */
    @OnCheckedChanged({R.id.cb_gem,R.id.cb_finance})
    public void  onLayoutGemFinaceCheckChanged(CompoundButton buttonView, boolean isChecked){
        if(confirmOrderInfos!=null && confirmOrderInfos.getGemFinance()!=null){
            switch (buttonView.getId()){
                case R.id.cb_gem:
                    confirmOrderInfos.getGemFinance().setGemChecked(isChecked);
                    break;
                case R.id.cb_finance:
                    confirmOrderInfos.getGemFinance().setFinanceChecked(isChecked);
                    break;
            }
           setTotalAmountAntEnablePayButton();
        }

    }

    /**
     * Opens the address manager in select mode and passes the current consignee id when there is
     * one. The chosen address comes back in onActivityResult under RESULT_MANAGE_ADDRESS.
     */
    @OnClick(R.id.ll_receiver_info)
public  void onReceiverInfoClicked(View v){
        Intent intent = new Intent(activity,ManageAddressActivity.class);
        AddressBean receiverAddress = confirmOrderInfos.getReceiverAddress();
        if(receiverAddress!=null){
            intent.putExtra("AddressId",receiverAddress.getConsignee_id());
        }
        intent.putExtra("selectAddress",true);
        activity.startActivityForResult(intent,RESULT_MANAGE_ADDRESS);
    }

    /**
     * Sends the current invoice info to InvoiceActivity; the edited value comes back in
     * onActivityResult under REQUEST_INVOICE.
     */
    @OnClick(R.id.tv_invoice)
    public  void onInoviceClicked(View v){
        Intent intent = new Intent(getApplication(), InvoiceActivity.class);
        intent.putExtra("invoice", confirmOrderInfos.getInvoiceInfo());
        startActivityForResult(intent, REQUEST_INVOICE);//需要返回结果，所以使用startActivityForResult

    }

    /**
     * The tag is the ship-type map built by showShipFreight. It is null when freight is missing or
     * failed, and then the tap does nothing.
     */
    @OnClick(R.id.tv_ship_type)
    public  void  onShipTypeClicked(View v){
        Object obj = v.getTag();
        if(obj!=null){
            Intent intent = new Intent(activity,FreightActivity.class);
            intent.putExtra("ship_type_map",(HashMap<String,String>  )obj);
            startActivity(intent);
        }

    }

    /**
     * When a password is needed, the order is posted only after the dialog closes with a
     * successful verification.
     */
    @OnClick(R.id.btn_pay_bill)
    public void  onPayConfirmClicked(View v){
        if(checkNeedVerifyPayPwd()){
            showVerifyPayPasswordDialog();
        }else{//如果不需要输入密码，直接付款
            runConfirmBuyOrder();
        }
    }
    /**
     * The payer is read first so later button checks can see it. startGainTask loads products from
     * the intent whenever the freight goods or the product list is still null.
     */
    private  void initData(){
        initPayUserNameAndTel();
        gainConfirmOrderTasks.startGainTask(confirmOrderInfos);

    }

    /**
     * The phone comes from the username preference and the name from storeName inside the JSON
     * stored under myshop. If either stored string is empty, a toast is shown and pay_username
     * keeps its empty value, which keeps the pay button disabled.
     */
    private void initPayUserNameAndTel(){
        SharedPreferencesUtil   helper = SharedPreferencesUtil.getInstance(mContext);
        pay_usertel = helper.getStringValue("username");
        String  storeinfo = helper.getStringValue("myshop");
        if(TextUtils.isEmpty(storeinfo) || TextUtils.isEmpty(pay_usertel)){
            UiUtils.toastMessage(activity,R.string.no_user_exsit);

        }else{
            JSONObject activityObject = JSONObject.parseObject(storeinfo);
            pay_username= activityObject.getString("storeName");
        }
    }
    /**
     * The anonymous subclass passes each chosen address to onReceiverAddressSelected, after the
     * fragment's own onItemSelected has run. That call restarts the gather with the chosen
     * address.
     */
    private void initFragment(){
        consigeeAddressFragment = new ConsigeeAddressFragment(8){
            @Override
            public void onItemSelected(AddressBean bean) {
                super.onItemSelected(bean);
                ConfirmOrderActivity2.this.onReceiverAddressSelected(bean);
            }
        };
    }

    /**
     * Takes the same steps as the failure path. It is reached only from onAllTaskSuccessed, after
     * setAllInfoReady(true) has been called on the gathered data.
     */
    public  void  onGainConfirmOrderInfosSuccessed(ConfirmOrderInfos confirmOrderInfos){
        this.confirmOrderInfos=confirmOrderInfos;
        onConfirmInfoChanged();
        setTotalAmountAntEnablePayButton();
        refreshCompelete();
        LoadingDialog.dismissProgressDialog();
    }

    /**
     * Redraws whatever partial data the sub-tasks wrote before the interruption, ends the refresh
     * animation and closes the loading dialog.
     */
    public  void  onGainConfirmOrderInfoFailed(ConfirmOrderInfos confirmOrderInfos){
        this.confirmOrderInfos=confirmOrderInfos;
        onConfirmInfoChanged();
        setTotalAmountAntEnablePayButton();
        refreshCompelete();
        LoadingDialog.dismissProgressDialog();
    }

    /**
     * Any new address, including null, reruns the full gather, because the freight request is
     * built from the address. With null, the address fragment is queued again first.
     */
    public void  onReceiverAddressSelected( AddressBean bean){
        confirmOrderInfos.setReceiverAddress(bean);
        gainConfirmOrderTasks.startGainTask(confirmOrderInfos);
    }
    /**
     * 显示支付密码输入框
     */
    private void showVerifyPayPasswordDialog() {
        // The gem and finance amounts are passed as strings for the dialog to show. The dismiss
        // listener posts the order only when verification succeeded, so closing the dialog any
        // other way posts nothing.
        String    gem = String.valueOf(confirmOrderInfos.getGemFinance().getGem_price());
        String    finance = String.valueOf(confirmOrderInfos.getGemFinance().getFinance_price());
       final  VerifyPayPwdDialog2   mDialog = new VerifyPayPwdDialog2(activity,gem,finance,true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(mDialog.isVerifySuccess()){
                    //去付款
                    runConfirmBuyOrder();
                }
            }
        });

        mDialog.show();
    }
    /**
     * 检查是否需要输入支付密码
     */
    protected  boolean checkNeedVerifyPayPwd(){
        // A password is needed only when one has been set and at least one balance box is checked.
        // For example, with a password set and neither box checked, this returns false and the
        // order is posted directly.
        boolean ifSetPayPwd = SharedPreferencesUtil.getInstance(mContext).getBooleanValue("IsSetPaymentPwd");
        boolean useGem = confirmOrderInfos.getGemFinance().isGemChecked();
        boolean useFinance = confirmOrderInfos.getGemFinance().isFinanceChecked();
        return   (ifSetPayPwd  && (useFinance||useGem));
    }

     /**
      * Posts the order JSON as the single orderdata form field. An empty reply is sent through
      * onFailed and shows the timeout toast. A result code other than 1000 shows the server's
      * message. Otherwise the data is parsed into ConfirmOrderResult and handled by its status.
      * The loading dialog is closed on every path.
      */
     private void runConfirmBuyOrder(){
         JSONObject oderdata = buildOrderData();
         HashMap<String, String> hm = new HashMap<String, String>();
         hm.put("orderdata", oderdata.toJSONString());
         String action ="/OrderServer/Order/ConfirmBuyOrder";
         LoadingDialog.showProgressDialog(activity);
         VolleyHelper.post(Contents.URL_HTTP, action, hm, 1,
                 new VolleyHelper.VolleyResponse() {
                     @Override
                     public void onSucceed(String result) {
                         LoadingDialog.dismissProgressDialog();
                         Log.d(TAG,"onPayConfirmClicked result="+result);
                         if(TextUtils.isEmpty(result)){
                             onFailed(result);
                         }else{
                             HttpResultBean  httpResult = HttpResultBean.parse(result);
                             if(httpResult.getResultCode()!=1000){
                                 UiUtils.toastMessage(activity,httpResult.getMessage());
                             }else{
                                 ConfirmOrderResult  confirmOrderResult = JSON.parseObject(httpResult.getData(),ConfirmOrderResult.class);
                                 onConfirmBuyOrderSuccessed(confirmOrderResult);
                             }

                         }
                     }
                     @Override
                     public void onFailed(String error) {
                         Log.d(TAG,"onPayConfirmClicked result="+error);
                         LoadingDialog.dismissProgressDialog();
                         UiUtils.toastMessage(activity,R.string.common_network_timeout);
                     }
                 });


     }

    /**
     * Starts from the JSON built by ConfirmOrderInfos and adds the payer name and phone, the typed
     * leave message, and fixed orderType and payment values of 0.
     */
    public JSONObject buildOrderData() {
        JSONObject orderdata = confirmOrderInfos.buildOrderData();
        orderdata.put("orderType",0);
        orderdata.put("payContactName",pay_username);
        orderdata.put("payContactTel",pay_usertel);
        orderdata.put("leaveMessage",et_leave_message.getText().toString());
        orderdata.put("payment",0);
        return orderdata;
    }

    /**
     * Redraws every section from confirmOrderInfos. showGemFinace also unchecks both balance
     * boxes, so earlier balance choices are cleared after each gather.
     */
    public  void   onConfirmInfoChanged(){
        showProductsList();
        showReceiverAddress();
        showShipFreight();
        showGemFinace();
        showInvoice();

    }

    /**
     * Shows the total and enables paying only when the info is ready and the payer name and phone
     * are both known; otherwise the price text is cleared and the button disabled. For example,
     * ready data whose calculateTotalPrice returns 25.5 shows the prefix, the unit string and 25.5
     * as formatted by getUnitMoney.
     */
    void  setTotalAmountAntEnablePayButton(){
        boolean enable = false;
        if(confirmOrderInfos!=null && confirmOrderInfos.isAllInfoReady()
                &&!TextUtils.isEmpty(pay_username) &&!TextUtils.isEmpty(pay_usertel)){
            enable = true;
        }
        if(enable){
            double totalAmount = confirmOrderInfos.calculateTotalPrice();
            String showTotalAmount = "应付:"+getString(R.string.SortSaleActivity_unit_yuan)+ZteUtil.getUnitMoney(totalAmount);
            tvPrice.setText(showTotalAmount);
        }else{
            tvPrice.setText("");
        }
        btn_pay_bill.setEnabled(enable);
    }

    /**
     * Without a GemFinance every amount stays 0, which makes both boxes unclickable. Each box is
     * then unchecked. If a box was checked, its listener fires, clears that flag on GemFinance and
     * recalculates the total.
     */
    private void showGemFinace(){
        double  finace_price=0;
        int gem_num = 0;
        double  gem_price=0;
        if(confirmOrderInfos!=null && confirmOrderInfos.getGemFinance()!=null){
            ConfirmOrderInfos.GemFinance gemFinance = confirmOrderInfos.getGemFinance();
            finace_price = gemFinance.getFinance_price();
            gem_num = gemFinance.getGem_num();
            gem_price = gemFinance.getGem_price();
        }

        cb_finance.setClickable(!(finace_price==0));
        cb_finance.setChecked(false);
        // Html.fromHtml renders the two font colors: label text in grey and the amount in red.
        tv_finance_num.setText(Html.fromHtml("<font color=#4a4a4a>账户余额可付</font> <font color=#ff0000>"+getString(R.string.SortSaleActivity_unit_yuan)+ZteUtil.getUnitMoney(finace_price)+"</font>"));
        cb_gem.setClickable(!(gem_price==0));
        cb_gem.setChecked(false);
        tv_gem_num.setText(Html.fromHtml("<font color=#4a4a4a>可用</font> <font color=#4a4a4a>"+gem_num+"</font> <font color=#4a4a4a>福利豆抵</font> <font color=#ff0000>"+getString(R.string.SortSaleActivity_unit_yuan)+ZteUtil.getUnitMoney(gem_price)+"</font>"));

    }

    /**
     * Starts by disabling the row and clearing its tag, so missing or failed freight leaves
     * nothing to open. An error text is shown in red. Otherwise each non-empty goods group adds a
     * line and a map entry. For example, with both getWPGoods and getJDGoods set and freight 8.0,
     * the text is the free-shipping string, a newline, the ship type name, a dash, then 8.0 and
     * the currency string.
     */
    private void showShipFreight(){
        tv_ship_type.setClickable(false);
        tv_ship_type.setTag(null);
        ConfirmOrderInfos.FreightInfo freightInfo = confirmOrderInfos.getFreightInfo();
        if(freightInfo==null){
            return;
        }
        if(!TextUtils.isEmpty(freightInfo.getShowError())){
            tv_ship_type.setRightText(freightInfo.getShowError());
            tv_ship_type.setRightTextColor(getResources().getColor(R.color.font_red2));
        }else{
            tv_ship_type.setRightTextColor(getResources().getColor(R.color.switch_text));
            StringBuffer text = new StringBuffer();
            HashMap<String,String>  ship_type_map = new HashMap<String,String>();
            if(!TextUtils.isEmpty(freightInfo.getWPGoods())){
                text.append(getString(R.string.shipping_free));
                ship_type_map.put(getString(R.string.ship_type_third),getString(R.string.free));
            }
            if(!TextUtils.isEmpty(freightInfo.getJDGoods())){//包含京东
                if(text.length()>0){
                    text.append("\n");
                }
                String   s_freight;
                double freight = freightInfo.getFreight();
                // Freight of exactly zero shows the free text instead of an amount.
                if(freight==0){
                    s_freight = getString(R.string.free);
                }else{
                    s_freight = freight+getString(R.string.common_yuan);
                }

                text.append(getString(R.string.ship_type_jidong));
                text.append("-");
                text.append(s_freight);
                ship_type_map.put(getString(R.string.ship_type_jidong),s_freight);
            }

            tv_ship_type.setRightText(text.toString());
            // This map is what onShipTypeClicked passes to FreightActivity.
            tv_ship_type.setTag(ship_type_map);
            tv_ship_type.setClickable(true);
        }

    }

    /**
     * Without an address, placeholder labels are shown. Otherwise the address line joins the five
     * parts, from getProvice to getDeliveryAddress, with no separators.
     */
    private  void  showReceiverAddress(){
        if(confirmOrderInfos==null || confirmOrderInfos.getReceiverAddress()==null){
            tv_receiver_name.setText("收货人：无");
            tv_receiver_tel.setText("");
            tv_receiver_info.setText("收获地址：无");
        }else{
            AddressBean   receiverAddress =confirmOrderInfos.getReceiverAddress();
            tv_receiver_name.setText("收货人："+receiverAddress.getReceiveUserName());
            tv_receiver_tel.setText(receiverAddress.getReceiveUserTel());
            String address = receiverAddress.getProvice()+receiverAddress.getCity()
                    +receiverAddress.getDeliveryArea()+receiverAddress.getTown()+receiverAddress.getDeliveryAddress();
            tv_receiver_info.setText("收获地址："+address);
        }
    }

    /**
     * Hands the list to the adapter by reference and redraws; a null list leaves the old rows on
     * screen.
     */
    private void showProductsList(){
        if(productInfoAdapter!=null && confirmOrderInfos!=null && confirmOrderInfos.getProductInfos()!=null){
            productInfoAdapter.setData(confirmOrderInfos.getProductInfos());
            productInfoAdapter.notifyDataSetChanged();
        }
    }
    /**
     * An invoice title type of 1 shows the person-invoice string; any other type shows the
     * invoice's own text. The result is the detail label, a dash, then that string.
     */
    public  void   showInvoice(){
        ConfirmOrderInfos.InvoiceInfo invoiceInfo = confirmOrderInfos.getInvoiceInfo();
        String invoiceType = invoiceInfo.getInvoiceTitleType()== 1?getString(R.string.invoice_person):invoiceInfo.getInvoice();
        String  invoiceContent = getString(R.string.invoice_detail);
        StringBuffer  buffer = new StringBuffer();
        buffer.append(invoiceContent);
        buffer.append("-");
        buffer.append(invoiceType);
        tv_invoice.setRightText(buffer.toString());
    }

    /**
     * Reuses the current data, so a known address is kept and only freight and the gem and finance
     * amounts are fetched again.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
        gainConfirmOrderTasks.startGainTask(confirmOrderInfos);
    }
    /**
     * Must be called after each gather ends, or the pull header keeps showing its refreshing
     * state.
     */
    public  void  refreshCompelete(){
        pull_refresh_view.onRefreshComplete();//重置刷新列表状态

    }


    private static final String TAG = "ConfirmOrderActivity2";

    /**
     * Products come from the data string extra of the launching intent and are parsed by
     * ConfirmOrderInfos.setProductInfos.
     */
    private void  setProductInfo(ConfirmOrderInfos confirmOrderInfos){
        String  jsonString = getIntent().getStringExtra("data");
        confirmOrderInfos.setProductInfos(jsonString);
    }

    /**
     * Switches on the request code only; resultCode is not checked, so any return that carries
     * data is applied. An empty address string becomes a null address, which restarts the gather
     * with the address fragment queued. The invoice is redrawn even when no data came back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case RESULT_MANAGE_ADDRESS:
                if(data!=null){
                    String  selectAddress = data.getStringExtra("address");
                    onReceiverAddressSelected(TextUtils.isEmpty(selectAddress)?null:JSON.parseObject(selectAddress,AddressBean.class));
                }
                break;
            case REQUEST_INVOICE:
                if(data!=null){
                    Serializable  invoice = data.getSerializableExtra("invoice");
                    confirmOrderInfos.setInvoiceInfo(invoice==null?null:(ConfirmOrderInfos.InvoiceInfo)invoice);
                }
                showInvoice();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inner and non-static, so it can use the activity for inflating and for startActivity. The
     * row view is inflated in a field initializer, which runs before the constructor body binds it
     * and stores this holder as the row's tag for reuse by the adapter.
     */
    class ProductInfoHolder{
        @Bind(R.id.tv_shop)
        TextView tv_shop;
        @Bind(R.id.ll_shop)
        LinearLayout ll_shop;
        @Bind(R.id.iv_brand)
        ImageView iv_brand;
        @Bind(R.id.iv_good)
        ImageView iv_good;
        @Bind(R.id.tv_good)
        TextView tv_good;
        @Bind(R.id.tv_des)
        TextView tv_des;
        @Bind(R.id.tv_price)
        TextView tv_price;
        @Bind(R.id.iv_tel)
        ImageView iv_tel;

        View convertView = LayoutInflater.from(activity).inflate(R.layout.item_good_order, null);


        ProductInfoHolder() {
            ButterKnife.bind(this, convertView);
            convertView.setTag(this);
        }

        /**
         * Opens the dialer filled in with the number setData stored as the icon's tag; ACTION_DIAL
         * does not place the call by itself.
         */
        @OnClick(R.id.iv_tel)
        public void onBusinessPhoneClicked(View v) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + v.getTag()));
            startActivity(intent);
        }

        View getConvertView() {
            return convertView;
        }
        /**
         * Shows the shop header only for the first product of a brand group and hides it on later
         * rows. The phone tag is set only when the header is shown.
         */
        void setData(ShoppingcartProductInfo info) {
            if (info.isBrandGroupFirstProudct()) {
                ll_shop.setVisibility(View.VISIBLE);
                int brandLogo = R.drawable.brand_logo;
                if (TextUtils.equals(info.getBusinessName(), JINGDONG)) {//京东
                    brandLogo = R.drawable.brand_logo_jd;
                }
                iv_brand.setImageResource(brandLogo);
                tv_shop.setText(info.getBusinessName());
                iv_tel.setTag(info.getBusinessPhone());
            } else {
                ll_shop.setVisibility(View.GONE);
            }

            // Loads the product image into iv_good through the shared ImageLoader with the
            // app-wide display options.
            DisplayImageOptions options = UILApplication.setOptions();

            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(info.getImg_url(), iv_good, options);

            tv_good.setText(info.getTitle());
            // Example: goodsnum 2 with color_id "0" and color_title Red gives x2Red followed by
            // two spaces; a unit title is added the same way when unit_id is "0".
            String des = "x" + info.getGoodsnum();
            if (TextUtils.equals(info.getColor_id(),"0")) {
                des = des + info.getColor_title() + "  ";
            }
            if (TextUtils.equals(info.getUnit_id(),"0")) {
                des = des + info.getUnit_title() + "  ";
            }
            tv_des.setText(des);
            // The price is the money-unit string followed by the current price formatted by
            // getUnitMoney.
            tv_price.setText(getString(R.string.common_money_unit)+ ZteUtil.getUnitMoney(info.getCurrentPrice().doubleValue()));
        }
    }

    /**
     * Keeps the list passed by showProductsList itself, not a copy, so changes to that list appear
     * on the next notifyDataSetChanged.
     */
    class  ProductInfoAdapter  extends BaseAdapter{

        List<ShoppingcartProductInfo> mData;
        void  setData(List<ShoppingcartProductInfo> productInfos){
            this.mData= productInfos;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return  mData==null?0:mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData==null || mData.isEmpty()?null:mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item id is 0; rows are not told apart by id.
            return 0;
        }

        /**
         * A recycled row already holds its holder as its tag, so only new rows are inflated. Each
         * call rebinds all fields of the holder for the row's product.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShoppingcartProductInfo   info = mData.get(position);
            ProductInfoHolder  holder;
            if(convertView==null){
                holder = new ProductInfoHolder();
            }else{
                holder = (ProductInfoHolder)convertView.getTag();
            }
            holder.setData(info);
            return holder.getConvertView();
        }
    }
    /**
     * Runs sub-tasks one at a time from a queue, and every task writes into
     * confirmOrderInfosResult. The running task stays at the head and is removed only when it
     * succeeds. A network failure reruns the same head; a task failure stops the whole run.
     */
    class GainConfirmOrderTasks implements SubHttpTask.SubHttpTaskListener{
        /**
         * Retries left for the current head. Starting at 3, the first two network failures retry
         * and the third gives up with a timeout toast. Each success resets the count to 3, so each
         * sub-task gets its own three attempts.
         */
        int   currentRetryTime =3;

        LinkedList<SubHttpTask>  executeTasks;
        ConfirmOrderInfos confirmOrderInfosResult;
        GainFreightTask  gainFreightTask = new GainFreightTask();
        GainGemAndFinaceTask gainGemAndFinaceTask = new GainGemAndFinaceTask();

        /**
         * Products are loaded from the intent when missing. The address fragment is queued first
         * only while no address is set. Freight comes next because its request is built from the
         * address, then gem and finance, which sends the total price. The ready flag is cleared
         * here, and only onAllTaskSuccessed sets it again.
         */
        public void  startGainTask(ConfirmOrderInfos confirmOrderInfos){
            if(confirmOrderInfos.getRequestFreightGoods()==null || confirmOrderInfos.getProductInfos()==null){
                setProductInfo(confirmOrderInfos);
            }
            LinkedList<SubHttpTask>  tasks = new  LinkedList<SubHttpTask>();
            if(confirmOrderInfos.getReceiverAddress()==null) {
                tasks.add(consigeeAddressFragment);
            }
            tasks.add(gainFreightTask);
            tasks.add(gainGemAndFinaceTask);
            this.confirmOrderInfosResult = confirmOrderInfos;
            this.confirmOrderInfosResult.setAllInfoReady(false);
            startExecute(tasks);
        }

        /**
         * Also resets the retry count and shows the loading dialog, which the activity's success
         * and failure callbacks close.
         */
        public  void  startExecute(LinkedList<SubHttpTask>  tasks){
            this.executeTasks=tasks;
            currentRetryTime=3;
            LoadingDialog.showProgressDialog(activity);
            startNextSubTask();
        }
        /**
         * peek, not poll: the task stays at the head until onTaskSuccessed removes it, which lets
         * onNetworkFailed run it again.
         */
        public  void  startNextSubTask(){
            SubHttpTask  task = executeTasks.peek();
            task.startTask(this,this.confirmOrderInfosResult);
        }

        @Override
        public void onTaskSuccessed() {
            currentRetryTime = 3;
            executeTasks.poll();
            if(executeTasks.isEmpty()){
                onAllTaskSuccessed();
            }else{
                startNextSubTask();
            }
        }
        @Override
        public void onNetworkFailed() {
            currentRetryTime--;
            if(currentRetryTime<=0){
                UiUtils.toastMessage(activity,R.string.common_network_timeout);
                onTasksInterrupted();
            }else{
                startNextSubTask();
            }
        }

        @Override
        public void onTaskFailed() {
            onTasksInterrupted();
        }

        public void  onAllTaskSuccessed(){
            Log.d(TAG,"onAllTaskSuccessed");
            confirmOrderInfosResult.setAllInfoReady(true);
            onGainConfirmOrderInfosSuccessed(confirmOrderInfosResult);
        }

        /**
         * Reports the partly filled data to the activity; the size of the remaining queue is only
         * logged.
         */
        public void  onTasksInterrupted(){
            Log.d(TAG,"onTasksInterrupted  executeTasks size="+executeTasks.size());
            onGainConfirmOrderInfoFailed(confirmOrderInfosResult);
        }
    }

    /**
     *   获取运费
     */
    class  GainFreightTask implements SubHttpTask{

        /**
         * Builds a FreightInfo holding only an error text, which showShipFreight then shows in
         * red.
         */
        ConfirmOrderInfos.FreightInfo getErrorMsgFreightInfo(String msg){
            ConfirmOrderInfos.FreightInfo freightInfo = new ConfirmOrderInfos.FreightInfo();
            freightInfo.setShowError(msg);
            return freightInfo;
        }


        /**
         * Stores the retry hint first, so an empty reply or a network failure leaves that text in
         * place. Only a server error message or a parsed FreightInfo replaces it. Without an
         * address it stores a different hint and fails the run without sending a request.
         */
        @Override
        public void startTask(final SubHttpTaskListener listner, final Object... param){

            final  ConfirmOrderInfos  con = (ConfirmOrderInfos)param[0];
            con.setFreightInfo(getErrorMsgFreightInfo(getString(R.string.shipping_fail_click_retry)));//初始化为获取失败提示
            AddressBean  receiverAddress = con.getReceiverAddress();
            if(receiverAddress==null){//无收货地址
                con.setFreightInfo(getErrorMsgFreightInfo(getString(R.string.no_address_to_get_ship_type)));
                listner.onTaskFailed();
                return;
            }
            String action = "/OrderServer/Order/GainOrderFreight";

            HashMap<String,String> para = new HashMap<String,String>();
            // The request is made of the address's region codes plus the goods list as JSON.
            para.put("province",receiverAddress.getProvicecode());
            para.put("city",receiverAddress.getCitycode());
            para.put("county",receiverAddress.getDeliveryAreacode());
            para.put("town",receiverAddress.getTowncode());
            para.put("productList",con.getRequestFreightGoods().toJSONString());
            VolleyHelper.post(action,action,para,new VolleyHelper.VolleyResponse(){
                @Override
                public void onSucceed(String result) {
                    if(TextUtils.isEmpty(result)){
                        listner.onTaskFailed();
                    }else{
                        HttpResultBean  resultBean = HttpResultBean.parse(result);
                        if(resultBean.getResultCode()!=1000){
                            UiUtils.toastMessage(activity,resultBean.getMessage());
                            con.setFreightInfo(getErrorMsgFreightInfo(resultBean.getMessage()));//显示服务端错误信息
                            listner.onTaskFailed();
                        }else{
                            ConfirmOrderInfos.FreightInfo   freightInfo = JSON.parseObject(resultBean.getData(),ConfirmOrderInfos.FreightInfo.class);
                            con.setFreightInfo(freightInfo);
                            listner.onTaskSuccessed();
                        }
                    }
                }

                @Override
                public void onFailed(String error) {
                    listner.onNetworkFailed();
                }
            });

        }
    }

    /**
     *  获取福利豆和账户余额可付金额
     */
    class  GainGemAndFinaceTask implements SubHttpTask{
        /**
         * Sends the current total from calculateTotalPrice. On a network failure an empty
         * GemFinance is stored before the retry, so getGemFinance is not null afterwards; a server
         * error leaves the previous value in place.
         */
        @Override
        public void startTask(final SubHttpTaskListener listner, Object... param) {
            final  ConfirmOrderInfos  con = (ConfirmOrderInfos)param[0];
            double totalAmount = con.calculateTotalPrice();
            String action ="/OrderServer/Order/GetGemAndFinance";


            HashMap<String,String> para = new HashMap<String,String>();
            para.put("total_amount",String.valueOf(totalAmount));
            VolleyHelper.post(action,action,para,new VolleyHelper.VolleyResponse(){
                @Override
                public void onSucceed(String result) {
                    if (TextUtils.isEmpty(result)) {
                        listner.onTaskFailed();
                    } else {
                        HttpResultBean resultBean = HttpResultBean.parse(result);
                        if (resultBean.getResultCode() != 1000) {
                            UiUtils.toastMessage(activity, resultBean.getMessage());
                            listner.onTaskFailed();
                        } else {
                            ConfirmOrderInfos.GemFinance gemFinance = JSON.parseObject(resultBean.getData(), ConfirmOrderInfos.GemFinance.class);
                            con.setGemFinance(gemFinance);
                            listner.onTaskSuccessed();
                        }
                    }
                }

                @Override
                public void onFailed(String error) {
                    ConfirmOrderInfos.GemFinance gemFinance = new ConfirmOrderInfos.GemFinance();
                    con.setGemFinance(gemFinance);
                    listner.onNetworkFailed();
                }
            });
        }
    }


    /**
     * Parsed by fastjson from the order reply's data. Of its properties, the code here reads only
     * orderno, payOrdeNo, payAmount and status.
     */
    static  class  ConfirmOrderResult{
        String  orderno;
        String  payOrdeNo;
        double  payAmount;
        int payment;
        String  frontUrl;
        String   backUrl;
        int      status;
        String   payReamrk;
        String   payTitle;
        String   ExtendData;
        String   tn;

        public String getOrderno() {
            return orderno;
        }

        public void setOrderno(String orderno) {
            this.orderno = orderno;
        }

        public String getPayOrdeNo() {
            return payOrdeNo;
        }

        public void setPayOrdeNo(String payOrdeNo) {
            this.payOrdeNo = payOrdeNo;
        }

        public String getTn() {
            return tn;
        }

        public void setTn(String tn) {
            this.tn = tn;
        }

        public double getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(double payAmount) {
            this.payAmount = payAmount;
        }

        public int getPayment() {
            return payment;
        }

        public void setPayment(int payment) {
            this.payment = payment;
        }

        public String getFrontUrl() {
            return frontUrl;
        }

        public void setFrontUrl(String frontUrl) {
            this.frontUrl = frontUrl;
        }

        public String getBackUrl() {
            return backUrl;
        }

        public void setBackUrl(String backUrl) {
            this.backUrl = backUrl;
        }

        public String getPayReamrk() {
            return payReamrk;
        }

        public void setPayReamrk(String payReamrk) {
            this.payReamrk = payReamrk;
        }

        public String getPayTitle() {
            return payTitle;
        }

        public void setPayTitle(String payTitle) {
            this.payTitle = payTitle;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getExtendData() {
            return ExtendData;
        }

        public void setExtendData(String extendData) {
            ExtendData = extendData;
        }
    }

    /**
     * Request code used when opening ConfirmPayActivity.
     */
    private static final int   RESULT_PAY= 11;

    /**
     * Status 3000 opens the payment screen and 3003 the success screen; any other status does
     * nothing, and the user stays on this screen.
     */
    public  void   onConfirmBuyOrderSuccessed(ConfirmOrderResult result){
        switch (result.getStatus()){
            case  3000:
                 turntoConfirmPay(result);

                break;
            case  3003:
                turntoShowPaySuccess(result);
                break;
        }
    }

    /**
     * The amount is passed as payAmount divided by 100, turned into a string: payAmount 12345
     * gives "123.45". This activity then finishes.
     */
    private  void  turntoConfirmPay(ConfirmOrderResult result){
        Intent intent = new Intent(this, ConfirmPayActivity.class);
        intent.putExtra("show_order_no",result.orderno);
        intent.putExtra("order_no",result.payOrdeNo);
        intent.putExtra("order_amount",String.valueOf(result.payAmount/100.0));
        startActivityForResult(intent,RESULT_PAY);
        finish();
    }

    /**
     * Uses the same extra keys as the payment screen, then finishes, so Back does not return to
     * this confirmation.
     */
    private  void  turntoShowPaySuccess(ConfirmOrderResult result){
        Log.e("ConfirmOrderAct", "turnToShowPaySuccessActivity order_no="+result.orderno);
        Intent intent = new Intent(this, ShowPaySuccessActivity.class);
        intent.putExtra("order_amount",String.valueOf(result.payAmount/100.0));
        intent.putExtra("order_no", result.payOrdeNo);
        intent.putExtra("show_order_no",result.orderno);
        startActivity(intent);
        finish();
    }
}
