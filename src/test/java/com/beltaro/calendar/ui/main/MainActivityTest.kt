/*
 * Exercises MainActivity flows against StubServer after prepareLikeLauncher. These are the paged
 * game list with its banner, the footer retry after a failed first page, and the splash ad on
 * return from the background. They also cover the banner, search and game-entry dialog chains that
 * reward ads drive. Dialogs are found with shownDialogWith by a view id they hold, and toasts are
 * matched against formatted string resources with toasted. Tests that show reward ads run inside
 * withRewardAds, which spaces them 10 s apart in real time, and waitInRealTime keeps fake time in
 * step with real time where the app's own pacing matters.
 */
package com.beltaro.calendar.ui.main

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltaro.calendar.R
import com.beltaro.calendar.adapter.HomeListAdapter
import com.beltaro.calendar.ad1.support.SpUtil
import com.beltaro.calendar.data.repository.UserRepository
import com.beltaro.calendar.model.HomeListItem
import com.beltaro.calendar.runFor
import com.beltaro.calendar.waitUntil
import com.cssky.adadapter.AdManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The activate guide may open over the first test's home page (once per process); it gets in no flow's way. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = prepareLikeLauncher()

    private fun startHome(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()

    /** Home page with its first page of games bound. */
    private fun loadedList(): RecyclerView {
        // 21 items means the first page has loaded: the banner row plus 20 games.
        val list = startHome().get().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.adapter!!.itemCount == 21 }
        // A short run lets the RecyclerView lay out and bind the new rows.
        runFor(100)
        return list
    }

    /**
     * Reads only the rows currently attached as children, so rows that are off screen are left
     * out.
     */
    private fun RecyclerView.texts(id: Int) =
        (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    /**
     * The resource is formatted with args before it is compared with the shown toasts.
     */
    private fun toasted(res: Int, vararg args: Any) = ShadowToast.showedToast(app.getString(res, *args))

    private fun text(dialog: android.app.Dialog, id: Int) = dialog.findViewById<TextView>(id).text.toString()

    @Test
    fun homeListsBannerAndGamesFromServerAndLoadsNextPage() {
        val list = loadedList()
        assertEquals(listOf("游戏助手"), list.texts(R.id.tvBannerTitle))
        assertEquals("星海远征", list.texts(R.id.tvAppName).first())
        // The layoutAdSdk container in the activity layout has received an ad view.
        assertTrue((list.rootView.findViewById<ViewGroup>(R.id.layoutAdSdk)).childCount > 0)

        // Scrolling far past the end asks for the next page; 5 more games bring the count from 21
        // to 26.
        list.scrollBy(0, 100_000)
        waitUntil { list.adapter!!.itemCount == 26 }
        // 25 games in all: the short second page ends the list, no further page and no footer
        list.scrollBy(0, 100_000)
        runFor(500)
        assertEquals(26, list.adapter!!.itemCount)

        // an ad card gets a row of its own
        (list.adapter as HomeListAdapter).updateData(listOf(HomeListItem.AdInfo(title = "推荐", subtitle = "")))
        runFor(100)
        assertEquals(listOf("推荐"), list.texts(R.id.tvAdTitle))
    }

    @Test
    fun failedFirstPageShowsToastAndFooterRetryReloads() {
        // An empty token makes the server refuse the first page, and the toast carries the
        // server's not-logged-in message.
        SpUtil.putString(app, "TOKEN", "")
        val list = startHome().get().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { toasted(R.string.list_load_failed_toast, "接口返回异常：未登录或登录已过期") }
        runFor(100)
        // Only the footer row is left, showing the load-failed text.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(app.getString(R.string.list_load_more_failed), list.texts(R.id.tvFooterText).single())

        // Logging in stores a fresh token, so the retry can succeed.
        runBlocking { UserRepository().login("home-test-box", "1") }
        list.findViewById<View>(R.id.rootFooter).performClick()
        waitUntil { list.adapter!!.itemCount == 21 }
    }

    @Test
    fun splashAdShowsWhenComingBackFromBackground() {
        val controller = startHome()
        val content = controller.get().findViewById<ViewGroup>(android.R.id.content)
        val views = content.childCount
        val am = shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        // Replaces the shadow ActivityManager's process list with one entry for this app at the
        // given importance.
        fun process(importance: Int) = am.setProcesses(listOf(RunningAppProcessInfo().also {
            it.processName = app.packageName
            it.importance = importance
        }))
        // The process is marked cached before the stop, so the app counts as being in the
        // background.
        process(RunningAppProcessInfo.IMPORTANCE_CACHED)
        controller.pause().stop()
        runFor(1_500)
        process(RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        controller.start().resume()
        runFor(100)
        // Coming back to the foreground adds exactly one view to the content frame, the splash ad
        // container.
        assertEquals(views + 1, content.childCount)
        // the stand-in's splash closes after 2 s; the callback takes the container away
        runFor(2_500)
        assertEquals(views, content.childCount)
    }

    @Test
    fun bannerStartDeploysThenOpensResourceSearch() = withRewardAds {
        loadedList().findViewById<View>(R.id.btnBannerStart).performClick()
        // The loading dialog is already showing right after the tap.
        val loading = shownDialogWith(R.id.launchProgressTouch)!!
        waitUntil { shownDialogWith(R.id.etSearchKeyword) != null }
        // By the time the search dialog opens, the loading dialog has closed.
        assertFalse(loading.isShowing)
        assertTrue(toasted(R.string.launch_deploy_done_toast))
    }

    @Test
    fun resourceSearchEndsInNotFoundDialog() = withRewardAds {
        startHome().get().findViewById<View>(R.id.layoutMoreResource).performClick()
        val search = shownDialogWith(R.id.etSearchKeyword)!!
        search.findViewById<View>(R.id.btnSearchStart).performClick()
        // An empty keyword is refused with a toast, and the dialog stays open.
        assertTrue(toasted(R.string.search_need_keyword_toast))
        assertTrue(search.isShowing)
        val input = search.findViewById<EditText>(R.id.etSearchKeyword)
        input.setText("x".repeat(60))
        // Input is capped at 50 characters: 60 typed leaves 50, and a toast is shown.
        assertEquals(50, input.text.length)
        assertTrue(toasted(R.string.search_max_length_toast))

        input.setText("龙城")
        search.findViewById<View>(R.id.btnSearchStart).performClick()
        val loading = shownDialogWith(R.id.tvLaunchPercent)!!
        assertEquals("正在搜索「龙城」", text(loading, R.id.tvLaunchTitle))
        // back returns to the keyword dialog, keyword kept
        loading.onBackPressed()
        runFor(100)
        val again = shownDialogWith(R.id.etSearchKeyword)!!
        assertEquals("龙城", text(again, R.id.etSearchKeyword))

        again.findViewById<View>(R.id.btnSearchStart).performClick()
        // The search runs until the result dialog opens; that dialog is found by its widen button.
        waitUntil { shownDialogWith(R.id.btnResultWiden) != null }
        val result = shownDialogWith(R.id.btnResultWiden)!!
        assertEquals(app.getString(R.string.result_dialog_title), text(result, R.id.tvResultTitle))

        result.findViewById<View>(R.id.btnResultWiden).performClick()
        val widen = shownDialogWith(R.id.tvLaunchPercent)!!
        assertEquals("正在扩大范围搜索「龙城」", text(widen, R.id.tvLaunchTitle))
        // a tap outside the card pauses with a toast
        val root = widen.findViewById<View>(R.id.flTuneFeedAdContainer).parent as View
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        runFor(100)
        assertFalse(widen.isShowing)
        assertTrue(toasted(R.string.search_paused_toast))
    }

    @Test
    fun gameEntryTunesToOptionsSheetThenInitialization() = withRewardAds {
        val list = loadedList()
        // The entry's first reward ad will close unfinished.
        AdManager.rewardWatchedToEnd = false
        // Position 1 is the first game, right after the banner row.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val loading = shownDialogWith(R.id.ivTuneGameIcon)!!
        assertEquals("正在适配「星海远征」的游戏环境", text(loading, R.id.tvLaunchTitle))
        waitUntil { toasted(R.string.tune_ad_incomplete_toast) }
        // the unfinished ad is replayed by a tap on the progress area (once AdHelper's 10 s passed);
        // from here fake time keeps to real time, so the init flow's ad is 10 s later too
        var waited = 0L
        // Waits just over 10 s of real time with the looper kept in step, so AdHelper's spacing
        // has passed before the ad is replayed.
        waitInRealTime { waited += 20; waited > 10_000 }
        // The progress holds at 50% while the ad is unfinished.
        assertEquals("50%", text(loading, R.id.tvLaunchPercent))
        AdManager.rewardWatchedToEnd = true
        loading.findViewById<View>(R.id.tuneProgressTouch).performClick()
        waitInRealTime { shownDialogWith(R.id.btnOptionsOpen) != null }
        assertTrue(toasted(R.string.tune_ad_done_toast))
        assertTrue(toasted(R.string.tune_ready_toast))

        // the entry's script: "画质设置" single select, "辅助功能" multi select
        val sheet = shownDialogWith(R.id.btnOptionsOpen)!!
        assertEquals("星海远征", text(sheet, R.id.tvOptionsTitle))
        val content = sheet.findViewById<ViewGroup>(R.id.llOptionsContent)
        // A row is a ViewGroup whose second child is the label TextView.
        fun row(label: String) = (0 until content.childCount).map { content.getChildAt(it) }
            .first { it is ViewGroup && (it.getChildAt(1) as TextView).text == label }
        fun selected(vararg labels: String) = labels.filter { row(it).isSelected }
        // Tapping 均衡 and then 高清 leaves only 高清 selected in the single-select group; 技能提醒 tapped
        // twice is off again, so only 自动寻路 remains.
        listOf("均衡", "高清", "自动寻路", "技能提醒", "技能提醒").forEach { row(it).performClick() }
        assertEquals(listOf("高清"), selected("流畅", "均衡", "高清"))
        assertEquals(listOf("自动寻路"), selected("自动寻路", "技能提醒"))
        runFor(100)
        // The sheet's feed ad container has received an ad view.
        assertTrue(sheet.findViewById<ViewGroup>(R.id.flFeedAdContainer).childCount > 0)

        sheet.findViewById<View>(R.id.btnOptionsOpen).performClick()
        assertFalse(sheet.isShowing)
        assertEquals("正在初始化「星海远征」", text(shownDialogWith(R.id.tvLaunchPercent)!!, R.id.tvLaunchTitle))
        // This wait also runs in real time, because the initialization ad must come 10 s after the
        // previous one.
        waitInRealTime { shownDialogWith(R.id.tvFixTitle) != null }
        assertTrue(toasted(R.string.init_ad_done_toast))
        assertEquals(app.getString(R.string.init_fix_title), text(shownDialogWith(R.id.tvFixTitle)!!, R.id.tvFixTitle))
    }

    @Test
    fun entryWithoutScriptGetsNamedPanelAndBackClosesItPaused() = withRewardAds {
        val list = loadedList()
        // Row 3 is scrolled into view first, so findViewHolderForAdapterPosition finds a bound
        // holder.
        list.scrollToPosition(3)
        runFor(100)
        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        waitUntil { shownDialogWith(R.id.btnOptionsOpen) != null }
        val sheet = shownDialogWith(R.id.btnOptionsOpen)!!
        // The sheet title combines this entry's name with a named panel suffix.
        assertEquals("龙城霸业 · 轮回丹脚本", text(sheet, R.id.tvOptionsTitle))
        // Back closes the sheet and shows the paused toast.
        sheet.onBackPressed()
        runFor(100)
        assertFalse(sheet.isShowing)
        assertTrue(toasted(R.string.tune_paused_toast))
    }
}
