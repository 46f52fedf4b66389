/*
 * Sets up ad-related state once per process: onCreate registers the OAID channel, attaches App,
 * and installs a lifecycle listener. That listener keeps App's current activity pointing at the
 * most recently resumed Activity and clears it when that Activity is destroyed.
 */
package com.beltaro.calendar

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.beltaro.calendar.ad.AdDeviceId
import com.beltaro.calendar.ad1.App
import com.beltaro.calendar.ad1.support.AppDataManager

/**
 * 应用入口（Application）
 *
 * 启动时注册 OAID 通道、挂接 [App] 并监听 Activity 生命周期。
 */
class GameAssistApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AdDeviceId.register(this)
        App.attach(this)
        registerActivityLifecycleCallbacks(AdActivityLifecycleCallbacks)
        AppDataManager.debugForceMainActivity = false
    }

    /**
     * 记录最新可见的 Activity；该 Activity 销毁时清空。
     */
    private object AdActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            App.notifyActivityResumed(activity)
        }

        override fun onActivityPaused(activity: Activity) = Unit

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

        override fun onActivityStarted(activity: Activity) = Unit

        override fun onActivityStopped(activity: Activity) = Unit

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

        override fun onActivityDestroyed(activity: Activity) {
            // Identity check: if B resumed after A, currentActivity already points at B, so
            // destroying A must not clear it; only destroying the current one resets it to null.
            if (App.currentActivity === activity) {
                App.notifyActivityResumed(null)
            }
        }
    }

}
