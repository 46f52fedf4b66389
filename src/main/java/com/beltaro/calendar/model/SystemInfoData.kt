/*
 * Bundles the system ad configuration with ad data; either may be absent.
 */
package com.beltaro.calendar.model

data class SystemInfoData(
    val sys: SysConfig? = null,
    val advertisement: AdData? = null
)
