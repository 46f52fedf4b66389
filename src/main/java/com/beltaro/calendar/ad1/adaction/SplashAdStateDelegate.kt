/*
 * Reports the lifecycle of one splash ad through an AdReportSession, backed by a load watchdog.
 * onAdRequest reports the request and starts the watchdog, and each of the six SDK callbacks
 * cancels it. Load failure, show failure and close are terminal: terminalArrived lets only the
 * first of them report. A watchdog timeout goes through onLoadFail, so it also counts as terminal.
 * Show, click and close reports use normalized eCPM info and are dropped when normalization yields
 * null.
 */
package com.beltaro.calendar.ad1.adaction

import com.cssky.adadapter.listener.SplashAdListener
import com.cssky.adadapter.model.AdEcpmInfo
import com.beltaro.calendar.ad1.AdBehavior
import com.beltaro.calendar.ad1.AdIdGenerator
import com.beltaro.calendar.ad1.Config
import com.beltaro.calendar.ad1.support.AdLoadWatchdog
import com.beltaro.calendar.ad1.support.AdReportSession
import com.beltaro.calendar.ad1.support.AdType
import com.beltaro.calendar.ad1.support.LogUtil
import com.beltaro.calendar.ad1.support.mainHandler

/**
 * 开屏广告的状态回调委托。
 *
 * 通过持有的 [AdReportSession] 完成统一上报，
 * 再实现 [SplashAdListener] 接口，在各个生命周期回调中调用 [AdReportSession.report]。
 */
open class SplashAdStateDelegate(
    triggerPoint: String,
    groupId: String = AdIdGenerator.generateIdForAdGroupId(),
    isPreAd: Boolean = false,
    lookAdNum: Int = -1
) : SplashAdListener {

    private val TAG = "SplashAdStateDelegate"

    /**
     * Built with the splash ad type and Config.splashAdId; every report in this class goes through
     * it.
     */
    private val session = AdReportSession(
        triggerPoint = triggerPoint,
        adType = AdType.SPLASH,
        placementId = Config.splashAdId,
        groupId = groupId,
        isPreAd = isPreAd,
        lookAdNum = lookAdNum
    )

    // ── 广告触发 ──────────────────────────────────────────────────────────────

    /**
     * 广告请求触发：发送 "adRequest" 上报并启动加载超时看门狗（[LOAD_TIMEOUT_MS]）。
     * 超时后 SDK 仍未回调任何终态时，看门狗按 [AdBehavior.AD_LOAD_FAIL] 兜底上报。
     */
    fun onAdRequest() {
        val emptyEcpm = session.emptyInfo()
        LogUtil.d(TAG, "onAdRequest -> adEcpmInfo: $emptyEcpm")
        session.report(AdBehavior.AD_REQUEST, emptyEcpm)
        // Started only after the request report, so the timeout is counted from this point.
        watchdog.start()
    }

    /**
     * SDK 未在 [LOAD_TIMEOUT_MS] 内回调任何终态，按加载失败上报兜底。
     */
    private fun onWatchdogTimeout() {
        // The same guard runs inside onLoadFail; checking it here as well keeps the timeout
        // warning from being logged after a terminal callback.
        if (terminalArrived) return
        LogUtil.w(TAG, "onWatchdogTimeout -> 超时未收到任何 SDK 回调，按加载失败上报")
        // Routing the timeout through onLoadFail sets terminalArrived and reports AD_LOAD_FAIL
        // once, so a later SDK failure or close returns early.
        onLoadFail("timeout")
    }

    companion object {
        /**
         * Example: if no SDK callback arrives within 6500 ms of onAdRequest, the watchdog calls
         * onWatchdogTimeout.
         */
        private const val LOAD_TIMEOUT_MS = 6500L
    }

    /** 加载超时看门狗，兜底 SDK 未回调终态时的加载失败上报 */
    private val watchdog = AdLoadWatchdog(LOAD_TIMEOUT_MS, ::onWatchdogTimeout)

    /**
     * 终态（加载失败/展示失败/关闭）是否已到达。
     * 为 true 后，[watchdog] 兜底不再重复上报，避免终态与超时兜底双发。
     */
    private var terminalArrived = false

    // ── SplashAdListener 实现 ─────────────────────────────────────────────────

    /**
     * 收到加载成功，说明 SDK 已回调，取消看门狗不再兜底上报。
     */
    override fun onLoadSuccess(adEcpmInfo: AdEcpmInfo?) {
        // Load success is not terminal: it only stops the watchdog, so a later failure or close
        // still reports.
        watchdog.cancel()
    }

    override fun onLoadFail(errMsg: String) {
        watchdog.cancel()
        // The watchdog is cancelled before this guard, so even a duplicate failure still stops it.
        if (terminalArrived) return
        terminalArrived = true
        LogUtil.w(TAG, "onLoadFail -> errMsg: $errMsg")
        session.report(AdBehavior.AD_LOAD_FAIL)
    }

    /**
     * 广告成功展示后延迟 100ms 再上报展示事件。
     */
    override fun onShowSuccess(adEcpmInfo: AdEcpmInfo?) {
        watchdog.cancel()                // 收到回调即广告已成功展示，停止加载超时看门狗
        val safeInfo = session.normalize(adEcpmInfo) ?: return
        LogUtil.d(TAG, "showSuccess -> adEcpmInfo: $safeInfo")
        // The show is not terminal; its report is posted 100 ms later on mainHandler.
        mainHandler.postDelayed({ session.report(AdBehavior.AD_SHOW, safeInfo) }, 100)
    }

    override fun onShowFail(errMsg: String) {
        watchdog.cancel()
        if (terminalArrived) return
        // Set before reporting, so a later close or a second failure is not reported.
        terminalArrived = true
        LogUtil.w(TAG, "onShowFail -> errMsg: $errMsg")
        session.report(AdBehavior.AD_LOAD_FAIL)   // 展示失败等同于加载失败，复用 AD_LOAD_FAIL
    }

    override fun onAdClick(adEcpmInfo: AdEcpmInfo?) {
        // A click also proves the SDK responded, so the watchdog is stopped even when the click
        // itself is dropped for null info.
        watchdog.cancel()
        val safeInfo = session.normalize(adEcpmInfo) ?: return
        LogUtil.d(TAG, "clickAd -> adEcpmInfo: $safeInfo")
        session.report(AdBehavior.AD_CLICK, safeInfo)
    }

    override fun onAdClose(closeType: Int, adEcpmInfo: AdEcpmInfo?) {
        watchdog.cancel()
        if (terminalArrived) return
        // terminalArrived is set only after normalize succeeds, so a close with null info reports
        // nothing and still lets a later terminal callback report.
        val safeInfo = session.normalize(adEcpmInfo) ?: return
        terminalArrived = true
        LogUtil.d(TAG, "adClose -> adEcpmInfo: $safeInfo")
        session.report(AdBehavior.AD_CLOSE, safeInfo)
    }
}
