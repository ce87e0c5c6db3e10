package com.raltebex.bean;

/**
 * One line of the goods list sent with an order; it is only built and turned into JSON.
 */
public class GoodsListBean {

    private String goods_id;
    private String num;
    private String price;

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
