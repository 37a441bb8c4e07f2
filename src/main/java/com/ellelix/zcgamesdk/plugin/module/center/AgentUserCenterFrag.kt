/*
 * Shows the signed-in user's profile card: name, points, platform-coin balance, real-name badge,
 * avatar and SDK version, with shortcuts to recharge, rebate, box and account switching.
 * onViewCreated binds the lateinit views and wires the listeners. onActivityCreated then fills
 * them from the shared UserInfo singleton through setupUserInfo. getUserinfo fetches fresh data,
 * stores it in that singleton and calls setupUserInfo again; it runs on a manual refresh or from
 * onResume when the host UserCenterActivity has set mRefreshAmount. Both dialog builders share the
 * single mDialog slot.
 */
package com.ellelix.zcgamesdk.plugin.module.center

import android.app.AlertDialog
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.animation.LinearOutSlowInInterpolator
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import com.ellelix.zcgamesdk.model.ConfigBean
import com.ellelix.zcgamesdk.plugin.api.PluginApi
import com.ellelix.zcgamesdk.plugin.api.repository.LoginRepository
import com.ellelix.zcgamesdk.plugin.ext.loadImage
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack
import com.ellelix.zcgamesdk.plugin.model.CenterFunc
import com.ellelix.zcgamesdk.plugin.module.base.BaseCenterFrag
import com.ellelix.zcgamesdk.plugin.util.MyConstant
import com.ellelix.zcgamesdk.plugin.util.SchemeUtil
import com.ellelix.zcgamesdk.util.Logger
import com.ellelix.zcgamesdk.util.ToastView
import com.ellelix.zcgamesdk.util.UserInfo
import com.ellelix.zcgamesdk.util.Util

import java.text.DecimalFormat

/**
 * 个人中心主界面,显示用户基本信息
 */
class AgentUserCenterFrag : BaseCenterFrag() {
    /**
     * These are bound only in onViewCreated, so setupUserInfo and refreshUserinfo must not run
     * before it.
     */
    private lateinit var userAccount: TextView
    private lateinit var userAvatar: ImageView
    private lateinit var center_recharge: TextView
    private lateinit var userRefresh: ImageView
    private lateinit var userMobile: TextView
    private lateinit var switchAccount: TextView
    private lateinit var userBalance: TextView
    private lateinit var haveIdentity: TextView
    private lateinit var center_rebate: TextView
    private lateinit var go_box: TextView
    /**
     * Only refreshUserinfo sets this to true. getUserinfo's callbacks read it and clear it, so
     * only a manual refresh shows the toast and turns the refresh icon back on; a fetch started
     * from onResume does neither.
     */
    private var isRefreshAmount = false
    /**
     * One slot holds the current dialog. A new dialog replaces the old one, after dismissing it if
     * it is still showing.
     */
    private var mDialog: AlertDialog? = null
    private  var  mFloaterShowing = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout and every view id below are resolved by resource name through
        // Util.getIdByName, not through generated R constants.
        return inflater.inflate(Util.getIdByName("layout","agent_zc_fr_center"), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userAccount = view.findViewById(Util.getIdByName("id", "userAccount"))
        userAvatar = view.findViewById(Util.getIdByName("id", "userAvatar"))
        center_recharge = view.findViewById(Util.getIdByName("id", "center_recharge"))
        userRefresh = view.findViewById(Util.getIdByName("id", "userRefresh"))
        userMobile = view.findViewById(Util.getIdByName("id", "userMobile"))
        switchAccount = view.findViewById(Util.getIdByName("id", "switchAccount"))
        userBalance = view.findViewById(Util.getIdByName("id", "userBalance"))
        haveIdentity = view.findViewById(Util.getIdByName("id", "haveIdentity"))
        center_rebate = view.findViewById(Util.getIdByName("id", "center_rebate"))
        go_box = view.findViewById(Util.getIdByName("id", "go_box"))

        val agent_version_h = view.findViewById<TextView>(Util.getIdByName("id", "agent_version_h"))
        val agent_version_s = view.findViewById<TextView>(Util.getIdByName("id", "agent_version_s"))

        // A rebate_type of 2 shows the rebate entry and hides the header version label; any other
        // value does the reverse.
        if(UserInfo.getInstance().game.rebate_type==2){
            agent_version_h.visibility= View.GONE
            center_rebate.visibility= View.VISIBLE
        }else{
            agent_version_h.visibility= View.VISIBLE
            center_rebate.visibility= View.GONE
        }

        // For example, app_name "Game" and version "1.2.0" give "GameV1.2.0". The version falls
        // back to LAST_SDK_VERSION when the reflective lookup fails.
        agent_version_h.text = ConfigBean.getInstance().app_name+"V"+ getSDKVersion()
        agent_version_s.text= context.getString(Util.getIdByName("string", "agent_user_center_notice"))+"(版本号"+ getSDKVersion() + ")"

        // The avatar listener reads is_verify_realname through this reference when it is clicked,
        // not when it is created.
        val userProfile = UserInfo.getInstance()


        userAccount.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // The toast appears only when copyRoleInfo returns true.
                if (SchemeUtil.copyRoleInfo(v.context)) {
                    ToastView.makeText(context, "角色信息已复制")
                }

            }
        })


        // The query string asks the image server for a thumbnail resized to fill 100 by 100.
        userAvatar.loadImage(userProfile.avatar+"?x-oss-process=image/resize,m_fill,h_100,w_100")

        go_box.setOnClickListener { SchemeUtil.startBox(it.context) }
        center_recharge.setOnClickListener { SchemeUtil.startRecharge(it.context) }

        // Tapping the balance text does the same as tapping the refresh icon: both start a manual
        // refresh.
        userBalance.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                refreshUserinfo()
            }
        })
        userRefresh.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                refreshUserinfo()
            }
        })
        userAvatar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Real-name authentication opens only when the flag is not 1, that is, when the
                // user is not verified.
                if (userProfile != null && userProfile.is_verify_realname != 1) {
                    centerHost.startAuth()
                }
            }
        })


        center_rebate.setOnClickListener { SchemeUtil.startRebate(it.context) }
        switchAccount.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                logoutDialog()
            }
        })

    }

    fun refreshUserinfo() {
        // The icon spins about its own centre. With repeatCount 1 the 900 ms turn plays twice,
        // about 1.8 s in total.
        var rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.repeatCount = 1
        rotateAnimation.duration = 900

        rotateAnimation.interpolator = LinearOutSlowInInterpolator()  //设定插入器
        userRefresh.startAnimation(rotateAnimation)
        // The icon stays unclickable until a callback in getUserinfo re-enables it, so manual
        // refreshes cannot overlap.
        userRefresh.setClickable(false)

        // This must be set before getUserinfo starts, so its callbacks treat the result as a
        // manual refresh.
        isRefreshAmount = true
        getUserinfo()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        centerHost.setCenterTitle(Util.getIdByName("string","zc_title_user_center"))

        // This runs after onViewCreated has bound the views, and shows the cached singleton data
        // before any network fetch.
        setupUserInfo()
    }

    fun getUserinfo() {

        // Clearing the host's flags keeps onResume from fetching again until the host sets
        // mRefreshAmount once more.
        if (activity is UserCenterActivity) {
            (activity as UserCenterActivity).mRefreshAmount = false
            (activity as UserCenterActivity).mRefreshRed = false
        }
        var call = PluginApi.service().getUserinfo()
        LoginRepository.anyCallback(call, object : ResultCallBack<UserInfo>() {
            override fun onSuccess(result: UserInfo?) {

                // The result is merged into the singleton, and setupUserInfo then re-reads the
                // singleton instead of using result directly.
                UserInfo.getInstance().setUserinfo(result)

                setupUserInfo()
                if (isRefreshAmount) {
                    isRefreshAmount = false
                    ToastView.makeText(context, "刷新成功")
                    userRefresh.setClickable(true)

                }
            }

            // A failure shows no message; it only ends a pending manual refresh so the icon can be
            // tapped again.
            override fun onFailure(error: String?) {
                if (isRefreshAmount) {
                    isRefreshAmount = false
                    userRefresh.setClickable(true)

                }
            }

        })
    }




    override fun onResume() {
        super.onResume()
        Logger.d(TAG, "onResume: ")
        // On resume, data is fetched only when the host asks for it through mRefreshAmount.
        if (activity is UserCenterActivity) {
            if ((activity as UserCenterActivity).mRefreshAmount) {
                getUserinfo()
            }
        }

    }

    override fun onPause() {
        super.onPause()
        Logger.d(TAG, "onPause: ")

    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.d(TAG, "onDestroy: ")


    }


    private fun setupUserInfo() {
        val user = UserInfo.getInstance()
        if (user == null) {
            return
        }

        // The mobile number is used when the username is null or empty.
        var userName: String = if (TextUtils.isEmpty(user.username)) user.mobile else user.username

        userName = "用户名：$userName"

        val nameColorSpan = ForegroundColorSpan(Color.parseColor("#333333"))
        val name = SpannableStringBuilder(userName)
        // Start index 4 is the length of the label "用户名：", so only the value is coloured #333333.
        name.setSpan(nameColorSpan, 4, userName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        userAccount.setText(name)

        var point = ""
        // Points above 1,000,000 are shown in units of 10,000 with two decimals and a "w" suffix:
        // 1,234,567 becomes "123.46w". Exactly 1,000,000 is shown unscaled.
        if (user.point > 1000000) {
            point = DecimalFormat("#0.00").format((user.point / 10000f)) + "w"
        } else {
            point = user.point.toString()
        }
         userName = "积    分：$point"

        val nameColorSpan2 = ForegroundColorSpan(Color.parseColor("#333333"))
        val name2 = SpannableStringBuilder(userName)
        // Index 7 skips the label "积", four spaces, "分" and "：", so only the number is coloured.
        name2.setSpan(nameColorSpan2, 7, userName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        userMobile.setText(name2)

        userName = "平台币：" + user.balance
        val colorSpan = ForegroundColorSpan(Color.parseColor("#333333"))
        val balance = SpannableStringBuilder(userName)
        // Index 4 is the length of "平台币：", so only the balance value is coloured.
        balance.setSpan(colorSpan, 4, userName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        userBalance.setText(balance)

        haveIdentity.visibility = View.VISIBLE
        // Only a value of 1 counts as verified and gets the green badge; every other value shows
        // "未实名" on the red shape.
        if (user.is_verify_realname == 1) {
            haveIdentity.text = "已实名"
        haveIdentity.setBackgroundResource(Util.getIdByName("drawable","zc_shape_solid_4ac553_1r"))
        } else {
            haveIdentity.text = "未实名"
            haveIdentity.setBackgroundResource(Util.getIdByName("drawable","zc_shape_solid_ff5d5d_1r"))
        }
    }

    private fun handlePanelItemClick(func: CenterFunc) {
        when (func.position) {
            1 -> centerHost.startSafety()
            2 -> centerHost.startActive()
            3 -> SchemeUtil.startMall(activity)
            4 -> SchemeUtil.startLottery(activity)
            5 -> {

                MyConstant.firstShowGiftRed = false

                if (activity is UserCenterActivity) {
                    (activity as UserCenterActivity).refreshRed()
                }

                centerHost.startGift()
            }
            6 -> {

                MyConstant.firstShowCouponRed = false

                if (activity is UserCenterActivity) {
                    (activity as UserCenterActivity).refreshRed()
                }

                centerHost.startCoupon()
            }
            7 -> centerHost.startMessage()
            8 -> centerHost.startService()
            else -> {
            }
        }
    }

    /**
     * Reads the version from ZCSDKVersion by reflection. Any exception, such as a missing class or
     * method, or a null or non-String return that fails the cast, is printed and leaves
     * LAST_SDK_VERSION as the result.
     */
    private fun getSDKVersion(): String? {
        var version: String? = LAST_SDK_VERSION
        try {
            val clazz = Class.forName("com.ellelix.zcgamesdk.ZCSDKVersion")
            val method = clazz.getMethod("getSDKVersion")
            version = method.invoke(clazz) as String
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return version
    }

    private fun isLand(): Boolean {
        val resources = getResources()
        val configuration = resources.configuration

        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /*悬浮弹框*/
    private fun floatDialog() {
        if (null != mDialog) {//解决dialog重复弹出
            if (mDialog!!.isShowing) {
                mDialog!!.dismiss()
            }
        }

        mDialog = AlertDialog.Builder(activity).create()
        mDialog!!.show()

        mDialog!!.getWindow()!!.setContentView(Util.getIdByName("layout","zc_dialog"))


        mDialog!!.getWindow()!!.findViewById<View>(Util.getIdByName("id","zc_dialog_btn1")).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mDialog!!.dismiss()
            }
        })

        mDialog!!.getWindow()!!.findViewById<View>(Util.getIdByName("id","zc_dialog_btn2")).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                centerHost.finishActivity()
                mDialog!!.dismiss()
            }
        })


    }

    /*退出弹框*/
    private fun logoutDialog() {
        // Dismisses any dialog still showing first, so taps on switchAccount never stack dialogs.
        if (null != mDialog) {//解决dialog重复弹出
            if (mDialog!!.isShowing) {
                mDialog!!.dismiss()
            }
        }

        mDialog = AlertDialog.Builder(activity).create()
        mDialog!!.show()

        // The content is set after show(), because AlertDialog installs its own content when first
        // shown and would replace a view set earlier.
        mDialog!!.getWindow()!!.setContentView(Util.getIdByName("layout","zc_dialog_switch",Util.AgentType.NORMAL_AGENT))


        // The first button only closes the dialog.
        mDialog!!.getWindow()!!.findViewById<View>(Util.getIdByName("id","zc_dialog_btn1")).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mDialog!!.dismiss()
            }
        })
        // The second button closes the dialog and asks the host to open the login screen.
        mDialog!!.getWindow()!!.findViewById<View>(Util.getIdByName("id","zc_dialog_btn2")).setOnClickListener {
            mDialog!!.dismiss()
            centerHost.startLogin()
        }

    }



    companion object {
        private const val TAG = "UserCenterFrag"
        const val KEY_USER_EXTRA_PROFILE = "USER_EXTRA_PROFILE"
        /**
         * This is the version shown whenever getSDKVersion cannot read one by reflection.
         */
        private const val LAST_SDK_VERSION = "1.2.0"

        /**
         * Takes no arguments: the fragment reads everything it shows from UserInfo and ConfigBean,
         * not from a Bundle.
         */
        fun newInstance(): AgentUserCenterFrag {
            return AgentUserCenterFrag()
        }

    }
}
