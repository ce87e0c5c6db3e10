/*
 * Holds a response made of a numeric code, a message and a DataEntity payload of four string
 * lists, all reached through plain getters and setters that store and return references without
 * any checks.
 */
package com.raltebex.bean;

import java.util.List;

public class Display_Image {

    /**
     * Stays null until setData is called, so a chained read such as getData().getActive() must
     * check both levels for null.
     */
    private DataEntity data;
    private int code;
    private String message;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataEntity getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Groups four independent string lists; each setter keeps the caller's list object, so later
     * changes to that list show through the getters.
     */
    public static class DataEntity {
        private List<String> active;
        private List<String> news;
        private List<String> coupon;
        private List<String> scene;

        public void setActive(List<String> active) {
            this.active = active;
        }

        public void setNews(List<String> news) {
            this.news = news;
        }

        public void setCoupon(List<String> coupon) {
            this.coupon = coupon;
        }

        public void setScene(List<String> scene) {
            this.scene = scene;
        }

        public List<String> getActive() {
            return active;
        }

        public List<String> getNews() {
            return news;
        }

        public List<String> getCoupon() {
            return coupon;
        }

        public List<String> getScene() {
            return scene;
        }
    }
}
