/*
 * Runs an Alipay payment on a background thread and reports the outcome to a Handler. For a
 * PayOrder it builds a quoted key=value order string, appends an RSA signature and starts
 * AlipayThread; a ready order string goes to the thread unchanged. The thread calls the SDK's
 * blocking PayTask.pay, wraps the reply in Result together with the private key, and sends
 * MSG_ALIPAY with the channel type, result code and status. Merchant settings live in a static
 * JSON object that is loaded on first construction and shared by all instances.
 */
package com.talletia.weidian.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.talletia.weidian.pay.PayOrder;
import com.talletia.weidian.pay.PayType;
import com.talletia.weidian.pay.ZTEPayFactory;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.json.JSONObject;

public class Alipay extends  ZTEPayFactory{
	private static final String TAG = "Alipay";
	public static String encoding = "UTF-8";
	public static String KEY_PID = "pid"; 
	public static String KEY_PRIVATE_KEY = "rsa_private"; 
	public static String KEY_SELLERID = "sellerid"; 
	public static String KEY_NOTIFYURL = "notifyurl";
	public static String KEY_RETURNURL = "returnurl";
    public final static  int MSG_ALIPAY = 100;
   
	
	//支付密钥
	private static JSONObject propJson = null;

	public Alipay() throws Exception {
		//加载密钥 
		if (null == propJson) {
			propJson = loadSecret();
		}
	}
	
	public  void onPay(final Activity mActivity,final String payInfo,final Handler mHandler)
    {
        // A separate path: the SDK reply is only logged, and the Handler gets a bare MSG_ALIPAY
        // message with no code or status.
        final Runnable payRunnable = new Runnable() { 
            public void run() { 
                PayTask alipay = new PayTask(mActivity); 
                String result = alipay.pay(payInfo,true); 
                Log.d(TAG, "alipay result=" + result);
                Message msg = new Message();
                msg.what = MSG_ALIPAY;
                mHandler.sendMessage(msg);
            } 
        }; 
         // 必须异步调用 
         Thread payThread = new Thread(payRunnable); 
         payThread.start(); 
    }
	
	/**
	 * 加载密钥
	 * @return
	 * @throws Exception 
	 */
	private static JSONObject loadSecret() throws Exception {
	   // Settings are built in code under the pid, sellerid and rsa_private keys, which the KEY_
	   // constants read back.
	   JSONObject json = new JSONObject();
	   json.put("pid", "YOUR_ALIPAY_PID");
	   json.put("sellerid", "seller@shop.example");
	   json.put("rsa_private", "");
	   return json;
	}

	/**
	 * 支付宝支付
	 * @param activity
	 * @param handler 处理完成的回调函数
	 * @param order 支付订单
	 * @throws Exception
	 */
	@Override
	public void pay(Activity activity, WeakReference<Handler> handler,
			PayOrder order,boolean isDebug)  throws Exception{
		doPay(activity, handler, order);
		
	}
	
	/**
	 * 支付宝支付
	 * @param activity
	 * @param handler 处理完成的回调函数
	 * @param orderInfo 支付订单
	 * @throws Exception
	 */
	@Override
	public void pay(Activity activity, WeakReference<Handler> handler,
			String orderInfo, boolean isDebug)  throws Exception{
       // Unlike the PayOrder overload, nothing is built or signed here; the string reaches PayTask
       // as given.
       new AlipayThread(activity,orderInfo, handler, PayHelper.safeGet(propJson, KEY_PRIVATE_KEY)).start();
	}


	private void doPay(Activity activity, WeakReference<Handler> handler,
			PayOrder order) throws  UnsupportedEncodingException {
		// The order string is signed first. The thread then gets the signed request plus the
		// private key, which it uses to check the reply.
		String orderString = getOrderString(order);
		String request = signAndDecode(orderString);
		Log.w(TAG,request);
		new AlipayThread(activity, request, handler, PayHelper.safeGet(propJson, KEY_PRIVATE_KEY)).start();
	}
	
	/**
	 * 签名拼接
	 * @param orderString
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	private String signAndDecode(String orderString) throws UnsupportedEncodingException {
		// The signature covers exactly orderString, so the sign and sign_type pairs are appended
		// after signing. It is URL-encoded before quoting, so a="1" becomes
		// a="1"&sign="<encoded>"&sign_type="RSA".
		String signed = Rsa.sign(orderString,PayHelper.safeGet(propJson, KEY_PRIVATE_KEY) );
		signed = URLEncoder.encode(signed, "UTF-8");
		
		String request = new StringBuilder(orderString).append("&sign=\"").append(signed)
				.append("\"&sign_type=\"RSA\"").toString();
		return request;
	}

	/**
	 * @param order
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	private String getOrderString(PayOrder order) throws UnsupportedEncodingException {
		 // Each value is wrapped in double quotes and the pairs are joined with &, as in
		 // partner="P"&out_trade_no="N"... Only the notify and return URLs are URL-encoded; the
		 // title, body and price go in as they are.
		 StringBuilder sb = new StringBuilder();

		 sb.append("partner=\"");
		 sb.append(PayHelper.safeGet(propJson, KEY_PID)); 
		 sb.append("\"&out_trade_no=\"");
		 sb.append(order.getOrderId());
		 sb.append("\"&subject=\"");
		 sb.append(order.getOrderTitle());
		 sb.append("\"&body=\"");
		 sb.append(order.getDescription());
		 sb.append("\"&total_fee=\"");
		 sb.append(order.getPrice());
		 sb.append("\"&notify_url=\"");

		 sb.append(URLEncoder.encode(order.getNotifyUrl(), encoding));
		 sb.append("\"&service=\"mobile.securitypay.pay");
		 sb.append("\"&_input_charset=\"UTF-8");
		 sb.append("\"&return_url=\"");
		
		 sb.append(URLEncoder.encode(order.getReturnUrl(), encoding));
		 sb.append("\"&payment_type=\"1");
		 sb.append("\"&seller_id=\"");

		 sb.append(PayHelper.safeGet(propJson, KEY_SELLERID)); 

		 sb.append("\"");
		return new String(sb) ;
	}
	
	/**
	 * 支付线程
	 */
    private class AlipayThread extends Thread{
    	 private Activity activity;
    	 private String payReq;
    	 private WeakReference<Handler> mHandler;
    	 private String privateKey;
    	 public AlipayThread(Activity activity,String payReq,WeakReference<Handler> mHandler,String privateKey){
    		    this.activity = activity;
    	     	this.payReq = payReq;
    	     	this.mHandler = mHandler;
    	     	this.privateKey = privateKey;
    	 	}
    	 public void run() {
             // If the Handler has already been collected, PayTask is never called, so no payment
             // starts and nothing is reported.
             Handler handler = mHandler.get();

             if (handler != null){
             	Result result = payTask();
             	forwardMsg(handler, result);
             }
    	 }
    	 private Result payTask() {
             // 构造PayTask 对象
             PayTask alipay = new PayTask(activity);
             // 调用支付接口，获取支付结果
             String respMsg = alipay.pay(payReq,true);
             Log.i(TAG, "result = " + respMsg);
             
             
             //解析结果
             return parseResult(respMsg);
		}
    	 
		private void forwardMsg(Handler handler, Result result) {
		     // arg1 carries the channel type, arg2 the result code converted with Integer.valueOf,
		     // and obj the result status.
		     Message msg = handler.obtainMessage(MSG_ALIPAY, PayType.ALIPAY.getType(),  Integer.valueOf(result.getResultCode()),result.getResultStatus());
             handler.sendMessage(msg);
		}
		/**
		 * 解析支付结果
		 * @param respMsg
		 * @return
		 */
		private Result parseResult(String respMsg) {
			// Result gets the private key along with the raw reply, and parseResult runs before
			// returning, so forwardMsg reads the parsed code and status.
			Result result = new Result(respMsg, privateKey);
			
			//判断验签，返回验签的失败状态
			result.parseResult();
			return result;
		}
    }
}
