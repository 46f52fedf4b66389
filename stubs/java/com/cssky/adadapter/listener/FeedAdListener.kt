// Stand-in for the ad SDK com.cssky.adadapter (not available here): feed (native) ad callbacks.
package com.cssky.adadapter.listener

import com.cssky.adadapter.model.AdEcpmInfo

/** 信息流广告回调，均在主线程；加载失败没有回调。 */
interface FeedAdListener {
    fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?)
    fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?)
    fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?)
}
