/*
 * Holds ad placement IDs copied from the server response and the ad switches for normal and member
 * users, which AdSdkBootstrap and the code deciding whether to show an ad type read. setAdConfig
 * must run before AdSdkBootstrap.start for real IDs to reach the SDK; until then every ID is an
 * empty string.
 */
package com.beltaro.calendar.ad

import com.beltaro.calendar.BuildConfig
import com.beltaro.calendar.model.AD
import com.beltaro.calendar.model.UserAdConfigs

/**
 * 广告配置：服务端下发的广告位 ID（[setAdConfig]）与用户广告开关（[setUserAdConfigs]）。
 */
object Config {

    /** 可开关的广告类型 */
    enum class AdType { SPLASH, INTERSTITIAL, REWARD, FEED, BANNER }

    @Volatile
    var appId: String = ""
        private set
    @Volatile
    var appKey: String = ""
        private set
    @Volatile
    var rewardPlacementID: String = ""
        private set
    @Volatile
    var insertAdId: String = ""
        private set
    @Volatile
    var feedPlacementID: String = ""
        private set
    @Volatile
    var bannerAdId: String = ""
        private set
    @Volatile
    var splashAdId: String = ""
        private set

    /** 服务端 [AD] 不下发穿山甲开屏 ID，始终为空。 */
    val csjSplashAdId: String = ""

    @Volatile
    private var serverAdConfig = false
    @Volatile
    private var userAdConfigNormal: UserAdConfigs? = null
    @Volatile
    private var userAdConfigMember: UserAdConfigs? = null

    fun setAdConfig(ad: AD) {
        // Null fields become empty strings, so no ID is ever null.
        appId = ad.appId.orEmpty()
        appKey = ad.takuKey.orEmpty()
        rewardPlacementID = ad.rewardId.orEmpty()
        insertAdId = ad.interstitialId.orEmpty()
        feedPlacementID = ad.feedId.orEmpty()
        bannerAdId = ad.bannerId.orEmpty()
        splashAdId = ad.splashId.orEmpty()
        // Written after the IDs, so a thread that reads true from hasServerAdConfig also sees
        // those IDs.
        serverAdConfig = true
    }

    /** 是否已收到服务端广告配置 */
    fun hasServerAdConfig(): Boolean = serverAdConfig

    fun setUserAdConfigs(normal: UserAdConfigs?, member: UserAdConfigs?) {
        userAdConfigNormal = normal
        userAdConfigMember = member
    }

    /**
     * 按用户类型（普通 / VIP）的开关判断某类广告是否启用；没有开关配置时全部启用。
     */
    fun isAdEnabled(type: AdType, isVip: Boolean = false): Boolean {
        // Only the set for the given user type counts: with isVip true and no member set, every
        // type is on, even if the normal set disables it.
        val switches = (if (isVip) userAdConfigMember else userAdConfigNormal) ?: return true
        return when (type) {
            AdType.SPLASH -> switches.isSplashAdEnabled()
            AdType.INTERSTITIAL -> switches.isPageInterstitialAdEnabled()
            AdType.REWARD -> switches.isRewardAdEnabled()
            AdType.FEED -> switches.isFeedAdEnabled()
            AdType.BANNER -> switches.isBannerAdEnabled()
        }
    }

    /** 当前广告聚合平台 */
    fun currentPlatformType(): String = BuildConfig.AD_PLATFORM
}
