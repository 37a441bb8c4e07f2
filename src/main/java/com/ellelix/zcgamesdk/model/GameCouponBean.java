/*
 * Coupon response listing unreceived coupons; the list is empty rather than null when the key is
 * missing.
 */
package com.ellelix.zcgamesdk.model;

import java.util.ArrayList;
import java.util.List;

public class GameCouponBean {
    private List<CouponBean> unreceived = new ArrayList<>();

    public List<CouponBean> getUnreceived() { return unreceived; }
}
