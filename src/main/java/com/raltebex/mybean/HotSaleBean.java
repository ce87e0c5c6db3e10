/*
 * Holds a goods list reply: success, msg and error_code describe the outcome, and data wraps
 * GoodsBean entries with id, name, image, price, spec and a count. It has no unit or promote_type
 * field, and goods_num is the one field a caller can change.
 */
package com.raltebex.mybean;

import java.util.List;

/**
 * Goods list reply, using the success/msg convention.
 */
public class HotSaleBean {

    private boolean success;
    private String msg;
    /**
     * error_code is text, not a number, so compare it as a string; it stays null when never
     * filled.
     */
    private String error_code;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public String getError_code() {
        return error_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<GoodsBean> goods;

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public static class GoodsBean {

            private String goods_id;
            private String goods_name;
            private String image;
            private String price;
            private String spec;
            private String goods_num;

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getImage() {
                return image;
            }

            public String getPrice() {
                return price;
            }

            public String getSpec() {
                return spec;
            }

            /**
             * Replaces the count on this instance only; the list from getGoods holds the same
             * object, so the change shows through it.
             */
            public void setGoods_num(String goods_num) {
                this.goods_num = goods_num;
            }

            public String getGoods_num() {
                return goods_num;
            }
        }
    }
}
