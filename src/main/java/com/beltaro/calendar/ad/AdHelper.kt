/*
 * Routes every ad display in the app through one object that gates the request, waits for the SDK,
 * calls AdManager and reports the outcome. Each public show method first checks AdManager
 * initialisation, then AdSdkState's init-failure flag, then Config's per-type switch combined with
 * the cached isVip, and the interstitial and reward paths also check a minimum interval. A blocked
 * request ends at once through the caller's fallback callback where one exists. A passing request
 * is deferred with AdSdkState.whenReady, and the listener callbacks report to a per-request
 * AdReportSession. Splash and reward use run-once guards so their caller callback fires exactly
 * one time, and the interval timestamps plus isVip are shared mutable state with no
 * synchronisation.
 */
package com.beltaro.calendar.ad

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.cssky.adadapter.AdManager
import com.cssky.adadapter.listener.BannerAdListener
import com.cssky.adadapter.listener.FeedAdListener
import com.cssky.adadapter.listener.InterstitialAdListener
import com.cssky.adadapter.listener.RewardAdListener
import com.cssky.adadapter.listener.SplashAdListener
import com.cssky.adadapter.model.AdEcpmInfo
import com.beltaro.calendar.ad1.AdBehavior
import com.beltaro.calendar.ad1.AdShowManager
import com.beltaro.calendar.ad1.support.AdLoadWatchdog
import com.beltaro.calendar.ad1.support.AdReportSession
import com.beltaro.calendar.ad1.support.AdType
import com.beltaro.calendar.ad1.support.RewardSettleGate
import com.beltaro.calendar.ad1.support.mainHandler
import com.beltaro.calendar.common.ToastUtil

/**
 * 广告帮助类
 *
 * - 对外暴露回调式接口
 * - 解耦业务与 SDK 细节
 */
object AdHelper {

    private const val TAG = "AdHelper"

    // VIP 状态缓存
    internal var isVip = false


    /**
     * Only updates the cached flag; it affects the next Config.isAdEnabled check, so ads that were
     * already requested or are showing are not withdrawn.
     */
    fun setVipStatus(vip: Boolean) {
        isVip = vip
        Log.d(TAG, "用户VIP状态已更新: isVip=$vip")
    }

    // ==================== 广告触发阻止 ====================

    // 插屏广告展示间隔：30s
    private const val INTERSTITIAL_MIN_INTERVAL = 30_000L
    // 激励广告展示间隔：10s
    private const val REWARD_MIN_INTERVAL = 10_000L
    // 信息流广告重试
    private const val FEED_MAX_ATTEMPTS = 3
    private const val FEED_RETRY_DELAY_MS = 3000L
    // 激励广告重试
    private const val REWARD_MAX_ATTEMPTS = 2
    /**
     * The reward retry waits this long after a load error, so a request that fails on both
     * attempts reports failure about 2.5 s after the first error, plus the SDK's own load time.
     */
    private const val REWARD_RETRY_DELAY_MS = 2500L

    /**
     * Starts at 0, so the first interstitial request always passes the interval check against a
     * real wall-clock value; it is written on request, not on successful display.
     */
    private var lastInterstitialShowTime = 0L
    /**
     * Same scheme as lastInterstitialShowTime, but for reward ads with the 10 s interval.
     */
    private var lastRewardShowTime = 0L

    // ==================== 预加载 ====================

    fun preloadAds(activity: Activity) {
        // ensureInitialized already logs the warning, so preloading silently does nothing here;
        // unlike the show methods there is no callback to release.
        if (!ensureInitialized()) return

        // isSdkInitFailed is checked before whenReady, so preloading returns at once instead of
        // queuing work that the failed SDK would never run.
        if (AdSdkState.isSdkInitFailed) {
            Log.w(TAG, "preloadAds: SDK初始化失败(${AdSdkState.sdkInitFailReason})，跳过预加载")
            return
        }

        // 与 showInterstitialAd/showRewardAd 保持一致：等 SDK 就绪后再发起广告请求。
        AdSdkState.whenReady {
            Log.d(TAG, "preloadAds: SDK已就绪，开始预加载广告")

            // 条件预加载插屏广告
            if (Config.isAdEnabled(Config.AdType.INTERSTITIAL, isVip)) {
                // Each preload has its own try/catch, so an exception from the interstitial
                // preload still lets the reward preload run.
                try {
                    AdManager.loadInterstitialAd(activity)
                    Log.d(TAG, "preloadAds: 插屏广告预加载已触发")
                } catch (e: Exception) {
                    Log.w(TAG, "preloadAds: 插屏预加载异常", e)
                }
            } else {
                Log.d(TAG, "preloadAds: 插屏广告已禁用，跳过预加载")
            }

            // 条件预加载激励广告
            if (Config.isAdEnabled(Config.AdType.REWARD, isVip)) {
                try {
                    AdManager.loadRewardAd(activity)
                    Log.d(TAG, "preloadAds: 激励视频预加载已触发")
                } catch (e: Exception) {
                    Log.w(TAG, "preloadAds: 激励预加载异常", e)
                }
            } else {
                Log.d(TAG, "preloadAds: 激励视频已禁用，跳过预加载")
            }
        }
    }

    // ==================== 开屏广告 ====================

    /** 开屏广告加载超时：超过此时间仍未收到结果（成功/失败），按"展示失败"放行，避免用户卡在开屏 */
    private const val SPLASH_LOAD_TIMEOUT_MS = 7000L

    /**
     * 在指定容器里展示开屏广告，展示结束 / 失败会回调onDone
     */
    fun showSplashAd(
        activity: Activity,
        container: ViewGroup,
        splashHeight: Int,
        triggerPoint: String,
        onDone: () -> Unit
    ) {
        // Every early exit calls onDone, so the caller can always continue past the splash screen
        // whether or not an ad is shown.
        if (!ensureInitialized()) {
            Log.d(TAG, "showSplashAd: SDK 未初始化，跳过")
            onDone()
            return
        }

        if (AdSdkState.isSdkInitFailed) {
            Log.w(TAG, "showSplashAd: SDK初始化失败(${AdSdkState.sdkInitFailReason})，跳过开屏广告")
            onDone()
            return
        }

        // 检查广告是否启用
        if (!Config.isAdEnabled(Config.AdType.SPLASH, isVip)) {
            Log.d(TAG, "showSplashAd: 开屏广告已禁用，跳过")
            onDone()
            return
        }

        // Everything below runs only once the SDK is ready; the splash session, guard and watchdog
        // are created per call inside this block, so repeated calls do not share state.
        AdSdkState.whenReady {
            Log.d(TAG, "showSplashAd: SDK已就绪，开始加载开屏广告")

            // 开屏广告收益上报会话
            val session = AdReportSession(triggerPoint, AdType.SPLASH, Config.splashAdId)
            // done is the run-once flag behind finish; load failure, show failure, close and
            // watchdog timeout can each call finish, but only the first one reaches onDone.
            var done = false
            // Declared before finish so finish can cancel it, and assigned afterwards because the
            // watchdog's own timeout action calls finish.
            var watchdog: AdLoadWatchdog? = null
            // 终止回调保护：成功/失败/超时三路径只允许命中一次 onDone
            val finish = {
                if (!done) {
                    done = true
                    // 取消超时看门狗，避免广告已正常展示/关闭后被误判为加载超时
                    watchdog?.cancel()
                    onDone()
                }
            }
            // 加载超时看门狗：防止开屏广告既不展示也不回调失败，用户停留在开屏页
            watchdog = AdLoadWatchdog(SPLASH_LOAD_TIMEOUT_MS) {
                // A timeout is reported as a load failure, the same as onLoadFail, so reports
                // cannot tell the two apart.
                session.report(AdBehavior.AD_LOAD_FAIL)
                // 超时同样预热前贴片激励广告
                preloadRewardForFrontAd(activity)
                finish()
            }
            // AD_REQUEST is reported before the watchdog starts, so every splash request gets
            // exactly one request report even if it then times out.
            session.report(AdBehavior.AD_REQUEST)
            // From here the 7000 ms countdown runs; only onLoadSuccess, onShowSuccess or finish
            // cancel it, so an SDK that neither succeeds nor fails ends in the timeout path.
            watchdog.start()

            AdManager.showSplashAd(activity, container, splashHeight, object : SplashAdListener {

                override fun onLoadSuccess(adEcpmInfo: AdEcpmInfo?) {
                    Log.d(TAG, "showSplashAd onLoadSuccess: $adEcpmInfo")
                    // 已加载，取消超时看门狗
                    watchdog.cancel()
                }

                override fun onLoadFail(errMsg: String) {
                    Log.w(TAG, "showSplashAd onLoadFail: $errMsg")
                    // Any callback after finish has run still reports, but finish does not call
                    // onDone a second time.
                    session.report(AdBehavior.AD_LOAD_FAIL)
                    // 加载失败也预热前贴片激励广告
                    preloadRewardForFrontAd(activity)
                    // The load-failure path warms the reward ad before releasing the caller, as
                    // the timeout path does.
                    finish()
                }

                override fun onShowSuccess(adEcpmInfo: AdEcpmInfo?) {
                    Log.d(TAG, "showSplashAd onShowSuccess: $adEcpmInfo")
                    watchdog.cancel()
                    // normalize may return null, in which case no show event is reported; the show
                    // report is posted 100 ms later on the main handler.
                    session.normalize(adEcpmInfo)?.let { info ->
                        // 延迟 100ms 上报展示
                        mainHandler.postDelayed({ session.report(AdBehavior.AD_SHOW, info) }, 100L)
                    }
                    // 开屏已展示，在此提前预热"前贴片激励广告"
                    preloadRewardForFrontAd(activity)
                }

                override fun onShowFail(errMsg: String) {
                    Log.w(TAG, "showSplashAd onShowFail: $errMsg")
                    // Unlike the load-failure and timeout paths, show failure does not preload the
                    // front reward ad.
                    session.report(AdBehavior.AD_LOAD_FAIL)  // 展示失败计入加载失败
                    finish()
                }

                override fun onAdClick(adEcpmInfo: AdEcpmInfo?) {
                    Log.d(TAG, "showSplashAd onAdClick: $adEcpmInfo")
                    session.normalize(adEcpmInfo)?.let { info ->
                        session.report(AdBehavior.AD_CLICK, info)
                    }
                }

                override fun onAdClose(closeType: Int, adEcpmInfo: AdEcpmInfo?) {
                    Log.d(TAG, "showSplashAd onAdClose: closeType=$closeType, $adEcpmInfo")
                    session.normalize(adEcpmInfo)?.let { info ->
                        session.report(AdBehavior.AD_CLOSE, info)
                    }
                    // Close is the normal end of a shown splash; onDone fires here unless an
                    // earlier path already ran finish.
                    finish()
                }

            })
        }
    }

    /**
     * 预加载前贴片激励广告，异常仅记录日志。
     */
    internal fun preloadRewardForFrontAd(activity: Activity) {
        try {
            // Exceptions from the preload are logged and swallowed so the splash flow, which calls
            // this from listener callbacks, keeps running.
            AdShowManager.preRewardAd(activity)
        } catch (e: Exception) {
            Log.w(TAG, "preloadRewardForFrontAd 失败: ${e.message}")
        }
    }

    // ==================== 插屏广告 ====================

    /**
     * 展示插屏广告
     *
     * @param triggerPoint 触发点（用于收益上报：上报哪次触发产生的收益）
     */
    fun showInterstitialAd(
        activity: Activity,
        triggerPoint: String,
        onClosed: () -> Unit = {},
        force: Boolean = false
    ) {
        // Every rejection calls onClosed at once, so a caller that chains work after the ad
        // continues even when no ad is requested.
        if (!ensureInitialized()) {
            Log.d(TAG, "showInterstitialAd: SDK 未初始化，跳过")
            onClosed()
            return
        }
        
        // 检查初始化是否失败
        if (AdSdkState.isSdkInitFailed) {
            Log.w(TAG, "showInterstitialAd: SDK初始化失败(${AdSdkState.sdkInitFailReason})，跳过插屏广告")
            onClosed()
            return
        }
        
        // 检查广告是否启用
        if (!Config.isAdEnabled(Config.AdType.INTERSTITIAL, isVip)) {
            Log.d(TAG, "showInterstitialAd: 插屏广告已禁用，跳过")
            onClosed()
            return
        }
        
        // 检查展示间隔
        val now = System.currentTimeMillis()
        // The check is skipped when force is true. Example: last request at t=100 000, call at
        // t=125 000, 25 000 < 30 000, so the call is skipped; the same call at t=131 000 passes.
        if (!force && (now - lastInterstitialShowTime < INTERSTITIAL_MIN_INTERVAL)) {
            Log.d(TAG, "showInterstitialAd: 距上次展示不足 ${INTERSTITIAL_MIN_INTERVAL}ms，跳过")
            onClosed()
            return
        }
        // The timestamp is taken before the SDK is ready and before any ad loads, so the 30 s
        // window counts from the request, and a forced call also resets it.
        lastInterstitialShowTime = now

        // The interval was already consumed above, so a request queued here still counts toward
        // the interval even if whenReady runs it much later.
        AdSdkState.whenReady {
            Log.d(TAG, "showInterstitialAd: SDK已就绪，开始展示插屏广告")

            // 插屏广告收益上报会话
            val session = AdReportSession(triggerPoint, AdType.INTERSTITIAL, Config.insertAdId)
            // One session per request, so the request, show, click, close and skip reports all
            // share the trigger point and ad id given here.
            session.report(AdBehavior.AD_REQUEST)

            AdManager.showInterstitialAd(activity, object : InterstitialAdListener {

                override fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                    Log.d(TAG, "interstitial onAdShow: $adEcpmInfo")
                    session.normalize(adEcpmInfo)?.let { info ->
                        // 延迟 100ms 上报展示
                        mainHandler.postDelayed({ session.report(AdBehavior.AD_SHOW, info) }, 100L)
                    }
                }

                override fun onVideoComplete(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                    Log.d(TAG, "interstitial onVideoComplete: $adEcpmInfo")
                }

                override fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                    Log.d(TAG, "interstitial onAdClick: $adEcpmInfo")
                    session.normalize(adEcpmInfo)?.let { info ->
                        session.report(AdBehavior.AD_CLICK, info)
                    }
                }

                override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                    Log.d(TAG, "interstitial onAdClose: $adEcpmInfo")
                    session.normalize(adEcpmInfo)?.let { info ->
                        session.report(AdBehavior.AD_CLOSE, info)
                    }
                    // onClosed is invoked only from this callback once the ad has been requested.
                    onClosed()
                }

                override fun onSkippedVideo(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                    Log.d(TAG, "interstitial onSkippedVideo: $adEcpmInfo")
                    session.normalize(adEcpmInfo)?.let { info ->
                        session.report(AdBehavior.AD_SKIP, info)
                    }
                }
            })
        }
    }

    // ==================== 激励广告（奖励视频） ====================

    /**
     * 展示激励广告
     * @param triggerPoint 弹窗触发点关键词（用于收益上报：上报哪次触发产生的收益）
     * @param force       忽略展示间隔限制
     * @param onReward 观看完成且 rewardValid=true 回调
     * @param onFailed 广告加载/播放失败时回调
     */
    fun showRewardAd(
        activity: Activity,
        triggerPoint: String,
        onReward: () -> Unit = {},
        onCanceled: () -> Unit = {},
        onFailed: () -> Unit = {},
        force: Boolean = false // true=忽略展示间隔
    ) {
        // 激励广告收益上报会话
        val session = AdReportSession(triggerPoint, AdType.REWARDED, Config.rewardPlacementID)
        // 终止回调保护：加载失败/播放失败/奖励下发/取消四路径只允许命中一次
        var settled = false
        // terminal is the run-once settle point shared with every retry: the first call reports
        // the optional behaviour with normalised info and runs its action, and all later calls do
        // nothing.
        val terminal = { behavior: AdBehavior?, info: AdEcpmInfo?, action: () -> Unit ->
            if (!settled) {
                settled = true
                // A null behaviour skips reporting, which is how the pre-request rejections below
                // end without sending any report.
                if (behavior != null) session.report(behavior, session.normalize(info))
                action()
            }
        }
        // Pre-request rejections route through terminal so the guard is already set and no later
        // path can fire a second callback.
        val failed: () -> Unit = { terminal(null, null, onFailed) }
        if (!ensureInitialized()) {
            Log.d(TAG, "showRewardAd: SDK 未初始化，跳过")
            failed()
            return
        }

        // 检查初始化是否失败
        if (AdSdkState.isSdkInitFailed) {
            Log.w(TAG, "showRewardAd: SDK初始化失败(${AdSdkState.sdkInitFailReason})，按加载失败处理")
            failed()
            return
        }

        // 检查广告是否启用
        if (!Config.isAdEnabled(Config.AdType.REWARD, isVip)) {
            Log.d(TAG, "showRewardAd: 激励视频已禁用，跳过")
            failed()
            return
        }

        // 检查展示间隔（force 跳过间隔限制）
        val now = System.currentTimeMillis()
        // The check is skipped when force is true. Example: last request at t=50 000, call at t=58
        // 000, 8 000 < 10 000, so onFailed runs and no ad is requested.
        if (!force && (now - lastRewardShowTime < REWARD_MIN_INTERVAL)) {
            Log.d(TAG, "showRewardAd: 距上次展示不足 ${REWARD_MIN_INTERVAL}ms，跳过")
            failed()
            return
        }
        // As with the interstitial, the interval starts at request time, so a request that later
        // fails still blocks a non-forced retry by the caller for 10 s.
        lastRewardShowTime = now

        AdSdkState.whenReady {
            Log.d(TAG, "showRewardAd: SDK已就绪，开始展示激励视频广告")
            // Attempt numbering starts at 1; only attempt 1 reports AD_REQUEST, so retries do not
            // inflate request counts.
            requestRewardAd(activity, session, onReward, onCanceled, onFailed, terminal, 1)
        }
    }

    /**
     * 请求并展示激励视频：加载失败时延迟 REWARD_RETRY_DELAY_MS 重试，最多尝试 REWARD_MAX_ATTEMPTS 次。
     *  - onReward(rewardValid=true) → 标记 isRewardArrived，结算后按奖励完成处理
     *  - 关闭 / 跳过 → 结算后按是否已下发奖励分别回调 onReward / onCanceled
     */
    private fun requestRewardAd(
        activity: Activity,
        session: AdReportSession,
        onReward: () -> Unit,
        onCanceled: () -> Unit,
        onFailed: () -> Unit,
        terminal: (AdBehavior?, AdEcpmInfo?, () -> Unit) -> Unit,
        attempt: Int
    ) {
        // Checked on every attempt, including delayed retries, so a retry that fires after the
        // activity has closed ends in onFailed instead of showing an ad.
        if (activity.isFinishing || activity.isDestroyed) {
            terminal(null, null, onFailed)
            return
        }
        // Each attempt builds a new listener, so isRewardArrived starts false per attempt and
        // earlier attempts cannot mark a reward.
        if (attempt == 1) session.report(AdBehavior.AD_REQUEST)
        AdManager.showRewardAd(activity, object : RewardAdListener {

            /** rewardValid=true 才置 true；未置位时关闭/跳过均按"跳过"处理 */
            var isRewardArrived = false

            override fun onAdLoadError(errorCode: Int, errorMsg: String) {
                Log.w(TAG, "reward onAdLoadError: $errorCode $errorMsg (attempt=$attempt)")
                // With REWARD_MAX_ATTEMPTS = 2: attempt 1 fails and 1 < 2, so it retries after
                // 2500 ms; attempt 2 fails and 2 < 2 is false, so failure is settled.
                if (attempt < REWARD_MAX_ATTEMPTS) {
                    Log.d(TAG, "reward 重试第 ${attempt + 1}/$REWARD_MAX_ATTEMPTS 次")
                    // The retry reuses the same session and terminal, so the whole sequence still
                    // settles only once and reports one request.
                    Handler(Looper.getMainLooper()).postDelayed({
                        requestRewardAd(activity, session, onReward, onCanceled, onFailed, terminal, attempt + 1)
                    }, REWARD_RETRY_DELAY_MS)
                } else {
                    // The toast runs inside the settle action, so it appears only if nothing else
                    // has settled first; the error message is cut to 80 characters.
                    terminal(AdBehavior.AD_LOAD_FAIL, null) {
                        toast("激励视频加载失败($errorCode)：${errorMsg.take(80)}")
                        onFailed()
                    }
                }
            }

            override fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                Log.d(TAG, "reward onAdShow: $adEcpmInfo")
                session.normalize(adEcpmInfo)?.let { info ->
                    // 延迟 100ms 上报展示
                    mainHandler.postDelayed({ session.report(AdBehavior.AD_SHOW, info) }, 100L)
                }
            }

            override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                Log.d(TAG, "reward onAdClose: $adEcpmInfo")
                // The settle decision runs inside RewardSettleGate's block; if a valid reward has
                // been marked, a close counts as a completed reward, otherwise it counts as a
                // skip.
                RewardSettleGate.awaitSettle(activity) {
                    if (isRewardArrived) terminal(AdBehavior.AD_CLOSE, adEcpmInfo, onReward)
                    else terminal(AdBehavior.AD_SKIP, adEcpmInfo, onCanceled)
                }
            }

            override fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                Log.d(TAG, "reward onAdClick: $adEcpmInfo")
                session.normalize(adEcpmInfo)?.let { info ->
                    session.report(AdBehavior.AD_CLICK, info)
                }
            }

            override fun onVideoComplete(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                Log.d(TAG, "reward onVideoComplete: $adEcpmInfo")
            }

            override fun onVideoError(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                Log.w(TAG, "reward onVideoError: $adEcpmInfo")
                // A playback error settles as a load failure with onFailed, unless a reward or
                // close has already settled.
                RewardSettleGate.awaitSettle(activity) {
                    terminal(AdBehavior.AD_LOAD_FAIL, adEcpmInfo, onFailed)
                }
            }

            override fun onReward(adEcpmInfo: AdEcpmInfo?, transId: String?, isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
                Log.d(TAG, "reward onReward: valid=$isRewardValid, type=$rewardType")
                // Setting isRewardArrived right away means a close or skip arriving before this
                // settle block runs still resolves to onReward.
                if (isRewardValid) {
                    isRewardArrived = true
                    // 奖励已下发：等待结算后按奖励完成处理
                    RewardSettleGate.awaitSettle(activity, RewardSettleGate.LONG_MAX_WAIT_MS) {
                        terminal(AdBehavior.AD_CLOSE, adEcpmInfo, onReward)
                    }
                } else {
                    // An invalid reward settles immediately as a skip, without the gate, so a
                    // close that follows does nothing.
                    terminal(AdBehavior.AD_SKIP, adEcpmInfo, onCanceled)
                }
            }

            override fun onSkippedVideo(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                Log.d(TAG, "reward onSkippedVideo: $adEcpmInfo")
                RewardSettleGate.awaitSettle(activity) {
                    if (isRewardArrived) terminal(AdBehavior.AD_CLOSE, adEcpmInfo, onReward)
                    else terminal(AdBehavior.AD_SKIP, adEcpmInfo, onCanceled)
                }
            }

        })
    }

    // ==================== 信息流广告 ====================

    /**
     * 展示信息流广告
     */
    fun showFeedAd(
        activity: Activity,
        container: ViewGroup,
        triggerPoint: String,
        onShow: (() -> Unit)? = null,
        onClose: (() -> Unit)? = null
    ) {
        if (!ensureInitialized()) {
            Log.d(TAG, "showFeedAd: SDK 未初始化，跳过")
            return
        }
        
        // 检查初始化是否失败
        if (AdSdkState.isSdkInitFailed) {
            Log.w(TAG, "showFeedAd: SDK初始化失败(${AdSdkState.sdkInitFailReason})，跳过信息流广告")
            return
        }
        
        // 检查广告是否启用
        if (!Config.isAdEnabled(Config.AdType.FEED, isVip)) {
            Log.d(TAG, "showFeedAd: 信息流广告已禁用，跳过")
            return
        }

        AdSdkState.whenReady {
            Log.d(TAG, "showFeedAd: SDK已就绪，开始加载信息流广告")
            val session = AdReportSession(triggerPoint, AdType.FEED, Config.feedPlacementID)
            requestFeedAd(activity, container, session, onShow, onClose, 1)
        }
    }

    /**
     * 请求并展示信息流广告，上报请求/展示/点击/关闭。
     */
    private fun requestFeedAd(
        activity: Activity,
        container: ViewGroup,
        session: AdReportSession,
        onShow: (() -> Unit)?,
        onClose: (() -> Unit)?,
        attempt: Int
    ) {
        // Unlike the reward path this returns without a callback, so onShow and onClose are not
        // called.
        if (activity.isFinishing || activity.isDestroyed) return
        // The feed path reports AD_REQUEST on every call.
        session.report(AdBehavior.AD_REQUEST)
        AdManager.showFeedAd(activity, container, object : FeedAdListener {
            override fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                Log.d(TAG, "feed onAdShow: $adEcpmInfo")
                session.normalize(adEcpmInfo)?.let { info ->
                    // 延迟 100ms 上报展示
                    mainHandler.postDelayed({ session.report(AdBehavior.AD_SHOW, info) }, 100L)
                }
                // onShow runs even when normalize returns null and no show event is reported.
                onShow?.invoke()
            }
            override fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                Log.d(TAG, "feed onAdClick: $adEcpmInfo")
                session.normalize(adEcpmInfo)?.let { info ->
                    session.report(AdBehavior.AD_CLICK, info)
                }
            }
            override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                Log.d(TAG, "feed onAdClose: $adEcpmInfo")
                session.normalize(adEcpmInfo)?.let { info ->
                    session.report(AdBehavior.AD_CLOSE, info)
                }
                // onClose runs whether or not normalize produced info for the close report.
                onClose?.invoke()
            }
        })
    }

    // ==================== 全局信息流广告 ====================

    /**
     * 展示全局信息流广告（globalFeed）
     */
    fun showGlobalFeedAd(
        activity: Activity,
        container: ViewGroup,
        onShow: (() -> Unit)? = null,
        onClose: (() -> Unit)? = null
    ) {
        if (!ensureInitialized()) {
            Log.d(TAG, "showGlobalFeedAd: SDK 未初始化，跳过")
            return
        }
        
        // 检查初始化是否失败
        if (AdSdkState.isSdkInitFailed) {
            Log.w(TAG, "showGlobalFeedAd: SDK初始化失败(${AdSdkState.sdkInitFailReason})，跳过信息流广告")
            return
        }
        
        // 检查广告是否启用（globalFeed 复用信息流开关）
        if (!Config.isAdEnabled(Config.AdType.FEED, isVip)) {
            Log.d(TAG, "showGlobalFeedAd: 信息流广告已禁用，跳过")
            return
        }

        AdSdkState.whenReady {
            Log.d(TAG, "showGlobalFeedAd: SDK已就绪，开始加载全局信息流广告")
            requestGlobalFeedAd(activity, container, onShow, onClose, 1)
        }
    }

    /**
     * 请求并展示全局信息流广告。
     */
    private fun requestGlobalFeedAd(
        activity: Activity,
        container: ViewGroup,
        onShow: (() -> Unit)?,
        onClose: (() -> Unit)?,
        attempt: Int
    ) {
        // The global feed uses the feed switch but creates no report session, so its show, click
        // and close events are only logged.
        if (activity.isFinishing || activity.isDestroyed) return
        // Only show and close reach the caller; clicks are logged and not forwarded.
        AdManager.showGlobalFeedAd(activity, container, object : FeedAdListener {
            override fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                Log.d(TAG, "globalFeed onAdShow: $adEcpmInfo")
                onShow?.invoke()
            }
            override fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                Log.d(TAG, "globalFeed onAdClick: $adEcpmInfo")
            }
            override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                Log.d(TAG, "globalFeed onAdClose: $adEcpmInfo")
                onClose?.invoke()
            }
        })
    }

    // ==================== Banner广告 ====================

    /**
     * 展示Banner广告
     * @param activity 当前Activity
     * @param container 用于展示Banner的容器
     * @param onShow 广告展示回调
     * @param onClose 广告关闭回调
     */
    fun showBannerAd(
        activity: Activity,
        container: ViewGroup,
        onShow: (() -> Unit)? = null,
        onClose: (() -> Unit)? = null
    ) {
        if (!ensureInitialized()) {
            Log.d(TAG, "showBannerAd: SDK 未初始化，跳过")
            return
        }
        
        // 检查初始化是否失败
        if (AdSdkState.isSdkInitFailed) {
            Log.w(TAG, "showBannerAd: SDK初始化失败(${AdSdkState.sdkInitFailReason})，跳过Banner广告")
            return
        }
        
        // 检查广告是否启用
        if (!Config.isAdEnabled(Config.AdType.BANNER, isVip)) {
            Log.d(TAG, "showBannerAd: Banner广告已禁用，跳过")
            return
        }

        AdSdkState.whenReady {
            Log.d(TAG, "showBannerAd: SDK已就绪，开始加载Banner广告")
            // Banner callbacks are logged and forwarded without a report session, the same as the
            // global feed.
            AdManager.showBannerAd(activity, container, object : BannerAdListener {
                override fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                    Log.d(TAG, "banner onAdShow: $adEcpmInfo")
                    onShow?.invoke()
                }
                override fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                    Log.d(TAG, "banner onAdClick: $adEcpmInfo")
                }
                override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                    Log.d(TAG, "banner onAdClose: $adEcpmInfo")
                    onClose?.invoke()
                }
            })
        }
    }

    // ==================== 容器清理 ====================

    /**
     * 释放广告容器：移除全部 View 并隐藏。
     */
    fun releaseAdContainer(container: ViewGroup?) {
        container ?: return
        // runCatching swallows any exception from removing views or hiding the container, so
        // cleanup never throws; a null container returns early.
        runCatching {
            container.removeAllViews()
            container.visibility = View.GONE
        }
    }

    // ==================== 内部辅助函数 ===================

    private fun toast(msg: String) {
        ToastUtil.showMessage(msg)
    }

    /**
     * 检查 AdManager 是否已初始化，未初始化时打印警告。
     */
    private fun ensureInitialized(): Boolean {
        // Every public entry point calls this first, so a missing AdManager.init() makes all of
        // them fall back without touching the SDK.
        if (!AdManager.isInitialized) {
            Log.w(TAG, "AdManager 未初始化，请先调用 AdManager.init()")
            return false
        }
        return true
    }

    /**
     * 检查 AdManager 已初始化且 SDK 已就绪；未就绪返回 false，由调用方自行处理。
     */
    private fun ensureSdkReady(): Boolean {
        if (!ensureInitialized()) return false
        if (!AdSdkState.sdkReady) {
            Log.w(TAG, "AdManager SDK 尚未就绪（初始化中），请稍后重试")
            return false
        }
        return true
    }
}
