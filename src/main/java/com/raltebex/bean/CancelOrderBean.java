package com.raltebex.bean;

/**
 * Reply to an order or voucher action (cancel, confirm, done, comment, rush), using the success/msg
 * convention.
 */
public class CancelOrderBean {

    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
