/*
 * Turns banner listener callbacks into behaviour reports through one AdReportSession per delegate,
 * fixed to the BANNER type and the banner placement. The requesting code calls onAdRequest itself,
 * which reports with an empty info. SDK callbacks first normalize the incoming info and drop the
 * event entirely when that yields null. Show reports are posted to mainHandler 100 ms later, while
 * click and close are reported at once.
 */
package com.beltaro.calendar.ad1.adaction

import com.cssky.adadapter.listener.BannerAdListener
import com.cssky.adadapter.model.AdEcpmInfo
import com.beltaro.calendar.ad1.AdBehavior
import com.beltaro.calendar.ad1.AdIdGenerator
import com.beltaro.calendar.ad1.Config
import com.beltaro.calendar.ad1.support.AdReportSession
import com.beltaro.calendar.ad1.support.AdType
import com.beltaro.calendar.ad1.support.LogUtil
import com.beltaro.calendar.ad1.support.mainHandler

/**
 * Banner 广告事件代理，实现 [BannerAdListener]，负责上报各广告行为。
 */
open class BannerAdStateDelegate(
    triggerPoint: String,
    groupId: String = AdIdGenerator.generateIdForAdGroupId(),
    isPreAd: Boolean = false,
    lookAdNum: Int = -1,
) : BannerAdListener {

    private val TAG = "BannerAdStateDelegate"

    /**
     * The placement id is captured when the delegate is built, and the default groupId is
     * generated per instance, so delegates built with default arguments each get their own group.
     */
    private val session = AdReportSession(
        triggerPoint = triggerPoint,
        adType       = AdType.BANNER,
        placementId  = Config.bannerAdId,
        groupId      = groupId,
        isPreAd      = isPreAd,
        lookAdNum    = lookAdNum,
    )

    /** 广告请求时调用，用于上报 AD_REQUEST 行为 */
    fun onAdRequest() {
        // No eCPM data exists at request time, so the session supplies an empty info.
        val info = session.emptyInfo()
        LogUtil.d(TAG, "onAdRequest -> adEcpmInfo: $info")
        session.report(AdBehavior.AD_REQUEST, info)
    }

    override fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        val info = session.normalize(adEcpmInfo) ?: return
        LogUtil.d(TAG, "onAdClick -> adEcpmInfo: $info, transId: $transId")
        session.report(AdBehavior.AD_CLICK, info)
    }

    override fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        // A null from normalize returns before logging and before the delayed show report is
        // posted.
        val info = session.normalize(adEcpmInfo) ?: return
        LogUtil.d(TAG, "onAdShow -> adEcpmInfo: $info, transId: $transId")
        // 延迟 100ms 再上报展示
        mainHandler.postDelayed({ session.report(AdBehavior.AD_SHOW, info) }, 100L)
    }

    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        val info = session.normalize(adEcpmInfo) ?: return
        LogUtil.d(TAG, "onAdClose -> adEcpmInfo: $info, transId: $transId")
        session.report(AdBehavior.AD_CLOSE, info)
    }
}
