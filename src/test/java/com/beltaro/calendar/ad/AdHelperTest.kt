/*
 * Drives AdHelper's show calls for reward, interstitial, splash, feed, banner and global feed ads
 * against the stub server, then checks which callbacks fired and which behaviour codes the server
 * kept for each trigger point. Each test first brings up AdTestEnv and then puts a fresh
 * FrameLayout in the activity as its content, so splash and feed views land at child 0 of that
 * container. Time moves with runFor and ShadowSystemClock, and waitUntil polls until the uploads
 * arrive. Behaviours are compared as sorted lists, so the order in which uploads finish does not
 * matter.
 */
package com.beltaro.calendar.ad

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.beltaro.calendar.runFor
import com.beltaro.calendar.waitUntil
import com.cssky.adadapter.AdManager
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config as RobolectricConfig
import org.robolectric.shadows.ShadowSystemClock

/**
 * Instrumenting the ad package is what lets ShadowSystemClock.advanceBy reach AdHelper's interval
 * checks in minimumIntervalsAndForce.
 */
@RunWith(RobolectricTestRunner::class)
@RobolectricConfig(instrumentedPackages = ["com.beltaro.calendar.ad."])
class AdHelperTest {

    private lateinit var activity: HostActivity
    /**
     * This is the activity's content view; tests read ad views from its first child and expect it
     * to be empty after a close or a release.
     */
    private lateinit var container: FrameLayout

    @Before
    fun setUp() {
        // Sends Robolectric's captured log to stdout so the ad layer's log lines show in the test
        // output.
        org.robolectric.shadows.ShadowLog.stream = System.out
        // Must run before the activity is built, so the login token and the SDK are in place when
        // AdHelper sends its first request.
        AdTestEnv.start()
        // setup() takes the activity through create, start and resume, so it is a live host when
        // ads are shown.
        activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        container = FrameLayout(activity).also { activity.setContentView(it) }
    }

    @Test
    fun rewardAdReachesOnRewardAndEveryEventIsRecorded() {
        var rewards = 0
        var others = 0
        // force = true skips the minimum-interval check, as minimumIntervalsAndForce shows, so the
        // show is requested at once.
        AdHelper.showRewardAd(activity, "t-reward", onReward = { rewards++ },
            onCanceled = { others++ }, onFailed = { others++ }, force = true)
        waitUntil { AdTestEnv.behaviors("t-reward") == listOf(1, 2, 4) }
        // Lets late callbacks run, so the counts below would catch a second reward or a cancel
        // arriving after the close.
        runFor(1500)
        assertEquals(1, rewards)
        assertEquals(0, others)
        val records = AdTestEnv.records("t-reward")
        // single() fails the test if behaviour 4 was recorded zero times or more than once.
        val close = records.single { it["adBehavior"].asInt == 4 }
        // Compares all fields as one list so a failure shows every value at once. Expected: the
        // stub reward placement, network "local", ecpm 10.0, isPreAd false with count -1 and
        // status 0, and the environment's box id.
        assertEquals(listOf(1, "stub-reward-6001", "local", 10.0, false, -1, 0, AdTestEnv.BOX_ID),
            listOf(close["adType"].asInt, close["placementId"].asString, close["adNetworkId"].asString,
                close["ecpm"].asDouble, close["isPreAd"].asBoolean, close["preAdCount"].asInt,
                close["preAdStatus"].asInt, close["boxId"].asString))
        assertTrue(close["adRequestId"].asString.isNotEmpty())
        // one session: the same unique id and group on every record
        assertEquals(1, records.map { it["adUniqueId"].asString to it["groupId"].asString }.toSet().size)
    }

    @Test
    fun skippedRewardCancelsAndOtherKindsShowAndReport() {
        // The stub SDK now ends the reward as not watched to the end; the finally restores the
        // shared AdManager flag for later tests.
        AdManager.rewardWatchedToEnd = false
        var canceled = false
        try {
            AdHelper.showRewardAd(activity, "t-skip", onCanceled = { canceled = true }, force = true)
            waitUntil { canceled }
        } finally {
            AdManager.rewardWatchedToEnd = true
        }
        // A skipped reward ends with code 3 where a fully watched one ends with 4.
        waitUntil { AdTestEnv.behaviors("t-skip") == listOf(1, 2, 3) }

        var interClosed = false
        AdHelper.showInterstitialAd(activity, "t-inters", { interClosed = true }, force = true)
        waitUntil { interClosed && AdTestEnv.behaviors("t-inters") == listOf(1, 2, 4) }
        assertEquals("stub-inters-5001", AdTestEnv.records("t-inters")[0]["placementId"].asString)

        var splashDone = false
        // The trailing lambda is the completion callback; it sets splashDone once the splash is
        // done.
        AdHelper.showSplashAd(activity, container, 0, "t-splash") { splashDone = true }
        // Gives the stub SDK time to add its view; the splash is then a TextView at child 0.
        runFor(100)
        val splash = container.getChildAt(0) as TextView
        assertEquals("广告", splash.text)
        // Clicking the stub splash is what leads to splashDone and to the four codes awaited
        // below.
        splash.performClick()
        waitUntil { splashDone }
        waitUntil { AdTestEnv.behaviors("t-splash") == listOf(1, 2, 4, 5) }

        var feedClosed = false
        AdHelper.showFeedAd(activity, container, "t-feed", onClose = { feedClosed = true })
        runFor(100)
        // The feed view is a ViewGroup: child 0 is clicked first, and child 1 is the × close
        // button.
        val feed = container.getChildAt(0) as ViewGroup
        feed.getChildAt(0).performClick()
        assertEquals("×", (feed.getChildAt(1) as TextView).text)
        // Pressing × must call onClose and also remove the feed from the container.
        feed.getChildAt(1).performClick()
        assertTrue(feedClosed)
        assertEquals(0, container.childCount)
        waitUntil { AdTestEnv.behaviors("t-feed") == listOf(1, 2, 4, 5) }

        var shown = 0
        // Banner and global feed share one counter, and each must call onShow exactly once.
        AdHelper.showBannerAd(activity, container, onShow = { shown++ })
        runFor(100)
        AdHelper.showGlobalFeedAd(activity, container, onShow = { shown++ })
        runFor(100)
        assertEquals(2, shown)
        // releaseAdContainer both empties the container and hides it with GONE.
        AdHelper.releaseAdContainer(container)
        assertEquals(0, container.childCount)
        assertEquals(View.GONE, container.visibility)
    }

    @Test
    fun minimumIntervalsAndForce() {
        // AdHelper reads the fake clock here (instrumented package); a forced show sets the start
        var failed = 0
        fun reward(force: Boolean) = AdHelper.showRewardAd(activity, "t-interval", onFailed = { failed++ }, force = force)
        // Worked timeline, with t in fake seconds. The forced show at t=0 starts the 10 s window,
        // and the unforced call at t=9 calls onFailed before returning.
        reward(true)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(9))
        reward(false)
        assertEquals(1, failed)                     // within 10 s: refused at once
        reward(true)
        assertEquals(1, failed)                     // force skips the interval and restarts it
        // The forced call at t=9 restarted the window. At t=18 the call is refused, and at t=19
        // (exactly 10 s later) it is accepted, so a full 10 s is enough.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(9))
        reward(false)
        assertEquals(2, failed)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        reward(false)
        assertEquals(2, failed)

        var closed = 0
        fun inters(force: Boolean) = AdHelper.showInterstitialAd(activity, "t-interval-i", { closed++ }, force)
        // The interstitial window is 30 s. A refused call reports through the close callback
        // rather than a failure callback.
        inters(true)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(29))
        inters(false)
        assertEquals(1, closed)                     // within 30 s: skipped at once, no request
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        inters(false)
        runFor(1500)
        // Three closes: the refused call, plus both shown interstitials once the stub closes them
        // within 1.5 s.
        assertEquals(3, closed)
        // Two full sessions ran under this trigger, so each code appears twice.
        waitUntil { AdTestEnv.behaviors("t-interval-i") == listOf(1, 1, 2, 2, 4, 4) }
    }

    @Test
    fun userAdSwitchesGateEachKind() {
        // the server's member switches turn splash, banner, feed and page interstitial off
        AdHelper.setVipStatus(true)
        // try/finally puts VIP status back to false so the member switches do not leak into other
        // tests.
        try {
            var skipped = 0
            AdHelper.showSplashAd(activity, container, 0, "t-vip") { skipped++ }
            AdHelper.showInterstitialAd(activity, "t-vip", { skipped++ }, force = true)
            // Splash and interstitial report the skip by calling their completion callbacks at
            // once, even with force set.
            assertEquals(2, skipped)
            AdHelper.showFeedAd(activity, container, "t-vip")
            AdHelper.showBannerAd(activity, container)
            runFor(200)
            // Feed and banner add no view, and no record at all reaches the server for this
            // trigger.
            assertEquals(0, container.childCount)
            assertEquals(emptyList<Int>(), AdTestEnv.behaviors("t-vip"))
        } finally {
            AdHelper.setVipStatus(false)
        }
    }
}
