/*
 * Gates ad requests on SDK initialization. After notifySdkReady, whenReady runs an action at once.
 * Before that, the action waits until the queue is run, dropped on failure, or cleared by reset.
 */
package com.beltaro.calendar.ad

import com.beltaro.calendar.ad1.support.LogUtil

/**
 * 广告 SDK 初始化状态：就绪前的广告请求排队，就绪后依次执行；初始化失败时丢弃队列。
 * 只在主线程读写。
 */
object AdSdkState {

    private const val TAG = "AdSdkState"

    var sdkReady: Boolean = false
        private set
    var isSdkInitFailed: Boolean = false
        private set
    var sdkInitFailReason: String? = null
        private set

    private val pending = mutableListOf<() -> Unit>()

    /** SDK 已就绪时立即执行，否则排队等 [notifySdkReady]。 */
    fun whenReady(action: () -> Unit) {
        // After a failure sdkReady is still false, so new actions queue again until the next ready
        // or reset.
        if (sdkReady) action() else pending.add(action)
    }

    fun notifySdkReady() {
        sdkReady = true
        isSdkInitFailed = false
        sdkInitFailReason = null
        // The list is copied before clearing, so an action that calls whenReady runs at once
        // instead of joining the list being iterated.
        val actions = pending.toList()
        pending.clear()
        LogUtil.d(TAG, "SDK 就绪，执行排队请求 ${actions.size} 个")
        actions.forEach { it() }
    }

    fun notifySdkInitFailed(errorCode: Int, errorMsg: String) {
        isSdkInitFailed = true
        sdkInitFailReason = "$errorCode $errorMsg"
        LogUtil.w(TAG, "SDK 初始化失败（$sdkInitFailReason），丢弃排队请求 ${pending.size} 个")
        pending.clear()
    }

    /** 回到未初始化状态（重新初始化前调用） */
    fun reset() {
        sdkReady = false
        isSdkInitFailed = false
        sdkInitFailReason = null
        pending.clear()
    }
}
