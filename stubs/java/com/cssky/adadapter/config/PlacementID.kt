// Stand-in for the ad SDK com.cssky.adadapter (not available here): the placement ids.
package com.cssky.adadapter.config

/**
 * 广告位 id，初始化时交给 SDK，之后的加载都用这里的 id。
 */
class PlacementID(
    val appId: String,
    val appKey: String,
    val rewardId: String,
    val interstitialId: String,
    val feedId: String,
    val bannerId: String,
    val splashId: String,
    val csjSplashId: String,
) {
    override fun toString(): String =
        "PlacementID(appId=$appId, reward=$rewardId, interstitial=$interstitialId, feed=$feedId, " +
            "banner=$bannerId, splash=$splashId, csjSplash=$csjSplashId)"
}
