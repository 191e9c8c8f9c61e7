// Stand-in for the Alipay SDK's PayTask (payments, not rebuilt here). Billing stand-in: every payment
// answers unpaid (status 6001, cancelled), unless a test's own call set another status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile String statusForTest;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: makes later pay() calls answer this resultStatus (e.g. "9000" for paid);
     * null goes back to unpaid.
     */
    public static void setResultStatusForTest(String status) {
        statusForTest = status;
    }

    /** Returns the result as resultStatus={N};memo={...};result={...}. */
    public String pay(String orderInfo, boolean showLoading) {
        // The real PayTask runs the payment through Alipay; this stub answers from statusForTest
        // alone.
        String status = statusForTest;
        if (status == null) {
            return "resultStatus={6001};memo={用户取消};result={}";
        }
        return "resultStatus={" + status + "};memo={};result={" + orderInfo + "}";
    }
}
