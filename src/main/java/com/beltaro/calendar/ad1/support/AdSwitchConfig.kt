/*
 * Ad switch settings; every format defaults to enabled, and cycle counts to zero.
 */
package com.beltaro.calendar.ad1.support

data class AdSwitchConfig(
    val bannerEnabled: Boolean = true,
    val feedEnabled: Boolean = true,
    val rewardEnabled: Boolean = true,
    val cycleDays: Int = 0,
    val cycleRounds: Int = 0,
)
