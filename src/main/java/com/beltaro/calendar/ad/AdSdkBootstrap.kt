/*
 * Starts the ad SDK with the platform and placement IDs held in Config and feeds the outcome into
 * AdSdkState. Each start first resets AdSdkState, which also drops actions queued by earlier
 * callers. Success then runs the queue, and failure discards it.
 */
package com.beltaro.calendar.ad

import android.content.Context
import com.beltaro.calendar.ad1.support.LogUtil
import com.cssky.adadapter.AdManager
import com.cssky.adadapter.config.AdConfig
import com.cssky.adadapter.config.PlacementID
import com.cssky.adadapter.listener.AdSdkInitCallback

/**
 * 用 [Config] 中的广告位初始化广告 SDK，结果写入 [AdSdkState]。
 * 已初始化或初始化进行中时不重复初始化；上次失败（如配置尚未下发）时可再次发起。
 */
object AdSdkBootstrap {

    private const val TAG = "AdSdkBootstrap"

    /**
     * Set before AdManager.init and cleared in both callbacks, so a second start made before
     * either callback arrives returns at once.
     */
    private var initializing = false

    fun start(context: Context) {
        if (AdManager.isInitialized || initializing) return
        initializing = true
        AdSdkState.reset()
        val platformType = Config.currentPlatformType()
        // Config IDs default to empty strings, so a start made before Config.setAdConfig sends
        // empty IDs.
        val placementID = PlacementID(
            Config.appId,
            Config.appKey,
            Config.rewardPlacementID,
            Config.insertAdId,
            Config.feedPlacementID,
            Config.bannerAdId,
            Config.splashAdId,
            Config.csjSplashAdId
        )
        LogUtil.d(TAG, "初始化广告 SDK：platform=$platformType, appId=${Config.appId}")
        AdManager.init(
            context.applicationContext,
            platformType,
            AdConfig(platformType, placementID),
            object : AdSdkInitCallback {
                override fun onAdInitSuccess() {
                    initializing = false
                    AdSdkState.notifySdkReady()
                }

                override fun onAdInitFail(errorCode: Int, errorMsg: String?) {
                    initializing = false
                    AdSdkState.notifySdkInitFailed(errorCode, errorMsg ?: "初始化失败")
                }
            }
        )
    }
}
