/*
 * Models an order-list reply: a success flag and a message, plus a DataEntity holding an int count
 * and a list of OrderEntity summaries, each carrying its own image strings. Unlike the detail
 * bean, data here is a single object rather than a list. Accessors assign and return references
 * without checks.
 */
package com.raltebex.bean;

import java.util.List;

public class MyOrderListBean {

    private boolean success;
    private String msg;
    private DataEntity data;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * Stored independently of order, so it need not match order.size(); a count of 25
         * alongside a ten-element list is accepted as is.
         */
        private int count;
        private List<OrderEntity> order;

        public void setCount(int count) {
            this.count = count;
        }

        public void setOrder(List<OrderEntity> order) {
            this.order = order;
        }

        public int getCount() {
            return count;
        }

        public List<OrderEntity> getOrder() {
            return order;
        }

        public static class OrderEntity {

            private String id;
            private String order_sn;
            private String consignee;
            private String total_price;
            /**
             * An int that defaults to 0, with status_name held as separate text; the two are set
             * independently, so nothing ties a status value to its name.
             */
            private int status;
            private String add_time;
            private String status_name;
            /**
             * Null until setImages; getImages returns the stored list itself, so adding to it
             * changes this order's list.
             */
            private List<String> images;

            public void setId(String id) {
                this.id = id;
            }

            public void setOrder_sn(String order_sn) {
                this.order_sn = order_sn;
            }

            public void setConsignee(String consignee) {
                this.consignee = consignee;
            }

            public void setTotal_price(String total_price) {
                this.total_price = total_price;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setAdd_time(String add_time) {
                this.add_time = add_time;
            }

            public void setStatus_name(String status_name) {
                this.status_name = status_name;
            }

            public void setImages(List<String> images) {
                this.images = images;
            }

            public String getId() {
                return id;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public String getConsignee() {
                return consignee;
            }

            public String getTotal_price() {
                return total_price;
            }

            public int getStatus() {
                return status;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getStatus_name() {
                return status_name;
            }

            public List<String> getImages() {
                return images;
            }
        }
    }
}
