/*
 * Fetches the full configuration and reports that the app was opened, each through the shared
 * base-repository request helpers. The app-open call goes to a lazily created Retrofit service and
 * may return null data. The configuration call goes through AdConfigClient instead, and its result
 * code and data are checked here.
 */
package com.beltaro.calendar.data.repository

import android.util.Log
import com.beltaro.calendar.ad1.support.AdConfigClient
import com.beltaro.calendar.common.base.BaseRepository
import com.beltaro.calendar.data.api.SystemApiService
import com.beltaro.calendar.data.api.config.RetrofitConfig
import com.beltaro.calendar.data.exception.ApiException
import com.beltaro.calendar.model.SystemInfoData

/**
 * 系统仓库
 * 
 * 管理系统相关的数据操作，包括全量配置拉取与打开应用上报。
 * 全量配置通过 AdConfigClient 访问配置 API。
 */
class SystemRepository : BaseRepository() {
    
    companion object {
        private const val TAG = "SystemRepository"
    }
    
    /**
     * 业务 API 服务实例（懒加载）
     */
    private val apiService: SystemApiService by lazy {
        RetrofitConfig.createService(SystemApiService::class.java)
    }
    
    /**
     * 打开应用
     * 
     * @return 接口返回的数据，允许为空
     */
    suspend fun openApp(): String? {
        val result = handleResult(requestIO {
            apiService.openApp()
        })
        
        return checkResponseAllowEmptyData(
            code = result.code(),
            message = errorMessageOf(result),
            body = result.body()
        )
    }
    
    /**
     * 拉取全量配置，返回整份 [SystemInfoData]。
     * 返回码不是 200 或 data 为空时抛出 [ApiException]。
     */
    suspend fun loadAllConfiguration(): SystemInfoData {
        val result = handleResult(requestIO {
            AdConfigClient.api.getAllConfiguration()
        })

        // Only code 200 counts as success; any other code is logged with the request path and
        // thrown as an ApiException carrying the server's code and message.
        if (result.code != 200) {
            Log.e(TAG, "系统配置拉取失败：${AdConfigClient.baseUrl}system/getAllConfiguration -> code=${result.code}, message=${result.message}")
            throw ApiException(result.code, result.message)
        }

        // A 200 response with null data is also treated as a failure, so callers always receive a
        // non-null SystemInfoData or an exception.
        return result.data ?: run {
            Log.e(TAG, "系统配置为空：${AdConfigClient.baseUrl}system/getAllConfiguration 返回 200 但 data=null")
            throw ApiException(result.code, "系统配置为空")
        }
    }
}
