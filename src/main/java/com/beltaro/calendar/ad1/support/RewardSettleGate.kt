/*
 * Delays a callback on the main thread until a host Activity is back in the foreground, polling
 * its state through a Handler. Each awaitSettle call starts its own self-reposting runnable. That
 * runnable stops only once it runs the action, which happens exactly once per call.
 */
package com.beltaro.calendar.ad1.support

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * 激励判定「终态延迟池」。
 *
 * 墙钟轮询：执行动作前宿主需回到前台，每 [POLL_INTERVAL_MS] 判一次，满足放行条件即回调。
 * 等待超过上限仍未满足时**按当前结论放行**。
 */
object RewardSettleGate {

    private const val TAG = "RewardSettleGate"

    /** 最短等待：防止在尚未恢复前台时瞬间放行 */
    private const val MIN_DELAY_MS = 500L

    /** 最大等待：超时兜底放行 */
    private const val MAX_WAIT_MS = 30_000L

    /**
     * 长终态等待上限（5 分钟），作硬兜底。
     */
    const val LONG_MAX_WAIT_MS: Long = 300_000L

    /** 轮询间隔 */
    private const val POLL_INTERVAL_MS = 200L

    private val handler = Handler(Looper.getMainLooper())

    /**
     * 启动一次延迟结算轮询。
     *
     * @param hostActivity 宿主 Activity；为空、非 Lifecycle、正在结束或已销毁视为可立即结算。
     * @param maxWaitMs 本轮等待上限，超时兜底放行。
     * @param action 终态到来后再做的事。
     */
    fun awaitSettle(
        hostActivity: Activity?,
        maxWaitMs: Long = MAX_WAIT_MS,
        action: () -> Unit
    ) {
        // elapsedRealtime is monotonic, so changing the device clock does not shorten or stretch
        // the wait.
        val start = SystemClock.elapsedRealtime()
        handler.postDelayed(object : Runnable {
            override fun run() {
                val elapsed = SystemClock.elapsedRealtime() - start
                val hostResumed = isHostResumed(hostActivity)
                // A maxWaitMs of 200 or less releases on the first poll, whatever the host state.
                val timeout = elapsed >= maxWaitMs
                // The first check runs after 200 ms, so even a resumed host is released no earlier
                // than the third poll, about 600 ms in, when elapsed first reaches 500.
                val ready = elapsed >= MIN_DELAY_MS && hostResumed
                if (timeout || ready) {
                    LogUtil.d(TAG, "终态判定放行: 等待=${elapsed}ms, 宿主已回前台=$hostResumed${if (timeout) "（等待超时，按当前结论收尾）" else ""}")
                    action()
                } else {
                    handler.postDelayed(this, POLL_INTERVAL_MS)
                }
            }
        }, POLL_INTERVAL_MS)
    }

    /** 宿主 Activity 是否已恢复到前台（finishing/destroyed 视为已可结算）。 */
    private fun isHostResumed(activity: Activity?): Boolean {
        if (activity == null || activity.isFinishing || activity.isDestroyed) return true
        return (activity as? LifecycleOwner)?.lifecycle?.currentState
            ?.isAtLeast(Lifecycle.State.RESUMED) ?: true
    }
}
