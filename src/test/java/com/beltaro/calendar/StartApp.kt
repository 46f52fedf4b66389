package com.beltaro.calendar

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.beltaro.calendar.ad1.support.SpUtil
import java.util.logging.Level
import java.util.logging.Logger
import okhttp3.OkHttpClient
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start command's runner (README), not a test: boots the real Application from the manifest
 * against the backend stand-in, launches the manifest's launcher activity, runs the main looper
 * and prints each screen the app reaches. Run with `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        // OkHttp's body logging would bury the screens
        Logger.getLogger(OkHttpClient::class.java.name).level = Level.WARNING
        println("backend stand-in: ${StubServer.apiBase}")
        val app = RuntimeEnvironment.getApplication()
        println("application: ${app.javaClass.name}")
        var activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        var lastScreen = ""
        var quietMs = 0L
        var elapsedMs = 0L
        while (quietMs < QUIET_MS && elapsedMs < MAX_MS) {
            runFor(STEP_MS)
            elapsedMs += STEP_MS
            shadowOf(app).nextStartedActivity?.let { activity = launch(it) }
            val screen = describe(activity)
            if (screen != lastScreen) {
                println("---- screen after ${elapsedMs}ms ----\n$screen")
                lastScreen = screen
                quietMs = 0
            } else {
                quietMs += STEP_MS
            }
        }
        val token = SpUtil.getString(app, "TOKEN")
        println("---- logged in: ${!token.isNullOrEmpty()} ----")
    }

    private fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun describe(activity: Activity): String {
        val texts = mutableListOf<String>()
        collectTexts(activity.window.decorView, texts)
        return "${activity.javaClass.simpleName}${if (activity.isFinishing) " (finishing)" else ""}\n" +
            texts.joinToString("\n") { "  $it" }
    }

    private fun collectTexts(view: View, out: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), out)
    }

    private companion object {
        const val STEP_MS = 200L
        const val QUIET_MS = 8_000L
        const val MAX_MS = 60_000L
    }
}
