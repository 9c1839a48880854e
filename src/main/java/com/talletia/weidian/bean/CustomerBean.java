/*
 * Holds a buyer's consignee, phone, delivery address, invoice title, remark, payer contact and
 * post code. Two getters return fixed display text when their field is empty; the rest return
 * their fields unchanged.
 */
package com.talletia.weidian.bean;

import android.text.TextUtils;

public class CustomerBean {

    String consignee;
    String phoneNumber;
    String deliveryAddress;
    String invoicetitle;
    String buyerRemark;
    String PayContactName;
    String PayContactTel;
    String post_code;

    /**
     * TextUtils.isEmpty treats both null and "" as empty, and either returns the fixed
     * placeholder. Callers therefore always get non-empty text but cannot tell an unset title from
     * that placeholder.
     */
    public String getInvoicetitle() {
        return TextUtils.isEmpty(invoicetitle) ? "不需要发票" : invoicetitle;
    }

    public void setInvoicetitle(String invoicetitle) {
        this.invoicetitle = invoicetitle;
    }

    public String getPayContactName() {
        return PayContactName;
    }

    public void setPayContactName(String payContactName) {
        PayContactName = payContactName;
    }

    public String getPayContactTel() {
        return PayContactTel;
    }

    public void setPayContactTel(String payContactTel) {
        PayContactTel = payContactTel;
    }

    public String getPost_code() {
        return post_code;
    }

    public void setPost_code(String post_code) {
        this.post_code = post_code;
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

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    /**
     * Follows the same null-or-empty fallback as getInvoicetitle, with its own fixed placeholder
     * for a missing remark.
     */
    public String getBuyerRemark() {
        return TextUtils.isEmpty(buyerRemark) ? "您没有留言" : buyerRemark;
    }

    public void setBuyerRemark(String buyerRemark) {
        this.buyerRemark = buyerRemark;
    }
}
