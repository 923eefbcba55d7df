package com.meetme.util.android

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Runtime permission checks.
 */
object PermissionUtils {

    /** What a stream of one's own needs: the camera and the microphone. */
    @JvmField
    val BROADCAST_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    /** The device location's permissions. */
    @JvmField
    val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /** Whether all of [permissions] are granted. */
    @JvmStatic
    fun hasPermission(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * 1 when every permission is granted; -2 when one was denied and the system would explain it;
     * -3 when one was asked for before and is now denied for good; -1 when not yet asked (or no
     * activity).
     */
    @JvmStatic
    fun checkPermissions(activity: Activity?, permissions: Array<String>): Int {
        activity ?: return -1
        val denied = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        return when {
            denied.isEmpty() -> 1
            denied.any { activity.shouldShowRequestPermissionRationale(it) } -> -2
            PreferenceFlags.isFlagSet(activity, "saw_" + permissions.sorted()[0].hashCode() + "_") -> -3
            else -> -1
        }
    }

    /** Opens this app's page of the system settings, where a permission denied for good can be granted. */
    @JvmStatic
    fun appSettingsIntent(context: Context): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
}
