/*
 * Drives the splash screen's startup requests (system configuration, token check, open-app, user
 * info and balance), publishing each result into its own LiveData and routing failures into
 * errorState or apiException. Login runs as a callback chain: startLogin, runLoginRound, the boxId
 * callback, the oaid/umid lookup, sendLoginRequest, then loginByIdentity, and finishLoginRound
 * either ends the chain or schedules the next round. The chain's guard flag and round counter live
 * in the companion object, so they are shared by every instance in the process. The login adId is
 * read from allConfigResult, so it is "0" unless loadAllConfiguration has already delivered.
 */
package com.beltaro.calendar.viewmodel

import androidx.lifecycle.MutableLiveData
import com.beltaro.calendar.ad1.App
import com.beltaro.calendar.ad1.support.LogUtil
import com.beltaro.calendar.ad1.support.SpConstants
import com.beltaro.calendar.ad1.support.SpUtil
import com.beltaro.calendar.common.AppScope
import com.beltaro.calendar.common.DeviceIDManager
import com.beltaro.calendar.common.base.BaseViewModel
import com.beltaro.calendar.common.utils.DeviceUtil
import com.beltaro.calendar.data.exception.ApiException
import com.beltaro.calendar.data.model.remote.user.LoginData
import com.beltaro.calendar.data.model.remote.user.LoginValidAndUmidData
import com.beltaro.calendar.data.model.remote.user.UserBalanceData
import com.beltaro.calendar.data.model.remote.user.UserInfoData
import com.beltaro.calendar.data.repository.SystemRepository
import com.beltaro.calendar.data.repository.UserRepository
import com.beltaro.calendar.model.SystemInfoData
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 启动页 ViewModel。
 *
 * ## 关于「数美 boxId」与登录
 *
 * 登录请求必须等数美 boxId 取到才发起；boxId 为空时本轮不发登录请求。
 *
 * ## 登录重试策略
 * - **同一轮内**：用本轮拿到的同一个 boxId 最多尝试 [LOGIN_MAX_ATTEMPT] 次，两次之间按 [LOGIN_RETRY_DELAYS_MS] 等待。
 * - **整轮失败 → 重跑登录链**：重拿 boxId + 取 oaid/umid + 重新发登录；
 *   **最多 [LOGIN_ROUND_MAX] 轮**，轮间间隔 **[LOGIN_ROUND_DELAY_MS]ms**。
 * - 取到 oaid 时 loginType=0；无 oaid 时取友盟 umid（合法时 loginType=1、否则 loginType=2）。
 * - 只有本轮 **token 真正拿到** → 登录态就绪，整条登录链停止。
 * - 最后一轮仍失败只落日志。
 */
class SplashViewModel : BaseViewModel() {

    /**
     * Each repository is created on first use, so a ViewModel that never logs in never builds a
     * UserRepository.
     */
    private val userRepository: UserRepository by lazy { UserRepository() }
    private val systemRepository: SystemRepository by lazy { SystemRepository() }

    // ---------- LiveData ----------
    val allConfigResult = MutableLiveData<SystemInfoData>()
    /**
     * Written from the AppScope coroutine in loginByIdentity, only when a login attempt returns
     * without throwing.
     */
    val loginResult = MutableLiveData<LoginData>()
    
    /**
     * 自动登录校验结果
     */
    val loginValidResult = MutableLiveData<LoginValidAndUmidData>()

    /**
     * Filled by findUserInfo; nothing in the login chain calls it.
     */
    val userInfoResult = MutableLiveData<UserInfoData>()
    // openApp 的结果（String）
    val openAppResult = MutableLiveData<String>()
    /**
     * Filled by getBalance, which follows the same launchRequest pattern as findUserInfo.
     */
    val balanceResult = MutableLiveData<UserBalanceData>()

    // ---------- 系统配置 ----------

    fun loadAllConfiguration() {
        // On success the result also feeds currentAdId, which later login requests read as their
        // adId.
        launchRequest(
            request = { allConfigResult.value = systemRepository.loadAllConfiguration() },
            onError = { errorMsg ->
                LogUtil.e(
                    TAG, "系统配置拉取失败，启动链在此中断：" +
                        "不会发起登录、不会取用户信息，首页将回 5003" +
                        "（现象是「数据加载失败：未登录或登录已过期」）。原因=$errorMsg"
                )
                errorState.value = errorMsg
            }
        )
    }

    // ---------- 自动登录校验 ----------

    fun loginValid() {
        // Only a failed request triggers the forced login; a successful reply is published as-is
        // and nothing here inspects its content.
        launchRequest(
            request = { loginValidResult.value = userRepository.loginValid() },
            onError = { errorMsg ->
                // 校验请求失败：不再依赖原 token，走重新登录链（带整轮重试）
                LogUtil.e(
                    "Login",
                    "token 校验请求本身失败（本地有 token 但没校验成），转为重新登录。原因=$errorMsg"
                )
                errorState.value = errorMsg // 通用错误兜底
                // 强制走登录链，即使本地已有 token
                startLogin(force = true)
            }
        )
    }

    // ---------- 行为打点（未接后端，保留日志） ----------

    fun behaviorAdd(
        triggerPoint: String, behaviorModule: String, behaviorType: String,
        behaviorTarget: String, behaviorTargetType: String, contentName: String,
        contentDetail: String, referer: String, behaviorDetail: String
    ) {
        // All nine parameters are accepted, but only four appear in the log line and nothing is
        // sent.
        LogUtil.d(
            TAG,
            "behaviorAdd（未接后端，仅日志）-> trigger=$triggerPoint, module=$behaviorModule, type=$behaviorType, target=$behaviorTarget"
        )
    }

    // ---------- 开屏页 ----------

    fun openApp() {
        // Errors only reach errorState; there is no retry.
        launchRequest(
            request = { openAppResult.value = systemRepository.openApp() },
            onError = { errorMsg -> errorState.value = errorMsg }
        )
    }

    // ---------- 登录（依赖数美 boxId） ----------

    /**
     * 启动登录链。
     *
     * 并发防护 [isLoginInFlight]：登录链标记在位时，外部触发直接忽略，不打断正在跑的链。
     * 协程跑在全局单例 [AppScope] 上，不跟随页面生命周期。
     *
     * @param force 是否强制走登录链（即使本地已有 token）。false = 本地有 token 就跳过不打登录。
     */
    fun startLogin(force: Boolean = false) {
        // 已有重试链在跑：外部重复触发直接忽略，让已发起的链路继续跑完
        if (loginInFlight) {
            // This also fires during the wait between rounds, because finishLoginRound keeps the
            // flag set while another round is pending.
            LogUtil.d("Login", "登录链已在跑，忽略这次重复触发")
            return
        }
        // 本地有 token 且不要求强制重新登录：不打登录接口
        if (!force && hasToken()) {
            // A blank or missing stored token counts as no token, so force=false still logs in in
            // that case.
            LogUtil.d("Login", "本地已有 token 且不要求重新登录，跳过")
            return
        }
        // Reset before the first round so runLoginRound's increment yields 1. Without it, a second
        // chain would start at the count left by the previous one.
        loginRound = 0
        runLoginRound()
    }

    /** 跑登录链的**一轮**：重拿 boxId → 取 oaid/umid → 发登录；本轮结果由 [finishLoginRound] 定夺。 */
    private fun runLoginRound() {
        // Set at the start of every round. finishLoginRound keeps it set through the inter-round
        // delay and clears it when the chain ends.
        loginInFlight = true
        // This counter is what finishLoginRound compares against LOGIN_ROUND_MAX.
        loginRound++
        val currentRound = loginRound
        LogUtil.d("Login", "第 $currentRound/$LOGIN_ROUND_MAX 轮登录链：先取数美 boxId（boxId 是服务端实检项，登录请求要等它拿到才会发出）")
        // Each round asks for a fresh boxId, so a retry round can pick up an id that was missing
        // in the previous round.
        DeviceIDManager.getBoxIdAsync(object : DeviceIDManager.SmRiskListener {
            // The boxId passed to this callback is not used here. sendLoginRequest reads it back
            // through DeviceIDManager.boxId.
            override fun onBoxId(boxId: String) {
                // Every round proceeds to the oaid lookup whatever boxId was delivered; the
                // empty-id check comes later, in sendLoginRequest.
                fetchOaidThenLogin()
            }
        })
    }

    /**
     * 登录前取 oaid，再发起登录。
     *
     * - onSuccess(oaid)：以 loginType=0 发登录。
     * - onError(msg)：初始化友盟后取 umid；umid 合法时以 loginType=1、否则以 2 发登录，
     *   umid 也取不到时以 2 发登录。
     */
    private fun fetchOaidThenLogin() {
        // Exactly one of the branches below ends in sendLoginRequest, so each round issues at most
        // one login sequence.
        DeviceIDManager.getOaidAsync(object : DeviceIDManager.OaidListener {
            override fun onSuccess(oaid: String) {
                LogUtil.d(TAG, "getOaidAsync: $oaid")
                sendLoginRequest(0)
            }

            override fun onError(errorMsg: String) {
                LogUtil.d(TAG, "getOaidAsync: $errorMsg")
                // oaid 没拿到，走umid：
                DeviceIDManager.initUMConfigure()
                DeviceIDManager.getUmidAsync(object : DeviceIDManager.UmidListener {
                    override fun onSuccess(umid: String) {
                        LogUtil.d(TAG, "getUmidAsync: $umid")
                        // For example, a umid that isValidIdentity rejects still leads to a login,
                        // just with type 2.
                        sendLoginRequest(if (DeviceUtil.isValidIdentity(umid)) 1 else 2)
                    }

                    override fun onError(errorMsg: String) {
                        LogUtil.d(TAG, "getUmidAsync: $errorMsg")
                        sendLoginRequest(2)
                    }
                })
            }
        })

    }

    /**
     * 一轮内真正发出去的登录请求（最多 [LOGIN_MAX_ATTEMPT] 次）。
     * 硬要求 = **boxId**：为空时本轮不发登录，直接交给 [finishLoginRound]；
     * oaid/umid 只用于日志中标明是否取到。
     * 本轮全部尝试失败 → 交给 [finishLoginRound] 决策（重拿 boxId 重跑）。
     */
    private fun sendLoginRequest(loginType: Int) {
        // Null identifiers become empty strings so that presenceLabel and the isEmpty check below
        // handle missing values uniformly.
        val oaidStr = DeviceIDManager.oaid ?: ""
        val umidStr = DeviceIDManager.umid ?: ""
        val boxId = DeviceIDManager.boxId ?: ""
        LogUtil.d(
            "Login",
            "设备标识就绪（loginType=$loginType）：oaid=${presenceLabel(oaidStr)} umid=${presenceLabel(umidStr)} boxId=${presenceLabel(boxId)}"
        )
        // A missing boxId counts as a failed round, which uses up one of the LOGIN_ROUND_MAX
        // rounds.
        if (boxId.isEmpty()) {
            LogUtil.w("Login", "数美 boxId 未取到，本轮不发登录请求（发了必被回 BoxID不能为空），${LOGIN_ROUND_DELAY_MS}ms 后走下一轮")
            finishLoginRound(false, "数美 boxId 未取到")
            return
        }
        // A failure only comes back through the lambda after all in-round attempts have failed;
        // success ends the chain inside loginByIdentity.
        loginByIdentity(
            boxId = boxId,
            adId = currentAdId(),
            allowRetry = true,
        ) { reason -> finishLoginRound(false, reason) }
    }

    /**
     * The log shows only whether an identifier exists, never its value.
     */
    private fun presenceLabel(value: String) = if (value.isEmpty()) "无" else "有"

    /**
     * 定夺一轮登录的去向：成功则结束整条登录链；失败时还没到 [LOGIN_ROUND_MAX] 轮就
     * [LOGIN_ROUND_DELAY_MS]ms 后重跑下一轮（重拿 boxId），
     * 跑完第 [LOGIN_ROUND_MAX] 轮仍失败 → 只落日志。
     */
    private fun finishLoginRound(success: Boolean, reason: String?) {
        // 登录链结束（成功或跑满轮数）才释放锁；轮间等待期间锁仍在位，外部触发不会另起一条链
        loginInFlight = !success && loginRound < LOGIN_ROUND_MAX
        // The flag above works out as follows: success gives false; a failure in round 1 or 2
        // gives true (1 < 3, 2 < 3), which holds the lock through the delay; a failure in round 3
        // gives false.
        if (success) {
            LogUtil.d("Login", "登录态已就绪，第 $loginRound 轮登录链结束")
            return
        }
        if (loginRound < LOGIN_ROUND_MAX) {
            LogUtil.w("Login", "第 $loginRound/$LOGIN_ROUND_MAX 轮未拿到 token，${LOGIN_ROUND_DELAY_MS}ms 后重走一轮。原因=$reason")
            // Runs on the process-wide scope, so the next round still fires after this ViewModel
            // is cleared.
            AppScope.scope.launch {
                delay(LOGIN_ROUND_DELAY_MS)
                runLoginRound()
            }
        } else {
            // After this the flag is already clear, so a later startLogin can begin a new chain
            // from round 1.
            LogUtil.e("Login", "登录链已跑满 $LOGIN_ROUND_MAX 轮仍未拿到 token，不再重试（首页将回 5003，现象是「数据加载失败：未登录或登录已过期」）。最后一轮原因=$reason")
        }
    }

    /**
     * 登录主体：用 boxId + adId 调登录接口得 token。
     *
     * 同一轮内最多试 [LOGIN_MAX_ATTEMPT] 次（allowRetry=false 时只试 1 次），两次之间按
     * [LOGIN_RETRY_DELAYS_MS] 的档位等待（超出档位取最后一档）；
     * 成功 → 写 loginResult 并结束整条登录链；
     * 全部失败 → ApiException 写入 apiException，其他错误写入 errorState，再调 onAllAttemptsFailed 交给 [finishLoginRound]。
     *
     * 协程跑在全局 [AppScope.scope] 上、不跟随 Activity 生命周期。
     */
    private fun loginByIdentity(
        boxId: String,
        adId: String,
        allowRetry: Boolean,
        onAllAttemptsFailed: (String) -> Unit
    ) {
        // In the worst case each round makes 3 calls with 1500 ms and 3000 ms gaps, and there are
        // 3 rounds with 3000 ms between them, for 9 login calls in total.
        AppScope.scope.launch {
            // A value of 1 skips the retry delays entirely; this file always passes
            // allowRetry=true.
            val maxAttempt = if (allowRetry) LOGIN_MAX_ATTEMPT else 1
            LogUtil.d("Login", "开始登录：boxId=${if (boxId.isEmpty()) "空" else "${boxId.length}字符"}，adId=$adId，最多尝试 $maxAttempt 次")
            var lastError: Exception? = null
            // Each attempt reuses the same boxId and adId captured when the round started.
            for (attempt in 0 until maxAttempt) {
                val callStartTime = System.currentTimeMillis()
                try {
                    // Any thrown exception counts as a failed attempt; a returned value counts as
                    // success whatever it contains.
                    val data = userRepository.login(boxId, adId)
                    val elapsed = System.currentTimeMillis() - callStartTime
                    LogUtil.d("Login", "登录成功：第 ${attempt + 1}/$maxAttempt 次尝试拿到 token（本发耗时 ${elapsed}ms）")
                    loginResult.value = data
                    // Called before return@launch, so the flag is cleared and no further round is
                    // scheduled.
                    finishLoginRound(true, null) // token 拿到 → 结束整条登录链
                    return@launch
                } catch (e: Exception) {
                    lastError = e
                }
                // 非末次：按档位间隔等待后再试
                if (attempt < maxAttempt - 1) {
                    // Attempt 0 waits 1500 ms and attempt 1 waits 3000 ms. Clamping the index
                    // keeps a larger LOGIN_MAX_ATTEMPT on the last entry instead of running past
                    // the array.
                    val retryIndex = attempt.coerceAtMost(LOGIN_RETRY_DELAYS_MS.lastIndex)
                    val retryDelay = LOGIN_RETRY_DELAYS_MS[retryIndex]
                    val elapsed = System.currentTimeMillis() - callStartTime
                    LogUtil.w(TAG, "登录失败（第${attempt + 1}次），${retryDelay}ms 后重试。原因=${lastError?.message}")
                    LogUtil.w("Login", "登录失败：第 ${attempt + 1}/$maxAttempt 次未通过（耗时 ${elapsed}ms），${retryDelay}ms 后重试。原因=${lastError?.message}")
                    delay(retryDelay)
                }
            }
            // 所有尝试均失败：本轮无 token
            val error = lastError ?: RuntimeException("登录失败")
            LogUtil.e(TAG, "登录失败，已尝试 $maxAttempt 次。原因=${error.message}")
            // ApiException is published on its own LiveData so observers can tell a server-side
            // rejection from other errors.
            if (error is ApiException) apiException.value = error
            else errorState.value = error.message ?: "登录失败"
            // The same message is passed on as the round's reason for finishLoginRound's log.
            onAllAttemptsFailed(error.message ?: "登录失败")
        }
    }

    // ---------- 取小工具 ----------

    /**
     * 本地是否已有登录 token。
     */
    private fun hasToken(): Boolean =
        !SpUtil.getString(
            App.applicationContext,
            SpConstants.KEY_TOKEN
        ).isNullOrEmpty()

    /** 从已拉取的系统配置取广告位 id（取不到为 "0"），供登录入参使用。 */
    private fun currentAdId(): String = allConfigResult.value?.sys?.ad?.id ?: "0"

    // ---------- 用户信息与余额 ----------

    fun findUserInfo() {
        // Reads with whatever token the login chain has stored; it does not wait for that chain.
        launchRequest(
            request = { userInfoResult.value = userRepository.findUserInfo() },
            onError = { errorMsg -> errorState.value = errorMsg }
        )
    }

    fun getBalance() {
        // Like findUserInfo, errors go only to errorState.
        launchRequest(
            request = { balanceResult.value = userRepository.getBalance() },
            onError = { errorMsg -> errorState.value = errorMsg }
        )
    }

    /**
     * State kept here outlives any one ViewModel. A chain started by one instance blocks
     * startLogin on every instance until it finishes.
     */
    companion object {
        /**
         * Used for general logs, while the login chain logs under the "Login" tag.
         */
        private const val TAG = "SplashViewModel"

        // ---------- 登录重试参数 ----------

        /** 同一轮内最多尝试登录次数。 */
        private const val LOGIN_MAX_ATTEMPT = 3

        /** 同一轮内连续两次尝试之间的等待时间（毫秒，第 1 次失败后等 1500）。 */
        private val LOGIN_RETRY_DELAYS_MS = longArrayOf(1500L, 3000L)

        /** **整轮重跑**的最多轮数（重拿 boxId + 取 oaid/umid + 发登录 一轮）。 */
        private const val LOGIN_ROUND_MAX = 3

        /** 两轮之间的间隔（毫秒，一轮失败后等这么久再重跑下轮）。 */
        private const val LOGIN_ROUND_DELAY_MS = 3000L

        /**
         * 登录链在飞标记（跨 ViewModel 实例的进程级共享）。
         * 由 [runLoginRound] 置位、[finishLoginRound] 清除：在位时 [startLogin] 不再另起一条登录链。
         */
        private var loginInFlight = false

        /**
         * 当前是否正在跑一条登录链（进程级，不随 ViewModel 销毁重建而丢失）。
         */
        fun isLoginInFlight(): Boolean = loginInFlight

        /** 当前是第几轮登录链（从 1 起），用于日志及判断是否还能重跑。 */
        private var loginRound = 0
    }
}
