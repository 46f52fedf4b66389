/*
 * Reports feed ad callbacks through an AdReportSession and adds a load timeout that the SDK
 * callbacks cannot provide. onAdRequest reports the request, resets adShowArrived and posts a
 * 15-second runnable on mainHandler. onAdShow sets the flag and removes that runnable. If no show
 * arrives first, the runnable reports AD_LOAD_FAIL with no info. Only the latest request's timeout
 * is kept, because each request removes the previous runnable.
 */
package com.beltaro.calendar.ad1.adaction

import com.cssky.adadapter.listener.FeedAdListener
import com.cssky.adadapter.model.AdEcpmInfo
import com.beltaro.calendar.ad1.AdBehavior
import com.beltaro.calendar.ad1.AdIdGenerator
import com.beltaro.calendar.ad1.Config
import com.beltaro.calendar.ad1.support.AdReportSession
import com.beltaro.calendar.ad1.support.AdType
import com.beltaro.calendar.ad1.support.LogUtil
import com.beltaro.calendar.ad1.support.mainHandler

/**
 * 信息流广告事件代理，实现 [FeedAdListener]。
 *
 * - onAdRequest：上报 AD_REQUEST，并启动加载超时计时
 * - onAdShow：取消加载超时计时器，上报 AD_SHOW
 * - 加载超时：若 LOAD_TIMEOUT_MS 内未收到 onAdShow，上报 AD_LOAD_FAIL 行为
 */
open class NativeAdStateDelegate(
    triggerPoint: String,
    groupId: String = AdIdGenerator.generateIdForAdGroupId(),
    isPreAd: Boolean = false,
    lookAdNum: Int = -1,
) : FeedAdListener {

    private val TAG = "NativeAdStateDelegate"
    /**
     * 15 000 ms between a request and the AD_LOAD_FAIL report when no show arrives.
     */
    private val LOAD_TIMEOUT_MS = 15_000L

    private val session = AdReportSession(
        triggerPoint = triggerPoint,
        adType       = AdType.FEED,
        placementId  = Config.feedPlacementID,
        groupId      = groupId,
        isPreAd      = isPreAd,
        lookAdNum    = lookAdNum,
    )

    // onAdShow 是否已到达，用于加载超时判断
    private var adShowArrived = false
    /**
     * The runnable is kept so a later request or a show can remove it from mainHandler.
     */
    private var loadTimeoutRunnable: Runnable? = null

    /** 广告请求时调用，用于上报 AD_REQUEST 并启动加载超时计时 */
    fun onAdRequest() {
        val info = session.emptyInfo()
        LogUtil.d(TAG, "onAdRequest -> adEcpmInfo: $info")
        session.report(AdBehavior.AD_REQUEST, info)

        // Reset for each request, so a reused delegate judges its new request alone.
        adShowArrived = false
        // Removing the old runnable leaves a single timeout: requests at 0 s and 5 s with no show
        // give one AD_LOAD_FAIL at 20 s, not two.
        loadTimeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        loadTimeoutRunnable = Runnable {
            if (!adShowArrived) {
                LogUtil.w(TAG, "onLoadFail -> 加载超时（${LOAD_TIMEOUT_MS}ms 未收到 onAdShow）")
                // The failure is reported without an info argument, since no ad data arrived.
                session.report(AdBehavior.AD_LOAD_FAIL)
            }
        }.also {
            mainHandler.postDelayed(it, LOAD_TIMEOUT_MS)
        }
    }

    override fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        val info = session.normalize(adEcpmInfo) ?: return
        LogUtil.d(TAG, "onAdClick -> adEcpmInfo: $info, transId: $transId")
        session.report(AdBehavior.AD_CLICK, info)
    }

    override fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        // The flag is set and the timeout removed before normalize, so even a show whose info
        // normalizes to null stops the timeout, though it reports nothing.
        adShowArrived = true
        loadTimeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        val info = session.normalize(adEcpmInfo) ?: return
        LogUtil.d(TAG, "onAdShow -> adEcpmInfo: $info, transId: $transId")
        // Like the other delegates, the show report is posted 100 ms later.
        mainHandler.postDelayed({ session.report(AdBehavior.AD_SHOW, info) }, 100L)
    }

    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        val info = session.normalize(adEcpmInfo) ?: return
        LogUtil.d(TAG, "onClose -> adEcpmInfo: $info, transId: $transId")
        session.report(AdBehavior.AD_CLOSE, info)
    }
}
