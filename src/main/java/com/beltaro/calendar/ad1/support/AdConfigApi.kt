/*
 * Declares the single POST call that fetches the full system configuration, wrapped in
 * BaseResponse.
 */
package com.beltaro.calendar.ad1.support

import com.beltaro.calendar.common.base.BaseResponse
import com.beltaro.calendar.model.SystemInfoData
import retrofit2.http.POST

/**
 * 拉取广告开关配置。
 */
interface AdConfigApi {
    @POST("system/getAllConfiguration")
    suspend fun getAllConfiguration(): BaseResponse<SystemInfoData>
}
