/*
 * One game entry read by Gson; because every parameter has a default, Kotlin emits a no-arg
 * constructor, so missing keys stay id 0 and null strings.
 */
package com.beltaro.calendar.data.model.remote.tool

import com.google.gson.annotations.SerializedName

data class ToolGameData(
    @SerializedName("id") val id: Long = 0L,
    @SerializedName("gameName") val gameName: String? = null,
    @SerializedName("function") val function: String? = null,
    @SerializedName("gameIcon") val gameIcon: String? = null,
    @SerializedName("gameUrl") val gameUrl: String? = null
)
