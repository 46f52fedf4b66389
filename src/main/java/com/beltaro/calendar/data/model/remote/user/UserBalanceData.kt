/*
 * Response wrapper with an integer success code, an optional detail payload and an optional
 * message.
 */
package com.beltaro.calendar.data.model.remote.user

import com.google.gson.annotations.SerializedName

data class UserBalanceData(
    @SerializedName("success")
    val success: Int = 0,
    @SerializedName("data")
    val data: UserBalanceDetail? = null,
    @SerializedName("msg")
    val msg: String? = null
)
