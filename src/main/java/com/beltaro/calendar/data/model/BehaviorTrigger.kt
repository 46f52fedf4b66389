/*
 * Lists the app start and exit triggers, each with a wire value and a description.
 */
package com.beltaro.calendar.data.model

/**
 * 行为触发点枚举。
 */
enum class BehaviorTrigger(val value: String, val desc: String) {
    GAME_APP_START("gameAppStart", "APP 启动"),
    GAME_APP_EXIT("gameAppEnd", "APP 关闭");

    companion object {
        /**
         * Matches on value, not on the enum name; unknown strings give null.
         */
        fun fromValue(value: String): BehaviorTrigger? =
            BehaviorTrigger.entries.find { it.value == value }
    }
}
