/*
 * Registers the OAID channel, then starts one asynchronous lookup whose callback stores the result
 * in oaid. A failure at either step is logged and swallowed, so register does not throw and oaid
 * simply stays null.
 */
package com.beltaro.calendar.ad

import android.app.Application
import android.util.Log

import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.github.gzuliyujiang.oaid.IGetter

/**
 * OAID（中国大陆营销设备标识）注册与获取。
 */
object AdDeviceId {

    private const val TAG = "AdDeviceId"

    /** 已获取的 OAID（注册后异步回填）；尚未获取时为空 */
    @Volatile
    var oaid: String? = null
        private set

    /**
     * 注册 OAID 通道并异步获取 OAID；注册失败时不再取值。
     * @param application Application
     */
    fun register(application: Application) {
        try {
            DeviceIdentifier.register(application)
            Log.i(TAG, "OAID 通道已注册")
        } catch (e: Throwable) {
            Log.e(TAG, "OAID 注册失败: ${e.message}")
            // Without a registered channel the lookup is skipped entirely, leaving oaid null.
            return
        }
        try {
            DeviceID.getOAID(application, object : IGetter {
                override fun onOAIDGetComplete(id: String?) {
                    // A null or empty id is stored as is, so readers must treat both as "not
                    // available".
                    oaid = id
                    Log.i(TAG, "OAID 获取成功: ${if (id.isNullOrEmpty()) "(空)" else id}")
                }

                override fun onOAIDGetError(error: Exception?) {
                    Log.w(TAG, "OAID 获取失败: ${error?.message}")
                }
            })
        } catch (e: Throwable) {
            Log.e(TAG, "OAID 取值异常: ${e.message}")
        }
    }
}
