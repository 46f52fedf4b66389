/*
 * Gson-mapped pair of flags, both defaulting to false when their keys are absent.
 */
package com.beltaro.calendar.data.model.remote.user

import com.google.gson.annotations.SerializedName

data class LoginValidAndUmidData(
    @SerializedName("valid")
    val valid: Boolean = false,
    @SerializedName("isInitUmid")
    val isInitUmid: Boolean = false
)
