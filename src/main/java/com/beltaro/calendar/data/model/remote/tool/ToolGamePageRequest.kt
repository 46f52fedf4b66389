/*
 * Page query defaulting to the first page of 20, deleted 0.
 */
package com.beltaro.calendar.data.model.remote.tool

data class ToolGamePageRequest(
    val current: Int = 1,
    val size: Int = 20,
    val gameName: String? = null,
    val function: String? = null,
    val deleted: Int = 0
)
