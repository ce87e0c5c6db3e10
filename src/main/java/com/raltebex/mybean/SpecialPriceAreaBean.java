/*
 * Read-only holder for a special-price reply: a success flag, plus a data object with a list of
 * goods, each made of text fields. There are no setters, so values arrive only when something
 * fills the fields by reflection, such as a JSON mapper. Such a mapper matches keys to the field
 * names exactly as written, so renaming a field breaks that match. Price, count and number fields
 * are all Strings, so a reader must parse them.
 */
package com.raltebex.mybean;

import java.util.List;

/**
 * Goods on special price.
 */
public class SpecialPriceAreaBean {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Stays null when the key is absent, so check it before looping over the goods.
         */
        private List<GoodsBean> goods;

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public static class GoodsBean {

            private String goods_id;
            private String goods_name;
            private String image;
            /**
             * Kept as text as received; parse it before any arithmetic.
             */
            private String price;
            private String spec;
            private String unit;
            private String promote_number;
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

            public String getUnit() {
                return unit;
            }

            public String getPromote_number() {
                return promote_number;
            }

            public String getGoods_num() {
                return goods_num;
            }
        }
    }
}
