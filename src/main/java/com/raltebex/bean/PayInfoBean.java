package com.raltebex.bean;

import java.util.List;

/**
 * Reply carrying the Alipay order string, using the success/msg convention. Only the first data
 * entry is read.
 */
public class PayInfoBean {

    private boolean success;
    private String msg;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String pay_info;

        public String getPay_info() {
            return pay_info;
        }
    }
}
