/*
 * Declares the Retrofit endpoint that posts a category request to game/listByCategory and returns
 * the decoded BaseResponse body directly, without a Response wrapper.
 */
package com.beltaro.calendar.data.api

import com.beltaro.calendar.common.base.BaseResponse
import com.beltaro.calendar.data.model.remote.classification.GameListByCategoryData
import com.beltaro.calendar.data.model.remote.classification.GameListByCategoryRequest
import retrofit2.http.Body
import retrofit2.http.POST

interface GameApiService {
    /**
     * 按分类获取游戏列表
     */
    @POST("game/listByCategory")
    suspend fun gameListByCategory(
        @Body request: GameListByCategoryRequest
    ): BaseResponse<GameListByCategoryData>

}
