/*
 * Holds one user tier's ad slot flags and cycle counts, and exposes the flags as enabled checks.
 */
package com.beltaro.calendar.model

/*
    用户广告配置实体类
 */
data class UserAdConfigs(
    val splashAd: String? = null,                   //闪屏广告
    val bannerAd: String? = null,                   //横幅广告
    val feedAd: String? = null,                     //原生广告
    val rewardAd: String? = null,                   //激励广告

    val pageInterstitialAd: String? = null,         //页面切换插屏广告

    val cycleDays: Int? = 0,                        //循环天数
    val cycleRounds: Int? = 0,                      //循环轮次
) {

    /**
     * Enabled unless the flag is exactly "1", so null counts as enabled; the next three checks
     * follow the same rule.
     */
    fun isSplashAdEnabled(): Boolean {
        return splashAd != "1"
    }

    fun isBannerAdEnabled(): Boolean {
        return bannerAd != "1"
    }

    fun isFeedAdEnabled(): Boolean {
        return feedAd != "1"
    }

    fun isRewardAdEnabled(): Boolean {
        return rewardAd != "1"
    }

    /**
     * Reversed rule: enabled only when the flag equals "1", so null disables it.
     */
    fun isPageInterstitialAdEnabled(): Boolean {
        return pageInterstitialAd == "1"
    }

}
