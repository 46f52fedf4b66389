/*
 * One page of game records plus paging counters; absent keys fall back to an empty list and zeros.
 */
package com.beltaro.calendar.data.model.remote.tool

import com.google.gson.annotations.SerializedName

data class ToolGamePageData(
    @SerializedName("records") val records: List<ToolGameData> = emptyList(),
    @SerializedName("current") val current: Int = 0,
    @SerializedName("size") val size: Int = 0,
    @SerializedName("total") val total: Int = 0
)
