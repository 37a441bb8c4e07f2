// 支付宝 SDK（com.alipay.sdk.app.PayTask）的替身：只走账单流程，不扣款。
// payV2 默认回答 "6001"（用户中途离开，未支付）；订单串为空回答 "4000"（订单参数错误）；
// 只有测试自己调用 setTestResultStatus 才能让它回答别的结果（如 "9000" 已支付）。
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String testResultStatus;
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    // 仅测试使用：null 恢复为未支付
    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status;
        if (TextUtils.isEmpty(orderInfo)) {
            status = "4000";
        } else {
            status = testResultStatus != null ? testResultStatus : "6001";
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? orderInfo : "");
        result.put("memo", "9000".equals(status) ? "" : "未支付");
        return result;
    }
}
