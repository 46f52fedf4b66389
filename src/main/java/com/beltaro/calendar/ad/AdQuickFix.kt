/*
 * Debug helpers that rewrite the ad settings held in Config, rebuild the ad SDK and exercise ad
 * loading and display. forceReinitialize resets AdSdkState, builds a PlacementID and AdConfig from
 * Config, and calls AdManager.init, whose callback reports the outcome back to AdSdkState.
 * preloadAds and testRewardAd need AdManager.isInitialized to be true and otherwise only log a
 * warning. applyFullFix runs the steps in a fixed order, and getFixStatusReport reads the same
 * state to build a text summary with suggested calls. Apart from the report, every method reports
 * only through Log under TAG and returns nothing.
 */
package com.beltaro.calendar.ad

import android.app.Activity
import android.util.Log
import com.cssky.adadapter.AdManager
import com.cssky.adadapter.config.AdConfig
import com.cssky.adadapter.config.PlacementID
import com.cssky.adadapter.listener.AdSdkInitCallback
import com.beltaro.calendar.ad1.AdTrigger
import com.beltaro.calendar.model.AD
import com.beltaro.calendar.model.UserAdConfigs

/**
 * 广告快速修复工具
 *
 * 用于快速诊断和修复广告相关问题
 * 仅用于开发调试！
 */
object AdQuickFix {

    private const val TAG = "AdQuickFix"

    /**
     * 强制重新初始化广告SDK
     */
    fun forceReinitialize(activity: Activity) {
        Log.i(TAG, "========== 强制重新初始化广告SDK ==========")

        try {
            // 1. 重置SDK状态
            AdSdkState.reset()

            // 2. 获取当前配置
            val platformType = Config.currentPlatformType()
            // Config's IDs are read into PlacementID in constructor order, and the platform type
            // read above is used both here and in AdManager.init, so both get the same value.
            val config = run {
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

                AdConfig(
                    platformType,
                    placementID
                )
            }

            // 3. 输出配置信息
            Log.i(TAG, "使用配置:")
            // The log lines read Config again rather than the built config; only some of the IDs
            // are logged.
            Log.i(TAG, "  平台类型: ${Config.currentPlatformType()}")
            Log.i(TAG, "  App ID: ${Config.appId}")
            Log.i(TAG, "  激励视频 ID: ${Config.rewardPlacementID}")
            Log.i(TAG, "  插屏 ID: ${Config.insertAdId}")
            Log.i(TAG, "  信息流 ID: ${Config.feedPlacementID}")

            // 4. 重新初始化
            AdManager.init(
                activity.applicationContext,
                platformType,
                config,
                object : AdSdkInitCallback {
                    // AdSdkState is told the SDK is ready before anything is logged, so its
                    // readiness follows the callback and not the return of init.
                    override fun onAdInitSuccess() {
                        AdSdkState.notifySdkReady()
                        Log.i(TAG, "✅ 广告SDK重新初始化成功")
                        Log.i(TAG, "现在可以展示广告了")
                    }

                    override fun onAdInitFail(errorCode: Int, errorMsg: String?) {
                        // A null errorMsg is replaced with a fixed text, so AdSdkState always
                        // receives a non-null message.
                        AdSdkState.notifySdkInitFailed(errorCode, errorMsg ?: "初始化失败")
                        Log.e(TAG, "❌ 广告SDK重新初始化失败: $errorCode $errorMsg")
                        Log.e(TAG, "请检查广告位ID配置")
                    }
                }
            )

        } catch (e: Exception) {
            Log.e(TAG, "❌ 重新初始化异常: ${e.message}", e)
        }

        // This is logged even when the try block threw; the init outcome is reported only through
        // the callback.
        Log.i(TAG, "========== 重新初始化完成 ==========")
    }

    /**
     * 切换到测试广告位ID
     */
    fun switchToTestIds() {
        Log.i(TAG, "========== 切换到测试广告位ID ==========")

        // Builds an AD from fixed literal IDs; the log lines below repeat those literals instead
        // of reading them back from Config.
        val testConfig = AD(
            appId = "TEST_APP_ID",
            takuKey = "",
            rewardId = "TEST_REWARD_ID",
            interstitialId = "TEST_INTERSTITIAL_ID",
            feedId = "TEST_FEED_ID",
            splashId = "TEST_SPLASH_ID"
        )

        Config.setAdConfig(testConfig)

        Log.i(TAG, "✅ 已切换到测试广告位ID")
        Log.i(TAG, "测试配置:")
        Log.i(TAG, "  App ID: TEST_APP_ID")
        Log.i(TAG, "  激励视频 ID: TEST_REWARD_ID")
        Log.i(TAG, "  插屏 ID: TEST_INTERSTITIAL_ID")
        Log.i(TAG, "  信息流 ID: TEST_FEED_ID")
        Log.i(TAG, "")
        Log.i(TAG, "⚠️ 注意：测试广告位ID仅供开发调试，上线前必须替换为真实ID")
        Log.i(TAG, "========== 切换完成 ==========")
    }

    /**
     * 强制启用所有广告类型
     */
    fun forceEnableAllAds() {
        Log.i(TAG, "========== 强制启用所有广告 ==========")

        // The same instance is passed as both arguments of setUserAdConfigs; four switches get "0"
        // and pageInterstitialAd gets "1".
        val enableConfig = UserAdConfigs(
            splashAd = "0",
            bannerAd = "0",
            feedAd = "0",
            rewardAd = "0",
            pageInterstitialAd = "1"
        )

        Config.setUserAdConfigs(enableConfig, enableConfig)

        Log.i(TAG, "✅ 已强制启用所有广告类型")
        Log.i(TAG, "广告开关状态:")
        Log.i(TAG, "  开屏广告: 启用")
        Log.i(TAG, "  Banner广告: 启用")
        Log.i(TAG, "  信息流广告: 启用")
        Log.i(TAG, "  激励视频: 启用")
        Log.i(TAG, "  页面插屏: 启用")
        Log.i(TAG, "")
        Log.i(TAG, "⚠️ 注意：此配置仅用于调试，上线前请使用服务端配置")
        Log.i(TAG, "========== 强制启用完成 ==========")
    }

    /**
     * 预加载广告
     */
    fun preloadAds(activity: Activity) {
        Log.i(TAG, "========== 预加载广告 ==========")

        // Without an initialized AdManager no load call is made and the method ends after the
        // warning.
        if (!AdManager.isInitialized) {
            Log.w(TAG, "⚠️ AdManager 未初始化，请先执行 forceReinitialize()")
            return
        }

        // Both loads share one try, so if loadInterstitialAd throws, loadRewardAd is skipped and
        // only the error is logged.
        try {
            // 预加载插屏广告
            AdManager.loadInterstitialAd(activity)
            Log.i(TAG, "✅ 插屏广告预加载已触发")

            // 预加载激励视频
            AdManager.loadRewardAd(activity)
            Log.i(TAG, "✅ 激励视频预加载已触发")

            Log.i(TAG, "")
            Log.i(TAG, "💡 提示：预加载完成后，广告展示会更快")

        } catch (e: Exception) {
            Log.e(TAG, "❌ 预加载失败: ${e.message}", e)
        }

        Log.i(TAG, "========== 预加载完成 ==========")
    }

    /**
     * 测试激励视频广告
     */
    fun testRewardAd(activity: Activity) {
        Log.i(TAG, "========== 测试激励视频广告 ==========")

        if (!AdManager.isInitialized) {
            Log.w(TAG, "⚠️ AdManager 未初始化，请先执行 forceReinitialize()")
            return
        }

        Log.i(TAG, "正在展示激励视频广告...")

        // The result arrives only through onReward or onFailed, so the closing log line below does
        // not mean the ad was shown or rewarded.
        AdHelper.showRewardAd(
            activity = activity,
            triggerPoint = AdTrigger.DEBUG_TOOL.value,
            onReward = {
                Log.i(TAG, "✅ 激励视频展示成功，获得奖励！")
            },
            onFailed = {
                Log.w(TAG, "❌ 激励视频展示失败或未完整观看")
                Log.w(TAG, "可能原因:")
                Log.w(TAG, "  1. 广告位ID无效")
                Log.w(TAG, "  2. 广告未加载完成")
                Log.w(TAG, "  3. 网络连接问题")
            }
        )

        Log.i(TAG, "========== 测试完成 ==========")
    }

    /**
     * 一键修复（组合执行所有修复步骤）
     */
    fun applyFullFix(activity: Activity) {
        // Config is written by the first two steps before forceReinitialize builds its placement
        // IDs from Config, and preloading comes last because preloadAds returns early unless
        // AdManager.isInitialized is true.
        Log.i(TAG, "🔧 ========== 开始完整修复流程 ==========")

        // 步骤1：切换到测试ID
        switchToTestIds()

        // 步骤2：强制启用所有广告
        forceEnableAllAds()

        // 步骤3：重新初始化广告SDK
        forceReinitialize(activity)

        // 步骤4：预加载广告
        preloadAds(activity)

        Log.i(TAG, "")
        Log.i(TAG, "✅ 完整修复流程已执行")
        Log.i(TAG, "💡 下一步：点击测试按钮验证广告是否能正常展示")

        Log.i(TAG, "🔧 ========== 修复完成 ==========")
    }

    /**
     * 获取修复状态报告
     */
    fun getFixStatusReport(): String {
        val initialized = AdManager.isInitialized
        val appId = Config.appId
        val rewardEnabled = Config.isAdEnabled(Config.AdType.REWARD)
        // Test mode is detected only by an exact match with the literal that switchToTestIds puts
        // in its AD.
        val isTestConfig = appId == "TEST_APP_ID"

        val sb = StringBuilder()
        sb.appendLine("=== 广告修复状态报告 ===")
        sb.appendLine("AdManager 初始化: ${if (initialized) "✅ 是" else "❌ 否"}")
        sb.appendLine("App ID: $appId")
        sb.appendLine("配置类型: ${if (isTestConfig) "测试配置" else "生产配置"}")
        sb.appendLine("激励视频启用: ${if (rewardEnabled) "✅ 是" else "❌ 否"}")
        sb.appendLine("")
        sb.appendLine("修复建议:")

        // Suggestion numbers are fixed, so skipped items leave gaps: when the SDK is initialized,
        // the test app ID is set and reward is enabled, only the line starting with 4 appears.
        if (!initialized) {
            sb.appendLine("  1. 执行 forceReinitialize() 初始化广告SDK")
        }
        if (!isTestConfig) {
            sb.appendLine("  2. 执行 switchToTestIds() 切换到测试配置")
        }
        if (!rewardEnabled) {
            sb.appendLine("  3. 执行 forceEnableAllAds() 启用所有广告")
        }
        sb.appendLine("  4. 执行 testRewardAd() 测试广告展示")

        return sb.toString()
    }
}
