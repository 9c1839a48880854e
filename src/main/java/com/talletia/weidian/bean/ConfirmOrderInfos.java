/*
 * Collects what a purchase confirmation needs: cart products parsed from JSON, a freight result,
 * invoice choices, gem and finance deductions and the receiver address. setProductInfos parses the
 * products, sorts them by business name, marks the first product of each business and builds the
 * id and quantity array for a freight request. calculateTotalPrice sums qualifying products, adds
 * freight and subtracts checked deductions. buildOrderData turns the same state into the order
 * payload. buildOrderData needs productInfos, gemFinance and receiverAddress set first, while
 * invoiceInfo already starts with defaults.
 */
package com.talletia.weidian.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConfirmOrderInfos {

    /**
     * Null until setProductInfos is called; after that call it is sorted by business name in
     * place.
     */
    List<ShoppingcartProductInfo>productInfos;
    JSONArray requestFreightGoods;
    FreightInfo freightInfo;
    /**
     * The only field with an initial value, so buildOrderData can read invoice settings even when
     * none were chosen.
     */
    InvoiceInfo invoiceInfo = new InvoiceInfo();
    GemFinance gemFinance;
    AddressBean receiverAddress;
    /**
     * Written only by calculateTotalPrice, which resets it to 0 first; it has no getter.
     */
    double totalAmount;
    /**
     * A plain flag set from outside; nothing in this class reads or changes it.
     */
    boolean isAllInfoReady;

    public boolean isAllInfoReady() {
        return isAllInfoReady;
    }

    public void setAllInfoReady(boolean allInfoReady) {
        isAllInfoReady = allInfoReady;
    }

    public JSONArray getRequestFreightGoods() {
        return requestFreightGoods;
    }

    public void setRequestFreightGoods(JSONArray requestFreightGoods) {
        this.requestFreightGoods = requestFreightGoods;
    }

    public AddressBean getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(AddressBean receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public List<ShoppingcartProductInfo> getProductInfos() {
        return productInfos;
    }

    /**
     * Parsing and array building happen together, so requestFreightGoods follows the sorted
     * productInfos order after this call. setRequestFreightGoods can still replace the array on
     * its own.
     */
    public void setProductInfos(String json) {
        this.productInfos = JSONArray.parseArray(json, ShoppingcartProductInfo.class);
        this.requestFreightGoods = sortByBusinessNameAndBuildFreightGoods(this.productInfos);
    }

    public FreightInfo getFreightInfo() {
        return freightInfo;
    }

    public void setFreightInfo(FreightInfo freightInfo) {
        this.freightInfo = freightInfo;
    }

    public InvoiceInfo getInvoiceInfo() {
        return invoiceInfo;
    }

    public void setInvoiceInfo(InvoiceInfo invoiceInfo) {
        this.invoiceInfo = invoiceInfo;
    }

    public GemFinance getGemFinance() {
        return gemFinance;
    }

    public void setGemFinance(GemFinance gemFinance) {
        this.gemFinance = gemFinance;
    }

    /**
     * Sorts the given list in place, then walks it once. Each product whose name differs from the
     * previous one gets the group-first flag, and every product adds an id and num object. For
     * names B, A, A the sort gives A, A, B, flags the first A and the B, and yields three entries.
     * currentName starts null, so the first product is always flagged, even one whose name is
     * empty. The flag is only ever set, never cleared.
     */
    public static JSONArray sortByBusinessNameAndBuildFreightGoods(List<ShoppingcartProductInfo> list) {
        Collections.sort(list, new ProductBusinessNameComparator());
        String currentName = null;
        JSONArray requestFreightGoods = new JSONArray();
        for (ShoppingcartProductInfo product : list) {
            //标记商品与上一个商品不是同一商家的为第一个商品
            String name = product.getBusinessName() == null ? "" : product.getBusinessName();
            if (!TextUtils.equals(name, currentName)) {
                currentName = name;
                product.setBrandGroupFirstProudct(true);
            }
            JSONObject item = new JSONObject();
            item.put("id", product.getGoodsid());
            item.put("num", product.getGoodsnum());
            requestFreightGoods.add(item);

        }
        return requestFreightGoods;
    }

    /**
     * Recomputes from zero on each call. Only products of type "1" or "3" add price times
     * quantity; then freight is added, each checked deduction is subtracted, and the result is
     * clamped at zero. For example, two items at 10.0 plus freight 5.0 with a checked gem
     * deduction of 30.0 gives 25.0 - 30.0 = -5.0, which is returned as 0. productInfos must be set
     * first or the loop throws.
     */
    public double calculateTotalPrice() {
        totalAmount = 0;
        for (ShoppingcartProductInfo product : this.productInfos) {
            if(TextUtils.equals(product.getType(), "3") || TextUtils.equals(product.getType(), "1")){
                double price = product.getCurrentPrice();
                int num = product.getGoodsnum();
                totalAmount += price * num;
            }
        }
        if(freightInfo !=null){
            totalAmount += freightInfo.Freight;
        }
        if(gemFinance !=null){
            if(gemFinance.isFinanceChecked) totalAmount -= gemFinance.finance_price;
            if(gemFinance.isGemChecked) totalAmount -= gemFinance.gem_price;
        }
        if(totalAmount<0) totalAmount=0;
        return totalAmount;
    }

    /**
     * Freight result for the order; showError starts null and changes only through its setter.
     */
    public static class FreightInfo implements Serializable {
        double Freight;
        String JDGoods;
        String WPGoods;
        String showError=null;

        public String getShowError() {
            return showError;
        }

        public void setShowError(String showError) {
            this.showError = showError;
        }

        public String getJDGoods() {
            return JDGoods;
        }

        public void setJDGoods(String JDGoods) {
            this.JDGoods = JDGoods;
        }

        public String getWPGoods() {
            return WPGoods;
        }

        public void setWPGoods(String WPGoods) {
            this.WPGoods = WPGoods;
        }

        public double getFreight() {
            return Freight;
        }

        public void setFreight(double freight) {
            Freight = freight;
        }
    }

    /**
     * All three type codes default to 1 and the invoice text to an empty string, so buildOrderData
     * always sends all four invoice keys with values.
     */
    public static class InvoiceInfo implements Serializable {
        int invoiceType=1;
        String invoice = "";
        int invoiceTitleType=1;
        int invoiceContentType=1;
        public int getInvoiceType() {
            return invoiceType;
        }
        public void setInvoiceType(int invoiceType) {
            this.invoiceType = invoiceType;
        }
        public String getInvoice() {
            return invoice;
        }
        public void setInvoice(String invoice) {
            this.invoice = invoice;
        }
        public int getInvoiceTitleType() {
            return invoiceTitleType;
        }

        public void setInvoiceTitleType(int invoiceTitleType) {
            this.invoiceTitleType = invoiceTitleType;
        }

        public int getInvoiceContentType() {
            return invoiceContentType;
        }

        public void setInvoiceContentType(int invoiceContentType) {
            this.invoiceContentType = invoiceContentType;
        }
    }

    /**
     * The two checked flags gate both the deduction in calculateTotalPrice and the payway entries
     * in buildPayways; neither of them reads gem_num.
     */
    public static class GemFinance {
        boolean isGemChecked;
        boolean isFinanceChecked;
        int gem_num;
        double finance_price;
        double gem_price;

        public boolean isGemChecked() {
            return isGemChecked;
        }

        public void setGemChecked(boolean gemChecked) {
            isGemChecked = gemChecked;
        }

        public boolean isFinanceChecked() {
            return isFinanceChecked;
        }

        public void setFinanceChecked(boolean financeChecked) {
            isFinanceChecked = financeChecked;
        }

        public int getGem_num() {
            return gem_num;
        }

        public void setGem_num(int gem_num) {
            this.gem_num = gem_num;
        }

        public double getFinance_price() {
            return finance_price;
        }

        public void setFinance_price(double finance_price) {
            this.finance_price = finance_price;
        }

        public double getGem_price() {
            return gem_price;
        }

        public void setGem_price(double gem_price) {
            this.gem_price = gem_price;
        }
    }

    /**
     * orderProduct, the four invoice keys and deliveryInfo are always present. payways is added
     * only when at least one deduction is checked, so an order without deductions has no payways
     * key at all.
     */
    public JSONObject buildOrderData() {
        JSONObject orderdata = new JSONObject();
        orderdata.put("orderProduct",buildOrderProduct());
        JSONArray paywaiys = buildPayways();
        if(!paywaiys.isEmpty())  orderdata.put("payways",paywaiys);
        orderdata.put("invoice",invoiceInfo.getInvoice());
        orderdata.put("invoiceType",invoiceInfo.getInvoiceType());
        orderdata.put("invoiceTitleType",invoiceInfo.getInvoiceTitleType());
        orderdata.put("invoiceContentType",invoiceInfo.getInvoiceContentType());
        orderdata.put("deliveryInfo",buildDeliveryInfo());

        return orderdata;
    }

    private JSONObject buildDeliveryInfo() {
        AddressBean bean = receiverAddress;
        JSONObject deliveryInfo = new JSONObject();
        deliveryInfo.put("receiveUserName",bean.getReceiveUserName());
        deliveryInfo.put("receiveUserTel",bean.getReceiveUserTel());
        deliveryInfo.put("provice",bean.getProvice());
        deliveryInfo.put("provicecode",bean.getProvicecode());
        deliveryInfo.put("city",bean.getCity());
        deliveryInfo.put("citycode",bean.getCitycode());
        deliveryInfo.put("deliveryArea",bean.getDeliveryArea());
        deliveryInfo.put("deliveryAreacode",bean.getDeliveryAreacode());
        deliveryInfo.put("town",bean.getTown());
        deliveryInfo.put("towncode",bean.getTowncode());
        deliveryInfo.put("deliveryAddress",bean.getDeliveryAddress());
        deliveryInfo.put("deliveryZip",bean.getDeliveryZip());
        return deliveryInfo;
    }

    /**
     * Gem is added before finance when both are checked, with type 3 for gem and 5 for finance.
     * gemFinance must be non-null, or the first check throws.
     */
    private JSONArray buildPayways() {
        JSONArray payWays = new JSONArray();
        if(gemFinance.isGemChecked()){
            payWays.add(buildPaywayObject(3,gemFinance.getGem_price()));
        }
        if(gemFinance.isFinanceChecked()){
            payWays.add(buildPaywayObject(5,gemFinance.getFinance_price()));
        }
        return payWays;
    }

    /**
     * cardno is always an empty string. paytype and favAccount are sent as strings, so a price of
     * 12.5 becomes "12.5".
     */
    private JSONObject buildPaywayObject(int type,double price) {
        JSONObject paywayItem = new JSONObject();
        paywayItem.put("cardno","");
        paywayItem.put("paytype", String.valueOf(type));
        paywayItem.put("favAccount", String.valueOf(price));
        return paywayItem;
    }

    /**
     * Adds one entry per product in sorted order, including product types that calculateTotalPrice
     * leaves out of the total.
     */
    private JSONArray buildOrderProduct(){
        JSONArray orderproducts =  new JSONArray();
        for(ShoppingcartProductInfo p : productInfos){
            JSONObject orderProduct = new JSONObject();
            orderProduct.put("activityid",p.getActivityid());
            orderProduct.put("orderStyleid",p.getOrderStyleid());
            orderProduct.put("productid",p.getGoodsid());
            orderProduct.put("skuid",p.getSkuid());
            orderProduct.put("unitprice",p.getCurrentPrice());
            orderProduct.put("quantum",p.getGoodsnum());
            orderProduct.put("storeid",p.getStoreid());
            orderproducts.add(orderProduct);
        }
        return orderproducts;
    }

    /**
     * String.compareTo orders by UTF-16 code units, so grouping is exact-match and case-sensitive,
     * with no locale rules.
     */
    static class ProductBusinessNameComparator implements Comparator<ShoppingcartProductInfo> {

        @Override
        public int compare(ShoppingcartProductInfo lhs, ShoppingcartProductInfo rhs) {
            // null names sort as empty so products of the same business end up adjacent
            String lhsName = lhs.getBusinessName() == null ? "" : lhs.getBusinessName();
            String rhsName = rhs.getBusinessName() == null ? "" : rhs.getBusinessName();
            return lhsName.compareTo(rhsName);
        }
    }
}
