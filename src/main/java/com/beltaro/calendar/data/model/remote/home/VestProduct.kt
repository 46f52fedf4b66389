/*
 * Three nullable strings, so callers must handle any of them missing.
 */
package com.beltaro.calendar.data.model.remote.home

data class VestProduct(
    val packageName: String?,
    val appName: String?,
    val icon: String?
)
