package com.ellelix.zcgamesdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.ellelix.zcgamesdk.ZCProxy;
import com.ellelix.zcgamesdk.http.ZCHttpEngine;
import com.ellelix.zcgamesdk.plugin.util.SchemeUtil;

import java.util.ArrayList;
import java.util.List;

public class Util {

    public enum AgentType {
        NORMAL_AGENT
    }

    // 当前打开的 SDK 界面（BaseActivity 维护）
    private static final List<Activity> activityList = new ArrayList<>();

    public static int getIdByName(String type, String name) {
        return getIdByName(type, name, AgentType.NORMAL_AGENT);
    }

    // 在应用自身包名下按名称查找资源 id
    public static int getIdByName(String type, String name, AgentType agentType) {
        Context c = ZCProxy.activity != null ? ZCProxy.activity : ZCHttpEngine.getContext();
        return c.getResources().getIdentifier(name, type, c.getPackageName());
    }

    public static List<Activity> getActivityList() {
        return activityList;
    }

    public static boolean isWifiConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static int screenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int statusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static String getTimeMillis() {
        return String.valueOf(System.currentTimeMillis());
    }

    // 有电话权限取设备号，否则用 ANDROID_ID
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        String id = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (Exception e) {
                Logger.e("Util", "getDeviceId: " + e);
            }
        }
        if (id == null || id.isEmpty()) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    // 大陆11位手机号
    public static boolean checkMobile(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static FragmentActivity getFragmentActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    // 一键加群
    public static boolean joinQQGroup(Context context, String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ToastView.toastInfo(context, "请先安装QQ");
            return false;
        }
    }

    public static void startKPApp(Context context, String uri) {
        String name = AgentUtil.getApp_Short_Name();
        SchemeUtil.startKPApp(context, uri, "正在唤起" + name + "盒子，请稍等..", "亲，你还未安装" + name + "盒子，确定安装？");
    }

    // type 1：个人QQ；其它：企业QQ（crm）
    public static void startQQ(Context context, String num, int type) {
        if (type == 1) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + num));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                ToastView.toastInfo(context, "请先安装QQ");
            }
        } else {
            SchemeUtil.startQQ(context, num);
        }
    }

    public static void startWx(Context context, String num) {
        SchemeUtil.startWx(context, num);
    }

    public static void startPhone(Context context, String num) {
        SchemeUtil.startPhone(context, num);
    }

    public static boolean installed(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
