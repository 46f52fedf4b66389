/*
 * An ID passes only if it holds a character besides '0' and '-': "00-0" fails and "0a" passes.
 */
package com.beltaro.calendar.common.utils

/**
 * 设备标识工具。
 */
object DeviceUtil {

    /**
     * 标识是否可用：非空白，且不是全 0 的占位值（如 "00000000-0000-0000-0000-000000000000"）。
     */
    fun isValidIdentity(id: String?): Boolean {
        if (id.isNullOrBlank()) return false
        return id.any { it != '0' && it != '-' }
    }
}
