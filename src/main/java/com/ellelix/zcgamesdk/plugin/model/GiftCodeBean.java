/*
 * Data type of PluginService.obtainGift, read through getCode.
 */
package com.ellelix.zcgamesdk.plugin.model;

// 礼包兑换码
public class GiftCodeBean {
    private String code;

    public String getCode() {
        return this.code;
    }
}
