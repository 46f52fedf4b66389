// Stand-in for the OAID library com.github.gzuliyujiang.oaid (not available here): registration
// that DeviceID.getOAID requires.
package com.github.gzuliyujiang.oaid

import android.app.Application

/** OAID 通道注册 */
object DeviceIdentifier {

    @Volatile
    internal var registered = false
        private set

    fun register(application: Application) {
        registered = true
    }
}
