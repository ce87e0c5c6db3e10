package com.raltebex.mybean;

/**
 * Reply to an image upload.
 */
public class UploadMyImageBean {

    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
