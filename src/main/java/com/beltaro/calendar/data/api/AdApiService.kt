package com.beltaro.calendar.data.api

import com.beltaro.calendar.common.base.BaseResponse
import com.beltaro.calendar.data.model.remote.ad.SyncAdRecordRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

// ===================== AD 广告域 =====================

interface AdApiService {
    /** 同步广告记录（对应 AD/syncAdRecord） */
    @POST("AD/syncAdRecord")
    suspend fun syncAdRecord(
        @Body request: SyncAdRecordRequest
    ): Response<BaseResponse<Boolean>>
}
