package com.beltaro.calendar.model

/**
 * 音调选项
 */
data class TuneOption(
    val label: String,
    val defaultOn: Boolean = false
) : TuneOptions()
