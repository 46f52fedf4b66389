/*
 * Checks the activation guide dialog shown over MainActivity. Back only shows a hint toast and
 * leaves the guide open, and while it is open no home interstitial reaches StubServer. Tapping its
 * button closes it, shows the success toast and stores assist_activated in pref_activate_guide,
 * after which the home interstitial is sent. A second home page in the same process does not show
 * the guide again.
 */
package com.beltaro.calendar.ui.main

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import com.beltaro.calendar.R
import com.beltaro.calendar.StubServer
import com.beltaro.calendar.runFor
import com.beltaro.calendar.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Own class (own JVM): the guide opens once per process. */
@RunWith(RobolectricTestRunner::class)
class MainActivityActivateGuideTest {

    @Test
    fun activateGuideOpensOnceAndIsReleasedByRewardAd() {
        prepareLikeLauncher()
        val app = RuntimeEnvironment.getApplication()
        fun startHome() = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        startHome()
        runFor(600)
        // The guide is found by its btnActivateNow view; !! fails the test if no such dialog is
        // showing after 600 ms.
        val guide = shownDialogWith(R.id.btnActivateNow)!!
        // back only hints; the home interstitial (1 s) waits while the guide is open
        guide.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(ShadowToast.showedToast(app.getString(R.string.activate_need_ad_toast)))
        // One second is the home interstitial's delay, so without the guide it would have been
        // sent by now.
        runFor(1_000)
        assertTrue(guide.isShowing)
        // Counts the ad records held by the stub server whose triggerPoint is homeInters.
        fun homeInterstitials() = StubServer.adRecords().count { it.asJsonObject["triggerPoint"]?.asString == "homeInters" }
        assertEquals(0, homeInterstitials())

        guide.findViewById<View>(R.id.btnActivateNow).performClick()
        waitUntil { !guide.isShowing }
        assertTrue(ShadowToast.showedToast(app.getString(R.string.activate_success_toast)))
        assertTrue(app.getSharedPreferences("pref_activate_guide", Context.MODE_PRIVATE).getBoolean("assist_activated", false))
        // The home interstitial is only sent once the guide has closed.
        waitUntil { homeInterstitials() > 0 }

        startHome()
        runFor(1_000)
        // The new home page shows no guide, and the first guide stays closed.
        assertNull(shownDialogWith(R.id.btnActivateNow))
        assertFalse(guide.isShowing)
    }
}
