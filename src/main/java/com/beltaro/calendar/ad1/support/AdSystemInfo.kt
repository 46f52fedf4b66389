package com.beltaro.calendar.ad1.support

import com.beltaro.calendar.model.AD

/**
 * 配置中的广告分片。
 */
data class AdSystemInfo(
    val ad: AD? = null,
)
