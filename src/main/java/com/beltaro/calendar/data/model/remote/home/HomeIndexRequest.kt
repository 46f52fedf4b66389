/*
 * Request holding an optional package name that defaults to null.
 */
package com.beltaro.calendar.data.model.remote.home

data class HomeIndexRequest(
    val packageName: String? = null
)
