package com.beltaro.calendar.ad1.support

import com.cssky.splash.fragment.SplashFragment
import java.lang.reflect.Field

/**
 * 给 SDK 的 [SplashFragment] 的 `runnable` 成员装上可用的实现：冷却结束时重绘 Fragment
 * （[SplashFragment.updata]），并让 removeCallback 不再因未赋值而抛异常。
 * 通过反射访问，SDK 的 Fragment 没有该成员时 [isUsable] 为 false。
 */
object SplashRunnableCompat {

    private const val TAG = "SplashRunnableCompat"

    /** SplashFragment 中类型为 Runnable 的 `runnable` 字段；不存在时为 null */
    private val runnableField: Field? by lazy {
        runCatching {
            SplashFragment::class.java.getDeclaredField("runnable")
                .takeIf { it.type == Runnable::class.java }
                ?.apply { isAccessible = true }
        }.getOrNull()
    }

    /** SplashFragment 是否有可接管的 runnable 字段 */
    fun isUsable(): Boolean = runnableField != null

    /** 把 [fragment] 的 runnable 设为「重绘 Fragment」；失败只记录日志 */
    fun install(fragment: SplashFragment) {
        val field = runnableField ?: return
        try {
            field.set(fragment, Runnable { fragment.updata() })
        } catch (e: Exception) {
            LogUtil.w(TAG, "install: 设置 runnable 失败 ${e.message}")
        }
    }
}
