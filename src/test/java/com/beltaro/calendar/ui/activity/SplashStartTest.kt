/*
 * Runs the start-up chain from SplashActivity against StubServer and checks where it leads. On a
 * first start it logs in and opens SplashAdsActivity with the configuration loaded. A stored token
 * is checked, and it is replaced by a fresh login only when the server rejects it. With no
 * network, the home page opens at once and a toast is shown. Progress is read from
 * SplashViewModel's LiveData through idleUntil, which idles the main looper without moving its
 * clock, and each started activity is taken from the shadow application.
 */
package com.beltaro.calendar.ui.activity

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.beltaro.calendar.StubServer
import com.beltaro.calendar.ad.AdDeviceId
import com.beltaro.calendar.ad1.App
import com.beltaro.calendar.ad1.support.SpUtil
import com.beltaro.calendar.runFor
import com.beltaro.calendar.ui.main.MainActivity
import com.beltaro.calendar.viewmodel.SplashViewModel
import com.beltaro.calendar.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The start-up chain run from SplashActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SplashStartTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        StubServer.apiBase
    }

    /** The login chain is process-wide: leave none running for the next test. */
    @After
    fun settle() {
        waitUntil { !SplashViewModel.isLoginInFlight() }
    }

    @Test
    fun firstStartLogsInAndOpensPreAdPage() {
        // No intent is passed, so Robolectric builds a default one for SplashActivity.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val model = viewModelOf(splash)
        // The tests wait for userInfoResult, the step whose absence idleUntil reports as a
        // failure.
        idleUntil { model.userInfoResult.value != null }
        // job 1: the Application registered OAID and tracks the resumed activity
        assertNotNull(AdDeviceId.oaid)
        assertSame(splash.get(), App.currentActivity)

        val next = nextActivity()
        assertEquals(SplashAdsActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("initAllConfigSuccess", false))
        assertFalse(SpUtil.getString(app, "TOKEN").isNullOrEmpty())
        // The channel returned by the stub server is both stored under KEY_CHANNEL and held in
        // App.channel.
        assertEquals("stub-channel", SpUtil.getString(app, "KEY_CHANNEL"))
        assertEquals("stub-channel", App.channel)

        // Taking the activity through destroy must clear App.currentActivity.
        splash.pause().stop().destroy()
        assertNull(App.currentActivity)
    }

    @Test
    fun storedTokenIsCheckedAndOnlyAnUnknownOneLeadsToLogin() {
        // The server does not know this token, so the check reports it invalid and a login
        // follows.
        SpUtil.putString(app, "TOKEN", "made-up-token")
        var model = viewModelOf(Robolectric.buildActivity(SplashActivity::class.java).setup())
        idleUntil { model.userInfoResult.value != null }
        assertEquals(SplashAdsActivity::class.java.name, nextActivity().component!!.className)
        // A false validity result together with a non-null loginResult shows that the rejected
        // token led to a login, whose token replaced the made-up one.
        assertEquals(false, model.loginValidResult.value?.valid)
        assertNotNull(model.loginResult.value)
        val token = SpUtil.getString(app, "TOKEN")
        assertFalse(token.isNullOrEmpty())
        assertNotEquals("made-up-token", token)

        // second start: the stored token is valid, so no login
        model = viewModelOf(Robolectric.buildActivity(SplashActivity::class.java).setup())
        idleUntil { model.userInfoResult.value != null }
        assertEquals(SplashAdsActivity::class.java.name, nextActivity().component!!.className)
        assertEquals(true, model.loginValidResult.value?.valid)
        // The new view model's loginResult stays null because no login ran.
        assertNull(model.loginResult.value)
        assertEquals(token, SpUtil.getString(app, "TOKEN"))
    }

    @Test
    fun withoutNetworkShowsToastAndOpensHome() {
        // Setting the active network to null makes the device look offline to the app.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The home page opens directly, with no ad page in between.
        assertEquals(MainActivity::class.java.name, nextActivity().component!!.className)
        // The toast is checked only after 600 ms of looper time.
        runFor(600)
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast())
    }

    /**
     * The provider is keyed to the activity, so this returns the same SplashViewModel that the
     * activity uses.
     */
    private fun viewModelOf(controller: ActivityController<SplashActivity>): SplashViewModel =
        ViewModelProvider(controller.get())[SplashViewModel::class.java]

    /**
     * Runs the main looper without moving the fake clock until [done], so a slow machine can't let
     * the 7 s timer overtake the server calls.
     */
    private fun idleUntil(done: () -> Boolean) {
        // At most 1,000 rounds with a 20 ms sleep each, about 20 s of real time; the sleep gives
        // the server calls time to post their results.
        repeat(1_000) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        fail("start-up chain did not reach the user info")
    }

    private fun nextActivity(): Intent {
        var next: Intent? = null
        // Keeps the intent while polling, because nextStartedActivity removes it from the queue.
        waitUntil { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return next!!
    }
}
