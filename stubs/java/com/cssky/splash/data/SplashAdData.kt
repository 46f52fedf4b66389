// Stand-in for the splash module com.cssky.splash (not available here): the data the pre-ad
// page fragment shows.
package com.cssky.splash.data

import java.io.Serializable

/**
 * 前置广告页数据，经 Fragment arguments 传递。
 *
 * @param numberOfAds 需要看完的激励广告数
 * @param imageJson 每一步的背景图地址
 * @param buttonCooldown 每看完一条后按钮的冷却时长（ms）
 * @param wxPromoteMongolIcon 浮标图标地址
 */
data class SplashAdData(
    val numberOfAds: Int,
    val imageJson: List<String>?,
    val progressImageJson: List<String>?,
    val imageAdCountJson: List<String>?,
    val titleOfAds: String?,
    val isMinor: Boolean,
    val buttonCooldown: Long,
    val wxPromoteMongolUrl: String?,
    val wxPromoteMongolIcon: String?,
    val adultPromptText: String?,
) : Serializable
