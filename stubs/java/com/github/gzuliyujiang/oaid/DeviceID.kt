// Stand-in for the OAID library com.github.gzuliyujiang.oaid (not available here): reads a stable
// id derived from the device's ANDROID_ID and delivers it on the main looper.
package com.github.gzuliyujiang.oaid

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import java.util.UUID

/** OAID 读取 */
object DeviceID {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 异步读取 OAID：需先 [DeviceIdentifier.register]，否则回调 onOAIDGetError。
     */
    fun getOAID(context: Context, getter: IGetter) {
        if (!DeviceIdentifier.registered) {
            mainHandler.post { getter.onOAIDGetError(IllegalStateException("DeviceIdentifier.register() not called")) }
            return
        }
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        val oaid = UUID.nameUUIDFromBytes("oaid:$androidId".toByteArray()).toString()
        mainHandler.post { getter.onOAIDGetComplete(oaid) }
    }
}
