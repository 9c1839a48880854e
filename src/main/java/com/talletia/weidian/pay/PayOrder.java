/*
 * Holds one payment order as the server sends it. parsetoObject fills it with fastjson from JSON
 * and converts the amount from fen to yuan. Each channel reads its own field: tn for UnionPay,
 * Content for Alipay, ExtendData for WeChat. Several getters are aliases over the same field. The
 * long constructor and parsetoObject both print the main fields to standard output.
 */
package com.talletia.weidian.pay;

import com.alibaba.fastjson.JSON;

import java.io.FileInputStream;
import java.io.Serializable;

/** 支付订单信息类
    银联（TN）
    支付宝 （Content）
    微信（ExtendData）
  */
public class PayOrder implements Serializable {

    /**
     * Callers compare this with server codes: 3003 in OrderPayUtils and 1008 in PhonePayEvent both
     * mean the order counts as paid.
     */
    private int status;
    /**
     * Alipay order string, passed unchanged to PayTask.pay.
     */
    private String Content;
    /**
     * JSON text holding the WeChat PayReq fields.
     */
    private String ExtendData;
    /**
     * UnionPay transaction number; when empty, runUnionPay shows the description instead of
     * paying.
     */
    private String tn;
    /**
     * 订单号
     */
    private String payOrdeNo;
    /**
     * 描述
     */
    private String payReamrk;

    /**
     * Starts as an empty string and has no setter; the long constructor is the only code shown
     * that assigns it.
     */
    private String productUrl="";
    /**
     * 支付类型
     */
    private int payment;
    /**
     * 标题
     */
    private String payTitle;
    /**
     * 金额
     */
    private double payAmount;
    /**
     * 回调地址
     */
    private String backUrl;
    /**
     * 返回页面
     */
    private String frontUrl;

    /**
     * fastjson needs this no-argument constructor to build the object in parsetoObject.
     */
    public PayOrder() {

    }

    /**
     * @param productUrl 商品url地址
     * @param data 银联
     */
    public PayOrder(String orderId, String orderTitle, double price,
                    String description, String productUrl, PayType payType, String data,
                    String notifyUrl, String returnUrl) {
        this.payOrdeNo = orderId;
        this.payTitle = orderTitle;
        this.payAmount = price;
        this.payReamrk = description;
        this.productUrl = productUrl;
        // The payment id comes from PayType.getType, and data is stored as tn, so this constructor
        // only fills UnionPay data.
        this.payment = payType.getType();
        this.tn = data;
        this.backUrl = notifyUrl;
        this.frontUrl = returnUrl;

        System.out.println("orderId=" + orderId);
        System.out.println("orderTitle=" + orderTitle);
        System.out.println("price=" + price);
        System.out.println("description=" + description);
        System.out.println("productUrl=" + productUrl);
        System.out.println("payType=" + payType);
        System.out.println("tn=" + tn);
        System.out.println("notifyUrl=" + notifyUrl);
        System.out.println("returnUrl=" + returnUrl);

    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getExtendData() {
        return ExtendData;
    }

    public void setExtendData(String extendData) {
        this.ExtendData = extendData;
    }

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    /**
     * getOrderId and getPayOrderNo both return payOrdeNo.
     */
    public String getOrderId() {
        return payOrdeNo;
    }

    public String getPayOrderNo() {
        return payOrdeNo;
    }

    public void setPayOrdeNo(String payOrdeNo) {
        this.payOrdeNo = payOrdeNo;
    }

    public String getDescription() {
        return payReamrk;
    }

    public void setPayReamrk(String payReamrk) {
        this.payReamrk = payReamrk;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public int getPayment() {
        return payment;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }

    public void setPayType(PayType payType) {
    }

    public String getOrderTitle() {
        return payTitle;
    }

    public void setPayTitle(String payTitle) {
        this.payTitle = payTitle;
    }

    /**
     * getPrice and getPayAmount both return payAmount, which is in yuan after parsetoObject.
     */
    public double getPrice() {
        return payAmount;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public String getNotifyUrl() {
        return backUrl;
    }

    public void setBackUrl(String notifyUrl) {
        this.backUrl = notifyUrl;
    }

    public String getReturnUrl() {
        return this.frontUrl;
    }

    public void setFrontUrl(String returnUrl) {
        this.frontUrl = returnUrl;
    }

    public static PayOrder parsetoObject(String value) {
        final PayOrder apayorder = JSON.parseObject(value, PayOrder.class);
        // Converts the amount once at parse time, for example 1250 becomes 12.5. Calling
        // setPayAmount(getPayAmount()/100) again would divide a second time.
        apayorder.setPayAmount(apayorder.getPayAmount()/100); // 分换算为元
        System.out.println("orderId=" + apayorder.payOrdeNo);
        System.out.println("orderTitle=" + apayorder.payTitle);
        System.out.println("price=" + apayorder.payAmount);
        System.out.println("description=" + apayorder.getDescription());
        System.out.println("productUrl=" + apayorder.getProductUrl());
        System.out.println("payType=" + apayorder.getPayment());
        System.out.println("tn=" + apayorder.tn);
        System.out.println("notifyUrl=" + apayorder.getNotifyUrl());
        System.out.println("returnUrl=" + apayorder.getReturnUrl());

        return apayorder;
    }

    /**
     * Reads a file named "payorder2" from the working directory and parses it, which lets parsing
     * be tried outside the app.
     */
    public static void main(String[] args) throws Exception {
        FileInputStream fis = new FileInputStream("payorder2");
        // available() sizes the buffer to the whole file, so a single read fills it.
        byte[] buffer = new byte[fis.available()];
        fis.read(buffer);
        fis.close();
        String value = new String(buffer, "utf-8");
        PayOrder.parsetoObject(value);
    }

    /**
     * Holds lowercase key names as private constants.
     */
    class OrderKey {

        private final static String DESC ="desc";

        private final static String ORDERID = "orderid";

        private final static String URL = "url";

        private final static String PRICE = "price";

        private final static String ORDER_TITLE = "ordertitle";

        private final static String TN = "tn";

        private final static String PAY_TYPE = "paytype" ;
    }
}
