// Stand-in for the ad SDK com.cssky.adadapter (not available here): reward video callbacks.
package com.cssky.adadapter.listener

import android.os.Bundle
import com.cssky.adadapter.model.AdEcpmInfo

/** 激励视频回调，均在主线程。 */
interface RewardAdListener {
    fun onAdLoadError(errorCode: Int, errorMsg: String)
    fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?)
    fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?)
    fun onVideoComplete(adEcpmInfo: AdEcpmInfo?, transId: String?)
    fun onVideoError(adEcpmInfo: AdEcpmInfo?, transId: String?)
    fun onReward(
        adEcpmInfo: AdEcpmInfo?,
        transId: String?,
        isRewardValid: Boolean,
        rewardType: Int,
        extraInfo: Bundle?
    )
    fun onSkippedVideo(adEcpmInfo: AdEcpmInfo?, transId: String?)
    fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?)
}
