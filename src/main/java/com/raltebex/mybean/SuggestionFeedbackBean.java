package com.raltebex.mybean;

/**
 * Reply to a feedback post.
 */
public class SuggestionFeedbackBean {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
