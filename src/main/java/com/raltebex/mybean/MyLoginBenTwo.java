/*
 * Holds a login reply: success, msg and error_code give the outcome, and data is a list of
 * DataBean users, each with user_id, user_name, mobile and head_img. The class never assigns its
 * fields.
 */
package com.raltebex.mybean;

import java.util.List;

/**
 * Reply to the login; the user is the first data entry.
 */
public class MyLoginBenTwo {

    private boolean success;
    private String msg;
    private String error_code;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public String getError_code() {
        return error_code;
    }

    /**
     * Check for null and for size before reading index 0, since an empty list has no first entry.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String user_id;
        private String user_name;
        private String mobile;
        private String head_img;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getHead_img() {
            return head_img;
        }
    }
}
