// Stand-in for the device-fingerprint SDK com.ishumei.smantifraud (not available here): create()
// checks its options and hands the registered callback an id derived from the device
// (ANDROID_ID + package name), on the main looper.
package com.ishumei.smantifraud

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import java.security.MessageDigest

/**
 * 设备指纹：[create] 之后把设备标识交给 [registerServerIdCallback] 注册的回调。
 */
object SmAntiFraud {

    private const val TAG = "SmAntiFraud"

    /** create 失败：organization 或 publicKey 为空 */
    const val ERROR_INVALID_OPTION = -1

    /** 设备标识回调，在主线程 */
    interface IServerSmidCallback {
        fun onSuccess(serverId: String)
        fun onError(errCode: Int)
    }

    /** 初始化选项 */
    class SmOption {
        var organization: String? = null
        var appId: String? = null
        var publicKey: String? = null
        private var notCollectItems: Set<String> = emptySet()

        /** 不采集的项 */
        fun setNotCollect(items: Set<String>) {
            notCollectItems = items
        }
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var callback: IServerSmidCallback? = null

    fun registerServerIdCallback(callback: IServerSmidCallback) {
        this.callback = callback
    }

    /**
     * 检查选项并生成设备标识；可在子线程调用，结果经回调在主线程送达。
     * @return 选项不完整时为 false
     */
    fun create(context: Context, option: SmOption): Boolean {
        val cb = callback
        if (option.organization.isNullOrEmpty() || option.publicKey.isNullOrEmpty()) {
            Log.e(TAG, "create: organization / publicKey 为空")
            mainHandler.post { cb?.onError(ERROR_INVALID_OPTION) }
            return false
        }
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        val digest = MessageDigest.getInstance("SHA-256").digest((androidId + context.packageName).toByteArray())
        val serverId = digest.joinToString("") { "%02x".format(it) }
        Log.i(TAG, "create: appId=${option.appId}, serverId=$serverId")
        mainHandler.post { cb?.onSuccess(serverId) }
        return true
    }
}
