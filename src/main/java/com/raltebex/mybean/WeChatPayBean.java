/*
 * Holds a payment reply: a success flag, a message and a list of data entries. Each entry wraps
 * the six pay_info strings that an app pay request is built from. Without setters, every field is
 * filled reflectively under its own name.
 */
package com.raltebex.mybean;

import java.util.List;

/**
 * Reply carrying the WeChat pay request; only the first data entry is read.
 */
public class WeChatPayBean {

    private boolean success;
    private String msg;
    /**
     * Null when the key is absent and possibly empty, so check both before taking entry 0.
     */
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

        private PayInfoBean pay_info;

        public PayInfoBean getPay_info() {
            return pay_info;
        }

        public static class PayInfoBean {

            /**
             * All six stay exactly as received, with no checks here; timestamp is text, not a
             * number.
             */
            private String appid;
            private String partnerid;
            private String prepayid;
            private String noncestr;
            private String timestamp;
            private String sign;

            public String getAppid() {
                return appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}
