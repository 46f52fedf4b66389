/*
 * Adds the shared headers to an OkHttp Request.Builder. These are the stored token when one
 * exists, plus app, channel, device and build identifiers read from App, SpUtil, the ad and
 * device-id managers, Build and BuildConfig. Nothing is cached, so every call reads the current
 * values.
 */
package com.beltaro.calendar.data.api.config

import android.os.Build
import android.provider.Settings
import com.beltaro.calendar.BuildConfig
import com.beltaro.calendar.R
import com.beltaro.calendar.ad.AdDeviceId
import com.beltaro.calendar.ad1.App
import com.beltaro.calendar.ad1.support.AppDataManager
import com.beltaro.calendar.ad1.support.SpConstants
import com.beltaro.calendar.ad1.support.SpUtil
import com.beltaro.calendar.common.DeviceIDManager
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import okhttp3.Request

object CommonHeaders {

    /**
     * URLEncoder.encode with a charset name declares this checked exception, and the annotation
     * exposes it to Java callers.
     */
    @Throws(UnsupportedEncodingException::class)
    fun applyTo(builder: Request.Builder): Request.Builder {
        val context = App.applicationContext
        val token = SpUtil.getString(context, SpConstants.KEY_TOKEN)
        // When no token is stored, satoken is left out entirely rather than sent blank.
        if (!token.isNullOrEmpty()) {
            builder.addHeader("satoken", token)
        }
        // ANDROID_ID is read once and sent under both imei and deviceId.
        val androidId = readAndroidId()
        builder.addHeader("Content-Type","application/json;charset=UTF-8")
        builder.addHeader("subChannelId", App.subChannelId)
        // OkHttp rejects non-ASCII characters in header values, so the localized app name is
        // URL-encoded first.
        builder.addHeader("appName", URLEncoder.encode(context.getString(R.string.app_name), "UTF-8"))
        builder.addHeader("channel", App.channel)
        builder.addHeader("imei", androidId)
        // Missing ids become empty strings, and adId falls back to "0" when no system info or ad
        // id is present.
        builder.addHeader("oaid", AdDeviceId.oaid ?: "")
        builder.addHeader("umid","")
        builder.addHeader("boxid", DeviceIDManager.boxId ?: "")
        builder.addHeader("product_id", context.getString(R.string.product_id))
        builder.addHeader("adId", AppDataManager.systemInfoData?.ad?.id ?: "0")
        builder.addHeader("appPackageName", App.packageName)
        builder.addHeader("deviceId", androidId)
        builder.addHeader("deviceBrand", Build.MANUFACTURER)
        builder.addHeader("deviceModel", Build.MODEL)
        builder.addHeader("versionCode", BuildConfig.VERSION_CODE.toString())
        builder.addHeader("versionName", BuildConfig.VERSION_NAME)
        return builder
    }

    private fun readAndroidId(): String {
        // Settings.Secure.getString can return null, and that case is mapped to an empty string.
        return Settings.Secure.getString(
            App.applicationContext.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: ""
    }
}
