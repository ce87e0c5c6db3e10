package com.raltebex.mybean;

/**
 * Reply to redeeming a voucher code.
 */
public class ConvertCounponBean {

    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
