package de.calrivex.appupdate.utils

import updateinfo.Logger2

interface AppUpdateUtils {
    /**
     * True only when the offered version differs in major or minor.
     */
    fun isUpdateRequired(updateInfo: Logger2): Boolean
}
