/*
 * Reports the lifecycle of one rewarded-video ad through an AdReportSession and manages the
 * loading dialog, the interstitial timer and the reward callback around it. onAdRequest must run
 * first. It stops the interstitial timer, fixes the settlement host, shows the dialog and resets
 * the reward flag. The SDK callbacks then dismiss the dialog and report load failure, show and
 * click, while onReward only sets isRewardArrived. onAdClose restarts the timer and waits on
 * RewardSettleGate for the host captured at request time. It then reads that flag to report a
 * close with rewardCallback, or a skip with a toast.
 */
package com.beltaro.calendar.ad1.adaction

import android.app.Activity
import android.app.Dialog
import android.os.Bundle

import com.cssky.adadapter.listener.RewardAdListener
import com.cssky.adadapter.model.AdEcpmInfo
import com.beltaro.calendar.ad1.AdBehavior
import com.beltaro.calendar.ad1.AdIdGenerator
import com.beltaro.calendar.ad1.App
import com.beltaro.calendar.ad1.Config
import com.beltaro.calendar.ad1.IntersTimer
import com.beltaro.calendar.ad1.support.AdReportSession
import com.beltaro.calendar.ad1.support.AdType
import com.beltaro.calendar.ad1.support.LogUtil
import com.beltaro.calendar.ad1.support.RewardSettleGate
import com.beltaro.calendar.ad1.support.mainHandler
import com.beltaro.calendar.common.ToastUtil

/**
 * 激励视频（RewardVideo）的状态回调委托。
 *
 * 通过持有的 [AdReportSession] 完成统一上报，
 * 再实现 [RewardAdListener] 接口，在各个生命周期回调中补充激励视频特有的处理。
 */
open class RewardAdStateDelegate(
    triggerPoint: String,
    groupId: String = AdIdGenerator.generateIdForAdGroupId(),
    isPreAd: Boolean = false,
    lookAdNum: Int = -1,
    private val loadingDialog: Dialog?,
    /** 结算宿主；为空时在 [onAdRequest] 中取当前 Activity，结算见 [RewardSettleGate] */
    private val hostActivity: Activity? = null,
    private val rewardCallback: (Boolean) -> Unit = {}
) : RewardAdListener {

    private val TAG = "RewardAdStateDelegate"

    /**
     * 是否收到有效奖励回调（[RewardAdListener.onReward] 中 isRewardValid=true 时置 true）。
     * 在 [onAdClose] 中读取此值决定上报 "adClose"（领奖完成）或 "adSkip"（提前关闭、未领奖）。
     */
    private var isRewardArrived = false

    /** [onAdRequest] 时确定，供 [onAdClose] 结算时使用 */
    private var settleHost: Activity? = null

    // Built with the rewarded ad type and Config.rewardPlacementID; every report in this class
    // goes through this one session.
    private val session = AdReportSession(
        triggerPoint = triggerPoint,
        adType = AdType.REWARDED,
        placementId = Config.rewardPlacementID,
        groupId = groupId,
        isPreAd = isPreAd,
        lookAdNum = lookAdNum
    )

    // ── 广告触发 ──────────────────────────────────────────────────────────────

    /**
     * 广告请求触发：停插屏计时器，显示加载弹窗，发送 "adRequest" 上报。
     */
    fun onAdRequest() {
        IntersTimer.cancel()
        // Captured at request time, with App.currentActivity used when no host was passed, so
        // onAdClose settles against the activity that was current when the ad was requested, not
        // the one current at close.
        settleHost = hostActivity ?: App.currentActivity
        loadingDialog?.show()                // 显示加载弹窗，等待广告加载
        // Reset here so a reward flag left from an earlier ad shown through this same delegate
        // cannot mark this ad as rewarded.
        isRewardArrived = false
        // No ad has loaded yet, so the request is reported with the session's empty eCPM info.
        val emptyEcpm = session.emptyInfo()
        LogUtil.d(TAG, "onAdRequest -> adEcpmInfo: $emptyEcpm")
        session.report(AdBehavior.AD_REQUEST, emptyEcpm)
    }

    // ── RewardAdListener 实现 ─────────────────────────────────────────────────

    override fun onAdLoadError(errorCode: Int, errorMsg: String) {
        LogUtil.e(TAG, "【激励视频】加载失败 errorCode=$errorCode, errorMsg=$errorMsg → 已关闭加载弹窗并提示「广告获取失败，请稍后重试！」，本次观看进度不推进")
        // Load failure is reported without any eCPM info.
        session.report(AdBehavior.AD_LOAD_FAIL)

        loadingDialog?.dismiss()
        ToastUtil.showMessage("广告获取失败，请稍后重试！")

        // 加载失败后，在允许时重新启动插屏计时器
        if (App.canStartIntersTimer) {
            // Restarts the timer that onAdRequest cancelled, but only when App.canStartIntersTimer
            // allows it; onAdClose applies the same check.
            IntersTimer.start()
        }
    }

    override fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        // When normalize yields null the callback returns here: nothing is logged, the loading
        // dialog stays open and no show is reported.
        val safeInfo = session.normalize(adEcpmInfo) ?: return
        LogUtil.d(TAG, "onAdShow -> adEcpmInfo: $safeInfo, transId: $transId")

        loadingDialog?.dismiss() // 广告成功展示，关闭加载弹窗
        // The show report is posted 100 ms later on mainHandler, after the dialog is already
        // dismissed.
        mainHandler.postDelayed({ session.report(AdBehavior.AD_SHOW, safeInfo) }, 100)
    }

    /** 上报点击事件 */
    override fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        // A null result from normalize drops the click without a report.
        val safeInfo = session.normalize(adEcpmInfo) ?: return
        LogUtil.d(TAG, "onAdClick -> adEcpmInfo: $safeInfo ")
        session.report(AdBehavior.AD_CLICK, safeInfo)
    }

    /**
     * 视频跳过：不展示任何提示，只关闭加载弹窗。
     */
    override fun onSkippedVideo(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        LogUtil.d(TAG, "onSkippedVideo -> adEcpmInfo: $adEcpmInfo, transId: $transId")

        // 不在这里提示「广告未完整观看」：
        // 是否完整领奖以 onAdClose 里的 isRewardArrived 为准，再提示或上报。
        loadingDialog?.dismiss()
    }

    override fun onReward(
        adEcpmInfo: AdEcpmInfo?,
        transId: String?,
        isRewardValid: Boolean,
        rewardType: Int,
        extraInfo: Bundle?
    ) {
        LogUtil.d(TAG, "onReward -> adEcpmInfo: $adEcpmInfo, transId: $transId, isRewardValid: $isRewardValid, rewardType: $rewardType, extraInfo: $extraInfo")

        // An invalid reward leaves the flag unchanged; only onAdRequest ever clears it.
        if (isRewardValid) {
            isRewardArrived = true // 标记本次广告收到有效奖励，并在 onAdClose 中上报 "adClose" 事件
        }
    }

    /**
     * 播放失败：关闭加载弹窗。
     */
    override fun onVideoError(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        LogUtil.d(TAG, "onVideoError -> adEcpmInfo: $adEcpmInfo, transId: $transId")
        // Only the dialog is dismissed; whether this counts as a close or a skip is decided later
        // in onAdClose.
        loadingDialog?.dismiss()
    }

    override fun onVideoComplete(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        LogUtil.d(TAG, "onVideoComplete -> adEcpmInfo: $adEcpmInfo, transId: $transId")
    }

    /** 广告关闭：结算后根据是否领奖上报 "adClose" 或 "adSkip" */
    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        // 允许时重新开启插屏计时器
        if (App.canStartIntersTimer) {
            // The restart runs before normalize, so the timer restarts even when this close is
            // dropped for null info.
            IntersTimer.start()
        }

        // Null info returns here, so neither a close nor a skip is reported and this call does not
        // dismiss the dialog.
        val safeInfo = session.normalize(adEcpmInfo) ?: return
        LogUtil.d(TAG, "onAdClose ->isRewardArrived: $isRewardArrived, adEcpmInfo: $safeInfo, transId: $transId, ")

        // 关闭加载弹窗
        loadingDialog?.dismiss()

        // 等待 settleHost 结算后再判断是否领奖
        RewardSettleGate.awaitSettle(settleHost) {
            // isRewardArrived is read inside the gate's callback, so its value is taken when the
            // gate settles for settleHost, not when onAdClose is entered.
            if (isRewardArrived) {
                // rewardCallback is handed to the session only on this path; the skip path never
                // passes it.
                session.report(AdBehavior.AD_CLOSE, safeInfo, rewardCallback) // 已领奖，上报关闭并触发奖励回调
            } else {
                session.report(AdBehavior.AD_SKIP, safeInfo)
                ToastUtil.showMessage("广告未完整观看")
            }
        }
    }
}
