/*
 * Models an order-detail reply made of a success flag, a message and a list of DataEntity orders,
 * each with its own nested list of GoodsEntity lines. Amounts, counts, ids and times are Strings,
 * so any numeric work needs parsing by the caller. Accessors only assign and return references;
 * nothing computes totals or checks that line items agree with their order. Because data is a
 * list, a caller reading one order picks an element itself after checking the list.
 */
package com.raltebex.bean;

import java.util.List;

public class MyOrderDetailBean {

    /**
     * Exposed through isSuccess rather than getSuccess, and false until set.
     */
    private boolean success;
    private String msg;
    /**
     * A list rather than a single object, so reading one order means checking for null and size
     * first, since get(0) on an empty list throws IndexOutOfBoundsException.
     */
    private List<DataEntity> data;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        private String id;
        private String order_sn;
        private String address;
        private String consignee;
        private String mobile;
        /**
         * Money and quantities are text and nothing here relates goods_price, freight and
         * total_price; summing needs conversion, e.g. new BigDecimal("12.50") adds exactly where
         * double can carry binary rounding error, and non-numeric text makes the constructor throw
         * NumberFormatException.
         */
        private String goods_price;
        private String total_price;
        private String total_num;
        private String add_time;
        private String delvery_time;
        /**
         * Held as a String here, while MyOrderListBean's OrderEntity holds status as an int, so
         * code comparing the two must convert one side.
         */
        private String status;
        private String type;
        private String mer_id;
        private String freight;
        /**
         * Typed Object, so its runtime type depends on whoever sets it; callers must test with
         * instanceof before casting.
         */
        private Object discount;
        private String remark;
        private String status_name;
        private String shop_name;
        private String shop_mobile;
        /**
         * Null until setGoods; each GoodsEntity carries its own order_id field, and nothing here
         * checks it against the id of the enclosing order.
         */
        private List<GoodsEntity> goods;

        public void setId(String id) {
            this.id = id;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public void setTotal_num(String total_num) {
            this.total_num = total_num;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public void setDelvery_time(String delvery_time) {
            this.delvery_time = delvery_time;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setMer_id(String mer_id) {
            this.mer_id = mer_id;
        }

        public void setFreight(String freight) {
            this.freight = freight;
        }

        public void setDiscount(Object discount) {
            this.discount = discount;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setStatus_name(String status_name) {
            this.status_name = status_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public void setShop_mobile(String shop_mobile) {
            this.shop_mobile = shop_mobile;
        }

        public void setGoods(List<GoodsEntity> goods) {
            this.goods = goods;
        }

        public String getId() {
            return id;
        }

        public String getOrder_sn() {
            return order_sn;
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

        public String getGoods_price() {
            return goods_price;
        }

        public String getTotal_price() {
            return total_price;
        }

        public String getTotal_num() {
            return total_num;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getDelvery_time() {
            return delvery_time;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public String getMer_id() {
            return mer_id;
        }

        public String getFreight() {
            return freight;
        }

        public Object getDiscount() {
            return discount;
        }

        public String getRemark() {
            return remark;
        }

        public String getStatus_name() {
            return status_name;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getShop_mobile() {
            return shop_mobile;
        }

        public List<GoodsEntity> getGoods() {
            return goods;
        }

        /**
         * One line item with prices, num and sub_total all stored as Strings; sub_total is stored,
         * not computed, so setting num to "3" leaves sub_total unchanged.
         */
        public static class GoodsEntity {

            private String goods_id;
            private String goods_name;
            private String shop_price;
            private String price;
            private String num;
            private String sub_total;
            private String order_id;

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public void setShop_price(String shop_price) {
                this.shop_price = shop_price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public void setSub_total(String sub_total) {
                this.sub_total = sub_total;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getShop_price() {
                return shop_price;
            }

            public String getPrice() {
                return price;
            }

            public String getNum() {
                return num;
            }

            public String getSub_total() {
                return sub_total;
            }

            public String getOrder_id() {
                return order_id;
            }
        }
    }
}
