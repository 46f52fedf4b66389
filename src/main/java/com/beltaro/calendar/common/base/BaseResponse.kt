/*
 * Gson-mapped response envelope holding a status code, an optional message and a payload, plus
 * timing fields. Code 200 counts as success, and a missing message becomes a fixed fallback text.
 */
package com.beltaro.calendar.common.base

import com.google.gson.annotations.SerializedName

/**
 * 统一响应信封格式
 */
data class BaseResponse<T>(
    @SerializedName("code")
    val code: Int = 0,               // 响应码
    @SerializedName("message")
    val message: String? = null,          // 响应文案
    @SerializedName("data")
    val data: T? = null,            // 响应结果
    @SerializedName("timestamp")
    val timestamp: Long? = 0,    // 时间戳
    @SerializedName("costMs")
    val costMs: Int? = 0     // 耗时（毫秒）
) {
    val isSuccess: Boolean get() = code == 200
    val errorMessage: String get() = message ?: "请求失败"
}
