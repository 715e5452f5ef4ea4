package com.belvivo.util;

import android.text.TextUtils;

/**
 * 支付宝支付结果解析：原始结果形如 resultStatus={9000};memo={...};result={...}，
 * of which the callers only need resultStatus.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Parts are found by their "resultStatus={" prefix, so their order in the raw string does
        // not matter.
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus={")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
        }
    }

    /**
     * Text between "key={" and the last "}".
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Without a closing '}', everything after "{" is taken. Example: "resultStatus={9000}"
        // gives "9000".
        int end = content.lastIndexOf("}");
        if (end < prefix.length()) {
            return content.substring(prefix.length());
        }
        return content.substring(prefix.length(), end);
    }

    /**
     * "9000" 成功，"8000" 等待确认，"6001" 用户取消，其它为失败；null when the result had none
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
