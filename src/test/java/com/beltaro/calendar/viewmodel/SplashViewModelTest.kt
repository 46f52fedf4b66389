package com.beltaro.calendar.viewmodel

import com.beltaro.calendar.StubServer
import com.beltaro.calendar.common.DeviceIDManager
import com.beltaro.calendar.runFor
import com.beltaro.calendar.waitUntil
import java.util.concurrent.atomic.AtomicInteger
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashViewModelTest {

    /** Without a boxId no login is sent; the round ends and the next one fetches a boxId and logs in. */
    @Test
    fun emptyBoxIdEndsTheRoundWithoutARequest() {
        StubServer.apiBase
        // OkHttp's logging interceptor writes "--> POST <url>" for every request sent
        val loginRequests = AtomicInteger()
        val counter = object : Handler() {
            override fun publish(record: LogRecord) {
                if (record.message.startsWith("--> POST") && record.message.endsWith("login/new/login")) {
                    loginRequests.incrementAndGet()
                }
            }
            override fun flush() = Unit
            override fun close() = Unit
        }
        // held for the whole test: an unreferenced Logger may be collected with its handler
        val okHttpLogger = Logger.getLogger(OkHttpClient::class.java.name)
        okHttpLogger.addHandler(counter)
        DeviceIDManager.boxId = null
        val model = SplashViewModel()
        SplashViewModel::class.java.getDeclaredMethod("sendLoginRequest", Int::class.javaPrimitiveType)
            .apply { isAccessible = true }
            .invoke(model, 0)
        assertFalse(SplashViewModel.isLoginInFlight())
        runFor(2_500)
        assertEquals(0, loginRequests.get())

        waitUntil { model.loginResult.value != null }
        assertEquals(1, loginRequests.get())
        okHttpLogger.removeHandler(counter)
    }
}
