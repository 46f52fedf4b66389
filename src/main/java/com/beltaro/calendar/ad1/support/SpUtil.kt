/*
 * Reads and writes single values in one private preferences file. The file is looked up through
 * the application context on every call, so any Context reaches the same data.
 */
package com.beltaro.calendar.ad1.support

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences 读写工具，所有键存放在同一个文件中（键名见 [SpConstants]）。
 */
object SpUtil {

    private const val SP_NAME = "app_sp"

    private fun sp(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    fun getString(context: Context, key: String, default: String? = null): String? =
        sp(context).getString(key, default)

    fun putString(context: Context, key: String, value: String?) {
        // apply updates memory at once and writes to disk later without reporting errors; a null
        // value removes the key.
        sp(context).edit().putString(key, value).apply()
    }

    /**
     * The default is returned only when the key is absent.
     */
    fun getInt(context: Context, key: String, default: Int): Int = sp(context).getInt(key, default)

    fun putInt(context: Context, key: String, value: Int) {
        sp(context).edit().putInt(key, value).apply()
    }

    fun getLong(context: Context, key: String, default: Long): Long = sp(context).getLong(key, default)

    fun putLong(context: Context, key: String, value: Long) {
        sp(context).edit().putLong(key, value).apply()
    }

    fun putBoolean(context: Context, key: String, value: Boolean) {
        sp(context).edit().putBoolean(key, value).apply()
    }
}
