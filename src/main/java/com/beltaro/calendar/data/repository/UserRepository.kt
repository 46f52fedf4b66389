/*
 * Wraps the user-facing network calls: token check, login, user info and balance. Each method
 * sends its request through requestIO and handleResult and then checks the response. loginValid
 * checks the HTTP status itself, while the other three pass the code, error message and body to
 * checkResponse. Results are saved to SpUtil preferences (token, risk id, risk status, box id) or
 * to App.memberStatus. Both login and findUserInfo write the same "RISK_STATUS" key, so whichever
 * finishes last sets the stored value. Identifiers and tokens are logged only as lengths.
 */
package com.beltaro.calendar.data.repository

import android.os.Build
import com.beltaro.calendar.BuildConfig

import com.beltaro.calendar.ad1.App
import com.beltaro.calendar.ad1.support.AppDataManager
import com.beltaro.calendar.ad1.support.LogUtil
import com.beltaro.calendar.ad1.support.SpConstants
import com.beltaro.calendar.ad1.support.SpUtil
import com.beltaro.calendar.common.DeviceIDManager
import com.beltaro.calendar.common.base.BaseRepository
import com.beltaro.calendar.data.api.UserApiService
import com.beltaro.calendar.data.api.config.RetrofitConfig
import com.beltaro.calendar.data.exception.ApiException
import com.beltaro.calendar.data.model.remote.user.FindUserInfoRequest
import com.beltaro.calendar.data.model.remote.user.LoginData
import com.beltaro.calendar.data.model.remote.user.LoginRequest
import com.beltaro.calendar.data.model.remote.user.LoginValidAndUmidData
import com.beltaro.calendar.data.model.remote.user.UserBalanceData
import com.beltaro.calendar.data.model.remote.user.UserInfoData

/**
 * 用户仓库
 */
class UserRepository : BaseRepository() {

    companion object {
        const val LOGIN_TAG = "Login"
    }

    /**
     * The service is created on first use and then reused for the life of this repository
     * instance.
     */
    private val apiService by lazy { RetrofitConfig.createService(UserApiService::class.java) }

    /**
     * A getter, so App.applicationContext is read again on every access instead of being captured
     * when the repository is built.
     */
    private val appContext get() = App.applicationContext

    /**
     * 查询UserToken是否有效
     */
    suspend fun loginValid(): LoginValidAndUmidData {
        // The cached token is read here only so its length can be logged; it is not passed to
        // loginValid() in this method.
        val cachedToken = SpUtil.getString(appContext, SpConstants.KEY_TOKEN)
        LogUtil.d(LOGIN_TAG, "本地已有 token（${describeToken(cachedToken)}），向服务端校验是否仍然有效")
        val response = handleResult(requestIO { apiService.loginValid() })
        // 非 2xx：token 校验接口本身失败
        if (!response.isSuccessful) {
            LogUtil.e(LOGIN_TAG, "token 校验失败：HTTP ${response.code()} ${errorMessageOf(response)}")
            // The HTTP code and error text go into ApiException, so callers can tell the status,
            // and the body is never parsed.
            throw ApiException(response.code(), errorMessageOf(response))
        }
        val loginValidAndUmid = parseBareOrEnvelope(
            response.body(), LoginValidAndUmidData::class.java, response.code(), response.message()
        )
        LogUtil.d(LOGIN_TAG, "token 校验结果：valid=${loginValidAndUmid.valid}（false 则重新登录）")
        return loginValidAndUmid
    }

    /**
     * 请求登录接口
     */
    suspend fun login(boxId: String, adId: String): LoginData {
        // An empty boxId argument falls back to DeviceIDManager.boxId, and to "" if that is null.
        // For example, login("", "7") with no stored box id sends boxId "" with adId "7". adBool
        // is always "0".
        val loginRequest = LoginRequest(
            boxId = boxId.ifEmpty { DeviceIDManager.boxId ?: "" },
            oaid = DeviceIDManager.oaid,
            umiId = DeviceIDManager.umid,
            deviceBrand = Build.MANUFACTURER,
            channel = App.channel,
            deviceModel = Build.MODEL,
            adBool = "0",
            adId = adId
        )
        LogUtil.d(LOGIN_TAG, "发起登录：boxId=${describe(loginRequest.boxId)} oaid=${describe(loginRequest.oaid)} " +
            "umid=${describe(loginRequest.umiId)} channel=${loginRequest.channel} adId=${loginRequest.adId} " +
            "device=${loginRequest.deviceBrand}/${loginRequest.deviceModel}")
        // Start time for the duration shown in the success log.
        val startMs = System.currentTimeMillis()
        val response = handleResult(requestIO { apiService.login(loginRequest) })
        val body = response.body()
        // The body holds the new token, so only debug builds log it.
        if (BuildConfig.DEBUG) LogUtil.d(LOGIN_TAG, "登录响应：HTTP ${response.code()}，body=$body")
        // The catch only logs and rethrows the same exception. The caller still sees the
        // checkResponse failure, and none of the preference writes below run.
        val loginData = try {
            checkResponse(response.code(), errorMessageOf(response), body)
        } catch (e: Exception) {
            LogUtil.e(LOGIN_TAG, "登录失败（服务端未通过）：${e.message}")
            throw e
        }
        // These writes run only after checkResponse returns, so a failed login leaves the
        // previously stored token and risk id in place.
        SpUtil.putString(appContext, SpConstants.KEY_TOKEN, loginData.token)
        SpUtil.putString(appContext, SpConstants.KEY_RISK_ID, loginData.riskId)
        // riskStatus 为空时按 "0" 写入
        SpUtil.putString(appContext, "RISK_STATUS", loginData.riskStatus.ifEmpty { "0" })
        // Saves DeviceIDManager.boxId, not the boxId sent in the request, and skips the write when
        // it is null.
        DeviceIDManager.boxId?.let { SpUtil.putString(appContext, SpConstants.BOX_ID, it) }
        LogUtil.d(LOGIN_TAG, "登录成功：token=${describeToken(loginData.token)} 已写入 SP，" +
            "riskStatus=${loginData.riskStatus} riskId=${loginData.riskId} channelId=${loginData.channelId} " +
            "subChannelId=${loginData.subChannelId} umInit=${loginData.umInit}，" +
            "耗时 ${System.currentTimeMillis() - startMs}ms")
        return loginData
    }

    /**
     * 获取用户信息
     */
    suspend fun findUserInfo(): UserInfoData {
        // The ad id is null when either systemInfoData or its ad is missing, and that null is sent
        // as is.
        val request = FindUserInfoRequest(AppDataManager.systemInfoData?.ad?.id)
        val response = handleResult(requestIO { apiService.findUserInfo(request) })
        val userInfoData = checkResponse(response.code(), errorMessageOf(response), response.body())
        // The stored risk status is overwritten only when the server returns a non-null value. A
        // null leaves the value written by the last login.
        userInfoData.riskStatus?.let { SpUtil.putString(appContext, "RISK_STATUS", it) }
        return userInfoData
    }

    /**
     * 获取用户余额
     */
    suspend fun getBalance(): UserBalanceData {
        val response = handleResult(requestIO { apiService.balance() })
        val userBalanceData = checkResponse(response.code(), errorMessageOf(response), response.body())
        // memberStatus changes only when the balance response carries data; otherwise the previous
        // App value stays.
        userBalanceData.data?.let { App.memberStatus = it.memberStatus }
        return userBalanceData
    }

    // ==================== 日志安全化 ====================
    /** 敏感字符串（boxId/oaid/umid）脱敏：只给长度，不打印内容 */
    private fun describe(value: String?): String = if (value.isNullOrEmpty()) "空" else "${value.length}字符"

    /**
     * token 日志输出策略：
     * - token 为空时输出 "无"
     * - 否则只输出长度，不打印内容
     */
    private fun describeToken(value: String?): String = if (value.isNullOrEmpty()) "无" else "${value.length}字符"

}
