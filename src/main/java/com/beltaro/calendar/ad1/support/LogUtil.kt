/*
 * Forwards each message with its tag, unchanged, to the android.util.Log method of the same level.
 */
package com.beltaro.calendar.ad1.support

import android.util.Log

/**
 * 日志工具：统一转发到 [Log]。
 */
object LogUtil {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
