/*
 * Schedules a one-shot timeout on the main handler: start posts the runnable and cancel removes
 * it. The cancelled flag also stops a runnable that has already been dequeued. Once the timeout
 * has fired or been cancelled, start does nothing.
 */
package com.beltaro.calendar.ad1.support

/**
 * 开屏加载超时兜底：[timeoutMs] 内未被 [cancel] 则回调 [onTimeout]。
 */
class AdLoadWatchdog(
    private val timeoutMs: Long,
    private val onTimeout: () -> Unit,
) {
    private var cancelled = false
    private var fired = false

    private val runnable = Runnable {
        if (cancelled) return@Runnable
        fired = true
        LogUtil.w(TAG, "开屏 ${timeoutMs}ms 内没收到任何 SDK 回调，按加载失败收尾")
        onTimeout()
    }

    fun start() {
        if (fired || cancelled) return
        mainHandler.postDelayed(runnable, timeoutMs)
    }

    fun cancel() {
        if (cancelled) return
        cancelled = true
        mainHandler.removeCallbacks(runnable)
    }

    companion object {
        private const val TAG = "AdLoadWatchdog"
    }
}
