/*
 * Gson-mapped login response holding a token plus risk and channel strings.
 */
package com.beltaro.calendar.data.model.remote.user

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so Gson uses the no-arg constructor and missing keys keep those
 * defaults.
 */
data class LoginData(
    @SerializedName("token")
    val token: String = "",
    @SerializedName("umInit")
    val umInit: Boolean = false,
    @SerializedName("riskStatus")
    val riskStatus: String = "",
    @SerializedName("riskId")
    val riskId: String = "",
    @SerializedName("channelId")
    val channelId: String = "",
    @SerializedName("subChannelId")
    val subChannelId: String = ""
)
