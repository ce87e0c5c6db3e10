/*
 * Holds only the outcome of a request as success, msg and error_code, all read-only, with no data
 * payload.
 */
package com.raltebex.mybean;

/**
 * Reply to the SMS code request.
 */
public class MyLoginBen {

    private boolean success;
    private String msg;
    private String error_code;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public String getError_code() {
        return error_code;
    }
}
