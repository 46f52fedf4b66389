package com.beltaro.calendar.model

/**
 * 调校选项
 */
data class TuneOption(
    val name: String,
    val enabled: Boolean = false
) : TuneOptions()
