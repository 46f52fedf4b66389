/*
 * Login request body of device, channel and ad fields, where only boxId, oaid and umiId may be
 * null.
 */
package com.beltaro.calendar.data.model.remote.user

data class LoginRequest(
    val boxId: String?,
    val oaid: String?,
    val umiId: String?,
    val deviceBrand: String,
    val channel: String,
    val deviceModel: String,
    val adBool: String,
    val adId: String
)
