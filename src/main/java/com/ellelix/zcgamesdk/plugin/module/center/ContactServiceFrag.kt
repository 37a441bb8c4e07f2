/*
 * Shows a customer-service contact screen inside the center host. onCreateView inflates a layout
 * found by name. onViewCreated then binds each row by resource-id name, fills it from UserInfo
 * with ConfigBean as the fallback, and hides any row whose value is still null or empty. The click
 * handlers capture those resolved values in local vars, so later changes to either singleton don't
 * reach them; only the QQ type numbers are read at click time. The copy button builds a role
 * summary from GameRoleInfo and UserInfo for the clipboard, and startWX copies a value and then
 * launches an app by class name.
 */
package com.ellelix.zcgamesdk.plugin.module.center

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ellelix.zcgamesdk.model.ConfigBean
import com.ellelix.zcgamesdk.model.GameRoleInfo
import com.ellelix.zcgamesdk.plugin.ext.installed
import com.ellelix.zcgamesdk.plugin.module.base.BaseCenterFrag
import com.ellelix.zcgamesdk.plugin.util.MyConstant
import com.ellelix.zcgamesdk.util.ToastView
import com.ellelix.zcgamesdk.util.UserInfo
import com.ellelix.zcgamesdk.util.Util

/**
 * Description: 联系客服
 */
class ContactServiceFrag : BaseCenterFrag() {

    companion object {
        /**
         * Takes no arguments, so the fragment carries no Bundle state; everything it shows is read
         * from singletons in onViewCreated.
         */
        fun newInstance(): ContactServiceFrag {
            return ContactServiceFrag()
        }

        /**
         * startWX checks that this package is installed and uses it as the package of its explicit
         * launch intent.
         */
        private const val WX_PACKAGE_NAME = "com.tencent.mm"
    }


    /**
     * The layout id is resolved by name at runtime with NORMAL_AGENT. attachToRoot is false
     * because the fragment manager attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(
            Util.getIdByName("layout", "zc_contact_service", Util.AgentType.NORMAL_AGENT),
            container,
            false
        )
    }

    /**
     * Every view field below is lateinit and assigned only in onViewCreated, so reading one
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var zc_contact_phone_text: TextView

    private lateinit var zc_contact_wx_text: TextView

    private lateinit var zc_contact_qq_text: TextView

    private lateinit var zc_contact_qq: LinearLayout

    private lateinit var zc_contact_wx: LinearLayout

    private lateinit var zc_contact_phone: LinearLayout

    private lateinit var zc_contact_feedback_layout: LinearLayout

    private lateinit var zc_contact_copy: TextView

    private lateinit var zc_contact_complaint_qq_text: TextView

    private lateinit var zc_contact_player_qq_group_text: TextView

    private lateinit var zc_contact_service_wx_text: TextView

    private lateinit var zc_contact_complaint_qq: LinearLayout

    private lateinit var zc_contact_player_qq_group: LinearLayout

    private lateinit var zc_contact_working_hours: TextView

    private lateinit var zc_contact_working_hours_holiday: TextView

    private lateinit var zc_contact_service_wx: LinearLayout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Ids are looked up by resource name instead of R constants, so a renamed id in the layout
        // is not caught at compile time.
        zc_contact_phone_text = view.findViewById(Util.getIdByName("id", "zc_contact_phone_text"))

        zc_contact_wx_text = view.findViewById(Util.getIdByName("id", "zc_contact_wx_text"))

        zc_contact_qq_text = view.findViewById(Util.getIdByName("id", "zc_contact_qq_text"))

        zc_contact_feedback_layout =
            view.findViewById(Util.getIdByName("id", "zc_contact_feedback_layout"))

        zc_contact_qq = view.findViewById(Util.getIdByName("id", "zc_contact_qq"))

        zc_contact_wx = view.findViewById(Util.getIdByName("id", "zc_contact_wx"))

        zc_contact_phone = view.findViewById(Util.getIdByName("id", "zc_contact_phone"))

        zc_contact_copy = view.findViewById(Util.getIdByName("id", "zc_contact_copy"))

        zc_contact_complaint_qq_text =
            view.findViewById(Util.getIdByName("id", "zc_contact_complaint_qq_text"))

        zc_contact_player_qq_group_text =
            view.findViewById(Util.getIdByName("id", "zc_contact_player_qq_group_text"))

        zc_contact_service_wx_text =
            view.findViewById(Util.getIdByName("id", "zc_contact_service_wx_text"))

        zc_contact_complaint_qq =
            view.findViewById(Util.getIdByName("id", "zc_contact_complaint_qq"))

        zc_contact_player_qq_group =
            view.findViewById(Util.getIdByName("id", "zc_contact_player_qq_group"))

        zc_contact_service_wx = view.findViewById(Util.getIdByName("id", "zc_contact_service_wx"))
        zc_contact_working_hours = view.findViewById(Util.getIdByName("id", "zc_contact_working_hours"))
        zc_contact_working_hours_holiday = view.findViewById(Util.getIdByName("id", "zc_contact_working_hours_holiday"))

        // The two working-hours rows are always shown, unlike the rows below, and they read only
        // ConfigBean, with no UserInfo override.
        zc_contact_working_hours.text =
            "工作日：" + ConfigBean.getInstance().working_hours
        zc_contact_working_hours_holiday.text =
            "节假日：" + ConfigBean.getInstance().working_hours_holiday
        // Every contact row follows the same pattern: the UserInfo value wins, ConfigBean fills in
        // when it is null or empty, and the row is hidden if both are. For example, an empty
        // UserInfo tel and a ConfigBean tel of 123 shows 123.
        var service_tel = UserInfo.getInstance().service_tel
        if (service_tel.isNullOrEmpty()) {
            service_tel = ConfigBean.getInstance().service_tel
        }
        if (service_tel.isNullOrEmpty()) {
            zc_contact_phone.visibility = View.GONE
        } else {
            zc_contact_phone_text.text = "客服电话：" + service_tel
        }
        var service_wechat = UserInfo.getInstance().service_wechat
        if (service_wechat.isNullOrEmpty()) {
            service_wechat = ConfigBean.getInstance().service_wechat
        }
        if (service_wechat.isNullOrEmpty()) {
            zc_contact_service_wx.visibility = View.GONE
        } else {
            zc_contact_service_wx_text.text = "微信客服号：" + service_wechat
        }

        var service_qq = UserInfo.getInstance().service_qq
        if (service_qq.isNullOrEmpty()) {
            service_qq = ConfigBean.getInstance().service_qq
        }
        if (service_qq.isNullOrEmpty()) {
            zc_contact_qq.visibility = View.GONE
        } else {
            zc_contact_qq_text.text = "客服QQ：" + service_qq
        }

        var tousu_qq = UserInfo.getInstance().tousu_qq
        if (tousu_qq.isNullOrEmpty()) {
            tousu_qq = ConfigBean.getInstance().tousu_qq
        }
        if (tousu_qq.isNullOrEmpty()) {
            zc_contact_complaint_qq.visibility = View.GONE
        } else {
            zc_contact_complaint_qq_text.text = "投诉QQ：" + tousu_qq
        }

        // The group name and its join key are resolved separately, so the row can be visible with
        // no key; the click below then does nothing.
        var qqun = UserInfo.getInstance().qqun
        if (qqun.isNullOrEmpty()) {
            qqun = ConfigBean.getInstance().qqun
        }

        var qqun_key_android = UserInfo.getInstance().qqun_key_android
        if (qqun_key_android.isNullOrEmpty()) {
            qqun_key_android = ConfigBean.getInstance().qqun_key_android
        }

        if (qqun.isNullOrEmpty()) {
            zc_contact_player_qq_group.visibility = View.GONE
        } else {
            zc_contact_player_qq_group_text.text = "玩家QQ群：" + qqun
        }

        // service_wx feeds the public-account row zc_contact_wx, which is separate from
        // service_wechat and its row zc_contact_service_wx.
        var service_wx = UserInfo.getInstance().service_wx
        if (service_wx.isNullOrEmpty()) {
            service_wx = ConfigBean.getInstance().service_wx
        }
        if (service_wx.isNullOrEmpty()) {
            zc_contact_wx.visibility = View.GONE
        } else {
            zc_contact_wx_text.text = "微信公众号：" + service_wx
        }

        // Opens the FAQ through Util.startKPApp with MyConstant.FAQScheme; no fallback is handled
        // here.
        zc_contact_feedback_layout.setOnClickListener {
            Util.startKPApp(activity, MyConstant.FAQScheme)
        }

        zc_contact_player_qq_group.setOnClickListener {
            if (!qqun_key_android.isNullOrEmpty()) {
                Util.joinQQGroup(context, qqun_key_android)
            }
        }

        // The QQ type is re-read on every click. A UserInfo value of 0 counts as unset and falls
        // back to ConfigBean, so a per-user type of 0 can never override the config value.
        zc_contact_complaint_qq.setOnClickListener {
            var tousu_qq_type = UserInfo.getInstance().tousu_qq_type
            if (tousu_qq_type == 0) {
                tousu_qq_type = ConfigBean.getInstance().tousu_qq_type
            }
            Util.startQQ(context, tousu_qq, tousu_qq_type)
        }

        zc_contact_qq.setOnClickListener {
            var service_qq_type = UserInfo.getInstance().service_qq_type
            if (service_qq_type == 0) {
                service_qq_type = ConfigBean.getInstance().service_qq_type
            }
            Util.startQQ(context, service_qq, service_qq_type)
        }

        // Each handler passes the var captured when the view was created. Rows whose value was
        // empty are GONE and take no clicks, so an empty value does not reach Util from here.
        zc_contact_wx.setOnClickListener {
            Util.startWx(context, service_wx)
        }

        zc_contact_service_wx.setOnClickListener {
            Util.startWx(context, service_wechat)
        }

        zc_contact_phone.setOnClickListener {
            Util.startPhone(context, service_tel)
        }

        // Copying requires a role_id; without one the player only gets a toast and the clipboard
        // is left untouched.
        zc_contact_copy.setOnClickListener {
            val gameRoleInfo = GameRoleInfo.getInstance()
            if (TextUtils.isEmpty(gameRoleInfo.role_id)) {
                ToastView.makeText(context, "自动获取失败，请进游戏查看")
            } else {
                var game_name = GameRoleInfo.getInstance().game_name
                var username = UserInfo.getInstance().username
                var zone = GameRoleInfo.getInstance().zone
                var role = GameRoleInfo.getInstance().role
                // For game G, user u1, zone S1, role R and id 9, this gives a five-line text: the
                // greeting naming G, then the account, zone, role name and role id lines.
                val content = "您好，我玩的游戏是《$game_name》(安卓版)" +
                    "\n账号：$username" +
                    "\n区服：$zone" +
                    "\n角色名：$role" +
                    "\n角色id：" + GameRoleInfo.getInstance().role_id
                // The clip label is null, so the paste target gets only the plain text content.
                val clipboardManager = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, content))
                ToastView.makeText(context, "角色信息复制成功")
            }
        }

    }

    /**
     * Sets the host title once the activity is created; centerHost comes from BaseCenterFrag.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        centerHost.setCenterTitle("联系客服")
    }

    /**
     * Shows a toast and returns if the package is missing. Otherwise it copies number to the
     * clipboard, shows toastStr, then starts the app's launcher activity. activity!! throws if the
     * fragment is detached. A failed start is only printed, so the user keeps the copied text but
     * sees no error.
     */
    private fun startWX(number: String?, toastStr: String?) {
        val fragmentActivity = activity!!
        if (!fragmentActivity.installed(WX_PACKAGE_NAME)) {
            ToastView.makeText(context, "您未安装微信")
            return
        }

        val clipboardManager = fragmentActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, number))

        ToastView.makeText(context, toastStr)

        val intent = Intent()
        // The explicit component plus MAIN and LAUNCHER opens the app's home screen, not a
        // specific chat. NEW_TASK starts it outside this activity's task.
        intent.setClassName(WX_PACKAGE_NAME, "com.tencent.mm.ui.LauncherUI")
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            fragmentActivity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
