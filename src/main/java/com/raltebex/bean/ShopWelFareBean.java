package com.raltebex.bean;

import java.util.List;

/**
 * Vouchers on offer to be taken (rush list), using the success/msg convention.
 */
public class ShopWelFareBean {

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

            private String id;
            private String name;
            private String money;
            private String descript;
            private String start_time;
            private String end_time;
            private String status_name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getMoney() {
                return money;
            }

            public String getDescript() {
                return descript;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getStatus_name() {
                return status_name;
            }
        }
    }
}
