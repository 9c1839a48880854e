/*
 * Adapts a refund JSON response into the shared OrderBean shape so refund entries can be listed
 * like orders. parse reads the drawback and goods sections and copies the store name into
 * businessName. init then fills the inherited order fields from the drawback and converts each
 * goods line into a ProductBean.
 */
package com.talletia.weidian.bean;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talletia.weidian.util.Contents;

import java.util.ArrayList;
import java.util.List;

public class DrawbackPageDataBean extends OrderBean {
    DrawbackBean drawback;
    List<DrawbackGoodBean>goods;

    public List<DrawbackGoodBean> getGoods() {
        return goods;
    }

    public void setGoods(List<DrawbackGoodBean> goods) {
        this.goods = goods;
    }

    public DrawbackBean getDrawback() {
        return drawback;
    }

    public void setDrawback(DrawbackBean drawback) {
        this.drawback = drawback;
    }

    /**
     * orderTypeCategory 0 selects BUY_REFUND, and any other value keeps SELL_REFUND. orderNo and
     * mainOrderNo both get the drawback order number. real_amount and order_amount both get the
     * refund total as a String, so 30.0 becomes "30.0". drawback and goods must already be set, or
     * this throws.
     */
    public void init(int orderTypeCategory) {
        orderType = Contents.OrderType.SELL_REFUND;
        if(orderTypeCategory == 0){
            orderType = Contents.OrderType.BUY_REFUND;
        }
        orderStatusName = drawback.getStatus();
        storeName = drawback.getStoreName();
        real_amount = String.valueOf(drawback.getDrawback_totalmoney());
        orderNo = drawback.getOrder_no();
        mainOrderNo = drawback.getOrder_no();
        order_amount = String.valueOf(drawback.getDrawback_totalmoney());
        paymentid = drawback.getPayment_id();
        payment = drawback.getPayment_name();
        initProductList();
    }

    /**
     * Parses the text and delegates, so both overloads follow the same rules.
     */
    public static DrawbackPageDataBean parse(String string,int orderTypeCategory){
        JSONObject jsonObject = JSON.parseObject(string);
        return parse(jsonObject,orderTypeCategory);
    }

    @NonNull
    public static DrawbackPageDataBean parse(JSONObject jsonObject, int orderTypeCategory) {
        DrawbackPageDataBean dataBean = new DrawbackPageDataBean();
        JSONObject dw = jsonObject.getJSONObject("drawback");
        JSONArray gs = jsonObject.getJSONArray("goods");
        dataBean.drawback = JSON.parseObject(dw.toJSONString(), DrawbackBean.class);
        dataBean.goods = JSONArray.parseArray(gs.toJSONString(),DrawbackGoodBean.class);
        // businessName is set here rather than in init, so a bean filled through setters and then
        // init keeps its previous businessName.
        dataBean.businessName=dataBean.getDrawback().getStoreName();
        dataBean.init(orderTypeCategory);
        return dataBean;
    }

    /**
     * Replaces productList on each call. Each goods line supplies the first image, quantity,
     * title, specs and a price turned into a String; an empty goods array yields an empty list.
     */
    private void initProductList(){
        productList = new ArrayList<>();
        for (DrawbackGoodBean bean:goods) {
            ProductBean productBean = new ProductBean();
            productBean.setProductImage_300_300(bean.getImg_x());
            productBean.setQuantity(bean.getSellcount());
            productBean.setProductName(bean.getGoods_title());
            productBean.setProductPrice(String.valueOf(bean.getSellprice()));
            productBean.setSpecs(bean.getSpecs());
            productList.add(productBean);
        }
    }
}
