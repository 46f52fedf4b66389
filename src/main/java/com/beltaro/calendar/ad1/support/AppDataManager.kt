/*
 * Holds process-wide ad state in one singleton: cached front-ad data, the normal and VIP switch
 * configs, and debug flags. Callers pick a config by VIP status, and a missing config leaves
 * banner, feed and reward ads on and front ads unlimited. The front-ad frequency check reads and
 * resets its window in SharedPreferences through SpUtil. clear drops only the cached AdData.
 */
package com.beltaro.calendar.ad1.support

import android.content.Context
import com.beltaro.calendar.ad1.App
import com.beltaro.calendar.model.AdData

/**
 * 广告数据、广告开关与调试开关的集中管理对象。
 *
 * 说明：调试开关默认关闭。
 */
object AppDataManager {

    private const val TAG = "AdAppDataManager"

    /** 一天的毫秒数。 */
    private const val DAY_MILLIS = 86400000L

    /** 状态类型：前置全屏广告固定为 3。 */
    private const val STATUS_TYPE_FRONT_AD = "3"

    /** 调试强制前置广告次数的默认值。 */
    private const val DEFAULT_DEBUG_FRONT_AD_COUNT = 3

    /** 调试强制主页的默认状态，默认关闭。 */
    private const val DEFAULT_DEBUG_FORCE_MAIN_ACTIVITY = false

    /** 调试强制前置广告的默认状态，默认关闭。 */
    private const val DEFAULT_DEBUG_FORCE_FRONT_AD = false

    /** 运行时缓存的广告数据。 */
    @Volatile
    var adData: AdData? = null

    /** 当前统一的系统信息配置数据。 */
    @Volatile
    var systemInfoData: AdSystemInfo? = null

    /** 普通用户广告开关配置。 */
    @Volatile
    var userAdConfigNormal: AdSwitchConfig? = null

    /** VIP 用户广告开关配置。 */
    @Volatile
    var userAdConfigMember: AdSwitchConfig? = null

    /** 调试强制主页开关。 */
    @Volatile
    var debugForceMainActivity: Boolean = DEFAULT_DEBUG_FORCE_MAIN_ACTIVITY

    /** 调试强制前置广告开关。 */
    @Volatile
    var debugForceFrontAd: Boolean = DEFAULT_DEBUG_FORCE_FRONT_AD

    /** 调试强制前置广告次数。 */
    @Volatile
    var debugFrontAdCount: Int = DEFAULT_DEBUG_FRONT_AD_COUNT

    /** 设置用户广告开关配置（会同时更新普通/VIP）。 */
    fun setUserAdConfigs(normal: AdSwitchConfig?, member: AdSwitchConfig?) {
        userAdConfigNormal = normal
        userAdConfigMember = member
        LogUtil.d(TAG, "用户广告开关已更新: normal=$normal, member=$member")
    }

    /** 根据用户类型返回对应的广告开关配置。 */
    private fun switchConfig(isVip: Boolean): AdSwitchConfig? =
        if (isVip) userAdConfigMember else userAdConfigNormal

    /** 是否展示横幅广告（banner）。 */
    fun isShowBanner(isVip: Boolean): Boolean =
        switchConfig(isVip)?.bannerEnabled ?: true

    /** 是否展示信息流广告（native/feed）。 */
    fun isShowNative(isVip: Boolean): Boolean =
        switchConfig(isVip)?.feedEnabled ?: true

    /** 是否展示激励广告（reward）。 */
    fun isShowReward(isVip: Boolean): Boolean =
        switchConfig(isVip)?.rewardEnabled ?: true

    /**
     * 前置广告频率控制：根据配置的天数窗口和轮次上限决定是否允许展现。
     * - 调试强制前置广告开启时始终返回 true；
     * - cycleDays / cycleRounds 任一不大于 0 视为不限制；
     * - 窗口到期时重置记录时间与观看次数。
     */
    fun isShowFrontAd(isVip: Boolean): Boolean {
        if (isDebugForceFrontAdEnabled()) return true
        val config = switchConfig(isVip)
        // A null config yields 0 here, which the next check treats as no limit.
        val waitDay = config?.cycleDays ?: 0
        val releaseTimes = config?.cycleRounds ?: 0
        if (waitDay <= 0 || releaseTimes <= 0) return true
        val appContext: Context = App.applicationContext
        // With nothing stored, recordTime is 0, so the first check always finds the window expired
        // and starts a fresh one.
        val recordTime = SpUtil.getLong(appContext, SpConstants.KEY_USER_OPEN_TIME, 0L)
        val curLookCount = SpUtil.getInt(appContext, SpConstants.KEY_USER_LOOK_COUNT, 0)
        val curTimeMillis = System.currentTimeMillis()
        var isCanShow: Boolean
        // The product is Long because DAY_MILLIS is Long. Example: with waitDay 2 and a stored
        // recordTime T, the window expires at T + 172800000 ms; before that, with releaseTimes 3,
        // counts 0 to 2 allow the ad and 3 blocks it.
        if (curTimeMillis >= recordTime + waitDay * DAY_MILLIS) {
            // The check has a side effect: an expired window restarts at now with its count
            // zeroed, so this is not a pure query; the count is only read here, never increased.
            SpUtil.putLong(appContext, SpConstants.KEY_USER_OPEN_TIME, curTimeMillis)
            SpUtil.putInt(appContext, SpConstants.KEY_USER_LOOK_COUNT, 0)
            isCanShow = true
        } else {
            isCanShow = curLookCount < releaseTimes
        }
        return isCanShow
    }

    /**
     * 读取前置全屏广告数据。
     *
     * 逻辑：
     * 1. 优先返回已缓存的前置广告数据；
     * 2. 否则调试强制前置广告开启时，返回一个可上报的虚拟广告对象；
     * 3. 其余情况返回 null。
     */
    fun frontAdDataOrNull(): AdData? {
        // 存在前置全屏广告数据时，优先使用。
        adData?.let { return it }

        // 只有调试模式打开时，才返回可上报的虚拟前置广告对象。
        if (isDebugForceFrontAdEnabled()) {
            // A synthetic entry with the debug count and the front-ad status type, built fresh on
            // each call and not stored in adData.
            return AdData(
                numberOfAds = debugFrontAdCount,
                statusType = STATUS_TYPE_FRONT_AD
            )
        }
        return null
    }

    /** 清空广告数据缓存。 */
    fun clear() {
        adData = null
        // 注意：不清空 systemInfoData / userAdConfigNormal / userAdConfigMember
    }

    /** 读取调试强制主页开关。 */
    fun isDebugForceMainActivityEnabled(): Boolean {
        return false
    }

    /** 读取调试强制前置广告开关。 */
    fun isDebugForceFrontAdEnabled(): Boolean {
        return false
    }

}
