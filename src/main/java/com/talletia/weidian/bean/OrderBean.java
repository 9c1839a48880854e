/*
 * Describes one order, adds order fields to the product fields it inherits, and turns a server
 * JSON string into an order through fastjson. The static parsers take the OrderType from the
 * caller's argument or, depending on that argument's status value, scan the OrderType constants of
 * category 0 (buy) or 1 (sell) for one whose status matches the parsed status. setPayment then
 * fills the payment label from paymentid. getPicList and getProductBean read the product list that
 * parsing filled.
 */
package com.talletia.weidian.bean;

import com.alibaba.fastjson.JSON;
import com.talletia.weidian.pay.OrderPayUtils;
import com.talletia.weidian.util.Contents.OrderType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderBean  extends ProductBaseBean implements Serializable{
    
	protected String orderTitle;//购物订单状态头
	protected String orderSecondTitle;//购物订单状态二级头
	protected String orderMyTitle;//我的状态头
	protected String orderedTime;//下单详细时间，包含日期和时分秒
	protected int expressStatus;//物流状态 
	
    
    /**
     * Redeclares id and hides the inherited field; the overridden getId and setId below use this
     * one, so calling them on an order never touches the id declared in ProductBaseBean.
     */
    protected String id;    //订单ID
    protected String storeId;
    protected String product;
    protected String consignee; //收货人
    protected String phoneNumber;//收货电话
    protected String payurl;
    protected String deliveryAddress;//收货地址
	protected int paymentid;//支付方式id
	protected int status; //订单状态码
	protected String orderStatusUrl;
	protected String storeName;
	protected  String orderStatusName;

    protected String mainOrderNo; //主订单号
    protected String orderNo;//子订单号
    protected String order_amount;//快照表单价
    protected String real_amount;//快照表实际付款
    protected String payOrderNo;
    
    protected int order_style;
    protected String payment;
    
    protected int drawbackType;//退款类型
    
    protected List<ProductBean> productList;
    
    protected CustomerBean customer;
    /**
     * The static parsers assign this; when no OrderType constant matches the parsed status, the
     * scan leaves it unassigned.
     */
    protected OrderType orderType;
    double expressFee;
    
    
//******************************get and set********************//

    
    
	
	public double getExpressFee() {
		return expressFee;
	}


	public void setExpressFee(double expressFee) {
		this.expressFee = expressFee;
	}


	public String getOrderTitle() {
		return orderTitle;
	}


	public void setOrderTitle(String orderTitle) {
		this.orderTitle = orderTitle;
	}


	public String getOrderSecondTitle() {
		return orderSecondTitle;
	}


	public void setOrderSecondTitle(String orderSecondTitle) {
		this.orderSecondTitle = orderSecondTitle;
	}


	

	public String getOrderedTime() {
		return orderedTime;
	}


	public void setOrderedTime(String orderedTime) {
		this.orderedTime = orderedTime;
	}


	public int getExpressStatus() {
		return expressStatus;
	}


	public void setExpressStatus(int expressStatus) {
		this.expressStatus = expressStatus;
	}


	public String getOrderMyTitle() {
		return orderMyTitle;
	}


	public void setOrderMyTitle(String orderMyTitle) {
		this.orderMyTitle = orderMyTitle;
	}


	public CustomerBean getCustomer() {
		return customer;
	}


	public void setCustomer(CustomerBean customer) {
		this.customer = customer;
	}


	public String getOrderNo() {
		return orderNo;
	}


	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	
	
	@Override
	public String getId() {
		return id;
	}
	
	
	@Override
	public void setId(String id) {
		this.id = id;
	}
	
	
	public String getStoreId() {
		return storeId;
	}
	
	
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	
	
	public String getProduct() {
		return product;
	}
	
	
	public void setProduct(String product) {
		this.product = product;
	}
	
	
	public String getConsignee() {
		return consignee;
	}
	
	
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	
	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	
	
	public String getPayurl() {
		return payurl;
	}


	public void setPayurl(String payurl) {
		this.payurl = payurl;
	}


	public String getDeliveryAddress() {
		return deliveryAddress;
	}
	
	
	public void setDeliveryAddress(String deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}
	
	
	public int getPaymentid() {
		return paymentid;
	}
	
	
	public void setPaymentid(int paymentid) {
		this.paymentid = paymentid;
	}


	public String getOrderStatusUrl() {
		return orderStatusUrl;
	}


	public void setOrderStatusUrl(String orderStatusUrl) {
		this.orderStatusUrl = orderStatusUrl;
	}


	public String getStoreName() {
		return storeName;
	}


	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}


	public int getStatus() {
		return status;
	}


	public void setStatus(int status) {
		this.status = status;
	}

	

	public String getOrderStatusName() {
		return orderStatusName;
	}


	public void setOrderStatusName(String orderStatusName) {
		this.orderStatusName = orderStatusName;
	}

	

	public String getMainOrderNo() {
		return mainOrderNo;
	}


	public void setMainOrderNo(String mainOrderNo) {
		this.mainOrderNo = mainOrderNo;
	}


	public String getOrder_amount() {
		return order_amount;
	}


	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}


	public String getReal_amount() {
		return real_amount;
	}


	public void setReal_amount(String real_amount) {
		this.real_amount = real_amount;
	}


	public String getPayOrderNo() {
		return payOrderNo;
	}


	public void setPayOrderNo(String payOrderNo) {
		this.payOrderNo = payOrderNo;
	}
	
	
	public int getOrder_style() {
		return order_style;
	}


	public void setOrder_style(int order_style) {
		this.order_style = order_style;
	}

	
	public int getDrawbackType() {
		return drawbackType;
	}


	public void setDrawbackType(int drawbackType) {
		this.drawbackType = drawbackType;
	}


	public void setProductList(List<ProductBean> productList) {
		this.productList = productList;
	}
	
	public List<ProductBean> getProductList() {
		return productList;
	}
	
	
	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}
	
	public OrderType getOrderType() {
		return orderType;
	}


	public void setPayment(String payment) {
		this.payment = payment;
	}
	

	public String getPayment() {
		return payment;
	}
	
		
	/**
	 * 根据服务端返回的子订单信息,以及二进制值，来生成具体的orderbean
	 * @param strOrder
	 * @param orderType
	 * @return
	 */
	public static OrderBean parsetoSellOrderBeanByOrderStatus(String strOrder,OrderType orderType){
		// Sell side. When orderType's status value is -1, the type is derived from the parsed
		// status; any other value hands off to parsetoSellOrderBean. A null orderType throws
		// NullPointerException at the first check.
		OrderBean ob=null;
		if(orderType.getStatusValue()==-1){
			ob=JSON.parseObject(strOrder, OrderBean.class);//在这里获得了orderBean中id，和小订单id一样
			// This scan compares against getOrderStatus(), whereas parsetoSellOrderBean compares
			// against getStatusValue(); the first category-1 constant that matches wins.
			for(OrderType o:OrderType.values()){
				if(o.getCategory()==1){
					if(ob.status==o.getOrderStatus()){
						ob.orderType=o;
						break;
					}
				}
			}
			// Runs after the scan, so it overrides any match: a parsed status 2 with expressStatus
			// 2 always ends as SELL_ALREADY_DELIVER.
			if(ob.status==2&&ob.expressStatus==2){
				ob.orderType=OrderType.SELL_ALREADY_DELIVER;
			}
			OrderBean.setPayment(ob);
		}else{
			ob=OrderBean.parsetoSellOrderBean(strOrder, orderType);
		}
		return ob;
		
	}
	
	/**
	 * Buy-side twin of the method above. It uses the same -1 switch, scans category 0 and turns
	 * status 2 with expressStatus 2 into BUY_ALREADY_DELIVER; other status values go to
	 * parsetoBuyOrderBean.
	 */
	public static OrderBean parsetoBuyOrderBeanByOrderStatus(String strOrder, OrderType orderType) {
		OrderBean ob=null;
		if(orderType.getStatusValue()==-1){
			ob=JSON.parseObject(strOrder, OrderBean.class);//在这里获得了orderBean中id，和小订单id一样
			for(OrderType o:OrderType.values()){
				if(o.getCategory()==0){
					if(ob.status==o.getOrderStatus()){
						ob.orderType=o;
						break;
					}
				}
			}
			if(ob.status==2&&ob.expressStatus==2){
				ob.orderType=OrderType.BUY_ALREADY_DELIVER;
			}
			OrderBean.setPayment(ob);
		}else{
			ob=OrderBean.parsetoBuyOrderBean(strOrder, orderType);
		}
		return ob;
	}
	
	/**
	 * 解析买订单用
	 * @param strOrder
	 * @param orderType
	 * @return
	 */
	
	public static OrderBean parsetoBuyOrderBean(String strOrder,OrderType orderType) {
		OrderBean ob=null;
		ob=JSON.parseObject(strOrder, OrderBean.class);//在这里获得了orderBean中id，和小订单id一样
		
		// A positive status value replaces both the parsed status and the type with the caller's,
		// and setPayment is skipped, so payment keeps whatever the JSON held. Zero or negative
		// values instead scan category 0 by getStatusValue() and then fill payment.
		if(orderType.getStatusValue()>0){
			ob.status=orderType.getStatusValue();
			ob.orderType=orderType;
		}else{
			for(OrderType o:OrderType.values()){
				if(o.getCategory()==0){
					if(ob.status==o.getStatusValue()){
						ob.orderType=o;
						break;
					}
				}
			}
			
			OrderBean.setPayment(ob);
			
			
		}
		return ob;
	}
	
	/**
	 * Maps paymentid to a display label. Case labels must be compile-time constants, so the three
	 * OrderPayUtils values are fixed ints; any id matching none of them gets the fallback label.
	 */
	private static void setPayment(OrderBean ob){
		int paymentid=ob.getPaymentid();
		switch (paymentid) {
		case OrderPayUtils.ALIPAY:
			ob.payment="支付宝支付";
			break;
		case OrderPayUtils.WEIXINPAY:
			ob.payment="微信支付";
			break;
		case OrderPayUtils.UNIPAY:
			ob.payment = "银联支付";
			break;
		default:
			ob.payment="未选择支付方式";
			break;
		}
		
	}
	
	/**
	 * 解析卖订单用
	 * @param strOrder
	 * @param orderType
	 * @return
	 */
	public static OrderBean parsetoSellOrderBean(String strOrder, OrderType orderType) {
		// Unlike the buy parser, this returns early for a positive status value and never calls
		// setPayment, so in both branches payment is left as parsed.
		OrderBean ob=null;
		ob=JSON.parseObject(strOrder, OrderBean.class);//在这里获得了orderBean中id，和小订单id一样
		if(orderType.getStatusValue()>0){
			ob.status=orderType.getStatusValue();
			ob.orderType=orderType;
			return ob;
		}	
		for(OrderType o:OrderType.values()){
			if(o.getCategory()==1){
				if(ob.status==o.getStatusValue()){
					ob.orderType=o;
					break;
				}
			}
		}
		return ob;
	}
	
	/**
	 * 获取订单中所有商品的图片Url和数量
	 * @return List<SubOrder>
	 */
	public List<SubOrder> getPicList(){
		// Returns a new list on each call: empty when productList is null, otherwise one SubOrder
		// per product carrying its 300x300 image URL and quantity, in product order.
		List<SubOrder> picList = new ArrayList<SubOrder>();
		
		List<ProductBean> productList = getProductList();
		if(productList==null){
			return picList;
		}
		for(ProductBean p : productList){
			SubOrder s = new SubOrder();
			s.setPicUrl(p.getProductImage_300_300());
			s.setOrderCount(p.getQuantity());
			picList.add(s);
		}
		return picList;
	}
	/**
	 * 根据index获得对应的某个商品Bean
	 * @param index
	 * @return
	 */
	public  ProductBean getProductBean(int index){
		// Returns null for a missing or empty list or for an index at or past the end; e.g. with 3
		// products, index 3 gives null. A negative index passes this check and reaches get, which
		// throws IndexOutOfBoundsException.
		if(productList==null||productList.isEmpty()||index>=productList.size()){
			return null;
		}
		return productList.get(index);
	}
}
