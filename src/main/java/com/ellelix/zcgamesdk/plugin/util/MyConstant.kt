/*
 * Builds deep-link strings by appending intent paths to the scheme from AgentUtil, and holds
 * process-wide flags that callers read and reset.
 */
package com.ellelix.zcgamesdk.plugin.util

import com.ellelix.zcgamesdk.util.AgentUtil

object MyConstant {
    /**
     * Each scheme is computed once, when MyConstant is first accessed, so later changes to the app
     * scheme are not picked up.
     */
    val FeedbackScheme = AgentUtil.getApp_Scheme() + "intent/feedback"
    val FAQScheme = AgentUtil.getApp_Scheme() + "intent/faq"
    /**
     * Callers append the id, so id 42 gives scheme + "intent/gameactive?id=42".
     */
    val GameActiveScheme = AgentUtil.getApp_Scheme() + "intent/gameactive?id="
    val GameCouponScheme = AgentUtil.getApp_Scheme() + "intent/gamecoupon?id="
    val gameDetailScheme = AgentUtil.getApp_Scheme() + "intent/game?id="
    val gameGiftScheme = AgentUtil.getApp_Scheme() + "intent/gamegift?id="
    val RebateScheme = AgentUtil.getApp_Scheme() + "intent/rebate"
    val ServerScheme = AgentUtil.getApp_Scheme() + "intent/service"
    val TrialScheme = AgentUtil.getApp_Scheme() + "intent/trial"
    val ActiveScheme = AgentUtil.getApp_Scheme() + "intent/activity"
    val WebviewScheme = AgentUtil.getApp_Scheme() + "intent/webview?url="
    val MallScheme = AgentUtil.getApp_Scheme() + "intent/point_mall"
    val PanScheme = AgentUtil.getApp_Scheme() + "intent/pan_income"
    val RechargeScheme = AgentUtil.getApp_Scheme() + "intent/recharge"

    /**
     * Only this flag starts true, and every caller shares these vars.
     */
    var isFistShowFloaterRed = true
    var firstShowGiftRed = false
    var firstShowCouponRed = false
    var isFirstShowActiveRed = false
    var isFirstShowLotteryRed = false
}
