/*
 * Request body holding a single nullable adId.
 */
package com.beltaro.calendar.data.model.remote.user

data class FindUserInfoRequest(
    val adId: String?
)
