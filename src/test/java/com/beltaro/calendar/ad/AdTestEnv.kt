package com.beltaro.calendar.ad

import androidx.appcompat.app.AppCompatActivity
import com.beltaro.calendar.StubServer
import com.beltaro.calendar.ad1.App
import com.beltaro.calendar.ad1.support.AdSystemInfo
import com.beltaro.calendar.ad1.support.AppDataManager
import com.beltaro.calendar.ad1.support.SpUtil
import com.beltaro.calendar.ad1.support.toAdSwitchConfig
import com.beltaro.calendar.data.repository.SystemRepository
import com.beltaro.calendar.data.repository.UserRepository
import com.beltaro.calendar.model.AD
import com.beltaro.calendar.waitUntil
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking

/** A plain host for the ad calls. */
class HostActivity : AppCompatActivity()

/** Brings the ad layer up as SplashActivity does: server config and switches, login, SDK init. */
object AdTestEnv {

    const val BOX_ID = "box-ad-tests"

    /**
     * Config and SDK once per JVM ([adjust] changes the server's placement ids first); the login
     * each test, as Robolectric clears the preferences that hold the token.
     */
    fun start(adjust: (AD) -> AD = { it }) {
        StubServer.apiBase
        if (SpUtil.getString(App.applicationContext, "TOKEN") == null) {
            runBlocking { UserRepository().login(BOX_ID, "1") }
        }
        if (AdSdkState.sdkReady) return
        val sys = runBlocking { SystemRepository().loadAllConfiguration() }.sys!!
        val ad = adjust(sys.ad!!)
        Config.setAdConfig(ad)
        AppDataManager.systemInfoData = AdSystemInfo(ad)
        AppDataManager.setUserAdConfigs(
            sys.userAdConfigNormal?.toAdSwitchConfig(), sys.userAdConfigMember?.toAdSwitchConfig())
        Config.setUserAdConfigs(sys.userAdConfigNormal, sys.userAdConfigMember)
        App.initADSDK {}
        waitUntil { AdSdkState.sdkReady }
    }

    /** The records the server kept for [trigger], oldest first. */
    fun records(trigger: String): List<JsonObject> = StubServer.adRecords().map { it.asJsonObject }
        .filter { it["triggerPoint"]?.asString == trigger }

    /** The sorted behaviour codes kept for [trigger] (uploads run in parallel). */
    fun behaviors(trigger: String): List<Int> = records(trigger).map { it["adBehavior"].asInt }.sorted()
}
