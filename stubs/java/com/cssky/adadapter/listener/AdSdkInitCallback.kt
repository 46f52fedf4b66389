// Stand-in for the ad SDK com.cssky.adadapter (not available here): the init result callback.
package com.cssky.adadapter.listener

/** SDK 初始化结果，回调在主线程。 */
interface AdSdkInitCallback {
    fun onAdInitSuccess()
    fun onAdInitFail(errorCode: Int, errorMsg: String?)
}
