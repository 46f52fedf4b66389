/*
 * Shows toasts on the main thread, either debounced or immediately, keeping the current Toast and
 * pending Runnable as shared state. showMessage waits 500 ms and restarts the wait on each new
 * call, so only the last message in a burst appears. showShort and cancel drop any pending
 * message, and every display cancels the previous toast first.
 */
package com.beltaro.calendar.common

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.beltaro.calendar.ad1.App

/**
 * 全局 Toast 工具：去抖动显示，避免短时间内反复触发。
 */
object ToastUtil {
    private var toast: Toast? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The debounced Runnable not yet run; null once shown or cancelled.
     */
    private var pending: Runnable? = null
    private const val DELAY_MS = 500L

    private val mContext: Context
        get() = App.getInstance().applicationContext

    fun showMessage(msg: String?) {
        // 空消息不走去抖动路径，避免空 toast 占位与定时开销
        if (msg.isNullOrEmpty()) return
        // Example: calls at 0 ms and 300 ms cancel the first, so only the second shows, at 800 ms.
        pending?.let { handler.removeCallbacks(it) }
        val r = Runnable { showNow(msg) }
        pending = r
        handler.postDelayed(r, DELAY_MS)
    }

    fun showMessage(resId: Int) {
        showMessage(mContext.getString(resId))
    }

    /** 立即显示（绕过去抖动）。 */
    fun showShort(msg: String) {
        if (msg.isEmpty()) return
        // Clears any queued debounced message so it cannot replace this one later.
        pending?.let { handler.removeCallbacks(it) }
        pending = null
        showNow(msg)
    }

    fun showShort(resId: Int) {
        showShort(mContext.getString(resId))
    }

    /** 取消待显示与正在显示的 toast */
    fun cancel() {
        pending?.let { handler.removeCallbacks(it) }
        pending = null
        toast?.cancel()
        toast = null
    }

    private fun showNow(msg: String?) {
        // Cleared first so a later cancel has no stale Runnable to remove.
        pending = null
        try {
            // Cancels the prior toast so messages replace each other instead of queueing.
            toast?.cancel()
            toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
            toast?.show()
        } catch (_: Exception) {
        }
    }
}
