package com.beltaro.calendar.ad1.support

import com.beltaro.calendar.model.UserAdConfigs

/**
 * 把 UserAdConfigs 转换为 AppDataManager 使用的广告开关配置。
 */
fun UserAdConfigs.toAdSwitchConfig(): AdSwitchConfig = AdSwitchConfig(
    bannerEnabled = isBannerAdEnabled(),
    feedEnabled = isFeedAdEnabled(),
    rewardEnabled = isRewardAdEnabled(),
    cycleDays = cycleDays ?: 0,
    cycleRounds = cycleRounds ?: 0
)
