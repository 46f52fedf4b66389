/*
 * Declares the Retrofit endpoint for home/index. The body defaults to a new HomeIndexRequest, so
 * getHomeIndex can be called with no arguments.
 */
package com.beltaro.calendar.data.api

import com.beltaro.calendar.common.base.BaseResponse
import com.beltaro.calendar.data.model.remote.home.HomeIndexData
import com.beltaro.calendar.data.model.remote.home.HomeIndexRequest
import retrofit2.http.Body
import retrofit2.http.POST

interface HomeApiService {

    /**
     * 获取首页内容
     */
    @POST("home/index")
    suspend fun getHomeIndex(
        @Body request: HomeIndexRequest = HomeIndexRequest()
    ): BaseResponse<HomeIndexData>
}
