/*
 * Reports interstitial callbacks through an AdReportSession and ties them to IntersTimer. A show
 * cancels the countdown, which also clears pendingShow, and dismisses the optional loading dialog.
 * A close restarts the countdown when startTimer is true; IntersTimer.tryShowAd builds its
 * delegate that way, so each timer interstitial, once closed, schedules the next 60-second cycle.
 * All callbacks except onVideoComplete normalize the info first and return early on null.
 */
package com.beltaro.calendar.ad1.adaction

import android.app.Dialog
import com.cssky.adadapter.listener.InterstitialAdListener
import com.cssky.adadapter.model.AdEcpmInfo
import com.beltaro.calendar.ad1.AdBehavior
import com.beltaro.calendar.ad1.AdIdGenerator
import com.beltaro.calendar.ad1.Config
import com.beltaro.calendar.ad1.IntersTimer
import com.beltaro.calendar.ad1.support.AdReportSession
import com.beltaro.calendar.ad1.support.AdType
import com.beltaro.calendar.ad1.support.LogUtil
import com.beltaro.calendar.ad1.support.mainHandler

/**
 * 插屏广告事件代理，实现 [InterstitialAdListener]。
 *
 * 可选参数 [loadingDialog]：若传入，在广告展示回调（onAdShow）时自动关闭弹框。
 *
 * 可选参数 [startTimer]：广告关闭时是否启动 60 秒插屏定时器（TIMER_INTERS 触发源使用，默认 false）。
 */
open class IntersAdStateDelegate(
    triggerPoint: String,
    groupId: String = AdIdGenerator.generateIdForAdGroupId(),
    isPreAd: Boolean = false,
    lookAdNum: Int = -1,
    private val loadingDialog: Dialog? = null,
    private val startTimer: Boolean = false,
) : InterstitialAdListener {

    private val TAG = "IntersAdStateDelegate"

    /**
     * Uses the insert placement id captured at construction.
     */
    private val session = AdReportSession(
        triggerPoint = triggerPoint,
        adType       = AdType.INTERSTITIAL,
        placementId  = Config.insertAdId,
        groupId      = groupId,
        isPreAd      = isPreAd,
        lookAdNum    = lookAdNum,
    )

    /** 广告请求时调用，用于上报 AD_REQUEST 行为 */
    fun onAdRequest() {
        val info = session.emptyInfo()
        LogUtil.d(TAG, "onAdRequest -> adEcpmInfo: $info")
        session.report(AdBehavior.AD_REQUEST, info)
    }

    /**
     * 广告展示回调。
     * 取消插屏定时器；loadingDialog 若非 null，关闭弹框。
     */
    override fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        // On a null result, the timer is not cancelled and the dialog stays open.
        val info = session.normalize(adEcpmInfo) ?: return
        // Any interstitial shown through this delegate clears the timer state, whatever its
        // trigger. For example, a countdown that ended with no active target set pendingShow, and
        // this show clears it.
        IntersTimer.cancel()
        LogUtil.d(TAG, "onAdShow -> adEcpmInfo: $info, transId: $transId")
        loadingDialog?.dismiss()
        mainHandler.postDelayed({ session.report(AdBehavior.AD_SHOW, info) }, 100L)
    }

    override fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        val info = session.normalize(adEcpmInfo) ?: return
        LogUtil.d(TAG, "onAdClick -> adEcpmInfo: $info, transId: $transId")
        session.report(AdBehavior.AD_CLICK, info)
    }

    /**
     * Video completion is not reported.
     */
    override fun onVideoComplete(adEcpmInfo: AdEcpmInfo?, transId: String?) {

    }

    /**
     * A skip is reported as AD_SKIP.
     */
    override fun onSkippedVideo(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        val info = session.normalize(adEcpmInfo) ?: return
        LogUtil.d(TAG, "onSkippedVideo -> adEcpmInfo: $info, transId: $transId")
        session.report(AdBehavior.AD_SKIP, info)
    }

    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        val info = session.normalize(adEcpmInfo) ?: return
        LogUtil.d(TAG, "onAdClose -> adEcpmInfo: $info, transId: $transId")
        session.report(AdBehavior.AD_CLOSE, info)
        // start returns early while a countdown is running, so repeated closes never stack timers.
        if (startTimer) IntersTimer.start()
    }
}
