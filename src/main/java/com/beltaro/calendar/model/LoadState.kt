/*
 * Tracks a load as idle, in progress or failed, with no other state.
 */
package com.beltaro.calendar.model

enum class LoadState {
    IDLE,
    LOADING,
    FAILED
}
