/*
 * Declares the Retrofit endpoint that posts a paging request to tool/game/page and returns the
 * decoded BaseResponse holding ToolGamePageData.
 */
package com.beltaro.calendar.data.api

import com.beltaro.calendar.common.base.BaseResponse
import com.beltaro.calendar.data.model.remote.tool.ToolGamePageData
import com.beltaro.calendar.data.model.remote.tool.ToolGamePageRequest
import retrofit2.http.Body
import retrofit2.http.POST

interface ToolGameApiService {

    /**
     * 分页获取工具游戏列表
     */
    @POST("tool/game/page")
    suspend fun toolGamePage(
        @Body request: ToolGamePageRequest
    ): BaseResponse<ToolGamePageData>
}
