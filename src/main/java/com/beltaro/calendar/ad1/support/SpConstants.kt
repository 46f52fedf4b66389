/*
 * Names the SharedPreferences keys shared across the app as constants. Stored entries are found
 * only by these string values, so changing one leaves earlier saved data under the old name.
 */
package com.beltaro.calendar.ad1.support

//SP本地缓存配置管理
object SpConstants {

    const val KEY_LANGUAGE = "language"//多语言

    const val KEY_CHANNEL = "KEY_CHANNEL"
    const val KEY_IS_FIRST_LAUNCH = "is_first_launch"//第一次启动

    const val KEY_USER_INFO = "user_info"
    const val KEY_USER_ID = "user_id"
    const val KEY_TOKEN = "TOKEN"

    const val KEY_THEME_MODE = "theme_mode"//主题模式

    const val KEY_CACHED_OAID = "KEY_CACHED_OAID"
    const val KEY_CACHE_TIME = "cache_time"
    const val KEY_SUB_CHANNEL_ID = "KEY_SUB_CHANNEL_ID"
    const val KEY_CACHED_UMID = "KEY_CACHED_UMID"

    const val KEY_LOOK_ADS = "LOOK_ADS"                       //本地记录广告次数
    const val KEY_FIRST_LOOK_ADS = "FIRST_LOOK_ADS"           //本地记录首次广告次数
    const val KEY_HOME_UNLOCK_LOOK_COUNT = "HOME_UNLOCK_LOOK_COUNT" //解锁中观看总广告次数
    const val BOX_ID = "BOX_ID"
    const val KEY_RISK_ID = "RISK_ID"
    const val KEY_RISK_STATUS = "RISK_STATUS"

    const val KEY_VEST_JUMP_DATA = "KEY_VEST_JUMP_DATA"       //入口配置

    /**
     * 开屏广告前置控制
     */
    const val SP_KEY_FIRST_OPEN = "SP_KEY_FIRST_OPEN"
    /**
     * Start of the current front-ad window in epoch ms, written by AppDataManager.isShowFrontAd
     * when a window expires.
     */
    const val KEY_USER_OPEN_TIME = "KEY_USER_OPEN_TIME"
    /**
     * Front-ad views in the current window, compared against cycleRounds and reset to 0 when the
     * window restarts.
     */
    const val KEY_USER_LOOK_COUNT = "KEY_USER_LOOK_COUNT"

    const val USER_UNLOCK_DATA = "USER_UNLOCK_DATA"           //中插广告解锁
    const val USER_UNLOCK_All = "USER_UNLOCK_All"
}
