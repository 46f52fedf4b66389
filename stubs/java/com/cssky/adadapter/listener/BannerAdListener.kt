// Stand-in for the ad SDK com.cssky.adadapter (not available here): banner ad callbacks.
package com.cssky.adadapter.listener

import com.cssky.adadapter.model.AdEcpmInfo

/** Banner 广告回调，均在主线程；加载失败没有回调。 */
interface BannerAdListener {
    fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?)
    fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?)
    fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?)
}
