/*
 * Gson-mapped membership and duration figures, reading snake_case JSON keys into camelCase
 * properties.
 */
package com.beltaro.calendar.data.model.remote.user

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to zero except isNewUser, which defaults to 1 when its key is missing.
 */
data class UserBalanceDetail(
    @SerializedName("member_status")
    val memberStatus: Int = 0,
    @SerializedName("member_endtime")
    val memberEndTimeStamp: Long = 0,
    @SerializedName("quick_status")
    val quickStatus: Int = 0,
    @SerializedName("duration")
    val duration: Int = 0,
    @SerializedName("free_duration")
    val freeDuration: Int = 0,
    @SerializedName("vip_duration")
    val vipDuration: Int = 0,
    @SerializedName("is_new_user")
    val isNewUser: Int = 1
)
