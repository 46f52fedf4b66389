// Stand-in for the ad SDK com.cssky.adadapter (not available here): a plain local ad service.
// It uses the placement ids it was initialised with (an empty id fails the load), shows a
// placeholder view with the word 广告 in the container it is given, and runs every callback on
// the main looper with fixed delays.
package com.cssky.adadapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.cssky.adadapter.config.AdConfig
import com.cssky.adadapter.config.PlacementID
import com.cssky.adadapter.listener.AdSdkInitCallback
import com.cssky.adadapter.listener.BannerAdListener
import com.cssky.adadapter.listener.FeedAdListener
import com.cssky.adadapter.listener.InterstitialAdListener
import com.cssky.adadapter.listener.RewardAdListener
import com.cssky.adadapter.listener.SplashAdListener
import com.cssky.adadapter.model.AdEcpmInfo
import java.util.UUID

/**
 * 广告 SDK 入口：初始化、预加载与各类广告的展示。
 */
object AdManager {

    private const val TAG = "AdManager"

    /** 初始化失败：appId 为空 */
    const val ERROR_EMPTY_APP_ID = 1001
    /** 加载失败：SDK 未初始化 */
    const val ERROR_NOT_INITIALIZED = 1002
    /** 加载失败：广告位 id 为空 */
    const val ERROR_EMPTY_PLACEMENT_ID = 1003

    /** 开屏关闭类型：展示时间到 */
    const val CLOSE_TYPE_TIME_OVER = 1

    /** 激励 / 插屏各回调之间的间隔 */
    private const val STEP_DELAY_MS = 300L
    /** 开屏占位图的展示时长 */
    private const val SPLASH_SHOW_MS = 2000L
    private const val FEED_HEIGHT_DP = 120
    private const val BANNER_HEIGHT_DP = 60

    private const val TYPE_REWARD = "1"
    private const val TYPE_SPLASH = "2"
    private const val TYPE_INTERSTITIAL = "4"
    private const val TYPE_FEED = "5"
    private const val TYPE_BANNER = "7"
    private const val NETWORK_ID = "local"
    private const val ECPM = "10.00"

    private val handler = Handler(Looper.getMainLooper())

    /** 初始化成功后为 true；初始化失败回到 false */
    var isInitialized: Boolean = false
        private set

    /**
     * 测试用：为 false 时激励视频被用户提前关闭（onAdShow → onSkippedVideo → onAdClose，没有 onReward）。
     */
    var rewardWatchedToEnd = true

    /** 初始化时拿到的广告位 id */
    private var placementID: PlacementID? = null

    /**
     * 初始化：appId 非空即成功。结果在主线程回调。
     */
    fun init(context: Context, platformType: String, config: AdConfig, callback: AdSdkInitCallback) {
        val ids = config.placementID
        Log.i(TAG, "init: platformType=$platformType, $ids")
        handler.post {
            placementID = ids
            if (ids.appId.isEmpty()) {
                isInitialized = false
                callback.onAdInitFail(ERROR_EMPTY_APP_ID, "appId is empty")
            } else {
                isInitialized = true
                callback.onAdInitSuccess()
            }
        }
    }

    /** 预加载激励视频（只检查广告位并记录日志） */
    fun loadRewardAd(activity: Activity) {
        readyId(placementID?.rewardId, "loadRewardAd", null)?.let { Log.d(TAG, "loadRewardAd: $it 已加载") }
    }

    /** 预加载插屏（只检查广告位并记录日志） */
    fun loadInterstitialAd(activity: Activity) {
        readyId(placementID?.interstitialId, "loadInterstitialAd", null)?.let { Log.d(TAG, "loadInterstitialAd: $it 已加载") }
    }

    /**
     * 开屏：占位图铺满 [container]（[height] 为 0 时铺满容器），onLoadSuccess → onShowSuccess，
     * 展示 [SPLASH_SHOW_MS] 后移除并 onAdClose。
     */
    fun showSplashAd(activity: Activity, container: ViewGroup, height: Int, listener: SplashAdListener) {
        val id = readyId(placementID?.splashId, "showSplashAd") { _, msg -> listener.onLoadFail(msg) } ?: return
        val info = newInfo(id, TYPE_SPLASH)
        handler.post {
            listener.onLoadSuccess(info)
            val view = placeholder(activity).apply { setOnClickListener { listener.onAdClick(info) } }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, if (height > 0) height else ViewGroup.LayoutParams.MATCH_PARENT)
            container.visibility = View.VISIBLE
            listener.onShowSuccess(info)
            handler.postDelayed({
                container.removeView(view)
                listener.onAdClose(CLOSE_TYPE_TIME_OVER, info)
            }, SPLASH_SHOW_MS)
        }
    }

    /**
     * 激励视频：onAdShow → onVideoComplete → onReward(有效) → onAdClose；
     * [rewardWatchedToEnd] 为 false 时 onAdShow → onSkippedVideo → onAdClose。
     */
    fun showRewardAd(activity: Activity, listener: RewardAdListener) {
        val id = readyId(placementID?.rewardId, "showRewardAd") { code, msg -> listener.onAdLoadError(code, msg) } ?: return
        val info = newInfo(id, TYPE_REWARD)
        val transId = UUID.randomUUID().toString()
        if (rewardWatchedToEnd) {
            runSteps(
                { listener.onAdShow(info, transId) },
                { listener.onVideoComplete(info, transId) },
                { listener.onReward(info, transId, true, 0, null) },
                { listener.onAdClose(info, transId) },
            )
        } else {
            runSteps(
                { listener.onAdShow(info, transId) },
                { listener.onSkippedVideo(info, transId) },
                { listener.onAdClose(info, transId) },
            )
        }
    }

    /** 插屏：onAdShow → onVideoComplete → onAdClose */
    fun showInterstitialAd(activity: Activity, listener: InterstitialAdListener) {
        val id = readyId(placementID?.interstitialId, "showInterstitialAd", null) ?: return
        val info = newInfo(id, TYPE_INTERSTITIAL)
        val transId = UUID.randomUUID().toString()
        runSteps(
            { listener.onAdShow(info, transId) },
            { listener.onVideoComplete(info, transId) },
            { listener.onAdClose(info, transId) },
        )
    }

    /** 信息流：占位图放进 [container] */
    fun showFeedAd(activity: Activity, container: ViewGroup, listener: FeedAdListener) {
        val id = readyId(placementID?.feedId, "showFeedAd", null) ?: return
        showInContainer(activity, container, newInfo(id, TYPE_FEED), FEED_HEIGHT_DP,
            listener::onAdShow, listener::onAdClick, listener::onAdClose)
    }

    /** 全局信息流：与信息流相同，用信息流广告位 */
    fun showGlobalFeedAd(activity: Activity, container: ViewGroup, listener: FeedAdListener) {
        val id = readyId(placementID?.feedId, "showGlobalFeedAd", null) ?: return
        showInContainer(activity, container, newInfo(id, TYPE_FEED), FEED_HEIGHT_DP,
            listener::onAdShow, listener::onAdClick, listener::onAdClose)
    }

    /** Banner：占位图放进 [container] */
    fun showBannerAd(activity: Activity, container: ViewGroup, listener: BannerAdListener) {
        val id = readyId(placementID?.bannerId, "showBannerAd", null) ?: return
        showInContainer(activity, container, newInfo(id, TYPE_BANNER), BANNER_HEIGHT_DP,
            listener::onAdShow, listener::onAdClick, listener::onAdClose)
    }

    /**
     * 返回可用的广告位 id；未初始化或 id 为空时记录日志、经 [onError]（有则在主线程）回调并返回 null。
     */
    private fun readyId(id: String?, what: String, onError: ((Int, String) -> Unit)?): String? {
        val (code, msg) = when {
            !isInitialized -> ERROR_NOT_INITIALIZED to "ad sdk not initialized"
            id.isNullOrEmpty() -> ERROR_EMPTY_PLACEMENT_ID to "placement id is empty"
            else -> return id
        }
        Log.w(TAG, "$what: 加载失败 $code $msg")
        if (onError != null) handler.post { onError(code, msg) }
        return null
    }

    private fun newInfo(placementId: String, adType: String) = AdEcpmInfo().apply {
        this.placementId = placementId
        this.adType = adType
        networkId = NETWORK_ID
        ecpm = ECPM
        requestId = UUID.randomUUID().toString()
    }

    /** 依次在主线程执行各步，每步间隔 [STEP_DELAY_MS] */
    private fun runSteps(vararg steps: () -> Unit) {
        steps.forEachIndexed { i, step -> handler.postDelayed(step, i * STEP_DELAY_MS) }
    }

    /**
     * 信息流 / Banner：占位图（点按 → onClick）加右上角 "×"（点按 → 移除并 onClose），替换容器内容后 onShow。
     */
    private fun showInContainer(
        activity: Activity,
        container: ViewGroup,
        info: AdEcpmInfo,
        heightDp: Int,
        onShow: (AdEcpmInfo?, String?) -> Unit,
        onClick: (AdEcpmInfo?, String?) -> Unit,
        onClose: (AdEcpmInfo?, String?) -> Unit,
    ) {
        val transId = UUID.randomUUID().toString()
        handler.post {
            val density = activity.resources.displayMetrics.density
            val ad = FrameLayout(activity)
            val body = placeholder(activity).apply { setOnClickListener { onClick(info, transId) } }
            ad.addView(body, ViewGroup.LayoutParams.MATCH_PARENT, (heightDp * density).toInt())
            val close = TextView(activity).apply {
                text = "×"
                textSize = 18f
                setTextColor(Color.DKGRAY)
                val pad = (8 * density).toInt()
                setPadding(pad, 0, pad, 0)
                setOnClickListener {
                    container.removeView(ad)
                    onClose(info, transId)
                }
            }
            ad.addView(close, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
            container.removeAllViews()
            container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            container.visibility = View.VISIBLE
            onShow(info, transId)
        }
    }

    /** 占位广告：浅灰底上的「广告」二字 */
    private fun placeholder(context: Context) = TextView(context).apply {
        text = "广告"
        textSize = 20f
        gravity = Gravity.CENTER
        setTextColor(Color.DKGRAY)
        setBackgroundColor(Color.rgb(0xE8, 0xE8, 0xE8))
    }
}
