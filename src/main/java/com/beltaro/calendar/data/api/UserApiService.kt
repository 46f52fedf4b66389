/*
 * Declares the Retrofit endpoints for balance, login validation, user info lookup and login. Each
 * one returns a Retrofit Response, so callers check the HTTP status themselves. loginValid yields
 * a raw Gson JsonObject instead of a BaseResponse, leaving the caller to read its fields. Only
 * findUserInfo and login send a request body.
 */
package com.beltaro.calendar.data.api

import com.beltaro.calendar.common.base.BaseResponse
import com.beltaro.calendar.data.model.remote.user.FindUserInfoRequest
import com.beltaro.calendar.data.model.remote.user.LoginData
import com.beltaro.calendar.data.model.remote.user.LoginRequest
import com.beltaro.calendar.data.model.remote.user.UserBalanceData
import com.beltaro.calendar.data.model.remote.user.UserInfoData
import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface UserApiService {

    /**
     * 查询用户余额
     */
    @POST("user/balance")
    suspend fun balance(): Response<BaseResponse<UserBalanceData>>

    /**
     * 登录校验
     */
    @POST("user/loginValidAndUmid")
    suspend fun loginValid(): Response<JsonObject>

    /**
     * 获取用户信息
     */
    @POST("user/findUserInfo")
    suspend fun findUserInfo(
        @Body request: FindUserInfoRequest
    ): Response<BaseResponse<UserInfoData>>

    /**
     * 登录
     */
    @POST("login/new/login")
    suspend fun login(@Body request: LoginRequest): Response<BaseResponse<LoginData>>
}
