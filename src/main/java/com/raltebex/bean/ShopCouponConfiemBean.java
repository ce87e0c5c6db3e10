package com.raltebex.bean;

import java.util.List;

/**
 * Vouchers usable for the order being confirmed, using the success/msg convention.
 */
public class ShopCouponConfiemBean {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ItemBean> item;

        public List<ItemBean> getItem() {
            return item;
        }

        /**
         * money and min_price are decimal text.
         */
        public static class ItemBean {

            private String voucherid;
            private String name;
            private String money;
            private String min_price;
            private String end_time;
            private String order_id;
            private String status;

            public String getVoucherid() {
                return voucherid;
            }

            public String getName() {
                return name;
            }

            public String getMoney() {
                return money;
            }

            public String getMin_price() {
                return min_price;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getOrder_id() {
                return order_id;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
