package com.beltaro.calendar.ad1

import android.os.CountDownTimer
import com.beltaro.calendar.ad1.adaction.IntersAdStateDelegate
import com.beltaro.calendar.ad1.support.LogUtil

/**
 * 插屏（TIMER_INTERS）对应的 60 秒定时器。
 *
 * 逻辑：
 *  1. 触发源可见时加入活跃集合并启动定时器
 *  2. 无活跃触发源时计时到点 → 设 pendingShow，等用户下次进入触发点时补发广告
 *  3. 有活跃触发源时计时到点，或 pendingShow 时触发源再次可见 → 展示插屏
 */
object IntersTimer {

    private const val TAG = "IntersTimer"
    private const val INTERVAL = 60_000L

    // 到点后暂存标志，下次活跃时触发广告
    internal var pendingShow = false

    // 当前活跃的触发目标（同一时刻可能有多个）
    internal val activeTargets = mutableSetOf<String>()

    const val TARGET_CLASS = "class"
    const val TARGET_MINE  = "mine"

    private var countDownTimer: CountDownTimer? = null

    /** 触发源可见时调用：加入活跃集合，启动或复用定时器 */
    fun onTargetVisible(targetKey: String) {
        // The set counts a key once even if it is added twice, and a single onTargetHidden removes
        // it.
        activeTargets.add(targetKey)
        // A pending show is used up here. The ad shows at once without starting a timer, so a new
        // countdown depends on the interstitial delegate closing with startTimer = true.
        if (pendingShow) {
            pendingShow = false
            tryShowAd()
        } else {
            start()
        }
    }

    /** 触发源不可见时调用：移出活跃集合（定时器继续计时） */
    fun onTargetHidden(targetKey: String) {
        activeTargets.remove(targetKey)
    }

    fun start() {
        // Only one countdown runs at a time. onFinish and cancel() clear the field, so a finished
        // countdown can be started again even when its interstitial never showed.
        if (countDownTimer != null) return
        countDownTimer = object : CountDownTimer(INTERVAL, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                LogUtil.d(TAG, "onTick: $millisUntilFinished")
            }

            override fun onFinish() {
                LogUtil.d(TAG, "onFinish")
                countDownTimer = null
                if (activeTargets.isNotEmpty()) {
                    tryShowAd()
                } else {
                    // 无活跃目标：暂存标志，等用户下次进入触发点
                    pendingShow = true
                }
            }
        }.start()
        LogUtil.d(TAG, "timer start>>>")
    }

    fun cancel() {
        LogUtil.d(TAG, "timer cancel>>>")
        // Clears pendingShow as well, so an interval that expired earlier can't trigger a later
        // show.
        pendingShow = false
        countDownTimer?.cancel()
        countDownTimer = null
    }

    internal fun tryShowAd() {
        AdShowManager.showIntersAd(
            App.currentActivity,
            IntersAdStateDelegate(AdTrigger.TIMER_INTERS.value, startTimer = true),
            false
        )
    }
}
