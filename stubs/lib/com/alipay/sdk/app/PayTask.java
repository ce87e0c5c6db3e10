// Stand-in for Alipay's PayTask (billing stand-in, no Alipay app): pay answers at once, always
// unpaid, with resultStatus 6001 (the user left without paying), in the
// resultStatus={..};memo={..};result={..} form the app's PayResult reads.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={未支付};result={}";
    }
}
