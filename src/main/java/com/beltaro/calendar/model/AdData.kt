/*
 * Holds ad-screen settings parsed from JSON by Gson; each SerializedName keeps the JSON key fixed
 * if a property is renamed. Every parameter has a default, so Kotlin adds a no-argument
 * constructor and missing keys keep their defaults.
 */
package com.beltaro.calendar.model

import com.google.gson.annotations.SerializedName

/**
 * Only numberOfAds and statusType are var, so they can change after parsing. The list fields
 * default to empty but stay nullable, so a JSON null still yields null.
 */
data class AdData(
    @SerializedName("openScreenImage")
    val openScreenImage: String? = null,
    @SerializedName("numberOfAds")
    var numberOfAds: Int = 0,
    @SerializedName("imageJson")
    val imageJson: List<String>? = emptyList(),
    @SerializedName("progressImageJson")
    val progressImageJson: List<String>? = emptyList(),
    @SerializedName("imageAdCountJson")
    val imageAdCountJson: List<String>? = emptyList(),
    @SerializedName("statusType")
    var statusType: String? = null,
    @SerializedName("titleOfAds")
    val titleOfAds: String? = null,
    @SerializedName("isMinor")
    val isMinor: String? = null,
    @SerializedName("buttonCooldown")
    val buttonCooldown: Long = 0,
    @SerializedName("floatingTrafficIcon")
    val floatingTrafficIcon: String? = null,
    @SerializedName("floatingTrafficDownloadUrl")
    val floatingTrafficDownloadUrl: String? = null,
    @SerializedName("adultPromptText")
    val adultPromptText: String? = null
)
