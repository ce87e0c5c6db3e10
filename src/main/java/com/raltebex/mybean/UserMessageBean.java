/*
 * Holds a profile reply: a success flag, a message and an error code, all as text apart from the
 * flag. It also holds a list of profile entries, each with a nick, a head image and a sex. Without
 * setters, values come in only by reflective filling keyed on these field names.
 */
package com.raltebex.mybean;

import java.util.List;

/**
 * The user's profile; it is the first userinfo entry.
 */
public class UserMessageBean {

    private boolean success;
    private String msg;
    private String error_code;
    /**
     * Null when the key is missing and possibly empty, so check both before reading entry 0.
     */
    private List<UserinfoBean> userinfo;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public String getError_code() {
        return error_code;
    }

    public List<UserinfoBean> getUserinfo() {
        return userinfo;
    }

    public static class UserinfoBean {

        private String nick;
        private String head_img;
        private String sex;

        public String getNick() {
            return nick;
        }

        public String getHead_img() {
            return head_img;
        }

        public String getSex() {
            return sex;
        }
    }
}
