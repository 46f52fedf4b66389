// Stand-in for the ad SDK com.cssky.adadapter (not available here): splash ad callbacks.
package com.cssky.adadapter.listener

import com.cssky.adadapter.model.AdEcpmInfo

/** 开屏广告回调，均在主线程。 */
interface SplashAdListener {
    fun onLoadSuccess(adEcpmInfo: AdEcpmInfo?)
    fun onLoadFail(errMsg: String)
    fun onShowSuccess(adEcpmInfo: AdEcpmInfo?)
    fun onShowFail(errMsg: String)
    fun onAdClick(adEcpmInfo: AdEcpmInfo?)
    fun onAdClose(closeType: Int, adEcpmInfo: AdEcpmInfo?)
}
