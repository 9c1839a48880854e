/*
 * Shows one page of a user's phone-recharge orders (page 0 unfinished, page 1 finished) in a
 * pull-up list, loading them in pages through GainPhoneOrderTask into a PhoneOrderAdapter. Row
 * buttons reach onClick through a JSON tag holding the order and its row position, and from there
 * delete, cancel, re-submit or pay that order. Every background task answers through `handler`,
 * which switches on msg.what and always dismisses the loading dialog and ends the pull refresh.
 * The Alipay result comes back through pay_handler, and the other two providers through
 * runUnionPayCallBack and runWeixinPayCallBack. All three read ORDER_PAY, which is set only when
 * `handler` receives what 208.
 */
package com.talletia.weidian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talletia.weidian.R;
import com.talletia.weidian.adapter.PhoneOrderAdapter;
import com.talletia.weidian.dialog.LoadingDialog;
import com.talletia.weidian.pay.OrderPayUtils;
import com.talletia.weidian.pay.PayEvent;
import com.talletia.weidian.pay.PayEventFactory;
import com.talletia.weidian.pay.PayOrder;
import com.talletia.weidian.pay.PayType;
import com.talletia.weidian.pay.ZTEPayFactory;
import com.talletia.weidian.task.CancelPhoneOrderTask;
import com.talletia.weidian.task.DeletePhoneOrderTask;
import com.talletia.weidian.task.GainPhoneOrderTask;
import com.talletia.weidian.task.GainPhonePayInfoTask;
import com.talletia.weidian.task.PayCallBackTask;
import com.talletia.weidian.task.RecommitPhoneOrderTask;
import com.talletia.weidian.typeface.TypefaceHelper;
import com.talletia.weidian.util.CommonTipDialog;
import com.talletia.weidian.util.Contents;
import com.talletia.weidian.util.UiUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 手机充值订单.
 * 
 */
@SuppressLint({ "HandlerLeak", "ValidFragment", "SimpleDateFormat" })
public class MyPhoneRechargeFragment extends BaseFragment
{
    public String TAG = MyPhoneRechargeFragment.class.getName();
    
    // Created by initValue only when arg_position is 0. refreshCurrentList, onDeleteOrderResult
    // and onActivityResult test it for null first, and so use it to tell which page this fragment
    // is.
    private PhoneOrderAdapter mUnfinishedOrderAdapter = null; // 未完成订单
    
    // Created by initValue only when arg_position is 1. The result handlers use it only when the
    // unfinished adapter is null.
    private PhoneOrderAdapter mFinishedOrderAdapter = null; // 已完成订单
    
    private PullToRefreshListView mPullRefreshList;
    
    // Every row loaded so far for this page. It stays null until the first accepted response, and
    // setUserVisibleHint takes null to mean the first load has not happened yet. A first page
    // replaces it, later pages are appended to it, and an empty first page sets it back to null.
    private JSONArray mPhoneRechargeJsonArray = null;
    
    // One-based page number sent with each query. A pull-up raises it before the request, and
    // onJsonProcessing lowers it again when a later page brings no rows or fails to parse, so that
    // page is asked for again on the next pull.
    private int pageindex = 1;
    
    // Rows per page, sent with every query as a string.
    private int pagesize = 10;
    
    // Row JSON of the order whose pay button was pressed, taken from the button tag in onClick and
    // read by onPayOrChoosePayType.
    private JSONObject ORDER_INFO = null;
    
    // Parsed pay-info response stored by `handler` on what 208. Its Data object is read by runPay
    // and by all three payment callbacks. While it is still null those methods throw inside their
    // try blocks and end in their catch blocks.
    private JSONObject ORDER_PAY = null;
    
    // Non-null while a page query may be running. runPhoneOrderTask starts no new query until
    // stopAllTask sets this back to null.
    private GainPhoneOrderTask gainPhoneOrderTask = null;
    
    private DeletePhoneOrderTask deletePhoneOrderTask = null;
    
    private CancelPhoneOrderTask cancelPhoneOrderTask = null;
    
    private RecommitPhoneOrderTask recommitPhoneOrderTask = null;
    
    private GainPhonePayInfoTask gainPhonePayInfoTask = null;
    
    private PayCallBackTask payCallBackTask = null;
    
    // Order number of the order last sent to payment. It goes into the success screen's intent.
    private String mPayID;
    
    // Face value (Recharge_Pervalue) of that order, passed to both result screens.
    private String mTotalMoney;
    
    // Amount to pay (Pay_Amount) of that order, passed to both result screens.
    private String mPayAmount;
    
    public static boolean needRefresh = false;
    
    // Set as the list's empty view, so it shows whenever the adapter has no rows.
    private TextView mEmptyView;
    
    // Which page this fragment shows: 0 for unfinished orders, 1 for finished ones. The same
    // number is sent as the query type.
    public int arg_position;
    
    // Receives the Alipay result, which runPay passes to the pay call through a weak reference.
    // Only what 100 is handled, and any exception is printed and dropped.
    Handler pay_handler = new Handler()
    {
        
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg)
        {
            try
            {
                switch (msg.what)
                {
                    case 100:// 支付宝支付回调
                        runAliPayCallBack(msg);
                        break;
                    default:
                        break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    
    /**
     * 返回码处理.
     */
    Handler handler = new Handler()
    {
        
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg)
        {
            try
            {
                switch (msg.what)
                {
                    case 0:// 请求超时
                        Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT)
                            .show();
                        // Clearing the task references here lets the next pull-up start a new
                        // query.
                        stopAllTask();
                        break;
                    case 2279:// 手机充值订单查询
                        // The page is merged first. stopAllTask then nulls gainPhoneOrderTask,
                        // which is what lets runPhoneOrderTask start the next page.
                        onJsonProcessing(JSONObject.parseObject(msg.obj.toString()));
                        stopAllTask();
                        break;
                    case 2280:// 删除订单
                        onDeleteOrderResult(msg);
                        break;
                    case 2281:// 取消订单
                        onCancelOrderResult(msg);
                        break;
                    case 2282:// 再次购买
                        onRecommitOrderResult(msg);
                        break;
                    case 208:// 获取支付信息成功
                        stopAllTask();
                        // Stored before runPay is called, because runPay and the later payment
                        // callbacks all read its Data object.
                        ORDER_PAY = JSONObject.parseObject(msg.obj.toString());
                        runPay();
                        break;
                    case 209:// 提示返回的错误信息
                        // Shows the server's own "Message" text from the failed response.
                        Toast.makeText(mContext, JSONObject.parseObject(msg.obj.toString()).getString("Message"),
                            Toast.LENGTH_SHORT).show();
                        stopAllTask();
                        break;
                    // Stops the tasks only. The finally block below still dismisses the dialog and
                    // completes the refresh.
                    case 155:
                        stopAllTask();
                        break;
                    default:
                        break;
                }
            }
            catch (Exception e)
            {
                if (isAdded())
                {
                    UiUtils.toastMessage(mContext, getString(R.string.common_network_timeout));
                }
            }
            finally
            {
                LoadingDialog.dismissProgressDialog();
                // Also called in onJsonProcessing. Calling it here covers messages that never
                // reach that method, such as the timeout or a delete result.
                mPullRefreshList.onRefreshComplete();
            }
        }
    };
    
    // For the system, which restores its fragments when the activity is recreated.
    // ActMyPhoneRecharge removes such copies at once and adds two new pages.
    public MyPhoneRechargeFragment()
    {
    }
    
    // Constructor used when pages are built by hand. position chooses unfinished (0) or finished
    // (1), and context becomes the mContext used for tasks, dialogs and toasts.
    public MyPhoneRechargeFragment(int position, Context context)
    {
        arg_position = position;
        mContext = context;
    }
    
    /**
     * 取消订单成功
     * @param msg
     */
    private void onCancelOrderResult(Message msg)
    {
        // The toast and the reload from page 1 happen only when handleHttpResult2 accepts the
        // result. The task reference is left as it is, and the next run replaces it.
        if (handleHttpResult2(msg.obj, false, true))
        {
            UiUtils.toastMessage(getActivity(), getString(R.string.phoneorders_close));
            refreshCurrentList();
        }
    }
    
    /**
     * 删除订单成功
     * @param msg
     */
    private void onDeleteOrderResult(Message msg)
    {
        // A successful delete removes the row in place instead of reloading. The index comes from
        // the `position` field that onClick set from the pressed row's tag. stopAllTask runs
        // whatever the result is.
        if (handleHttpResult2(msg.obj, false, true))
        {
            UiUtils.toastMessage(getActivity(), getString(R.string.phoneorders_order_cancel_ok));
            if (null != mUnfinishedOrderAdapter)
            {
                mUnfinishedOrderAdapter.remove(position);
            }
            else if (null != mFinishedOrderAdapter)
            {
                mFinishedOrderAdapter.remove(position);
            }
        }
        stopAllTask();
    }
    
    /**
     * 重新购买成功
     * @param msg
     */
    private void onRecommitOrderResult(Message msg)
    {
        if (handleHttpResult2(msg.obj, false, true))
        {
            UiUtils.toastMessage(getActivity(), getString(R.string.phoneorders_recommit_ok));
            refreshCurrentList();
        }
    }
    
    // Handles only request code 1. For 570 and 539, `data` must carry extras with a "position"
    // int. 570 removes that row from whichever adapter exists. 539 removes it from the unfinished
    // list and passes 1 to the activity's setNeedRefreshPosition. 571 shows a toast and reloads
    // page 1, and 572 only reloads page 1.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (1 == requestCode)
        {
            switch (resultCode)
            {
                case 570:
                    UiUtils.toastMessage(getActivity(), getString(R.string.phoneorders_order_cancel_ok));
                    int pos = data.getExtras().getInt("position");
                    if (null != mUnfinishedOrderAdapter)
                    {
                        mUnfinishedOrderAdapter.remove(pos);
                    }
                    else if (null != mFinishedOrderAdapter)
                    {
                        mFinishedOrderAdapter.remove(pos);
                    }
                    break;
                case 539:
                    int position_pay = data.getExtras().getInt("position");
                    mUnfinishedOrderAdapter.remove(position_pay);
                    ((ActMyPhoneRecharge)getActivity()).setNeedRefreshPosition(1);
                    break;
                case 571:
                    UiUtils.toastMessage(getActivity(), getString(R.string.phoneorders_recommit_ok));
                    refreshCurrentList();
                    break;
                case 572:
                    refreshCurrentList();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    // Reloads from page 1, using 0 or 1 as the query type depending on which adapter this fragment
    // created. Before initValue has run neither adapter exists, and nothing happens.
    private void refreshCurrentList()
    {
        if (null != mUnfinishedOrderAdapter)
        {
            refreshValue(0);
        }
        else if (null != mFinishedOrderAdapter)
        {
            refreshValue(1);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        
        View v = inflater.inflate(R.layout.fragment_mybuy, container, false);
        // The typeface is applied to the container passed in, not to the inflated view v.
        TypefaceHelper.getInstance().setTypeface(container, TypefaceHelper.FONT_NORMAL);
        mEmptyView = (TextView)v.findViewById(R.id.empty_view);
        mPullRefreshList = (PullToRefreshListView)v.findViewById(R.id.pull_refresh_scrollview);
        // Only pulling up at the end of the list triggers a refresh. Each such pull fetches the
        // next page; it does not reload the current one.
        mPullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshList.getRefreshableView().setEmptyView(mEmptyView);
        mPullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // The page number goes up before the request. onJsonProcessing lowers it again if
                // that page turns out empty or fails.
                pageindex++;
                runPhoneOrderTask(arg_position);
            }
        });
        // Page 0 starts its own first load here, once mPullRefreshList exists, because initValue
        // needs the list view to attach the adapter.
        if (arg_position == 0)
        {
            setUserVisibleHint(true);
        }
        return v;
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // Loads only while no rows have been accepted, so going back to a page that already has
        // data does not reload it. A first page that came back empty resets the array to null, so
        // that page loads again each time it is shown.
        if (isVisibleToUser && mPhoneRechargeJsonArray == null)
        {
            pageindex = 1;
            initValue(arg_position);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    
    // Row index of the last pressed button. onDeleteOrderResult removes this index when the delete
    // succeeds, so it must still point at the deleted row when that result arrives.
    int position;
    
    @Override
    public void onClick(View v)
    {
        try
        {
            // Each row button's tag is a JSON string with the order fields and a "position" key. A
            // missing or unparsable tag throws, and the empty catch below ignores the click.
            JSONObject object = JSONObject.parseObject(v.getTag().toString());
            position = object.getIntValue("position");
            switch (v.getId())
            {
                case R.id.tv_delete:
                    showDelDialog(object.getString("Business_Orderno"));
                    break;
                case R.id.tv_pay:
                    ORDER_INFO = object;
                    onPayOrChoosePayType();
                    break;
                case R.id.tv_cancel:
                    showCancelDialog(object.getString("Business_Orderno"));
                    break;
                case R.id.tv_recommit:
                    runRecommitPhoneOrderTask(object.getString("Business_Orderno"));
                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
        }
    }
    
    // Reads the order fields from ORDER_INFO, keeps them for the result screens, and passes face
    // value, amount, Trade_Mode as pay type, and the order number to a PayEvent. Both amounts are
    // parsed with Double.parseDouble, so a missing value throws NullPointerException and a
    // non-numeric one throws NumberFormatException; onClick swallows both.
    private void onPayOrChoosePayType()
    {
        int payType = ORDER_INFO.getIntValue("Trade_Mode");
        ORDER_INFO.getString("Usercharge_Orderno");
        mPayID = ORDER_INFO.getString("Usercharge_Orderno");
        mTotalMoney = ORDER_INFO.getString("Recharge_Pervalue");
        mPayAmount = ORDER_INFO.getString("Pay_Amount");
        double recharge_rervalue = Double.parseDouble(mTotalMoney);
        double recharge_amount = Double.parseDouble(mPayAmount);
        PayEvent payEvent = PayEventFactory.createPhoneRechargeOrderPayEvent(recharge_rervalue,recharge_amount,payType,mPayID,getActivity());
        payEvent.gainPayOrderInfoAndPay();
    }
    
    /**
     * 初始化数据.
     * 
     */
    private void initValue(int argPosition)
    {
        // The loading dialog is shown before the query starts, and `handler` dismisses it in its
        // finally block when any result arrives.
        LoadingDialog.showProgressDialog(mContext, handler);
        switch (argPosition)
        {
            case 0:
                mUnfinishedOrderAdapter = new PhoneOrderAdapter(this);
                mPullRefreshList.setAdapter(mUnfinishedOrderAdapter);
                runPhoneOrderTask(argPosition);
                break;
            case 1:
                mFinishedOrderAdapter = new PhoneOrderAdapter(this);
                mPullRefreshList.setAdapter(mFinishedOrderAdapter);
                runPhoneOrderTask(argPosition);
                break;
            default:
                break;
        }
    }
    
    // Starts a query only when none is pending. Otherwise it just dismisses the dialog that
    // initValue may have shown. The parameters are page index, page size and type, as strings and
    // in that order.
    private void runPhoneOrderTask(int type)
    {
        if (gainPhoneOrderTask == null)
        {
            gainPhoneOrderTask = new GainPhoneOrderTask(mContext, handler);
            String[] params = {String.valueOf(pageindex), String.valueOf(pagesize), String.valueOf(type)};
            gainPhoneOrderTask.execute(params);
        }
        else
        {
            LoadingDialog.dismissProgressDialog();
        }
    }
    
    /**
     * 处理查询数据结果.
     * 
     * @param jsonObject
     */
    private void onJsonProcessing(JSONObject jsonObject)
    {
        try
        {
            // Data is accepted only when ResultCode is "1000" and its text is neither "null" nor 6
            // characters or shorter; anything else counts as no new page and rolls pageindex back,
            // and an empty first page empties the list.
            if (jsonObject.getString("ResultCode").equals("1000")
                && !jsonObject.getString("Data").equalsIgnoreCase("null") && jsonObject.getString("Data").length() > 6)
            {
                try
                {
                    if (mPhoneRechargeJsonArray == null)
                    {
                        mPhoneRechargeJsonArray = new JSONArray();
                    }
                    JSONArray temp = jsonObject.getJSONArray("Data");
                    // For example, page 1 with 10 rows replaces the array, and page 2 with 10 rows
                    // appends to it, giving 20.
                    if (temp.size() > 0 || pageindex == 1)
                    {
                        if (pageindex == 1)
                        {
                            mPhoneRechargeJsonArray = temp;
                        }
                        else
                        {
                            for (int i = 0; i < temp.size(); i++)
                            {
                                mPhoneRechargeJsonArray.add(temp.getJSONObject(i));
                            }
                        }
                    }
                    else
                    {
                        if (pageindex > 1)
                        {
                            pageindex--;
                        }
                    }
                }
                catch (Exception e)
                {
                    // A malformed Data array also lowers the page number. It then still falls
                    // through to the adapter update below, using the rows already held.
                    if (pageindex > 1)
                    {
                        pageindex--;
                    }
                    e.printStackTrace();
                    Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT)
                        .show();
                }
                // The whole accumulated array is handed to the adapter each time, not only the
                // page that just arrived.
                switch (arg_position)
                {
                    case 0:
                        // 未完成订单
                        mUnfinishedOrderAdapter.addJsonArray(mPhoneRechargeJsonArray);
                        mUnfinishedOrderAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        // 已完成订单
                        mFinishedOrderAdapter.addJsonArray(mPhoneRechargeJsonArray);
                        mFinishedOrderAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
            else
            {
                // On page 1, a code other than "1000" leaves the list as it was.
                if (pageindex > 1)
                {
                    pageindex--;
                }
                else if (jsonObject.getString("ResultCode").equals("1000"))
                {
                    // Resetting the array to null lets the next setUserVisibleHint(true) load the
                    // page again.
                    mPhoneRechargeJsonArray = null;
                    PhoneOrderAdapter adapter = arg_position == 0 ? mUnfinishedOrderAdapter : mFinishedOrderAdapter;
                    if (adapter != null)
                    {
                        adapter.addJsonArray(new JSONArray());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
        catch (JSONException e)
        {
        }
        finally
        {
            // The refresh indicator is completed whether or not the response was accepted.
            mPullRefreshList.onRefreshComplete();
        }
    }
    
    /**
     * 刷新.
     * 
     * @param type
     */
    private void refreshValue(int type)
    {
        // Always starts a page-1 query and replaces the task reference without cancelling the old
        // task. Unlike initValue, it shows no loading dialog.
        pageindex = 1;
        gainPhoneOrderTask = new GainPhoneOrderTask(mContext, handler);
        String[] params = {String.valueOf(pageindex), String.valueOf(pagesize), String.valueOf(type)};
        gainPhoneOrderTask.execute(params);
    }
    
    // Cancels each of the six task fields with interruption and sets it to null. Clearing
    // gainPhoneOrderTask matters most, because runPhoneOrderTask refuses to start while that field
    // is set.
    private void stopAllTask()
    {
        if (gainPhoneOrderTask != null)
        {
            gainPhoneOrderTask.cancel(true);
            gainPhoneOrderTask = null;
        }
        if (gainPhonePayInfoTask != null)
        {
            gainPhonePayInfoTask.cancel(true);
            gainPhonePayInfoTask = null;
        }
        if (deletePhoneOrderTask != null)
        {
            deletePhoneOrderTask.cancel(true);
            deletePhoneOrderTask = null;
        }
        if (cancelPhoneOrderTask != null)
        {
            cancelPhoneOrderTask.cancel(true);
            cancelPhoneOrderTask = null;
        }
        if (payCallBackTask != null)
        {
            payCallBackTask.cancel(true);
            payCallBackTask = null;
        }
        if (recommitPhoneOrderTask != null)
        {
            recommitPhoneOrderTask.cancel(true);
            recommitPhoneOrderTask = null;
        }
    }
    
    // 删除对话框
    private void showDelDialog(final String order_No)
    {
        // Confirmation without a header. Only the positive button starts the delete, with the
        // order's Business_Orderno. The negative button just closes the dialog.
        final CommonTipDialog mDialog = new CommonTipDialog(mContext);
        mDialog.setContainHeadVisi(View.GONE);
        mDialog.setOneContentViewVisi(View.VISIBLE);
        mDialog.setOneContentViewText(getString(R.string.Order_del_dialog_mes));
        mDialog.setNegativeBtnListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDialog.dismiss();
            }
        });
        mDialog.setPositiveBtnListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mDialog != null)
                {
                    mDialog.dismiss();
                    // run the task
                    runDeletePhoneOrderTask(order_No);
                }
            }
        });
        mDialog.show();
    }
    
    // 取消对话框
    private void showCancelDialog(final String order_No)
    {
        // Same dialog as the delete one, but its positive button cancels the order instead of
        // deleting it.
        final CommonTipDialog mDialog = new CommonTipDialog(mContext);
        mDialog.setContainHeadVisi(View.GONE);
        mDialog.setOneContentViewVisi(View.VISIBLE);
        mDialog.setOneContentViewText(getString(R.string.phoneorders_order_cancel));
        mDialog.setNegativeBtnListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDialog.dismiss();
            }
        });
        mDialog.setPositiveBtnListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mDialog != null)
                {
                    mDialog.dismiss();
                    // run the task
                    runCancelPhoneOrderTask(order_No);
                }
            }
        });
        mDialog.show();
    }
    
    /**
     * 删除手机充值订单
     * 
     * @param order_No 订单id
     */
    private void runDeletePhoneOrderTask(String order_No)
    {
        // `handler` treats what 2280 as the delete result and sends it to onDeleteOrderResult.
        LoadingDialog.showProgressDialog(mContext, handler);
        deletePhoneOrderTask = new DeletePhoneOrderTask(mContext, handler);
        String[] params = {order_No};
        deletePhoneOrderTask.execute(params);
    }
    
    /**
     * 取消手机充值订单
     * 
     * @param order_No 订单id
     */
    private void runCancelPhoneOrderTask(String order_No)
    {
        // `handler` sends what 2281 to onCancelOrderResult, which reloads page 1 when the cancel
        // succeeds.
        LoadingDialog.showProgressDialog(mContext, handler);
        cancelPhoneOrderTask = new CancelPhoneOrderTask(mContext, handler);
        String[] params = {order_No};
        cancelPhoneOrderTask.execute(params);
    }
    
    /**
     * 再次购买
     * 
     * @param order_No 订单id
     */
    private void runRecommitPhoneOrderTask(String order_No)
    {
        // `handler` sends what 2282 to onRecommitOrderResult, which reloads page 1 when the
        // re-submit succeeds.
        LoadingDialog.showProgressDialog(mContext, handler);
        recommitPhoneOrderTask = new RecommitPhoneOrderTask(mContext, handler);
        String[] params = {order_No};
        recommitPhoneOrderTask.execute(params);
    }
    
    /**
     * 开始调用支付
     */
    private void runPay()
    {
        // If Data's status is "3003", payment is skipped and the success screen opens with the
        // fields saved in onPayOrChoosePayType. Otherwise Data's "payment" number chooses Alipay,
        // UnionPay or WeChat, and any other value shows Pay_None.
        try
        {
            JSONObject value = ORDER_PAY.getJSONObject("Data");
            String status = value.getString("status");
            if (status.equals("3003"))
            {// 已支付成功
                turnToPayPhoneSuccessActivity();
            }
            else
            {
                // payAmount is divided by 100.0, so 2550 becomes 25.5. The order starts as ALIPAY,
                // and the UnionPay branch overwrites that type.
                PayOrder orderInfo = new PayOrder(value.getString("payOrdeNo"),
                    value.getString("payTitle"),
                    value.getDouble("payAmount") / 100.0,
                    value.getString("payReamrk"),
                    "",
                    PayType.ALIPAY,
                    value.getString("tn"),
                    value.getString("backUrl"),
                    value.getString("frontUrl"));
                int type = value.getIntValue("payment");
                if (type == OrderPayUtils.ALIPAY)
                {// 支付宝
                    orderInfo.setPayType(PayType.ALIPAY);
                    // Alipay gets only the ExtendData text, not orderInfo. Its result comes back
                    // to pay_handler, which runs runAliPayCallBack for what 100.
                    ZTEPayFactory.getPay(PayType.ALIPAY).pay(getActivity(), new WeakReference<Handler>(pay_handler),
                        value.getString("ExtendData"), false);
                }
                else if (type == OrderPayUtils.UNIPAY)
                {// 银联
                    // UnionPay needs a non-empty tn. Without one, the server's payReamrk text is
                    // shown and no payment starts.
                    if (value.getString("tn") != null && value.getString("tn").length() > 0)
                    {
                        orderInfo.setPayType(PayType.UNIONPAY);
                        ZTEPayFactory.getPay(PayType.UNIONPAY).pay(getActivity(), null, orderInfo, false);
                    }
                    else
                    {
                        Toast.makeText(mContext, value.getString("payReamrk"), Toast.LENGTH_SHORT).show();
                    }
                }
                else if (type == OrderPayUtils.WEIXINPAY)
                {// 微信
                    sendPayReq(value);
                }
                else
                {
                    Toast.makeText(mContext, getString(R.string.Pay_None), Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (Exception e)
        {
            // Any exception here, such as a missing Data object, ends in the Pay_None toast.
            e.printStackTrace();
            Toast.makeText(mContext, getString(R.string.Pay_None), Toast.LENGTH_SHORT).show();
        }
    }
    
    // For WeChat, ExtendData must be a JSON object, while the Alipay branch reads it as text. Its
    // seven fields are copied one for one into PayReq. The API is registered with Contents.PW_ID
    // before the request is sent.
    private void sendPayReq(JSONObject json) throws JSONException
    {
        JSONObject jsonParams = json.getJSONObject("ExtendData");
        IWXAPI api;

        api = WXAPIFactory.createWXAPI(getActivity(), Contents.PW_ID);
        api.registerApp(Contents.PW_ID);
        PayReq req = new PayReq();
        req.appId = jsonParams.getString("appid");
        req.partnerId = jsonParams.getString("partnerid");
        req.prepayId = jsonParams.getString("prepayid");
        req.nonceStr = jsonParams.getString("noncestr");
        req.timeStamp = jsonParams.getString("timestamp");
        req.packageValue = jsonParams.getString("package");
        req.sign = jsonParams.getString("sign");
        api.sendReq(req);
    }
    
    /**
     * 支付宝支付回调.
     */
    private void runAliPayCallBack(Message msg)
    {
        // Turns the Alipay reply into a status: arg2 9000 gives "1" and anything else gives "2".
        // It reports the result to the server through PayCallBackTask, then opens the success or
        // failure screen.
        try
        {
            String status = "2";
            if (msg.arg2 == 9000)
            {
                status = "1";
            }
            JSONObject value = ORDER_PAY.getJSONObject("Data");
            payCallBackTask = new PayCallBackTask();
            // Nine parameters in this order: pay order number, tn, pay order number again, status,
            // amount, payment, the local time as yyyy-MM-dd HH:mm:ss, an empty string, and the raw
            // Alipay reply.
            String[] par = {value.getString("payOrdeNo"),
                value.getString("tn"),
                value.getString("payOrdeNo"),
                status,
                value.getString("payAmount"),
                value.getString("payment"),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).toString(),
                "",
                msg.obj.toString()};
            payCallBackTask.execute(par);
            // The label and payment id are set before navigating, because both result screens put
            // them into their intents.
            mPayment = "支付宝支付";
            mPaymentId = value.getString("payment");
            // status only ever holds one of the literals "1" or "2", which the language interns,
            // so this reference comparison is true exactly when arg2 was 9000.
            if (status == "1")
            {
                // 支付成功
                turnToPayPhoneSuccessActivity();
            }
            else
            {
                turnToPayPhoneFailActivity();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    // Label of the payment method from the last callback. It is null before any callback, and that
    // null reaches the success screen when runPay finds status 3003.
    private String mPayment;
    
    // Data's "payment" value from the last callback. Only the failure screen receives it.
    private String mPaymentId;
    
    private void turnToPayPhoneSuccessActivity()
    {
        // Sends face value, amount, order number and payment label to the success screen.
        Intent intent = new Intent(mContext, ActPayPhoneSuccess.class);
        intent.putExtra("order_pervalue", mTotalMoney);
        intent.putExtra("order_amount", mPayAmount);
        intent.putExtra("order_no", mPayID);
        intent.putExtra("order_payment", mPayment);
        startActivity(intent);
    }
    
    private void turnToPayPhoneFailActivity()
    {
        Intent intent = new Intent(mContext, ActPayPhoneFail.class);
        intent.putExtra("order_pervalue", mTotalMoney);
        intent.putExtra("order_amount", mPayAmount);
        // The failure screen gets a fixed "order not created" text in place of the order number,
        // plus the payment id that the success screen does not receive.
        intent.putExtra("order_no", "订单未生成");
        intent.putExtra("order_payment", mPayment);
        intent.putExtra("order_paymentId", mPaymentId);
        startActivity(intent);
    }
    
    /**
     * 银联回调.
     * 
     * @param data
     */
    public void runUnionPayCallBack(String data)
    {
        // "success" in any letter case gives status "1" and Pay_Success. "fail", "cancel" or null
        // keep status "2" with a matching message, and any other text keeps "2" with an empty
        // message. That message, not the raw reply, becomes the last PayCallBackTask parameter.
        try
        {
            String msg = "";
            String status = "2";
            if (data == null)
            {
                msg = mContext.getString(R.string.Pay_Fail);
            }
            else if (data.equalsIgnoreCase("success"))
            {
                msg = getString(R.string.Pay_Success);
                status = "1";
            }
            else if (data.equalsIgnoreCase("fail"))
            {
                msg = getString(R.string.Pay_Fail);
            }
            else if (data.equalsIgnoreCase("cancel"))
            {
                msg = getString(R.string.Pay_Cancel);
            }
            // Read only after the message is chosen. A null ORDER_PAY throws here, and no report
            // is sent and no screen opens.
            JSONObject value = ORDER_PAY.getJSONObject("Data");
            
            payCallBackTask = new PayCallBackTask();
            String[] par = {value.getString("payOrdeNo"),
                value.getString("tn"),
                value.getString("payOrdeNo"),
                status,
                value.getString("payAmount"),
                value.getString("payment"),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).toString(),
                "",
                msg};
            payCallBackTask.execute(par);
            mPayment = "银联支付";
            mPaymentId = value.getString("payment");
            if (status == "1")
            {
                // 支付成功
                turnToPayPhoneSuccessActivity();
            }
            else
            {
                turnToPayPhoneFailActivity();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 微信回调
     * @param errorCode
     */
    public void runWeixinPayCallBack(int errorCode)
    {
        // Only errorCode 0 counts as success; every other code reports status "2". The last
        // reported parameter is the Data object's own JSON text, because no provider reply text is
        // available here.
        try
        {
            Log.i("weixin", "runWeixinPayCallBack weixinErrCode = " + errorCode);
            String status = "2";
            if (errorCode ==0)
            {
                status = "1";
            }
            JSONObject value = ORDER_PAY.getJSONObject("Data");
            
            payCallBackTask = new PayCallBackTask();
            String[] par = {value.getString("payOrdeNo"),
                value.getString("tn"),
                value.getString("payOrdeNo"),
                status,
                value.getString("payAmount"),
                value.getString("payment"),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).toString(),
                "",
                value.toString()};
            payCallBackTask.execute(par);
            mPayment = "微信支付";
            mPaymentId = value.getString("payment");
            if (status == "1")
            {
                // 支付成功
                turnToPayPhoneSuccessActivity();
            }
            else
            {
                turnToPayPhoneFailActivity();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
