// Part of the app's Alipay wrapper (com.ys.alipay). The Alipay SDK is not available here, so no
// payment is ever made and the wrapper answers unpaid; this class only reads the result map.
package com.ys.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果: 从结果 map 中读出 resultStatus(9000 成功, 8000 确认中, 其余未支付) 和 result
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
    }

    /**
     * 支付状态码, 没有时为 null
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * 同步返回需要验证的信息, 没有时为 null
     */
    public String getResult() {
        return result;
    }
}
