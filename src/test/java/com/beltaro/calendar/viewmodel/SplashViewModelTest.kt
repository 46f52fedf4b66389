package com.beltaro.calendar.viewmodel

import com.beltaro.calendar.StubServer
import com.beltaro.calendar.common.DeviceIDManager
import com.beltaro.calendar.runFor
import com.beltaro.calendar.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SplashViewModelTest {

    /** Without a boxId no login is sent; the round ends and the next one fetches a boxId and logs in. */
    @Test
    fun emptyBoxIdEndsTheRoundWithoutARequest() {
        StubServer.apiBase
        // RetrofitConfig logs a "登录结论" line under OkHttp for every login request answered
        fun logins() = ShadowLog.getLogsForTag("OkHttp").count { it.msg.startsWith("登录结论") }
        DeviceIDManager.boxId = null
        val model = SplashViewModel()
        SplashViewModel::class.java.getDeclaredMethod("sendLoginRequest", Int::class.javaPrimitiveType)
            .apply { isAccessible = true }
            .invoke(model, 0)
        // the chain keeps its lock while it waits for the next round
        assertTrue(SplashViewModel.isLoginInFlight())
        runFor(2_500)
        assertEquals(0, logins())

        waitUntil { model.loginResult.value != null }
        assertEquals(1, logins())
    }
}
