// Stand-in for the Alipay client SDK (billing host service): a billing stand-in. pay() always
// answers "not paid" (status 6001, no Alipay client) unless a test has set the next answer with
// setNextResult; that answer is used once.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static final String UNPAID_RESULT = "resultStatus={6001};memo={payment not completed: no Alipay client};result={}";

    private static String nextResult;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * For tests only: the answer of the next pay() call (null restores the unpaid answer).
     */
    public static synchronized void setNextResult(String result) {
        nextResult = result;
    }

    public String pay(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            String result = nextResult;
            nextResult = null;
            return result != null ? result : UNPAID_RESULT;
        }
    }
}
