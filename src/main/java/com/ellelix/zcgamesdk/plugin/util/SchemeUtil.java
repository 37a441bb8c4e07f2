/*
 * Opens other apps and pages through intents: the companion box app named by AgentUtil, the
 * browser, the dialer and two messaging apps. Most start methods pass a scheme URI and a download
 * prompt to startKPApp. startKPApp checks with PackageManager that the box package is installed,
 * then shows the shared DialogUtil dialog, and its confirm button fires the URI with an isfromsdk
 * marker added. If the package is missing, or no activity handles the URI, showDownloadDialog
 * reconfigures that same dialog to open the download URL in a browser. The messaging and dialer
 * helpers show a toast first and post the launch one second later on a Handler.
 */
package com.ellelix.zcgamesdk.plugin.util;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.ellelix.zcgamesdk.model.ConfigBean;
import com.ellelix.zcgamesdk.model.GameRoleInfo;
import com.ellelix.zcgamesdk.util.AgentUtil;
import com.ellelix.zcgamesdk.util.DialogUtil;
import com.ellelix.zcgamesdk.util.ToastView;
import com.ellelix.zcgamesdk.util.UserInfo;
import com.ellelix.zcgamesdk.util.Util;

/**
 * All members are static, and the only shared state is the dialog, config, role and user
 * singletons, so every call reconfigures the same DialogUtil instance and replaces the listener
 * set by any earlier call.
 */
public class SchemeUtil {

    /**
     * Used both for the installed check in startWx and as the package of the explicit component it
     * launches.
     */
    private static String WX_PACKAGE_NAME = "com.tencent.mm";
    /**
     * Built once when the class initializes, so it keeps the short app name returned at that
     * moment.
     */
    static String loading_Text = "正在唤起" + AgentUtil.getApp_Short_Name() + "盒子，请稍等...";

    /**
     * A null or empty uri does nothing; any exception from startActivity, such as no browser being
     * found, is printed and swallowed. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start
     * the page.
     */
    public static void startBrowser(Context context, String uri) {
        if (!TextUtils.isEmpty(uri)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The View overloads resolve the host activity from the view's context; the Context overloads
     * resolve it from the context passed in.
     */
    public static void startTrial(final View view) {
        startKPApp(view, MyConstant.INSTANCE.getTrialScheme(), loading_Text, "是否下载" + AgentUtil.getApp_Short_Name() + "盒子进行游戏试玩");
    }

    public static void startRebate(final View view) {
        startKPApp(view, MyConstant.INSTANCE.getRebateScheme(), loading_Text, "是否下载" + AgentUtil.getApp_Short_Name() + "盒子申请返利");
    }

    public static void startRebate(final Context context) {
        startKPApp(context, MyConstant.INSTANCE.getRebateScheme(), loading_Text, "是否下载" + AgentUtil.getApp_Short_Name() + "盒子申请返利");
    }

    public static void startBox(final Context context) {
        startKPApp(context, AgentUtil.getApp_Scheme(), loading_Text, "是否下载" + AgentUtil.getApp_Short_Name() + "盒子");
    }

    public static void startRecharge(final Context context) {
        startKPApp(context, MyConstant.INSTANCE.getRechargeScheme(), loading_Text, "是否下载" + AgentUtil.getApp_Short_Name() + "盒子充值平台币");
    }

    public static void startActive(final View view) {
        startKPApp(view, MyConstant.INSTANCE.getActiveScheme(), loading_Text, "是否下载" + AgentUtil.getApp_Short_Name() + "盒子查看精彩活动");
    }

    /**
     * The id is used as the complete URI, with no scheme prefix added; startCoupon and startGift
     * do the same.
     */
    public static void startGame(final View view, String id) {
        startKPApp(view, id, loading_Text, "是否下载" + AgentUtil.getApp_Short_Name() + "盒子查看此游戏");
    }

    public static void startCoupon(final View view, String id) {
        startKPApp(view, id, loading_Text, "是否下载" + AgentUtil.getApp_Short_Name() + "盒子领取代金券");
    }

    public static void startGift(final View view, String id) {
        startKPApp(view, id, loading_Text, "是否下载" + AgentUtil.getApp_Short_Name() + "盒子领取礼包");
    }

    public static void startPan(final View view) {
        startKPApp(view, MyConstant.INSTANCE.getPanScheme(), loading_Text, "是否下载" + AgentUtil.getApp_Short_Name() + "盒子查看盘盘币");
    }

    public static void startMall(final Context context) {
        startKPApp(context, MyConstant.INSTANCE.getMallScheme(), loading_Text, "是否下载" + AgentUtil.getApp_Short_Name() + "盒子查看积分商城");
    }

    public static void startLottery(final Context context) {
        String params = ConfigBean.getInstance().getLottery_url();
        // The config value is appended without encoding, and formatUriFromSDK later picks '&' or
        // '?' by looking at this whole combined string.
        String paramsUrls = MyConstant.INSTANCE.getWebviewScheme() + params;
        startKPApp(context, paramsUrls, loading_Text, "是否下载" + AgentUtil.getApp_Short_Name() + "盒子参与抽奖");
    }

    public static void startServer(final View view) {
        startKPApp(view, MyConstant.INSTANCE.getServerScheme(), loading_Text, "是否下载" + AgentUtil.getApp_Short_Name() + "盒子联系客服");
    }

    public static void startServer(final Context context) {
        // The clipboard is written only when a role id exists, and only then does the loading text
        // mention the copied role.
        if (copyRoleInfo(context)) {
            startKPApp(context, MyConstant.INSTANCE.getServerScheme(), "角色已复制，正在唤起" + AgentUtil.getApp_Short_Name() + "盒子...", "是否下载" + AgentUtil.getApp_Short_Name() + "盒子联系客服");
        } else {
            startKPApp(context, MyConstant.INSTANCE.getServerScheme(), loading_Text, "是否下载" + AgentUtil.getApp_Short_Name() + "盒子联系客服");
        }
    }

    /**
     * 复制角色信息
     */
    public static boolean copyRoleInfo(Context context) {
        boolean roleInfo = false;
        // A null or empty role id returns false and leaves the clipboard untouched.
        if (!TextUtils.isEmpty(GameRoleInfo.getInstance().getRole_id())) {
            roleInfo = true;
            StringBuilder roleInfoBuilder = new StringBuilder();
            roleInfoBuilder.append("您好，我玩的游戏是《" + GameRoleInfo.getInstance().getGame_name() + "》(安卓版)\n");
            roleInfoBuilder.append("账号：" + UserInfo.getInstance().getUsername() + "\n");
            roleInfoBuilder.append("区服：" + GameRoleInfo.getInstance().getZone() + "\n");
            roleInfoBuilder.append("角色名：" + GameRoleInfo.getInstance().getRole() + "\n");
            roleInfoBuilder.append("角色id：" + GameRoleInfo.getInstance().getRole_id());
            // Five lines go on the clipboard with a null label; the last line has no trailing
            // newline.
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText(null, roleInfoBuilder.toString()));
        }
        return roleInfo;
    }

    public static void startKPApp(final Context context, final String uri, String loading, final String des) {
        try {
            PackageManager pm = context.getPackageManager();
            // getPackageInfo throws NameNotFoundException when the box package is absent, which
            // skips the open dialog entirely and goes straight to the download dialog.
            pm.getPackageInfo(AgentUtil.getApp_Pkg_Name(), PackageManager.GET_UNINSTALLED_PACKAGES);
            final DialogUtil dialogUtils = DialogUtil.getInstance();
            dialogUtils.setTitle("温馨提示");
            dialogUtils.setDesc("此操作需要启动" + AgentUtil.getApp_Short_Name() + "盒子");
            dialogUtils.setBtnRText("去打开");
            dialogUtils.setOnBtnRClickListener(new DialogUtil.OnBtnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Intent intent = new Intent();
                        // The intent has data but no action, so only an app filtering on this
                        // scheme can take it. If none resolves, the download dialog is shown in
                        // place of the box app.
                        intent.setData(Uri.parse(formatUriFromSDK(uri)));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        showDownloadDialog(context, des);
                    }
                    // Runs after the launch attempt in both outcomes.
                    dialogUtils.closeDialog();
                }
            });
            // The dialog is hosted by the FragmentActivity that Util derives from the context.
            dialogUtils.showDialog(Util.getFragmentActivity(context));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            showDownloadDialog(context, des);
        }
    }

    /**
     * Same flow as the Context overload, but the intent is started from the activity resolved from
     * the view, and a resolution failure is not printed.
     */
    public static void startKPApp(final View view, final String uri, String loading, final String des) {
        try {
            PackageManager pm = view.getContext().getPackageManager();
            pm.getPackageInfo(AgentUtil.getApp_Pkg_Name(), PackageManager.GET_UNINSTALLED_PACKAGES);
            final DialogUtil dialogUtils = DialogUtil.getInstance();
            dialogUtils.setTitle("温馨提示");
            dialogUtils.setDesc("此操作需要启动" + AgentUtil.getApp_Short_Name() + "盒子");
            dialogUtils.setBtnRText("去打开");
            dialogUtils.setOnBtnRClickListener(new DialogUtil.OnBtnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity act = Util.getFragmentActivity(view.getContext());
                    view.setClickable(false);
                    if(!act.isFinishing() && !act.isDestroyed())
                    {
                        view.setClickable(true);
                    }

                    try {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(formatUriFromSDK(uri)));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        act.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        showDownloadDialog(view.getContext(), des);
                    }
                    dialogUtils.closeDialog();
                }
            });
            dialogUtils.showDialog(Util.getFragmentActivity(view.getContext()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            showDownloadDialog(view.getContext(), des);
        }
    }

    /**
     * Reuses the singleton dialog with the caller's prompt text; confirming opens the configured
     * download URL in a browser.
     */
    private static void showDownloadDialog(final Context context, String des) {
        final DialogUtil dialogUtils = DialogUtil.getInstance();
        dialogUtils.setTitle("温馨提示");
        dialogUtils.setDesc(des);
        dialogUtils.setBtnRText("确认下载");
        dialogUtils.setOnBtnRClickListener(new DialogUtil.OnBtnClickListener() {
            @Override
            public void onClick(View v) {
                // The uid is always joined with '&'. For example, a download URL D and user id 7
                // give D&uid=7. The clicked button's context starts the browser, not the captured
                // one.
                startBrowser(v.getContext(), ConfigBean.getInstance().getDownload_url() + "&uid=" + UserInfo.getInstance().getId());
                dialogUtils.closeDialog();
            }
        });
        dialogUtils.showDialog(Util.getFragmentActivity(context));
    }

    /**
     * Convenience overload with its own loading and install prompt texts.
     */
    public static void startKPApp(View view, String uri) {
        startKPApp(view, uri, "正在唤起" + AgentUtil.getApp_Short_Name() + "盒子，请稍等..", "亲，你还未安装" + AgentUtil.getApp_Short_Name() + "盒子，确定安装？");
    }

    public static void startQQ(final Context context, final String qqServiceNum) {
        // The toast appears first because the launch is posted 1000 ms later. new Handler() binds
        // to the calling thread's Looper, so the caller must be on a thread that has one, normally
        // the main thread.
        ToastView.makeText(context, "正在唤起QQ，请稍等..");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The service number is appended raw to the chat URI; if no app handles the
                    // mqq scheme, the user gets an install toast.
                    String params = "mqq://im/chat?chat_type=crm&uin=" + qqServiceNum;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastView.toastInfo(context, "请先安装QQ");
                }
            }
        }, 1000);
    }

    /**
     * Returns true only when startActivity does not throw ActivityNotFoundException. The uri is
     * used as given, without the isfromsdk marker.
     */
    public static boolean startWXPay(Context context, String uri) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(uri));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            ToastView.toastInfo(context, "请先安装微信");
            return false;
        }
    }

    public static void startWx(final Context context, String wxServiceNum) {
        // Util.installed is checked before anything else, so nothing is copied when the package is
        // missing.
        if (!Util.installed(context, WX_PACKAGE_NAME)) {
            ToastView.makeText(context, "您未安装微信");
        } else {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The account id goes on the clipboard because the launch below opens only the app's
            // launcher screen and passes no id.
            cmb.setPrimaryClip(ClipData.newPlainText(null, wxServiceNum));
            ToastView.makeText(context, "微信号已复制，正在唤起微信..");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    // An explicit component with MAIN and LAUNCHER opens the app's home screen;
                    // any failure to start is printed and swallowed.
                    intent.setClassName(WX_PACKAGE_NAME, "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        }
    }

    /**
     * 启动拨号盘
     */
    public static void startPhone(final Context context, final String phoneNum) {
        ToastView.makeText(context, "正在唤起拨号盘，请稍等..");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }, 1000);
    }

    public static String formatUriFromSDK(String uri) {
        if (uri == null)
            return "";
        String tail = uri.contains("?") ? "&" : "?";
        return uri + tail + "isfromsdk=1";
    }

}
