/*
 * Retrofit interface for the plugin screens. It covers real-name auth, SMS codes and phone
 * binding, sub-account switching and creation, announcements, sign-out with a duration, user info,
 * gifts, payment orders, activities and coupons. Each POST sends form fields, and each Call's type
 * parameter is the model the response is parsed into. Calls typed Object carry no specific result
 * model.
 */
package com.ellelix.zcgamesdk.plugin.api;

import com.ellelix.zcgamesdk.model.GameCouponBean;
import com.ellelix.zcgamesdk.model.SubAccount;
import com.ellelix.zcgamesdk.plugin.model.ActiveBean;
import com.ellelix.zcgamesdk.plugin.model.AnnounceBean;
import com.ellelix.zcgamesdk.plugin.model.GiftBean;
import com.ellelix.zcgamesdk.plugin.model.GiftCodeBean;
import com.ellelix.zcgamesdk.plugin.model.RechargeBean;
import com.ellelix.zcgamesdk.util.UserInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 插件模块（登录后各界面、悬浮球、个人中心）的接口
 */
public interface PluginService {

    @FormUrlEncoded
    @POST("sdk/auth")
    Call<Object> auth(@Field("realname") String realname, @Field("idcard") String idcard);

    @FormUrlEncoded
    @POST("sdk/sms")
    Call<Object> smsCode(@Field("mobile") String mobile, @Field("type") String type);

    @FormUrlEncoded
    @POST("sdk/bind_mobile")
    Call<Object> bindMobile(@Field("mobile") String mobile, @Field("code") String code);

    @FormUrlEncoded
    @POST("sdk/subaccount/switch")
    Call<Object> reportSwitchSubaccount(@Field("id") String id);

    @FormUrlEncoded
    @POST("sdk/subaccount/add")
    Call<SubAccount> addSubaccount(@Field("name") String name);

    @GET("sdk/announce")
    Call<AnnounceBean> getAnnounce();

    /**
     * The long duration goes out as its decimal text; 3600 becomes duration=3600.
     */
    @FormUrlEncoded
    @POST("sdk/signout")
    Call<Object> signout(@Field("duration") long duration);

    @GET("sdk/userinfo")
    Call<UserInfo> getUserinfo();

    @FormUrlEncoded
    @POST("sdk/gift/obtain")
    Call<GiftCodeBean> obtainGift(@Field("id") String id);

    /**
     * All four pay fields are strings, so price is sent exactly as the caller formats it; "6.00"
     * stays "6.00".
     */
    @FormUrlEncoded
    @POST("sdk/pay")
    Call<RechargeBean> pay(@Field("type") String type, @Field("price") String price,
                           @Field("goods_type") String goods_type, @Field("extend") String extend);

    @GET("sdk/active")
    Call<List<ActiveBean>> getActive();

    @GET("sdk/gift/list")
    Call<List<GiftBean>> getGiftList();

    @GET("sdk/coupon")
    Call<GameCouponBean> getCoupon();
}
