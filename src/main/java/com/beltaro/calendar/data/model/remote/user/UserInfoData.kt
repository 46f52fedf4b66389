package com.beltaro.calendar.data.model.remote.user

import com.google.gson.annotations.SerializedName

/**
 * 用户信息数据
 */
data class UserInfoData(
    @SerializedName("id")
    val id: String = "",
    
    @SerializedName("nickname")
    val nickname: String? = null,
    
    @SerializedName("avatarUrl")
    val avatarUrl: String? = null,
    
    @SerializedName("riskStatus")
    val riskStatus: String? = null,
    
    @SerializedName("showUserId")
    val showUserId: String? = null,
    
    @SerializedName("deviceVal")
    val deviceVal: String? = null
)
