/*
 * Follows the ad debug tools from a failed SDK start to a working test setup. It logs in without
 * loading server config and opens MainActivity, so the SDK start fails; it then checks the status
 * report and the diagnostic logs, applies the full fix, and plays two reward ads through the
 * tools. Checks read log messages through ShadowLog and the server's records for the DEBUG_TOOL
 * trigger. The order matters: the first report text describes the uninitialised SDK, and
 * forceReinitialize must come before testRewardAd.
 */
package com.beltaro.calendar.ad

import android.content.Intent
import com.beltaro.calendar.StubServer
import com.beltaro.calendar.ad1.AdTrigger
import com.beltaro.calendar.ad1.App
import com.beltaro.calendar.data.repository.UserRepository
import com.beltaro.calendar.runFor
import com.beltaro.calendar.ui.main.MainActivity
import com.beltaro.calendar.ui.main.MainActivityDiagnostics
import com.beltaro.calendar.waitUntil
import com.cssky.adadapter.AdManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdToolsTest {

    /**
     * True only when some message under the tag equals the text exactly; a partial match does not
     * count.
     */
    private fun logged(tag: String, text: String) = ShadowLog.getLogsForTag(tag).any { it.msg == text }

    @Test
    fun fullFixTurnsTheStatusReportGreenAndTheTestAdsPlay() {
        // The value is read only for its side effect, before any request is made.
        StubServer.apiBase
        runBlocking { UserRepository().login(AdTestEnv.BOX_ID, "1") }
        // no server config: the home page's SDK start fails
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent().putExtra("skipHomeInterstitial", true)).setup().get()
        runFor(200)
        assertFalse(AdManager.isInitialized)
        // In this state the suggestions list steps 1, 2 and 4 only; the App ID line ends after its
        // label because the id is empty.
        assertEquals("""
            === 广告修复状态报告 ===
            AdManager 初始化: ❌ 否
            App ID: 
            配置类型: 生产配置
            激励视频启用: ✅ 是

            修复建议:
              1. 执行 forceReinitialize() 初始化广告SDK
              2. 执行 switchToTestIds() 切换到测试配置
              4. 执行 testRewardAd() 测试广告展示

        """.trimIndent(), AdQuickFix.getFixStatusReport())
        MainActivityDiagnostics.diagnoseAdIssues(main)
        assertTrue(logged("AdDiagnostics", "1. AdManager 初始化状态: ❌ 未初始化"))
        assertTrue(logged("MainActivityDiag", "   ⚠️ AdManager 未初始化"))

        // The full fix must leave the SDK ready with the test app id and the test configuration,
        // as the reports below show.
        AdQuickFix.applyFullFix(main)
        runFor(200)
        assertTrue(AdSdkState.sdkReady)
        val report = AdQuickFix.getFixStatusReport()
        assertTrue(report, report.contains("AdManager 初始化: ✅ 是\nApp ID: TEST_APP_ID\n配置类型: 测试配置\n"))
        // Once the SDK is initialised and switched to test ids, only step 4 remains in the
        // suggestions.
        assertTrue(report, report.endsWith("修复建议:\n  4. 执行 testRewardAd() 测试广告展示\n"))
        assertTrue(AdDiagnostics.getDiagnosticReport().startsWith(
            "=== 广告诊断报告 ===\nAdManager 初始化: 是\nApp ID: TEST_APP_ID\n激励视频启用: true\n"))
        AdDiagnostics.runDiagnostics(App.applicationContext)
        assertTrue(logged("AdDiagnostics", "5. AdManager已初始化，无需重新初始化"))

        AdQuickFix.forceReinitialize(main)
        // forceReinitialize clears the ready state at once, so the following reward show has to
        // wait for the SDK.
        assertFalse(AdSdkState.sdkReady)
        AdQuickFix.testRewardAd(main)                       // waits in the ready queue
        waitUntil { logged("AdQuickFix", "✅ 激励视频展示成功，获得奖励！") }
        MainActivityDiagnostics.testAdDisplay(main)         // forced past the 10 s interval
        waitUntil { logged("MainActivityDiag", "✅ 激励视频展示成功，获得奖励") }
        // Both tool-driven rewards record under DEBUG_TOOL, so each code appears twice, and every
        // record uses the test reward placement.
        waitUntil { AdTestEnv.behaviors(AdTrigger.DEBUG_TOOL.value) == listOf(1, 1, 2, 2, 4, 4) }
        assertTrue(AdTestEnv.records(AdTrigger.DEBUG_TOOL.value).all { it["placementId"].asString == "TEST_REWARD_ID" })
    }
}
