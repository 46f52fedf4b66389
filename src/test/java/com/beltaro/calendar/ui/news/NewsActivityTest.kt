/*
 * Robolectric tests for NewsActivity, all run against StubServer. Most tests first call
 * logInThroughLauncher, which runs SplashActivity until a token is stored and the ad SDK is ready,
 * and then call openNews, which waits for the first 20 grid items. They then drive the page
 * through its views: scrolling the grid for more items, the search box, the tab bar, the
 * user-center drawer and game taps. They check the WebView's loaded URL, toasts, NewsActivity log
 * lines and the ad records the server keeps. The companion's lastRewardAt is shared by every test
 * in the JVM, so search() spaces reward ads across tests as well as within one.
 */
package com.beltaro.calendar.ui.news

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import com.beltaro.calendar.R
import com.beltaro.calendar.StubServer
import com.beltaro.calendar.ad.AdSdkState
import com.beltaro.calendar.ad1.support.SpUtil
import com.beltaro.calendar.runFor
import com.beltaro.calendar.ui.activity.SplashActivity
import com.beltaro.calendar.waitUntil
import com.cssky.adadapter.AdManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NewsActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Assigned by openNews or directly by a test, and reassigned per test; grid and web look their
     * views up on it, so they throw UninitializedPropertyAccessException if used before it is set.
     */
    private lateinit var news: NewsActivity
    /**
     * A getter rather than a stored value, so it always finds the view in the current news
     * instance after a test replaces it.
     */
    private val grid get() = news.findViewById<RecyclerView>(R.id.recyclerView)
    private val web get() = news.findViewById<WebView>(R.id.webView)

    @Before
    fun setUp() {
        // The value is thrown away; the read only makes StubServer's object initialization and
        // this getter run before each test.
        StubServer.apiBase
    }

    @Test
    fun gridFromServerAndTypedDomainOpensInWebViewAfterRewardAd() {
        // Login must come before openNews: without it the server refuses the list (see the
        // failed-first-page test) and openNews would wait forever for 20 items.
        logInThroughLauncher()
        openNews()
        assertEquals(20, grid.adapter!!.itemCount)
        assertEquals(View.GONE, news.findViewById<View>(R.id.tvEmptyHint).visibility)
        val names = gameNames()
        assertTrue(names.isNotEmpty())
        // FIRST_PAGE is a setOf, which keeps insertion order, so take(n) is the first n names in
        // server order; only attached children are read, hence take(names.size), e.g. 8 laid-out
        // tiles are compared with the first 8 names.
        assertEquals(FIRST_PAGE.take(names.size), names)   // in the server's order
        // The feed ad counts as shown once its container holds at least one child view.
        assertTrue(news.findViewById<ViewGroup>(R.id.layoutAdSdk).childCount > 0)
        assertTrue(asked("展示页面插屏广告"))
        // the page sits under a status bar
        val page = news.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        // Dispatches a 63 px status-bar inset by hand; the page root is expected to turn it into
        // its top padding.
        ViewCompat.dispatchApplyWindowInsets(page, WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, 63, 0, 0)).build())
        assertEquals(63, page.paddingTop)

        // Scrolling 2000 px down is what makes the grid ask for the next page; the list then grows
        // from 20 to 26 items.
        grid.scrollBy(0, 2000)
        waitUntil { grid.adapter!!.itemCount == 26 }

        search("example.com")
        // Still null right after the key press: the URL is loaded only after the reward ad's
        // callbacks, which the stub ad SDK posts with delays (onReward arrives 600 ms after
        // onAdShow).
        assertNull(shadowOf(web).lastLoadedUrl)
        waitUntil { shadowOf(web).lastLoadedUrl != null }
        assertEquals("https://example.com", shadowOf(web).lastLoadedUrl)
        assertEquals(View.VISIBLE, web.visibility)
        assertEquals(View.GONE, news.findViewById<View>(R.id.layoutGridPage).visibility)
        assertTrue(ShadowToast.showedToast(news.getString(R.string.news_search_ad_done_toast)))
        waitUntil { asked("展示搜索结果页插屏广告") }
        waitUntil { adRequests("newsOpenWebReward") > 0 }
    }

    @Test
    fun addressBoxRules() {
        logInThroughLauncher()
        openNews()
        val box = news.findViewById<EditText>(R.id.etSearch)

        box.setText("   ")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        runFor(2_000)
        assertNull(shadowOf(web).lastLoadedUrl)
        assertEquals(View.GONE, web.visibility)

        box.setText("a".repeat(600))
        assertEquals(500, box.text.length)
        assertTrue(ShadowToast.showedToast(news.getString(R.string.news_address_max_length_toast)))

        mapOf(
            "HTTP://Example.com/a?b=1" to "HTTP://Example.com/a?b=1",
            "m.example.co.uk:8080/path" to "https://m.example.co.uk:8080/path",
            "192.168.1.10/x" to "https://192.168.1.10/x",
            "王者 攻略" to "https://cn.bing.com/search?q=" + Uri.encode("王者 攻略"),
        ).forEach { (input, url) ->
            val before = shadowOf(web).lastLoadedUrl
            search(input)
            // Each case waits for the URL to change, so two consecutive entries must map to
            // different URLs or this wait never ends.
            waitUntil { shadowOf(web).lastLoadedUrl != before }
            assertEquals(url, shadowOf(web).lastLoadedUrl)
        }

        // A reward ad closed before its end opens nothing.
        AdManager.rewardWatchedToEnd = false
        // AdManager is a process-wide object, so the flag is set back to true in finally;
        // otherwise a failed assertion would leave skipped rewards for later tests.
        try {
            val before = shadowOf(web).lastLoadedUrl
            search("example.org")
            // With the skipped-video flow there is no onReward, so after 3 s the URL must still be
            // the one from before.
            runFor(3_000)
            assertEquals(before, shadowOf(web).lastLoadedUrl)
            assertTrue(ShadowToast.showedToast(news.getString(R.string.news_search_ad_incomplete_toast)))
        } finally {
            AdManager.rewardWatchedToEnd = true
        }
    }

    @Test
    fun tabBarFollowsWebViewHistory() {
        logInThroughLauncher()
        openNews()
        grid.scrollBy(0, 2000)
        waitUntil { grid.adapter!!.itemCount == 26 }
        search("one.example")
        waitUntil { shadowOf(web).lastLoadedUrl != null }
        // Alpha 0.3 marks an arrow with nowhere to go and 1.0 marks one that can be used; right
        // after the first load there is no back entry yet.
        assertEquals(0.3f, news.findViewById<View>(R.id.btnTabBack).alpha)
        // ShadowWebView keeps no history for loadUrl: record the page, then a link followed in it,
        // reported as a real WebView does
        shadowOf(web).pushEntryToHistory("https://one.example")
        // The second history entry plus the visited-history callback is what enables back.
        followLink("https://one.example/next")
        assertEquals(1.0f, news.findViewById<View>(R.id.btnTabBack).alpha)
        assertEquals(0.3f, news.findViewById<View>(R.id.btnTabForward).alpha)

        click(R.id.btnTabBack)
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertTrue(asked("底部导航栏点击，插入插屏广告（newsTabInters）"))
        // Reports the return to the first page the way a WebView client callback would after going
        // back; only then does back dim and forward light up.
        shadowOf(web).webViewClient.doUpdateVisitedHistory(web, "https://one.example", false)
        assertEquals(0.3f, news.findViewById<View>(R.id.btnTabBack).alpha)
        assertEquals(1.0f, news.findViewById<View>(R.id.btnTabForward).alpha)
        click(R.id.btnTabForward)
        assertEquals(1, shadowOf(web).goForwardInvocations)
        click(R.id.btnTabRefresh)
        // On a web page, refresh reloads the WebView; the count of 1 is checked again at the end,
        // after refresh has been pressed on the grid.
        assertEquals(1, shadowOf(web).reloadInvocations)

        click(R.id.btnTabHome)
        assertEquals(View.GONE, web.visibility)
        assertEquals(View.VISIBLE, news.findViewById<View>(R.id.layoutGridPage).visibility)
        assertEquals(0.3f, news.findViewById<View>(R.id.btnTabBack).alpha)
        assertEquals(0.3f, news.findViewById<View>(R.id.btnTabForward).alpha)

        // On the grid, refresh reloads the list from its first page.
        click(R.id.btnTabRefresh)
        // On the grid, refresh refills from the first page (26 back to 20) without touching the
        // WebView.
        waitUntil { grid.adapter!!.itemCount == 20 }
        assertEquals(1, shadowOf(web).reloadInvocations)
    }

    @Test
    fun failedFirstPageShowsEmptyHintAndFooterRetryLoadsIt() {
        // Not logged in yet: the server answers 5003.
        news = Robolectric.buildActivity(NewsActivity::class.java).setup().get()
        // Without login the first page fails and the footer shows the load-more-failed text.
        waitUntil { footerText() == news.getString(R.string.list_load_more_failed) }
        // The single item is the footer row at position 0, the one footerText reads.
        assertEquals(1, grid.adapter!!.itemCount)
        assertEquals(View.VISIBLE, news.findViewById<View>(R.id.tvEmptyHint).visibility)
        // Formatting with "" gives the fixed part of the toast; startsWith only works while the
        // format's placeholder is at its end, since the real toast puts the error detail there.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(news.getString(R.string.list_load_failed_toast, "")))

        logInThroughLauncher()
        // Tapping the footer row retries the first page, which succeeds now that a token exists.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { grid.adapter!!.itemCount == 20 }
        assertEquals(View.GONE, news.findViewById<View>(R.id.tvEmptyHint).visibility)
    }

    @Test
    fun userCenterDrawerEntries() {
        // the drawer needs no login; the grid's request fails meanwhile
        news = Robolectric.buildActivity(NewsActivity::class.java).setup().get()
        for (entry in listOf(R.id.layoutAbout, R.id.layoutService)) {
            drawerClick(entry)
            // Each entry must start exactly one ACTION_VIEW intent; nextStartedActivity takes it
            // off Robolectric's queue.
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals("https://app.example", intent.dataString)
        }

        drawerClick(R.id.layoutVersion)
        assertTrue(ShadowToast.showedToast(news.getString(R.string.user_center_version, "1.0.0")))

        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves; the activity must catch that and show the open-failed toast.
        shadowOf(app).checkActivities(true)
        drawerClick(R.id.layoutService)
        assertTrue(ShadowToast.showedToast(news.getString(R.string.user_center_open_browser_failed)))

        drawerClick(R.id.btnUserCenterCancel)
        assertTrue(asked("底部导航栏点击，插入插屏广告（newsSettingsInters）"))
    }

    @Test
    fun gameTapRunsTuneFlowThenOpensGameUrlOrToasts() {
        logInThroughLauncher()
        openNews()
        tapGame("消消乐园")
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("正在适配「消消乐园」的游戏环境", dialog.findViewById<TextView>(R.id.tvLaunchTitle).text)
        // 50% at 5 050 ms is the tune pace; the same pace is checked again for the restarted
        // dialog below.
        runFor(5_050)
        assertEquals("50%", dialog.findViewById<TextView>(R.id.tvLaunchPercent).text)
        waitUntil { shadowOf(web).lastLoadedUrl != null }
        assertEquals("https://games.example.com/play/2001", shadowOf(web).lastLoadedUrl)
        assertFalse(dialog.isShowing)
        assertEquals(View.VISIBLE, web.visibility)
        assertTrue(ShadowToast.showedToast(news.getString(R.string.tune_done_entering_toast)))
        // A tuneEnvDialogReward record proves the tune flow asked for its reward ad.
        waitUntil { adRequests("tuneEnvDialogReward") > 0 }

        click(R.id.btnTabHome)
        tapGame("俄罗斯方块")
        val noUrl = news.getString(R.string.tune_open_failed_toast)
        // This game's tap ends in the open-failed toast instead of a URL load.
        waitUntil { ShadowToast.getTextOfLatestToast() == noUrl }
        // cancelled while its reward ad runs and started again: the late reward keeps one pace
        tapGame("俄罗斯方块")
        runFor(5_050)
        ShadowDialog.getLatestDialog().onBackPressed()
        // Lets the cancellation settle on the main looper before the dialog is started again.
        runFor(100)
        tapGame("俄罗斯方块")
        val again = ShadowDialog.getLatestDialog()
        runFor(2_000)
        // The percent text is parsed by dropping "%" ("18%" gives 18); after 2 s a run not pushed
        // ahead by the cancelled run's reward reads 15 to 20.
        assertTrue(again.findViewById<TextView>(R.id.tvLaunchPercent).text.removeSuffix("%").toString().toInt() in 15..20)
        // forced past the reward interval, the tune reward ads still restart it
        lastRewardAt = System.currentTimeMillis()
        assertEquals(View.GONE, web.visibility)
        // After Home the WebView is hidden, and its last URL is still the first game's, so the
        // failing game loaded nothing.
        assertEquals("https://games.example.com/play/2001", shadowOf(web).lastLoadedUrl)
    }

    /**
     * Config, login and ad SDK as the app gets them: the launcher runs until it has logged in and
     * moved on, so its splash ad can't close after the destroy.
     */
    private fun logInThroughLauncher() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // All three must hold: a stored TOKEN, a ready ad SDK and the splash having finished, so
        // the splash ad cannot call back after destroy.
        waitUntil { !SpUtil.getString(app, "TOKEN").isNullOrEmpty() && AdSdkState.sdkReady && splash.get().isFinishing }
        splash.pause().stop().destroy()
        // Drains the started-activity queue so a test's later nextStartedActivity sees only its
        // own intents.
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    private fun openNews() {
        news = Robolectric.buildActivity(NewsActivity::class.java).setup().get()
        // Returns only after the first page is in, so callers can read the grid at once.
        waitUntil { grid.adapter!!.itemCount == 20 }
        // the bottom feed ad and the page interstitial (1 s)
        runFor(2_000)
    }

    private fun click(id: Int) = news.findViewById<View>(id).performClick()

    /** Types [text] and presses the search key, once AdHelper lets the next reward ad through. */
    private fun search(text: String) {
        // AdHelper spaces reward ads 10 s apart on the wall clock, across the tests of this JVM.
        val wait = lastRewardAt + 10_500 - System.currentTimeMillis()
        // Example: lastRewardAt 1 000 000 and now 1 004 000 gives a sleep of 6 500 ms;
        // Thread.sleep spends real time because the spacing is measured on the wall clock, and the
        // first call (lastRewardAt 0) never sleeps.
        if (wait > 0) Thread.sleep(wait)
        // Stamped before the key press, so the next search counts its 10.5 s from here.
        lastRewardAt = System.currentTimeMillis()
        val box = news.findViewById<EditText>(R.id.etSearch)
        box.setText(text)
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    private fun followLink(url: String) {
        shadowOf(web).pushEntryToHistory(url)
        // Records the URL as the newest history entry, then sends the client the callback a
        // WebView gives when it follows a link.
        shadowOf(web).webViewClient.doUpdateVisitedHistory(web, url, false)
    }

    /** Whether NewsActivity logged this step (an interstitial asked of AdHelper). */
    private fun asked(message: String) = ShadowLog.getLogsForTag("NewsActivity").any { it.msg == message }

    /**
     * Reads only children attached to the RecyclerView, in view order, not the whole adapter.
     */
    private fun gameNames(): List<String> = (0 until grid.childCount).map {
        grid.getChildAt(it).findViewById<TextView>(R.id.tvGameName).text.toString()
    }

    /**
     * first throws NoSuchElementException if no attached tile has that name, e.g. after the grid
     * has scrolled it away.
     */
    private fun tapGame(name: String) {
        (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvGameName).text == name }
            .performClick()
    }

    /**
     * Null until position 0 has a view holder.
     */
    private fun footerText(): String? =
        grid.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tvFooterText)?.text?.toString()

    /**
     * Each drawer entry must close the drawer dialog it was tapped in.
     */
    private fun drawerClick(id: Int) {
        click(R.id.btnTabMenu)
        val drawer = ShadowDialog.getLatestDialog()
        assertTrue(drawer.isShowing)
        drawer.findViewById<View>(id).performClick()
        assertFalse(drawer.isShowing)
    }

    /** Ad requests the server has recorded for [trigger]. */
    private fun adRequests(trigger: String): Int = StubServer.adRecords().count {
        // Only records whose adBehavior is 1 are counted; records with other adBehavior values are
        // ignored.
        it.asJsonObject["triggerPoint"].asString == trigger && it.asJsonObject["adBehavior"].asInt == 1
    }

    private companion object {
        /** Wall-clock time of the last reward ad asked for in this JVM. */
        var lastRewardAt = 0L
        /**
         * Its order matters: the grid test compares a prefix of it with the laid-out names.
         */
        val FIRST_PAGE = setOf(
            "消消乐园", "数独挑战", "五子棋", "俄罗斯方块", "贪吃蛇", "中国象棋", "飞行棋", "连连看", "2048", "扫雷",
            "跳一跳", "打砖块", "泡泡龙", "斗地主", "围棋入门", "华容道", "拼图大师", "弹球王", "水果忍者", "汉诺塔",
        )
    }
}
