package com.raltebex.mybean;

/**
 * Reply to an image upload.
 */
public class UploadMyImageBean {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
