/*
 * Sends ad-behavior reports to AdRepository.syncAdRecord on the shared AppScope coroutine scope.
 * Both public overloads pass everything to one private upload and differ only in whether a result
 * callback is given. Each call returns at once, and the report finishes later.
 */
package com.beltaro.calendar.ad1.support

import com.cssky.adadapter.model.AdEcpmInfo
import com.beltaro.calendar.common.AppScope
import com.beltaro.calendar.data.repository.AdRepository
import kotlinx.coroutines.launch

class AdsViewModel {

    private val TAG = "AdsViewModel"
    /**
     * Built on first use, which happens inside the launched coroutine, so constructing
     * AdsViewModel does no repository work.
     */
    private val adRepository: AdRepository by lazy { AdRepository() }

    /** 上报（无回调） */
    fun uploadAdBehavior(
        groupId: String,
        triggerPoint: String,
        adBehavior: Int,
        num: Int,
        isPreAd: Boolean,
        adsInfo: AdEcpmInfo
    ) {
        upload(
            groupId = groupId,
            triggerPoint = triggerPoint,
            adBehavior = adBehavior,
            num = num,
            isPreAd = isPreAd,
            adsInfo = adsInfo,
            cb = null
        )
    }

    /** 上报 + 回调上报结果（失败时回调 false） */
    fun uploadAdBehavior(
        groupId: String,
        triggerPoint: String,
        adBehavior: Int,
        num: Int,
        isPreAd: Boolean,
        adsInfo: AdEcpmInfo,
        cb: (Boolean) -> Unit
    ) {
        upload(groupId, triggerPoint, adBehavior, num, isPreAd, adsInfo, cb)
    }

    /** 统一实现 */
    private fun upload(
        groupId: String,
        triggerPoint: String,
        adBehavior: Int,
        num: Int,
        isPreAd: Boolean,
        adsInfo: AdEcpmInfo,
        cb: ((Boolean) -> Unit)?
    ) {
        // Returns immediately; the callback, if any, runs later in whatever context AppScope.scope
        // dispatches to.
        AppScope.scope.launch {
            try {
                val ok = adRepository.syncAdRecord(
                    adsInfo = adsInfo,
                    groupId = groupId,
                    adBehavior = adBehavior,
                    num = num,
                    isPreAd = isPreAd,
                    triggerPoint = triggerPoint
                )
                // Logged for any returned value, false included; only a thrown exception takes the
                // failure branch.
                LogUtil.d(
                    TAG,
                    "上报成功 -> behavior=$adBehavior, trigger=$triggerPoint, group=$groupId, num=$num, isPreAd=$isPreAd, result=$ok"
                )
                cb?.invoke(ok)
            } catch (e: Exception) {
                LogUtil.e(
                    TAG,
                    "上报失败 -> behavior=$adBehavior, trigger=$triggerPoint, group=$groupId, num=$num, isPreAd=$isPreAd, 原因=${e.message}"
                )
                // Catching Exception also covers coroutine cancellation, so a cancelled report
                // reaches the callback as false.
                cb?.invoke(false)
            }
        }
    }
}
