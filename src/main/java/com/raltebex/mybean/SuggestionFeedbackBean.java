package com.raltebex.mybean;

/**
 * Reply to a feedback post.
 */
public class SuggestionFeedbackBean {

    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
