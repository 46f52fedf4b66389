/*
 * Only logs that the home interstitial ad has closed.
 */
package com.beltaro.calendar.ui.main

import android.util.Log

internal object HomeInterstitialClosedCallback : Function0<Unit> {
    override fun invoke() {
        Log.d("MainActivity", "首页插屏广告已关闭")
    }
}
