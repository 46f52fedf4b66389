package com.beltaro.calendar.model

/**
 * 音调选项
 */
data class TuneOption(
    val name: String,
    val enabled: Boolean = false
) : TuneOptions()
