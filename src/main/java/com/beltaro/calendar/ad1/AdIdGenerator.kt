/*
 * Produces random identifiers: each call takes a fresh random UUID and strips its hyphens, leaving
 * 32 hexadecimal characters, and both methods return values of that same form.
 */
package com.beltaro.calendar.ad1

import java.util.UUID

/**
 * 广告工具类-用于生成各种广告id
 */
object AdIdGenerator {

    /**
     * 生成自定义adGroupId
     * @return 自定义adGroupId
     */
    fun generateIdForAdGroupId(): String {
        return UUID.randomUUID().toString().replace("-", "")
    }

    /**
     * 生成快手广告用到的id（去掉连字符的随机UUID）
     * @return 快手广告用到的id
     */
    fun generateIdForKS(): String {
        return UUID.randomUUID().toString().replace("-", "")
    }
}
