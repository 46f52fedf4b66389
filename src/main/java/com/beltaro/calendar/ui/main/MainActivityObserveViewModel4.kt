package com.beltaro.calendar.ui.main

/**
 * 观察者回调，收到的值不做任何处理。
 */
internal object MainActivityObserveViewModel4 : Function1<Boolean, Unit> {
    /**
     * Ignores the value, so each emission has no effect.
     */
    override fun invoke(enabled: Boolean) {
    }
}
