/*
 * Cleans up after the splash ad shown on returning to the foreground closes. It removes that ad's
 * container from the content root and clears the activity's reference to it.
 */
package com.beltaro.calendar.ui.main

import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout

internal class ForegroundSplashAdClosedCallback(
    private val contentRoot: ViewGroup,
    private val container: FrameLayout,
    private val activity: MainActivity
) : Function0<Unit> {

    override fun invoke() {
        Log.d("MainActivity", "前后台切换开屏广告已关闭")
        contentRoot.removeView(container)
        activity.splashAdContainer = null
    }
}
