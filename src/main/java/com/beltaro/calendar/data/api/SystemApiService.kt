/*
 * Declares two POST endpoints that send no body. config returns its decoded BaseResponse directly,
 * while openApp returns the Retrofit Response so callers can check the HTTP status.
 */
package com.beltaro.calendar.data.api

import com.beltaro.calendar.common.base.BaseResponse
import com.beltaro.calendar.model.SystemInfoData
import retrofit2.Response
import retrofit2.http.POST

interface SystemApiService {

    /**
     * 获取系统配置
     * POST /system/config
     */
    @POST("system/config")
    suspend fun getSystemConfig(): BaseResponse<SystemInfoData>

    /**
     * 通知服务端用户打开了App
     * POST /system/openApp
     */
    @POST("system/openApp")
    suspend fun openApp(): Response<BaseResponse<String>>
}
