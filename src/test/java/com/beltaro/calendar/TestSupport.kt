package com.beltaro.calendar

import android.os.Looper
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import java.io.File
import java.net.URL
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * The backend stand-in (stubs/server/server.py), started once per JVM. Its address goes into the
 * api.base.url system property, which RetrofitConfig and AdConfigClient read when first used.
 */
object StubServer {

    val apiBase: String = System.getProperty("api.base.url") ?: start()

    private fun start(): String {
        val script = File(System.getProperty("user.dir"), "stubs/server/server.py")
        val process = ProcessBuilder("python3", script.path, "--port", "0")
            .redirectError(ProcessBuilder.Redirect.DISCARD)
            .start()
        val line = process.inputStream.bufferedReader().readLine()
            ?: error("stand-in server did not start")
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val url = line.removePrefix("listening on ") + "api/"
        System.setProperty("api.base.url", url)
        return url
    }

    /** The ad records the server has kept, oldest first. */
    fun adRecords(): JsonArray =
        JsonParser.parseString(URL(apiBase + "__stub/adRecords").readText()).asJsonArray
}

/**
 * Runs the main looper in small steps of fake time while real time passes, so work on OkHttp and
 * coroutine threads can post back, until [done] holds. Fails after [timeoutMs] of fake time.
 */
fun waitUntil(timeoutMs: Long = 20_000, done: () -> Boolean) {
    val looper = shadowOf(Looper.getMainLooper())
    var waited = 0L
    while (!done()) {
        check(waited < timeoutMs) { "condition not reached within ${timeoutMs}ms" }
        looper.idleFor(Duration.ofMillis(STEP_MS))
        Thread.sleep(STEP_MS / 2)
        waited += STEP_MS
    }
}

/** Runs the main looper for [ms] of fake time, letting background work post back meanwhile. */
fun runFor(ms: Long) {
    var left = ms
    waitUntil(ms + STEP_MS) { (left <= 0).also { left -= STEP_MS } }
}

private const val STEP_MS = 20L
