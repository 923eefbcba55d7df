package de.calrivex.appupdate.utils

import com.google.android.play.core.appupdate.AppUpdateInfo

interface AppUpdateUtils {
    /**
     * True only when the offered version differs in major or minor.
     */
    fun isUpdateRequired(updateInfo: AppUpdateInfo): Boolean
}
