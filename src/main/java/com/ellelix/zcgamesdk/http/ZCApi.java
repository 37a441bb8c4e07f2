/*
 * Retrofit interface with a GET that fetches the remote config used by ZCProxy.init and a
 * form-encoded POST that logs in with username and password.
 */
package com.ellelix.zcgamesdk.http;

import com.ellelix.zcgamesdk.model.ConfigBean;
import com.ellelix.zcgamesdk.util.UserInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * SDK 核心接口（初始化配置、账号登录），经 ZCHttpEngine 请求
 */
public interface ZCApi {

    @GET("sdk/config")
    Call<ConfigBean> config();

    @FormUrlEncoded
    @POST("sdk/login")
    Call<UserInfo> login(@Field("username") String username, @Field("password") String password);
}
