/*
 * Row from the gift list. Title rows and gift rows share this type and are told apart by isTitle.
 * Setters for receive_count, received and gift_code let callers update a row in place, while the
 * other fields come only from JSON.
 */
package com.ellelix.zcgamesdk.plugin.model;

// 礼包；isTitle 为 1 时是分组标题
public class GiftBean {
    private String id;
    private int isTitle;
    private String name;
    private String des;
    private int receive_count;
    private double total;
    private int received;
    private GiftCodeBean gift_code;
    private GiftType gift_type;

    public String getId() {
        return this.id;
    }

    public int getIsTitle() {
        return this.isTitle;
    }

    public String getName() {
        return this.name;
    }

    public String getDes() {
        return this.des;
    }

    public int getReceive_count() {
        return this.receive_count;
    }

    public void setReceive_count(int receive_count) {
        this.receive_count = receive_count;
    }

    public double getTotal() {
        return this.total;
    }

    public int getReceived() {
        return this.received;
    }

    public void setReceived(int received) {
        this.received = received;
    }

    public GiftCodeBean getGift_code() {
        return this.gift_code;
    }

    public void setGift_code(GiftCodeBean gift_code) {
        this.gift_code = gift_code;
    }

    public GiftType getGift_type() {
        return this.gift_type;
    }

    /**
     * Read from the gift_type object; when that key is absent, getGift_type returns null, so check
     * it before reading enable_app.
     */
    public static class GiftType {
        // 1：可在 SDK 内领取
        private int enable_app;

        public int getEnable_app() {
            return this.enable_app;
        }
    }
}
