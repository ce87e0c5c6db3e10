package com.raltebex.bean;

import java.io.Serializable;

/**
 * One cart line. The cart is stored as a JSON list of these under Constant.SHOPMESSAGEREAL, so the
 * field names are the stored keys. Every value is a String: item_num is the quantity in the cart,
 * goods_num the stock.
 */
public class GoodsBean implements Serializable {

    private String goods_id;
    private String goods_name;
    private String image;
    private String price;
    private String spec;
    private String unit;
    private String promote_type;
    private String goods_num;
    private String item_num;
    private String mer_id;

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getSpec() {
        return spec;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    public void setPromote_type(String promote_type) {
        this.promote_type = promote_type;
    }

    public String getPromote_type() {
        return promote_type;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public void setItem_num(String item_num) {
        this.item_num = item_num;
    }

    public String getItem_num() {
        return item_num;
    }

    public void setMer_id(String mer_id) {
        this.mer_id = mer_id;
    }

    public String getMer_id() {
        return mer_id;
    }
}
