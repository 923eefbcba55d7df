/*
 * Compares this build's fixed version with the store's available version code, split into four
 * parts, and reports an update as required only when major or minor differ.
 */
package de.calrivex.appupdate.utils

import com.google.android.play.core.appupdate.AppUpdateInfo

class AppUpdateUtilsImpl : AppUpdateUtils {
    override fun isUpdateRequired(updateInfo: AppUpdateInfo): Boolean {

        // Any availability value other than 2 returns false before any decoding.
        if (updateInfo.updateAvailability() != 2) return false

        // Version of this build: major 3, minor 14, patch 1, build 539
        val currentVersions = Versions(3, 14, 1, 539)
        val availableVersions = updateInfo.availableVersionCode().toVersions()

        return currentVersions.majorVersion != availableVersions.majorVersion ||
                currentVersions.minorVersion != availableVersions.minorVersion
    }

    // Decodes a version code laid out as major, minor (2 digits), patch (2 digits), build (4 digits)
    private fun Int.toVersions(): Versions {
        var tempNumber = this

        // For 314010539: build 539, which leaves 31401, then patch 1, minor 14 and major 3.
        val buildVersion = tempNumber % 10000
        tempNumber /= 10000

        val patchVersion = tempNumber % 100
        tempNumber /= 100

        val minorVersion = tempNumber % 100
        tempNumber /= 100

        val majorVersion = tempNumber

        return Versions(
            majorVersion = majorVersion,
            minorVersion = minorVersion,
            patchVersion = patchVersion,
            buildVersion = buildVersion,
        )
    }

    data class Versions(
        val majorVersion: Int,
        val minorVersion: Int,
        val patchVersion: Int,
        val buildVersion: Int,
    )
}
