/*
 * Writes a fixed sequence of log checks about the ad SDK: whether AdManager is initialized, where
 * ad config comes from, which placement IDs are set, which ad types are enabled, and a final
 * initialization branch. Every value is read from AdManager and Config at call time, and nothing
 * here is cached or changed. getDiagnosticReport returns a shorter text summary built from the
 * same reads.
 */
package com.beltaro.calendar.ad

import android.content.Context
import android.util.Log

import com.cssky.adadapter.AdManager

/**
 * 广告诊断工具类
 * 
 * 用于诊断移动端广告显示问题，帮助开发者快速定位广告无法展示的原因
 */
object AdDiagnostics {
    
    private const val TAG = "AdDiagnostics"
    
    /**
     * 运行完整的广告诊断
     *
     * @param context Application context
     */
    fun runDiagnostics(context: Context) {
        Log.i(TAG, "========== 广告诊断开始 ==========")
        
        // 1. 检查 AdManager 初始化状态
        checkAdManagerStatus()

        // 2. 检查配置状态
        checkConfigStatus()
        
        // 3. 检查广告位ID配置
        checkPlacementIds()
        
        // 4. 检查广告开关状态
        checkAdSwitches()
        
        // 5. 尝试重新初始化
        attemptReinitialization(context)
        
        Log.i(TAG, "========== 广告诊断结束 ==========")
    }
    
    /**
     * 检查 AdManager 初始化状态
     */
    private fun checkAdManagerStatus() {
        // Read once so the status line and the warning below are based on the same value.
        val isInitialized = AdManager.isInitialized
        val status = if (isInitialized) "✅ 已初始化" else "❌ 未初始化"

        Log.i(TAG, "1. AdManager 初始化状态: $status")
        
        if (!isInitialized) {
            Log.w(TAG, "   原因: AdManager.init() 未被调用或调用失败")
            Log.w(TAG, "   解决方案: 检查 App.initADSDK() 是否正常执行")
        }
    }
    
    /**
     * 检查配置状态
     */
    private fun checkConfigStatus() {
        Log.i(TAG, "2. 配置状态检查:")
        
        val hasServerConfig = Config.hasServerAdConfig()
        Log.i(TAG, "   服务端配置: ${if (hasServerConfig) "✅ 已加载" else "⚠️ 使用本地默认配置"}")
        
        // This line is derived from whether REWARD ads are enabled, not from a separate setting,
        // so it shows the default-config label whenever reward ads are off.
        Log.i(TAG, "   用户广告配置: ${if (Config.isAdEnabled(Config.AdType.REWARD)) "✅ 已配置" else "⚠️ 使用默认配置"}")
    }
    
    /**
     * 检查广告位ID配置
     */
    private fun checkPlacementIds() {
        Log.i(TAG, "3. 广告位ID检查:")
        
        val appId = Config.appId
        val rewardId = Config.rewardPlacementID
        val insertId = Config.insertAdId
        val feedId = Config.feedPlacementID
        val bannerId = Config.bannerAdId
        val splashId = Config.splashAdId
        
        // IDs are interpolated as-is; a null value prints as "null" and an empty one leaves the
        // line blank after the colon.
        Log.i(TAG, "   App ID: $appId")
        Log.i(TAG, "   激励视频 ID: $rewardId")
        Log.i(TAG, "   插屏 ID: $insertId")
        Log.i(TAG, "   信息流 ID: $feedId")
        Log.i(TAG, "   Banner ID: $bannerId")
        Log.i(TAG, "   开屏 ID: $splashId")
        
        // 检查是否为测试广告位ID
        val isTestConfig = appId == "5000546" || appId == "5786830"
        Log.i(TAG, "   配置类型: ${if (isTestConfig) "测试配置" else "生产配置"}")
        
        if (isTestConfig) {
            Log.w(TAG, "   ⚠️ 当前使用测试广告位ID，可能无法展示真实广告")
        }
    }
    
    /**
     * 检查广告开关状态
     */
    private fun checkAdSwitches() {
        Log.i(TAG, "4. 广告开关状态:")
        
        // Each AdType is queried independently; the five results are only logged.
        val rewardEnabled = Config.isAdEnabled(Config.AdType.REWARD)
        val insertEnabled = Config.isAdEnabled(Config.AdType.INTERSTITIAL)
        val feedEnabled = Config.isAdEnabled(Config.AdType.FEED)
        val bannerEnabled = Config.isAdEnabled(Config.AdType.BANNER)
        val splashEnabled = Config.isAdEnabled(Config.AdType.SPLASH)
        
        Log.i(TAG, "   激励视频: ${if (rewardEnabled) "✅ 启用" else "❌ 禁用"}")
        Log.i(TAG, "   插屏广告: ${if (insertEnabled) "✅ 启用" else "❌ 禁用"}")
        Log.i(TAG, "   信息流: ${if (feedEnabled) "✅ 启用" else "❌ 禁用"}")
        Log.i(TAG, "   Banner: ${if (bannerEnabled) "✅ 启用" else "❌ 禁用"}")
        Log.i(TAG, "   开屏广告: ${if (splashEnabled) "✅ 启用" else "❌ 禁用"}")
    }
    
    /**
     * 尝试重新初始化
     *
     * @param context Application context
     */
    private fun attemptReinitialization(context: Context) {
        if (!AdManager.isInitialized) {
            Log.i(TAG, "5. 尝试重新初始化广告SDK...")
            
            // Config reads sit inside try so an exception from any getter is logged instead of
            // aborting runDiagnostics before its closing line.
            try {
                val appId = Config.appId
                val rewardId = Config.rewardPlacementID
                val insertId = Config.insertAdId
                val feedId = Config.feedPlacementID
                val bannerId = Config.bannerAdId
                val splashId = Config.splashAdId
                val csjSplashId = Config.csjSplashAdId
                
                Log.i(TAG, "   使用配置: appId=$appId")
                Log.i(TAG, "   广告位: reward=$rewardId, insert=$insertId, feed=$feedId")
                
                // 注意：这只是诊断，不会真的重新初始化
                Log.i(TAG, "   请检查App.initADSDK()的执行日志")
                
            } catch (e: Exception) {
                // The throwable is passed to Log.e so its stack trace is logged too.
                Log.e(TAG, "   重新初始化失败: ${e.message}", e)
            }
        } else {
            Log.i(TAG, "5. AdManager已初始化，无需重新初始化")
        }
    }
    
    /**
     * 获取诊断报告摘要
     *
     * @return 诊断报告字符串
     */
    fun getDiagnosticReport(): String {
        // Produces a header plus four lines; for example, an uninitialized manager with reward ads
        // off and no server config yields 否, false and 本地默认.
        val sb = StringBuilder()
        sb.appendLine("=== 广告诊断报告 ===")
        sb.appendLine("AdManager 初始化: ${if (AdManager.isInitialized) "是" else "否"}")
        sb.appendLine("App ID: ${Config.appId}")
        sb.appendLine("激励视频启用: ${Config.isAdEnabled(Config.AdType.REWARD)}")
        sb.appendLine("配置来源: ${if (Config.hasServerAdConfig()) "服务端" else "本地默认"}")
        return sb.toString()
    }
}
