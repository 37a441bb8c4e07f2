/*
 * onAttach casts the host to CenterHost, so attaching to an activity that doesn't implement it
 * throws ClassCastException. Subclasses then navigate through centerHost, which UserCenterActivity
 * implements.
 */
package com.ellelix.zcgamesdk.plugin.module.base;

import android.app.Fragment;
import android.content.Context;

/**
 * 个人中心页面基类，宿主 Activity 实现 CenterHost
 */
public abstract class BaseCenterFrag extends Fragment {
    protected CenterHost centerHost;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        centerHost = (CenterHost) context;
    }

    public interface CenterHost {
        void setCenterTitle(String title);

        void setCenterTitle(int resId);

        void startAuth();

        void startLogin();

        void startService();

        void startGift();

        void startActive();

        void startCoupon();

        void startSafety();

        void startMessage();

        void finishActivity();
    }
}
