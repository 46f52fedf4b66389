package com.beltaro.calendar

import android.app.Activity
import android.view.View
import com.beltaro.calendar.ad1.App
import com.beltaro.calendar.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    @Test
    fun manifestLauncherStartsSplashScreen() {
        StubServer.apiBase
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is GameAssistApplication)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        assertTrue(App.isAttached())

        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.logo).visibility)
        assertTrue(activity.findViewById<View>(R.id.progressBar).isShown)
        assertTrue(activity.findViewById<View>(R.id.splashAdContainer) != null)
    }
}
