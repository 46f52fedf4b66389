/*
 * Runs the app's startup screen: it loads the remote configuration, checks or obtains a login
 * token, then either shows a splash ad or moves on to the next screen. initData starts the config
 * request and a 100 ms progress ticker. The config result stores ad settings and starts the ad
 * SDK, then branches on the saved token into login or token validation. Both login paths meet in
 * afterLogin, and the user info result that follows chooses between the splash ad and goMain.
 * goMain can be reached from the ticker timeout, ad close or failure, or the risk check, and the
 * jumped flag makes only the first call navigate.
 */
package com.beltaro.calendar.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.cssky.adadapter.model.AdEcpmInfo
import com.beltaro.calendar.ad1.AdShowManager
import com.beltaro.calendar.ad1.AdTrigger
import com.beltaro.calendar.ad1.App
import com.beltaro.calendar.ad1.Config
import com.beltaro.calendar.ad1.adaction.SplashAdStateDelegate
import com.beltaro.calendar.ad1.support.AdSystemInfo
import com.beltaro.calendar.ad1.support.AppDataManager
import com.beltaro.calendar.ad1.support.GlideUtil
import com.beltaro.calendar.ad1.support.LogUtil
import com.beltaro.calendar.ad1.support.SpConstants
import com.beltaro.calendar.ad1.support.SpUtil
import com.beltaro.calendar.ad1.support.mainHandler
import com.beltaro.calendar.ad1.support.toAdSwitchConfig
import com.beltaro.calendar.common.DeviceIDManager
import com.beltaro.calendar.common.ToastUtil
import com.beltaro.calendar.common.base.BaseActivity
import com.beltaro.calendar.common.utils.NetworkUtil
import com.beltaro.calendar.data.model.BehaviorTrigger
import com.beltaro.calendar.databinding.ActivitySplashBinding
import com.beltaro.calendar.model.AdData
import com.beltaro.calendar.ui.main.MainActivity
import com.beltaro.calendar.viewmodel.SplashViewModel

/**
 * 应用启动页，作为程序的第一个入口界面
 */
class SplashActivity : BaseActivity<ActivitySplashBinding, SplashViewModel>(), View.OnClickListener {
    val TAG = "SplashActivity"

    companion object {
        /**
         * Written into AdData.numberOfAds by goMain, whatever the config returned.
         */
        private const val DEFAULT_LOOK_AD_NUM = 3
    }

    /**
     * Parsed into App.adId with toIntOrNull, so a non-numeric id such as "abc" becomes 0.
     */
    private var adId = "0"

    //广告数据
    private var adData: AdData? = null

    //记录首页所有配置是否已经请求成功
    private var initAllConfigSuccess = false
    /**
     * Elapsed milliseconds counted by updatePBRunnable, 100 per tick.
     */
    private var updatePBTime = 0
    /**
     * Timeout in milliseconds: 70 ticks of 100 ms, at which point the progress value updatePBTime
     * / 70 reaches exactly 100.
     */
    private val TIME_MAX = 7000

    /**
     * Set by the first goMain call that navigates, so later calls from the ticker or ad callbacks
     * start no second screen.
     */
    private var jumped = false


    override fun getViewModelClass(): Class<SplashViewModel> {
        return SplashViewModel::class.java
    }

    override fun isStatusBarLightMode(): Boolean {
        return true
    }

    override fun getViewBinding(): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(layoutInflater)
    }


    override fun initData() {
        LogUtil.d(TAG, "initData -> ")
        viewModel.loadAllConfiguration()
        // The first tick runs 100 ms later and keeps rescheduling itself until goMain removes it
        // or the timeout fires.
        mainHandler.postDelayed(updatePBRunnable, 100)

    }

    override fun initObserver() {

        with(viewModel) {

            allConfigResult.observe(this@SplashActivity) { allConfigBean ->
                LogUtil.d(TAG, "allConfigResult: $allConfigBean")

                // Read later by openNextScreen; it stays false if the ticker times out before this
                // result arrives.
                initAllConfigSuccess = true
                // When sys.ad is null, Config is left as it was, but AdSystemInfo is still built
                // with a null ad config.
                allConfigBean.sys?.ad?.let { Config.setAdConfig(it) }
                AppDataManager.systemInfoData = AdSystemInfo(allConfigBean.sys?.ad)
                val userAdConfigNormal = allConfigBean.sys?.userAdConfigNormal?.toAdSwitchConfig()
                val userAdConfigMember = allConfigBean.sys?.userAdConfigMember?.toAdSwitchConfig()
                AppDataManager.setUserAdConfigs(userAdConfigNormal, userAdConfigMember)
                // The raw, unconverted configs also go to the Config class in the ad package,
                // alongside the converted ones stored just above.
                com.beltaro.calendar.ad.Config.setUserAdConfigs(allConfigBean.sys?.userAdConfigNormal, allConfigBean.sys?.userAdConfigMember)
                App.initADSDK {
                    LogUtil.d(TAG, "adSdk init success...")
                }
                adData = allConfigBean.advertisement
                AppDataManager.adData = allConfigBean.advertisement

                adId = allConfigBean.sys?.ad?.id ?: "0"
                App.adId = adId.toIntOrNull() ?: 0

                // KEY_LOOK_ADS is reset to 1 on every config result.
                SpUtil.putInt(this@SplashActivity, SpConstants.KEY_LOOK_ADS, 1)


                allConfigBean.advertisement?.openScreenImage?.let { adpic ->
                    GlideUtil.loadImage(this@SplashActivity, adpic, binding.loadImg) {
                        binding.logo.visibility = View.GONE
                    }
                }

                val token = SpUtil.getString(this@SplashActivity, SpConstants.KEY_TOKEN)
                LogUtil.d(TAG, "token present: ${!TextUtils.isEmpty(token)}")
                // A null or empty token starts a fresh login; otherwise the saved token is
                // validated first.
                if (TextUtils.isEmpty(token)) {
                    viewModel.startLogin()
                } else {
                    viewModel.loginValid()
                }
            }

            loginValidResult.observe(this@SplashActivity) {
                LogUtil.d(TAG, "loginValidResult: $it")
                // An invalid token triggers startLogin(true), and its loginResult then reaches
                // afterLogin. A valid token goes straight to afterLogin.
                if (!it.valid) {
                    LogUtil.d("Login", "本地 token 校验未通过（valid=false），转为重新登录")
                    // token 无效，走登录
                    viewModel.startLogin(true)
                } else {
                    LogUtil.d("Login", "本地 token 校验通过（valid=true），跳过登录直接进入后续流程")
                    // token 有效，后续流程
                    afterLogin()
                }
            }

            loginResult.observe(this@SplashActivity) {
                LogUtil.d(TAG, "loginResult: $it")
                LogUtil.d(
                    "Login",
                    "登录成功，后续请求都会带这个 token"
                )
                // Only non-empty channel ids are saved, so a null or "" value leaves any stored
                // channel untouched.
                it.channelId?.let { channel ->
                    if (channel.isNotEmpty()) {
                        SpUtil.putString(this@SplashActivity, SpConstants.KEY_CHANNEL, it.channelId)
                        LogUtil.d(TAG, "channel saved: ${it.channelId}")
                    }
                }
                it.subChannelId?.let { subChannelId ->
                    if (subChannelId.isNotEmpty()) {
                        SpUtil.putString(this@SplashActivity, SpConstants.KEY_SUB_CHANNEL_ID, it.subChannelId)
                        LogUtil.d(TAG, "subChannelId saved: ${it.subChannelId}")
                    }
                }
                if (it.umInit) {
                    DeviceIDManager.initUMConfigure()
                }
                afterLogin()
            }

            // This is the last step of the login chain. The risk check decides between the splash
            // ad and leaving the page.
            userInfoResult.observe(this@SplashActivity) {
                LogUtil.d(TAG, "userInfoResult: $it")
                LogUtil.d(TAG, "isNoRisk: ${App.isNoRisk()}")
                if (App.isNoRisk()) {
                    showSplashAd()
                } else {
                    goMain()
                }
            }

            openAppResult.observe(this@SplashActivity) {
                LogUtil.d(TAG, "openAppResult: $it")
            }

            //处理非业务错误码的错误
            errorState.observe(this@SplashActivity) {
                // Errors are only logged. The progress ticker keeps running, and its 7000 ms
                // timeout still ends the splash.
                LogUtil.e(TAG, "启动链出错（无业务码的异常）：$it")
            }

            //处理业务错误
            apiException.observe(this@SplashActivity) {
                LogUtil.e(TAG, "启动链业务异常：code=${it?.code}，msg=${it?.msg}")
            }
        }

    }

    /**
     * Fires four requests without waiting for any of them. Of their results, only userInfoResult
     * moves navigation forward here, and openAppResult is only logged.
     */
    private fun afterLogin() {
        viewModel.openApp()
        viewModel.findUserInfo()
        viewModel.getBalance()
        viewModel.behaviorAdd(
            BehaviorTrigger.GAME_APP_START.value, "other", "userInto", "启动页", "启动APP", "",
            "", "启动页", ""
        )

    }

    private fun goMain() {
        LogUtil.d(TAG, "goMain -> ")
        // The ticker is stopped here so it cannot call goMain again after this call.
        binding.progressBar.progress = 100
        mainHandler.removeCallbacks(updatePBRunnable)
        // Without a network, MainActivity opens directly, skipping both the AdData setup and
        // openNextScreen.
        if (!NetworkUtil.isNetworkAvailable(applicationContext)) {
            //没有网络，直接跳转
            ToastUtil.showMessage("网络未连接")
            if (!jumped) {
                jumped = true
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        } else {
            if (!jumped) {
                jumped = true
//正常 如果没有广告 也能正常走流程的 逻辑
                val data = adData ?: AdData()
                data.numberOfAds = DEFAULT_LOOK_AD_NUM // 固定看几条
                data.statusType = "3"
                adData = data

                AppDataManager.adData = data

                openNextScreen()
                finish()
            }
        }
    }

    private val updatePBRunnable = object : Runnable {
        override fun run() {
            // Each tick adds 100 ms and sets the progress to time / 70. For example, 3500 ms gives
            // 50, and 7000 ms gives 100 and then calls goMain.
            updatePBTime = (updatePBTime + 100)
            binding.progressBar.progress = updatePBTime / 70
            if (updatePBTime >= TIME_MAX) {
                goMain()
            } else {
                mainHandler.postDelayed(this, 100)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticker so it cannot touch the binding or navigate after the activity is
        // destroyed.
        mainHandler.removeCallbacks(updatePBRunnable)
    }

    override fun onClick(v: View) {

    }


    private fun showSplashAd() {
        LogUtil.d(TAG, "showSplashAd")
        // Every ending of the ad (show failure, close or load failure) leads to goMain. A
        // successful show only stops the timeout.
        AdShowManager.showSplashAd(
            activity = this@SplashActivity,
            container = binding.splashAdContainer,
            delegate = object : SplashAdStateDelegate(AdTrigger.APP_LAUNCH_SPLASH.value) {
                override fun onLoadSuccess(adEcpmInfo: AdEcpmInfo?) {
                    super.onLoadSuccess(adEcpmInfo)
                    adEcpmInfo ?: return
                    LogUtil.d(TAG, "loadSuccess: $adEcpmInfo")
                }


                override fun onShowSuccess(adEcpmInfo: AdEcpmInfo?) {
                    super.onShowSuccess(adEcpmInfo)
                    // Removing the ticker keeps the 7-second timeout from cutting the ad short, so
                    // after this only the ad's close or failure callbacks leave the page.
                    mainHandler.removeCallbacks(updatePBRunnable)

                    AdShowManager.preRewardAd(this@SplashActivity)
                    // The reward-ad preload above happens even when adEcpmInfo is null, but the
                    // progress bar and logo are hidden only when it is present.
                    adEcpmInfo ?: return
                    LogUtil.d(TAG, "showSuccess: $adEcpmInfo")
                    binding.progressBar.visibility = View.GONE
                    binding.logo.visibility = View.GONE
                }

                override fun onShowFail(errMsg: String) {
                    super.onShowFail(errMsg)
                    LogUtil.d(TAG, "showFail: $errMsg")

                    goMain()
                }

                override fun onAdClick(adEcpmInfo: AdEcpmInfo?) {
                    super.onAdClick(adEcpmInfo)
                    adEcpmInfo ?: return


                    LogUtil.d(TAG, "clickAd: $adEcpmInfo")
                }

                override fun onAdClose(closeType: Int, adEcpmInfo: AdEcpmInfo?) {
                    super.onAdClose(closeType, adEcpmInfo)
                    // A close without ad info still leaves the page; the timeout was stopped at show.
                    if (adEcpmInfo != null) LogUtil.d(TAG, "adClose: $adEcpmInfo")
                    goMain()
                }

                override fun onLoadFail(errMsg: String) {
                    super.onLoadFail(errMsg)
                    LogUtil.d(TAG, "loadFail")
                    // The ticker may still be running at this point; goMain removes it before
                    // navigating.
                    AdShowManager.preRewardAd(this@SplashActivity)
                    goMain()
                }
            }
        )
    }

    private fun openNextScreen() {
        // With the debug flag on, the pre-ad page is skipped entirely.
        if (AppDataManager.isDebugForceMainActivityEnabled()) {
            // 调试总开关：直接进首页。
            LogUtil.d(TAG, "调试开关生效：直接进首页")
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            // 默认：进入前置广告页（固定 3 条）。
            LogUtil.d(TAG, "进入前置广告页（固定 3 条）")
            // The flag passed on tells SplashAdsActivity whether the config result arrived. It is
            // false when goMain was reached by the timeout alone.
            startActivity(
                Intent(this, SplashAdsActivity::class.java)
                    .putExtra(
                        SplashAdsActivity.EXTRA_INIT_ALL_CONFIG_SUCCESS,
                        initAllConfigSuccess
                    )
            )
            finish()
        }
    }

}
