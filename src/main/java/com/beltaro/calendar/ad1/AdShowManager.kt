/*
 * Checks whether an ad may be requested and, if so, forwards the request to AdManager. The two
 * preload methods only start a load and report nothing back. Each show method first checks that
 * the Activity is usable, then that App.isNoRisk() holds, plus any per-format config or VIP rule.
 * Only when every check passes does it call delegate.onAdRequest() and then the matching AdManager
 * call, so a blocked request never reaches the delegate. Any exception from the AdManager call is
 * logged and swallowed, so callers never see it and the delegate gets no further signal from this
 * object.
 */
package com.beltaro.calendar.ad1

import android.app.Activity
import android.view.ViewGroup
import com.cssky.adadapter.AdManager
import com.beltaro.calendar.ad1.adaction.BannerAdStateDelegate
import com.beltaro.calendar.ad1.adaction.IntersAdStateDelegate
import com.beltaro.calendar.ad1.adaction.NativeAdStateDelegate
import com.beltaro.calendar.ad1.adaction.RewardAdStateDelegate
import com.beltaro.calendar.ad1.adaction.SplashAdStateDelegate
import com.beltaro.calendar.ad1.support.AppDataManager
import com.beltaro.calendar.ad1.support.LogUtil

object AdShowManager {
    private const val TAG = "AdShowManager"

    fun preRewardAd(activity: Activity) {
        LogUtil.i(TAG, "【激励视频】预加载 onAdRequest（无回调，加载失败只看 SDK 日志）")
        try {
            // 预加载激励视频广告（无回调）
            AdManager.loadRewardAd(activity)
        } catch (e: Exception) {
            // Exceptions are only logged; with no delegate to notify, the caller gets no sign that
            // the preload failed.
            LogUtil.e(TAG, "preRewardAd -> error: ${e.message}")
        }
    }

    fun preIntersAd(activity: Activity) {
        LogUtil.d(TAG, "preIntersAd -> ")
        try {
            AdManager.loadInterstitialAd(activity)
        } catch (e: Exception) {
            LogUtil.e(TAG, "preIntersAd -> error: ${e.message}")
        }
    }

    fun showBannerAd(activity: Activity?, container: ViewGroup, delegate: BannerAdStateDelegate, isVip: Boolean) {
        if (!checkActivityValid(activity)) return

        if (!App.isNoRisk() || !AppDataManager.isShowBanner(isVip)) return

        // onAdRequest is reported before the AdManager call, so a request is recorded even if
        // showBannerAd throws; the catch below sends no failure callback afterwards.
        delegate.onAdRequest()
        try {
            // The !! cannot throw here, because checkActivityValid returns true only for a
            // non-null activity.
            AdManager.showBannerAd(activity!!, container, delegate)
        } catch (e: Exception) {
            LogUtil.e(TAG, "showBannerAd -> error: ${e.message}")
        }
    }

    fun showRewardAd(activity: Activity?, delegate: RewardAdStateDelegate, isVip: Boolean) {
        if (!checkActivityValid(activity)) return

        if (!App.isNoRisk()) return

        LogUtil.d(TAG, "showRewardAd ->>> ")
        delegate.onAdRequest()
        try {
            AdManager.showRewardAd(activity!!, delegate)
        } catch (e: Exception) {
            LogUtil.e(TAG, "showRewardAd -> error: ${e.message}")
        }
    }

    fun showIntersAd(activity: Activity?, delegate: IntersAdStateDelegate, isVip: Boolean) {
        // 仅当配置明确关闭广告时不展示；无配置时照常展示
        val adOff = AppDataManager.systemInfoData?.ad?.adBool == false
        // VIP users skip interstitials outright here, rather than going through an AppDataManager
        // check as the banner and native paths do.
        if (!checkActivityValid(activity) || adOff || isVip) return

        if (!App.isNoRisk()) return

        LogUtil.d(TAG, "showIntersAd ->>>")
        delegate.onAdRequest()
        try {
            AdManager.showInterstitialAd(activity!!, delegate)
        } catch (e: Exception) {
            LogUtil.e(TAG, "showIntersAd -> error: ${e.message}")
        }
    }

    fun showSplashAd(activity: Activity?, container: ViewGroup, delegate: SplashAdStateDelegate) {
        if (!checkActivityValid(activity)|| !App.isNoRisk()) return

        LogUtil.d(TAG, "showSplashAd ->>>  height: ${container.height}")
        delegate.onAdRequest()
        try {
            // container.height is read at call time; before the container has been laid out it is
            // 0, and that 0 is passed on to showSplashAd.
            AdManager.showSplashAd(activity!!, container, container.height, delegate)
        } catch (e: Exception) {
            LogUtil.e(TAG, "showSplashAd -> error: ${e.message}")
        }
    }

    fun showNativeAd(activity: Activity?, container: ViewGroup, delegate: NativeAdStateDelegate, isVip: Boolean) {
        if (!checkActivityValid(activity)) return

        // Both the risk check and AppDataManager.isShowNative(isVip) must pass; if either fails
        // the method returns before onAdRequest, so the delegate hears nothing.
        if (!App.isNoRisk() || !AppDataManager.isShowNative(isVip)) return

        delegate.onAdRequest()
        try {
            AdManager.showFeedAd(activity!!, container, delegate)
        } catch (e: Exception) {
            LogUtil.e(TAG, "showNativeAd -> error: ${e.message}")
        }
    }

    /**
     * activity是否生效
     * @param activity Activity
     * @return Boolean
     */
    fun checkActivityValid(activity: Activity?): Boolean {
        // The null test must come first so that isFinishing and isDestroyed are read only on a
        // real Activity, through the smart cast that follows it.
        val isValid = activity != null && !activity.isFinishing && !activity.isDestroyed
        if (!isValid) {
            LogUtil.d(TAG, "checkActivityValid -> activity is null/finishing/destroyed")
        }
        return isValid
    }
}
