/*
 * Carries a code, a message and a DataEntity of five counters, each held as a String rather than a
 * number, with plain accessors and no validation.
 */
package com.raltebex.bean;

public class MessageCountBean {

    private DataEntity data;
    /**
     * An int, so it reads 0 when never set, which cannot be told apart from an explicit 0.
     */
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
     * Every counter is text, so arithmetic needs parsing first: for example "3" gives 3 through
     * Integer.parseInt, while null or non-numeric text makes parseInt throw NumberFormatException.
     */
    public static class DataEntity {

        private String at_me;
        private String tweet_notice;
        private String user_message;
        private String app_message;
        private String count;

        public void setAt_me(String at_me) {
            this.at_me = at_me;
        }

        public void setTweet_notice(String tweet_notice) {
            this.tweet_notice = tweet_notice;
        }

        public void setUser_message(String user_message) {
            this.user_message = user_message;
        }

        public void setApp_message(String app_message) {
            this.app_message = app_message;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getAt_me() {
            return at_me;
        }

        public String getTweet_notice() {
            return tweet_notice;
        }

        public String getUser_message() {
            return user_message;
        }

        public String getApp_message() {
            return app_message;
        }

        public String getCount() {
            return count;
        }
    }
}
