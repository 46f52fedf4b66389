/*
 * Builds an ad-record report from an ad's eCPM info plus the caller's group, behavior, count and
 * trigger point. It sends the report through the ad API inside the IO request helper and reduces
 * the response to a Boolean. The Retrofit service is created lazily on the first report.
 */
package com.beltaro.calendar.data.repository

import com.cssky.adadapter.model.AdEcpmInfo
import com.beltaro.calendar.ad1.support.AdType
import com.beltaro.calendar.ad1.support.AppDataManager
import com.beltaro.calendar.common.base.BaseRepository
import com.beltaro.calendar.data.api.AdApiService
import com.beltaro.calendar.data.api.config.RetrofitConfig
import com.beltaro.calendar.data.model.remote.ad.SyncAdRecordRequest

/**
 * 广告仓库
 * 
 * 管理广告记录上报相关的数据操作
 */
class AdRepository : BaseRepository() {
    
    private val apiService: AdApiService by lazy {
        RetrofitConfig.createService(AdApiService::class.java)
    }
    
    /**
     * 同步广告记录
     * 
     * @param adsInfo 广告信息
     * @param groupId 组ID
     * @param adBehavior 广告行为
     * @param num 当前广告次数
     * @param isPreAd 是否为自定义加载广告
     * @param triggerPoint 触发点名称
     * @return 是否成功
     */
    suspend fun syncAdRecord(
        adsInfo: AdEcpmInfo,
        groupId: String,
        adBehavior: Int,
        num: Int,
        isPreAd: Boolean,
        triggerPoint: String
    ): Boolean {
        // With no ad data loaded this is 0, so any pre-loaded ad reports preAdStatus 1. Example:
        // numberOfAds 3 with isPreAd true gives preAdStatus 1 for num 3 and 0 for num 2.
        val numberOfAds = AppDataManager.adData?.numberOfAds ?: 0
        
        // Missing or unparseable fields fall back to defaults: an empty string for the IDs, the
        // AdType.NONE code for the type and 0.0 for eCPM. placementId and requestId are passed on
        // unchanged.
        val request = SyncAdRecordRequest(
            adUniqueId = adsInfo.adUniqueId ?: "",
            adBehavior = adBehavior,
            // adsInfo.adType 是字符串，需要转换为 Int
            adType = adsInfo.adType?.toIntOrNull() ?: AdType.NONE.code,
            adNetworkId = adsInfo.networkId ?: "",
            ecpm = adsInfo.ecpm?.toDoubleOrNull() ?: 0.0,
            placementId = adsInfo.placementId,
            triggerPoint = triggerPoint,
            adRequestId = adsInfo.requestId,
            groupId = groupId,
            isPreAd = isPreAd,
            preAdCount = num,
            preAdStatus = if (isPreAd && num >= numberOfAds) 1 else 0
        )
        
        val result = handleResult(requestIO {
            apiService.syncAdRecord(request)
        })
        
        return checkResponse(
            code = result.code(),
            message = errorMessageOf(result),
            body = result.body()
        )
    }
}
