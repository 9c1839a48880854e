/*
 * Serializable record of one goods line in a drawback: order-goods, goods and SKU ids, a title,
 * unit price, count, line total, three image strings and a specs text, each with a getter and
 * setter. DrawbackPageDataBean.initProductList reads the first image, count, title, price and
 * specs from it to build a ProductBean.
 */
package com.talletia.weidian.bean;

import java.io.Serializable;

public class DrawbackGoodBean implements Serializable {
    String order_goods_id;
    String goods_id;
    String sku_id;
    String goods_title;
    /**
     * Price, count and total are stored independently; nothing here checks that the total equals
     * price times count.
     */
    double sellprice;
    int sellcount;
    double total_money;
    /**
     * Of the three image strings, only img_x is read by initProductList, as the product image.
     */
    String img_x;
    String img_y;
    String img_z;
    String specs;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
    }

    public double getSellprice() {
        return sellprice;
    }

    public void setSellprice(double sellprice) {
        this.sellprice = sellprice;
    }

    public int getSellcount() {
        return sellcount;
    }

    public void setSellcount(int sellcount) {
        this.sellcount = sellcount;
    }

    public double getTotal_money() {
        return total_money;
    }

    public void setTotal_money(double total_money) {
        this.total_money = total_money;
    }

    public String getOrder_goods_id() {
        return order_goods_id;
    }

    public void setOrder_goods_id(String order_goods_id) {
        this.order_goods_id = order_goods_id;
    }

    public String getImg_x() {
        return img_x;
    }

    public void setImg_x(String img_x) {
        this.img_x = img_x;
    }

    public String getImg_y() {
        return img_y;
    }

    public void setImg_y(String img_y) {
        this.img_y = img_y;
    }

    public String getImg_z() {
        return img_z;
    }

    public void setImg_z(String img_z) {
        this.img_z = img_z;
    }

    public String getSpecs() {
        return specs;
    }

    public void setSpecs(String specs) {
        this.specs = specs;
    }
}
