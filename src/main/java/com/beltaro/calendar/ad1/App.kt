/*
 * Holds the Application passed to attach and serves its context, package name and channel values,
 * along with shared ad state, to the rest of the ad module. attach must run first: every getter
 * that goes through requireApplication throws IllegalStateException until then, while initADSDK
 * and isAttached read the field directly and do not throw. Channel and sub-channel are looked up
 * again on every read, so a newly saved preference takes effect at once. currentActivity changes
 * only through notifyActivityResumed; IntersTimer.tryShowAd passes it as the host for timer-driven
 * interstitials.
 */
package com.beltaro.calendar.ad1

import android.app.Activity
import android.app.Application
import android.content.Context
import com.beltaro.calendar.R
import com.beltaro.calendar.ad.AdSdkBootstrap
import com.beltaro.calendar.ad1.support.AdsViewModel
import com.beltaro.calendar.ad1.support.LogUtil
import com.beltaro.calendar.ad1.support.SpConstants
import com.beltaro.calendar.ad1.support.SpUtil

/**
 * 广告模块的全局入口，持有 attach 进来的 [Application]。
 *
 * 使用前必须在 GameAssistApplication.onCreate() 中调用：
 *   App.attach(this)
 */
object App {

    private const val TAG = "AdApp"

    /** 广告位 ID */
    @Volatile
    var adId: Int = 0

    /** 会员状态 */
    @Volatile
    var memberStatus: Int = 0

    /** 是否允许启动插屏定时器（TIMER_INTERS） */
    @Volatile
    var canStartIntersTimer: Boolean = false

    /**
     * The lazy delegate creates a single AdsViewModel on first access, and every later read of
     * adsViewModel returns that same instance.
     */
    private val viewModelHolder: AdsViewModel by lazy { AdsViewModel() }

    /**
     * Volatile so a value written by attach on one thread is seen by reads on other threads.
     */
    @Volatile
    private var application: Application? = null

    fun attach(application: Application) {
        this.application = application
    }

    /**
     * Throwing here means applicationContext, packageName, channel and subChannelId fail loudly
     * before attach instead of returning nulls.
     */
    private fun requireApplication(): Application {
        return application
            ?: throw IllegalStateException(
                "ad1.App 尚未 attach，请确认 GameAssistApplication.onCreate() 调用了 App.attach(this)"
            )
    }

    val applicationContext: Context
        get() = requireApplication().applicationContext

    val packageName: String get() = requireApplication().packageName

    /** 渠道号：优先从 SharedPreferences 读取，兜底用 R.string.channel */
    val channel: String
        get() {
            val saved = SpUtil.getString(applicationContext, SpConstants.KEY_CHANNEL, null)
            // Null and empty saved values both fall back to the resource: a stored "" still yields
            // R.string.channel.
            return if (!saved.isNullOrEmpty()) saved
            else applicationContext.getString(R.string.channel)
        }
    /** 子渠道号：优先从 SharedPreferences 读取，兜底用 R.string.sub_channel_id */
    val subChannelId: String
        get() {
            val saved = SpUtil.getString(applicationContext, SpConstants.KEY_SUB_CHANNEL_ID, null)
            return if (!saved.isNullOrEmpty()) saved
            else applicationContext.getString(R.string.sub_channel_id)
        }
    /**
     * Returns the object itself, so getInstance() and App are the same singleton.
     */
    fun getInstance(): App = App

    // ------------------------------------------------------------------
    // 在 Activity.onResume 时记录当前 Activity
    // ------------------------------------------------------------------

    @Volatile
    var currentActivity: Activity? = null
        /**
         * Only notifyActivityResumed sets this, and passing null clears it.
         */
        private set

    /**
     * Activity 进入 onResumed 时调用，记录前台 Activity。
     */
    fun notifyActivityResumed(activity: Activity?) {
        currentActivity = activity
    }

    /** 恒定返回 true。 */
    fun isNoRisk(): Boolean = true

    val adsViewModel: AdsViewModel get() = viewModelHolder

    /**
     * 初始化广告 SDK。必须在 App.attach() 之后调用，未 attach 时直接回调。
     */
    fun initADSDK(callback: () -> Unit) {
        LogUtil.d(TAG, "initADSDK ->")
        // Reads the field rather than calling requireApplication, so a missing attach logs an
        // error instead of throwing.
        val ctx = application?.applicationContext
        if (ctx == null) {
            LogUtil.e(TAG, "initADSDK 失败：App 尚未 attach（检查 GameAssistApplication.onCreate）")
            // The callback runs on both paths, so callers continue even when SDK start is skipped.
            callback()
            return
        }
        // The callback is invoked synchronously once start returns.
        AdSdkBootstrap.start(ctx)
        callback()
    }

    /** 是否已 attach。 */
    fun isAttached(): Boolean = application != null
}
