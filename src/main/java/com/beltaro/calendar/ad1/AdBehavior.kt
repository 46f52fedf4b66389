/*
 * Enumerates ad lifecycle events with integer codes 1 to 6 and labels; fromType maps a code back,
 * or returns null.
 */
package com.beltaro.calendar.ad1

enum class AdBehavior(val type: Int, val desc: String) {
    AD_REQUEST(1,"广告请求"),
    AD_SHOW(2,"广告展示"),
    AD_SKIP(3, "广告跳过"),
    AD_CLOSE(4,"广告关闭"),
    AD_CLICK(5, "广告点击"),
    AD_LOAD_FAIL(6, "广告加载失败");

    companion object {
        fun fromType(type: Int): AdBehavior? {
            return entries.find { it.type == type }
        }
    }
}
