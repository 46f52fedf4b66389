/*
 * Covers two recovery paths. First, an SDK start with an empty AD config marks isSdkInitFailed and
 * leaves AdManager uninitialised, and the later AdTestEnv.start still succeeds. Second, a reward
 * with an empty placement id is loaded twice before onFailed fires once with a toast. A further 3
 * s shows that no third attempt, extra record or extra callback follows.
 */
package com.beltaro.calendar.ad

import com.beltaro.calendar.ad1.App
import com.beltaro.calendar.model.AD
import com.beltaro.calendar.runFor
import com.beltaro.calendar.waitUntil
import com.cssky.adadapter.AdManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RewardRetryTest {

    @Test
    fun bootstrapRetriesAfterInitFailureAndRewardLoadIsRetriedOnceThenFails() {
        // no app id yet: the init fails and a later start may try again
        Config.setAdConfig(AD())
        AdSdkBootstrap.start(App.applicationContext)
        runFor(100)
        assertTrue(AdSdkState.isSdkInitFailed)
        assertFalse(AdManager.isInitialized)

        // adjust blanks only the reward id, so the SDK comes up but every reward load fails with
        // code 1003.
        AdTestEnv.start { it.copy(rewardId = "") }
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        var failed = 0
        var other = 0
        AdHelper.showRewardAd(activity, "t-retry", onReward = { other++ }, onCanceled = { other++ },
            onFailed = { failed++ }, force = true)
        // Worked timing: the retry comes 2.5 s after the first error, so nothing has failed at 2
        // s, and by 3.2 s the second failure has reached onFailed.
        runFor(2000)
        assertEquals(0, failed)                     // second attempt 2.5 s after the first error
        runFor(1200)
        assertEquals(1, failed)
        assertEquals("激励视频加载失败(1003)：placement id is empty", ShadowToast.getTextOfLatestToast())
        waitUntil { AdTestEnv.behaviors("t-retry") == listOf(1, 6) }
        runFor(3000)
        assertEquals(listOf(1, 6), AdTestEnv.behaviors("t-retry"))
        assertEquals(1, failed)
        assertEquals(0, other)
    }
}
