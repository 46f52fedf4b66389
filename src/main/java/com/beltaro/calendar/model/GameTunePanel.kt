/*
 * Bundles a game name and panel title with the ordered option groups it holds.
 */
package com.beltaro.calendar.model

data class GameTunePanel(
    val gameName: String,
    val title: String,
    val groups: List<OptionGroup>
)
