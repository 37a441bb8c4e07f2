/*
 * Coupon item parsed by Gson, exposing just its id.
 */
package com.ellelix.zcgamesdk.model;

public class CouponBean {
    private String id;

    public String getId() { return id; }
}
