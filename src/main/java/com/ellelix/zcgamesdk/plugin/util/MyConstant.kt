package com.ellelix.zcgamesdk.plugin.util

import com.ellelix.zcgamesdk.util.AgentUtil

object MyConstant {
    val FeedbackScheme = AgentUtil.getApp_Scheme() + "intent/feedback"
    val FAQScheme = AgentUtil.getApp_Scheme() + "intent/faq"
    val GameActiveScheme = AgentUtil.getApp_Scheme() + "intent/gameactive?id="
    val GameCouponScheme = AgentUtil.getApp_Scheme() + "intent/gamecoupon?id="
    val GameDetailScheme = AgentUtil.getApp_Scheme() + "intent/game?id="
    val GameGiftScheme = AgentUtil.getApp_Scheme() + "intent/gamegift?id="
    val RebateScheme = AgentUtil.getApp_Scheme() + "intent/rebate"
    val ServerScheme = AgentUtil.getApp_Scheme() + "intent/service"
    val TrialScheme = AgentUtil.getApp_Scheme() + "intent/trial"
    val ActiveScheme = AgentUtil.getApp_Scheme() + "intent/activity"
    val WebviewScheme = AgentUtil.getApp_Scheme() + "intent/webview?url="
    val MallScheme = AgentUtil.getApp_Scheme() + "intent/point_mall"
    val PanScheme = AgentUtil.getApp_Scheme() + "intent/pan_income"

    var isFistShowFloaterRed = true
    var isFirstShowGiftRed = false
    var isFirstShowCouponRed = false
    var isFirstShowActiveRed = false
    var isFirstShowLotteryRed = false
}
