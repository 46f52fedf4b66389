/*
 * Returns false when the connectivity service is missing or there is no active network; otherwise
 * it returns that network's connected state.
 */
package com.beltaro.calendar.common.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * 网络状态工具。
 */
object NetworkUtil {

    /** 当前是否有已连接的网络。 */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        return cm.activeNetworkInfo?.isConnected == true
    }
}
