/*
 * Holds a voucher list reply: success gives the outcome, and data wraps ItemBean entries with id,
 * name, money, end time, range name, order id and status. There is no msg field, and every voucher
 * field is read-only text.
 */
package com.raltebex.mybean;

import java.util.List;

/**
 * The user's vouchers.
 */
public class ShopCouPonBean {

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

        public static class ItemBean {

            private String voucherid;
            private String name;
            /**
             * money and end_time are kept as text; any arithmetic or date comparison needs the
             * caller to parse them first.
             */
            private String money;
            private String end_time;
            private String v_range_name;
            private String order_id;
            /**
             * status is text, and this class fixes no set of values for it.
             */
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

            public String getEnd_time() {
                return end_time;
            }

            public String getV_range_name() {
                return v_range_name;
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
