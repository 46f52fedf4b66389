/*
 * Thin facade over com.beltaro.calendar.ad.Config: writes are forwarded, and each getter reads
 * through on every access without caching, so values set through setAdConfig are visible on the
 * next read.
 */
package com.beltaro.calendar.ad1

import com.beltaro.calendar.model.AD

/**
 * 广告参数配置，全部转发到 [com.beltaro.calendar.ad.Config]。
 */
object Config {

    // ------------------------------------------------------------------
    // 写入口
    // ------------------------------------------------------------------

    fun setAdConfig(ad: AD){
        com.beltaro.calendar.ad.Config.setAdConfig(ad)
    }

    // ------------------------------------------------------------------
    // 读取口
    // ------------------------------------------------------------------

    val appId: String get() = com.beltaro.calendar.ad.Config.appId
    /**
     * Delegates read these ids once, when they build their session, so a later setAdConfig does
     * not change delegates that already exist.
     */
    val insertAdId: String get() = com.beltaro.calendar.ad.Config.insertAdId
    val rewardPlacementID: String get() = com.beltaro.calendar.ad.Config.rewardPlacementID
    val feedPlacementID: String get() = com.beltaro.calendar.ad.Config.feedPlacementID
    val splashAdId: String get() = com.beltaro.calendar.ad.Config.splashAdId
    val bannerAdId: String get() = com.beltaro.calendar.ad.Config.bannerAdId
    val appKey: String get() = com.beltaro.calendar.ad.Config.appKey
    val csjSplashAdId: String get() = com.beltaro.calendar.ad.Config.csjSplashAdId
}
