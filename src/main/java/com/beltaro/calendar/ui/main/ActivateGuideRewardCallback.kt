/*
 * Runs once the activation reward is earned. It clears the activity's ad-playing flag, saves the
 * activated flag in private preferences, shows a success toast and closes the guide.
 */
package com.beltaro.calendar.ui.main

import android.content.Context
import com.beltaro.calendar.R

internal class ActivateGuideRewardCallback(
    private val activity: MainActivity
) : Function0<Unit> {

    override fun invoke() {
        activity.activateAdPlaying = false
        activity.getSharedPreferences("pref_activate_guide", Context.MODE_PRIVATE)
            .edit().putBoolean("assist_activated", true).apply()
        activity.showToast(R.string.activate_success_toast)
        activity.dismissActivateGuide()
    }
}
