/*
 * Data returned by PluginService.pay; order_no and signature stay null if missing from the JSON.
 */
package com.ellelix.zcgamesdk.plugin.model;

// 下单结果：订单号与支付页地址
public class RechargeBean {
    private String order_no;
    private String signature;

    public String getOrder_no() {
        return this.order_no;
    }

    public String getSignature() {
        return this.signature;
    }
}
