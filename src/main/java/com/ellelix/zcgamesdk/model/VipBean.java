/*
 * VIP card as parsed by Gson: a name, a price kept as a string, and a float discount.
 */
package com.ellelix.zcgamesdk.model;

/**
 * VIP 卡（月卡/季卡/年卡）
 */
public class VipBean {
    private String name;
    private String price;
    private float discount;

    public String getName() { return name; }

    public String getPrice() { return price; }

    public float getDiscount() { return discount; }
}
