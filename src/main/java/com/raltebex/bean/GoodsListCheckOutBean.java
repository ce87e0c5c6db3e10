package com.raltebex.bean;

import java.util.List;

/**
 * Checkout reply, using the success/msg convention: the cart lines as the shop prices them, the
 * freight and the delivery address.
 */
public class GoodsListCheckOutBean {

    private boolean success;
    private String msg;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<CartGoodsBean> cart_goods;
        private String freight;
        private String address;
        private String consignee;
        private String mobile;

        public List<CartGoodsBean> getCart_goods() {
            return cart_goods;
        }

        public String getFreight() {
            return freight;
        }

        public String getAddress() {
            return address;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public static class CartGoodsBean {

            private String goods_id;
            private String goods_name;
            private String num;
            private String price;

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getNum() {
                return num;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
