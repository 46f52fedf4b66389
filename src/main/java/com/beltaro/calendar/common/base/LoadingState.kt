/*
 * Singleton states that launchRequest posts to loadingState.
 */
package com.beltaro.calendar.common.base

sealed class LoadingState {
    object Loading : LoadingState()
    object Success : LoadingState()
    object Error : LoadingState()
}
