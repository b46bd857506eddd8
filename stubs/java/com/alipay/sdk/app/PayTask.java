// 代替支付宝支付 SDK 的 PayTask（不是真的支付服务）：从不付款，总是答复用户取消（resultStatus 6001）
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * orderInfo is ignored and the map comes back at once, while Alipay's payV2 blocks until its
     * payment screen finishes.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
