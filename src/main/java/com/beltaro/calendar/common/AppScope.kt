/*
 * Holds one app-wide coroutine scope whose child failures stay independent and which runs on the
 * main thread.
 */
package com.beltaro.calendar.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * 应用级协程作用域
 */
object AppScope {

    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
}
