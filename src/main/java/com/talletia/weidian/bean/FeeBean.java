/*
 * Holds one fee record as mutable fields, each with a plain getter and setter; no method
 * validates, converts or derives anything, so every value is exactly what was last set, or null, 0
 * or 0.0 until then.
 */
package com.talletia.weidian.bean;

public class FeeBean {
	 /**
	  * Fields have package access, so other classes in this package can read or write them
	  * directly and skip the accessors.
	  */
	 String currencyname;
	    int currencytype;
	    String drawback_id;
	    String fee_flowno;
	    String id;
	    String order_id;
	    String pay_flowno;
	    /**
	     * Status and currencytype are raw ints with no range check; any value, including the
	     * default 0, is accepted.
	     */
	    int status;
	    String sub_order_id;
	    double total_money;
		public String getCurrencyname() {
			return currencyname;
		}
		public void setCurrencyname(String currencyname) {
			this.currencyname = currencyname;
		}
		public int getCurrencytype() {
			return currencytype;
		}
		public void setCurrencytype(int currencytype) {
			this.currencytype = currencytype;
		}
		public String getDrawback_id() {
			return drawback_id;
		}
		public void setDrawback_id(String drawback_id) {
			this.drawback_id = drawback_id;
		}
		public String getFee_flowno() {
			return fee_flowno;
		}
		public void setFee_flowno(String fee_flowno) {
			this.fee_flowno = fee_flowno;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getOrder_id() {
			return order_id;
		}
		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}
		public String getPay_flowno() {
			return pay_flowno;
		}
		public void setPay_flowno(String pay_flowno) {
			this.pay_flowno = pay_flowno;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public String getSub_order_id() {
			return sub_order_id;
		}
		public void setSub_order_id(String sub_order_id) {
			this.sub_order_id = sub_order_id;
		}
		public double getTotal_money() {
			return total_money;
		}
		public void setTotal_money(double total_money) {
			this.total_money = total_money;
		}
	    
	    
}
