// Stand-in for the ad SDK com.cssky.adadapter (not available here): the per-ad info model that
// every ad callback carries.
package com.cssky.adadapter.model

/**
 * 一次广告的收益信息。adType 为广告类型码的文本（激励 "1"、开屏 "2"、插屏 "4"、信息流 "5"、Banner "7"），
 * ecpm 为文本形式的价格。
 */
class AdEcpmInfo {
    var adUniqueId: String? = null
    var adType: String? = null
    var placementId: String? = null
    var requestId: String? = null
    var networkId: String? = null
    var ecpm: String? = null

    override fun toString(): String =
        "AdEcpmInfo(adUniqueId=$adUniqueId, adType=$adType, placementId=$placementId, " +
            "requestId=$requestId, networkId=$networkId, ecpm=$ecpm)"
}
