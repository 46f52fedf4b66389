package com.beltaro.calendar.data.model.remote.ad

import com.google.gson.annotations.SerializedName

/**
 * 同步广告记录请求体
 */
data class SyncAdRecordRequest(
    @SerializedName("adUniqueId")
    val adUniqueId: String,

    @SerializedName("adBehavior")
    val adBehavior: Int,

    @SerializedName("adType")
    val adType: Int,

    @SerializedName("adNetworkId")
    val adNetworkId: String,

    @SerializedName("ecpm")
    val ecpm: Double,

    @SerializedName("placementId")
    val placementId: String? = null,

    @SerializedName("triggerPoint")
    val triggerPoint: String? = null,

    @SerializedName("adRequestId")
    val adRequestId: String? = null,

    @SerializedName("groupId")
    val groupId: String? = null,

    @SerializedName("isPreAd")
    val isPreAd: Boolean? = null,

    @SerializedName("preAdCount")
    val preAdCount: Int? = null,

    @SerializedName("preAdStatus")
    val preAdStatus: Int? = null,
)
