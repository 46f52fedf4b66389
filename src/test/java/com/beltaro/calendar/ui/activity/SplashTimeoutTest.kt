/*
 * Checks that when the API base URL points at a closed local port, SplashActivity still moves on
 * to SplashAdsActivity once its 7 s timer runs out. Nothing is started before 6.8 s. The intent
 * that follows carries initAllConfigSuccess false, and no token is stored.
 */
package com.beltaro.calendar.ui.activity

import com.beltaro.calendar.ad1.support.SpUtil
import com.beltaro.calendar.runFor
import com.beltaro.calendar.waitUntil
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The configuration can't be loaded: the base URLs point at a closed port. A class of its own,
 * because api.base.url is read once per JVM.
 */
@RunWith(RobolectricTestRunner::class)
class SplashTimeoutTest {

    @Before
    fun pointAtClosedPort() {
        // Binding to port 0 gets a free port from the system; closing the socket at once leaves
        // that port with no listener, so connections to it are refused.
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty("api.base.url", "http://127.0.0.1:$port/api/")
    }

    @Test
    fun sevenSecondTimeoutMovesOnWithoutConfig() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // 6.8 s is just under the 7 s timer, so nothing may have started yet.
        runFor(6_800)
        assertNull(shadowOf(app).nextStartedActivity)

        // A further 500 ms covers the 7 s mark; peek leaves the intent in place for the read
        // below.
        waitUntil(500) { shadowOf(app).peekNextStartedActivity() != null }
        val next = shadowOf(app).nextStartedActivity
        assertEquals(SplashAdsActivity::class.java.name, next.component!!.className)
        assertFalse(next.getBooleanExtra("initAllConfigSuccess", true))
        assertNull(SpUtil.getString(app, "TOKEN"))
    }
}
