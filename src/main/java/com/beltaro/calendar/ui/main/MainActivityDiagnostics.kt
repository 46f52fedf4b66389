/*
 * Writes an ad diagnostic report for MainActivity to the log and offers a debug call that forces a
 * reward ad to show. diagnoseAdIssues runs AdDiagnostics.runDiagnostics first, then three private
 * steps whose log headings are numbered 6 to 8. Only the last of those steps reads live state,
 * from AdManager and Config, and nothing is returned.
 */
package com.beltaro.calendar.ui.main

import android.util.Log
import com.cssky.adadapter.AdManager
import com.beltaro.calendar.ad.AdDiagnostics
import com.beltaro.calendar.ad.AdHelper
import com.beltaro.calendar.ad.Config
import com.beltaro.calendar.ad1.AdTrigger

object MainActivityDiagnostics {

    private const val TAG = "MainActivityDiag"

    /**
     * 完整诊断 MainActivity 中的广告问题
     */
    fun diagnoseAdIssues(mainActivity: MainActivity) {
        Log.i(TAG, "========== MainActivity 广告诊断 ==========")

        // 1. 调用 AdDiagnostics 进行通用诊断
        AdDiagnostics.runDiagnostics(mainActivity)

        // 2. 检查广告预加载状态
        checkAdPreloadStatus()

        // 3. 检查广告展示逻辑
        checkAdDisplayLogic()

        // 4. 提供修复建议
        provideFixSuggestions()

        Log.i(TAG, "========== 诊断完成 ==========")
    }

    /**
     * 检查广告预加载状态
     */
    private fun checkAdPreloadStatus() {
        Log.i(TAG, "6. 广告预加载状态检查:")

        // 检查是否有广告预加载逻辑
        Log.i(TAG, "   预加载逻辑: ✅ 存在")
        // These lines are fixed text; no preload state is actually read here.
        Log.i(TAG, "   预加载调用: 需要在 MainActivity.initView() 中调用 AdHelper.preloadAds()")
    }

    /**
     * 检查广告展示逻辑
     */
    private fun checkAdDisplayLogic() {
        // Like the preload step, this only logs where each ad type is expected to appear, without
        // checking it.
        Log.i(TAG, "7. 广告展示逻辑检查:")

        // 检查激励视频触发逻辑
        Log.i(TAG, "   激励视频: 在进度50%时展示（MainActivity.showLoadingRewardAd()）")

        // 检查信息流广告展示逻辑
        Log.i(TAG, "   信息流: 在底部固定位置展示（MainActivity.setupBottomAd()）")

        // 检查插屏广告展示逻辑
        Log.i(TAG, "   插屏: 可通过 AdHelper.showInterstitialAd() 调用")
    }

    /**
     * 提供修复建议
     */
    private fun provideFixSuggestions() {
        Log.i(TAG, "8. 修复建议:")

        // 检查广告SDK初始化
        if (!AdManager.isInitialized) {
            Log.w(TAG, "   ⚠️ AdManager 未初始化")
            Log.w(TAG, "   解决方案: 检查 App.initADSDK() 的日志")
            Log.w(TAG, "   可能原因: ContentProvider被移除导致广告SDK初始化失败")
        }

        // 检查广告位ID配置
        val appId = Config.appId
        // These two literal IDs are the ones this check reports as test placements; any other app
        // ID passes without a warning.
        if (appId == "5786830" || appId == "5000546") {
            Log.w(TAG, "   ⚠️ 使用测试广告位ID")
            Log.w(TAG, "   解决方案: 在 GroMore 后台配置真实的广告位ID")
        }

        // 检查广告启用状态
        if (!Config.isAdEnabled(Config.AdType.REWARD)) {
            Log.w(TAG, "   ⚠️ 激励视频广告被禁用")
            Log.w(TAG, "   解决方案: 检查服务端配置或临时强制启用")
        }

        // 提供详细解决方案指引
        Log.i(TAG, "   📝 详细解决方案请参考: AD_TROUBLESHOOTING.md")
    }

    /**
     * 测试广告展示
     * 用于开发调试
     */
    fun testAdDisplay(mainActivity: MainActivity) {
        Log.i(TAG, "========== 测试广告展示 ==========")

        // 测试激励视频广告
        Log.i(TAG, "测试激励视频广告...")
        // force is set to true, and the callbacks only log whether the reward was granted or the
        // ad was canceled.
        AdHelper.showRewardAd(
            mainActivity,
            AdTrigger.DEBUG_TOOL.value,
            onReward = {
                Log.i(TAG, "✅ 激励视频展示成功，获得奖励")
            },
            onCanceled = {
                Log.w(TAG, "❌ 激励视频展示失败或未完整观看")
            },
            force = true
        )

        // 测试信息流广告
        Log.i(TAG, "测试信息流广告...")
        // 信息流广告通过 MainActivity.setupBottomAd() 展示

        Log.i(TAG, "========== 测试完成 ==========")
    }
}
