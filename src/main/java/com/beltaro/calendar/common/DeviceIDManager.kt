/*
 * Hands out two device identifiers, oaid and a boxId from the SmAntiFraud SDK, each looked up in
 * memory first, then in SharedPreferences, and otherwise fetched and polled on the main thread
 * until a deadline. Each async getter stores a single pending listener, and every delivery clears
 * it before calling it, so each listener fires at most once. Per-identifier epoch counters let a
 * newer wait silently cancel an older poll. The umid path only reports the current umid field,
 * which this object itself never assigns.
 */
package com.beltaro.calendar.common

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.beltaro.calendar.R
import com.beltaro.calendar.ad.AdDeviceId
import com.beltaro.calendar.ad1.App
import com.beltaro.calendar.ad1.support.SpConstants
import com.beltaro.calendar.ad1.support.SpUtil
import com.beltaro.calendar.common.utils.DeviceUtil
import com.ishumei.smantifraud.SmAntiFraud

/**
 * 设备ID管理器
 */
object DeviceIDManager {
    /**
     * Only one boxId listener is held; a second getBoxIdAsync call replaces the earlier listener,
     * which is then never called.
     */
    private var smRiskListener: SmRiskListener? = null

    private var oaidListener: OaidListener? = null

    /**
     * Volatile so a value written on any thread is visible to the main-thread poll that reads it.
     */
    @Volatile
    var oaid: String? = null

    @Volatile
    var boxId: String? = null

    @Volatile
    var umid: String? = null  // 友盟 umid，未接入友盟 SDK 时恒为空

    // oaid 等待上限，超时回 onError，由上层走 umid 兜底
    private const val OAID_TIMEOUT_MS = 3000L
    // boxId 等待上限，超时仍以当前值（可能为空）回调
    private const val BOX_ID_TIMEOUT_MS = 10000L

    // 等待期间主线程轮询的间隔
    private const val POLL_INTERVAL_MS = 200L
    /**
     * Polling and the SDK success delivery both run here, so the listener fields are touched from
     * the main thread in those paths.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // 每次等待记下发起时的 epoch；有新调用发起等待后，
    // 旧轮询发现 epoch 已变就静默结束，不会回调到新的 listener。
    private var oaidEpoch: Int = 0

    /**
     * Kept apart from oaidEpoch so a boxId wait never cancels an oaid wait, or the reverse.
     */
    private var boxIdEpoch: Int = 0

    /**
     * 拉起 OAID 与 boxId 的获取流程
     */
    fun startCollectDeviceId() {
        fetchOaid()
        fetchBoxId()
    }

    /**
     * 读取 boxId：优先内存，其次 SP 持久值，
     * 都没有则拉起获取并轮询等待，超时以当前值（可能为空）回调。
     */
    fun getBoxIdAsync(listener: SmRiskListener?) {
        // Set before any early return, so the fast paths below deliver to this listener.
        smRiskListener = listener
        val memory = boxId
        if (DeviceUtil.isValidIdentity(memory)) {
            deliverBoxId(memory ?: "")
            return
        }
        // SP 持久缓存兜底（fetchBoxId 回调会同步刷缓存）
        val cached = SpUtil.getString(App.applicationContext, SpConstants.BOX_ID, null)
        if (DeviceUtil.isValidIdentity(cached)) {
            boxId = cached
            deliverBoxId(cached ?: "")
            return
        }
        // Incremented before polling starts; an earlier poll captured a smaller value and stops at
        // its next tick.
        val myEpoch = ++boxIdEpoch
        fetchBoxId()
        // With a 10000 ms timeout and 200 ms interval, this checks about 50 times before giving
        // up.
        awaitValue(
            BOX_ID_TIMEOUT_MS,
            supplier = { boxId },
            onReady = { deliverBoxId(it ?: "") },
            onTimeout = {
                Log.e(TAG, "boxId 超时（${BOX_ID_TIMEOUT_MS}ms）未取到，带空值继续登录，服务端会回明确错误")
                deliverBoxId(boxId ?: "")
            },
            // 已有新一轮等待发起时，本轮作废
            isStale = { myEpoch != boxIdEpoch },
        )
    }

    /**
     * 真正回调并清 listener——回调内抛错也不会卡死下次调用。
     */
    private fun deliverBoxId(bid: String) {
        // Cleared before the call, so the SDK callback and the poll cannot both reach the same
        // listener.
        val li = smRiskListener ?: return
        smRiskListener = null
        li.onBoxId(bid)
    }

    /**
     * 读取 oaid：内存或 SP 有有效值时立即回调，否则拉起获取并轮询等待。
     * 超时回 onError，由调用方兜底 umid。
     */
    fun getOaidAsync(listener: OaidListener?) {
        oaidListener = listener
        val memory = oaid
        if (DeviceUtil.isValidIdentity(memory)) {
            deliverOaidSuccess(memory ?: "")
            return
        }
        // 内存为空时先读 SP 缓存
        val cached = SpUtil.getString(App.applicationContext, SpConstants.KEY_CACHED_OAID, null)
        if (DeviceUtil.isValidIdentity(cached)) {
            oaid = cached
            deliverOaidSuccess(cached ?: "")
            return
        }
        // Example: two calls in a row give epochs 1 and 2; the first poll sees 1 != 2 and returns
        // without a callback.
        val myEpoch = ++oaidEpoch
        fetchOaid()
        // With a 3000 ms timeout and a 200 ms interval, the first check runs right away and about
        // 15 more follow before onError.
        awaitValue(
            OAID_TIMEOUT_MS,
            supplier = { oaid },
            onReady = { deliverOaidSuccess(it ?: "") },
            onTimeout = {
                Log.e(TAG, "oaid 超时（${OAID_TIMEOUT_MS}ms）未取到，交由上层走 umid 兜底")
                deliverOaidError("oaid timeout")
            },
            // 已有新一轮等待发起时，本轮作废
            isStale = { myEpoch != oaidEpoch },
        )
    }

    /**
     * 真正回调并清 listener——回调内抛错也不能卡死下次调用。
     */
    private fun deliverOaidSuccess(id: String) {
        val li = oaidListener ?: return
        oaidListener = null
        li.onSuccess(id)
    }

    private fun deliverOaidError(msg: String) {
        val li = oaidListener ?: return
        oaidListener = null
        li.onError(msg)
    }

    /**
     * 友盟 SDK 占位：本工程未接入友盟，umid 恒为空，仅保留调用点。
     */
    fun initUMConfigure() {
        // Only logs; nothing here sets umid.
        Log.w(TAG, "initUMConfigure: 本工程未接入友盟 SDK，umid 将恒为空（登录不依赖 umid）")
    }

    /**
     * 友盟 SDK 占位：umid 有效时回 onSuccess，否则回 onError。
     */
    fun getUmidAsync(listener: UmidListener?) {
        // umid is never assigned in this object, so unless other code sets it this always reaches
        // onError.
        if (DeviceUtil.isValidIdentity(umid)) {
            listener?.onSuccess(umid ?: "")
            return
        }
        listener?.onError("umid unavailable: 未接入友盟 SDK")
    }

    /**
     * 主线程周期检查 supplier 是否就绪——取到即回 onReady，到 timeoutMs 仍无则 onTimeout。
     * isStale 为真时静默结束轮询。
     */
    private fun awaitValue(
        timeoutMs: Long,
        supplier: () -> String?,
        onReady: (String?) -> Unit,
        onTimeout: () -> Unit,
        isStale: () -> Boolean = { false },
    ) {
        // Measured on wall-clock time, so a system clock change during the wait moves the
        // deadline.
        val deadline = System.currentTimeMillis() + timeoutMs
        val checker = object : Runnable {
            override fun run() {
                // Checked first so a superseded wait neither delivers nor times out.
                if (isStale()) return
                val v = supplier()
                if (DeviceUtil.isValidIdentity(v)) {
                    onReady(v)
                    return
                }
                if (System.currentTimeMillis() >= deadline) {
                    onTimeout()
                    return
                }
                // Reposts the same Runnable, so a single chain of checks exists per wait.
                mainHandler.postDelayed(this, POLL_INTERVAL_MS)
            }
        }
        // Posted rather than run directly, so the first check is asynchronous even when called on
        // the main thread.
        mainHandler.post(checker)
    }

    /**
     * 从 SP 载入缓存的 oaid，有效时写入内存
     */
    private fun loadCachedOaid(): String? {
        val cachedOaid = SpUtil.getString(App.applicationContext, SpConstants.KEY_CACHED_OAID, null)
        if (cachedOaid != null && DeviceUtil.isValidIdentity(cachedOaid)) {
            oaid = cachedOaid
        }
        // Returns the in-memory value, which stays as it was when the cache is missing or invalid.
        return oaid
    }

    /**
     * 获取 oaid：内存无有效值时先载入 SP 缓存，
     * 再从 AdDeviceId.oaid 读取，取到有效值则写入内存并落盘。
     */
    private fun fetchOaid() {
        // 内存已有则不再重取
        if (DeviceUtil.isValidIdentity(oaid)) return
        // Cache first, then the ad value overrides it: a valid cache "a" and a valid source "b"
        // leave oaid as "b" and persist "b".
        loadCachedOaid()
        val sourceOaid = AdDeviceId.oaid
        if (DeviceUtil.isValidIdentity(sourceOaid)) {
            oaid = sourceOaid
            SpUtil.putString(App.applicationContext, SpConstants.KEY_CACHED_OAID, sourceOaid)
        }
    }

    /**
     * 获取数美 boxId：先注册回调，再在子线程初始化 SDK。
     * 回调成功时内存 + SP 双写，并投递给等待方。
     */
    private fun fetchBoxId() {
        try {
            // Each call registers a new callback object, including calls from getBoxIdAsync.
            SmAntiFraud.registerServerIdCallback(object : SmAntiFraud.IServerSmidCallback {
                override fun onSuccess(serverId: String) {
                    Log.i(TAG, "数美 boxId 获取成功: $serverId")
                    if (DeviceUtil.isValidIdentity(serverId)) {
                        boxId = serverId
                        SpUtil.putString(App.applicationContext, SpConstants.BOX_ID, serverId)
                        // 无等待方时 deliverBoxId 直接忽略；与轮询一样在主线程回调，listener 只触发一次
                        mainHandler.post { deliverBoxId(serverId) }
                    }
                }

                // Only logs; a waiting caller is answered by the timeout path with an empty or
                // stale value.
                override fun onError(errCode: Int) {
                    Log.e(TAG, "数美 boxId 获取失败，errCode=$errCode")
                }
            })
            // SDK 初始化放到子线程
            val smOption = SmAntiFraud.SmOption()
            smOption.organization = App.applicationContext.getString(R.string.sm_appid)
            smOption.appId = "default"
            smOption.publicKey = App.applicationContext.getString(R.string.sm_key)
            smOption.setNotCollect(HashSet())
            // create runs on a new thread on every fetchBoxId call.
            Thread {
                try {
                    val status = SmAntiFraud.create(App.applicationContext, smOption)
                    if (!status) {
                        Log.e(TAG, "数美设备信息: 初始化失败")
                    }
                } catch (t: Throwable) {
                    Log.e(TAG, "数美设备信息: 初始化异常 ${t.message}")
                }
            }.start()
        } catch (t: Throwable) {
            // Catches failures from registration or option setup; create failures are caught
            // inside the thread.
            Log.e(TAG, "数美 SDK 调用异常: ${t.message}")
        }
    }

    /**
     * 数美SDK获取boxId的回调接口
     */
    interface SmRiskListener {
        fun onBoxId(boxId: String)
    }

    /**
     * oaid 取值回调：onSuccess(oaid) 取到时回调，
     * onError(msg) 在 OAID_TIMEOUT_MS 内未取到时回调。
     */
    interface OaidListener {
        /**
         * At most one of these two methods is called per getOaidAsync request.
         */
        fun onSuccess(oaid: String)
        fun onError(errorMsg: String)
    }

    /**
     * umid 取值回调：umid 有效时回 onSuccess，否则回 onError。
     */
    interface UmidListener {
        fun onSuccess(umid: String)
        fun onError(errorMsg: String)
    }

    private const val TAG = "DeviceIDManager"
}
