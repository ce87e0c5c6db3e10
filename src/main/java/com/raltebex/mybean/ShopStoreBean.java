/*
 * Holds a shop reply: success and msg give the outcome, and data is a list of DataBean entries,
 * each with the shop's mer_id, name, mobile, notice, picture, opening hours, states and scores.
 * All fields are read-only text, so times, states and scores need parsing before any comparison.
 */
package com.raltebex.mybean;

import java.util.List;

/**
 * The shop of a community; it is the first data entry. Every field is a String, so it can be
 * stored in the preferences as it comes.
 */
public class ShopStoreBean {

    private boolean success;
    private String msg;
    /**
     * Check that data is non-null and non-empty before reading index 0.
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

        private String mer_id;
        private String shop_name;
        private String mobile;
        private String notice;
        private String head_sculpture;
        /**
         * The begin and end times are separate strings; this class checks neither their format nor
         * their order.
         */
        private String bussiness_begin_time;
        private String bussiness_end_time;
        private String bussiness_state;
        private String shop_state;
        /**
         * score, avg_speed and avg_attitude are text even when numeric, so averages or star counts
         * need parsing first.
         */
        private String score;
        private String avg_speed;
        private String avg_attitude;

        public String getMer_id() {
            return mer_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNotice() {
            return notice;
        }

        public String getHead_sculpture() {
            return head_sculpture;
        }

        public String getBussiness_begin_time() {
            return bussiness_begin_time;
        }

        public String getBussiness_end_time() {
            return bussiness_end_time;
        }

        public String getBussiness_state() {
            return bussiness_state;
        }

        public String getShop_state() {
            return shop_state;
        }

        public String getScore() {
            return score;
        }

        public String getAvg_speed() {
            return avg_speed;
        }

        public String getAvg_attitude() {
            return avg_attitude;
        }
    }
}
