/*
 * A titled list of tune options whose selection defaults to MULTI unless SINGLE is given.
 */
package com.beltaro.calendar.model

data class OptionGroup(
    val title: String,
    val options: List<TuneOption>,
    val selectType: OptionSelectType = OptionSelectType.MULTI
)
