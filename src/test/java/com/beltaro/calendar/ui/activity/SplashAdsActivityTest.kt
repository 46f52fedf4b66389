/*
 * Drives SplashAdsActivity, the page between the launcher and home where three rewarded ads are
 * watched, under Robolectric with StubServer and the ad adapter's AdManager. A page is either
 * reached through the real launcher chain by openFromLauncher or built without its configuration
 * by openWithoutConfiguration. Extension helpers then walk the SplashFragment's view tree to find
 * its single button and its visible texts. The tests cover three finished ads leading to
 * MainActivity, an ad closed without reward, the tap cooldown and removeCallback, and loading the
 * configuration and login when the page opens without them. tearDown resets
 * AdManager.rewardWatchedToEnd, so a test that sets it false does not carry over.
 */
package com.beltaro.calendar.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.beltaro.calendar.R
import com.beltaro.calendar.StubServer
import com.beltaro.calendar.ad1.support.AppDataManager
import com.beltaro.calendar.ad1.support.SpUtil
import com.beltaro.calendar.runFor
import com.beltaro.calendar.ui.dialog.LoadingDialog
import com.beltaro.calendar.ui.main.MainActivity
import com.beltaro.calendar.waitUntil
import com.cssky.adadapter.AdManager
import com.cssky.splash.fragment.SplashFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SplashAdsActivityTest {

    /**
     * A getter, so each use returns the current test's application rather than one kept from an
     * earlier run.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StubServer.apiBase
    }

    @After
    fun tearDown() {
        AdManager.rewardWatchedToEnd = true
    }

    @Test
    fun watchingTheRequiredAdsOpensHomeWithoutItsFirstInterstitial() {
        val page = openFromLauncher()
        // The stored look count starts at 4; finishing the three ads must raise it by exactly one,
        // to 5.
        SpUtil.putInt(page, "KEY_USER_LOOK_COUNT", 4)
        for (n in 1..3) {
            // Each tap waits for the ready label, because after an ad the button shows a waiting
            // text for a while, as the cooldown test shows.
            waitUntil { page.button().text.toString() == "观看广告" }
            page.button().performClick()
            // The LoadingDialog is already showing right after the tap, before any ad result
            // arrives.
            assertTrue((ShadowDialog.getLatestDialog() as LoadingDialog).isShowing)
            // The progress text reads "n/3" after the nth ad, so the second pass waits for "2/3".
            waitUntil { page.progress() == "$n/3" }
        }
        // Reading nextStartedActivity also removes that intent from the shadow's queue.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("skipHomeInterstitial", false))
        assertEquals(5, SpUtil.getInt(page, "KEY_USER_LOOK_COUNT", 0))
        assertTrue(page.isFinishing)
    }

    @Test
    fun anAdClosedWithoutRewardKeepsTheCount() {
        val page = openFromLauncher()
        // Set after the page has opened; tearDown puts it back to true.
        AdManager.rewardWatchedToEnd = false
        page.button().performClick()
        // Two seconds of looper time let the ad close and the toast appear.
        runFor(2_000)
        assertTrue(ShadowToast.showedToast("广告未完整观看"))
        // An unfinished ad counts for nothing: the progress stays at 0/3, the button is ready
        // again and the loading dialog is closed.
        assertEquals("0/3", page.progress())
        assertEquals("观看广告", page.button().text.toString())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aTapDuringTheCooldownToastsAndRemoveCallbackDropsTheRedraw() {
        val page = openFromLauncher()
        page.button().performClick()
        waitUntil { page.progress() == "1/3" }
        // Right after a counted ad the button shows the waiting text; a tap now falls inside the
        // cooldown.
        assertEquals("请稍候…", page.button().text.toString())
        page.button().performClick()
        runFor(600)
        assertTrue(ShadowToast.showedToast("操作太频繁，请稍后再试"))
        // the runnable SplashRunnableCompat installed ends the cooldown; the tap started no ad
        waitUntil(3_000) { page.button().text.toString() == "观看广告" }
        // A further 1.5 s shows that the refused tap never started an ad later on: the progress is
        // still 1/3.
        runFor(1_500)
        assertEquals("1/3", page.progress())

        page.button().performClick()
        waitUntil { page.progress() == "2/3" }
        // removeCallback drops the pending runnable that would end this cooldown, so 3 s later the
        // button still shows the waiting text.
        page.fragment().removeCallback()
        runFor(3_000)
        assertEquals("请稍候…", page.button().text.toString())
    }

    @Test
    fun openedWithoutConfigurationItLoadsItAndLogsInThroughTheServer() {
        // Clearing AppDataManager removes the loaded configuration, so the page starts as if the
        // launcher never fetched it.
        AppDataManager.clear()
        val drawn = mutableListOf<List<String>>()
        // Records the visible texts of each fragment view as it is created; the two entries
        // expected below are the default fragment and then its replacement.
        openWithoutConfiguration { _, view -> drawn += texts(view) }
        // The token only appears once the page has logged in through the server.
        waitUntil { !SpUtil.getString(app, "TOKEN").isNullOrEmpty() }
        // first the local defaults, then a new fragment with the server's data
        assertEquals(listOf(listOf("0/3", "观看广告"), listOf("观看广告解锁全部功能", "0/3", "观看广告")), drawn)

        // a tap before the configuration arrives keeps the fragment (and its count) for good
        AppDataManager.clear()
        val tapped = mutableListOf<SplashFragment>()
        // Second round: the callback taps the button as soon as the first fragment's view exists,
        // before the configuration arrives.
        val watching = openWithoutConfiguration { fragment, view ->
            tapped += fragment
            views(view).filterIsInstance<Button>().single().performClick()
        }
        // Both the server's configuration and the count from the early tap must have arrived.
        waitUntil { AppDataManager.adData != null && watching.progress() == "1/3" }
        // The same instance is still attached, so the arriving configuration did not replace the
        // fragment.
        assertSame(tapped.single(), watching.fragment())
    }

    /** Opens the page as a launcher that never got the configuration would; [onDrawn] sees each fragment's view. */
    private fun openWithoutConfiguration(onDrawn: (SplashFragment, View) -> Unit): SplashAdsActivity {
        // Built from a plain intent, so it lacks the initAllConfigSuccess extra that the launcher
        // adds.
        val controller = Robolectric.buildActivity(SplashAdsActivity::class.java, Intent(app, SplashAdsActivity::class.java))
        // Registered before setup, so the creation of the first fragment's view is already seen;
        // false limits the callbacks to fragments of this manager, not nested ones.
        controller.get().supportFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, s: Bundle?) =
                    onDrawn(f as SplashFragment, v)
            }, false)
        return controller.setup().get()
    }

    /** Runs the manifest's launcher until it opens the pre-ad page, then opens that page. */
    private fun openFromLauncher(): SplashAdsActivity {
        // The launch intent is resolved from the manifest, so the test follows the app's real
        // entry point.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        var next: Intent? = null
        // Polls until the launcher starts something, keeping the intent, because
        // nextStartedActivity removes it from the queue.
        waitUntil { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        assertEquals(SplashAdsActivity::class.java.name, next!!.component!!.className)
        // The launcher got its configuration here, so the extra is true; the timeout test sees it
        // false.
        assertTrue(next!!.getBooleanExtra("initAllConfigSuccess", false))
        // The captured intent, with its extras, is used to build the page.
        return Robolectric.buildActivity(SplashAdsActivity::class.java, next).setup().get()
    }

    /**
     * The cast fails the test if the frame holds any other kind of fragment.
     */
    private fun SplashAdsActivity.fragment() =
        supportFragmentManager.findFragmentById(R.id.frame_layout) as SplashFragment

    /**
     * single() throws if the fragment's view holds no Button or more than one.
     */
    private fun SplashAdsActivity.button(): Button = views(fragment().requireView()).filterIsInstance<Button>().single()

    /**
     * The first visible text containing a slash is taken as the progress, such as "2/3".
     */
    private fun SplashAdsActivity.progress() = texts().first { it.contains('/') }

    private fun SplashAdsActivity.texts() = texts(fragment().requireView())

    /**
     * Button extends TextView, so the button's label is part of this list too, as the expected
     * drawn lists show.
     */
    private fun texts(view: View) =
        views(view).filterIsInstance<TextView>().filter { it.visibility == View.VISIBLE }.map { it.text.toString() }

    /**
     * Returns the view followed by all its descendants, depth first, each parent before its
     * children.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
}
