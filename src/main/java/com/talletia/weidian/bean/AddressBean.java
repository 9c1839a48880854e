/*
 * Holds one delivery address: region names and codes, receiver and payer contacts, an email, a
 * default flag and an in-memory selection flag, all reached through getters and setters. toJson
 * copies only the twelve receiver and region fields into a fastjson object. The payer contact,
 * openid, consignee id, email, default flag and selection flag stay out of it.
 * ConfirmOrderInfos.buildDeliveryInfo builds the same twelve keys from the getters rather than
 * calling toJson.
 */
package com.talletia.weidian.bean;

import com.alibaba.fastjson.JSONObject;

public class AddressBean {
    /**
     * Every String field has no initializer, so each one is null until its setter is called.
     */
    String city, citycode, deliveryAddress, deliveryArea, deliveryAreacode, provicecode,
            deliveryZip, town, towncode, wxopenid, provice, pay_usertel, consignee_id, pay_username;
    String receiveUserTel,receiveEmail;
    String receiveUserName;
    /**
     * Kept as an int rather than a boolean, and 0 until set.
     */
    int isdefult;

    /**
     * Not written by toJson; it lives only in this object, through isSelected and setSelected.
     */
    boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getIsdefult() {
        return isdefult;
    }

    public void setIsdefult(int isdefult) {
        this.isdefult = isdefult;
    }

    public String getReceiveEmail() {
        return receiveEmail;
    }

    public void setReceiveEmail(String receiveEmail) {
        this.receiveEmail = receiveEmail;
    }

    public String getProvicecode() {
        return provicecode;
    }

    public void setProvicecode(String provicecode) {
        this.provicecode = provicecode;
    }

    public String getProvice() {
        return provice;
    }

    public void setProvice(String provice) {
        this.provice = provice;
    }

    public String getPay_usertel() {
        return pay_usertel;
    }

    public void setPay_usertel(String pay_usertel) {
        this.pay_usertel = pay_usertel;
    }

    public String getDeliveryAreacode() {
        return deliveryAreacode;
    }

    public void setDeliveryAreacode(String deliveryAreacode) {
        this.deliveryAreacode = deliveryAreacode;
    }

    public String getReceiveUserName() {
        return receiveUserName;
    }

    public void setReceiveUserName(String receiveUserName) {
        this.receiveUserName = receiveUserName;
    }

    public String getCity() {
        return city;

    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getWxopenid() {
        return wxopenid;
    }

    public void setWxopenid(String wxopenid) {
        this.wxopenid = wxopenid;
    }

    public String getReceiveUserTel() {
        return receiveUserTel;
    }

    public void setReceiveUserTel(String receiveUserTel) {
        this.receiveUserTel = receiveUserTel;
    }

    public String getPay_username() {
        return pay_username;
    }

    public void setPay_username(String pay_username) {
        this.pay_username = pay_username;
    }

    public String getTowncode() {
        return towncode;
    }

    public void setTowncode(String towncode) {
        this.towncode = towncode;
    }

    public String getDeliveryArea() {
        return deliveryArea;
    }

    public void setDeliveryArea(String deliveryArea) {
        this.deliveryArea = deliveryArea;
    }

    public String getConsignee_id() {
        return consignee_id;
    }

    public void setConsignee_id(String consignee_id) {
        this.consignee_id = consignee_id;
    }


    public String getDeliveryZip() {
        return deliveryZip;
    }

    public void setDeliveryZip(String deliveryZip) {
        this.deliveryZip = deliveryZip;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    /**
     * Builds a new JSONObject on each call, and the keys match the field names, so renaming a
     * field means renaming its key here too. Null fields are still put, and fastjson's default
     * text serialization leaves null values out of the output.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put("city", city);
        json.put("deliveryZip", deliveryZip);
        json.put("towncode", towncode);
        json.put("provicecode", provicecode);
        json.put("provice", provice);
        json.put("town", town);
        json.put("citycode", citycode);
        json.put("deliveryAddress", deliveryAddress);
        json.put("deliveryAreacode", deliveryAreacode);
        json.put("receiveUserName", receiveUserName);
        json.put("receiveUserTel", receiveUserTel);
        json.put("deliveryArea", deliveryArea);
        return json;
    }


}
