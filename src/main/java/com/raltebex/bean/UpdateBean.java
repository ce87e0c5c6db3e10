/*
 * Carries an update-check reply: a message, a success flag, and two lists, infor of InforEntity
 * and data of DataBean, whose element types declare the same eight String fields for android and
 * iphone. The two lists are set and read independently, so nothing copies one into the other or
 * reconciles them, and a caller must choose which list to read. Accessors store and return
 * references with no checks.
 */
package com.raltebex.bean;

import java.util.List;

public class UpdateBean {

    private String msg;
    /**
     * False until set; exposed through isSuccess rather than getSuccess.
     */
    private boolean success;
    private List<InforEntity> infor;
    /**
     * Null until setData; a caller reading the first element should check for null and isEmpty,
     * since get(0) on an empty list throws IndexOutOfBoundsException.
     */
    private List<DataBean> data;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setInfor(List<InforEntity> infor) {
        this.infor = infor;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<InforEntity> getInfor() {
        return infor;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The must-update fields are Strings, so reading them as yes or no needs a chosen
         * comparison; Boolean.parseBoolean returns true only for "true" in any letter case, so a
         * "1" would read as false.
         */
        private String android_must_update;
        /**
         * Versions are text, and comparing them as strings orders "1.10" before "1.9"; a numeric
         * comparison needs splitting on dots and parsing each part.
         */
        private String android_last_version;
        private String android_update_info;
        private String android_update_url;
        private String iphone_must_update;
        private String iphone_last_version;
        private String iphone_update_info;
        private String iphone_update_url;

        public String getAndroid_must_update() {
            return android_must_update;
        }

        public void setAndroid_must_update(String android_must_update) {
            this.android_must_update = android_must_update;
        }

        public String getAndroid_last_version() {
            return android_last_version;
        }

        public void setAndroid_last_version(String android_last_version) {
            this.android_last_version = android_last_version;
        }

        public String getAndroid_update_info() {
            return android_update_info;
        }

        public void setAndroid_update_info(String android_update_info) {
            this.android_update_info = android_update_info;
        }

        public String getAndroid_update_url() {
            return android_update_url;
        }

        public void setAndroid_update_url(String android_update_url) {
            this.android_update_url = android_update_url;
        }

        public String getIphone_must_update() {
            return iphone_must_update;
        }

        public void setIphone_must_update(String iphone_must_update) {
            this.iphone_must_update = iphone_must_update;
        }

        public String getIphone_last_version() {
            return iphone_last_version;
        }

        public void setIphone_last_version(String iphone_last_version) {
            this.iphone_last_version = iphone_last_version;
        }

        public String getIphone_update_info() {
            return iphone_update_info;
        }

        public void setIphone_update_info(String iphone_update_info) {
            this.iphone_update_info = iphone_update_info;
        }

        public String getIphone_update_url() {
            return iphone_update_url;
        }

        public void setIphone_update_url(String iphone_update_url) {
            this.iphone_update_url = iphone_update_url;
        }
    }

    /**
     * Declares the same eight field names as DataBean in a different order, which has no effect on
     * access; the two classes share no supertype, so code handling both needs separate paths or a
     * conversion.
     */
    public static class InforEntity {

        private String android_must_update;
        private String iphone_last_version;
        private String iphone_update_info;
        private String iphone_update_url;
        private String android_update_info;
        private String android_update_url;
        private String iphone_must_update;
        private String android_last_version;

        public void setAndroid_must_update(String android_must_update) {
            this.android_must_update = android_must_update;
        }

        public void setIphone_last_version(String iphone_last_version) {
            this.iphone_last_version = iphone_last_version;
        }

        public void setIphone_update_info(String iphone_update_info) {
            this.iphone_update_info = iphone_update_info;
        }

        public void setIphone_update_url(String iphone_update_url) {
            this.iphone_update_url = iphone_update_url;
        }

        public void setAndroid_update_info(String android_update_info) {
            this.android_update_info = android_update_info;
        }

        public void setAndroid_update_url(String android_update_url) {
            this.android_update_url = android_update_url;
        }

        public void setIphone_must_update(String iphone_must_update) {
            this.iphone_must_update = iphone_must_update;
        }

        public void setAndroid_last_version(String android_last_version) {
            this.android_last_version = android_last_version;
        }

        public String getAndroid_must_update() {
            return android_must_update;
        }

        public String getIphone_last_version() {
            return iphone_last_version;
        }

        public String getIphone_update_info() {
            return iphone_update_info;
        }

        public String getIphone_update_url() {
            return iphone_update_url;
        }

        public String getAndroid_update_info() {
            return android_update_info;
        }

        public String getAndroid_update_url() {
            return android_update_url;
        }

        public String getIphone_must_update() {
            return iphone_must_update;
        }

        public String getAndroid_last_version() {
            return android_last_version;
        }
    }
}
