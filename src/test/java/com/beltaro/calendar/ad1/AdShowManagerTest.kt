/*
 * Exercises AdShowManager and the ad state delegates directly, below AdHelper. It covers splash
 * display and its watchdog, reward settlement tied to the host's lifecycle, the repeating
 * interstitial timer, the switch gates, and the front-ad window kept in preferences. Each test
 * starts AdTestEnv and a resumed HostActivity through an ActivityController, so pause, resume and
 * destroy can be driven by hand. Time moves with runFor or by idling the main looper for whole
 * seconds. Results are read from callbacks, toasts and the stub server's records.
 */
package com.beltaro.calendar.ad1

import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.beltaro.calendar.ad.AdTestEnv
import com.beltaro.calendar.ad.HostActivity
import com.beltaro.calendar.ad1.adaction.BannerAdStateDelegate
import com.beltaro.calendar.ad1.adaction.IntersAdStateDelegate
import com.beltaro.calendar.ad1.adaction.NativeAdStateDelegate
import com.beltaro.calendar.ad1.adaction.RewardAdStateDelegate
import com.beltaro.calendar.ad1.adaction.SplashAdStateDelegate
import com.beltaro.calendar.ad1.support.AdSwitchConfig
import com.beltaro.calendar.ad1.support.AppDataManager
import com.beltaro.calendar.ad1.support.SpConstants
import com.beltaro.calendar.ad1.support.SpUtil
import com.beltaro.calendar.model.AdData
import com.beltaro.calendar.runFor
import com.beltaro.calendar.waitUntil
import com.cssky.adadapter.AdManager
import com.cssky.adadapter.model.AdEcpmInfo
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AdShowManagerTest {

    /**
     * Kept so tests can pause, resume and destroy the host while an ad is showing.
     */
    private lateinit var controller: ActivityController<HostActivity>
    private lateinit var activity: HostActivity
    private lateinit var container: FrameLayout

    @Before
    fun setUp() {
        AdTestEnv.start()
        controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        activity = controller.get()
        container = FrameLayout(activity).also { activity.setContentView(it) }
    }

    /**
     * Runs the main-looper tasks that fall due within the given seconds of fake time; used for the
     * 30 s reward limit and the interstitial timer.
     */
    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun splashAdShowsThroughItsDelegateAndEveryEventIsRecorded() {
        AdShowManager.showSplashAd(activity, container, SplashAdStateDelegate("t-splash"))
        runFor(100)
        val ad = container.getChildAt(0) as TextView
        assertEquals("广告", ad.text)
        ad.performClick()
        waitUntil { AdTestEnv.behaviors("t-splash") == listOf(1, 2, 4, 5) }
        // The set has one element only if every record for the trigger carries adType 2 and the
        // splash placement.
        assertEquals(setOf("2 stub-splash-2001"), AdTestEnv.records("t-splash")
            .map { "${it["adType"]} ${it["placementId"].asString}" }.toSet())
    }

    @Test
    fun splashWatchdogReportsTheTimeoutOnce() {
        val delegate = SplashAdStateDelegate("t-watchdog")
        // Calling onAdRequest by hand starts the watchdog with no SDK load behind it.
        delegate.onAdRequest()                      // the SDK never answers
        runFor(6400)
        // At 6.4 s only the request is recorded; the timeout's code 6 comes after that point.
        assertEquals(listOf(1), AdTestEnv.behaviors("t-watchdog"))
        runFor(200)
        waitUntil { AdTestEnv.behaviors("t-watchdog") == listOf(1, 6) }
        // A late failure and close from the SDK after the timeout add no records, so the timeout
        // is reported once.
        delegate.onLoadFail("late")
        delegate.onAdClose(1, AdEcpmInfo())
        runFor(1000)
        assertEquals(listOf(1, 6), AdTestEnv.behaviors("t-watchdog"))
    }

    @Test
    fun rewardSettlesOnlyWhenTheHostIsBackOrAfterTheLimit() {
        val results = mutableListOf<Boolean>()
        // numberOfAds = 3 together with lookAdNum = 3 makes this the last ad of the run; the close
        // record reports it as preAdCount 3.
        AppDataManager.adData = AdData(numberOfAds = 3)
        // the third and last ad of the pre-ad page
        AdShowManager.showRewardAd(activity, RewardAdStateDelegate("t-settle", isPreAd = true, lookAdNum = 3,
            loadingDialog = null, hostActivity = activity, rewardCallback = { results += it }), false)
        controller.pause()                          // the ad covers the host
        // While the host stays paused nothing settles, even after 5 s: there is no close record
        // and no callback.
        runFor(5000)
        assertEquals(listOf(1, 2), AdTestEnv.behaviors("t-settle"))
        controller.resume()
        waitUntil { results == listOf(true) }
        assertEquals(listOf(1, 2, 4), AdTestEnv.behaviors("t-settle"))
        val close = AdTestEnv.records("t-settle").single { it["adBehavior"].asInt == 4 }
        assertEquals(listOf(true, 3, 1), listOf(close["isPreAd"].asBoolean, close["preAdCount"].asInt, close["preAdStatus"].asInt))
        // Cleared so the shared AppDataManager value does not reach the next show or later tests.
        AppDataManager.adData = null

        AdManager.rewardWatchedToEnd = false
        try {
            AdShowManager.showRewardAd(activity, RewardAdStateDelegate("t-settle-skip", loadingDialog = null,
                hostActivity = activity, rewardCallback = { results += it }), false)
            controller.pause()
            idleFor(29)
            // The toast checks show that nothing settles at 29 s.
            assertEquals(null, ShadowToast.getTextOfLatestToast())
            idleFor(3)                              // 30 s: settled although the host stays away
            assertEquals("广告未完整观看", ShadowToast.getTextOfLatestToast())
        } finally {
            AdManager.rewardWatchedToEnd = true
        }
        waitUntil { AdTestEnv.behaviors("t-settle-skip") == listOf(1, 2, 3) }
        // The skipped ad adds nothing to results; only the first ad's true is there.
        assertEquals(listOf(true), results)
    }

    @Test
    fun intersTimerShowsWhenDueOrKeepsItPendingForTheNextTarget() {
        // IntersTimer is shared state, so it is cancelled first; a timer left from an earlier test
        // cannot fire here.
        IntersTimer.cancel()
        IntersTimer.start()
        // The timer falls due while no target is visible, so it only marks pendingShow and sends
        // no request.
        idleFor(61)                                 // due with no target on screen
        assertTrue(IntersTimer.pendingShow)
        assertEquals(emptyList<Int>(), AdTestEnv.behaviors(AdTrigger.TIMER_INTERS.value))
        // A visible target takes the pending show at once and clears the flag.
        IntersTimer.onTargetVisible(IntersTimer.TARGET_CLASS)
        assertFalse(IntersTimer.pendingShow)
        waitUntil { AdTestEnv.behaviors(AdTrigger.TIMER_INTERS.value) == listOf(1, 2, 4) }
        idleFor(61)                                 // the close restarted it; the target is still there
        waitUntil { AdTestEnv.behaviors(AdTrigger.TIMER_INTERS.value) == listOf(1, 1, 2, 2, 4, 4) }
        // Hiding the target and cancelling leave the timer idle for the second half of the test.
        IntersTimer.onTargetHidden(IntersTimer.TARGET_CLASS)
        IntersTimer.cancel()

        // due while the page is gone, so nothing shows: the next start still counts down
        controller.pause().stop().destroy()
        IntersTimer.onTargetVisible(IntersTimer.TARGET_CLASS)
        idleFor(61)
        IntersTimer.onTargetHidden(IntersTimer.TARGET_CLASS)
        // After a due point with nothing shown, a new start counts down again and ends pending,
        // since the target is hidden.
        IntersTimer.start()
        idleFor(61)
        assertTrue(IntersTimer.pendingShow)
        IntersTimer.cancel()
    }

    @Test
    fun switchesGateNativeBannerAndInterstitial() {
        // the server's member switches turn feed and banner off; VIP users get no interstitial here
        AdShowManager.showNativeAd(activity, container, NativeAdStateDelegate("t-native"), true)
        // With the last argument true, each call is gated off, so after 1 s the container is still
        // empty and no view was added.
        AdShowManager.showBannerAd(activity, container, BannerAdStateDelegate("t-banner"), true)
        AdShowManager.showIntersAd(activity, IntersAdStateDelegate("t-inters"), true)
        runFor(1000)
        assertEquals(0, container.childCount)

        AdShowManager.showNativeAd(activity, container, NativeAdStateDelegate("t-native"), false)
        runFor(100)
        ((container.getChildAt(0) as ViewGroup).getChildAt(1)).performClick()   // "×"
        // The banner is never closed, so its records stop at 1 and 2.
        AdShowManager.showBannerAd(activity, container, BannerAdStateDelegate("t-banner"), false)
        AdShowManager.showIntersAd(activity, IntersAdStateDelegate("t-inters"), false)
        waitUntil {
            AdTestEnv.behaviors("t-native") == listOf(1, 2, 4) &&
                AdTestEnv.behaviors("t-banner") == listOf(1, 2) &&
                AdTestEnv.behaviors("t-inters") == listOf(1, 2, 4)
        }
    }

    @Test
    fun frontAdWindowCountsRoundsPerCycle() {
        val context = App.applicationContext
        // The server switches are saved so the finally can restore them for later tests.
        val normal = AppDataManager.userAdConfigNormal
        val member = AppDataManager.userAdConfigMember
        try {
            assertTrue(AppDataManager.isShowFrontAd(false))     // no cycle: no limit, nothing stored
            assertEquals(0L, SpUtil.getLong(context, SpConstants.KEY_USER_OPEN_TIME, 0L))

            AppDataManager.setUserAdConfigs(AdSwitchConfig(cycleDays = 1, cycleRounds = 2), null)
            assertTrue(AppDataManager.isShowFrontAd(false))     // opens the window
            val opened = SpUtil.getLong(context, SpConstants.KEY_USER_OPEN_TIME, 0L)
            assertTrue(opened > 0)
            // Two looks reach cycleRounds = 2, which closes the window for the rest of the cycle.
            SpUtil.putInt(context, SpConstants.KEY_USER_LOOK_COUNT, 2)
            assertFalse(AppDataManager.isShowFrontAd(false))

            // Moving the open time back by 86 400 000 ms (one day) ends the 1-day cycle. The next
            // check opens a fresh window and resets the look count to 0.
            SpUtil.putLong(context, SpConstants.KEY_USER_OPEN_TIME, opened - 86_400_000L)
            assertTrue(AppDataManager.isShowFrontAd(false))     // a day later: a new window
            assertEquals(0, SpUtil.getInt(context, SpConstants.KEY_USER_LOOK_COUNT, -1))
        } finally {
            AppDataManager.setUserAdConfigs(normal, member)
        }
    }
}
