/*
 * Shows an order-confirmation screen for goods passed in as a JSON array, collects the delivery
 * address, invoice, message and balance deductions, submits the order and then moves to a payment
 * or success screen. Startup runs as a chain. onCreate parses and prices the cart rows. The
 * address reply on mHandler picks an address, which fills commitMessage and requests freight. The
 * freight reply starts the gem-and-balance task, whose reply fills the last list row. Background
 * results arrive as Message codes on mHandler, and several of its cases clear task fields so the
 * tasks can run again. commitMessage is the shared record that list rows, activity results and
 * buildCommitOrderString read and write, and a non-null ORDER marks an order the server has
 * accepted.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talletia.weidian.R;
import com.talletia.weidian.dialog.AddAddressDialog;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.dialog.VerifyPayPwdDialog;
import com.talletia.weidian.http.VolleyHelper;
import com.talletia.weidian.pay.OrderPayUtils;
import com.talletia.weidian.task.ConfirmBuyOrderTask;
import com.talletia.weidian.task.GetAddressListTask;
import com.talletia.weidian.task.GetGemAndFinanceTask;
import com.talletia.weidian.task.PayCallBackTask;
import com.talletia.weidian.ui.widget.ArrowItemView;
import com.talletia.weidian.util.SharedPreferencesUtil;
import com.talletia.weidian.util.ToastUtils;
import com.talletia.weidian.util.UILApplication;
import com.talletia.weidian.util.VpAux;
import com.talletia.weidian.util.ZteUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the intent extras data, isBuy, ACTIVITY_ID, ORDERSTYLE_ID and isNeedVerifyCode. initValue
 * calls getExtras() without a null check, so the launching intent must carry an extras bundle.
 */
@SuppressLint("NewApi")
public class ConfirmOrderActivity extends BaseActivity {
    private static final int HAS_JD_FOODS = 1;
    /**
     * Length limit shared by both leave-message watchers: at exactly this many characters a toast
     * shows and long press is turned off, and past it the character before the cursor is deleted.
     */
    private static final int MAX_CHARACTER_COUNT = 45;

    /**
     * Request codes for startActivityForResult. onActivityResult switches on 1, 2, 3, 11 and 100,
     * so these values must stay distinct from one another.
     */
    private static final int RESULT_ADD_ADDRESS = 1;
    private static final int RESULT_MANAGE_ADDRESS = 2;
    private static final int RESULT_CARD = 3;
    private static final int RESULT_UNIPAY=10;
    private static final int RESULT_PAY = 11;
    private static final int RESULT_INVOICE_CODE = 100;

    public static final String TAG = "ConfirmOrderAct";
    private PullToRefreshListView ll_pullview = null;
    private LinearLayout llBack = null;
    private ImageView ivTopBack = null;
    private TextView tvTopTitle = null;
    private ConfirmListAdapter adapter = null;
    private ListView actualListView = null;
    /**
     * Addresses from the last successful address reply, replaced as a whole on each reply.
     */
    private JSONArray addressListJsonArray = new JSONArray();
    /**
     * Every row from the data extra, including rows not of type 1 or 3. haveGift and
     * getGiftFromList scan this array by parentid.
     */
    private JSONArray cartListjJsonArray = new JSONArray();
    /**
     * Rows of type 1 or 3 only. Each one becomes a goods row at adapter position index+1, one
     * GoodMessage in commitMessage and one entry of the freight request.
     */
    private JSONArray mainListjJsonArray = new JSONArray();
    /**
     * Data object of the 535 reply, holding gem_price, finance_price and gem_num as strings. It
     * stays null until that reply arrives, and while it is null the finance row sets neither
     * labels nor listeners.
     */
    private JSONObject financeJsonObject = null;
    /**
     * Each task field doubles as a running flag. The run methods start a task only when its field
     * is null, and stopAllTask or the handler sets the field back to null.
     */
    private GetAddressListTask getAddressListTask = null;
    private GetGemAndFinanceTask getGemAndFinanceTask = null;
    private ConfirmBuyOrderTask confirmBuyOrderTask = null;
    private PayCallBackTask payCallBackTask = null;
    /**
     * Three worker threads shared by the address task and the gem task. onDestroy shuts the pool
     * down, and runGetGemAndFinanceTask checks for that before submitting.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(3);
    private Intent mIntent = null;

    private Button btn_pay_bill = null;
    private TextView tvPrice = null;

    /**
     * Display copies of the chosen address for the receiver row. Every path that picks an address
     * sets them together; defaultAddressId is also passed as AddressId to the manage-address
     * screen.
     */
    private String defaultAddress = null;
    private String defaultName = null;
    private String defaultTel = null;
    private String defaultShop = "";
    private String defaultAddressId = null;

    /**
     * haveDefaultAddress decides whether the pay button submits or opens the add-address dialog,
     * and whether the receiver row shows a name. haveAddress decides whether tapping that row adds
     * an address or manages the existing ones.
     */
    private Boolean haveDefaultAddress = false;
    private Boolean haveAddress = false;
    /**
     * Request fields filled in over the screen's life; buildCommitOrderString serialises them when
     * the order is submitted.
     */
    private CommitMessage commitMessage = new CommitMessage();

    /**
     * Holders of the most recently bound row of each kind, reassigned by every getView. Code
     * outside the adapter reads them, so each is null until its row has been bound once.
     */
    private ReceiverInfoView rcvInfoView = null;
    private PaymentModeView payModeView = null;
    private ReceiptOrderView rcpOrderView = null;
    private MessageView msgView = null;
    private FinanceView financeView = null;
    private CardView cardView = null;

    /**
     * Payer name and phone, read from preferences by getPayUserNameAndTel just before submit. Both
     * stay null when no shop info is stored.
     */
    private String pay_username = null;
    private String pay_usertel = null;

    /**
     * The server reply to a successful submit (message 536). Once it is set, the receiver row is
     * disabled and runCommitOrderTask opens the payment screen instead of submitting again.
     */
    private JSONObject ORDER = null;
    /**
     * Goods total plus freight, before any gem or balance deduction. getTotalPrice rebuilds it
     * from zero, and runGetGemAndFinanceTask sends it as the task parameter.
     */
    private double totalPrice = 0.0;
    /**
     * True for a direct purchase, and also the default when the extra is missing; false for cart
     * checkout. It selects which field links a gift row to its parent and which order_origin is
     * passed on.
     */
    private boolean isBuy = false;

    /**
     * Campaign ids read from the extras. A non-empty ACTIVITY_ID gives orderType 5, and both ids
     * are written unquoted into every product entry, so they must be numeric text.
     */
    private String ACTIVITY_ID="";
    private String ORDERSTYLE_ID="";

    /**
     * These three values are set only inside the finance row. GEM_PRICE and FINANCE_PRICE are set
     * on each bind once financeJsonObject exists; FINANCE_PRICE_ORDER is set by the two checkbox
     * listeners and is sent by verifyPayPwd and buildFinanceJsonArray.
     */
    private double GEM_PRICE = 0; // 福利豆可抵金额
    private double FINANCE_PRICE = 0;//账户余额
    private double FINANCE_PRICE_ORDER = 0;//本单使用的账户余额

    /**
     * goodsid of the last main row that getPayJson handled; on a direct purchase it is passed on
     * as goodsId.
     */
    private String mProductId = "";
    /**
     * Gift rows grouped under their parent's key. getPayJson looks them up by the parent's goodsid
     * on a direct purchase and by the cart row id otherwise.
     */
    private HashMap<String, JSONArray> saleShoppingHm = new HashMap<String, JSONArray>();
    /**
     * Receives every task result on the main thread and first parses msg.obj as JSON. By what each
     * case does: 188 delivers the address list, 189 ends an address request without data, 535
     * carries balance data, 536 the submit reply and 0 a timeout. Any exception in parsing or in a
     * case cancels all tasks.
     */
    Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {

            Log.e(TAG, "handle msg =" + msg.what);
            JSONObject jsonObject = null;
            try {

                // A message without an object leaves jsonObject null. A case that reads it then
                // throws, and the catch below runs stopAllTask.
                if (msg.obj != null) {
                    jsonObject = new JSONObject(msg.obj.toString());
                }

                switch (msg.what) {

                    // Clearing the field before handling the reply lets a later
                    // runGetAddressListTask start a fresh request, including one started from the
                    // add-address dialog.
                    case 188:
                        LoadingDialog.dismissProgressDialog();

                        getAddressListTask = null;
                        getAddressListSuccess(jsonObject);
                        break;
                    case 189:
                        LoadingDialog.dismissProgressDialog();
                        getAddressListTask = null;
                        break;
                    // Shows the server's Message text and cancels every running task, which also
                    // clears their fields.
                    case 209:
                        LoadingDialog.dismissProgressDialog();
                        Toast.makeText(mContext, jsonObject.getString("Message"),
                                Toast.LENGTH_SHORT).show();
                        stopAllTask();
                        break;

                    // Both codes lead to a submit. runCommitOrderTask does nothing while a submit
                    // task is still held, and once ORDER exists it opens the payment screen
                    // instead.
                    case 220:
                    case 593:
                        runCommitOrderTask();
                        break;
                    // Stores the balance data and refreshes the list so the finance row rebinds
                    // with it. totalPrice and the price label are not changed here.
                    case 535:
                        LoadingDialog.dismissProgressDialog();
                        if(handleHttpResult(jsonObject, true, true)){
                            financeJsonObject = jsonObject.getJSONObject("Data");
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    // Tasks are stopped before the result is checked, so the submit task field is
                    // cleared on both success and failure. On success the cart is flagged for
                    // refresh and ORDER is stored before runPayResult reads it.
                    case 536:
                        LoadingDialog.dismissProgressDialog();
                        stopAllTask();
                        if (handleHttpResult(jsonObject, true, true)) {
                            cleanShopCart();
                            ORDER = jsonObject;
                            runPayResult();
                        }
                        break;
                    case 0:
                        LoadingDialog.dismissProgressDialog();
                        Toast.makeText(mContext,
                                getString(R.string.common_network_timeout),
                                Toast.LENGTH_SHORT).show();
                        stopAllTask();
                        break;

                }

            } catch (Exception e) {
                // Catches JSON errors and nulls from every case. The user sees no message, but all
                // tasks are cancelled so the run methods can start them again.
                stopAllTask();
            }

        }
    };
    /**
     * Handles the pay button, the top back arrow and the phone icons in goods rows.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_pay_bill:
                    // Without a chosen address the click only opens the add-address dialog; the
                    // submit waits for a later tap.
                    if (!haveDefaultAddress) {
                        PopAddAddressDialog();
                        break;
                    }
                    if (!isPaymentSelected()) {
                        Toast.makeText(mContext,
                                getString(R.string.ConfirmOrderActivity_nopayment_warning),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // When the launching intent sets isNeedVerifyCode to true, the click does
                        // nothing further here.
                        if (!getIntent().getBooleanExtra("isNeedVerifyCode",false)) {
                            // A stored payment password plus a ticked gem or balance box sends the
                            // submit through the password dialog, which receives mHandler.
                            // Otherwise the order is submitted at once and the button is handed to
                            // ZteUtil.disabledView.
                            if(checkNeedVerifyPayPwd()) {
                                verifyPayPwd();
                            } else {
                                runCommitOrderTask();
                                ZteUtil.disabledView(v);
                            }
                        }
                    }
                    break;
                case R.id.img_top_back_back:
                    onBackPressed();
                    break;
                // The number is the tag that addGoodInfo set from BusinessPhone. ACTION_DIAL opens
                // the dialer with it filled in and does not place the call.
                case R.id.iv_tel:
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + v.getTag()));
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set from the freight reply: whether JDGoods and WPGoods came back non-empty, and the freight
     * amount that is added to totalPrice. Within this class the two flags are only ever set to
     * true.
     */
    private boolean mHasJDGoods = false;
    private boolean mHasNormalGoods = false;
    private double mJDFreight=0;
    /**
     * Maps a store name to the row id that shows that store's header. The map is kept across
     * rebinds, so the header stays on the same row.
     */
    HashMap<String,String> shopHeaderMap = new HashMap<>();

    /**
     * 弹出添加新地址对话框
     */
    private void PopAddAddressDialog() {

        // The callback gets the saved address as JSON wrapped in a Data object, or null. A null
        // value reloads the whole address list instead.
        AddAddressDialog addAddressDialog = new AddAddressDialog(mContext,
                new AddAddressDialog.PriorityListener() {
                    @Override
                    public void refreshPriorityUI(String addrObj) {

                        if(addrObj!=null) {
                            JSONObject retObject = null;
                            try {
                                retObject = new JSONObject(addrObj).getJSONObject("Data");
                                if (retObject != null) {
                                    // buildAddress fills commitMessage and starts the freight
                                    // request, so freight and totals follow the new address.
                                    buildAddress(retObject);
                                    defaultName =retObject.getString("receiveUserName");
                                    defaultTel = retObject.getString("receiveUserTel");
                                    defaultAddress = retObject.getString("provice")
                                            + retObject.getString("city")
                                            + retObject.getString("deliveryAddress");
                                    defaultAddressId = retObject
                                            .getString("consignee_id");
                                    haveDefaultAddress = true;
                                    haveAddress = true;
                                    btn_pay_bill.setEnabled(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.i("zzzz","JSONException:"+e.toString());
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            runGetAddressListTask();
                        }


                    }
                });

        // Anchors the dialog at the bottom with an enter and exit animation. The width is applied
        // after show(), set to the display width, so the dialog spans the screen.
        Window window = addAddressDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ChooseInfoDialog); // 添加动画
        addAddressDialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = addAddressDialog.getWindow()
                .getAttributes();
        lp.width = display.getWidth(); // 设置宽度
        addAddressDialog.getWindow().setAttributes(lp);

    }

    /**
     * Passes only the amounts whose boxes are ticked: gem as the server's gem_price string and
     * balance as FINANCE_PRICE_ORDER, with null for an unticked box. The dialog also receives
     * mHandler and false.
     */
    protected void verifyPayPwd() {
        String gem=null;
        String finance = null;
        if(financeView.cb_gem.isChecked()) {
            try {
                gem = financeJsonObject.getString("gem_price");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(financeView.cb_finance.isChecked()) {
            finance = String.valueOf(FINANCE_PRICE_ORDER);
        }
        VerifyPayPwdDialog mDialog = new VerifyPayPwdDialog(mContext, gem, finance, mHandler, false);
        mDialog.show();
    }

    /**
     * Needs both the stored IsSetPaymentPwd flag and at least one ticked deduction box. For
     * example, a set password with only balance ticked gives true, while no password gives false
     * whatever is ticked.
     */
    protected boolean checkNeedVerifyPayPwd() {
        Boolean ifSetPayPwd = SharedPreferencesUtil.getInstance(
                mContext).getBooleanValue("IsSetPaymentPwd");
        boolean useGem = financeView != null && financeView.cb_gem.isChecked();
        boolean useFinance = financeView != null && financeView.cb_finance.isChecked();
        return ifSetPayPwd && (useFinance || useGem);
    }

    /**
     * Always reports a payment method as chosen, so the pay click never shows the no-payment
     * warning.
     */
    private Boolean isPaymentSelected() {

        return true;
    }

    /**
     * 生命周期的过程---------------------------------------------------
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);

        mContext = this;
        mIntent = this.getIntent();
        // Order matters here. initView parses the cart and builds the adapter, initBottom binds
        // tvPrice before it computes the total, and initValue reads the extras and starts the
        // address request whose reply drives everything after it.
        initView();
        initBottom();
        initValue();
    }

    /**
     * 初始化基本控件-----------------------------------------------
     */
    private void initView() {

        ll_pullview = (PullToRefreshListView) this
                .findViewById(R.id.pull_confirm_order);
        llBack = (LinearLayout) this.findViewById(R.id.ll_back);
        llBack.setVisibility(View.VISIBLE);
        ivTopBack = (ImageView) this.findViewById(R.id.img_top_back_back);
        ivTopBack.setOnClickListener(mListener);
        tvTopTitle = (TextView) this.findViewById(R.id.tv_top_title);
        tvTopTitle
                .setText(getString(R.string.ConfirmOrderActivity_top_title));


        // Parses the data extra, then fills mainListjJsonArray and commitMessage. Any failure is
        // swallowed: a bad extra leaves only the three fixed rows, and a failure part-way keeps
        // the rows read so far.
        try {

            String jsonString = mIntent.getStringExtra("data");
            isBuy = mIntent.getBooleanExtra("isBuy", true);
            Log.i("confirm", "=========jsonarray=========" + jsonString);
            cartListjJsonArray = new JSONArray(jsonString);
            getMainGoodList();

        } catch (Exception e) {

        }

        adapter = new ConfirmListAdapter();
        // Pulling is disabled, so the widget acts only as a list container. getAddressListSuccess
        // still calls onRefreshComplete on it.
        ll_pullview.setMode(PullToRefreshBase.Mode.DISABLED);
        actualListView = ll_pullview.getRefreshableView();
        registerForContextMenu(actualListView);
        actualListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sums currentPrice × goodsnum over rows of type 1 and 3, for example 12.5×2 + 3×1 = 28.0, and
     * shows the result. Callers add freight afterwards. An exception stops the loop silently,
     * leaving a partial sum and no label update.
     */
    private void getTotalPrice() {

        try {
            totalPrice = 0;
            for (int i = 0; i < cartListjJsonArray.length(); i++) {
                JSONObject jsonObject = cartListjJsonArray.getJSONObject(i);
                if (jsonObject.getString("type").equals("1") || jsonObject.getString("type").equals("3")) {

                    double unitPrice = jsonObject.getDouble("currentPrice");
                    int amount = jsonObject.getInt("goodsnum");

                    totalPrice += amount * unitPrice;
                }
            }
            setTotalView(totalPrice);

        } catch (Exception e) {

        }

    }

    /**
     * Negatives are clamped to zero for display only; for example, a 20.0 total with 35.0 of
     * deductions shows 0. totalPrice itself is untouched.
     */
    private void setTotalView(double price) {
        Log.d("", "setTotalView " + price);
        if(price < 0) {
            price = 0;
        }
        tvPrice.setText("应付:"
                + getString(R.string.SortSaleActivity_unit_yuan)
                + ZteUtil.getUnitMoney(price));

    }

    /**
     * Copies rows of type 1 or 3 into mainListjJsonArray, passes that array to sortJsonArray with
     * the storeName key, then builds the order lines. getPayJson runs even if the loop failed
     * part-way.
     */
    private void getMainGoodList() {
        try {
            for (int i = 0; i < cartListjJsonArray.length(); i++) {
                JSONObject jsonObject = cartListjJsonArray.getJSONObject(i);
                if (jsonObject.getString("type").equals("1") || jsonObject.getString("type").equals("3")) {
                    mainListjJsonArray.put(jsonObject);
                } else if (jsonObject.getString("type").equals("3")) {
                    if (saleShoppingHm.containsKey(jsonObject.getString("parentid"))) {
                        JSONArray saleJsonArray = saleShoppingHm.get(jsonObject.getString("parentid"));
                        saleJsonArray.put(saleJsonArray.length(), jsonObject);
                        saleShoppingHm.put(jsonObject.getString("parentid"), saleJsonArray);

                    } else {
                        JSONArray saleJsonArray = new JSONArray();
                        saleJsonArray.put(saleJsonArray.length(), jsonObject);
                        saleShoppingHm.put(jsonObject.getString("parentid"), saleJsonArray);
                    }

                }


            }
            sortJsonArray(mainListjJsonArray,"storeName");
        } catch (Exception e) {

        }
        getPayJson();
    }

    /**
     * Turns each main row into a GoodMessage keyed by its index as a string ("0", "1", …), and
     * each matching gift row into a key such as "0sale1". goodArray is a HashMap, so the keys only
     * need to be unique, and the map's iteration order decides the product order in the request.
     */
    private void getPayJson() {
        try {
            for (int payNum = 0; payNum < mainListjJsonArray.length(); payNum++) {
                GoodMessage goodMessage = new GoodMessage();
                JSONObject jsonObject = mainListjJsonArray.getJSONObject(payNum);
                String productId = jsonObject.getString("goodsid");
                mProductId = jsonObject.getString("goodsid");
                // Numeric fields arrive as strings and are parsed here. A non-numeric value throws
                // NumberFormatException, which the JSONException catch below does not handle; it
                // propagates up to initView's catch.
                goodMessage.productId = Long.parseLong(jsonObject.getString("goodsid"));
                goodMessage.quantum = Integer.parseInt(jsonObject.getString("goodsnum"));
                goodMessage.skuId = Integer.parseInt(jsonObject.getString("skuid"));
                goodMessage.storeId = Integer.parseInt(jsonObject.getString("storeid"));
                goodMessage.unitPrice = jsonObject.getString("currentPrice");
                commitMessage.goodArray.put("" + payNum, goodMessage);

                String keyId;
                String id = "";
                // A gift row refers to its parent by goodsid on a direct purchase and by the cart
                // row id otherwise, so the lookup key changes with isBuy.
                if (isBuy) {
                    keyId = productId;
                } else {
                    id = jsonObject.getString("id");
                    keyId = id;
                }
                if (saleShoppingHm.containsKey(keyId)) {
                    JSONArray jsoncartArray = saleShoppingHm.get(keyId);
                    int i = 0;
                    try {
                        for (; i < jsoncartArray.length(); i++) {
                            if (jsoncartArray.getJSONObject(i).getString("parentid").equals(id)) {
                                GoodMessage saleGoodMessage = new GoodMessage();
                                saleGoodMessage.productId = Long.parseLong(jsoncartArray.getJSONObject(i).getString("goodsid"));

                                saleGoodMessage.quantum = Integer.parseInt(jsoncartArray.getJSONObject(i).getString("goodsnum"));
                                saleGoodMessage.skuId = Integer.parseInt(jsoncartArray.getJSONObject(i).getString("skuid"));
                                saleGoodMessage.storeId = Integer.parseInt(jsoncartArray.getJSONObject(i).getString("storeid"));
                                saleGoodMessage.unitPrice = jsoncartArray.getJSONObject(i).getString("currentPrice");
                                commitMessage.goodArray.put(payNum + "sale" + i, saleGoodMessage);

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            }



        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * tvPrice must be bound before getTotalPrice runs, because that method writes the total into
     * it.
     */
    private void initBottom() {
        btn_pay_bill = (Button) this.findViewById(R.id.btn_pay_bill);
        btn_pay_bill.setText(getString(R.string.Confirm_order));
        btn_pay_bill.setOnClickListener(mListener);

        tvPrice = (TextView) this.findViewById(R.id.tv_price);
        getTotalPrice();
    }

    /**
     * Missing campaign extras default to empty strings, which select orderType 0 and zero campaign
     * ids. The address request started here is the first step of the loading chain.
     */
    private void initValue() {
        ACTIVITY_ID = this.getIntent().getExtras().getString("ACTIVITY_ID","");
        ORDERSTYLE_ID = this.getIntent().getExtras().getString("ORDERSTYLE_ID","");
        runGetAddressListTask();

    }

    /**
     * Asks the server for freight using the four region codes in commitMessage, so buildAddress
     * must have filled them first. On success it updates the freight lines, rebuilds the total,
     * adds freight and only then starts the gem task. On failure only a toast appears and the gem
     * task does not start.
     */
    private void runGainOrderFreightTask() {
        HashMap<String, String> par = new HashMap<String, String>();
        par.put("province", commitMessage.provicecode);
        par.put("city", commitMessage.citycode);
        par.put("county", commitMessage.deliveryAreacode);
        par.put("town", commitMessage.towncode);
        par.put("productList", getGoodsList());
        VolleyHelper.post("/OrderServer/Order/GainOrderFreight", "/OrderServer/Order/GainOrderFreight", par,
                new VolleyHelper.VolleyResponse() {
                    @Override
                    public void onSucceed(String result) {
                        if(handleHttpResult2(result,false,true)) {
                            try {
                                JSONObject jo = new JSONObject(getServerData(result));
                                String jdGoods = jo.getString("JDGoods");
                                String WPGoods = jo.getString("WPGoods");
                                mJDFreight = jo.getDouble("Freight");
                                // Non-empty JDGoods or WPGoods turns on the matching freight line
                                // in setFreightView.
                                if(!TextUtils.isEmpty(jdGoods)){
                                    mHasJDGoods = true;
                                }
                                if(!TextUtils.isEmpty(WPGoods)){
                                    mHasNormalGoods = true;
                                }
                                adapter.notifyDataSetChanged();
                                // getTotalPrice resets totalPrice to the goods sum before freight
                                // is added, so repeated replies do not add freight twice. For
                                // example, goods of 100.0 and Freight of 8.0 give 108.0, which
                                // becomes the gem task's parameter. A Freight of 0 leaves the
                                // label that getTotalPrice set.
                                getTotalPrice();
                                if (mJDFreight != 0) {
                                    totalPrice += mJDFreight;
                                    setTotalView(totalPrice);
                                }
                                runGetGemAndFinanceTask();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        ToastUtils.show(R.string.shipping_fail);
                    }
                });
    }

    /**
     * Builds the freight request's productList, for example [{"id":101,"num":2}], with goodsid
     * parsed to an int. Only main rows are included.
     */
    private String getGoodsList() {
        JSONArray mGoodsArrayForGainFreight = new JSONArray();
        try {
            for (int i = 0; i < mainListjJsonArray.length(); i++) {
                JSONObject jsonObject = mainListjJsonArray.getJSONObject(i);
                String productId = jsonObject.getString("goodsid");
                int goodsnum = Integer.parseInt(jsonObject.getString("goodsnum"));
                JSONObject jo = new JSONObject();
                jo.put("id", Integer.parseInt(productId));
                jo.put("num", goodsnum);
                mGoodsArrayForGainFreight.put(jo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mGoodsArrayForGainFreight.toString();
    }

    /**
     * The progress dialog shows on every call, but a new task starts only when no task is held.
     * Cases 188 and 189 dismiss the dialog and clear the field.
     */
    private void runGetAddressListTask() {
        LoadingDialog.showProgressDialog(mContext, mHandler);
        if (getAddressListTask == null) {
            getAddressListTask = new GetAddressListTask(mContext, mHandler);
            String[] par = { "" };
            getAddressListTask.executeOnExecutor(threadPool, par);
        }
    }

    /**
     * Skips when a gem task is still held or when the pool was shut down in onDestroy. The
     * shutdown check keeps a late freight reply from submitting to a stopped executor.
     */
    private void runGetGemAndFinanceTask() {
        if (getGemAndFinanceTask == null && !threadPool.isShutdown()) {
            getGemAndFinanceTask = new GetGemAndFinanceTask(mContext, mHandler);
            String[] par = { String.valueOf(totalPrice) };
            getGemAndFinanceTask.executeOnExecutor(threadPool, par);
        }
    }

    /**
     * Picks the address to show. findDefaultAddress prefers the one marked as default and also
     * copies it into commitMessage, which starts freight. An empty list opens the add-address
     * dialog and disables the pay button. A parse error clears both flags but leaves the button as
     * it was.
     */
    private void getAddressListSuccess(JSONObject jsonObject) {
        try {
            String json = jsonObject.getString("Data");
            if(json == null) {
                haveAddress = false;
                haveDefaultAddress = false;
                adapter.notifyDataSetChanged();
                PopAddAddressDialog();
                btn_pay_bill.setEnabled(false);
                return;
            }
            // The Data value is a JSON text of an array and is parsed a second time here.
            addressListJsonArray = new JSONArray(json);

            if (addressListJsonArray.length() > 0) {
                haveAddress = true;
                JSONObject dftObject = findDefaultAddress(addressListJsonArray);
                if (dftObject != null) {
                    defaultName = dftObject.getString("receiveUserName");
                    defaultTel = dftObject.getString("receiveUserTel");
                    defaultAddress = dftObject.getString("provice")
                            + dftObject.getString("city")
                            + dftObject.getString("deliveryAddress");
                    defaultAddressId = dftObject.getString("consignee_id");
                    haveDefaultAddress = true;
                    btn_pay_bill.setEnabled(true);
                } else {
                    JSONObject addrObj = addressListJsonArray.getJSONObject(0);
                    defaultName = addrObj.getString("receiveUserName");
                    defaultTel = addrObj.getString("receiveUserTel");
                    defaultAddress = addrObj.getString("provice")
                            + addrObj.getString("city")
                            + addrObj.getString("deliveryAddress");
                    defaultAddressId = addrObj.getString("consignee_id");
                    haveDefaultAddress = true;
                    btn_pay_bill.setEnabled(true);

                }
                adapter.notifyDataSetChanged();
            } else {
                haveAddress = false;
                haveDefaultAddress = false;
                adapter.notifyDataSetChanged();
                PopAddAddressDialog();
                btn_pay_bill.setEnabled(false);
            }
        } catch (JSONException e) {
            haveAddress = false;
            haveDefaultAddress = false;
            adapter.notifyDataSetChanged();
            e.printStackTrace();
        }

        // Ends the list's refresh state whatever the outcome above.
        ll_pullview.onRefreshComplete();
    }

    /**
     * Returns the first entry whose isdefult is 1, or else the first entry; for example, flags
     * 0,1,0 pick the second. It returns null only for an empty array. An exception during the scan
     * keeps the choice made so far, and the chosen entry goes through buildAddress, which starts
     * the freight request.
     */
    private JSONObject findDefaultAddress(JSONArray jsonArray) {

        JSONObject defaultAddress = null;

        try {

            Log.d("", "findDefaultAddress jsonArray=" + jsonArray.length());

            if (jsonArray.length() == 0) {
                return null;
            }

            defaultAddress = jsonArray.getJSONObject(0);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject retObject = jsonArray.getJSONObject(i);
                if (retObject.getInt("isdefult") == 1) {
                    defaultAddress = retObject;
                    break;
                }
            }

        } catch (Exception e) {

        }

        if (defaultAddress != null) {
            buildAddress(defaultAddress);
        }

        return defaultAddress;
    }

    /**
     * Copies the address into commitMessage and then requests freight. Every key is required: a
     * missing one stops the copy part-way, skips the freight request and leaves the totals and gem
     * data as they were.
     */
    private void buildAddress(JSONObject jsonObject) {

        try {

            commitMessage.receiveUserName = jsonObject
                    .getString("receiveUserName");
            commitMessage.receiveUserTel = jsonObject
                    .getString("receiveUserTel");
            commitMessage.province = jsonObject.getString("provice");
            commitMessage.provicecode = jsonObject
                    .getString("provicecode");
            commitMessage.city = jsonObject.getString("city");
            commitMessage.citycode = jsonObject.getString("citycode");
            commitMessage.deliveryArea = jsonObject
                    .getString("deliveryArea");
            commitMessage.deliveryAreacode = jsonObject
                    .getString("deliveryAreacode");
            commitMessage.town = jsonObject
                    .getString("town");
            commitMessage.towncode= jsonObject
                    .getString("towncode");
            commitMessage.deliveryAddress = jsonObject
                    .getString("deliveryAddress");
            commitMessage.deliveryZip = jsonObject
                    .getString("deliveryZip");

            runGainOrderFreightTask();
        } catch (Exception e) {

        }

    }

    /**
     * Runs in two modes. Before ORDER exists it submits the order. Afterwards it opens the payment
     * screen for that order and sends nothing new to the server.
     */
    private void runCommitOrderTask() {
        try {
            // A submit task that is still held makes repeat calls do nothing, so the two submit
            // codes and a button tap cannot start a second request.
            if (ORDER == null) {
                if (confirmBuyOrderTask == null) {
                    LoadingDialog.showProgressDialog(mContext, mHandler);
                    confirmBuyOrderTask = new ConfirmBuyOrderTask(mContext,
                            mHandler);
                    String commitRequestString = buildCommitOrderString();
                    String par[] = { commitRequestString };
                    // Runs on AsyncTask's default executor rather than threadPool; its reply comes
                    // back as message 536.
                    confirmBuyOrderTask.execute(par);
                }
            } else {
                cleanShopCart();
                Intent intent = new Intent(this,ConfirmPayActivity.class);
                String orderNo = ORDER.getJSONObject("Data")
                        .getString("orderno");
                String order_amount = "" + ORDER.getJSONObject("Data")
                        .getDouble("payAmount") / 100.0;
                intent.putExtra("order_no", orderNo);
                intent.putExtra("order_amount", order_amount);
                if(isBuy){
                    intent.putExtra("order_origin", "1");//订单来源一是立即购买二是购物车
                    intent.putExtra("goodsId", mProductId);
                }else {
                    intent.putExtra("order_origin", "2");
                }
                startActivityForResult(intent,RESULT_PAY);
            }

        } catch (Exception e) {
            // A failure while building the request or navigating clears the task so a later tap
            // can retry, dismisses the dialog and shows Pay_None.
            e.printStackTrace();
            confirmBuyOrderTask = null;
            LoadingDialog.dismissProgressDialog();
            Toast.makeText(mContext, R.string.Pay_None, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Status "3003" goes straight to the success screen. Any other status opens the payment screen
     * with orderno as the number shown and payOrdeNo as the payment number, then closes this
     * screen.
     */
    private void runPayResult() {
        try {
            JSONObject value = ORDER.getJSONObject("Data");
            String showOrdNo = value
                    .getString("orderno");
            String orderNo = value
                    .getString("payOrdeNo");
            String orderAmount = ""
                    + value.getDouble("payAmount") / 100.0;
            if(value.getString("status").equals("3003")) {
                turnToShowPaySuccessActivity(orderAmount, orderNo, showOrdNo);
            } else {
                Intent intent = new Intent(this,ConfirmPayActivity.class);
                intent.putExtra("show_order_no", showOrdNo);
                intent.putExtra("order_no", orderNo);
                intent.putExtra("order_amount", orderAmount);
                if(isBuy){
                    intent.putExtra("order_origin", "1");//订单来源一是立即购买二是购物车
                    intent.putExtra("goodsId", mProductId);
                }else {
                    intent.putExtra("order_origin", "2");
                }
                startActivityForResult(intent,RESULT_PAY);
                finish();
            }
        } catch(Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, getString(R.string.Pay_None), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the amount, payment number, number shown and order origin to ShowPaySuccessActivity,
     * then closes this screen so back does not return to a submitted order.
     */
    private void turnToShowPaySuccessActivity(String orderAmount, String orderNo, String showOrderNo) {

        Log.e(TAG,"turnToShowPaySuccessActivity order_no="+orderNo);
        Intent intent = new Intent(ConfirmOrderActivity.this,
                ShowPaySuccessActivity.class);
        intent.putExtra("order_amount", orderAmount);
        intent.putExtra("order_no", orderNo);
        intent.putExtra("show_order_no", showOrderNo);
        if(isBuy){
            intent.putExtra("order_origin", "1");
            intent.putExtra("goodsId", mProductId);
        }else {
            intent.putExtra("order_origin", "2");
        }
        startActivity(intent);
        finish();
    }

    /**
     * Hand-builds the orderProduct array, one object per GoodMessage, for example
     * [{"activityid":0,"orderStyleid":0,"productid":101,"skuid":5,"unitprice":"12.50","quantum":2,"storeid":7}].
     * Every entry ends with a comma, which the step after the loop removes.
     */
    private String buildOrderProductJsonArray() {
        StringBuilder json = new StringBuilder();
        String key;

        json.append('[');
        if (commitMessage.goodArray.size() > 0) {

            for (Iterator<String> iter = commitMessage.goodArray.keySet()
                    .iterator(); iter.hasNext();) {

                key = iter.next();

                GoodMessage goodMsg = commitMessage.goodArray
                        .get(key);

                json.append('{');
                // Campaign ids are appended unquoted, so only numeric text yields valid JSON.
                // Without a campaign both ids are written as 0.
                if(ACTIVITY_ID.length() > 0) {
                    json.append("\"activityid\":").append(ACTIVITY_ID).append(',');
                    json.append("\"orderStyleid\":").append(ORDERSTYLE_ID).append(',');
                } else {
                    json.append("\"activityid\":").append("0").append(',');
                    json.append("\"orderStyleid\":").append("0").append(',');
                }
                json.append("\"productid\":").append(goodMsg.productId).append(',');
                json.append("\"skuid\":").append(goodMsg.skuId).append(',');
                json.append("\"unitprice\":").append(quoteJson(goodMsg.unitPrice)).append(',');
                json.append("\"quantum\":").append(goodMsg.quantum).append(',');
                json.append("\"storeid\":").append(goodMsg.storeId);
                json.append('}').append(',');
            }
        }

        /* 删除json串中的最后一个',' */
        json.deleteCharAt(json.length() - 1);
        json.append(']');

        return json.toString();
    }

    /**
     * Serialises the delivery address with every value quoted. A field that is still null goes out
     * as the quoted text "null", because quoteJson passes it through String.valueOf.
     */
    private String buildDeliveryInfoJsonObject() {
        StringBuilder json = new StringBuilder();
        json.append('{');
        json.append("\"receiveUserName\":").append(quoteJson(commitMessage.receiveUserName)).append(',');
        json.append("\"receiveUserTel\":").append(quoteJson(commitMessage.receiveUserTel)).append(',');
        json.append("\"provice\":").append(quoteJson(commitMessage.province)).append(',');
        json.append("\"city\":").append(quoteJson(commitMessage.city)).append(',');
        json.append("\"citycode\":").append(quoteJson(commitMessage.citycode)).append(',');
        json.append("\"deliveryArea\":").append(quoteJson(commitMessage.deliveryArea)).append(',');
        json.append("\"provicecode\":").append(quoteJson(commitMessage.provicecode)).append(',');
        json.append("\"citycode\":").append(quoteJson(commitMessage.citycode)).append(',');
        json.append("\"deliveryAreacode\":").append(quoteJson(commitMessage.deliveryAreacode)).append(',');
        json.append("\"towncode\":").append(quoteJson(commitMessage.towncode)).append(',');
        json.append("\"town\":").append(quoteJson(commitMessage.town)).append(',');
        json.append("\"deliveryAddress\":").append(quoteJson(commitMessage.deliveryAddress)).append(',');
        json.append("\"deliveryZip\":").append(quoteJson(commitMessage.deliveryZip));
        json.append('}');

        return json.toString();
    }

    /**
     * JSONObject.quote adds the surrounding quotes and escapes quotes, backslashes and control
     * characters. For example, the text a"b becomes "a\"b".
     */
    private static String quoteJson(String value) {
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * Returns null when neither box is ticked, or when financeView has not been built, since that
     * exception is caught. Otherwise it writes one entry per ticked box, gem first, with a comma
     * only when both are present.
     */
    private String buildFinanceJsonArray() {
        String s=null;
        try {
            if(financeView.cb_gem.isChecked() || financeView.cb_finance.isChecked()) {
                StringBuilder json = new StringBuilder();
                json.append('[');
                if(financeView.cb_gem.isChecked()) {
                    json.append('{');
                    json.append("\"cardno\":").append('"').append("").append("\",");
                    json.append("\"paytype\":").append('"').append("3").append("\",");//3为福利豆
                    // The gem amount is the server's gem_price string as received, not the parsed
                    // GEM_PRICE. The balance amount is FINANCE_PRICE_ORDER, formatted by
                    // ZteUtil.getUnitMoney.
                    json.append("\"favAccount\":").append('"').append(financeJsonObject.getString("gem_price")).append('"');
                    json.append("}");
                }
                if(financeView.cb_finance.isChecked()) {
                    if (financeView.cb_gem.isChecked()) {
                        json.append(',');
                    }
                    String financePriceOrder = ZteUtil.getUnitMoney(FINANCE_PRICE_ORDER);
                    json.append('{');
                    json.append("\"cardno\":").append('"').append("").append("\",");
                    json.append("\"paytype\":").append('"').append("5").append("\",");//5为账户余额
                    json.append("\"favAccount\":").append('"').append(financePriceOrder).append('"');
                    json.append('}');
                }
                json.append(']');
                System.out.println("buildFinanceJsonArray="+json.toString());
                s=json.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Returns null unless cardView exists and its box is ticked. Otherwise each card in cardArray
     * becomes {"cardno":"<cardid>","paytype":1}.
     */
    private String buildOrderCardJsonArray() {
        String s = null;
        if(cardView != null && cardView.cb_common_card.isChecked()) {
            StringBuilder json = new StringBuilder();
            String key;

            json.append('[');
            if (commitMessage.cardArray.size() > 0) {

                for (Iterator<String> iter = commitMessage.cardArray.keySet()
                        .iterator(); iter.hasNext(); ) {

                    key = iter.next();

                    CardMessage cardMsg = commitMessage.cardArray
                            .get(key);

                    json.append('{');
                    json.append("\"cardno\":").append(quoteJson(cardMsg.cardid)).append(',');
                    json.append("\"paytype\":").append(1);
                    json.append('}').append(',');
                }
            }

            /* 删除json串中的最后一个',' */
            json.deleteCharAt(json.length() - 1);
            json.append(']');

            s = json.toString();
        }
        return s;
    }

    /**
     * getPayUserNameAndTel and getDataFromView run first because the fields they set are read
     * below. The payways parts are added only when their builders return non-null.
     */
    private String buildCommitOrderString() {
        StringBuilder json = new StringBuilder();
        getPayUserNameAndTel();
        getDataFromView();
        String orderProductString = buildOrderProductJsonArray();
        String deliveryInfoString = buildDeliveryInfoJsonObject();

        String financeString = buildFinanceJsonArray();
        String carInfoString = buildOrderCardJsonArray();

        json.append('{');
        json.append("\"orderProduct\":").append(orderProductString).append(',');
        if (carInfoString != null) {
            json.append("\"payways\":").append(carInfoString).append(',');
        }
        if(financeString!=null) {
            json.append("\"payways\":").append(financeString).append(',');
        }
        // orderType follows the same test as the product entries: any non-empty ACTIVITY_ID gives
        // 5, and an empty one gives 0.
        if(ACTIVITY_ID.length() > 0 ) {
            json.append("\"orderType\":").append("5").append(',');
        } else {
            json.append("\"orderType\":").append("0").append(',');
        }

        json.append("\"payContactName\":").append(quoteJson(commitMessage.payContactName)).append(',');
        json.append("\"payContactTel\":").append(quoteJson(commitMessage.payContactTel)).append(',');
        // 用户输入的文字需转义
        json.append("\"leaveMessage\":").append(JSONObject.quote(commitMessage.leaveMessage)).append(',');
        json.append("\"invoice\":").append(JSONObject.quote(commitMessage.invoice)).append(',');
        // The three invoice ints are written as quoted strings, for example "invoiceType":"1",
        // while payment is written as a bare number.
        json.append("\"invoiceType\":").append('"').append(commitMessage.invoiceType).append("\",");
        json.append("\"invoiceTitleType\":").append('"').append(commitMessage.invoiceTitleType).append("\",");
        json.append("\"invoiceContentType\":").append('"').append(commitMessage.invoiceContentType).append("\",");
        json.append("\"deliveryInfo\":").append(deliveryInfoString).append(',');
        json.append("\"payment\":").append(commitMessage.payment);
        json.append('}');

        return json.toString();
    }

    /**
     * Collects the values that are not kept in commitMessage as they change. The leave message
     * comes from the receipt row's box when that row exists and is empty otherwise; the invoice
     * text comes from getInvoiceByType.
     */
    private void getDataFromView() {

        commitMessage.payContactName = pay_username;
        commitMessage.payContactTel = pay_usertel;
        if(rcpOrderView == null) {
            commitMessage.leaveMessage = "";
        } else
            commitMessage.leaveMessage = rcpOrderView.et_leave_message.getText().toString();
        commitMessage.invoice = getInvoiceByType();
    }

    /**
     * Title type 1 replaces invoice with the fixed invoice_content_detail text and returns it.
     * Other types return the company name that came back from the invoice screen. The overwrite
     * changes commitMessage itself, not just the returned value.
     */
    private String getInvoiceByType() {
        if(commitMessage.invoiceTitleType == 1) {
            commitMessage.invoice = getString(R.string.invoice_content_detail);
        }
        return commitMessage.invoice;
    }

    /**
     * Acts only when the message row from addMessage has been bound. It keeps typed text before
     * the screen leaves for an address screen.
     */
    private void saveChoice() {
        if ( msgView != null ) {
            commitMessage.leaveMessage = msgView.messageEditText.getText().toString();
        }
    }

    /**
     * Writes the saved text back into the message row on resume. The != test compares references,
     * so any non-null text that is not the literal "" object is written back.
     */
    private void recoveryChoice() {
        if(msgView!=null)  {
            if(commitMessage.leaveMessage!=null&&commitMessage.leaveMessage!="")
                msgView.messageEditText.setText(commitMessage.leaveMessage);
        }
    }

    /**
     * Parses the myshop preference as JSON; its storeName becomes the payer name and the username
     * preference becomes the payer phone. An empty preference or bad JSON leaves both with their
     * previous values, which are null on first use.
     */
    private void getPayUserNameAndTel() {

        SharedPreferencesUtil helper = SharedPreferencesUtil.getInstance(mContext);
        String storeinfo = helper.getStringValue("myshop");
        if (!"".equals(storeinfo)) {
            JSONObject o;
            try {
                o = new JSONObject(storeinfo);
                pay_username = o.getString("storeName");
                pay_usertel = helper.getStringValue("username");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Opens the add-address screen with every field blank, isEdit false and isdefult 1. The reply
     * comes back under RESULT_ADD_ADDRESS as JSON wrapped in a Data object.
     */
    private void addAddress() {
        Intent addIntent = new Intent(mContext,
                AddAddressActivity.class);
        addIntent.putExtra("page_from", "CommitOrder");
        addIntent.putExtra("consignee_id", "");
        addIntent.putExtra("receiveUserName", "");
        addIntent.putExtra("receiveUserTel", "");
        addIntent.putExtra("provice", "");
        addIntent.putExtra("provicecode", "");
        addIntent.putExtra("city", "");
        addIntent.putExtra("citycode", "");
        addIntent.putExtra("deliveryArea", "");
        addIntent.putExtra("deliveryAreacode", "");
        addIntent.putExtra("deliveryAddress", "");
        addIntent.putExtra("deliveryZip", "");
        addIntent.putExtra("isEdit", false);
        addIntent.putExtra("pay_usertel", "");
        addIntent.putExtra("pay_username", "");
        addIntent.putExtra("isdefult", 1);
        addIntent.putExtra("title", "添加收货地址");

        ((Activity) mContext).startActivityForResult(addIntent,
                RESULT_ADD_ADDRESS);
    }

    /*
     * 返回处理
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String addid = null;
        JSONObject retObject = null;
        // Each case updates commitMessage and the display fields, then refreshes the list so the
        // rows rebind with the new values.
        switch (requestCode) {
            case RESULT_INVOICE_CODE:
                if(resultCode == Activity.RESULT_OK && data != null) {
                    // A missing invoiceTitleType counts as 1, the fixed-text title, and a missing
                    // invoiceCompany leaves invoice null.
                    commitMessage.invoiceTitleType = data.getIntExtra("invoiceTitleType", 1);
                    commitMessage.invoice = data.getStringExtra("invoiceCompany");
                    adapter.notifyDataSetChanged();
                }
                break;
            case RESULT_ADD_ADDRESS:
                if (resultCode == Activity.RESULT_OK && data != null) {

                    // The address extra holds the saved address wrapped in Data. When the extra is
                    // missing, the whole list is reloaded instead.
                    addid = data.getStringExtra("address");
                    Log.i("zzzz","addid:"+addid);
                    if(addid != null) {
                        try {
                            retObject = new JSONObject(addid).getJSONObject("Data");
                            if (retObject != null) {
                                buildAddress(retObject);
                                defaultName =retObject
                                        .getString("receiveUserName");
                                defaultTel = retObject
                                        .getString("receiveUserTel");
                                defaultAddress = retObject
                                        .getString("provice")
                                        + retObject.getString("city")
                                        + retObject
                                        .getString("deliveryAddress");
                                defaultAddressId = retObject
                                        .getString("consignee_id");
                                haveDefaultAddress = true;
                                haveAddress = true;
                                btn_pay_bill.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("zzzz","JSONException:"+e.toString());
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        runGetAddressListTask();
                    }
                }
                break;
            case RESULT_MANAGE_ADDRESS:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    addid = data.getStringExtra("address");
                    // The manage screen returns the chosen address without a Data wrapper. An
                    // empty or missing extra means nothing is chosen, so the pay button goes back
                    // to opening the add-address dialog.
                    if (addid == null || "".equals(addid)) {
                        haveDefaultAddress = false;
                        adapter.notifyDataSetChanged();
                    } else {
                        try {
                            // buildAddress runs before the display fields are copied, so freight
                            // is requested for the newly chosen address.
                            retObject = new JSONObject(addid);
                            buildAddress(retObject);
                            if (retObject != null) {
                                defaultName = retObject
                                        .getString("receiveUserName");
                                defaultTel = retObject
                                        .getString("receiveUserTel");
                                defaultAddress = retObject
                                        .getString("provice")
                                        + retObject.getString("city")
                                        + retObject
                                        .getString("deliveryAddress");
                                defaultAddressId = retObject
                                        .getString("consignee_id");
                                haveDefaultAddress = true;
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("zzzz","e:"+e.toString());
                        }

                    }
                }
                break;
            case RESULT_CARD:
                // A null intent means no card was picked.
                if(data!=null) {
                    try {
                        JSONObject jo = new JSONObject(data.getStringExtra("card"));
                        CardMessage cm = new CardMessage();
                        cm.storemasterid = jo.getString("storemasterid");
                        cm.cardid = jo.getString("cardid");
                        cm.balance = jo.getDouble("balance");
                        cm.exptime = jo.getString("exptime");
                        cm.valid = jo.getString("valid");
                        cm.facevalue = jo.getDouble("facevalue");
                        // Cards are keyed by cardid, so picking the same card again replaces it
                        // rather than counting it twice.
                        commitMessage.cardArray.put(cm.cardid,cm);
                        cardView.tv_common_tip.setVisibility(View.VISIBLE);
                        cardView.tv_common_card.setVisibility(View.VISIBLE);
                        Double sumBal = 0.0;
                        Double sumFac = 0.0;
                        int cardCount=commitMessage.cardArray.size();
                        for(Iterator<CardMessage> iter = commitMessage.cardArray.values().iterator(); iter.hasNext(); ) {
                            CardMessage otherCard = iter.next();
                            sumBal += otherCard.balance;
                            sumFac += otherCard.facevalue;
                        }
                        // Sums are rounded to at most two decimals; for example, balances 10.5 and
                        // 20.25 give 30.75. The box is enabled and ticked only when the balance
                        // sum reaches 0.01.
                        DecimalFormat df = new DecimalFormat("########.##");
                        sumBal = Double.parseDouble(df.format(sumBal));
                        sumFac = Double.parseDouble(df.format(sumFac));
                        cardView.tv_common_card.setText(getString(R.string.card_add_tip1)+ cardCount + getString(R.string.card_add_tip2) + df.format(sumBal) + getString(R.string.card_add_tip3));
                        if(sumBal<0.01){
                            cardView.cb_common_card.setEnabled(false);
                        }else
                        {
                            cardView.cb_common_card.setEnabled(true);
                            cardView.cb_common_card.setChecked(true);
                        }

                    }catch(Exception e){
                        e.printStackTrace();
                    }

                } else {
                    // 未选择卡时不交给父类处理
                    return;
                }
                break;
            case RESULT_PAY:
                // A result carrying pay=true closes this screen too.
                if(resultCode == Activity.RESULT_OK && data != null) {
                    if(data.getBooleanExtra("pay", false)) {
                        finish();
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /*
     * 配置返回操作
     */
    @Override
    public void onBackPressed() {
        // finish() runs before the default back handling, so the screen closes even where the base
        // class would do something else.
        finish();
        super.onBackPressed();

    }

    /**
     * 生命周期----------------------------------------------------------
     */

    @Override
    protected void onResume() {
        super.onResume();
        // Restores message text when the screen returns, for example from an address or invoice
        // screen.
        recoveryChoice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Tasks are cancelled before the pool shuts down. After the shutdown,
        // runGetGemAndFinanceTask refuses to submit if a freight reply arrives late.
        stopAllTask();
        threadPool.shutdown();
        destoryImageBackGround();
    }
    /**
     * 全局方法----------------------------------------------------------------
     */

    private void stopAllTask() {
        // Cancels each task with interruption and clears its field, so every run method can start
        // a new task afterwards.
        if (getAddressListTask != null) {
            getAddressListTask.cancel(true);
            getAddressListTask = null;
        }
        if(payCallBackTask!=null) {
            payCallBackTask.cancel(true);
            payCallBackTask=null;
        }
        if(getGemAndFinanceTask!=null) {
            getGemAndFinanceTask.cancel(true);
            getGemAndFinanceTask = null;
        }
        if(confirmBuyOrderTask!=null) {
            confirmBuyOrderTask.cancel(true);
            confirmBuyOrderTask=null;
        }
    }

    private void destoryImageBackGround() {
        VpAux.destroyView(this);
    }

    /**
     * Sets only the cartNeedRefresh preference; the cart itself is not changed here.
     */
    private void cleanShopCart() {
        SharedPreferencesUtil.getInstance(mContext).putBooleanValue("cartNeedRefresh", true);
    }

    /**
     * Opens ActMyBuy with needDelivery set to true.
     */
    private void turnToMyBuyFragment() {
        Intent intent = new Intent(ConfirmOrderActivity.this, ActMyBuy.class);
        intent.putExtra("needDelivery", true);
        startActivity(intent);
    }

    /**
     * 订单确认列表适配器----------------------------------------------------------
     */
    private class ConfirmListAdapter extends BaseAdapter {

        /**
         * Row count from the last getCount call. getView uses it to find the fixed rows at the
         * end; for example, two goods give 5 rows: 0 receiver, 1–2 goods, 3 receipt and 4 finance.
         */
        private int count = 0;
        /**
         * Position whose message box was last touched, so that addMessage can restore focus to it
         * after a rebind; -1 means none.
         */
        private int index = -1;// 记录上一次点击的位置

        /**
         * Three fixed rows are added to the goods: the receiver row at the top, and the receipt
         * and finance rows at the bottom. Setting count here is what getView relies on.
         */
        @Override
        public int getCount() {
            count = mainListjJsonArray.length() + 3;
            return count;
        }

        /**
         * Indexes mainListjJsonArray directly by position. When the position is past its end, it
         * logs the exception and returns null.
         */
        @Override
        public Object getItem(int position) {
            JSONObject jsonObject = null;
            try {
                jsonObject = mainListjJsonArray.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * No view-type count is declared, so convertView may come from a row of a different kind.
         * Each add method checks the tag type and inflates a new view when it does not match.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;

            Log.i("confirmorder", "**********************");

            if (position == 0) {
                view = addSetReceiverInfo(convertView);
            } else if (position >= 1 && position < count - 2) {
                view = addGoodInfo(convertView, position);
            } else if (position == count - 2) {
                view = addReceiptOrder(convertView, position);
            } else if (position == count - 1) {
                view = addFinanceView(convertView);
            }

            return view;
        }

        /*
         * add receiver address
         */
        private View addSetReceiverInfo(View convertView) {

            // Reuses the holder only when the recycled view was built as a receiver row.
            if (convertView != null && isTypeCorrect(convertView, ItemType.TYPE_RECEIVERINFO)) {
                ItemTag tag = (ItemTag) convertView.getTag();
                rcvInfoView = tag.rcvItem;
            } else {

                convertView = LayoutInflater.from(ConfirmOrderActivity.this.mContext)
                        .inflate(R.layout.item_confirm_order_receiver, null);

                rcvInfoView = new ReceiverInfoView();
                rcvInfoView.receiverInfolLinearLayout = (LinearLayout) convertView
                        .findViewById(R.id.ll_receiver_info);
                rcvInfoView.receiverInfoTextView = (TextView) convertView
                        .findViewById(R.id.tv_receiver_info);
                rcvInfoView.receiverSetAddressImageView = (ImageView) convertView
                        .findViewById(R.id.iv_receiver_set_address);
                rcvInfoView.receiverNameTextView = (TextView) convertView
                        .findViewById(R.id.tv_receiver_name);
                rcvInfoView.receiverTelTextView = (TextView) convertView
                        .findViewById(R.id.tv_receiver_tel);

                ItemTag tag = new ItemTag();
                tag.type = ItemType.TYPE_RECEIVERINFO;
                tag.rcvItem = rcvInfoView;
                convertView.setTag(tag);
            }

            if (haveDefaultAddress) {
                rcvInfoView.receiverNameTextView
                        .setText("收货人: "
                                + defaultName);
                rcvInfoView.receiverTelTextView
                        .setText(defaultTel);
                rcvInfoView.receiverInfoTextView
                        .setText("收货地址: "
                                + defaultAddress);
            } else {
                rcvInfoView.receiverNameTextView.setText("");
                rcvInfoView.receiverTelTextView.setText("");
                rcvInfoView.receiverInfoTextView
                        .setText(ConfirmOrderActivity.this
                                .getString(R.string.ConfirmOrderActivity_receiver_info));
            }

            // Once the order exists the address row is disabled, so the delivery address can no
            // longer change.
            if (ORDER != null) {
                rcvInfoView.receiverInfolLinearLayout.setEnabled(false);
            } else {
                rcvInfoView.receiverInfolLinearLayout.setEnabled(true);
            }

            // The listener is set on every bind. saveChoice runs first so typed message text
            // survives the trip to an address screen.
            rcvInfoView.receiverInfolLinearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    saveChoice();
                    if (!haveAddress) {
                        addAddress();
                    } else {
                        Intent intent = new Intent(mContext,ManageAddressActivity.class);
                        intent.putExtra("AddressId", defaultAddressId);
                        intent.putExtra("selectAddress",true);
                        ((Activity) mContext).startActivityForResult(intent,RESULT_MANAGE_ADDRESS);
                    }
                }
            });

            return convertView;
        }

        /*
         * add payment mode
         */
        private View addSetPaymentMode(View convertView) {

            // Makes the three checkboxes behave as one radio group and stores the choice as an
            // OrderPayUtils constant in commitMessage.payment. The ll_select_alipay and
            // ll_select_unionpay layouts select the same option as their boxes.
            if (convertView != null && isTypeCorrect(convertView, ItemType.TYPE_PAYMENTMODE)) {
                ItemTag tag = (ItemTag) convertView.getTag();
                payModeView = tag.payItem;
            } else {

                convertView = LayoutInflater.from(ConfirmOrderActivity.this.mContext)
                        .inflate(R.layout.item_set_payment_mode, null);

                payModeView = new PaymentModeView();
                payModeView.paymentModeTextView = (TextView) convertView
                        .findViewById(R.id.tv_payment_mode);

                payModeView.weixinModeImageView = (ImageView) convertView
                        .findViewById(R.id.iv_weixin_paymode);
                payModeView.weixinModeTextView = (TextView) convertView
                        .findViewById(R.id.tv_weixin_paymode);
                payModeView.weixinModeCheckBox = (CheckBox) convertView
                        .findViewById(R.id.cb_select_weixin);

                payModeView.alipayModeImageView = (ImageView) convertView
                        .findViewById(R.id.iv_alipay_paymode);
                payModeView.alipayModeTextView = (TextView) convertView
                        .findViewById(R.id.tv_alipay_paymode);
                payModeView.alipayModeCheckBox = (CheckBox) convertView
                        .findViewById(R.id.cb_select_alipay);

                payModeView.unionpayModeImageView = (ImageView) convertView
                        .findViewById(R.id.iv_unionpay_paymode);
                payModeView.unionpayModeTextView = (TextView) convertView
                        .findViewById(R.id.tv_unionpay_paymode);
                payModeView.unionpayModeCheckBox = (CheckBox) convertView
                        .findViewById(R.id.cb_select_unionpay);

                payModeView.ll_select_alipay = (LinearLayout) convertView
                        .findViewById(R.id.ll_select_alipay);
                payModeView.ll_select_unionpay = (LinearLayout) convertView
                        .findViewById(R.id.ll_select_unionpay);

                ItemTag tag = new ItemTag();
                tag.type = ItemType.TYPE_PAYMENTMODE;
                tag.payItem = payModeView;
                convertView.setTag(tag);
            }

            // After an order exists the WEIXINPAY and UNIPAY boxes are disabled, while the ALIPAY
            // box and the two row layouts keep their listeners.
            if (ORDER != null) {
                payModeView.weixinModeCheckBox.setEnabled(false);
                payModeView.unionpayModeCheckBox.setEnabled(false);
            } else {

                payModeView.weixinModeCheckBox.setEnabled(true);
                payModeView.unionpayModeCheckBox.setEnabled(true);
            }

            // Restores the stored choice on rebind. A payment value matching none of the three
            // constants leaves the boxes as the recycled view had them.
            if (commitMessage.payment == OrderPayUtils.WEIXINPAY)
                payModeView.weixinModeCheckBox.setChecked(true);
            else if (commitMessage.payment == OrderPayUtils.ALIPAY)
                payModeView.alipayModeCheckBox.setChecked(true);
            else if (commitMessage.payment == OrderPayUtils.UNIPAY)
                payModeView.unionpayModeCheckBox.setChecked(true);

            payModeView.weixinModeCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    payModeView.weixinModeCheckBox.setChecked(true);
                    payModeView.alipayModeCheckBox.setChecked(false);
                    payModeView.unionpayModeCheckBox.setChecked(false);
                    commitMessage.payment = OrderPayUtils.WEIXINPAY;
                }
            });

            payModeView.alipayModeCheckBox
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            payModeView.weixinModeCheckBox.setChecked(false);
                            payModeView.alipayModeCheckBox.setChecked(true);
                            payModeView.unionpayModeCheckBox.setChecked(false);
                            commitMessage.payment = OrderPayUtils.ALIPAY;

                        }
                    });

            payModeView.ll_select_alipay
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            payModeView.weixinModeCheckBox.setChecked(false);
                            payModeView.alipayModeCheckBox.setChecked(true);
                            payModeView.unionpayModeCheckBox.setChecked(false);
                            commitMessage.payment = OrderPayUtils.ALIPAY;
                        }
                    });

            payModeView.unionpayModeCheckBox
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            payModeView.weixinModeCheckBox.setChecked(false);
                            payModeView.alipayModeCheckBox.setChecked(false);
                            payModeView.unionpayModeCheckBox.setChecked(true);
                            commitMessage.payment = OrderPayUtils.UNIPAY;

                        }
                    });

            payModeView.ll_select_unionpay
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            payModeView.weixinModeCheckBox.setChecked(false);
                            payModeView.alipayModeCheckBox.setChecked(false);
                            payModeView.unionpayModeCheckBox.setChecked(true);
                            commitMessage.payment = OrderPayUtils.UNIPAY;
                        }
                    });

            return convertView;
        }

        /*
         * add finance view
         */
        private View addFinanceView(View convertView) {

            try {
                if (convertView != null && isTypeCorrect(convertView, ItemType.TYPE_FINANCE)) {
                    ItemTag tag = (ItemTag) convertView.getTag();
                    // financeView is the only reference to these boxes. Submit and the password
                    // check read them; until this row is built, neither box counts as checked.
                    financeView = tag.financeItem;
                } else {

                    convertView = LayoutInflater.from(
                            ConfirmOrderActivity.this.mContext).inflate(
                            R.layout.item_confirm_finance, null);

                    financeView = new FinanceView();
                    financeView.cb_gem = (CheckBox) convertView
                            .findViewById(R.id.cb_gem);
                    financeView.cb_finance = (CheckBox) convertView
                            .findViewById(R.id.cb_finance);
                    financeView.tv_gem_num = (TextView) convertView
                            .findViewById(R.id.tv_gem_num);
                    financeView.tv_finance_num = (TextView) convertView
                            .findViewById(R.id.tv_finance_num);

                    ItemTag tag = new ItemTag();
                    tag.type = ItemType.TYPE_FINANCE;
                    tag.financeItem = financeView;
                    convertView.setTag(tag);
                }

                // Labels and listeners are set up only after the 535 reply; before that the row
                // shows its layout defaults.
                if (financeJsonObject!=null){

                    String gem_price = financeJsonObject.getString("gem_price");
                    // Amounts are parsed with Float.parseFloat and widened to double, so "0.1"
                    // becomes about 0.10000000149. The labels use the original strings.
                    GEM_PRICE = Float.parseFloat(gem_price);

                    String finance_price = financeJsonObject
                            .getString("finance_price");
                    FINANCE_PRICE = Float.parseFloat(finance_price);

                    financeView.tv_gem_num
                            .setText(Html
                                    .fromHtml("<font color=#4a4a4a>"
                                            + "可用"
                                            + "</font>"
                                            + " <font color=#4a4a4a>"
                                            + financeJsonObject.getString("gem_num")
                                            + "</font> <font color=#4a4a4a>"
                                            + "福利豆抵"
                                            + "</font> <font color=#ff0000>"
                                            + getString(R.string.SortSaleActivity_unit_yuan)
                                            + ZteUtil.getUnitMoney(gem_price)
                                            + "</font>"));
                    financeView.tv_finance_num
                            .setText(Html
                                    .fromHtml("<font color=#4a4a4a>"
                                            + "账户余额可付"
                                            + "</font>"
                                            + " <font color=#ff0000>"
                                            + getString(R.string.SortSaleActivity_unit_yuan)
                                            + ZteUtil.getUnitMoney(finance_price)
                                            + "</font>"));

                    // A CheckBox has already toggled when onClick runs, so isChecked is the new
                    // state. With no gem value the toggle is undone by flipping the box back.
                    financeView.cb_gem
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    if(financeJsonObject==null
                                            || GEM_PRICE<=0) {
                                        showToast("没有可用福利豆!");
                                        financeView.cb_gem.setChecked(!financeView.cb_gem.isChecked());
                                        return;
                                    }
                                    double price;
                                    // Example with total 100, gem 10 and balance 120: with both
                                    // ticked, price is 90, the label shows 0 after clamping and 90
                                    // of the balance is used. With balance unticked, the label
                                    // shows 90.
                                    if ( financeView.cb_gem.isChecked() ) {
                                        price = totalPrice-GEM_PRICE;
                                        if(financeView.cb_finance.isChecked()) {
                                            setTotalView(price-FINANCE_PRICE);
                                            FINANCE_PRICE_ORDER = price>FINANCE_PRICE?FINANCE_PRICE:price;
                                            financeView.tv_finance_num
                                                    .setText(Html
                                                            .fromHtml("<font color=#4a4a4a>"
                                                                    + "账户余额可付"
                                                                    + "</font>"
                                                                    + " <font color=#ff0000>"
                                                                    + getString(R.string.SortSaleActivity_unit_yuan)
                                                                    + ZteUtil.getUnitMoney(FINANCE_PRICE_ORDER)
                                                                    + "</font>"));
                                        } else {
                                            setTotalView(price);
                                            financeView.tv_finance_num
                                                    .setText(Html
                                                            .fromHtml("<font color=#4a4a4a>"
                                                                    + "账户余额可付"
                                                                    + "</font>"
                                                                    + " <font color=#ff0000>"
                                                                    + getString(R.string.SortSaleActivity_unit_yuan)
                                                                    + ZteUtil.getUnitMoney(FINANCE_PRICE)
                                                                    + "</font>"));
                                        }
                                    } else {
                                        // With gem off, a ticked balance counts in full; for
                                        // example, total 100 with balance 30 shows 70 and uses 30.
                                        // With both off, the used balance is 0.
                                        price = totalPrice;
                                        if(financeView.cb_finance.isChecked()) {
                                            FINANCE_PRICE_ORDER = FINANCE_PRICE;
                                            setTotalView(price-FINANCE_PRICE);
                                            financeView.tv_finance_num
                                                    .setText(Html
                                                            .fromHtml("<font color=#4a4a4a>"
                                                                    + "账户余额可付"
                                                                    + "</font>"
                                                                    + " <font color=#ff0000>"
                                                                    + getString(R.string.SortSaleActivity_unit_yuan)
                                                                    + ZteUtil.getUnitMoney(FINANCE_PRICE)
                                                                    + "</font>"));
                                        } else {
                                            FINANCE_PRICE_ORDER = 0;
                                            setTotalView(price);
                                            financeView.tv_finance_num
                                                    .setText(Html
                                                            .fromHtml("<font color=#4a4a4a>"
                                                                    + "账户余额可付"
                                                                    + "</font>"
                                                                    + " <font color=#ff0000>"
                                                                    + getString(R.string.SortSaleActivity_unit_yuan)
                                                                    + ZteUtil.getUnitMoney(FINANCE_PRICE)
                                                                    + "</font>"));
                                        }
                                    }

                                }
                            });

                    financeView.cb_finance
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    // Mirrors the gem listener from the balance box's side.
                                    // FINANCE_PRICE_ORDER is capped at total minus gem only when
                                    // gem is also ticked, and it becomes 0 when the balance box is
                                    // cleared.
                                    if(financeJsonObject==null
                                            || FINANCE_PRICE<=0) {
                                        showToast("没有可用账户余额!");
                                        financeView.cb_finance.setChecked(!financeView.cb_finance.isChecked());
                                        return;
                                    }
                                    double price;
                                    // Example with total 100, balance 30 and gem 10: with both
                                    // ticked, the label shows 60 and 30 is used, the smaller of 90
                                    // and 30. With balance alone, the label shows 70 and 30 is
                                    // used.
                                    if (financeView.cb_finance.isChecked()) {
                                        price = totalPrice - FINANCE_PRICE;
                                        if (financeView.cb_gem.isChecked()) {
                                            setTotalView(price - GEM_PRICE);
                                            price = totalPrice - GEM_PRICE;
                                            FINANCE_PRICE_ORDER = price > FINANCE_PRICE ? FINANCE_PRICE : price;
                                            financeView.tv_finance_num
                                                    .setText(Html
                                                            .fromHtml("<font color=#4a4a4a>"
                                                                    + "账户余额可付"
                                                                    + "</font>"
                                                                    + " <font color=#ff0000>"
                                                                    + getString(R.string.SortSaleActivity_unit_yuan)
                                                                    + ZteUtil.getUnitMoney(FINANCE_PRICE_ORDER)
                                                                    + "</font>"));
                                        } else {
                                            setTotalView(price);
                                            FINANCE_PRICE_ORDER = FINANCE_PRICE;
                                            financeView.tv_finance_num
                                                    .setText(Html
                                                            .fromHtml("<font color=#4a4a4a>"
                                                                    + "账户余额可付"
                                                                    + "</font>"
                                                                    + " <font color=#ff0000>"
                                                                    + getString(R.string.SortSaleActivity_unit_yuan)
                                                                    + ZteUtil.getUnitMoney(FINANCE_PRICE)
                                                                    + "</font>"));

                                        }
                                    } else {
                                        price = totalPrice;
                                        FINANCE_PRICE_ORDER = 0;
                                        if (financeView.cb_gem.isChecked()) {
                                            setTotalView(price - GEM_PRICE);
                                            financeView.tv_finance_num
                                                    .setText(Html
                                                            .fromHtml("<font color=#4a4a4a>"
                                                                    + "账户余额可付"
                                                                    + "</font>"
                                                                    + " <font color=#ff0000>"
                                                                    + getString(R.string.SortSaleActivity_unit_yuan)
                                                                    + ZteUtil.getUnitMoney(FINANCE_PRICE)
                                                                    + "</font>"));
                                        } else {
                                            setTotalView(price);
                                            financeView.tv_finance_num
                                                    .setText(Html
                                                            .fromHtml("<font color=#4a4a4a>"
                                                                    + "账户余额可付"
                                                                    + "</font>"
                                                                    + " <font color=#ff0000>"
                                                                    + getString(R.string.SortSaleActivity_unit_yuan)
                                                                    + ZteUtil.getUnitMoney(FINANCE_PRICE)
                                                                    + "</font>"));
                                        }
                                    }

                                }
                            });

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /*
         * add goods info
         */
        private View addGoodInfo(View convertView, int position) {

            GoodInfoView gdInfoView;
            // Goods row p shows main row p-1, because position 0 is the receiver row.
            if (convertView != null && isTypeCorrect(convertView, ItemType.TYPE_GOODINFO)) {
                ItemTag tag = (ItemTag) convertView.getTag();
                gdInfoView = tag.gdItem;
            } else {

                convertView = LayoutInflater.from(ConfirmOrderActivity.this.mContext)
                        .inflate(R.layout.item_good_order, null);

                gdInfoView = new GoodInfoView();
                gdInfoView.ll_shop = (LinearLayout) convertView.findViewById(R.id.ll_shop);
                gdInfoView.tv_shop = (TextView) convertView.findViewById(R.id.tv_shop);
                gdInfoView.tv_good = (TextView) convertView.findViewById(R.id.tv_good);
                gdInfoView.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
                gdInfoView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);

                gdInfoView.iv_good = (ImageView) convertView.findViewById(R.id.iv_good);
                gdInfoView.iv_tel = (ImageView) convertView.findViewById(R.id.iv_tel);
                gdInfoView.iv_brand = (ImageView) convertView.findViewById(R.id.iv_brand);
                ItemTag tag = new ItemTag();
                tag.type = ItemType.TYPE_GOODINFO;
                tag.gdItem = gdInfoView;
                convertView.setTag(tag);
            }

            try {

                // Position 1 is the first goods row, so defaultShop is reset there on every pass
                // over the list.
                if (position <= 1) {
                    defaultShop = "";
                }
                JSONObject jsonObject = mainListjJsonArray
                        .getJSONObject(position - 1);
                String imgUrlString = jsonObject.getString("img_url");
                String zhaiyaoString = jsonObject.getString("title");
                String productId = jsonObject.getString("goodsid");
                String priceString = jsonObject.getString("currentPrice");
                Log.d("", "currentPrice priceString="+priceString);
                String numString = jsonObject.getString("goodsnum");

                // The URL is also stored as the image's tag, and ImageLoader fills the view
                // asynchronously using the shared options from UILApplication.
                gdInfoView.iv_good.setTag(imgUrlString);
                DisplayImageOptions options = UILApplication.setOptions();
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(imgUrlString, gdInfoView.iv_good,
                        options);

                gdInfoView.tv_good.setText(zhaiyaoString);

                // Example: goodsnum 2, color_id 5 with color_title Red, and unit_id 0 give "×2
                // Red  ". An id of "0" hides that attribute.
                String des = "×" + jsonObject.getString("goodsnum") + "   ";

                if (!jsonObject.getString("color_id").equals("0")) {
                    des += jsonObject.getString("color_title") + "  ";
                }
                if (!jsonObject.getString("unit_id").equals("0")) {
                    des += jsonObject.getString("unit_title") + "  ";
                }

                gdInfoView.tv_des.setText(des);
                gdInfoView.tv_price
                        .setText(ConfirmOrderActivity.this
                                .getString(R.string.common_money_unit)
                                + ZteUtil.getUnitMoney(priceString));

                // The store name comes from the row's BusinessName, or from the storeName
                // preference when the row has none.
                String storeName;
                if(jsonObject.has("BusinessName"))
                    storeName = jsonObject.getString("BusinessName");
                else
                    storeName = SharedPreferencesUtil.getInstance(mContext).getStringValue("storeName");
                // Rows without an id use "0", so several such rows of one store all match the
                // recorded id and each shows the header.
                String id = "0";
                if(jsonObject.has("id")) {
                    id = jsonObject.getString("id");
                }
                // Only the first row seen for each store shows the store header. For example, rows
                // 11 and 12 of one store: 11 shows it and 12 hides it, and this holds across
                // rebinds.
                if (isShowBrand(storeName, id)) {
                    gdInfoView.ll_shop.setVisibility(View.VISIBLE);
                    gdInfoView.tv_shop.setText(storeName);
                    // A store whose name equals this literal gets brand_logo_jd; every other store
                    // gets brand_logo.
                    if (TextUtils.equals("京东", storeName)) {
                        gdInfoView.iv_brand.setImageResource(R.drawable.brand_logo_jd);
                    }else {
                        gdInfoView.iv_brand.setImageResource(R.drawable.brand_logo);
                    }

                } else {
                    gdInfoView.ll_shop.setVisibility(View.GONE);
                }

                // INVISIBLE rather than GONE keeps the row layout the same when no phone is given.
                // The icon shares mListener, which dials the tag.
                if(jsonObject.has("BusinessPhone")) {
                    gdInfoView.iv_tel.setVisibility(View.VISIBLE);
                    gdInfoView.iv_tel.setTag(jsonObject.getString("BusinessPhone"));
                    gdInfoView.iv_tel.setOnClickListener(mListener);
                } else {
                    gdInfoView.iv_tel.setVisibility(View.INVISIBLE);
                }



            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /*
         * add receipt order
         */
        private View addReceiptOrder(View convertView, int position) {

            // Reuses the holder only when the tag type matches, the same check the other rows use.
            if (convertView != null && isTypeCorrect(convertView, ItemType.TYPE_RECEIPTORDER)) {
                Log.i("confirmorder","hi nice to meeting you");
                ItemTag tag = (ItemTag) convertView.getTag();
                rcpOrderView = tag.rcpItem;
            } else {

                convertView = LayoutInflater.from(
                        ConfirmOrderActivity.this.mContext).inflate(
                        R.layout.item_order_receipt, null);

                rcpOrderView = new ReceiptOrderView();
                rcpOrderView.et_leave_message = (EditText) convertView.findViewById(R.id.et_leave_message);
                rcpOrderView.tv_freight_jd = (TextView) convertView.findViewById(R.id.tv_freight_jd);
                rcpOrderView.tv_freight_nor = (TextView) convertView.findViewById(R.id.tv_freight_nor);
                rcpOrderView.aiv_invoice = (ArrowItemView) convertView.findViewById(R.id.aiv_invoice);
                rcpOrderView.rl_freight = (RelativeLayout) convertView.findViewById(R.id.rl_freight);
                ItemTag tag = new ItemTag();
                tag.type = ItemType.TYPE_RECEIPTORDER;
                tag.rcpItem = rcpOrderView;
                convertView.setTag(tag);
                setLeaveMsg();
            }

            // The freight lines and the invoice label are refreshed on every bind of this row; the
            // message watcher is added once, when the row is inflated.
            setFreightView();
            setInvoiceView();
            return convertView;
        }

        /**
         * The label is the invoice text, a dash and the title-type label; for example, type 1
         * shows the invoice_content_detail text, a dash and the invoice_person text. A tap opens
         * InvoiceActivity with the current values, and the reply comes back under
         * RESULT_INVOICE_CODE.
         */
        private void setInvoiceView() {
            String invoiceContent = getInvoiceByType()+"-"+getInvoiceStr(commitMessage.invoiceTitleType);
            rcpOrderView.aiv_invoice.setRightText(invoiceContent);
            rcpOrderView.aiv_invoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,InvoiceActivity.class);
                    intent.putExtra("invoiceTitleType",commitMessage.invoiceTitleType);
                    intent.putExtra("invoiceCompany",commitMessage.invoice);
                    startActivityForResult(intent, RESULT_INVOICE_CODE);
                }
            });
        }

        /**
         * 2 gives the company label and every other value gives the personal label; the value is
         * read from commitMessage.
         */
        private String getInvoiceStr(int invoiceTitleType) {

            String res ;
            if(commitMessage.invoiceTitleType == 2) {
                res = getString(R.string.invoice_company);
            } else {
                res = getString(R.string.invoice_person);
            }
            return res;
        }




        /**
         * Each edit copies the text into commitMessage.leaveMessage, so the latest text is already
         * there before getDataFromView reads the box again.
         */
        private void setLeaveMsg() {
            rcpOrderView.et_leave_message.addTextChangedListener(new TextWatcher() {

                        private Toast mToast = null;

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            commitMessage.leaveMessage = rcpOrderView.et_leave_message.getText().toString();
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            int nSelStart = rcpOrderView.et_leave_message.getSelectionStart();
                            int nSelEnd = rcpOrderView.et_leave_message.getSelectionEnd();
                            // Past the limit the character before the cursor is removed, so typing
                            // a 46th character at the end deletes range 45–46 and leaves 45. At
                            // exactly the limit only the toast shows, and long press is turned
                            // off.
                            boolean nOverMaxLength = (s.length() > MAX_CHARACTER_COUNT);
                            if (nOverMaxLength) {
                                rcpOrderView.et_leave_message.setLongClickable(false);
                                // One toast per watcher is created on first need and shown again
                                // on later overflows.
                                if (mToast == null) {
                                    mToast = Toast.makeText(mContext, getResources().getText(R.string.ConfirmOrderActivity_character_count_overflow).toString(), Toast.LENGTH_SHORT);
                                }
                                mToast.show();
                                s.delete(nSelStart - 1, nSelEnd);
                                rcpOrderView.et_leave_message.setTextKeepState(s);
                            } else if (s.length() == MAX_CHARACTER_COUNT) {
                                rcpOrderView.et_leave_message.setLongClickable(false);
                                if (mToast == null) {
                                    mToast = Toast.makeText(mContext, getResources().getText(R.string.ConfirmOrderActivity_character_count_overflow).toString(), Toast.LENGTH_SHORT);
                                }
                                mToast.show();
                            } else {
                                rcpOrderView.et_leave_message.setLongClickable(true);
                            }
                        }
                    }
            );
        }

        /**
         * Shows the normal freight line when WPGoods was non-empty, and the tv_freight_jd line
         * when JDGoods was. That line reads free when mJDFreight is 0 and otherwise shows the
         * amount, such as 8.0 through ZteUtil.getUnitMoney. The empty listener makes the freight
         * area clickable, so it consumes taps.
         */
        private void setFreightView() {
            if(mHasNormalGoods){
                rcpOrderView.tv_freight_nor.setVisibility(View.VISIBLE);
            }else {
                rcpOrderView.tv_freight_nor.setVisibility(View.GONE);
            }
            if(mHasJDGoods){
                rcpOrderView.tv_freight_jd.setVisibility(View.VISIBLE);
                if(mJDFreight ==0){
                    rcpOrderView.tv_freight_jd.setText(getString(R.string.shipping_JD_free));
                }else {
                    rcpOrderView.tv_freight_jd.setText(getString(R.string.shipping_JD, ZteUtil.getUnitMoney(mJDFreight)));
                }
            }else {
                rcpOrderView.tv_freight_jd.setVisibility(View.GONE);
            }
            rcpOrderView.rl_freight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        /*
         * add message
         */
        private View addMessage(View convertView, int position) {

            // Builds the message row: restores the saved text, focuses the box that was last
            // touched and disables editing once the order exists. Unlike setLeaveMsg, it adds a
            // new watcher on every bind, including a recycled view.
            if (convertView != null && isTypeCorrect(convertView, ItemType.TYPE_MESSAGE)) {
                ItemTag tag = (ItemTag) convertView.getTag();
                msgView = tag.msgItem;
            } else {

                convertView = LayoutInflater.from(
                        ConfirmOrderActivity.this.mContext).inflate(
                        R.layout.item_order_message, null);

                msgView = new MessageView();
                msgView.messageEditText = (EditText) convertView
                        .findViewById(R.id.et_leave_message);

                ItemTag tag = new ItemTag();
                tag.type = ItemType.TYPE_MESSAGE;
                tag.msgItem = msgView;
                convertView.setTag(tag);
            }

            // != compares references, so the text is set whenever leaveMessage is non-null and is
            // not the literal "" object.
            if ( commitMessage.leaveMessage != null
                    && commitMessage.leaveMessage != "" ) {
                msgView.messageEditText.setText(commitMessage.leaveMessage);
            }

            if (index == position) {// 保持焦点
                msgView.messageEditText.requestFocus();
            }

            msgView.messageEditText
                    .setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            Log.d(TAG, "onTouch event="
                                    + event.getAction());
                            // Recording the position on ACTION_UP lets the next bind return focus
                            // to this box. Returning false leaves normal touch handling intact.
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                index = position;
                            }
                            return false;
                        }
                    });

            if (ORDER != null) {
                msgView.messageEditText.setEnabled(false);
            } else {
                msgView.messageEditText.setEnabled(true);
            }

            msgView.messageEditText.addTextChangedListener(new TextWatcher() {

                        private Toast mToast = null;

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                            commitMessage.leaveMessage = msgView.messageEditText
                                    .getText().toString();
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            int nSelStart = msgView.messageEditText
                                    .getSelectionStart();
                            int nSelEnd = msgView.messageEditText
                                    .getSelectionEnd();
                            boolean nOverMaxLength = (s.length() > MAX_CHARACTER_COUNT);
                            if (nOverMaxLength) {
                                msgView.messageEditText.setLongClickable(false);
                                if (mToast == null) {
                                    mToast = Toast
                                            .makeText(
                                                    mContext,
                                                    getResources()
                                                            .getText(
                                                                    R.string.AddWishActivity_character_count_overflow)
                                                            .toString(),
                                                    Toast.LENGTH_SHORT);
                                }
                                mToast.show();
                                s.delete(nSelStart - 1, nSelEnd);
                                msgView.messageEditText.setTextKeepState(s);
                            } else if (s.length() == MAX_CHARACTER_COUNT) {
                                msgView.messageEditText.setLongClickable(false);
                                if (mToast == null) {
                                    mToast = Toast
                                            .makeText(
                                                    mContext,
                                                    getResources()
                                                            .getText(
                                                                    R.string.AddWishActivity_character_count_overflow)
                                                            .toString(),
                                                    Toast.LENGTH_SHORT);
                                }
                                mToast.show();
                            } else {
                                msgView.messageEditText.setLongClickable(true);
                            }
                        }
                    }

            );

            // Tapping anywhere on the row forwards the click and focus to the message box.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    msgView.messageEditText.callOnClick();
                    msgView.messageEditText.requestFocus();


                }
            });

            return convertView;
        }

        /**
         * True when any cart row's parentid matches this row: its goodsid on a direct purchase,
         * its id otherwise. For example, a parent with goodsid 101 has a gift when some row has
         * parentid "101". A JSON error gives false.
         */
        private Boolean haveGift(JSONObject jsonObject) {
            Boolean b=false;

            try {
                for (int i = 0; i < cartListjJsonArray.length(); i++) {
                    if (isBuy) {
                        if (cartListjJsonArray.getJSONObject(i).getString("parentid").equals(jsonObject.getString("goodsid"))) {
                            b = true;
                            break;
                        }
                    } else {
                        if (cartListjJsonArray.getJSONObject(i).getString("parentid").equals(jsonObject.getString("id"))) {
                            b = true;
                            break;
                        }
                    }

                }
            } catch (Exception e) {
                b = false;
            }
            return b;

        }

        /**
         * Joins the titles of cart rows whose parentid equals parentId; the second and later
         * titles each start a new line indented by five tabs, so gifts A and B give
         * "A\n\t\t\t\t\tB". It returns "" when there are none and null on a JSON error.
         */
        private String getGiftFromList(String parentId) {
            String str = "";
            try {
                int gNum = 0;
                for (int i = 0; i < cartListjJsonArray.length(); i++) {
                    if (cartListjJsonArray.getJSONObject(i).getString("parentid").equals(parentId)) {
                        if (gNum == 0) {
                            str += cartListjJsonArray.getJSONObject(i).getString("title");
                        } else {
                            str += "\n\t\t\t\t\t" + cartListjJsonArray.getJSONObject(i).getString("title");
                        }
                        gNum++;
                    }
                }
            } catch (Exception e) {
                str = null;
            }

            return str;
        }

        /**
         * True only when the recycled view carries an ItemTag of the requested type. A null view
         * or tag gives false.
         */
        private boolean isTypeCorrect(View convertView, int type) {
            return convertView != null && convertView.getTag() != null && ((ItemTag) convertView.getTag()).type == type;
        }

    }

    /**
     * Holder attached as a view tag; type names the row kind that built the view, and only the
     * matching holder field is set.
     */
    private class ItemTag {
        int type;
        ReceiverInfoView rcvItem;
        GoodInfoView gdItem;
        ReceiptOrderView rcpItem;
        PaymentModeView payItem;
        MessageView msgItem;
        CardView cardItem;
        FinanceView financeItem;
    }

    /**
     * Values stored in ItemTag.type; each add method checks and sets its own value, so the numbers
     * only need to be distinct.
     */
    private class ItemType {
        public static final int TYPE_BLANK = 0;
        public static final int TYPE_RECEIVERINFO = 1;
        public static final int TYPE_PAYMENTMODE = 2;
        public static final int TYPE_GOODINFO = 3;
        public static final int TYPE_RECEIPTORDER = 4;
        public static final int TYPE_MESSAGE = 5;
        public static final int TYPE_CARD = 6;
        public static final int TYPE_FINANCE = 7;
    }

    /**
     * Views of the receiver row, found once at inflate time and reused through the tag.
     */
    public class ReceiverInfoView {
        LinearLayout receiverInfolLinearLayout;
        TextView receiverInfoTextView;
        ImageView receiverSetAddressImageView;
        TextView receiverNameTextView;
        TextView receiverTelTextView;
    }

    /**
     * Views of the payment-mode row; only the fields assigned in addSetPaymentMode are filled in.
     */
    public class PaymentModeView {
        TextView paymentModeTextView;
        ImageView weixinModeImageView;
        TextView weixinModeTextView;
        CheckBox weixinModeCheckBox;
        TextView weixinRecommendTextView;
        ImageView alipayModeImageView;
        TextView alipayModeTextView;
        CheckBox alipayModeCheckBox;
        TextView alipayRecommendTextView;
        ImageView unionpayModeImageView;
        TextView unionpayModeTextView;
        CheckBox unionpayModeCheckBox;
        TextView unionpayRecommendTextView;

        LinearLayout ll_select_alipay;
        LinearLayout ll_select_unionpay;
    }

    /**
     * Views of one goods row: image, title, description, price, store header with brand logo, and
     * phone icon.
     */
    public class GoodInfoView {
        LinearLayout ll_shop;
        TextView tv_shop;
        TextView tv_good;
        TextView tv_des;
        TextView tv_price;
        ImageView iv_good;
        ImageView iv_tel;
        ImageView iv_brand;
    }

    /**
     * Views of the receipt row: the leave-message box, the two freight lines and the invoice item.
     */
    public class ReceiptOrderView {
        EditText et_leave_message;
        TextView tv_freight_jd;
        TextView tv_freight_nor;
        ArrowItemView aiv_invoice;
        RelativeLayout rl_freight;
    }

    /**
     * Card row views; the card result and buildOrderCardJsonArray read cb_common_card and its two
     * labels.
     */
    public class CardView {
        LinearLayout ll_add_card;
        CheckBox cb_common_card;
        TextView tv_common_card;
        TextView tv_common_tip;
    }

    /**
     * Holds the message box of the row built by addMessage, which saveChoice and recoveryChoice
     * read.
     */
    public class MessageView {
        EditText messageEditText;
    }

    /**
     * cb_gem and cb_finance switch the two deductions, and tv_gem_num and tv_finance_num show the
     * amounts available.
     */
    public class FinanceView {
        CheckBox cb_gem;
        CheckBox cb_finance;
        TextView tv_gem;
        TextView tv_gem_num;
        TextView tv_finance;
        TextView tv_finance_num;
    }

    private class OrderItemView {

    }

    /**
     * One picked card, parsed from the card extra. The balances of all cards are summed for the
     * card row label.
     */
    private class CardMessage
    {
        String storemasterid;
        String cardid;
        Double balance;
        String exptime;
        String valid;
        Double facevalue;
    }

    /**
     * One product line of the order request. unitPrice keeps the server's string and is sent
     * quoted, unchanged.
     */
    private class GoodMessage {
        long productId;
        int skuId;
        String unitPrice;
        int quantum;
        int storeId;
    }

    /**
     * goodArray keys are "0", "1", … for each main row plus "<n>sale<i>" for gifts, and cardArray
     * is keyed by cardid. invoiceTitleType 1 means the fixed invoice text and 2 a company title,
     * per getInvoiceByType and getInvoiceStr.
     */
    private class CommitMessage {
        HashMap<String, GoodMessage> goodArray = new HashMap<String, GoodMessage>();
        HashMap<String, CardMessage> cardArray = new HashMap<String, CardMessage>();
        int receiptType;
        String receiveUserName;
        String receiveUserTel;
        String province;
        public String provicecode;
        String city;
        public String citycode;
        String deliveryArea;
        public String town;
        public String towncode;
        public String deliveryAreacode;
        String deliveryAddress;
        String deliveryZip;
        String payReamrk;
        /**
         * Set by the payment-mode row to an OrderPayUtils constant. It is 0 until then and is
         * written as a bare number into the request.
         */
        int payment;
        String payContactName;
        String payContactTel;
        String leaveMessage;
        /**
         * invoice starts empty. invoiceType and invoiceContentType are never changed in this class
         * and are sent as "1".
         */
        String invoice = "";
        public int invoiceType = 1;
        public int invoiceTitleType = 1;
        public int invoiceContentType = 1;

    }

    /**
     * Records the first product id seen for each store and answers true only for that id. A stored
     * empty id counts as none, so the next row of that store takes the header over.
     */
    private boolean isShowBrand(String bussinessName,String prouctId) {
        String showProductId = shopHeaderMap.get(bussinessName);
        if(TextUtils.isEmpty(showProductId)){
            shopHeaderMap.put(bussinessName,prouctId);
            return true;
        }else {
            return TextUtils.equals(showProductId,prouctId);
        }
    }

}
