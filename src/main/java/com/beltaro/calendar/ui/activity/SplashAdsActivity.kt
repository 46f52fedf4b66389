/*
 * Runs a splash step that is gated on rewarded ads. It builds a SplashFragment from the cached ad
 * data, gives it a listener, and moves on to MainActivity once the fragment reports completion.
 * The fragment calls showReward to open a rewarded video. When that video closes, the activity
 * waits on RewardSettleGate and then advances progress only if a valid reward arrived. Without
 * initAllConfigSuccess=true in the intent, the activity starts the ad SDK, shows a fragment built
 * from defaults and requests configuration. The configuration result rebuilds the fragment with
 * server data unless a reward ad was already shown, and then continues to token validation or
 * login.
 */
package com.beltaro.calendar.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.cssky.adadapter.model.AdEcpmInfo
import com.cssky.splash.data.SplashAdData
import com.cssky.splash.fragment.SplashFragment
import com.beltaro.calendar.R
import com.beltaro.calendar.ad1.AdIdGenerator
import com.beltaro.calendar.ad1.AdShowManager
import com.beltaro.calendar.ad1.AdTrigger
import com.beltaro.calendar.ad1.App
import com.beltaro.calendar.ad1.Config
import com.beltaro.calendar.ad1.adaction.RewardAdStateDelegate
import com.beltaro.calendar.ad1.support.AppDataManager
import com.beltaro.calendar.ad1.support.GlideUtil
import com.beltaro.calendar.ad1.support.LogUtil
import com.beltaro.calendar.ad1.support.RewardSettleGate
import com.beltaro.calendar.ad1.support.SpConstants
import com.beltaro.calendar.ad1.support.SpUtil
import com.beltaro.calendar.ad1.support.SplashRunnableCompat
import com.beltaro.calendar.ad1.support.AdSystemInfo
import com.beltaro.calendar.ad1.support.mainHandler
import com.beltaro.calendar.ad1.support.toAdSwitchConfig
import com.beltaro.calendar.common.AdEntryBanner
import com.beltaro.calendar.common.ToastUtil
import com.beltaro.calendar.data.model.BehaviorTrigger
import com.beltaro.calendar.databinding.ActivitySplashAdsBinding
import com.beltaro.calendar.ui.dialog.LoadingDialog
import com.beltaro.calendar.ui.main.MainActivity
import com.beltaro.calendar.viewmodel.SplashViewModel

class SplashAdsActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySplashAdsBinding
    private val splashViewModel: SplashViewModel by lazy {
        ViewModelProvider(this).get(SplashViewModel::class.java)
    }
    val TAG = "SplashAdsActivity"
    /**
     * Starts as a snapshot of AppDataManager.adData and is replaced when configuration arrives;
     * buildSplashFragment and setImg read it, and when it is null every field they use falls back
     * to a default or to the local image.
     */
    private var adData = AppDataManager.adData
    private var loadingDialog: com.beltaro.calendar.ui.dialog.LoadingDialog? = null
    // 保存 SplashFragment 引用，用于结算延迟回调 + 兜底 removeCallback
    private var splashFragment: SplashFragment? = null
    // 激励广告组标识
    private val adGroupId = AdIdGenerator.generateIdForAdGroupId()
    // 前置广告页是否已成功拿到系统配置；为 false 时在本页兜底加载配置与登录
    private var initAllConfigSuccess: Boolean = false
    // 是否已进入观看流程（弹过激励广告）：一旦开始观看，不再因后续配置数据返回而替换 Fragment
    private var rewardShown: Boolean = false
    /**
     * Together with lastToastAt, this holds the last toast shown and when it was shown, for the
     * repeat-toast throttle in the listener.
     */
    private var lastToastText: String? = null
    private var lastToastAt: Long = 0L
    private var flowCompleted: Boolean = false

    private lateinit var splashListener: SplashFragment.SplashEventListener
    companion object {
        /**
         * Window of 30 seconds in which an identical toast message is suppressed.
         */
        private const val REPEAT_TOAST_GUARD_MS = 30_000L
        /**
         * Used when the server sends no buttonCooldown value.
         */
        private const val DEFAULT_BUTTON_COOLDOWN = 500L
        /**
         * Returned by getRequiredAdCount as the number of ads the fragment requires.
         */
        private const val DEFAULT_LOOK_AD_NUM = 3

        // 第二页：由前置广告页传入，标识系统配置是否已由前置页完成加载
        const val EXTRA_INIT_ALL_CONFIG_SUCCESS = "initAllConfigSuccess"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashAdsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initData()
    }

    private fun initData() {
        // A missing extra reads as false, which selects the fallback branch that loads
        // configuration and login on this page.
        initAllConfigSuccess = intent.getBooleanExtra(EXTRA_INIT_ALL_CONFIG_SUCCESS, false)
        LogUtil.i(TAG, "【第二页路由】第二页 SplashAdsActivity 已加载（initAllConfigSuccess=$initAllConfigSuccess）")
        loadingDialog = LoadingDialog(this)

        // 打印本页实际拿到的服务端数据（服务端未下发的字段为 null，照此可定位是接口还是页面兜底）
        val adDataLog = adData?.let {
            "statusType=${it.statusType}, numberOfAds=${it.numberOfAds}, " +
                "imageJson(${it.imageJson?.size ?: 0}张)=${it.imageJson}, " +
                "progressImageJson(${it.progressImageJson?.size ?: 0}张)=${it.progressImageJson}"
        } ?: "null（服务端未下发，页面用本地兜底数据 + 本地设计图 ic_bg）"
        LogUtil.i(TAG, "【图片排查】前置广告页取到的服务端数据: $adDataLog")
        LogUtil.i(TAG, "【图片排查】initAllConfigSuccess=$initAllConfigSuccess")
        
        // Must be assigned before any buildSplashFragment call, because that method attaches this
        // lateinit listener to each new fragment.
        splashListener = object : SplashFragment.SplashEventListener {
        override fun showReward(hasLookAdNum: Int) {
                showRewardedVideoAd(hasLookAdNum)
            }

            override fun showToast(msg: String) {
                val now = SystemClock.elapsedRealtime()
                // Uses elapsedRealtime, which is monotonic, so wall-clock changes have no effect.
                // For example, the same message at 1000 ms and again at 20000 ms gives a gap of
                // 19000 < 30000, so the second is dropped; a different message always shows and
                // restarts the window.
                if (msg == lastToastText && now - lastToastAt < REPEAT_TOAST_GUARD_MS) {
                    LogUtil.d(TAG, "重复提示已节流：$msg")
                    return
                }
                lastToastText = msg
                lastToastAt = now
            ToastUtil.showMessage(msg)
        }

        override fun complete() {
                flowCompleted = true
                SpUtil.putBoolean(this@SplashAdsActivity, SpConstants.KEY_FIRST_LOOK_ADS, true)
                // Increments the stored look count, which starts from 0 when unset, so the first
                // completion stores 1.
                SpUtil.putInt(this@SplashAdsActivity, SpConstants.KEY_USER_LOOK_COUNT, SpUtil.getInt(this@SplashAdsActivity, SpConstants.KEY_USER_LOOK_COUNT, 0) + 1)
                startActivity(Intent(this@SplashAdsActivity, MainActivity::class.java).apply {
                    putExtra(MainActivity.EXTRA_SKIP_HOME_INTERSTITIAL, true)
                })
                // Finishing removes this page from the back stack, so back from MainActivity does
                // not return to the splash flow.
                this@SplashAdsActivity.finish()
            }

        override fun loadImg(img: ImageView, url: String?) {
                // SplashFragment 实际拿到的前置广告图地址，交 Glide 去渲染
                LogUtil.i(TAG, "【图片排查】收到服务端前置广告图地址，交给 Glide 加载: url=$url")
                GlideUtil.loadSplashImage(this@SplashAdsActivity, url, img)
            }

            override fun loadImg2(img: ImageView, url: String?) {
                GlideUtil.loadImage(this@SplashAdsActivity, url, img)
            }

        override fun setImg(img: ImageView) {
                // Counts server images; the count is 0 when adData or imageJson is null, which
                // means the local image stays as the final one.
                val size = adData?.imageJson?.size ?: 0
                val hint = if (size > 0) "随后会被服务端图片覆盖" else "服务端没下发图，这就是页面最终显示的图"
                // 先铺本地设计图，服务端有图时随后被覆盖
                LogUtil.i(TAG, "【图片排查】铺本地设计图 ic_bg（服务端前置广告图 $size 张，$hint）")
                img.setImageResource(R.drawable.ic_bg)
            }
        }

        // 订阅系统配置与登录结果，驱动后续启动链
        observeStartupChain()
        if (!initAllConfigSuccess) {
            // 初始化广告 SDK，完成后在主线程预加载激励广告
            App.initADSDK {
                LogUtil.d(TAG, "adSdk init success...")
                mainHandler.post {
                    preLoad()
                }
            }
            // 兜底：以默认配置 + 本地图进入流程，系统配置返回后再用服务端数据重建
            switchFragment(buildSplashFragment())
            splashViewModel.loadAllConfiguration()
        } else {
            // 前置广告页已完成系统配置，此处仅做当前页（第二页）广告流程所需的预加载
            preLoad()
            switchFragment(buildSplashFragment())
        }
    }

    private fun observeStartupChain() {
        // 系统配置 + 广告数据：成功后以服务端数据再铺一次图
        splashViewModel.allConfigResult.observe(this) { data ->
            LogUtil.i(TAG, "【登录兜底】前置广告页重拉系统配置成功，接管启动链")
            // Flipping this flag here does not unregister the login observers, because the check
            // that registers them ran only once during observeStartupChain.
            initAllConfigSuccess = true

            data.sys?.ad?.let { Config.setAdConfig(it) }
            AppDataManager.systemInfoData = AdSystemInfo(data.sys?.ad)
            // 用户广告配置按 normal/member 缓存（在 initADSDK 之前）
            val uaNormal = data.sys?.userAdConfigNormal?.toAdSwitchConfig()
            val uaMember = data.sys?.userAdConfigMember?.toAdSwitchConfig()
            AppDataManager.setUserAdConfigs(normal = uaNormal, member = uaMember)
            com.beltaro.calendar.ad.Config.setUserAdConfigs(data.sys?.userAdConfigNormal, data.sys?.userAdConfigMember)

            // Runs on every configuration result, in addition to the SDK init in the fallback
            // branch of initData.
            App.initADSDK {
                LogUtil.d(TAG, "adSdk init success...")
            }

            adData = data.advertisement
            AppDataManager.adData = data.advertisement

            // Falls back to 0 when the id is missing or not numeric; for example, "12a" gives 0.
            App.adId = data.sys?.ad?.id?.toIntOrNull() ?: 0
            SpUtil.putInt(this, SpConstants.KEY_LOOK_ADS, 1)
            // 仅当用户尚未进入观看流程时才用服务端数据重建并替换 Fragment
            if (!rewardShown) {
                switchFragment(buildSplashFragment())
            } else {
                LogUtil.d(TAG, "【登录兜底】用户已开始观看，保留当前 Fragment 不重建")
            }

            // Runs even when the fragment was kept, so login continues while the user watches.
            continueStartupChain()
        }

        // Login observers exist only in the fallback branch, so runAfterLogin is reached only on
        // that path.
        if (!initAllConfigSuccess) {
            // 登录校验通过后再继续后续启动链（校验失败则重新登录）
            splashViewModel.loginValidResult.observe(this) { data ->
                if (!data.valid) {
                    LogUtil.d("Login", "【登录兜底】本地 token 校验未通过，前置广告页触发重新登录")
                    splashViewModel.startLogin(true)
                } else {
                    LogUtil.d("Login", "【登录兜底】本地 token 校验通过，直接接上后续流程")
                    runAfterLogin()
                }
            }

            // 登录成功后继续执行后续步骤
            splashViewModel.loginResult.observe(this) { data ->
                LogUtil.d("Login", "【登录兜底】前置广告页登录成功：token=${data.token.length}字符")
                runAfterLogin()
            }
        }
    }

    // 登录成功后（含本地 token 校验通过），继续启动：APP 启动 / 用户信息 / 钱包 / 行为统计
    private fun runAfterLogin() {
        splashViewModel.openApp()
        splashViewModel.findUserInfo()
        splashViewModel.getBalance()
        splashViewModel.behaviorAdd(
            BehaviorTrigger.GAME_APP_START.value,
            "other",
            "userInto",
            "广告页",
            "启动APP",
            "",
            "",
            "启动页",
            ""
        )
    }

    // 系统配置完成后，根据 token 有无决定是直接校验登录态还是重新登录
    private fun continueStartupChain() {
        // A null or empty token leads to a fresh login; otherwise the token is validated, and the
        // result arrives through loginValidResult.
        val token = SpUtil.getString(this, SpConstants.KEY_TOKEN)
        if (token.isNullOrEmpty()) {
            splashViewModel.startLogin()
        } else {
            splashViewModel.loginValid()
        }
    }

    // 基于当前 adData 构造开屏 Fragment；首次与服务端数据更新后均复用
    private fun buildSplashFragment(): SplashFragment {
        // 空白或占位文案「啦啦啦」视为无效值，置空
        val effectiveTitle = adData?.titleOfAds?.takeIf { it.isNotBlank() && it != "啦啦啦" }
        // numberOfAds comes from getRequiredAdCount and not from the server field, which is only
        // logged.
        val splashData = SplashAdData(
            numberOfAds = getRequiredAdCount(),
            imageJson = adData?.imageJson,
            progressImageJson = adData?.progressImageJson,
            imageAdCountJson = adData?.imageAdCountJson,
            titleOfAds = effectiveTitle,
            isMinor = adData?.isMinor == "0",
            buttonCooldown = adData?.buttonCooldown ?: DEFAULT_BUTTON_COOLDOWN,
            wxPromoteMongolUrl = adData?.floatingTrafficDownloadUrl,
            wxPromoteMongolIcon = adData?.floatingTrafficIcon,
            adultPromptText = adData?.adultPromptText
        )
        val compatUsable = SplashRunnableCompat.isUsable()
        // The local background is used exactly when the compat runnable cannot be installed.
        val fragment = SplashFragment.newInstance(splashData, useLocalBackground = !compatUsable)
        if (compatUsable) {
            // 兼容实现可用时，由 SplashRunnableCompat 接管 Fragment 的 runnable
            SplashRunnableCompat.install(fragment)
        } // else：兼容实现不可用，继续使用原版 Fragment
        // Attached after any compat install, so both kinds of fragment report to the same
        // listener.
        fragment.splashEventListener = splashListener
        return fragment
    }

    private fun showRewardedVideoAd(hasLookAdNum: Int) {
        // Set before the ad starts, so configuration that arrives later keeps the current fragment
        // and its progress.
        rewardShown = true
        // Shows the dialog only when the activity is alive and the dialog exists and is hidden; a
        // null dialog makes the comparison false, so nothing happens.
        if (!isFinishing && !isDestroyed && (loadingDialog?.isShowing == false)) {
            loadingDialog?.show()
        }
        AdEntryBanner.show(R.string.pre_ad_ad_loading_toast)

        AdShowManager.showRewardAd(this,
            object : RewardAdStateDelegate(
                AdTrigger.PRE_AD_PAGE.value, // 调用方触发点
                adGroupId,                    // 激励广告组标识
                true,
                hasLookAdNum + 1,
                loadingDialog,
                this@SplashAdsActivity
            ) {

                // Per-ad flag that only a valid reward sets; a load error or an early close leaves
                // it false.
                var isComplete = false

                override fun onAdLoadError(errorCode: Int, errorMsg: String) {
                    super.onAdLoadError(errorCode, errorMsg)
                    AdEntryBanner.dismiss()
                }

                override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                    super.onAdClose(adEcpmInfo, transId)
                    AdEntryBanner.dismiss()
                    // 广告关闭后立即移除本页回调
                    this@SplashAdsActivity.removeSplashCallback()
                    // 等待奖励结算后再决定是否累加进度
                    RewardSettleGate.awaitSettle(this@SplashAdsActivity) {
                        // Read inside the settle callback, so a valid reward that arrives after
                        // close but before settlement still counts.
                        if (isComplete) {
                            splashFragment?.addNum()
                        } else {
                            // 未完整观看：进度保持（不调用 addNum）
                            LogUtil.d(TAG, "广告未完整观看，进度保持")
                        }
                    }
                }

                override fun onReward(adEcpmInfo: AdEcpmInfo?, transId: String?, isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
                    super.onReward(adEcpmInfo, transId, isRewardValid, rewardType, extraInfo)
                    if (isRewardValid) {
                        isComplete = true
                    }
                }
            },
            isVip = App.memberStatus != 0,
        )
    }

    private fun switchFragment(targetFragment: Fragment?) {
        // A null target leaves the current fragment and the splashFragment field unchanged.
        if (targetFragment == null) return
        supportFragmentManager.beginTransaction()
            .replace(R.id.frame_layout, targetFragment)
            .commitNow()
        // Set to null when the target is not a SplashFragment.
        splashFragment = targetFragment as? SplashFragment
    }

    private fun preLoad() {
        // 提前预加载激励广告
        AdShowManager.preRewardAd(this)
    }

    override fun onResume() {
        super.onResume()
        LogUtil.d(TAG, "onResume")
        // Runs on every resume, including the return from a rewarded ad, on whatever fragment is
        // currently committed.
        splashFragment?.updata()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Callbacks are cleared and the dialog is dismissed and dropped, so nothing refers to the
        // destroyed activity.
        removeSplashCallback()
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
        loadingDialog = null
    }

    /** 安全地清除 SplashFragment 的回调，出错时吞掉异常并记录日志。 */
    internal fun removeSplashCallback() {
        // Catches any exception thrown by removeCallback and logs its message; a null fragment
        // makes the call do nothing.
        runCatching { splashFragment?.removeCallback() }.onFailure { e ->
            LogUtil.d(TAG, "跳过 Fragment.removeCallback()：依赖模块 runnable 未初始化（${e.message}）")
        }
    }

    private fun getRequiredAdCount(): Int {
        // Always returns 3, whatever the server's numberOfAds is.
        return DEFAULT_LOOK_AD_NUM
    }
}
