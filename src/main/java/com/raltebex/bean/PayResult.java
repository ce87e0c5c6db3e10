package com.raltebex.bean;

/**
 * The result string that Alipay's PayTask.pay returns, in the form
 * "resultStatus={9000};memo={...};result={...}". A status of "9000" means paid and "8000" means
 * the payment is being confirmed; any other status, or a missing or unreadable string, leaves the
 * order unpaid (both values are then null).
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        result = getValue(rawResult, "result");
    }

    /**
     * The text between "key={" and the "}" that closes it: the "}" before the next ";" part, or
     * the last "}" for the last part. Returns null when the key is absent.
     */
    private static String getValue(String rawResult, String key) {
        String head = key + "={";
        int start;
        if (rawResult.startsWith(head)) {
            start = head.length();
        } else {
            start = rawResult.indexOf(";" + head);
            if (start < 0) {
                return null;
            }
            start += 1 + head.length();
        }
        int end = rawResult.indexOf("};", start);
        if (end < 0) {
            end = rawResult.lastIndexOf('}');
        }
        if (end < start) {
            return null;
        }
        return rawResult.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
