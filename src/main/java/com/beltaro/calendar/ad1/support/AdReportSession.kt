package com.beltaro.calendar.ad1.support

import com.cssky.adadapter.model.AdEcpmInfo
import com.beltaro.calendar.ad1.AdBehavior
import com.beltaro.calendar.ad1.AdIdGenerator
import com.beltaro.calendar.ad1.App
import java.util.UUID

/**
 * 广告上报会话：把一次曝光上下文的 [adUniqueId] / [groupId] / [ksRequestId]
 * 三个上下文字段封装在一起，让各 show 方法只关心"什么行为 + 附加信息"。
 */
class AdReportSession(
    private val triggerPoint: String,
    private val adType: AdType,
    private val placementId: String?,
    private val groupId: String = AdIdGenerator.generateIdForAdGroupId(),
    private val isPreAd: Boolean = false,
    private val lookAdNum: Int = -1,
) {
    /** 本次会话的唯一 ID。 */
    private val adUniqueId: String = UUID.randomUUID().toString()

    /** info 自带的 requestId 缺失时用此值兜底。 */
    private val ksRequestId: String = AdIdGenerator.generateIdForKS()

    /**
     * 构造一份仅带上下文字段的空 [AdEcpmInfo]。
     */
    fun emptyInfo(): AdEcpmInfo = AdEcpmInfo().apply {
        // adType is stored as the numeric code in text form, e.g. FEED becomes "5".
        this.adUniqueId = this@AdReportSession.adUniqueId
        this.adType = this@AdReportSession.adType.code.toString()
        this.placementId = this@AdReportSession.placementId
    }

    /**
     * 把会话的 adUniqueId 写进 [info]。
     *
     * 顺手补 requestId 缺省值：若 info 自带 requestId 为空或 "0"，
     * 换成 [ksRequestId]。
     *
     * 返回值复用入参。
     */
    fun normalize(info: AdEcpmInfo?): AdEcpmInfo? {
        // The passed object is changed in place; null passes through untouched.
        info?.apply {
            adUniqueId = this@AdReportSession.adUniqueId
            val rid = requestId
            // A requestId of "0" counts as missing, just like null or empty.
            if (rid.isNullOrEmpty() || rid == "0") {
                requestId = ksRequestId
            }
        }
        return info
    }

    /**
     * 上报一次行为：
     *  - [behavior]：上报的行为
     *  - [info]：可空——已有 ecpm 信息时传；传 null 时用 [emptyInfo]
     *  - [cb]：上报结果回调
     */
    fun report(
        behavior: AdBehavior,
        info: AdEcpmInfo? = null,
        cb: ((Boolean) -> Unit)? = null,
    ) {
        App.adsViewModel.uploadAdBehavior(
            groupId,
            triggerPoint,
            behavior.type,
            lookAdNum,
            isPreAd,
            info ?: emptyInfo(),
            cb ?: { _: Boolean -> },
        )
    }
}
