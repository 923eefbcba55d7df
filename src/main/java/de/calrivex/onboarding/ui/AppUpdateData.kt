/*
 * A forced update flag, plus the Play info needed to start it.
 */
package de.calrivex.onboarding.ui

import com.google.android.play.core.appupdate.AppUpdateInfo

internal data class AppUpdateData(
    val isAvailable: Boolean = false,
    val info: AppUpdateInfo? = null
)
