/*
 * Maps numeric ad type codes to constants; fromCode returns NONE for any unknown code.
 */
package com.beltaro.calendar.ad1.support

enum class AdType(val code: Int) {
    REWARDED(1),
    SPLASH(2),
    INTERSTITIAL(4),
    FEED(5),
    BANNER(7),
    NONE(0);

    companion object {
        fun fromCode(code: Int): AdType = entries.firstOrNull { it.code == code } ?: NONE
    }
}
