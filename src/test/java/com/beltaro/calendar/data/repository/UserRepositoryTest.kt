/*
 * Checks against StubServer that a successful UserRepository.login saves the returned token,
 * empties the stored risk id and sets risk status to "0". It then checks that a login the server
 * refuses with 400 throws ApiException and leaves the token and risk status as they were. Last, it
 * checks that neither the token nor the box id that was sent appears in any Robolectric log
 * message.
 */
package com.beltaro.calendar.data.repository

import com.beltaro.calendar.StubServer
import com.beltaro.calendar.ad1.support.SpUtil
import com.beltaro.calendar.common.DeviceIDManager
import com.beltaro.calendar.data.exception.ApiException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class UserRepositoryTest {

    @Test
    fun loginStoresTokenAndRiskAndARefusedLoginKeepsThem() {
        // Read only so that StubServer's apiBase is initialised before the repository sends
        // anything; the value itself is not used.
        StubServer.apiBase
        val app = RuntimeEnvironment.getApplication()
        // With boxId null, the second login below has no known box id to fall back on.
        DeviceIDManager.boxId = null
        // Risk values are set in advance so the successful login can be seen overwriting them: the
        // id becomes "" and the status becomes "0".
        SpUtil.putString(app, "RISK_ID", "old-risk")
        SpUtil.putString(app, "RISK_STATUS", "1")
        val repository = UserRepository()

        val data = runBlocking { repository.login("box-1", "1") }
        assertFalse(data.token.isEmpty())
        assertEquals(data.token, SpUtil.getString(app, "TOKEN"))
        assertEquals("", SpUtil.getString(app, "RISK_ID"))
        assertEquals("0", SpUtil.getString(app, "RISK_STATUS"))

        // an empty boxId (none known either) is refused by the server
        SpUtil.putString(app, "RISK_STATUS", "1")
        // Risk status was set back to "1" just before this call, so reading "1" afterwards shows
        // that the refused login did not touch it.
        val refused = assertThrows(ApiException::class.java) { runBlocking { repository.login("", "1") } }
        assertEquals(400, refused.code)
        assertEquals(data.token, SpUtil.getString(app, "TOKEN"))
        assertEquals("1", SpUtil.getString(app, "RISK_STATUS"))
        // neither the token (response, satoken header) nor the login body reaches the log
        assertTrue(ShadowLog.getLogs().none { data.token in it.msg || "box-1" in it.msg })
    }
}
