/*
 * Reads the app's display label and version name from the package manager on first access and
 * caches each result; if the package cannot be found, the value is null instead of an exception.
 */
package de.renmezo.oasisplayer.config.model

import android.content.Context
import android.content.pm.PackageManager

/**
 * Additional runtime configuration.
 * Properties are resolved lazily.
 */
class RuntimeConfiguration(context: Context) {

    val appName: String? by lazy {
        try {
            val pm = context.packageManager
            val ai = pm.getApplicationInfo(context.applicationInfo.packageName, 0)

            pm.getApplicationLabel(ai) as String
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    val appVersion: String? by lazy {
        try {
            val pm = context.packageManager
            val pi = pm.getPackageInfo(context.packageName, 0)

            // versionName can itself be null when the package declares no version name.
            pi.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

}
