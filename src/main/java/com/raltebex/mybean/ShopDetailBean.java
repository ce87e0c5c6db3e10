/*
 * Holds a goods detail reply: success gives the outcome, and data is a list of DataBean entries
 * with name, image, price, spec, count and description. An entry has no goods id, so the id used
 * for the request is not in the reply object.
 */
package com.raltebex.mybean;

import java.util.List;

/**
 * Detail of one goods item; it is the first data entry.
 */
public class ShopDetailBean {

    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    /**
     * An empty list has no first entry, so check its size before reading index 0.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String goods_name;
        private String image;
        private String price;
        private String spec;
        private String goods_num;
        private String description;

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

        public String getGoods_num() {
            return goods_num;
        }

        public String getDescription() {
            return description;
        }
    }
}
