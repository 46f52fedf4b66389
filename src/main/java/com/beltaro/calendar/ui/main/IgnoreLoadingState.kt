/*
 * A Boolean handler with an empty body, so passing it in has no effect.
 */
package com.beltaro.calendar.ui.main

/**
 * 观察者回调，收到的值不做任何处理。
 */
internal object IgnoreLoadingState : Function1<Boolean, Unit> {
    override fun invoke(isLoading: Boolean) {
    }
}
