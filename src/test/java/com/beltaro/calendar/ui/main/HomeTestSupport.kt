package com.beltaro.calendar.ui.main

import android.app.Dialog
import android.os.Looper
import android.view.View
import com.beltaro.calendar.ad.AdTestEnv
import com.cssky.adadapter.AdManager
import java.time.Duration
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf

/** What the launcher leaves behind before the home page: configuration, ad SDK, login. */
internal fun prepareLikeLauncher() = AdTestEnv.start()

private var lastRewardTestEnd = 0L

/**
 * Runs a test that shows reward ads. AdHelper spaces reward ads 10 s apart by
 * System.currentTimeMillis, which is the real wall clock under Robolectric 4.18 and outlives a
 * test: wait until 10 s (real) have passed since the previous such test ended.
 */
internal fun withRewardAds(block: () -> Unit) {
    val left = lastRewardTestEnd + 10_000 - System.currentTimeMillis()
    if (left > 0) Thread.sleep(left)
    try {
        block()
    } finally {
        AdManager.rewardWatchedToEnd = true
        lastRewardTestEnd = System.currentTimeMillis()
    }
}

/**
 * Like waitUntil, but the main looper's fake time never runs ahead of real time, so the app's own
 * pacing (e.g. 50 loading steps between two reward ads) also spaces them in real time.
 */
internal fun waitInRealTime(timeoutMs: Long = 30_000, done: () -> Boolean) {
    val looper = shadowOf(Looper.getMainLooper())
    var waited = 0L
    while (!done()) {
        check(waited < timeoutMs) { "condition not reached within ${timeoutMs}ms" }
        Thread.sleep(20)
        looper.idleFor(Duration.ofMillis(20))
        waited += 20
    }
}

/** The newest dialog that is showing and holds a view with [id]. */
internal fun shownDialogWith(id: Int): Dialog? =
    ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }
